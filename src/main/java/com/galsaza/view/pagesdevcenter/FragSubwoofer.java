/*
 * The switch stays disabled until loadSettings gets a reply that parse can read. That reply is
 * kept whole in settings, sets the switch and shows the crossover frequency. A user toggle changes
 * only the status key of the kept object and sends all of it back, so the other reported values,
 * such as lpf, go back unchanged. A failed send restores the key and the switch; a successful one
 * posts SubwooferEvent.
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
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subwoofer output of the current speaker (backupDevice). getSubLPF reports its settings
 * ("status":1,"lpf":80Hz, bare or in braces); the switch turns status on or off and sends the
 * settings back with setSubLPF, and SubwooferEvent tells the settings list the new ON/OFF.
 */
public class FragSubwoofer extends LoadingBaseFragment {

    /** The subwoofer state as the settings list shows it (ON or OFF text). */
    public static class SubwooferEvent {
        private final String value;

        public SubwooferEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private DeviceItem deviceItem;
    private Switch subSwitch;
    private TextView lpfView;
    /** The settings the speaker last reported; null until then, and nothing is sent before. */
    private JSONObject settings;
    /**
     * True while the code sets the switch itself, so the listener sends nothing.
     */
    private boolean updating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_subwoofer, container, false);
        deviceItem = WAApplication.instance.backupDevice;
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        subSwitch = rootView.findViewById(R.id.subwoofer_switch);
        lpfView = rootView.findViewById(R.id.subwoofer_lpf_value);

        titleView.setText(SkinUtils.getString("NewDeviceList_Subwoofer"));
        subSwitch.setText(SkinUtils.getString("NewDeviceList_Subwoofer"));
        // The switch is enabled only in the same UI step that stores settings, so a user toggle
        // always has settings to send.
        subSwitch.setEnabled(false);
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
        subSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (!updating) {
                sendStatus(checked);
            }
        });
        loadSettings();
        return rootView;
    }

    /** The reply as JSON: bare pairs get braces and the unit suffixes go, as the settings list reads it. */
    static JSONObject parse(String body) throws JSONException {
        // Any brace means the body is taken as it is; otherwise "status":1,"lpf":80Hz becomes
        // {"status":1,"lpf":80Hz} before the units are removed.
        String jsonStr = body.contains("{") ? body : "{" + body + "}";
        // The unit words are removed everywhere, inside quoted values too, so "lpf":80Hz reads as
        // the number 80.
        jsonStr = jsonStr.replace("degrees", "").replace("dB", "").replace("Hz", "");
        return new JSONObject(jsonStr);
    }

    private void loadSettings() {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getSubwooferLpf(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult) || getActivity() == null) {
                    return;
                }
                String body = ((HttpResult) result).message;
                // No body, or the "unknown command" reply in any case, leaves the switch disabled.
                if (body == null || body.equalsIgnoreCase("unknown command")) {
                    return;
                }
                final JSONObject json;
                try {
                    json = parse(body);
                } catch (JSONException e) {
                    // An unreadable reply is logged, and the switch stays disabled.
                    AppLogger.e("Device-Setting", "getLPF body:" + body);
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    settings = json;
                    updating = true;
                    // A missing or non-numeric status reads as 0, so the switch shows off.
                    subSwitch.setChecked(json.optInt("status") == 1);
                    updating = false;
                    subSwitch.setEnabled(true);
                    if (json.has("lpf")) {
                        // An lpf of 80 shows as "80 Hz"; without an lpf key the label keeps its
                        // layout text.
                        lpfView.setText(json.optInt("lpf") + " Hz");
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A failed read is only logged, and the switch stays disabled.
                AppLogger.e("Device-Setting", "getLPF error:" + e);
            }
        });
    }

    private void sendStatus(final boolean on) {
        if (deviceItem == null || settings == null) {
            return;
        }
        try {
            // The kept object is changed before the request, so settings.toString() carries the
            // new status along with all the other reported keys.
            settings.put("status", on ? 1 : 0);
        } catch (JSONException e) {
            return;
        }
        DeviceSettingAction.setSubLpf(deviceItem, settings.toString(), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The event carries the localised ON or OFF label for the settings list.
                EventBus.getDefault().post(new SubwooferEvent(on
                        ? SkinUtils.getString("devicelist_ON") : SkinUtils.getString("muzohome_devicelist_OFF")));
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.e("Device-Setting", "setLPF error:" + e);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    try {
                        // Puts back the previous status so the kept object matches the speaker
                        // again; updating stops the switch revert from sending another command.
                        settings.put("status", on ? 0 : 1);
                    } catch (JSONException ignored) {
                    }
                    updating = true;
                    subSwitch.setChecked(!on);
                    updating = false;
                });
            }
        });
    }
}
