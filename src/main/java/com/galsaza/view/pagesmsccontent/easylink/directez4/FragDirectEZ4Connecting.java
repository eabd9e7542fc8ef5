/*
 * Drives the connecting step of a direct setup flow. Once the view is built, it asks the device,
 * through DeviceActions.connectAp, to join the access point chosen earlier, using the password
 * held by the hosting LinkDeviceAddActivity. It then polls on an RxJava io thread until the device
 * shows up again. The polling loop checks DeviceManager about every two seconds and ends on one of
 * three pages: a change-phone-Wi-Fi page, a failure step after 90 seconds, or a success step once
 * the device reports netstat 2 on the target ESSID. The loop, its callbacks and the UI thread
 * share the waiting flag, waitStartTime and allowSetNetwork. onResume also starts a wait when the
 * activity's static needWaitDeviceOnline flag is set.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.DirectSetupTrack;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.FeatureFlags;
import config.ThemeColors;
import config.text.SourceNameHelper;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;

import org.teleal.cling.protocol.SsdpHeaderCache;

/**
 连接中页面：让设备连接所选的wifi，并等待设备上线
 */
public class FragDirectEZ4Connecting extends FragDirectLinkBase  {
    ///////////////////////////////////////////////////////////////////////////
    // Body UI
    ///////////////////////////////////////////////////////////////////////////
    private TextView connectingText;
    private TextView label1Text;
    private TextView label0Text,label2Text;

    ///////////////////////////////////////////////////////////////////////////
    // root View
    //////////////////////////////////////////////////////////////////////////
    private View rootView = null;

    ///////////////////////////////////////////////////////////////////////////
    // Main Params
    //////////////////////////////////////////////////////////////////////////
    LinkDeviceAddActivity activity = null;
    /**
     * Copied from WAApplication.instance.backupDevice in initView. When it is null, no connect
     * request is sent, and the wait loop throws if it ever runs.
     */
    DeviceItem deviceItem = null;

    ///////////////////////////////////////////////////////////////////////////
    // Random key 生成，实质是一组数字
    //////////////////////////////////////////////////////////////////////////
    String randomKey = "";

    ///////////////////////////////////////////////////////////////////////////
    // 线程状态管理，rxjava等
    //////////////////////////////////////////////////////////////////////////
    private boolean waiting = false;
    /**
     * Set after the initial six-second pause and set again when setNetwork is sent, so sending
     * setNetwork restarts both the 20-second and the 90-second windows.
     */
    long waitStartTime = 0;
    /**
     * Limits setNetwork to one request per wait. It is set back to true at the start of each
     * waitForDeviceOnline call.
     */
    boolean allowSetNetwork = true;
    CompositeDisposable disposables = new CompositeDisposable();
    private String ssidName;

    /**
     * Runs the blocking wait loop on a Schedulers.io thread. The loop does its own page
     * navigation. Here the outcome is only logged, including the IllegalArgumentException thrown
     * when deviceItem is null, so on that error the page simply stays as it is.
     */
    void startWaitDeviceOnline() {
        Single.create(e -> {
            waitForDeviceOnline(e);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .as(com.rxjava.rxlife.RxLife.b(this))
        .a(result -> {
            AppLog.debug("DirectConnect", "[thread:" + Thread.currentThread().getId() + "] FragDirectEZ4Connect:waitDeviceOnline success:");
        }, error -> {
            AppLog.error("DirectConnect", "[thread:" + Thread.currentThread().getId() + "] FragDirectEZ4Connect:waitDeviceOnline Error:" + error);
        });
    }

    /**
     * Does nothing if the fragment is detached. The target AP comes from the static
     * LinkDeviceAddActivity.selectedAp, and the password comes from the activity's wifiPassword
     * field set on the password page.
     */
    private void startApConnect(){
    	if(getActivity()== null)
    		return;
        connectAp(LinkDeviceAddActivity.selectedAp, (((LinkDeviceAddActivity) getActivity()).wifiPassword));
    }

    /**
     * Sends the connect request for the stored device. The wait loop starts only from the success
     * callback, so the device must accept the request before any polling happens.
     */
    private void connectAp(ApScanItem ap, String password) {
        DeviceActions.connectAp(deviceItem, ap, password, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                AppLog.error("DirectConnect", "FragDirectEZ4Connect:onFailure: connectAp onFailure: " + error);
                // When this flag is off, a failed request leaves the user on the connecting page,
                // with no wait running and no navigation.
                if (FeatureFlags.failOnApConnectError) {
                    LinkDeviceAddActivity.isApConnecting = false;
                    toFailPage();
                }
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                // The result is cast to HttpResult; a null result only skips the log line before
                // the wait starts.
                HttpResult httpResult = (HttpResult) arg0;
                if (httpResult != null) {
                    AppLog.info("DirectConnect", "FragDirectEZ4Connect:onSuccess: connectAp onSuccess " + httpResult.message);

                }
                startWaitDeviceOnline();
            }
        });
    }

