/*
 * Backs a swipeable list of device alarms. Each row shows the alarm's local time in 24- or 12-hour
 * form, a name taken from its play method and content, its repeat text and an enable toggle, and a
 * swipe reveals a delete button. Toggling goes through AlarmToggleListener and AlarmTimeCallback,
 * which end in setAlarmEnable, and deleting calls deleteAlarm. Both send a request to the device
 * service and show a loading view. When the callback returns, they post a redraw and hide the
 * loading view half a second later through the shared handler.
 */
package com.galsaza.view.alarm.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.views.view.swipelayout.SwipeAdapter;
import com.views.view.swipelayout.SwipeLayout;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.FragAlarmLists;
import com.galsaza.view.alarm.FragAlarmSetting;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.skin.SkinUtils;
import com.lib.app.AppContext;
import config.FeatureFlags;
import config.ThemeColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

public class AlarmListAdapter extends SwipeAdapter {

    /**
     * Rows shown by the list, in order; getCount and fillValues read it by position. setAlarms
     * replaces the reference without copying and getAlarms hands out this same list, so changes
     * made by callers show up at the next redraw.
     */
    List<AlarmInfo> alarms;
    private FragAlarmLists fragment;
    private Handler    handler;
    /**
     * Starts true. A change made by setUse24Hour only affects rows filled afterwards, for example
     * at the next notifyDataSetChanged.
     */
    private boolean    use24Hour;

    public AlarmListAdapter(FragAlarmLists fragment, Handler handler) {
        this.alarms = new ArrayList<>();
        this.use24Hour = true;
        this.fragment = fragment;
        this.handler = handler;
    }

