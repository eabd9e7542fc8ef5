/*
 * Shows and edits the backup device's extra sync-play delay, kept within -1000..1000 ms.
 * onCreateView inflates the layout once, then runs initView, bindSlots and initUtils in that
 * order. onResume reads the current delay from the device into both the label and the seek bar.
 * Dragging the seek bar updates the label as it moves and sends the value on release. The +/-
 * buttons and reset go through applyDelay, which clamps the value and moves the UI only after the
 * device answers with an HttpResult. DelaySeekHelper converts between the seek bar's zero-based
 * progress and the signed delay.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpResult;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manual Sync page — users adjust the sync delay with the +/- buttons or the seek bar.
 * Range: -1000ms ~ +1000ms.
 */
public class FragManualSync extends FragBaseSyncAudio {

    private final String TAG = "FragManualSync_TAG";

    private View headerView;
    private Button backBtn;
    private TextView titleText;

    private ImageView reduceBtn;
    private ImageView addBtn;
    private TextView valueText;
    private TextView resetText;
    private TextView tipText;
    private TextView desText;

    private TextView minText;
    private TextView maxText;

    private static final int MIN_DELAY = -1000;
    private static final int MAX_DELAY = 1000;

    /** Maps the seek bar's progress to a delay value offset by the range minimum */
    static class DelaySeekHelper {
        /**
         * Starts at 0, so progress equals delay until setRange runs; setRange must be called
         * before getDelay or setDelay give signed values.
         */
        private int minVal = 0;
        private int maxVal = 100;
        private SeekBar seekBar;

        public DelaySeekHelper(SeekBar sb) {
            this.seekBar = sb;
        }

        public int getDelay() {
            // With the range -1000..1000, progress runs 0..2000, so a progress of 1250 gives 1250
            // + (-1000) = 250 ms.
            return seekBar.getProgress() + minVal;
        }

        public SeekBar getSeekBar() {
            return seekBar;
        }

        public void setDelay(int val) {
            // Inverse of getDelay: a delay of -300 becomes progress -300 - (-1000) = 700. Callers
            // here pass values already clamped to the range.
            seekBar.setProgress(val - minVal);
        }

        public void setRange(int min, int max) {
            minVal = min;
            maxVal = max;
            // Progress starts at 0, so the maximum is the span of the range: 1000 - (-1000) = 2000
            // steps of 1 ms.
            seekBar.setMax(max - min);
        }
    }

    private DelaySeekHelper delayHelper;

    // ═════════════════════════════════════════════
    //  Initialization
    // ═════════════════════════════════════════════

    @Override
    public void initView() {
        // contentView is assigned in onCreateView before this runs; the seek bar is reached only
        // through the helper from here on.
        delayHelper = new DelaySeekHelper((SeekBar) contentView.findViewById(R.id.manual_sync_delayseek));
        reduceBtn = (ImageView) contentView.findViewById(R.id.manual_sync_reduce_btn);
        addBtn = (ImageView) contentView.findViewById(R.id.manual_sync_add_btn);
        valueText = (TextView) contentView.findViewById(R.id.manual_sync_value_tv);
        resetText = (TextView) contentView.findViewById(R.id.manual_sync_reset_tv);
        resetText.setText(SkinUtils.getString("devicelist_Reset_to_Default"));

        headerView = contentView.findViewById(R.id.vheader);
        backBtn = (Button) headerView.findViewById(R.id.vback);
        titleText = (TextView) headerView.findViewById(R.id.vtitle);

        tipText = (TextView) contentView.findViewById(R.id.manual_sync_tip);
        tipText.setText(SkinUtils.getString("devicelist_Keep_your_sound_in_sync"));
        desText = (TextView) contentView.findViewById(R.id.manual_sync_des);
        desText.setText(SkinUtils.getString("devicelist_Manually_adjust_the_latency_of_your_speaker_s_audio_"));

        minText = (TextView) contentView.findViewById(R.id.tv_seek_min);
        maxText = (TextView) contentView.findViewById(R.id.tv_seek_max);

        // Must follow the view lookups above, because it writes to titleText and configures
        // delayHelper.
        setupSeekRange();
    }

