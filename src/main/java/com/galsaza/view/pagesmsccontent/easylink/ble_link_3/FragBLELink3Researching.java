/*
 * Shows the waiting page while a newly set up device joins the network, then moves to the success
 * or failed page based on polling. onResume keeps the screen on and starts a Timer. On its
 * background thread, the Timer looks the device up in DeviceManager by uuid and then by ip.
 * onPause stops the Timer and clears the screen flag. The Timer thread never swaps pages itself:
 * it posts message 2 or 3 to the handler, which shows the next fragment on the handler's thread.
 * setDeviceInfo should be called before the page resumes, since its ip and uuid are what the
 * lookups use.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lp.ble.manager.BLEConnectApResult;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.custom_view.RaceLamp;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;

public class FragBLELink3Researching extends FragBLELink3Base {

    RaceLamp raceLamp;
    TextView connectingTitle;
    TextView waitingText;
    Button cancelButton;

    /** 轮询定时器，每 1 秒查询一次设备，发现设备就跳转 Success */
    private Timer pollTimer;
    /** 轮询超时兜底 */
    private static final long POLL_TIMEOUT_MS = 130000L;
    /**
     * Filled by onTimeout just before message 3 is sent, so the failed page receives the timeout
     * text.
     */
    String timeoutMessage = "";
    private String ip;
    private String uuid;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the fragment; the Timer thread goes through it before any fragment change.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 arrives 3 seconds after the device was found, so the activity and
                // attachment are checked again before switching pages.
                case 2:// 连接成功
                {
                    if(getActivity()==null||!isAdded())return;
                    FragBLELink3ConnectSuccess frag = new FragBLELink3ConnectSuccess();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
                    break;
                }
                // Message 3 builds the failed page with the stored timeout text and the Wi-Fi
                // timeout result before showing it.
                case 3:
                    FragBLELink3ConnectFailed frag = new FragBLELink3ConnectFailed();
                    frag.setErrorMessage(timeoutMessage);
                    frag.setApResult(BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
                default:
                    break;
            }
        }

        ;
    };

    // ==================== 轮询 ====================

    /** 停止轮询 */
    private void stopPolling() {
        // Nulling the field makes repeated calls do nothing. A cancelled Timer cannot be scheduled
        // again, so startPolling always makes a new one.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * 启动轮询：500ms 后开始，每 1 秒按 uuid 或 ip 查找设备，
     * 匹配到设备后跳转 Success。超过 POLL_TIMEOUT_MS 后切 Failed。
     */
    private void startPolling(String ip, String uuid) {
        // Cancels any earlier timer so a second onResume does not leave two timers polling at
        // once.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // The timeout window is measured from this call, so every resume restarts the 130-second
        // budget. Ticks run at about 500, 1500, 2500 ms and so on. The first tick with more than
        // 130000 ms elapsed comes at about 130500 ms and triggers the timeout.
        final long startTime = System.currentTimeMillis();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - startTime > POLL_TIMEOUT_MS) {
                    onTimeout();
                    return;
                }

                // 从设备管理器查询是否已发现设备
                DeviceItem found = DeviceManager.getInstance().findDeviceByUuid(uuid);
                if (found == null) {
                    found = DeviceManager.getInstance().findDeviceByIp(ip);
                }
                if (found != null) {
                    // With no activity attached the tick ends early and polling continues, so the
                    // next tick tries again.
                    LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
                    if (activity == null) return;
                    // Stores the found device on the hosting activity, then stops polling and
                    // schedules the success switch.
                    activity.setSetupDevice(found);
                    scheduleSuccessCheck();
                }
            }
        }, 500, 1000);
    }

    private void onTimeout(){
        // Does nothing while no activity is attached; otherwise polling stops before the failure
        // message is posted, so no further ticks run.
        if(getActivity()==null)return;
        stopPolling();
        timeoutMessage = SkinUtils.getString("BLE_WIFI_connection_timeout");
        handler.sendEmptyMessage(3);
    }

    private void scheduleSuccessCheck() {
        // Polling stops first so later ticks cannot find the device again and schedule a second
        // success message. The page switch follows 3000 ms later through message 2.
        stopPolling();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 3000);
    }

    private void applyTheme() {
        // Loads the button background from the application's resources. The tinted copy is applied
        // only behind the feature flag, while the text colour is set whenever the source drawable
        // exists.
        this.raceLamp.setColor(ThemeColors.buttonColor);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(
                R.drawable.btn_background);
        Drawable bgTemp = SkinUtils.wrapDrawable(drawable);
        ColorStateList csl = SkinUtils.createColorStateList(
                ThemeColors.progressColor, ThemeColors.borderColor);
        bgTemp = SkinUtils.tintDrawable(bgTemp, csl);
        if (drawable != null) {
            if (FeatureFlags.useSkinButtonBackground) {
                this.cancelButton.setBackground(bgTemp);
            }
            this.cancelButton.setTextColor(ThemeColors.titleColor);
        }
    }

    @Override
    public void onPageReady(){
        // Applies either the skin fonts or the text-type fonts, never both, chosen by the
        // skin-font flag.
        if(FeatureFlags.useSkinFonts) {
            FontApplier.getInstance().applyTypeface(this.connectingTitle, FontConfig.getInstance().getBodyFont());
            FontApplier.getInstance().applyTypeface(this.waitingText, FontConfig.getInstance().getBodyFont());
            FontApplier.getInstance().applyTypeface(this.cancelButton, FontConfig.getInstance().getButtonFont());
        }else {
            LPFontUtils.getInstance().applyFont(connectingTitle, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
            LPFontUtils.getInstance().applyFont(waitingText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.getInstance().applyFont(cancelButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        }
    }

    /**
     * Until this is called both fields stay null, and onResume passes null to both lookups.
     */
    public void setDeviceInfo(String ip, String uuid) {
        this.ip = ip;
        this.uuid = uuid;
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same exit rule as going back: close the activity when setup
                // should end on exit, otherwise return to the device search step.
                if (DeviceManager.getInstance().shouldFinishSetupOnExit()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        this.applyBaseTheme(this.rootView);
        applyTheme();
    }

    @Override
    public void initView() {
        super.initView();
        this.raceLamp = (RaceLamp) this.rootView.findViewById(R.id.race_wave);
        this.connectingTitle = (TextView) this.rootView.findViewById(R.id.tv_label1);
        this.waitingText = (TextView) this.rootView.findViewById(R.id.tv_label2);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.btn_cancel);
        this.connectingTitle.setText(SkinUtils.getString("adddevice_Connecting___"));
        this.waitingText.setText(SkinUtils.getString("newadddevice_Please_wait_while_the_connection_is_completed__This_might_take_a_minute_"));
        this.cancelButton.setText(SkinUtils.getString("adddevice_Cancel"));
        // Set header title and hide >//
        this.setHeaderTitle(rootView, SkinUtils.getString("adddevice_Please_wait"));
        // 判断是否打开>箭头
        if (FeatureFlags.showResearchingNextArrow) {
            // With the flag on the forward arrow is shown, otherwise the forward view is hidden;
            // the header title view is hidden in both cases.
            this.showNextArrow(rootView, true);
        } else {
            this.showNextViewInVisible(rootView, false);
        }
        this.showHeaderTitleView(rootView, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the tag is already in place when the base class's onCreate
        // runs.
        tag = "FragBLELink3Researching";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same set-up order as the power-on page: views, listeners, theme, step navigation, then
        // fonts, each using the views found by initView.
        this.rootView = inflater.inflate(R.layout.frag_blelink3_researching, null);
        this.initView();
        this.bindSlots();
        this.initUtils();
        this.bindSlots4StepPrevNext(this.rootView);
        onPageReady();
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so a paused page no longer polls; a success switch already posted to the
        // handler is not removed here.
        stopPolling();
        // 关闭屏幕常亮
        if(getActivity()!=null){
            if(getActivity().getWindow()!=null){
                // Clears the keep-screen-on flag set in onResume, but only when an activity and
                // its window exist.
                getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the target ip and uuid at error level on every resume.
        AppLogger.appLog.e("BLE-SETUP", "Researching ip " + ip + ", uuid " + uuid);
        // 设置屏幕常亮
        if(getActivity()!=null){
            if(getActivity().getWindow()!=null){
                getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        // Polling starts on every resume, after the screen is kept on, and each call restarts the
        // timeout window.
        startPolling(ip, uuid);
    }
}
