/*
 * Shows one skill's link state for the signed-in account and hands off to FragIOTAmazonLogin when
 * the user taps Link or Relink. onCreateView builds the view only once. initView then either asks
 * the server, when dataInfo.type is 0, or goes straight to the unlinked layout. The server path
 * chains lookupMemberUid, then getSkillState with the returned member UID, then showSkillState.
 * Callers must call setSkillInfo and setDataInfo before the view is created, because initView
 * reads dataInfo.type and showSkillState reads skillInfo. Prev pops the back stack and Next,
 * labelled Skip, finishes the activity.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.IoTSkillState;
import com.galsaza.view.iotaccountcontrol.model.callback.LookupMemberUidBean;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTLinkSkill extends FragIOTAccountLoginBase {
    private TextView skillNameView;
    private TextView descriptionView;
    private TextView talksView;
    private Button linkButton;

    private View rootView = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. showSkillState posts through
     * it so that HTTP callbacks update views on that thread.
     */
    private Handler handler = new Handler();
    LPIoTSkillInfo skillInfo = null;
    DataInfo dataInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.d("IOT_SERVICE", "FragIOTLinkSkill:onCreateView");
        // Inflation and wiring happen only for the first view. A re-created view reuses rootView,
        // so the server lookup in initView runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_link_skill, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    /**
     * A null argument is replaced by an empty LPIoTSkillInfo, so later reads of skillId and
     * skillName do not dereference a null object; those fields may themselves still be null.
     */
    public void setSkillInfo(LPIoTSkillInfo info) {
        this.skillInfo = info;

        if (this.skillInfo == null) {
            this.skillInfo = new LPIoTSkillInfo();
        }
    }

    public void setDataInfo(DataInfo ainfo) {
        this.dataInfo = ainfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.d("IOT_SERVICE", "FragIOTLinkSkill:onResume");
    }


    private void stopLoading() {
        dismissLoadingView();
    }


    public void bindSlots() {
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The login fragment gets the same dataInfo and skillInfo objects, so it continues
                // with the device and skill this screen was opened for.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragIOTAmazonLogin fragAWSLogin = new FragIOTAmazonLogin();
                        fragAWSLogin.setDataInfo(dataInfo);
                        fragAWSLogin.setSkillInfo(skillInfo);
                        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragAWSLogin,true);
                    }
                });
            }
        });

    }


    public void initUtils() {

        updateTheme();
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyThemeColors();
    }

    public void initView() {

        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, true);
        setHeaderTitle(rootView,SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView,SkinUtils.getString("Skip"));
        ColorStateList pressSelector = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
        setNextTextColor(rootView,pressSelector);
        setNextBackground(rootView,null);

        skillNameView = (TextView)rootView.findViewById(R.id.tv_label1);
        descriptionView = (TextView)rootView.findViewById(R.id.tv_label2);
        talksView = (TextView)rootView.findViewById(R.id.tv_label3);
        linkButton = (Button)rootView.findViewById(R.id.btn_link);

        // Hidden until showSkillState has decided between Link and Relink, so the button never
        // shows with the wrong label.
        linkButton.setVisibility(View.INVISIBLE);

        // Type 0 queries the server for the link state. Any other type skips the network and shows
        // the unlinked layout. dataInfo must be non-null here.
        if (dataInfo.type == 0) {
            fetchLookupMemberUid();
        } else {
            showSkillState(false);
        }

    }


    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Skip ends the whole activity rather than just this step.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void fetchLookupMemberUid() {
        // The 30000 ms loading view is not dismissed on lookup success. It stays up until
        // fetchSkillState's callback, or this callback's error path, calls stopLoading.
        this.showLoading(30000);
        IotAccountManager.Companion.getInstance().lookupMemberUid(IOTLocalPreference.Companion.getAppId(), new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object content) {
                HttpResult result = (HttpResult)content;
                AppLogger.i("IOT_SERVICE", "get Lookup Member Uid Success: " + result.message);
                LookupMemberUidBean bean = JsonParser2.fromJson(result.message, LookupMemberUidBean.class);
                fetchSkillState(bean.getResult().getMemberUid());
            }

            @Override
            public void onError(Exception exception) {
                // A failed lookup falls back to the unlinked layout, so the user can still tap
                // Link.
                showSkillState(false);
                stopLoading();
                AppLogger.i("IOT_SERVICE", "get Lookup Member Uid Failed: " + exception.getLocalizedMessage());
            }
        });
    }

    private void fetchSkillState(String memberUid) {
        // Uses the member UID from the lookup together with the ID of the skill this screen shows.
        IotAccountManager.Companion.getInstance().getSkillState(memberUid, skillInfo.skillId, new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object content) {
                stopLoading();
                HttpResult result = (HttpResult)content;
                AppLogger.i("IOT_SERVICE", "get Skill State Success: " + result.message);
                // Only the two strings below count as unlinked. Any other state value, for example
                // "enable", shows the Relink layout.
                IoTSkillState ss = JsonParser2.fromJson(result.message, IoTSkillState.class);
                // "disable" and "none" mean the skill is not linked yet
                if (!ss.getResult().getState().equals("disable") && !ss.getResult().getState().equals("none")) {
                    showSkillState(true);
                } else {
                    showSkillState(false);
                }

            }

            @Override
            public void onError(Exception exception) {
                // A failed request is treated the same as an unlinked skill.
                showSkillState(false);
                stopLoading();
                AppLogger.i("IOT_SERVICE", "get Skill State Failed: " + exception.getLocalizedMessage());
            }
        });

    }

    private void showLoading(int millsecond) {
        showLoadingView(millsecond);
    }

    /**
     * Both branches set the skill name, clear the description and reveal the button; they differ
     * only in the button label and the talksView text. Posting through the handler lets the
     * network callbacks call this from any thread.
     */
    private void showSkillState(boolean linked) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                skillNameView.setText(skillInfo.skillName);
                descriptionView.setText("");
                linkButton.setVisibility(View.VISIBLE);

                if (linked) {
                    linkButton.setText("Relink");
                    // The linked text is an optional device-name line, three line breaks, then
                    // each example phrase in quotes followed by a blank line. For example, "turn
                    // on;stop" yields "turn on" and "stop" as two quoted lines.
                    StringBuffer ls = new StringBuffer();
                    if (FeatureFlags.showDeviceNameHint) {
                        // Mirror projects get MIRROR and others BATHROOM. When the flag is on,
                        // dataInfo.deviceItem must be non-null.
                        ls.append(String.format("If your device named as %s, You can say:", DeviceProperty.DeviceProjectUtil.isMirrorProject(dataInfo.deviceItem.project) ? "MIRROR" : "BATHROOM"));
                    }
                    ls.append("\n\n\n");
                    // Only the first talks entry is used, and its phrases are separated by
                    // semicolons.
                    if (skillInfo != null && skillInfo.skillAlexaTalks != null && skillInfo.skillAlexaTalks.size() > 0) {
                        SkillAlexaTalks talks = skillInfo.skillAlexaTalks.get(0);
                        String[] strs = talks.examplePhrases.split(";");
                        for (int i = 0; i < strs.length; i++) {
                            String s = "\"" + strs[i] + "\"";
                            ls.append(s);
                            ls.append("\n\n");
                        }
                    }

                    talksView.setText(ls.toString());
                    talksView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setText(SkinUtils.getString("Alexa can convert distance, weights, speeds, currencies, and more."));
                    // The account name is wrapped in <b> and rendered bold by Html.fromHtml.
                    String hint = String.format("Please ensure your Alexa account is <b>%s</b>", IOTLocalPreference.Companion.getAccountName());
                    talksView.setText(Html.fromHtml(hint));
                    linkButton.setText("Link");
                    talksView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * The null checks let this run even if a view id is missing from the layout. The button keeps
     * its default style unless the tinted drawable resolves.
     */
    private void applyThemeColors() {
        if (skillNameView != null) {
            skillNameView.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (descriptionView != null) {
            descriptionView.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (talksView != null) {
            talksView.setTextColor(ThemeColors.emphasisTextColor);
        }
        int progress = ThemeColors.progressColor;
        int border = ThemeColors.borderColor;
        // The button background is the shared btn_background drawable tinted with a colour-state
        // list built from the progress and border theme colours.
        Drawable bg = SkinUtils.tintDrawable(SkinUtils.getDrawableByName("btn_background"), SkinUtils.createColorStateList(progress, border));
        if (linkButton != null && bg != null) {
            linkButton.setTextColor(ThemeColors.titleColor);
            linkButton.setBackground(bg);
        }
    }


}
