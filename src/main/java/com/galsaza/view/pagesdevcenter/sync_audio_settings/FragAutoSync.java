/*
 * Runs the automatic audio-sync calibration screen. On resume it tells the current device's DLNA
 * service to start auto sync, spins a loading image and arms two timers: a 30-second timeout that
 * toasts and pops the page, and a 10-second one that asks the device for its extra sync delay.
 * Success can come from a broadcast carrying a JSON status or from that delay query; both go
 * through onSyncSucceeded, whose isFinished flag lets only the first one add the success fragment.
 * onStop cancels both timers, dismisses the exit dialog and sends Stop to the device, and the back
 * button opens that exit dialog.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.SyncAudioExitDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FragAutoSync extends FragBaseSyncAudio {

    private final String logTag = "FragAutoSync_TAG";

    private ImageView loadingImage;
    private Button backButton;
    private TextView titleText,tipText,desText;
    private View headerView;
    private Animation rotateAnimation;
    private SyncAudioExitDialog loadingDialog;

    /**
     * 30 seconds; if no success arrives by then, the timeout task toasts and pops the page.
     */
    private final long setupTimeoutMillis = 30 * 1000;
    /**
     * Timer.schedule with a single delay runs the task once, so the device is asked for its extra
     * delay only once, 10 seconds after each resume.
     */
    private final long delayQueryDelayMillis = 10 * 1000;
    private Timer timeoutTimer;
    private Timer delayQueryTimer;
    /**
     * Stays null when the application has no backup device; every use checks for null, so the
     * Start and Stop commands are then skipped.
     */
    DlnaServiceProvider deviceService;

    private SyncResultReceiver syncReceiver;

    /**
     * Both the broadcast and the delay query can report success, so this flag keeps the success
     * fragment from being added twice.
     */
    private boolean isFinished = false;

    /**
     * Reads the delayTime extra as a JSON object. Status 0 counts as success. Any other status, or
     * text that is not JSON or lacks an int status or delay, shows the failure toast and leaves
     * the page.
     */
    private class SyncResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String delayTime = intent.getStringExtra("delayTime");
            try {
                JSONObject object = new JSONObject(delayTime);
                int status = object.getInt("status");
                // The value is discarded, but getInt throws JSONException when delay is missing or
                // not a number, so such a broadcast takes the failure path.
                object.getInt("delay");

                // status 0 means the device finished calibrating
                if (status == 0) {
                    onSyncSucceeded();
                } else {
                    showSetupFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showSetupFailure();
            }
        }
    }

    /**
     * Shows the localized setup-failed toast and pops the top fragment off the host activity.
     */
    private void showSetupFailure(){
        String msg = SkinUtils.getString("adddevice_Setup_failed");
        WAApplication.instance.showToast(getActivity(),true,msg);
        FragmentUtils.popTop(getActivity());
    }

    /**
     * Dismisses the exit dialog and cancels the timeout so its toast cannot fire afterwards, then
     * adds the success fragment into the vfrag_sync_audio container.
     */
    private void onSyncSucceeded() {
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        FragAutoSyncSuccess fragment = new FragAutoSyncSuccess();
        FragmentUtils.addFragment(getActivity(), R.id.vfrag_sync_audio,fragment,false);
    }

    /**
     * Sets the title and creates the exit dialog; bindSlots later needs that dialog, so this must
     * run before it. Then looks up the DLNA service for the backup device and registers the
     * receiver once; the null check stops a rebuilt view from registering a second receiver.
     */
    private void registerSyncReceiver() {
        titleText.setText(SkinUtils.getString("devicelist_AUTO_SYNC"));

        loadingDialog = new SyncAudioExitDialog(getActivity());

        DeviceItem current = WAApplication.instance.backupDevice;
        if(null!=current){
            deviceService = DeviceServiceManager.getInstance().getService(current.uuid);
        }
        if (syncReceiver == null) {
            syncReceiver = new SyncResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("syncaudio success");
            this.getActivity().registerReceiver(syncReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the view is rebuilt, but the three
        // setup calls below still run every time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_auto_sync, null);
        }

        // Must precede bindSlots, because initView creates loadingDialog, which bindSlots attaches
        // its listener to.
        initView();
        bindSlots();
        initUtils();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerSyncReceiver; it is skipped when the fragment is
        // no longer attached to an activity.
        if (this.syncReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(this.syncReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("UI", "page=" + this.getClass().getSimpleName());

        loadingImage.startAnimation(rotateAnimation);

        // Each resume restarts calibration on the device. Any old timers are cancelled first so
        // that a second resume does not leave two timeouts running.
        if (deviceService != null) {
            deviceService.makeDlnaSetAutoSync("Start");
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (delayQueryTimer != null) {
            delayQueryTimer.cancel();
        }
        timeoutTimer = new Timer();
        // Runs on the Timer's own thread, 30 seconds after resume, unless onSyncSucceeded or
        // onStop cancels it first.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String msg = SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout");
                WAApplication.instance.showToast(getActivity(), true, msg);

                FragmentUtils.popTop(getActivity());

            }
        }, setupTimeoutMillis);

        delayQueryTimer = new Timer();
        delayQueryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only a usable reply can end the page from here. An empty body, bad JSON, a
                // negative value or a failed request is just logged or ignored, and the timeout
                // then closes the page.
                DeviceSettingAction.getSyncPlayExtraDelay(WAApplication.instance.backupDevice, new NoOpCallback() {
                    @Override
                    public void onFailure(Exception err) {
                        super.onFailure(err);

                        LogUtils.eTag("MUZO-UI", "GetSyncPlayExtraDelay e=" + err);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data != null && data instanceof HttpResult) {
                            HttpResult result = (HttpResult) data;
                            String body = result.message;
                            if (TextUtils.isEmpty(body)) {
                                LogUtils.eTag("MUZO-UI", "GetSyncPlayExtraDelay body is empty");
                                return;
                            }

                            try {
                                JSONObject object = new JSONObject(body);
                                int extraDelay = object.getInt("SyncPlayExtraDelay");
                                // A body of {"SyncPlayExtraDelay":0} gives 0, which counts as
                                // success; a value of -1 does nothing.
                                if (extraDelay >= 0) {
                                    onSyncSucceeded();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null or non-HttpResult response goes to onFailure so it is logged
                            // the same way as a transport error.
                            onFailure(new Exception("err"));

                            LogUtils.eTag("MUZO-UI", "GetSyncPlayExtraDelay response error");
                        }
                    }
                });
            }
        }, delayQueryDelayMillis);
    }

    @Override
    public void onStop() {
        // Leaving the screen stops calibration: neither timer can fire on a hidden page and Stop
        // is sent to the device. onResume sends Start again on return.
        super.onStop();

        if(null!=delayQueryTimer){
            delayQueryTimer.cancel();
        }
        if (null != this.timeoutTimer) {
            this.timeoutTimer.cancel();
        }
        if(null!=loadingDialog){
            loadingDialog.dismiss();
        }

        if (deviceService != null) {
            deviceService.makeDlnaSetAutoSync("Stop");
        }
    }

    private void updateTheme() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        tipText.setTextColor(ThemeColors.sectionColor);
        desText.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v -> this.onBackClick(v));
        // Choosing stop in the exit dialog sends Stop and pops the page; cancel leaves calibration
        // running.
        loadingDialog.setListener(new SyncAudioExitDialog.SyncAudioExitListener() {
            @Override
            public void onStop() {
                if(null!=deviceService){
                    deviceService.makeDlnaSetAutoSync("Stop");
                }
                FragmentUtils.popTop(getActivity());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        loadingImage = contentView.findViewById(R.id.auto_sync_loading);
        headerView = contentView.findViewById(R.id.vheader);
        backButton = (Button) headerView.findViewById(R.id.vback);
        titleText = (TextView) headerView.findViewById(R.id.vtitle);

        tipText = (TextView) contentView.findViewById(R.id.auto_sync_tip);
        String tip = SkinUtils.getString("devicelist_Calibrating_your_speaker_s_audio_timing_");
        tipText.setText(tip);

        desText = (TextView) contentView.findViewById(R.id.auto_sync_des);
        String des = SkinUtils.getString("devicelist_Your_speaker_and_app_will_both_play_a_sound_to_match_the_timing__n_nThis_will_take_about_30_seconds_");
        desText.setText(des);

        // The linear interpolator keeps the loading image turning at a constant speed instead of
        // easing in and out on each cycle.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_auto_audio_circle);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        registerSyncReceiver();
    }

    private void onBackClick(View v){
        this.showStopDialog();
    }

    /**
     * Shows the dialog created in registerSyncReceiver, so it is usable only after initView has
     * run.
     */
    public void showStopDialog(){
        loadingDialog.show();
    }
}
