/*
 * onCreateView picks the speaker, wires the switch and starts loadRoaming; when the reply is
 * exactly "0" or "1", it sets the switch under the updating flag. Only user toggles reach
 * sendRoaming, which sends "1" or "0" with setWlanRoamConfig. After a send the switch keeps the
 * user's position whatever the outcome, and a failure is only logged.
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
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

/**
 * Wi-Fi roaming of one speaker (by uuid, else backupDevice): the switch shows what the speaker
 * reports ("1" on, "0" off) and sends the new state when the user turns it.
 */
public class FragWifiRoaming extends LoadingBaseFragment {

    private String deviceUuid;
    private DeviceItem deviceItem;
    private Switch roamingSwitch;
    /** True while the switch is set from the speaker's reply, so that no command goes back. */
    private boolean updating;

    /**
     * Must be set before onCreateView, which resolves the speaker only once.
     */
    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_wifi_roaming, container, false);
        // A null uuid, or one DeviceManager does not know, falls back to backupDevice; if that is
        // null too, no request is made and the switch only moves on screen.
        deviceItem = deviceUuid != null ? DeviceManager.getInstance().getDeviceItem(deviceUuid) : null;
        if (deviceItem == null) {
            deviceItem = WAApplication.instance.backupDevice;
        }
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        TextView tipsView = rootView.findViewById(R.id.roaming_tips);
        roamingSwitch = rootView.findViewById(R.id.roaming_switch);

        titleView.setText(SkinUtils.getString("NewDeviceList_Wi_Fi_roaming"));
        roamingSwitch.setText(SkinUtils.getString("NewDeviceList_Wi_Fi_roaming"));
        tipsView.setText(SkinUtils.getString("NewDeviceList_Please_turn_off_the_roaming_if_you_have_the_mesh_network_and_many_network_devices_"));
        backButton.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (FragmentUtils.hasBackStack(getActivity())) {
                // Pops this page off the back stack, or closes the activity when nothing is
                // stacked.
                FragmentUtils.popTop(getActivity());
            } else {
                getActivity().finish();
            }
        });
        roamingSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (!updating) {
                sendRoaming(checked);
            }
        });
        // Until the reply comes the switch shows its layout default, and toggling it already sends
        // a command.
        loadRoaming();
        return rootView;
    }

    private void loadRoaming() {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getWlanRoamConfig(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult) || getActivity() == null) {
                    return;
                }
                final String body = ((HttpResult) result).message;
                // The match is exact: " 1", "true" or "unknown command" are logged, and the switch
                // keeps its current state.
                if (!"0".equals(body) && !"1".equals(body)) {
                    AppLogger.e("NETWORK-UI", "getWlanRoamConfig body=" + body);
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    updating = true;
                    roamingSwitch.setChecked("1".equals(body));
                    updating = false;
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A failed read is only logged, and the switch stays as it is.
                AppLogger.e("NETWORK-UI", "getWlanRoamConfig e=" + e);
            }
        });
    }

    private void sendRoaming(boolean enabled) {
        if (deviceItem == null) {
            return;
        }
        // Only failure is handled; success needs no step, because the switch already shows the new
        // state.
        DeviceSettingAction.setWlanRoamConfig(deviceItem, enabled ? "1" : "0", new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.e("NETWORK-UI", "setWlanRoamConfig e=" + e);
            }
        });
    }
}
