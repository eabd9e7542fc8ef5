/*
 * The switch starts from the cached devStatus rather than from a request to the speaker, and each
 * user toggle sends one setVolumeControl. The updating flag is raised around every setChecked the
 * code makes itself, so only user taps reach the command. On success both the cached status and
 * the settings list learn the new state; on failure the switch is flipped back.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Override volume buttons: the fixed volume output of the current speaker (backupDevice).
 * devStatus.volum_control is 1 when the volume is fixed (the speaker reports it as FixVolume); the
 * switch sends setVolumeControl:1 or :0, and VolumeButtonEvent tells the settings list ON or OFF.
 */
public class FragOvrriedVolumeButton extends LoadingBaseFragment {

    /** The state as the settings list shows it (ON or OFF text). */
    public static class VolumeButtonEvent {
        private final String value;

        public VolumeButtonEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private DeviceItem deviceItem;
    private Switch volumeSwitch;
    /**
     * True while the code itself sets the switch, so the change listener sends nothing.
     */
    private boolean updating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ovrride_volume_button, container, false);
        deviceItem = WAApplication.instance.backupDevice;
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        volumeSwitch = rootView.findViewById(R.id.volume_buttons_switch);

        titleView.setText(SkinUtils.getString("Override volume buttons"));
        volumeSwitch.setText(SkinUtils.getString("Override volume buttons"));
        updating = true;
        // A volum_control of 1 shows as checked; any other value, or no device, shows as
        // unchecked.
        volumeSwitch.setChecked(deviceItem != null && deviceItem.devStatus.volum_control == 1);
        updating = false;
        // With no device the switch cannot be turned, and the null check in sendVolumeControl
        // guards the same case.
        volumeSwitch.setEnabled(deviceItem != null);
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
        volumeSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (!updating) {
                sendVolumeControl(checked);
            }
        });
        return rootView;
    }

    private void sendVolumeControl(final boolean fixed) {
        if (deviceItem == null) {
            return;
        }
        // true sends 1 and false sends 0, the same numbers volum_control holds.
        DeviceSettingAction.setVolumeControl(deviceItem, fixed ? 1 : 0, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cached status is updated so the page shows the new state when opened again
                // without a fresh status read.
                deviceItem.devStatus.volum_control = fixed ? 1 : 0;
                // The text is the localised ON or OFF label, not 1 or 0.
                EventBus.getDefault().post(new VolumeButtonEvent(fixed
                        ? SkinUtils.getString("devicelist_ON") : SkinUtils.getString("muzohome_devicelist_OFF")));
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.e("Device-Setting", "setVolumeControl error:" + e);
                if (getActivity() == null) {
                    return;
                }
                // The speaker kept its state: the switch goes back.
                getActivity().runOnUiThread(() -> {
                    // Raised so the revert does not send the opposite command back to the speaker.
                    updating = true;
                    volumeSwitch.setChecked(!fixed);
                    updating = false;
                });
            }
        });
    }
}
