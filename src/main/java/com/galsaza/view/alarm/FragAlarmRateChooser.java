/*
 * Edits which weekdays an alarm repeats on, or marks it as one-time, and writes the result back to
 * the alarm held by AlarmSettingMainActivity. Rows come from the skin's week-name array, and
 * rateSettings holds the day bits and the once flag; row 0 maps to day index 6 and rows 1 to 6 map
 * to indices 0 to 5. Tapping a row toggles its day and updates the Once mark, and tapping the once
 * row clears all days. Back, Done and leaving the page each copy the rate value into the
 * activity's alarm, save it and pop the page. initView reads rateSettings when it builds the rows,
 * so applySettings has to be called before the view is created for the rows to reflect the loaded
 * value.
 */
package com.galsaza.view.alarm;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.adapter.AlarmRateAdapter;
import com.galsaza.view.alarm.bean.AlarmRateItem;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class FragAlarmRateChooser extends FragTabAlarmBase {

    private RelativeLayout headerView;

    private ListView rateListView;
    AlarmRateAdapter rateAdapter;
    /**
     * One item per week name, in array order, appended in initView.
     */
    private List<AlarmRateItem> rateItems = new ArrayList<AlarmRateItem>();

    private Button backButton;
    private Button doneButton = null;

    private ImageView onceCheck;
    private RelativeLayout firstRateRow;

    TextView titleView;
    /**
     * Holds skin string keys, which initView resolves through SkinUtils.getString.
     */
    private String[] weekNames = null;

    /**
     * Holds the day bits and the once flag; it stays a fresh bean until applySettings copies a
     * rate value into it.
     */
    AlarmSettingBean rateSettings = new AlarmSettingBean();

    LinearLayout lineContainer;
    TextView onceLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_alarm_rate;
    }

    @Override
    public void initView() {

        rateListView = (ListView) contentView.findViewById(R.id.frg_rate_listview);
        firstRateRow = contentView.findViewById(R.id.relative_rate_0);

        onceCheck = (ImageView) contentView.findViewById(R.id.alarm_rate_once);

        backButton = (Button) contentView.findViewById(R.id.vback);
        doneButton = (Button) contentView.findViewById(R.id.vmore);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);

        weekNames = SkinUtils.getStringArray("alarm_Rate_Weeks");
        String name = SkinUtils.getString("alarm_Rate");
        titleView.setText(name);
        // Done stays hidden; back runs the same save.
        doneButton.setVisibility(View.INVISIBLE);
        doneButton.setText(SkinUtils.getString("alarm_Done"));

        initPageView(contentView);
        doneButton.setBackground(null);

        for (int i = 0; i < weekNames.length; i++) {
            AlarmRateItem rate = new AlarmRateItem();
            String name2 = SkinUtils.getString(weekNames[i]);
            rate.label = name2;
            rateItems.add(rate);
        }

        rateAdapter = new AlarmRateAdapter(getActivity());
        rateListView.setAdapter(rateAdapter);

        rateAdapter.setItems(rateItems);

        // In once mode no day row is marked, and the check mark shows instead.
        if (rateSettings.isOnceEnabled()) {
            onceCheck.setVisibility(View.VISIBLE);
        }
        else {
            onceCheck.setVisibility(View.GONE);
            // the list starts with the day stored at index 6, followed by days 0 to 5
            for (int i = 0; i < weekNames.length; i++) {
                // For example, day index 2 marks row 3, and day index 6 marks row 0.
                if (i < 6) {
                    if (rateSettings.isDaySelected(i)) {
                        rateItems.get(i + 1).selected = 1;
                    }
                }
                else {
                    if (rateSettings.isDaySelected(i)) {
                        rateItems.get(0).selected = 1;
                    }
                }
            }
        }

        rateAdapter.notifyDataSetChanged();

        headerView = contentView.findViewById(R.id.vheader);
        lineContainer = contentView.findViewById(R.id.line_container);
        onceLabel = contentView.findViewById(R.id.tv_once);
        onceLabel.setText(SkinUtils.getString("alarm_Once"));
        onceLabel.setTextColor(ThemeColors.emphasisTextColor);
    }

    @Override
    public void bindSlots() {
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {

                AlarmRateItem item = rateItems.get(pos);

                // For example, pos 3 toggles day index 2.
                if (pos != 0) {
                    if (item.selected == 0) {
                        item.selected = 1;
                        rateSettings.selectDay(pos - 1);
                    }
                    else {
                        item.selected = 0;
                        rateSettings.clearDay(pos - 1);
                    }
                }
                else {
                    // row 0 holds the day stored at index 6
                    if (item.selected == 0) {
                        item.selected = 1;
                        rateSettings.selectDay(6);
                    }
                    else {
                        item.selected = 0;
                        rateSettings.clearDay(6);
                    }
                }

                rateAdapter.notifyDataSetChanged();

                // check if any day is selected
                if (rateSettings.hasAnyDaySelected()) {
                    // Any selected day turns once off and no selected day turns it on, so after
                    // each tap the alarm is either one-time or has at least one day.
                    onceCheck.setVisibility(View.GONE);
                    rateSettings.setOnceEnabled(false);
                }
                else {
                    onceCheck.setVisibility(View.VISIBLE);
                    rateSettings.setOnceEnabled(true);
                }

            }
        });

        firstRateRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Acts only when some day is selected; tapping the once row while already in once
                // mode changes nothing.
                if (rateSettings.hasAnyDaySelected()) {
                    onceCheck.setVisibility(View.VISIBLE);

                    // Row i clears day index i; with seven rows this covers indices 0 to 6, so
                    // every day bit is cleared even though rows and indices are offset.
                    for (int i = 0; i < rateItems.size(); i++) {
                        rateItems.get(i).selected = 0;
                        rateSettings.clearDay(i);
                    }
                    rateSettings.setOnceEnabled(true);

                    rateAdapter.notifyDataSetChanged();
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveSettingsAndExit();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveSettingsAndExit();
            }
        });
    }

    /**
     * Copies only the rate value; all other fields of the activity's alarm are saved as they were.
     * The cast requires AlarmSettingMainActivity as host.
     */
    private void saveSettingsAndExit() {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        AlarmSettingBean alarm = activity.getAlarmModel();
        alarm.setRateValue(rateSettings.getRateValue());

        AlbumInfoManager.getInstance().saveAlarmSetting(alarm);

        FragmentUtils.popTop(activity);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.adaptStatusBar(contentView, true);
        updateTheme();
    }

    private void updateTheme() {

        Drawable cd = WAApplication.instance.getResources().getDrawable(R.drawable.global_choice_an);
        cd = SkinUtils.applySkinDrawable(cd);

        int accent = ThemeColors.accentColor;
        // The same accent colour is given for both states, so the check looks the same when
        // pressed.
        Drawable checkDrawable = SkinUtils.applyDrawableTint(cd, SkinUtils.createColorStateList(accent, accent));

        // Leaves the default image in place if skinning or tinting yields no drawable.
        if (onceCheck != null && checkDrawable != null) {
            onceCheck.setImageDrawable(checkDrawable);
        }

        // With the themed background this replaces the emphasis colour set in initView.
        if (FeatureFlags.useThemedBackground) {
            if (onceLabel != null) {
                onceLabel.setTextColor(ThemeColors.sectionColor);
            }
        }

    }

    @Override
    public void onLeavePage() {
        super.onLeavePage();

        // Leaving the page by any route saves the rate too, not only the back and Done buttons.
        saveSettingsAndExit();
    }

    /**
     * Copies only the rate value, which includes the day bits that initView reads.
     */
    public void applySettings(AlarmSettingBean alarm) {
        this.rateSettings.setRateValue(alarm.getRateValue());
    }
}
