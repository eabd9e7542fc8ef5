/*
 * Shows the last screen of the device-add flow once a speaker has joined the network, and decides
 * where the user goes next. onCreateView inflates the layout once, then runs initView, bindSlots,
 * initUtils and the shared prev/next wiring in that order. initView must run before initUtils
 * because updateMode writes into successBox, which initView looks up. The Next handler compares
 * the device's Name with its ssidName. A distinct, non-blank name closes the flow and, if the
 * backup device supports Alexa, opens the Alexa ready page in the music content activity;
 * otherwise the user is sent to AliasSettingActivity to name the device.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyLinkSuccess extends FragEasyLinkBackBase {

    View rootView;
    FrameLayout successBox;
    private Button finishButton, connectButton;
    private Handler handler = new Handler();

    public void bindSlots() {
        // Listeners are attached only when both button fields are non-null; otherwise neither
        // button is wired.
        if(null != finishButton && null != connectButton){
            finishButton.setOnClickListener(clickListener);
            connectButton.setOnClickListener(clickListener);
        }
    }

    public void initUtils() {
        updateMode();
        updateTheme();
    }

    public void initView() {
        successBox = (FrameLayout) rootView.findViewById(R.id.vezlink_success_box);
        // Reads the device being added from the host activity; the cast throws ClassCastException
        // if the fragment is hosted by anything other than LinkDeviceAddActivity.
        DeviceItem dev = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // A name counts as customized only when it is non-blank and differs from ssidName. For
        // example, Name "Kitchen" with ssidName "SPK_1234" shows Finish, while a Name of "  " or
        // one equal to ssidName shows Next; this matches the branch onClickNext takes.
        if (dev.Name.trim().length() != 0 && !dev.Name.equals(dev.ssidName))
            setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
        else
            setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        DeviceItem dev = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (dev != null) {
            if (dev.Name.trim().length() != 0 && !dev.Name.equals(dev.ssidName)) {
                // Finishes the flow first, then reads WAApplication.instance.backupDevice rather
                // than dev; when that is null, nothing happens beyond closing the activity.
                ActivityStack.getInstance().finishActivity(getActivity());
                DeviceItem item = WAApplication.instance.backupDevice;
                if(null == item) return;
                AppLogger.e("AMAZON-ALEXA", "deviceItem.Name: " + item.Name + "   " + item.devStatus.alexa_ver);
                // Only Alexa-capable devices get the extra jump; for any other device the flow
                // simply ends closed.
                if(item.devStatus.isSupportAmazonAlexa()){
                    clickAmazon(item);
                }
            } else {
                // The device reaches AliasSettingActivity through its static currentDevice field,
                // wrapped as a DeviceWFUPItem tagged "upnp", before the activity starts. This
                // activity is then finished, so Back does not return here.
                AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", dev);
                Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                intent.putExtra("fromWPS", "fromWPS");
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and reused if onCreateView runs again, so the init steps
        // below re-run against the same views.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_success, null);
        prepareLayout();
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void prepareLayout() {
    }

    private void updateTheme() {

    }

    private int modeConnected = 65;
    private int modeOther = 66;

    /**
     * Returns modeConnected in every case, so updateMode shows the connected hint and never
     * reaches showModeB.
     */
    private int getMode() {
        return modeConnected;
    }

    private void updateMode() {
        int mode = getMode();
        if (mode == modeConnected)
            showConnectedHint();
        else if (mode == modeOther)
            showModeB();
    }

    private void showModeB() {

    }


    /**
     * 显示已链接
     */
    private void showConnectedHint() {
        // successBox must already have been set by initView; otherwise this lookup throws
        // NullPointerException.
        View layoutA = successBox.findViewById(R.id.vcontent_layout_modeA);
        layoutA.setVisibility(View.VISIBLE);
        TextView hint = (TextView) layoutA.findViewById(R.id.vezlink_success_hinta);
        hint.setText(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"));
        hint.setTextColor(Color.BLACK);
    }


    /**
     * Matches the clicked view by identity against the two button fields. Finish restarts
     * LinkDeviceAddActivity and closes the current instance; connect pushes FragEasyConnSuccess
     * onto the same activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == finishButton){
                Intent it = new Intent(getActivity(), LinkDeviceAddActivity.class);
                startActivity(it);
                getActivity().finish();
            }else if(v == connectButton){
                FragEasyConnSuccess connFrag = new FragEasyConnSuccess();
                ((LinkDeviceAddActivity) getActivity()).showFragment(connFrag, true);
            }
        }
    };

    /**
     * 进入amazon alexa页面
     */
    private void clickAmazon(final DeviceItem item) {
        // Each early return leaves the shared app state unchanged: nothing is written until both
        // the music content activity and the device's DlnaServiceProvider, looked up by uuid,
        // exist.
        final MusicContentPagersActivity activity = ActivityStack.getInstance().getMusicContentActivity();
        if(activity == null) return;
        DlnaServiceProvider service = DeviceServiceManager.getInstance().getService(item.uuid);
        if(service == null) return;
        // Points the app-wide service, current device, pending uuid and menu state at this device
        // before the fragment is built; data.deviceItem is then read back from currentDevice.
        WAApplication.instance.setServiceProvider(service);
        WAApplication.instance.currentDevice = item;
        WAApplication.instance.pendingString = item.uuid;
        MenuSlideManager.getInstance().setUuid(item.uuid);
        MenuSlideManager.getInstance().setLoading(false);
        // Clears the activity's fragment stack, then replaces the vfrag container with the Alexa
        // page and switches the activity to its default tab with the center menu hidden.
        activity.popAllFragments();
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo data = new DataInfo();
        data.deviceItem = WAApplication.instance.currentDevice;
        data.frameId = R.id.vfrag;
        fragment.setDataInfo(data);
        FragmentUtils.replaceFragment(activity, R.id.vfrag, fragment, false);
        activity.selectDefaultTab(true);
        activity.showCenterMenu(false);

        //刷新其他地方的播放状态
        refreshPlayback(item);
    }

    /**
     * 播放状态等
     */
    private void refreshPlayback(DeviceItem item){
        // Although a background thread is started, its timed work is only posted to handler.
        // handler was created with the thread that constructed this fragment, so the broadcasts
        // run there about 10 ms later and notifyRefresh about 180 ms later.
        final MusicContentPagersActivity activity = ActivityStack.getInstance().getMusicContentActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Receivers must register these exact action strings, including the
                        // trailing spaces.
                        activity.sendBroadcast(new Intent("play status update"));
                        activity.sendBroadcast(new Intent("album info update "));
                        activity.sendBroadcast(new Intent("album cover update "));
                    }
                }, 10L);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageObservable.getInstance().notifyRefresh();
                    }
                }, 180L);


                // This check runs on the background thread immediately, not after the delays;
                // clickAmazon has just set loading to false, so normally no placeholder broadcast
                // is sent.
                if(MenuSlideManager.getInstance().isLoading())
                    MenuSlideManager.getInstance().sendPlaceholderBroadcast();
            }
        }).start();
    }

}
