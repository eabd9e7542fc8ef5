/*
 * Lists the skills of the app's project and opens FragIOTLinkSkill for the tapped row. When
 * skillType is 0, initView starts a chain: getPidByAppid, then the first project ID, then
 * getSkillsByProject. Each element of the response's result array is parsed into an LPIoTSkillInfo
 * and appended to the skills list. A posted refresh then redraws the adapter. The adapter is
 * handed the same list instance in initView and again after loading. Tapping a row passes that
 * skill and a fresh DataInfo, carrying the current device and skillType, to the detail screen. For
 * any other skillType the list stays empty.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.GetPidByAppid;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragIOTLinkSkillsHome extends FragIOTAccountLoginBase {

    private View rootView = null;

    RecyclerView recyclerView;
    private SkillListAdapter skillAdapter;

    /**
     * Shared by the adapter, the network callback and openSkillDetail. Parsed skills are only ever
     * appended here; the list is never cleared.
     */
    private List<LPIoTSkillInfo> skills = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Must be set through setSkillType before the view is created. 0 triggers the fetch, and the
     * value is copied into DataInfo.type for the detail screen.
     */
    int skillType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once, so the project and skill fetch runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_link_skill_home, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    public void setSkillType(int type) {
        this.skillType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void hideLoading() {
        dismissLoadingView();
    }


    /**
     * Relies on initView having created skillAdapter, so onCreateView must keep initView before
     * bindSlots.
     */
    public void bindSlots() {

        skillAdapter.setClickListener(new SkillListAdapter.OnSkillClickListener() {
            @Override
            public void onSkillClick(int position) {
                openSkillDetail(position);
            }
        });

    }


    public void initUtils() {

        updateTheme();
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
    }


    public void initView() {

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view);

        showPrevViewInVisible(rootView, true);
        // Unlike the detail screen, this list hides the Next/Skip control.
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView,SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView,SkinUtils.getString("Skip"));
        ColorStateList pressSelector = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
        setNextTextColor(rootView,pressSelector);
        setNextBackground(rootView,null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        skillAdapter = new SkillListAdapter(getActivity());
        // The adapter gets the same list object that fetchSkillsByProject later appends to.
        skillAdapter.setSkills(skills);
        recyclerView.setAdapter(skillAdapter);

        if (skillType == 0) {
            fetchProjectId();
        }

    }


    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void fetchProjectId() {
        // The loading view is dismissed on every exit path: a request error, an empty project
        // list, or the finally block after the skill fetch.
        showLoading(30000);
        IotAccountManager.Companion.getInstance().getPidByAppid(IOTLocalPreference.Companion.getAppId(), new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object content) {
                HttpResult result = (HttpResult)content;
                GetPidByAppid pids = JsonParser2.fromJson(result.message, GetPidByAppid.class);
                AppLogger.i("IOT_SERVICE", "get GetPid Success: " + result.message);
                // Only the first project is used. With two projects returned, only index 0 is
                // queried for skills.
                if (pids != null && pids.getResult() != null && pids.getResult().size() > 0) {
                    String pid = pids.getResult().get(0).getProjectId();
                    FragIOTLinkSkillsHome.this.fetchSkillsByProject(pid);
                } else {
                    hideLoading();
                }

            }

            @Override
            public void onError(Exception exception) {
                hideLoading();
                AppLogger.i("IOT_SERVICE", "get GetPid Failed: " + exception.getLocalizedMessage());
            }
        });
    }


    private void fetchSkillsByProject(String projectId) {
        IotAccountManager.Companion.getInstance().getSkillsByProject(projectId, new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object content) {

                HttpResult result = (HttpResult)content;
                AppLogger.i("IOT_SERVICE", "get Skill by project Success: " + result.message);
                try {
                    JSONObject json = new JSONObject(result.message);
                    // A response without a "result" key leaves the list unchanged, but the finally
                    // block still dismisses loading and refreshes the list.
                    if (json.has("result")) {
                        JSONArray array = json.getJSONArray("result");

                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is converted back to a string and re-parsed into
                                // the model class. Elements that parse to null are skipped.
                                JSONObject iobj = (JSONObject)array.get(i);
                                String iobjString = iobj.toString();
                                LPIoTSkillInfo skillModel = JsonParser2.fromJson(iobjString, LPIoTSkillInfo.class);
                                if (skillModel != null) {
                                    skills.add(skillModel);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // Refresh the list with whatever was parsed, even on failure
                    hideLoading();
                    // The adapter update is posted through the handler so that
                    // notifyDataSetChanged runs on the handler's thread instead of the HTTP
                    // callback thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            skillAdapter.setSkills(skills);
                            skillAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }

            @Override
            public void onError(Exception exception) {
                // On failure the list stays as it was and only the loading view is dismissed.
                hideLoading();
                AppLogger.i("IOT_SERVICE", "get Skill by project faile: " + exception.getLocalizedMessage());
            }
        });
    }

    private void openSkillDetail(int i) {

        FragIOTLinkSkill fragLinkAlexaSkill = new FragIOTLinkSkill();
        // The tapped skill is passed only when this size check passes. setSkillInfo also
        // substitutes an empty model if given null.
        if (skills != null && skills.size() >= i) {
            fragLinkAlexaSkill.setSkillInfo(skills.get(i));
        }

        fragLinkAlexaSkill.setDataInfo(createDataInfo());
        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragLinkAlexaSkill,true);
    }
    /**
     * Builds what the detail screen needs. The content frame id, the application's current device
     * (used for the device-name hint) and skillType (which decides whether the detail screen
     * queries the link state).
     */
    private DataInfo createDataInfo() {
        DataInfo pushInfo = new DataInfo();
        pushInfo.frameId = R.id.activity_content;
        pushInfo.deviceItem = WAApplication.instance.currentDevice;
        pushInfo.type = skillType;
        return pushInfo;
    }

    private void showLoading(int millsecond) {
        showLoadingView(millsecond);
    }

}
