/*
 * Offers six switch-off choices as radio buttons built in code and sends the chosen delay in
 * seconds as soon as a button is checked. Button ids are index + 1, and the listener maps them
 * back into OPTION_SECONDS. Nothing is read from the speaker, so the page opens with no choice
 * checked.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * Switches the current speaker (backupDevice) off after a chosen time, or cancels a pending
 * switch-off. The choice is sent at once; the speaker counts down itself.
 */
public class ShutdownDeviceActivity extends Activity {

    /** Seconds until switch-off; -1 cancels. */
    private static final int[] OPTION_SECONDS = {-1, 15 * 60, 30 * 60, 60 * 60, 90 * 60, 120 * 60};
    /**
     * Skin string keys for the labels, matched to OPTION_SECONDS by index.
     */
    private static final String[] OPTION_KEYS = {"devicelist_Off", "15 min", "30 min", "60 min", "90 min", "120 min"};

    private DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shutdown_device);
        deviceItem = WAApplication.instance.backupDevice;

        Button backButton = findViewById(R.id.vback);
        TextView titleView = findViewById(R.id.vtitle);
        RadioGroup options = findViewById(R.id.shutdown_options);
        titleView.setText(SkinUtils.getString("devicelist_Shutdown"));
        backButton.setOnClickListener(v -> finish());

        for (int i = 0; i < OPTION_SECONDS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Id 3 maps to index 2 and sends 1800 seconds; id 1 sends -1, which cancels.
            button.setId(i + 1);
            button.setText(SkinUtils.getString(OPTION_KEYS[i]));
            button.setTextColor(getResources().getColor(R.color.white));
            options.addView(button);
        }
        options.setOnCheckedChangeListener((group, checkedId) -> {
            int index = checkedId - 1;
            // The group reports only changes, so tapping the choice that is already checked sends
            // nothing again; a cleared group's -1 falls out of range.
            if (index >= 0 && index < OPTION_SECONDS.length) {
                sendShutdown(OPTION_SECONDS[index]);
            }
        });
    }

    private void sendShutdown(int seconds) {
        // Without a current speaker nothing is sent.
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.shutDownDevice(deviceItem, seconds, new DeviceSettingAction.SimpleStringCallback() {
            @Override
            public void onSuccess(String message) {
                // Both outcomes are only logged, and the checked button stays as chosen either
                // way.
                AppLogger.e("Device-Setting", "shutdown set: " + seconds + " -> " + message);
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.e("Device-Setting", "shutdown failed: " + error);
            }
        });
    }
}
