/*
 * Shows three line-out level choices as radio buttons built in code, reads the speaker's current
 * level once on create, and sends each later choice. onCreate builds the buttons and the listener
 * before loadLevel runs, so the reply has a button to check. showLevel raises showingReply around
 * that check, so the listener, which fires inside check, does not send the reported level back.
 * Both loadLevel and sendLevel rely on deviceItem, which is taken from backupDevice on create.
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
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

/**
 * The line-out level of the current speaker (backupDevice): the output voltage it drives its line
 * out with. The level the speaker reports ("getOutputVoltage") is checked when the page opens; a
 * choice is sent at once ("setOutputVoltage:<level>"). A speaker that answers "unknown command"
 * has no level to set, and the choices stay disabled.
 */
public class LineOutLevelActivity extends Activity {

    /** The levels the speaker takes, lowest first. */
    private static final int[] LEVEL_VALUES = {0, 1, 2};
    /**
     * Labels as skin string keys, matched to LEVEL_VALUES by index; both arrays must keep the same
     * length and order.
     */
    private static final String[] LEVEL_KEYS = {"Low", "Medium", "High"};

    private DeviceItem deviceItem;
    private RadioGroup levelOptions;
    /** Set while the reported level is being checked, so that it is not sent back. */
    private boolean showingReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_line_out_level);
        // Read once here; a null device leaves the options disabled and makes sendLevel do
        // nothing.
        deviceItem = WAApplication.instance.backupDevice;

        Button backButton = findViewById(R.id.vback);
        TextView titleView = findViewById(R.id.vtitle);
        TextView descView = findViewById(R.id.line_out_level_desc);
        levelOptions = findViewById(R.id.line_out_level_options);
        titleView.setText(SkinUtils.getString("Line Out Level"));
        descView.setText(SkinUtils.getString("Set the output level of the speaker's line out"));
        backButton.setOnClickListener(v -> finish());

        for (int i = 0; i < LEVEL_VALUES.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids are index + 1, and the listener maps them back with checkedId - 1: the Medium
            // button gets id 2, which is index 1 and level 1.
            button.setId(i + 1);
            button.setText(SkinUtils.getString(LEVEL_KEYS[i]));
            button.setTextColor(getResources().getColor(R.color.white));
            levelOptions.addView(button);
        }
        levelOptions.setOnCheckedChangeListener((group, checkedId) -> {
            int index = checkedId - 1;
            // A cleared group reports -1, which gives index -2; the range test rejects it along
            // with any id not made here.
            if (!showingReply && index >= 0 && index < LEVEL_VALUES.length) {
                sendLevel(LEVEL_VALUES[index]);
            }
        });
        loadLevel();
    }

    private void loadLevel() {
        if (deviceItem == null) {
            setOptionsEnabled(false);
            return;
        }
        DeviceSettingAction.getOutputVoltage(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    return;
                }
                // A null message becomes an empty string, which fails parsing below and is only
                // logged.
                String reply = ((HttpResult) result).message == null ? "" : ((HttpResult) result).message.trim();
                // The speaker does not support the command, so every option is disabled and none
                // is checked.
                if ("unknown command".equalsIgnoreCase(reply)) {
                    setOptionsEnabled(false);
                    return;
                }
                try {
                    showLevel(Integer.parseInt(reply));
                } catch (NumberFormatException e) {
                    AppLogger.e("Device-Setting", "getOutputVoltage reply not a level: " + reply);
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e("Device-Setting", "getOutputVoltage failed: " + e);
            }
        });
    }

    private void showLevel(int level) {
        // A level not in LEVEL_VALUES, such as 5, matches nothing and leaves the group unchecked.
        for (int i = 0; i < LEVEL_VALUES.length; i++) {
            if (LEVEL_VALUES[i] == level) {
                showingReply = true;
                // check calls the listener synchronously, so the flag is true while the listener
                // runs and is cleared right after.
                levelOptions.check(i + 1);
                showingReply = false;
                return;
            }
        }
    }

    private void setOptionsEnabled(boolean enabled) {
        for (int i = 0; i < levelOptions.getChildCount(); i++) {
            levelOptions.getChildAt(i).setEnabled(enabled);
        }
    }

    private void sendLevel(final int level) {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.setOutputVoltage(deviceItem, level, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // Success is only logged, because the radio group already shows the sent level.
                AppLogger.e("Device-Setting", "line out level set: " + level);
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e("Device-Setting", "setOutputVoltage failed: " + e);
            }
        });
    }
}