    private void setupSeekRange() {
        titleText.setText(SkinUtils.getString("devicelist_Manually_Syncing"));
        // Each label is null-checked before it is written, unlike the other views.
        if (minText != null)
            minText.setText(MIN_DELAY + "ms");
        if (maxText != null)
            maxText.setText(MAX_DELAY + "ms");
        if (delayHelper != null) {
            delayHelper.setRange(MIN_DELAY, MAX_DELAY);
        }
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /** Update page colors according to theme */
    private void updateTheme() {
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        ColorStateList textCSL = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.mutedAccentColor);
        resetText.setTextColor(textCSL);
        tipText.setTextColor(ThemeColors.sectionColor);
        desText.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void bindSlots() {
        backBtn.setOnClickListener(v -> onBackClick(v));
        addBtn.setOnClickListener(v -> onAddClick(v));
        reduceBtn.setOnClickListener(v -> onReduceClick(v));

        delayHelper.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for programmatic setDelay calls, so the label
                // tracks both; nothing is sent to the device here.
                valueText.setText(delayHelper.getDelay() + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the finger lifts, so a drag makes a single device
                // request.
                applyDelay(delayHelper.getDelay());
            }
        });

        resetText.setOnClickListener(v -> onResetClick(v));
    }

    // ═════════════════════════════════════════════
    //  Data operations
    // ═════════════════════════════════════════════

    private void fetchDelay() {
        showLoadingView();
        // The result arrives in a callback; the loading view shown above is dismissed on both
        // paths.
        DeviceSettingAction.getSyncPlayExtraDelay(WAApplication.instance.backupDevice, new ResultCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                FragManualSync.this.dismissLoadingView();
                // On any failure, the label and seek bar fall back to the minimum -1000 ms, which
                // puts the seek bar at progress 0.
                valueText.setText("-1000ms");
                delayHelper.setDelay(-1000);
            }

            @Override
            public void onSuccess(Object response) {
                FragManualSync.this.dismissLoadingView();
                if (response != null && response instanceof HttpResult) {
                    String message = ((HttpResult) response).message;
                    // An empty body leaves the label and seek bar unchanged; the loading view has
                    // already been dismissed.
                    if (TextUtils.isEmpty(message))
                        return;

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int extraDelay = jsonObject.getInt("SyncPlayExtraDelay");
                        // A device value outside the range is pinned to it, e.g. 1500 is shown as
                        // 1000 ms.
                        int clamped = clampDelay(extraDelay);
                        valueText.setText(clamped + "ms");
                        delayHelper.setDelay(clamped);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, or that lacks an integer SyncPlayExtraDelay,
                        // takes the same -1000 fallback as a network failure.
                        onFailure(e);
                    }
                } else {
                    // A null or non-HttpResult response is treated as a failure.
                    onFailure(new Exception("err"));
                }
            }
        });
    }

    /** Clamp value to -1000..1000 */
    private int clampDelay(int delay) {
        if (delay < MIN_DELAY)
            return MIN_DELAY;
        if (delay > MAX_DELAY)
            return MAX_DELAY;
        return delay;
    }

    /** Apply delay to device */
    private void applyDelay(int delay) {
        // Clamping here covers every caller, so the +/- buttons cannot push past the limits.
        final int clamped = clampDelay(delay);
        DeviceSettingAction.setSyncPlayExtraDelay(WAApplication.instance.backupDevice, clamped, new ResultCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                String tmpStr = SkinUtils.getString("adddevice_Setup_failed");
                WAApplication.instance.showToast(getActivity(), true, tmpStr);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (response != null && response instanceof HttpResult) {
                    HttpResult result = (HttpResult) response;
                    // The UI moves to the value only on success. After a failed drag, the label
                    // and seek bar keep the dragged position.
                    valueText.setText(clamped + "ms");
                    delayHelper.setDelay(clamped);
                } else {
                    onFailure(new Exception("err"));
                }
            }
        });
    }

    // ═════════════════════════════════════════════
    //  Click handlers
    // ═════════════════════════════════════════════

    private void onAddClick(View v) {
        // Steps by 1 ms from the seek bar's value. At 1000, this requests 1001, which applyDelay
        // clamps back to 1000.
        int current = clampDelay(delayHelper.getDelay());
        applyDelay(current + 1);
    }

    private void onReduceClick(View v) {
        int current = clampDelay(delayHelper.getDelay());
        applyDelay(current - 1);
    }

    private void onBackClick(View v) {
        FragmentUtils.popTop(getActivity());
    }

    private void onResetClick(View v) {
        // A delay of 0 lands the seek bar at progress 1000, its midpoint.
        applyDelay(0);
    }

    // ═════════════════════════════════════════════
    //  Lifecycle
    // ═════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused, but initView, bindSlots and initUtils run on
        // every call, so lookups and listeners are redone.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_manual_sync, null);
        }
        initView();
        bindSlots();
        initUtils();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("UI", "page=" + getClass().getSimpleName());
        // Runs on every resume, so coming back to the page reloads the value from the device.
        fetchDelay();
    }
}
