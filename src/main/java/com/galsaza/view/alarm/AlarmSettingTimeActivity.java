/*
 * Shows three scroll pickers, for AM/PM, hour 1 to 12 and minute 00 to 59, preset to the current
 * time, and sends the chosen time to the backup device. onCreate first binds views, then wires
 * listeners, then fills the pickers and finally applies theme colors; later steps use the view
 * fields and label texts set in bindViews. Each picker listener writes its selection as a string
 * into a TimeSettingModel that populatePickers creates. Done turns the model into a Calendar,
 * formats it with DateFormatter and hands it to DeviceSettingAction.queryByValue, with a loading
 * view over the pickers until the callback. Success shows a toast and closes the screen; failure
 * or a null result shows a failure toast and stays open.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.alarm.time.DateFormatter;
import com.galsaza.view.alarm.bean.ItemPicker;
import com.galsaza.view.alarm.bean.TimeSettingModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import config.ThemeColors;

public class AlarmSettingTimeActivity extends LoadingBaseActivity {

    private Button backButton;
    private Button doneButton;
    private TextView titleView;
    private PickerScrollView ampmPicker;
    private PickerScrollView hourPicker;
    private PickerScrollView minutePicker;
    private List<ItemPicker> ampmItems;
    private List<ItemPicker> hourItems;
    private List<ItemPicker> minuteItems;
    private TimeSettingModel timeModel;
    Resources resources;
    RelativeLayout headerLayout;
    RelativeLayout pickerLayout;
    /**
     * Set to "AM" and "PM" in bindViews before the pickers are filled; the AM/PM listener compares
     * labels against amText.
     */
    private String amText = null;
    private String pmText = null;

    /**
     * Shared by both buttons; the view passed in is compared by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                finish();
            } else if (v == doneButton) {
                saveAlarm();
            }
        }
    };

    private void bindListeners() {
        this.ampmPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker item, int point) {
                // Any label other than amText is taken as PM.
                if (item.getShowContent().equals(amText)) {
                    timeModel.setAm(true);
                } else {
                    timeModel.setAm(false);
                }
            }
        });
        this.hourPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker item, int point) {
                // Hours are stored as two digits, so "7" becomes "07" and "12" stays "12".
                if (item.getShowContent().length() == 2) {
                    timeModel.setHour(item.getShowContent());
                } else {
                    timeModel.setHour("0" + item.getShowContent());
                }
            }
        });
        this.minutePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker item, int point) {
                // Minute labels already have two digits from populatePickers, so no padding is
                // needed here.
                timeModel.setMinute(item.getShowContent());
            }
        });
        this.backButton.setOnClickListener(this.clickListener);
        this.doneButton.setOnClickListener(this.clickListener);
    }

    /**
     * Hour or minute strings that are not integers fall back to 0.
     */
    private void saveAlarm() {
        // Holds the Calendar AM_PM value, 0 for AM and 1 for PM.
        int am = 0; // Calendar.AM
        if (!timeModel.isAm()) {
            am = 1; // Calendar.PM
        }
        int hour = 0;
        if (StringUtils2.isInteger(timeModel.getHour())) {
            hour = Integer.parseInt(timeModel.getHour());
        }
        int minute = 0;
        if (StringUtils2.isInteger(timeModel.getMinute())) {
            minute = Integer.parseInt(timeModel.getMinute());
        }
        Calendar newTime = Calendar.getInstance();
        AppLogger.AppLog.error("MUZO-UI", "ALARM YEAR: " + newTime.get(Calendar.YEAR) + " MONTH: " + newTime.get(Calendar.MONTH));
        // Worked examples: PM with "7" gives 19:xx, PM with "12" gives 12:xx noon, and AM with
        // "12" gives 00:xx.
        newTime.set(Calendar.AM_PM, am);
        // Calendar.HOUR runs 0-11, so "12" on the picker maps to 0
        newTime.set(Calendar.HOUR, hour % 12);
        newTime.set(Calendar.MINUTE, minute);
        // Seconds, as well as year, month and day, keep the values from when the Calendar was
        // created, so only AM/PM, hour and minute come from the pickers.
        newTime.set(Calendar.SECOND, newTime.get(Calendar.SECOND));
        String formatted = DateFormatter.formatDate(newTime.getTime());

        AppLogger.AppLog.error("MUZO-UI", "ALARM date: " + formatted);

        DeviceItem device = WAApplication.instance.backupDevice;
        showLoadingView(SkinUtils.getString("alarm_Setting____"));
        // DateFormatter decides the text sent to the device, and the request goes to the
        // application's backup device.
        DeviceSettingAction.queryByValue(WAApplication.instance.backupDevice, formatted, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                dismissLoadingView();
                AppLogger.AppLog.error("MUZO-UI", "ALARM 修改失败！");
                WAApplication.instance.showToast(AlarmSettingTimeActivity.this, true, SkinUtils.getString("alarm_Set_fail"));
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null result goes through onFailure, so it dismisses the loading view and shows
                // the same failure toast.
                if ( data == null ) {
                    onFailure(new Exception("error"));
                    return;
                }
                // The loading view is dismissed before finish so it is not left showing on the
                // closing activity.
                dismissLoadingView();
                WAApplication.instance.showToast(AlarmSettingTimeActivity.this, true, SkinUtils.getString("alarm_Successfully_Set"));
                AlarmSettingTimeActivity.this.finish();
            }
        });
    }

    /**
     * Picker indexes are 0-based. For 3:07 PM: HOUR 3 selects index 2 ("3"), AM_PM 1 selects "PM"
     * and minute 7 selects index 7 ("07").
     */
    private void setCurrentTime() {
        Calendar calendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int am = calendar.get(Calendar.AM_PM);
        ampmPicker.setSelected(am);
        // Calendar.HOUR is 0 at twelve o'clock, which is the last picker entry
        hourPicker.setSelected(hour == 0 ? 11 : hour - 1);
        minutePicker.setSelected(minute);
    }

    /**
     * Replaces all three item lists and the time model on every call. Hours are unpadded "1" to
     * "12", minutes are "00" to "59", and the AM/PM list holds amText then pmText.
     */
    private void populatePickers() {
        this.ampmItems = new ArrayList<ItemPicker>();
        this.hourItems = new ArrayList<ItemPicker>();
        this.minuteItems = new ArrayList<ItemPicker>();
        this.timeModel = new TimeSettingModel();

        for (int i = 1; i <= 12; i++) {
            this.hourItems.add(new ItemPicker(String.valueOf(i)));
        }
        for (int i = 0; i < 60; i++) {

            if (i < 10 && i >= 0) {
                this.minuteItems.add(new ItemPicker("0" + i));
            } else {
                this.minuteItems.add(new ItemPicker("" + i));
            }
        }
        this.ampmItems.add(new ItemPicker(amText));
        this.ampmItems.add(new ItemPicker(pmText));
        this.ampmPicker.setData(this.ampmItems);
        this.hourPicker.setData(this.hourItems);
        this.minutePicker.setData(this.minuteItems);

        // Midpoints of sizes 2, 12 and 60 give indexes 1, 6 and 30; setCurrentTime then moves each
        // picker to the current time.
        this.ampmPicker.setSelected(this.ampmItems.size() / 2);
        this.hourPicker.setSelected(this.hourItems.size() / 2);
        this.minutePicker.setSelected(this.minuteItems.size() / 2);
        setCurrentTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_time);
        ViewUtils.applyStatusBarStyle(this);
        bindViews();
        bindListeners();
        populatePickers();
        refreshTheme();
    }

    private void refreshTheme() {
        applyTheme();
    }

    private void applyTheme() {
        if(headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        if(pickerLayout != null) {
            pickerLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        // Builds a two-color text tint for the header buttons; it is applied only when the tint
        // and both buttons exist.
        ColorStateList tint = SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor);
        if (tint != null && backButton != null && doneButton != null) {
            backButton.setTextColor(tint);
            doneButton.setTextColor(tint);
        }
    }

    /**
     * Must run before bindListeners and populatePickers, which use the pickers, buttons and label
     * texts found and set here.
     */
    public void bindViews() {
        resources = WAApplication.instance.getResources();
        this.amText = "AM";
        this.pmText = "PM";
        titleView = (TextView) findViewById(R.id.vtitle);
        this.ampmPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        this.hourPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview1);
        this.minutePicker = (PickerScrollView) findViewById(R.id.pickerscrlllview2);
        headerLayout = (RelativeLayout)findViewById(R.id.vheader);
        pickerLayout = (RelativeLayout)findViewById(R.id.picker_rel);
        this.ampmPicker.setVisibility(View.VISIBLE);
        // Every picker gets the same text size range, the font_20 dimension at most and font_14 at
        // least.
        this.ampmPicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        this.ampmPicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));
        this.hourPicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        this.hourPicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));
        this.minutePicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        this.minutePicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));

        backButton = ((Button) findViewById(R.id.vback));
        doneButton = ((Button) findViewById(R.id.vmore));
        titleView.setText(SkinUtils.getString("devicelist_Setting_Time"));
        backButton.setText(SkinUtils.getString("alarm_Cancel"));
        doneButton.setText(SkinUtils.getString("alarm_Done"));
        backButton.setBackground(null);
        doneButton.setBackground(null);
    	doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * The loading overlay shown while saving covers the picker layout.
     */
    @Override
    protected View getLoadingTarget() {
        return pickerLayout;
    }
}
