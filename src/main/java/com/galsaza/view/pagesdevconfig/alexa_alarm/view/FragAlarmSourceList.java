/*
 * Shows a fixed list of two alarm audio sources and routes a tap on either one. A Spotify tap
 * opens the Spotify preset page straight away, passing along the tapped item. An iHeartradio tap
 * first asks the backup device whether an iHeartRadio user is logged in, while a loading view is
 * shown. The callback only posts a result code, and the handler then opens the iHeart main page
 * with its content shown or hidden. The view is inflated once and cached in rootView, so initView,
 * bindSlots and initUtils run only on the first onCreateView.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;
import com.galsaza.view.pagesdevconfig.alarm.adapter.SourceTypeAdapter;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class FragAlarmSourceList extends FragAlexaAlarmBase  {
    /**
     * Result codes passed from iHeartCallback to handler; success opens the iHeart page with
     * content shown, fail opens it with content hidden.
     */
    private static final int IHEART_RESULT_SUCCESS = 1;
    private static final int IHEART_RESULT_FAIL = 2;

    EmptyRecyclerView recyclerView;
    TextView title;
    Button backButton;
    Button moreButton;
    SourceTypeAdapter adapter;
    /**
     * Filled only by initSourceItems from initView, which runs only while rootView is null, so
     * re-creating the view does not add duplicate entries.
     */
    private List<AlarmSourceTypeItem> sourceTypes = new ArrayList<>();

    private void initSourceItems() {
        AlarmSourceTypeItem item1 = new AlarmSourceTypeItem();
        item1.setName("Spotify");
        item1.setSourceType(1);
        sourceTypes.add(item1);

        AlarmSourceTypeItem item2 = new AlarmSourceTypeItem();
        item2.setName("iHeartradio");
        item2.setSourceType(2);
        sourceTypes.add(item2);
    }

    /**
     * Builds a fresh FragAlarmiHeartMain on every call and places it in the vfrag container; it is
     * reached only from handler, after the login check has finished.
     */
    private void showIHeartMain(boolean show) {
        FragAlarmiHeartMain fragAlarmiHeartMain = new FragAlarmiHeartMain();
        fragAlarmiHeartMain.setShowContent(show);
        FragmentUtils.replaceFragment(getActivity(),R.id.vfrag,fragAlarmiHeartMain,true);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()==null)return;
                FragmentUtils.popTop(getActivity());
            }
        });
        adapter.setOnSourceClickListener(new SourceTypeAdapter.OnSourceClickListener() {
            @Override
            public void onItemClick(int position) {
                // The source type picks the route: 1 opens the Spotify page, which reads its title
                // and type from the item; 2 starts the asynchronous login check; any other type
                // does nothing.
                AlarmSourceTypeItem item=sourceTypes.get(position);
                if (item.getSourceType()==1){
                    FragAlarmSpotify fragAlarmSpotify=new FragAlarmSpotify();
                    fragAlarmSpotify.setSourceItem(item);
                    FragmentUtils.replaceFragment(getActivity(),R.id.vfrag,fragAlarmSpotify,true);
                }else if (item.getSourceType()==2){
                    requestIHeartUser();
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView=rootView.findViewById(R.id.recycle_view);
        title=rootView.findViewById(R.id.vtitle);
        backButton=rootView.findViewById(R.id.vback);
        moreButton=rootView.findViewById(R.id.vmore);
        title.setText("AUDIO");
        initPageView(rootView);
        // Must run before adapter.setItems below, so the adapter receives the two filled entries
        // rather than an empty list.
        initSourceItems();
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        adapter =new SourceTypeAdapter(getActivity());
        adapter.setItems(sourceTypes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initUtils() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come before bindSlots, because bindSlots attaches listeners to backButton
        // and adapter, and both are created in initView.
        if (rootView==null){
            rootView= inflater.inflate(R.layout.frag_alarms_source_list,null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * fragment replacement happens there and not inside the API callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case IHEART_RESULT_SUCCESS:
                    showIHeartMain(true);
                    break;
                case IHEART_RESULT_FAIL:
                    showIHeartMain(false);
                    break;

                default:
                    break;
            }
        }

    };

    IHeartRadioApi.UserInfoCallback iHeartCallback = new IHeartRadioApi.UserInfoCallback() {
        @Override
        public void onUserInfo(NIHeartRadioGetUserInfoItem nIHeartRadioGetUserInfoItem) {
            dismissLoadingView();
            // Only these three msg values are handled; any other value just dismisses the loading
            // view, with no navigation and no toast.
            if (nIHeartRadioGetUserInfoItem.msg.equals("Auto_Define")) {
                AppLog.e("MUZO-UI", "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！      msg: " + nIHeartRadioGetUserInfoItem.msg +
                        "  customRadio: " + nIHeartRadioGetUserInfoItem.customRadio +
                        ", name: " + nIHeartRadioGetUserInfoItem.name +
                        ", profileId: " + nIHeartRadioGetUserInfoItem.profileId
                );

                // The user info is saved under the backup device's UUID before success is
                // signalled, so it is already stored when the iHeart page opens.
                String deviceUUID = WAApplication.instance.backupDevice.devInfoExt.getDeviceUUID();
                IHeartRadioSettings.getInstance().saveUserInfo(nIHeartRadioGetUserInfoItem, deviceUUID);
                handler.sendEmptyMessage(IHEART_RESULT_SUCCESS);
            } else if (nIHeartRadioGetUserInfoItem.msg.equals("not login")) {
                AppLog.e("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");
                handler.sendEmptyMessage(IHEART_RESULT_FAIL);
            } else if (nIHeartRadioGetUserInfoItem.msg.equals("action timeout")) {
                AppLog.e("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
                handler.sendEmptyMessage(IHEART_RESULT_FAIL);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            AppLog.e("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败: " + error.getMessage());
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("iheart_radio_loadfail"));
        }
    };
    public void requestIHeartUser() {
        // With no backup device there is no loading view and no request, so the tap has no visible
        // effect.
        if(WAApplication.instance.backupDevice==null) return;
        showLoadingView();
        IHeartRadioApi.getInstance().fetchUserInfo(WAApplication.instance.backupDevice, "iHeartRadio", iHeartCallback);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops result messages that are queued but not yet handled, so a pending result does not
        // replace fragments while paused; messages sent after this point are still delivered.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
