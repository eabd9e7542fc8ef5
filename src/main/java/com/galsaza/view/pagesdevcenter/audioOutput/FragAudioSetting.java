/*
 * Builds the audio settings page from a view binding, reads the channel mode and balance from the
 * speaker, and sends each change. When there is no current speaker, the rate and crossfade rows
 * are not bound and nothing is loaded. A channel change is shown only once the speaker confirms
 * it: setChannelMode posts ChannelModeEvent on success, onChannelModeEvent shows it on the main
 * thread and posts AudioSettingEvent, and a failure restores the channel shown before. The
 * fragment listens on EventBus between onStart and onStop.
 */
package com.galsaza.view.pagesdevcenter.audioOutput;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.databinding.FragAudioSettingBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AudioChannelDialog;
import com.galsaza.view.pagesdevcenter.audioOutput.item.FadeFeatureItemView;
import com.galsaza.view.pagesdevcenter.audioOutput.item.RateBitView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * Audio settings of the current speaker (backupDevice): output channel (stereo, left, right,
 * mono), left/right balance, crossfade and the highest rate of the digital outputs. Each change is
 * sent to the speaker at once; AudioSettingEvent tells open settings lists to redraw.
 */
public class FragAudioSetting extends LoadingBaseFragment {

    private static final String TAG = "SPEAKER-UI";
    /** Balance runs from -1.0 (left) to 1.0 (right) in steps of 0.1. */
    private static final int BALANCE_STEPS = 10;

    /** The channel modes; the ordinal is the value setChannelMode sends. */
    public enum EnumAudioChannel {
        /**
         * Order matters here: each constant's ordinal is its mode number, so Off is 0 and Mono is
         * 3.
         */
        Off("Stereo"),
        LeftChannel("Left"),
        RightChannel("Right"),
        Mono("Mono");

        private final String key;

        EnumAudioChannel(String key) {
            this.key = key;
        }

        public String getChannelName() {
            return SkinUtils.getString(key);
        }

        /**
         * An unknown mode such as 7 or -1 falls back to Off, which shows as stereo.
         */
        public static EnumAudioChannel ofMode(int mode) {
            EnumAudioChannel[] values = values();
            return (mode >= 0 && mode < values.length) ? values[mode] : Off;
        }
    }

    /** Posted when the speaker took a new channel mode. */
    public static class ChannelModeEvent {
        private String mode = "";

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /** Posted after any audio setting changed on the speaker. */
    public static class AudioSettingEvent {
    }

    private FragAudioSettingBinding binding;
    /**
     * Taken from backupDevice in onCreateView; when it is null the loads are skipped and each send
     * and the channel dialog return early.
     */
    private DeviceItem deviceItem;
    /**
     * Only showChannel changes this; the channel dialog opens on it, and a failed send shows it
     * again.
     */
    private EnumAudioChannel currentChannel = EnumAudioChannel.Off;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragAudioSettingBinding.inflate(inflater, container, false);
        deviceItem = WAApplication.instance.backupDevice;
        initView();
        bindSlots();
        if (deviceItem != null) {
            new RateBitView(binding.getRoot());
            FadeFeatureItemView fade = new FadeFeatureItemView(binding.getRoot(), deviceItem);
            fade.bindViews();
            fade.styleSwitch();
            fade.bindSwitchListener();
            loadChannelMode();
            loadBalance();
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, and this check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        binding.vheader.vtitle.setText(SkinUtils.getString("devicelist_Audio_Settings"));
        binding.tvLab1.setText(SkinUtils.getString("devicelist_Audio_Channel"));
        binding.tvVolumeBalanceLab.setText(SkinUtils.getString("devicelist_Volume_Balance"));
        binding.tvVolumeBalanceReset.setText(SkinUtils.getString("devicelist_Reset"));
        binding.tvLevelMin.setText("L");
        binding.tvLevelMax.setText("R");
        binding.tvLevelDefault.setText("0");
        // A max of 20 with the centre at 10 gives 21 positions, one for each 0.1 from -1.0 to 1.0.
        binding.vseekVolumeBalance.setMax(2 * BALANCE_STEPS);
        binding.vseekVolumeBalance.setProgress(BALANCE_STEPS);
        showChannel(currentChannel);
        showBalance(0);
    }