    /**
     * 生成16位随机数字key
     */
    private String generateRandomKey() {
        // The null check makes the length test below apply to an empty string instead of throwing.
        if (this.randomKey == null) {
            this.randomKey = new String();
        }

        // Returns the cached key once it holds 16 characters, so later calls during this
        // fragment's life reuse the same key. Otherwise each character is nextInt(10), a digit
        // from 0 to 9 appended as text, so leading zeros are kept (for example 0, 4, 9 begin
        // "049...").
        if (this.randomKey != null && this.randomKey.length() == 16) {
            return this.randomKey;
        } else {
            this.randomKey = "";
            SecureRandom random = new SecureRandom();
            int rockDigit;
            for (int i = 0; i < 16; ++i) {
                rockDigit = random.nextInt(10);
                this.randomKey += String.valueOf(rockDigit);
            }
            return this.randomKey;
        }
    }

    /**
     * Used only by the 20-second check in the wait loop; when it returns true, the loop keeps
     * polling toward the 90-second timeout.
     */
    private boolean isPhoneConnectedToTarget() {
        String phoneSSID = WiFiUtils.getConnectedSsid();
        // Compares the phone's current SSID with the selected AP's SSID after conversion by ConvertUtils.hexString2Bytes.
        // A null phone SSID never matches.
        boolean phoneConnectSuccess = TextUtils.equals(phoneSSID, new String(ConvertUtils.hexString2Bytes(LinkDeviceAddActivity.selectedAp.SSID)));
        AppLog.info("DirectConnect", "FragDirectEZ4Connect:isPhoneConnectSuccess:" + ("phoneConnectSuccess=" + phoneConnectSuccess));
        return phoneConnectSuccess;
    }

    /**
     * Returns false without logging when the device or its devStatus is null. Otherwise it
     * compares the reported essid with selectedAp.SSID, which is hex-encoded, after turning those
     * bytes into a String.
     */
    private boolean isEssidMatchTarget(DeviceItem device) {
        boolean ret = false;
        if (null != device && null != device.devStatus) {
            String essid = device.devStatus.essid;
            String destSSID = new String(ConvertUtils.hexString2Bytes(LinkDeviceAddActivity.selectedAp.SSID));
            ret = TextUtils.equals(essid, destSSID);
            if (ret) {
                AppLog.debug("DirectConnect", "FragDirectEZ4Connect:essid=" + essid + ",destSSID=" + destSSID +":"+ "phone direct connect, equal, wait");
            } else {
                AppLog.error("DirectConnect", "FragDirectEZ4Connect:essid=" + essid + ",destSSID=" + destSSID + ":"+ "phone direct connect, not equal, failed");
            }
        }

        return ret;
    }