    /**
     * Sets the enabled flag on a view and then, depth first, on every descendant, so a whole
     * subtree stops or starts taking input; a null view is ignored.
     */
    private void setEnabledRecursive(View view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Waits 500 ms before dismissing the loading view, so the redraw that refreshView posted just
     * before runs first. The fragment is checked when the task runs.
     */
    private void hideLoadingDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) fragment.dismissLoadingView();
            }
        }, 500);
    }

    /**
     * Asks the device to delete the alarm by its name. With no device service it returns at once,
     * before any loading view is shown, so there is nothing to hide. Either callback ends in
     * refreshView, which hides the loading view again.
     */
    private void deleteAlarm(final AlarmInfo alarmInfo) {
        DlnaServiceProvider service = AlarmSettingMainActivity.getDeviceService();
        if (service == null) return;

        if (fragment != null) {
            fragment.showLoadingView(SkinUtils.getString("alarm_Deleting____"));
        }

        service.makeDlnaDeleteQueue(alarmInfo.getName(), new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (fragment != null) {
                    WAApplication.instance.showToast(fragment.getActivity(), true,
                            SkinUtils.getString("alarm_Delete_fail"));
                }
                // The list is left as it was, so the redraw only closes open rows, and the loading
                // view is cleared.
                refreshView();
            }

            @Override
            public void onSuccess(Map map) {
                if (fragment != null) {
                    WAApplication.instance.showToast(fragment.getActivity(), true,
                            SkinUtils.getString("alarm_Delete_success"));
                }
                // The row is removed only after the device confirms. The match uses the alarm's
                // equals, so an alarm not in the list leaves it unchanged. The list that the
                // ListView shows changes on the handler's thread, before the redraw it posts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alarms.remove(alarmInfo);
                    }
                });

                refreshView();
                AlbumInfoManager.getInstance().refresh();
            }
        });
    }

    /**
     * Sends the alarm to the device with its enable flag changed. The flag is set on the shared
     * AlarmInfo before the request, so the row reads as changed at once. On failure the earlier
     * value saved in e is put back and the row is redrawn, so the toggle returns to the state the
     * device still holds. Called from AlarmTimeCallback after the device time lookup.
     */
    final void setAlarmEnable(final AlarmInfo alarmInfo, boolean enabled) {
        DlnaServiceProvider service = AlarmSettingMainActivity.getDeviceService();
        if (service == null) return;

        if (fragment != null) {
            fragment.showLoadingView(SkinUtils.getString("alarm_Successfully_Set"));
        }

        AlarmInfo.AlarmEnable newEnable = enabled ? AlarmInfo.AlarmEnable.Enable : AlarmInfo.AlarmEnable.Disable;
        final AlarmInfo.AlarmEnable e = alarmInfo.getEnable(); // Previous Alarm Enable
        alarmInfo.setEnable(newEnable);
        AppLogger.e("MUZO-UI","makeAlarmEnable: " + alarmInfo.toString());
        service.setDlnaAlarm(alarmInfo, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                String errMsg = SkinUtils.getString("alarm_Set_fail");

                if (fragment != null) {
                    WAApplication.instance.showToast(fragment.getActivity(),
                            true, errMsg);
                }
                // Restores the flag captured before the request; without this the row would show a
                // state the device rejected.
                alarmInfo.setEnable(e);

                refreshView();
            }

            @Override
            public void onSuccess(Map map) {
                refreshView();
            }
        });
    }

    /**
     * Posts the redraw and the closing of any swiped-open rows to the handler's thread, then
     * schedules the loading view to hide. With no handler nothing is posted and the loading view
     * stays shown.
     */
    private void refreshView() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                closeAllItems();
            }
        });
        hideLoadingDelayed();
    }

    /**
     * Binds one row. The alarm's stored UTC time is turned into local time, parsed as yyyy-MM-dd
     * HH:mm:ss and formatted. If that time is null or can't be parsed, the time text stays empty
     * and hour and minute stay 0.
     */
    @Override
    public void fillValues(int position, View convertView) {
        TextView time = (TextView) convertView.findViewById(R.id.valarm_time);
        TextView name = (TextView) convertView.findViewById(R.id.valarm_name);
        TextView trigger = (TextView) convertView.findViewById(R.id.valarm_trigger);
        ToggleButton enable = (ToggleButton) convertView.findViewById(R.id.valarm_enable);
        Button delete = (Button) convertView.findViewById(R.id.valarm_delete);
        delete.setText(SkinUtils.getString("alarm_Delete"));

        SwipeLayout swipe = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));
        final AlarmInfo alarm = alarms.get(position);

        int hour = 0;
        int minute = 0;
        String ampm = "";
        String sendTime = "";

        String localTime = AlarmInfo.utc2Local(alarm.getUTCTime().trim());
        if (localTime != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(localTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                minute = calendar.get(Calendar.MINUTE);
                // Pads to two characters with spaces, then turns the spaces into zeros: minute 5
                // becomes " 5" and then "05".
                String tmpMin = String.format("%2s", minute);
                tmpMin = tmpMin.replace(" ", "0");

                if (!use24Hour) {
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    ampm = SkinUtils.getString("alarm_AM");
                    // Maps 0..23 to 12-hour form: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12 PM and
                    // 13 gives 1 PM, which shows as "01:00 PM" when the minute is 0.
                    if (hour < 12) {
                        if (hour == 0) hour = 12;
                    } else {
                        ampm = SkinUtils.getString("alarm_PM");
                        if (hour != 12) hour -= 12;
                        else hour = 12;
                    }
                    String tmpHour = String.format("%2s", hour);
                    tmpHour = tmpHour.replace(" ", "0");
                    sendTime = tmpHour + ":" + tmpMin + " " + ampm;
                } else {
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    String tmpHour = String.format("%2s", hour);
                    tmpHour = tmpHour.replace(" ", "0");
                    sendTime = tmpHour + ":" + tmpMin;
                }
            } catch (Exception e) {
                // Leave the time text empty if the alarm time can't be parsed
            }
        }

        time.setText(sendTime);

        // If the Alarm is play preset
        if (AlarmInfo.AlarmMethod.PlayKeyMap == alarm.getMethod()) {
            // Preset alarms show a localized label and the stored content, joined by a colon.
            name.setText(SkinUtils.getString("alarm_Preset_Content") + ":" + alarm.getContext());

            // If the Alarm plays from the aux input
        } else if (AlarmInfo.AlarmMethod.Auxin == alarm.getMethod()) {
            String auxIn = SkinUtils.getString("Aux in");
            // Chooses the line-in label over the aux-in label according to the project in the
            // app's backup device status.
            boolean isLineIn = DeviceProperty.isWiiMNotMiniDevice(
                    WAApplication.instance.backupDevice.devStatus.project);
            name.setText(isLineIn ? SkinUtils.getString("Line in") : auxIn);

            // Otherwise show the alarm's content
        } else {
            String content = alarm.getContext();
            if (TextUtils.isEmpty(content)) {
                name.setText("");
            } else {
                // Keeps only the text before the first "_#~", so "Song_#~abc" shows as "Song".
                if (content.contains("_#~")) {
                    int index = content.indexOf("_#~");
                    content = content.substring(0, index);
                }

                // Set the content to not include any clock_* prefixes
                String pattern = "clock_\\d[_]?";
                // Removes every "clock_" followed by one digit and an optional underscore, so
                // "clock_1_Wake" becomes "Wake".
                name.setText(content.replaceAll(pattern, ""));
            }
        }

        // The repeat text comes from the setting screen's describeRepeat, given a bean that holds
        // only this alarm's days value.
        AlarmSettingBean tempBean = new AlarmSettingBean();
        tempBean.setDaysSpecial(alarm.getDaysSpecial());
        String strRepeats = FragAlarmSetting.describeRepeat(tempBean);
        trigger.setText(strRepeats);

        // Reflects the current flag, which setAlarmEnable may already have changed before the
        // device replied.
        enable.setChecked(alarm.getEnable() == AlarmInfo.AlarmEnable.Enable);
        if (FeatureFlags.highlightAlarmTime)
            time.setTextColor(ThemeColors.sectionColor);
        else
            time.setTextColor(ThemeColors.emphasisTextColor);

        trigger.setTextColor(ThemeColors.captionColor);
        name.setTextColor(ThemeColors.captionColor);

        // Convert the displayed 12-hour time back to a 24-hour value
        int hourOfDay = hour;
        // Undoes the 12-hour mapping so the toggle listener gets the hour of day: 1 PM gives 13,
        // 12 AM gives 0 and 12 PM stays 12. When parsing failed, ampm is empty and the hour stays
        // 0.
        if (!use24Hour) {
            boolean isPm = ampm.equals(SkinUtils.getString("alarm_PM"));
            if (isPm && hour != 12) {
                hourOfDay += 12;
            } else if (!isPm && hour == 12) {
                hourOfDay = 0;
            }
        }

        final int h = hourOfDay, m = minute;
        // A new listener is set on each bind, replacing the one left by the row this view showed
        // before.
        enable.setOnClickListener(new AlarmToggleListener(this, enable, h, m, alarm));

        // Enable or disable the item's children as the swipe layout closes or opens
        if (swipe.getTag(R.id.valarm_enable) == null) {
            // Marks the recycled layout so the swipe listener below is added only once per view,
            // not on every bind.
            swipe.setTag(R.id.valarm_enable, Boolean.TRUE);
            swipe.addSwipeListener(new com.views.view.swipelayout.SwipeListenerAdapter() {
                private void setChildrenEnabled(SwipeLayout swipeLayout, boolean enabled) {
                    // Works on the layout's child at index 1, keeping it enabled only while the
                    // row is closed, so it takes no taps while the row is swiped open.
                    setEnabledRecursive(swipeLayout.getChildAt(1), enabled);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    super.onClose(layout);
                    setChildrenEnabled(layout, true);
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    super.onOpen(layout);
                    setChildrenEnabled(layout, false);
                }
            });
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this row's alarm object, so deletion targets that alarm even if
                // positions shift later.
                deleteAlarm(alarm);
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.context);
        // Inflated with the application context and no parent, so the list does not supply layout
        // params for the root.
        return inflater.inflate(R.layout.item_allalarms_swipelayout, null);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows are removed.
        return position;
    }

    /**
     * Returns the list of alarms in this AlarmListAdapter
     */
    public List<AlarmInfo> getAlarms() {
        return alarms;
    }

    /**
     * Set this AlarmListAdapter to use 24 hour time or not
     *
     * @param is24HourTime to set AlarmListAdapter to use 24 hour time
     */
    public void setUse24Hour(boolean is24HourTime) {
        use24Hour = is24HourTime;
    }

    /**
     * Set the list of alarms for this AlarmListAdapter
     *
     * @param pAlarms the new list of alarms
     */
    public void setAlarms(List<AlarmInfo> pAlarms) {
        // Stores the caller's list itself and redraws on the calling thread.
        alarms = pAlarms;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the alarm; the alarm itself is reached through getAlarms.
        return position;
    }
}
