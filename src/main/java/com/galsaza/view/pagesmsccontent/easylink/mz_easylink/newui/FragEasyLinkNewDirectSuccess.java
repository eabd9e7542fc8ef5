/*
 * Shows a connection-success screen for a newly added speaker. One second after the view is built,
 * it moves the setup flow on, based on the device held in WAApplication.instance.backupDevice.
 * Alexa devices have their login status checked, TVS and DuerOS devices start those logins, and
 * other devices end the flow; a device whose name is blank or equals its SSID is sent to
 * AliasSettingActivity first, and that result returns through onActivityResult. Login callbacks
 * post small static Runnable tasks to the main-looper handler, and those tasks push the next
 * fragment into the host LinkDeviceAddActivity's vlink_add_frame container.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.styleables.tvs.DeviceLinkManager;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkNewDirectSuccess extends FragEasyLinkBackBase {
    private Resources resources = null;

    private View rootView = null;

    private ImageView successImage = null;
    private TextView successText = null;
    /**
     * Last DuerOS login state returned by AliasSettingActivity in the DUEROS extra.
     */
    private boolean duerosLoggedIn;
    /**
     * Made invisible in initUtils when the Alexa path opens AliasSettingActivity for a rename.
     */
    private RelativeLayout contentLayout;

    /**
     * Bound to the main looper; handleMessage adds nothing, so the handler serves only for post
     * and postDelayed, which run the login follow-up tasks and the delayed routing on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and reused if onCreateView runs again, but initView,
        // bindSlots and initUtils run on every call, so the delayed routing is scheduled again
        // each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_direct_success, null);

        AppLogger.appLog.e("MUZO-UI", "FragEasyLinkNewDirectSuccess 直连成功");

        // Order matters: initView looks up successText, successImage and contentLayout, which the
        // theme update and the delayed routing in initUtils then use.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    public void bindSlots() {
    }

    /**
     * Guarded because it can run from a posted task after the fragment has left its activity; the
     * cast requires the host to be LinkDeviceAddActivity, and every screen this class opens is
     * passed to showFragment with false.
     */
    final void showAlexaSplash(DeviceItem device, AlexaProfileInfo localProfile){
        if (getActivity() == null || !isAdded()) {
            return;
        }
        FragAlexaSplash alexaSplash = new FragAlexaSplash();
        DataInfo alexaData = new DataInfo();
        alexaData.deviceItem = (device);
        alexaData.frameId = (R.id.vlink_add_frame);
        alexaSplash.setDataInfo(alexaData);
        alexaSplash.setProfileInfo(localProfile);
        alexaSplash.setFromEzlink(true);
        LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
        linkDeviceAddActivity.showFragment(alexaSplash, false);
    }

    /**
     * Static, so the fragment is reached only through the explicit success field; each Alexa
     * status outcome dismisses the loading view and then posts a task to the fragment's main
     * handler.
     */
    private static class AlexaLoginCallback implements AlexaLinkCallback {
        final FragEasyLinkNewDirectSuccess success;
        final DeviceItem item;

        AlexaLoginCallback(FragEasyLinkNewDirectSuccess me, DeviceItem item){
            this.success = me;
            this.item = item;
        }

        @Override
        public void onFailure(Exception exception) {
            // A failure shows a toast and then the Alexa ready screen as not logged in, the same
            // screen onNotLoggedIn leads to.
            success.dismissLoadingView();
            WAApplication.instance.showToast(success.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            success.handler.post(new AlexaErrorRetryTask(this));
        }

        @Override
        public void onLoggedIn() {
            success.dismissLoadingView();
            success.handler.post(new AlexaLoggedInTask(this));
        }

        @Override
        public void onNotLoggedIn() {
            success.dismissLoadingView();
            success.handler.post(new AlexaNotLoggedInTask(this));
        }

        @Override
        public void onProfileInfo(AlexaProfileInfo localProfile) {
            success.dismissLoadingView();
            // A null profile posts nothing, so this callback then leads to no next screen.
            if (localProfile == null) {
                return;
            }
            success.handler.post(new AlexaSplashTask(this, localProfile));
        }
    }

    /**
     * Carries the profile from onProfileInfo to showAlexaSplash on the main thread.
     */
    private static class AlexaSplashTask implements Runnable {
        final AlexaLoginCallback callback;
        final AlexaProfileInfo info;

        AlexaSplashTask(AlexaLoginCallback me, AlexaProfileInfo info){
            this.callback = me;
            this.info = info;
        }

        @Override
        public void run() {
            callback.success.showAlexaSplash(callback.item, info);
        }
    }

    /**
     * Posted after onFailure; shows the ready screen with login false, just as
     * AlexaNotLoggedInTask does.
     */
    private static class AlexaErrorRetryTask implements Runnable {
        final AlexaLoginCallback callback;

        AlexaErrorRetryTask(AlexaLoginCallback me){
            this.callback = me;
        }

        @Override
        public void run() {
            callback.success.showAlexaReady(callback.item, false);
        }
    }

    private static class AlexaNotLoggedInTask implements Runnable {
        final AlexaLoginCallback callback;

        AlexaNotLoggedInTask(AlexaLoginCallback me){
            this.callback = me;
        }

        @Override
        public void run() {
            callback.success.showAlexaReady(callback.item, false);
        }
    }

    /**
     * The only Alexa task that shows the ready screen as logged in.
     */
    private static class AlexaLoggedInTask implements Runnable {
        final AlexaLoginCallback callback;

        AlexaLoggedInTask(AlexaLoginCallback me){
            this.callback = me;
        }

        @Override
        public void run() {
            callback.success.showAlexaReady(callback.item, true);
        }
    }

    /**
     * Like showAlexaSplash, does nothing when the fragment is detached; loginIn is passed through
     * unchanged as the ready screen's login state.
     */
    final void showAlexaReady(DeviceItem deviceItem, boolean loginIn) {
        if (getActivity() != null && isAdded()) {
            FragAmazonAlexaReadyInfo alexaReady = new FragAmazonAlexaReadyInfo();
            DataInfo alexaData = new DataInfo();
            alexaData.deviceItem = deviceItem;
            alexaData.frameId = R.id.vlink_add_frame;
            alexaReady.setDataInfo(alexaData);
            alexaReady.setLoginIn(loginIn);
            alexaReady.setFromEzlink(true);
            LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
            linkDeviceAddActivity.showFragment(alexaReady, false);
        }
    }

    /**
     * DuerOS counterpart of AlexaLoginCallback: both outcomes dismiss the loading view that
     * startDuerosLogin showed, and a failure toasts and then shows the DuerOS ready screen as not
     * logged in.
     */
    private static class DuerosLoginCallback implements DuerosAccount.LoginCallback {

        final FragEasyLinkNewDirectSuccess success;
        final DeviceItem item;

        DuerosLoginCallback(FragEasyLinkNewDirectSuccess me, DeviceItem device){
            this.success = me;
            this.item = device;
        }

        @Override
        public void onFailure(int reason, Exception exception) {
            success.dismissLoadingView();
            WAApplication.instance.showToast(success.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            if (success.handler == null) {
                return;
            }
            success.handler.post(new Runnable() {
                @Override
                public void run() {
                    success.showDuerosReady(item, false);
                }
            });
        }

        @Override
        public void onSuccess(DuerosLoginInfo loginInfo) {
            success.dismissLoadingView();
            if (success.handler == null) {
                return;
            }
            success.handler.post(new DuerosLoginResultTask(this, loginInfo));
        }

    }

    private static class DuerosLoginResultTask implements Runnable {
        final DuerosLoginCallback callback;
        final DuerosLoginInfo info;

        DuerosLoginResultTask(DuerosLoginCallback me, DuerosLoginInfo info){
            this.callback = me;
            this.info = info;
        }

        @Override
        public void run() {
            // Only a msg of exactly "login" counts as logged in; "not login" and any other text
            // leave loggedIn false, so "Login" with a capital L also gives false.
            boolean loggedIn = false;
            if (this.info.msg.equals("login")) {
                loggedIn = true;
            } else if (this.info.msg.equals("not login")) {

            }

            callback.success.showDuerosReady(callback.item, loggedIn);
        }
    }

    /**
     * Shows no loading view itself, unlike startDuerosLogin, although every AlexaLoginCallback
     * outcome calls dismissLoadingView.
     */
    private void startAlexaLogin(DeviceItem device) {
        AlexaAccountHelper.checkLoginStatus(device, new AlexaLoginCallback(this, device));
    }

    /**
     * The loading view shown here is hidden by a DuerosLoginCallback outcome or by the 20 000 ms
     * fallback posted below.
     */
    private void startDuerosLogin(DeviceItem deviceItem) {
        showLoadingView();
        if (this.handler == null) {
            return;
        }
        // Hide the loading view if no answer arrives within 20 seconds
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragEasyLinkNewDirectSuccess.this.dismissLoadingView();
            }
        }, 20L * 1000);
        // Passes the literal "ALEXA" with the device; the callback keeps the same device so the
        // ready screen is built for it.
        DuerosAccount.getUserInfo(deviceItem, "ALEXA", new DuerosLoginCallback(this, deviceItem));
    }

    /**
     * Checks only getActivity, not isAdded as the Alexa methods do; the DuerosDataInfo is built
     * with the argument 1 and targets the same vlink_add_frame container.
     */
    final void showDuerosReady(DeviceItem deviceItem, boolean loggedIn) {
        if (getActivity() == null) {
            return;
        }
        FragDuerosReadyInfo duerosReady = new FragDuerosReadyInfo();
        DuerosDataInfo duerosData = new DuerosDataInfo(1);
        duerosData.deviceItem = deviceItem;
        duerosData.frameId = R.id.vlink_add_frame;
        duerosReady.setDataInfo(duerosData);
        duerosReady.setLoginStatus(loggedIn);
        LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
        linkDeviceAddActivity.showFragment(duerosReady, false);
    }

    private void showSuccessText() {

        // The header shows the connected string in upper case.
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
        successText.setText(SkinUtils.getString("adddevice_The_speaker_has_connected_successfully_"));
    }

    private void updateTheme() {
        applyTheme(rootView);
        if(successText != null){
            successText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // The success icon is loaded from the skin and tinted with the theme button color; if
        // either step yields null, the image from the layout stays.
        Drawable success = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
        Drawable drawable = SkinUtils.tintDrawable(WAApplication.instance, success, ThemeColors.buttonColor);
        if(drawable != null && successImage != null){
            successImage.setImageDrawable(drawable);
        }
    }

    public void initUtils() {
        // Routing runs 1000 ms after the view is built, on the main handler; updateTheme below
        // runs at once, before it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay ends, and then nothing is
                // routed.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // backupDevice is read without a null check, so it must already hold the
                // just-connected device.
                DeviceItem item = WAApplication.instance.backupDevice;
                // Checks run in order and the first match wins: Alexa support, then TVS when its
                // flag is on and tvs_ver is not blank, then DuerOS when its flag is on and
                // dueros_ver is not empty, otherwise the flow ends.
                if (item.devStatus.isSupportAmazonAlexa()) {
                    // A usable name is non-blank after trimming and differs from ssidName; e.g.
                    // Name "Kitchen" with ssidName "Speaker_5G" starts the Alexa login, while
                    // equal values open the rename screen.
                    if (!item.ssidName.equals(item.Name) && item.Name.trim().length() != 0) {
                        startAlexaLogin(item);
                    } else {
                        contentLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                        // The fromWPS extra and request code 1 mark this launch; onActivityResult
                        // acts only on request code 1 with result code 2 and finishes the activity
                        // for anything else.
                        intent.putExtra("fromWPS", "fromWPS");
                        startActivityForResult(intent, 1);
                    }
                } else if (FeatureFlags.tvsEnabled && !StringUtils2.isBlank(item.devStatus.tvs_ver)) {
                    DeviceLinkManager.getInstance().startTvsLogin(getActivity(), item);
                } else if (FeatureFlags.duerosEnabled && !TextUtils.isEmpty(item.devStatus.dueros_ver)) {
                    startDuerosLogin(item);
                } else {
                    if (!item.ssidName.equals(item.Name) && item.Name.trim().length() != 0) {
                        // A named device with no supported assistant notifies the
                        // MessageObservable observers and closes the setup activity; an unnamed
                        // one opens AliasSettingActivity without waiting for a result and then
                        // finishes.
                        MessageObservable.getInstance().notifyUpdate();
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }

                    // This runnable is already running, so the call only drops further pending
                    // copies of it; only the final else branch reaches it.
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
        updateTheme();
    }

    public void initView() {
        // Hides the base class's prev and next step views, since this screen advances on its own.
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        successImage = (ImageView) rootView.findViewById(R.id.img_success);
        successText = (TextView) rootView.findViewById(R.id.tv_Success);
        contentLayout = rootView.findViewById(R.id.content);
        showSuccessText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device comes from the activity's getDeviceItem, not from backupDevice as in
        // initUtils; extras are checked in the order Alexa, tvs, DUEROS, and a result with none of
        // them finishes the activity.
        if (requestCode == 1 && resultCode == 2) {
            DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (device == null) {
                return;
            }

            if (data.hasExtra("Alexa")) {
                boolean success = data.getBooleanExtra("Alexa", false);
                // With the splash flag on, a failed Alexa result shows the splash when the result
                // carries an AlexaSplash profile and the not-logged-in ready screen otherwise;
                // with the flag off, the boolean goes straight to the ready screen.
                if (FeatureFlags.alexaSplashEnabled) {
                    if (success) {
                        showAlexaReady(device, true);
                    } else {
                        if (data.hasExtra("AlexaSplash")) {
                            AlexaProfileInfo localProfile = (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash");
                            showAlexaSplash(device, localProfile);
                        } else {
                            showAlexaReady(device, false);
                        }
                    }
                } else {
                    showAlexaReady(device, success);
                }
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startTvsLogin(getActivity(), device);
            } else if (data.hasExtra("DUEROS")) {
                duerosLoggedIn = data.getBooleanExtra("DUEROS", false);
                showDuerosReady(device, duerosLoggedIn);
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }
}