    /**
     * wait for device online
     * @param e 由于是rxJava单独线程异步的优势，耗时耗资源的waitForDeviceOnline在set device设置成功后，
     *          开始在后台等待设备联网。
     * @throws InterruptedException
     */
    private void waitForDeviceOnline(SingleEmitter e) throws InterruptedException {

        // Marks the wait as active. The callbacks and the loop clear this flag to stop polling
        // after they navigate.
        waiting = true;
        // Six-second pause before the first poll and before the timeout clock starts; it blocks
        // only this io thread.
        Thread.sleep(6000L);
        allowSetNetwork = true;
        // time start
        waitStartTime = SystemClock.elapsedRealtime();

        // Reads the field into a local once, so the uuid used for every lookup stays fixed even if
        // the field changes later.
        DeviceItem deviceItem = this.deviceItem;
        if (null == deviceItem) {
            throw new IllegalArgumentException("FragDirectEZ4Connecting deviceItem is Null!!!");
        }
        String specuuid = deviceItem.uuid;
        AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline start " + "[" + "thread:" + Thread.currentThread().getId() + "]");
        // Each pass takes at least two seconds because of the sleep at the end. Between the
        // timeout and the two navigation checks, the loop leaves on the first one that applies.
        while (waiting) {
            // 单独线程判断超时
            if (SystemClock.elapsedRealtime() - waitStartTime >= 90000L) {
                boolean phoneConnectSuccess11 = SsdpHeaderCache.f().p(specuuid);

                // Chooses the second report argument, 4 or 2, based on the SsdpHeaderCache lookup
                // for this uuid.
                if (phoneConnectSuccess11) {
                    DirectSetupTrack.INSTANCE.reportDirectSetup(0, 4, this.deviceItem);
                } else {
                    DirectSetupTrack.INSTANCE.reportDirectSetup(0, 2, this.deviceItem);
                }
                // Navigates before clearing the flag; like the other exits, this runs on the io
                // thread.
                toFailPage();
                waiting = false;
                break;
            }

            // Looks the device up by the uuid captured above on every pass.
            DeviceItem find = DeviceManager.getInstance().findDevice(specuuid);

            // 20秒后仍未发现设备且手机未连接到目标wifi，跳转到切换手机wifi的页面
            if (SystemClock.elapsedRealtime() - waitStartTime >= 20000L && find == null && !isPhoneConnectedToTarget()) {
                toChangeWiFiPage();
                waiting = false;
                break;
            }

            if (find != null) {
                // Records the found device both as the app-wide backupDevice and as the activity's
                // link device before its status is checked.
                WAApplication.instance.backupDevice = find;
                ((LinkDeviceAddActivity) getActivity()).setLinkDevice(find);
                AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline find != null");

                // find 到了设备，通过检查设备联网状态来判断是否成功
                if (WiFiUtils.instance.isZentaliaAp()) {
                    AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline is ZentaliaAp");
                    DeviceSettingAction.getStatusEx(find, new DeviceSettingAction.DevicePropertyCallback() {
                        @Override
                        public void onError(Throwable error) {
                            AppLog.error("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline essid:" + (null != find.devStatus ? find.devStatus.essid : null));
                            if (null != find && null != find.devStatus && 2 == find.devStatus.netstat) {
                                if (isEssidMatchTarget(find)) {
                                    toSuccessPage();
                                    waiting = false;
                                }
                            }
                        }

                        @Override
                        public void onPropertyLoaded(String response, DeviceProperty device) {
                            AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline:getStatusEx: response=" + response);
                            // setNetwork is sent only when the live status shows netstat 2
                            // together with SSIDStrategy "2". The allowSetNetwork flag keeps later
                            // passes from sending it again.
                            if (device.netstat == 2 && TextUtils.equals("2", device.SSIDStrategy)) {
                                AppLog.info("DirectConnect", "FragDirectEZ4Connect:setNetWork");
                                if (allowSetNetwork) {
                                    allowSetNetwork = false;
                                    // Restarts the timeout window so the device gets a fresh 90
                                    // seconds (and 20 seconds) after setNetwork.
                                    waitStartTime = SystemClock.elapsedRealtime();
                                    DeviceSettingAction.setNetwork(find, generateRandomKey(), new NoOpCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            super.onFailure(e);
                                            AppLog.info("DirectConnect", "FragDirectEZ4Connect:setNetWork failed");
                                        }

                                        @Override
                                        public void onSuccess(Object object) {
                                            super.onSuccess(object);
                                            AppLog.info("DirectConnect", "FragDirectEZ4Connect:setNetWork success");
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline is not ZentaliaAp");
                    // Success needs both the cached status netstat of 2 and an essid equal to the
                    // selected AP's SSID; otherwise polling continues.
                    if (null != find && null != find.devStatus && 2 == find.devStatus.netstat) {
                        if (isEssidMatchTarget(find)) {
                            toSuccessPage();
                            waiting = false;
                        }
                    }
                }
            } else {
                AppLog.debug("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline find == null");
            }
            // Two-second interval between polls. A waiting flag cleared by a callback during this
            // sleep ends the loop at the next check.
            Thread.sleep(2000L);
        }
    }


    /**
     * Clears the static flag before starting, so each request results in only one wait. onResume
     * calls this method.
     */
    private void resumePendingWait() {
        if (LinkDeviceAddActivity.needWaitDeviceOnline) {
            LinkDeviceAddActivity.needWaitDeviceOnline = false;
            startWaitDeviceOnline();
        }
    }

    /**
     * 跳转到切换手机wifi的页面
     */
    private void toChangeWiFiPage() {
        AppLog.info("DirectConnect", "FragDirectEZ4Connect:toChangeWiFiPage: toChangeWiFiPage");
    	if(activity== null)
    		return;

        FragDirectEZ4ChangePhoneWiFi frag = new FragDirectEZ4ChangePhoneWiFi();
        activity.showFragment(frag, true);
    }

    /**
     * 跳转到连接失败的页面
     * to Page
     */
    private void toFailPage() {
        AppLog.info("DirectConnect", "FragDirectEZ4Connect:toFailPage: toFailPage");
    	if(activity== null)
    		return;

        // Reached from the 90-second timeout, and from a failed connect request when
        // failOnApConnectError is set.
        activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECT_FAILED);
    }

    /**
     * 跳转到连接成功的页面
     * to Page
     */
    private void toSuccessPage() {
        AppLog.info("DirectConnect", "FragDirectEZ4Connect:toSuccessPage: toSuccessPage");
    	if(activity== null)
    		return;

        activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_SUCCESS);
        // Reports the outcome only when the activity was present, since the early return above
        // skips it otherwise.
        DirectSetupTrack.INSTANCE.reportDirectSetup(1,0, deviceItem);

    }
    ///////////////////////////////////////////////////////////////////////////
    // 改变皮肤
    ///////////////////////////////////////////////////////////////////////////

    private void applyFontSkin() {
        // label2Text is not given the custom font; the other three labels are.
        if(FeatureFlags.customFontEnabled){
            FontApplier.getInstance().applyFont(label0Text, FontConfig.getInstance().getTypeface());
            FontApplier.getInstance().applyFont(connectingText, FontConfig.getInstance().getTypeface());
            FontApplier.getInstance().applyFont(label1Text, FontConfig.getInstance().getTypeface());
        }
    }

    /**
     * Each color is applied only when its view was found. The base class then themes the whole
     * root view.
     */
    private void updateTheme() {

        if (null != connectingText) {
            connectingText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (null != label1Text) {
            label1Text.setTextColor(ThemeColors.hintTextColor);
        }

        applyTheme(rootView);
    }
    ///////////////////////////////////////////////////////////////////////////
    // 初始化等框架方法
    //////////////////////////////////////////////////////////////////////////

    /**
     * 初始化字体和主题
     */
    public void initUtils() {
        // Font first, then colors. This runs after initView, which has already looked up the
        // views.
        applyFontSkin();
        updateTheme();
    }


    public void bindSlots() {

    }

    /**
     * 初始化UI
     */

    public void initView() {


        // Needs rootView to be already inflated; onCreateView guarantees this.
        connectingText = (TextView) rootView.findViewById(R.id.txt_connecting);
        label1Text = (TextView) rootView.findViewById(R.id.txt_label1);
        label0Text = rootView.findViewById(R.id.tv_label0);
        label2Text = rootView.findViewById(R.id.txt_label2);
        // label0Text may be missing from the layout, but label1Text and label2Text below are used
        // without null checks.
        if (label0Text != null) {
            label0Text.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
        }

        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        setHeaderTitle(rootView, SourceNameHelper.getString("adddevice_CONNECTING"));

        SkinViewHelper.setText(connectingText, SkinUtils.getString("adddevice_Connecting___"), 0);
        label1Text.setText(SkinUtils.getString("adddevice_Please_wait__it_might_take_a_minute_"));
	       
   	 	// Stays empty when no AP is selected, so the formatted message then contains an empty
   	 	// name.
   	 	ssidName = "";
	    if(LinkDeviceAddActivity.selectedAp != null)
	    	ssidName = SsidUtils.decodeSsid(LinkDeviceAddActivity.selectedAp.SSID);
	    // The decoded SSID is substituted into the localized format string.
	    String s = String.format(SkinUtils.getString(SkinUtils.getString("adddevice_The_speaker_is_connecting_to_network_________")),ssidName);
        int index = s.indexOf(ssidName);
        SpannableString access = new SpannableString(s);
        // The SSID is colored only when it appears after the start of the text. An index of 0,
        // including the empty-name case, or -1 gets no span. For example, with "Connecting to
        // Home" and "Home", the index is 14 and characters 14 to 18 are colored.
        if(index> 0) {
            // A clickable span with an empty onClick, used only to draw the SSID in buttonColor
            // without an underline.
            access.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }

            }, index, index + ssidName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label2Text.setText(access);
        // LinkMovementMethod makes the TextView pass touches to the ClickableSpan; the transparent
        // highlight hides the press color.
        label2Text.setHighlightColor(Color.TRANSPARENT);
        label2Text.setMovementMethod(LinkMovementMethod.getInstance());
        deviceItem = WAApplication.instance.backupDevice;
        if(deviceItem == null)
	    	return;

        // Sends the connect request as part of view creation, so it runs once per fragment
        // instance because rootView is cached.
        startApConnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken again on every onCreateView; the navigation methods depend on it.
        activity = (LinkDeviceAddActivity) getActivity();

        // The view is built and initialized only the first time. A recreated view reuses rootView
        // without sending another connect request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez3_connecting, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Keeps the screen on only while the fragment is resumed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	@Override
	public void onResume() {
		super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // Starts a wait requested through the activity's static flag each time the fragment
	    // resumes.
	    resumePendingWait();
	}
}