    private void bindSlots() {
        binding.vheader.vback.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            // Pops this page when it sits on a back stack; otherwise it closes the host activity.
            if (FragmentUtils.hasBackStack(getActivity())) {
                FragmentUtils.popTop(getActivity());
            } else {
                getActivity().finish();
            }
        });
        binding.vlayoutAudioChannel.setOnClickListener(v -> {
            if (getActivity() == null || deviceItem == null) {
                return;
            }
            new AudioChannelDialog(getActivity(), v, currentChannel)
                    .showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        });
        // The switch sends Mono when turned on and stereo (Off) when turned off, even if Left or
        // Right was set before.
        binding.onOffMono.setOnClickListener(v ->
                setChannelMode(binding.onOffMono.isChecked() ? EnumAudioChannel.Mono : EnumAudioChannel.Off));
        binding.vseekVolumeBalance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 13 shows as 0.3, and progress 0 shows as -1.0.
                showBalance(progress - BALANCE_STEPS);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends, so a drag makes one request.
                sendBalance(seekBar.getProgress() - BALANCE_STEPS);
            }
        });
        binding.tvVolumeBalanceReset.setOnClickListener(v -> {
            // Setting the progress first updates the label through onProgressChanged before the
            // centre value is sent.
            binding.vseekVolumeBalance.setProgress(BALANCE_STEPS);
            sendBalance(0);
        });
    }

    /**
     * Also sets the mono switch, so the switch is on only for Mono.
     */
    private void showChannel(EnumAudioChannel channel) {
        currentChannel = channel;
        binding.vtxtAudioChannel.setText(channel.getChannelName());
        binding.onOffMono.setChecked(channel == EnumAudioChannel.Mono);
    }

    /** steps: -10 (all left) .. 10 (all right). */
    private void showBalance(int steps) {
        // Locale.US keeps a dot as the decimal mark whatever the phone's language.
        binding.tvVolumeBalanceValue.setText(String.format(Locale.US, "%.1f", steps / (float) BALANCE_STEPS));
    }

    private void loadChannelMode() {
        DeviceSettingAction.getChannelMode(deviceItem.IP, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    return;
                }
                // Fallback -1 drops a reply that is null or not a number; a valid mode is shown on
                // the UI thread.
                final int mode = parseInt(((HttpResult) result).message, -1);
                if (mode < 0 || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> showChannel(EnumAudioChannel.ofMode(mode)));
            }
        });
    }

    private void setChannelMode(final EnumAudioChannel channel) {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.setChannelMode(deviceItem.IP, channel.ordinal(), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                ChannelModeEvent event = new ChannelModeEvent();
                // The mode travels as its ordinal in text, such as "3" for Mono, and
                // onChannelModeEvent parses it back.
                event.setMode(String.valueOf(channel.ordinal()));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e(TAG, "setChannelMode failed: " + e);
                if (getActivity() != null) {
                    // Shows the last confirmed channel again, undoing the mono switch's toggle
                    // from the tap.
                    getActivity().runOnUiThread(() -> showChannel(currentChannel));
                }
            }
        });
    }

    private void loadBalance() {
        DeviceSettingAction.getChannelBalance(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // Nothing is applied once the fragment is no longer attached to an activity.
                if (!(result instanceof HttpResult) || getActivity() == null) {
                    return;
                }
                final float balance;
                try {
                    balance = Float.parseFloat(((HttpResult) result).message.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // The reply is scaled by 10 and clamped to -10..10. For example, "-0.25" gives
                // Math.round(-2.5) = -2 and progress 8, and "1.7" gives 17, which is clamped to 10
                // for progress 20.
                final int steps = Math.max(-BALANCE_STEPS, Math.min(BALANCE_STEPS, Math.round(balance * BALANCE_STEPS)));
                getActivity().runOnUiThread(() -> binding.vseekVolumeBalance.setProgress(steps + BALANCE_STEPS));
            }
        });
    }

    private void sendBalance(int steps) {
        if (deviceItem == null) {
            return;
        }
        // Steps become the text the speaker takes, so 3 is sent as "0.3" and -10 as "-1.0".
        String balance = String.format(Locale.US, "%.1f", steps / (float) BALANCE_STEPS);
        DeviceSettingAction.setChannelBalance(deviceItem, balance, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // Only success is announced; on failure the slider keeps the position that was not
                // sent.
                EventBus.getDefault().post(new AudioSettingEvent());
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e(TAG, "setChannelBalance failed: " + e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelModeEvent(ChannelModeEvent event) {
        if (binding == null || TextUtils.isEmpty(event.getMode())) {
            return;
        }
        // A mode text that is not a number falls back to 0, which shows stereo.
        showChannel(EnumAudioChannel.ofMode(parseInt(event.getMode(), 0)));
        EventBus.getDefault().post(new AudioSettingEvent());
    }

    /**
     * Catching Exception covers null text as well as bad numbers, and trim lets a reply with
     * spaces or a line break still parse.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
