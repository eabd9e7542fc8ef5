/*
 * Three sources fill the two hour pickers in turn: fixed defaults, then the window last saved on
 * the phone for this speaker's uuid, then the window the speaker reports through getPlaybackInfo,
 * which arrives later; each one overwrites the one before only if showWindow can read it. Saving
 * turns the pickers back into a window string and sends it with SilenceUpgradeApi; only on success
 * is it stored and the page closed. deviceItem is read once when the view is created; without a
 * device the pickers keep their defaults and saving does nothing.
 */
package com.galsaza.view.pagesdevconfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeApi;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeStore;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.lpmstuneinui.util.TimeFormatUtils;

import java.util.Locale;

/**
 * The hours in which the current speaker (backupDevice) may upgrade its firmware on its own. The
 * window the speaker reports (or the last one saved for it) is shown first; saving sends the new
 * "HH:00-HH:00" window, keeps it for turning the upgrade on again, and closes the page, so that
 * the About page shows it when it resumes.
 */
public class FragSilenceUpgrade extends LoadingBaseFragment {

    private DeviceItem deviceItem;
    private NumberPicker startPicker;
    private NumberPicker endPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_silence_upgrade, container, false);
        deviceItem = WAApplication.instance.backupDevice;
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        TextView descView = rootView.findViewById(R.id.silence_desc);
        Button saveButton = rootView.findViewById(R.id.silence_save);
        startPicker = rootView.findViewById(R.id.silence_start);
        endPicker = rootView.findViewById(R.id.silence_end);

        titleView.setText(SkinUtils.getString("devicelist_Upgrade_Time_Selection"));
        descView.setText(SkinUtils.getString("devicelist_Automatic_Upgrade"));
        saveButton.setText(SkinUtils.getString("devicelist_Save"));
        initPicker(startPicker, 0, 23);
        // The end may be 24:00; the speaker holds it as 00:00.
        initPicker(endPicker, 1, 24);
        // 02:00 to 05:00 stays when neither the store nor the speaker gives a readable window.
        startPicker.setValue(2);
        endPicker.setValue(5);
        if (deviceItem != null) {
            showWindow(SilenceUpgradeStore.getInstance().read(deviceItem.uuid));
        }
        backButton.setOnClickListener(v -> close());
        saveButton.setOnClickListener(v -> saveWindow());
        loadWindow();
        return rootView;
    }

    private void initPicker(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The pickers hold whole hours; 7 is shown as 07:00.
        picker.setFormatter(value -> String.format(Locale.US, "%02d:00", value));
    }

    /** Shows a "start-end" window ("02:00-05:00"); other text leaves the pickers as they are. */
    private void showWindow(String window) {
        if (TextUtils.isEmpty(window)) {
            return;
        }
        // Example: "22:00-00:00" splits into "22:00" and "00:00"; each hour is the text before the
        // first colon, and an end of 0 becomes 24, so the pickers show 22:00 and 24:00.
        String[] t = window.split("-");
        if (t.length < 2) {
            return;
        }
        try {
            int start = Integer.parseInt(TimeFormatUtils.format(t[0]).split(":")[0]);
            int end = Integer.parseInt(TimeFormatUtils.format(t[1]).split(":")[0]);
            if (end == 0) {
                end = 24;
            }
            // Values are clamped into the pickers' ranges, so an hour of 30 shows as 23 for the
            // start and 24 for the end.
            startPicker.setValue(Math.max(0, Math.min(23, start)));
            endPicker.setValue(Math.max(1, Math.min(24, end)));
        } catch (NumberFormatException e) {
            AppLogger.e("MUZO-UI", "silence upgrade window not read: " + window);
        }
    }

    private void loadWindow() {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getPlaybackInfo(deviceItem, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // Replies that are not an HttpResult, or that arrive after the fragment has left
                // its activity, are ignored.
                if (!(result instanceof HttpResult) || getActivity() == null) {
                    return;
                }
                final String window = TimeFormatUtils.extractTime(((HttpResult) result).message);
                // The picker changes are posted to the UI thread.
                getActivity().runOnUiThread(() -> showWindow(window));
            }
        });
    }

    private void saveWindow() {
        if (deviceItem == null) {
            return;
        }
        int end = endPicker.getValue();
        // 24 goes back out as 00, so start 22 and end 24 send "22:00-00:00".
        final String window = String.format(Locale.US, "%02d:00-%02d:00", startPicker.getValue(), end == 24 ? 0 : end);
        SilenceUpgradeApi.apply(deviceItem, window, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The window is stored only after the speaker accepts it; a failure is only
                // logged, and the page stays open with the chosen values.
                SilenceUpgradeStore.getInstance().save(window, deviceItem.uuid);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> close());
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.e("MUZO-UI", "set silence upgrade time failed: " + e);
            }
        });
    }

    private void close() {
        if (getActivity() == null) {
            return;
        }
        // Pops this page when the activity holds a fragment back stack; otherwise finishes the
        // activity.
        if (FragmentUtils.hasBackStack(getActivity())) {
            FragmentUtils.popTop(getActivity());
        } else {
            getActivity().finish();
        }
    }
}
