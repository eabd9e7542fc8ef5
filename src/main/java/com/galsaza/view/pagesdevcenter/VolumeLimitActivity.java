/*
 * Shows the speaker's volume ceiling on a slider with its number beside it, and sends the value
 * only when the finger lifts. The start value comes from the cached device status. A successful
 * send writes the new limit back into that same status object, so the next opening starts from it.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.NoOpCallback;

/**
 * The highest volume the current speaker (backupDevice) may play at. The slider starts at the
 * limit the speaker reported (max_volume) and sends the new limit when released.
 */
public class VolumeLimitActivity extends Activity {

    private DeviceItem deviceItem;
    private TextView valueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_volume_limit);
        deviceItem = WAApplication.instance.backupDevice;

        Button backButton = findViewById(R.id.vback);
        TextView titleView = findViewById(R.id.vtitle);
        TextView descView = findViewById(R.id.volume_limit_desc);
        SeekBar seekBar = findViewById(R.id.volume_limit_seek);
        valueView = findViewById(R.id.volume_limit_value);

        titleView.setText(SkinUtils.getString("devicelist_Volume_Limit"));
        descView.setText(SkinUtils.getString("devicelist_Set_the_maximum_volume_of_the_speaker"));
        backButton.setOnClickListener(v -> finish());

        // Falls back to 100 when there is no device or no status yet.
        int limit = (deviceItem != null && deviceItem.devStatus != null) ? deviceItem.devStatus.max_volume : 100;
        seekBar.setProgress(limit);
        valueView.setText(String.valueOf(limit));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Keeps the label in step with every position during a drag, not just the final
                // one.
                valueView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Sending only on release turns one drag into one request rather than one request
                // per step.
                sendLimit(bar.getProgress());
            }
        });
    }

    private void sendLimit(final int limit) {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.setMaxVolume(deviceItem, limit, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cache is updated only on success, so a failed send leaves the old limit for
                // the next opening while the slider keeps showing the new one.
                if (deviceItem.devStatus != null) {
                    deviceItem.devStatus.max_volume = limit;
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e("Device-Setting", "setMaxVolume failed: " + e);
            }
        });
    }
}
