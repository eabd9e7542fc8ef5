/*
 * onCreateView wires the slider and starts loadDelay; the reply only moves the slider, and because
 * a programmatic setProgress does not fire onStopTrackingTouch, the loaded value is shown but
 * never sent back. Dragging updates the label at each step, and releasing sends one
 * syncPlayExtraDelay. On success the event carries the number as plain digits, e.g. "250".
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Extra delay (ms) the current speaker (backupDevice) adds when it plays in a group, to line it up
 * with the others. The value the speaker reports is shown first; a new one is sent on release
 * and announced with GroupAudioDelayEvent, so the settings list shows it.
 */
public class FragGroupAudioDelay extends LoadingBaseFragment {

    /**
     * The slider runs from 0 to this value, and a reported delay outside it is clamped, so 1500
     * shows as 1000 and -20 as 0.
     */
    private static final int MAX_DELAY_MS = 1000;

    /** The delay now set, as the settings list shows it. */
    public static class GroupAudioDelayEvent {
        private final String value;

        public GroupAudioDelayEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private DeviceItem deviceItem;
    private SeekBar seekBar;
    private TextView valueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_group_audio_delay, container, false);
        deviceItem = WAApplication.instance.backupDevice;
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        TextView descView = rootView.findViewById(R.id.group_delay_desc);
        seekBar = rootView.findViewById(R.id.group_delay_seek);
        valueView = rootView.findViewById(R.id.group_delay_value);

        titleView.setText(SkinUtils.getString("devicelist_Group_Audio_Delay"));
        descView.setText(SkinUtils.getString("devicelist_Adjust_the_delay_of_this_speaker_in_a_group"));
        // Pops this fragment when the activity has a back stack, else closes the activity, so the
        // page works both when pushed and as an activity's only content.
        backButton.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (FragmentUtils.hasBackStack(getActivity())) {
                FragmentUtils.popTop(getActivity());
            } else {
                getActivity().finish();
            }
        });
        seekBar.setMax(MAX_DELAY_MS);
        // The label reads "0 ms" until the speaker answers; if it never does, or the reply is not
        // a number, it stays there.
        showValue(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Fires for user drags and also for the setProgress after loading, so the label
                // always matches the slider.
                showValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the released position is sent, which makes one command per drag rather than
                // one per step.
                sendDelay(bar.getProgress());
            }
        });
        loadDelay();
        return rootView;
    }

    private void showValue(int delay) {
        valueView.setText(delay + " ms");
    }

    private void loadDelay() {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getGroupAudioDelay(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult) || getActivity() == null) {
                    return;
                }
                final int delay;
                try {
                    // A reply such as " 120 " parses to 120; any non-numeric text ends here and
                    // leaves the slider where it is.
                    delay = Integer.parseInt(((HttpResult) result).message.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // The slider is set on the UI thread, and the label follows through
                // onProgressChanged.
                getActivity().runOnUiThread(() -> seekBar.setProgress(Math.max(0, Math.min(MAX_DELAY_MS, delay))));
            }
        });
    }

    private void sendDelay(final int delay) {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.syncPlayExtraDelay(deviceItem, delay, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new GroupAudioDelayEvent(String.valueOf(delay)));
            }

            @Override
            public void onError(Exception e) {
                // A failure is only logged: the slider keeps the released position and no event is
                // sent, so the settings list keeps its old value.
                AppLogger.e("Device-Setting", "setGroupAudioDelay failed: " + e);
            }
        });
    }
}
