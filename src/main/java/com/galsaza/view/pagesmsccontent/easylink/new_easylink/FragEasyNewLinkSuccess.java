/*
 * Shows the final screen of the add-device flow, with a message naming the Wi-Fi network the phone
 * is on, and routes the user onward from it. When Next is pressed, a device whose name is blank or
 * equal to its ssidName is sent to AliasSettingActivity for a result. Otherwise, Alexa support on
 * the app's backupDevice decides between querying Alexa login status and finishing the host
 * activity. Login callbacks and the alias result are both posted to a main-looper handler, which
 * opens FragAmazonAlexaReadyInfo in the host LinkDeviceAddActivity with the login flag.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkSuccess extends FragEasyNewLinkBackBase {
	private FrameLayout contentBox;
    private View rootView;
    private Resources resources = null;

    /**
     * Carries the fragment and device into the runnables it posts, so the Alexa page can be opened
     * later on the main looper with the same device.
     */
    class AlexaLoginCallback implements AmazonLoginApi.AmazonLoginCallback{
        final FragEasyNewLinkSuccess fragment;
        final DeviceItem item;
        AlexaLoginCallback(FragEasyNewLinkSuccess fragment, DeviceItem item){
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public void onLoginInfo(AmazonLoginInfo info) {
            if(handler == null){
                return;
            }
            handler.post(new LoginResultRunnable(this, info));
        }

        @Override
        public void onError(int code, Exception e) {
            handler.post(new LoginFailRunnable(this));
        }

        class LoginResultRunnable implements Runnable{
            final AmazonLoginInfo info;
            final AlexaLoginCallback callback;
            LoginResultRunnable(AlexaLoginCallback callback, AmazonLoginInfo info){
                this.callback = callback;
                this.info = info;
            }

            @Override
            public void run() {
                // Only the exact strings "login" and "not login" open the Alexa page; any other
                // msg leaves the screen as it is.
                if(info.msg.equals("login")) {
                    callback.fragment.openAlexaReady(callback.item, true);
                }else if(info.msg.equals("not login")){
                    callback.fragment.openAlexaReady(callback.item, false);
                }
                // Drops any still-queued posts of this same runnable instance from the fragment's
                // handler.
                callback.fragment.handler.removeCallbacks(this);
            }
        }

        class LoginFailRunnable implements Runnable{
            final AlexaLoginCallback callback;
            LoginFailRunnable(AlexaLoginCallback callback){
                this.callback = callback;
            }

            @Override
            public void run() {
                // On a query error the Alexa page still opens, as not logged in, and then a
                // failure toast is shown.
                callback.fragment.openAlexaReady(callback.item, false);
                WAApplication.instance.showToast(callback.fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            }
        }
    }

    /**
     * Bound to the main looper and used only through post; handleMessage adds nothing to the
     * default handling.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Set from the alias screen's "Alexa" result extra and read when the posted
     * openAlexaAfterDelay runs.
     */
    private boolean alexaLogin;

    private void loginAlexa(DeviceItem item){
        AmazonLoginApi.queryLoginStatus(item, "ALEXA", new AlexaLoginCallback(this, item));
    }

    private int modeA = 0x41;
    private int modeB = 0x42;
    // The layout mode is fixed to mode A
    private int getMode(){
        return modeA;
    }
    /**
     * Returns without navigating when the fragment is detached, because the host activity is cast
     * to LinkDeviceAddActivity to show the next fragment.
     */
    final void openAlexaReady(DeviceItem item, boolean login){
        if(getActivity() == null || !isAdded()){
            return;
        }
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = item;
        // The Alexa page is told to use the host's vlink_add_frame container and is marked as
        // coming from this flow.
        dataInfo.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(dataInfo);
        fragment.setLoginIn(login);
        fragment.setFromEzlink(true);
        ((LinkDeviceAddActivity)getActivity()).showFragment(fragment, false);
    }

    private void showModeA(){
        View modeAView = contentBox.findViewById(R.id.vcontent_layout_modeA);
        modeAView.setVisibility(View.VISIBLE);
        TextView tvMsg = (TextView) modeAView.findViewById(R.id.vezlink_success_hinta);
        tvMsg.setTextColor(Color.BLACK);

        // Stays empty when WifiUtils returns no WifiInfo, so the message is then formatted with an
        // empty network name.
        String ssid = "";
        WifiInfo wifiInfo2 = WifiUtils.getWifiInfo();
        if (wifiInfo2 != null) {
            ssid = wifiInfo2.getSSID();
        }

        if(ssid != null){
            // The SSID goes through stripQuotes before being put into the localized message.
            ssid = WAApplication.stripQuotes(ssid);
            String s1 = String.format(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"), ssid);
            tvMsg.setText(s1);
        }
    }

    private void showModeB(){
        View modeBView = contentBox.findViewById(R.id.vcontent_layout_modeB);
        modeBView.setVisibility(View.VISIBLE);
        // Unlike mode A, the hint is looked up in the whole content box and is null-checked before
        // use.
        TextView tvMsg = (TextView) contentBox.findViewById(R.id.vezlink_success_hintb);
        String ssid = "";
        WifiInfo wifiInfo2 = WifiUtils.getWifiInfo();
        if (wifiInfo2 != null) {
            ssid = wifiInfo2.getSSID();
        }

        if(ssid != null){
            ssid = WAApplication.stripQuotes(ssid);
            String s1 = String.format(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"), ssid);
            if(tvMsg != null){
                tvMsg.setText(s1);
            }
        }
    }

    private void showMode(){
        int mode = getMode();
        if(mode == modeA){
            showModeA();
        }else if(mode == modeB){
            showModeB();
        }
    }

    /**
     * Runs from the handler post in onActivityResult, after the result has been delivered, using
     * the stored alexaLogin flag.
     */
    private void openAlexaAfterDelay(DeviceItem item){
        openAlexaReady(item, alexaLogin);
    }

    public FragEasyNewLinkSuccess() {

    }

    /**
     * showMode depends on contentBox, so initView must have run first.
     */
    public void initUtils() {
        showMode();
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();

        contentBox = (FrameLayout) rootView.findViewById(R.id.vezlink_success_box);

        DeviceItem currentDevcie = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();
        // This check and the one in onClickNext must stay the same: NEXT is shown when the alias
        // step will follow, Finish when it will not.
        if (currentDevcie.Name.trim().length() == 0 || currentDevcie.Name.equals(currentDevcie.ssidName)){
            setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
        }else{
            setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
        }

        showPrevViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
        showNextViewInVisible(rootView, true);
        showHeaderTitleView(rootView, true);
    }

    public void bindSlots() {

    }

    public void updateTheme() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls; a reused view is detached from its old
        // parent first, since Android refuses to add a view that already has a parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_new_link_success, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // initView must come first, because it assigns contentBox, which initUtils then uses
        // through showMode.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0x01 is the alias screen started in onClickNext. Only result 0x02 with an
        // "Alexa" extra continues to the Alexa page, and every other outcome finishes the host
        // activity.
        if (requestCode == 0x01 && resultCode == 0x02){
        	DeviceItem currentDevcie = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();
            if(currentDevcie == null){
                return;
            }
            if(data.hasExtra("Alexa")) {
                alexaLogin = data.getBooleanExtra("Alexa", false);
                // Posting delays the fragment switch until the result callback has returned.
                handler.post(()->{
                    openAlexaAfterDelay(currentDevcie);
                });
            }else{
                getActivity().finish();
            }
        }else{
            getActivity().finish();
        }
	}

	@Override
	public void onClickNext() {
		super.onClickNext();
        DeviceItem currentDevcie = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();
        if(currentDevcie == null){
            return;
        }
        if (currentDevcie.Name.trim().length() == 0 || currentDevcie.Name.equals(currentDevcie.ssidName)){
            // The device is handed over through AliasSettingActivity's static currentDevice,
            // wrapped with the "upnp" tag, before the activity is started.
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", currentDevcie);
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 0x01);
        }else{
            // Alexa support is read from the application's backupDevice, not from currentDevcie.
            if(WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()){
                loginAlexa(currentDevcie);
            }else{
                getActivity().finish();
            }
        }
	}

}
