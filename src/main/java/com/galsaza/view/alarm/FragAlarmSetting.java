/*
 * Lets the user create or edit an alarm on the current playback device. It covers time, repeat
 * days, volume, play duration and a music source, and sends the result over DLNA. initView looks
 * up widgets and labels, initUtils fills the three time pickers, and bindAlarmData copies the
 * stored AlarmInfo from the host AlarmSettingMainActivity into them. Pressing done reads the
 * picker time, asks the device for its current date and time, and then runs prepareAlarmSource.
 * That method turns the chosen AlarmContextItem into a context string and, for many source types,
 * a play-queue XML, all kept in fields. sendAlarm reads those fields and either backs the queue up
 * first (fetchThenSave) or calls saveAlarm directly, which builds the AlarmInfo and calls
 * setDlnaAlarm. The fragment also observes AlbumInfoManager for source and repeat changes, and
 * polls for UPnP devices from onCreate until onDestroy.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zentalia.tidal.TidalManager;
import com.common.util.KeyboardUtils2;
import com.zentalia.linkplayradio.bean.ZentaliaRadioPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.MyScrollView;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.galsaza.view.alarm.bean.ItemPicker;
import com.galsaza.view.alarm.bean.TimeSettingModel;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * Is the single click handler for the done button, the music, rate, duration and delete rows, and
 * observes AlbumInfoManager through update. Three fields steer almost every method:
 * twentyFourHour, editMode and alarmSlot. All three are set through setters and are read while
 * views are bound, so they must be set before the view is built.
 */
public class FragAlarmSetting extends FragTabAlarmBase implements View.OnClickListener, Observer
{
    /**
     * Section labels are looked up by id in initView and may be null in a layout that lacks them,
     * which is why every use checks for null; line3 is also checked, while line1 and line2 are
     * used without a check.
     */
    TextView musicLabel;
    TextView rateLabel;
    TextView volumeLabel;
    TextView durationLabel;
    View line1;
    View line2;
    View line3;

    private Button cancelButton;
    private RelativeLayout headerLayout;
    private TextView titleText;
    private Button doneButton;

    private LinearLayout midLayout;
    private RelativeLayout musicRow;
    private RelativeLayout rateRow;
    private RelativeLayout durationRow;
    private RelativeLayout deleteRow;
    private RelativeLayout pickerLayout;
    private RelativeLayout pickerRelative;
    private RelativeLayout repeatContainer;
    private RelativeLayout repeatRow;

    private MyScrollView scrollView;
    private RelativeLayout pickerGroup;

    private CheckBox sundayBox;
    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;

    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private Switch enableSwitch;
    private ImageView deviceImage;
    private TextView musicText;
    private TextView sourceText;
    private TextView durationText;
    private SeekBar volumeSeek;
    private TextView volumePercentText;
    private TextView deleteText;

    private PickerScrollView ampmPicker;
    private PickerScrollView hourPicker;
    private PickerScrollView minutePicker;


    /**
     * Hold the current picker texts. The pickers' select listeners in bindSlots assign them, and
     * applyHour, applyMinute and selectAmPm assign them when a stored time is loaded. collectTime
     * parses them, so each must be set before done is pressed.
     */
    private ItemPicker selectedAmPm;
    private ItemPicker selectedHour;
    private ItemPicker selectedMinute;

    /**
     * Receives hour and minute as strings from collectTime and converts them, together with
     * sendTime, to the UTC string sent with the alarm.
     */
    private TimeSettingModel timeHelper;

    private List<ItemPicker> amPmItems;
    private List<ItemPicker> hourItems;
    private List<ItemPicker> minuteItems;


    /**
     * Chooses which stored alarm and context are used: 1 reads the activity's source info and
     * source context, 2 reads its preset info and preset context, and any other value uses the
     * main alarm info and the selected context only.
     */
    private int alarmSlot;
    /**
     * In edit mode the title reads edit, the delete row is shown, short contexts trigger a
     * preset-name lookup, and saving without a newly chosen item reuses the stored context instead
     * of failing.
     */
    private boolean editMode;
    /**
     * When set, an item that has no type is saved as a line-in alarm; see the source == null
     * branch of prepareAlarmSource.
     */
    private boolean auxAllowed;
    /**
     * Play time in seconds, 2700 by default. bindAlarmData overwrites it from the activity's
     * duration value, and the duration chooser overwrites it as well. saveAlarm sends it unless
     * noLimit is set.
     */
    private int durationSeconds;
    /**
     * Set only when the duration chooser reports -1; saveAlarm then sends a play time of "0"
     * whatever durationSeconds holds.
     */
    private boolean noLimit;

    /**
     * Handler bound to the thread that constructs the fragment. Callbacks use it to post their
     * view updates, and loadKeyMappings clears its queue before posting.
     */
    Handler uiHandler2 = new Handler();
    /**
     * Localized AM and PM texts loaded in initView. buildAmPmList copies them into the picker, and
     * collectTime compares the selected text with amText, so initView has to run before initUtils.
     */
    private String amText = null;
    private String pmText = null;
    /**
     * Queue XML built by prepareAlarmSource. When it is null, sendAlarm saves the alarm directly;
     * otherwise the queue is first backed up on the device.
     */
    String playQueueXml = null;
    /**
     * The alarm title from the activity; saveAlarm sends it as the AlarmInfo name and it starts
     * every composed context string.
     */
    String contextPrefix = null;
    /**
     * Context string stored in the alarm. Depending on the source it is title plus item name, an
     * item name, a preset index or empty for line-in.
     */
    String contextValue = null;
    /**
     * Message toasted by any failing save step; prepareAlarmSource resets it to the set-failed
     * string each time.
     */
    String failMessage;

    /**
     * Snapshot of contextValue taken before source branches may overwrite it; several branches use
     * it as the queue or list name.
     */
    String fullName = null;
    /**
     * Stored context with its "clock_" and digit prefix removed; it keys WAApplication.settingsMap
     * and is also published as WAApplication.lastSessionId.
     */
    private String queueName;
    /**
     * The device's date and its time separated by one space, filled in onClick once the device
     * property arrives and passed to toUtcTime in saveAlarm.
     */
    private String sendTime = "";
    /**
     * Makes saveAlarm send the Auxin method with a line-in device source; prepareAlarmSource
     * clears it at the start of every attempt.
     */
    boolean auxInput = false;
    /**
     * Only its length is used, as the loop bound in syncRepeatChecks.
     */
    private String[] weekNames = null;
    /**
     * Decides between the 24-entry and 12-entry hour lists, whether the AM/PM picker is shown and
     * how hours are converted, so it must be set before initView and initUtils.
     */
    private boolean twentyFourHour = false;
    /**
     * Holds the two device-search subscriptions; startPolling clears it before adding, and
     * onDestroy disposes it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public FragAlarmSetting() {
        durationSeconds = 2700;   // default 45 minutes
        editMode = false;         // default false
    }

    /**
     * The muzo2 layout is used only when both isMuzoTheme and inlineRepeatDays are on; any other
     * combination uses the new layout.
     */
    @Override
    protected int getLayoutId() {
        return (!FeatureFlags.isMuzoTheme || !FeatureFlags.inlineRepeatDays)
                ? R.layout.frag_alarm_picker_layout_new
                : R.layout.frag_alarm_picker_layout_muzo2;
    }

    /**
     * Each picker starts on its middle entry (size / 2): index 1 of AM/PM (PM), hour index 6 ("7")
     * in 12-hour mode or 12 ("12") in 24-hour mode, and minute index 30 ("30"). bindAlarmData then
     * moves the pickers to the stored alarm time when one can be parsed.
     */
    @Override
    public void initUtils() {
        ViewUtils.adjustForStatusBar(this.contentView, true);
        this.amPmItems = buildAmPmList();
        this.hourItems = buildHourList();
        this.minuteItems = buildMinuteList();
        this.timeHelper = new TimeSettingModel();
        this.ampmPicker.setData(this.amPmItems);
        this.hourPicker.setData(this.hourItems);
        this.minutePicker.setData(this.minuteItems);
        this.ampmPicker.setSelected(this.amPmItems.size() / 2);
        this.hourPicker.setSelected(this.hourItems.size() / 2);
        this.minutePicker.setSelected(this.minuteItems.size() / 2);

        bindAlarmData();
        updateTheme();
    }

    /**
     * Order matters: selectAmPm treats index 0 as AM and any other index as PM.
     */
    private List<ItemPicker> buildAmPmList() {
        List<ItemPicker> list = new ArrayList<>();
        list.add(new ItemPicker(amText));
        list.add(new ItemPicker(pmText));
        return list;
    }

    /**
     * Converts a 0–23 hour to the text shown in 12-hour mode: 0 gives "12", 9 gives "9", 12 gives
     * "12" and 13 gives "1". The AM/PM half is chosen separately by applyHour.
     */
    private ItemPicker make12HourItem(int hourOfDay) {
        String text;
        if (hourOfDay >= 12) {
            if (hourOfDay == 12) {
                text = "12";
            } else {
                text = hourOfDay - 12 + "";
            }
        } else if (hourOfDay == 0) {
            text = "12";
        } else {
            text = hourOfDay + "";
        }

        return new ItemPicker(text);
    }

    /**
     * In 24-hour mode the texts are "00" to "23", with %2s padding and spaces replaced by zeros,
     * so hour h sits at index h. In 12-hour mode the texts are "1" to "12" without padding, so
     * text n sits at index n - 1. hourToIndex depends on both layouts.
     */
    private List<ItemPicker> buildHourList() {
        List<ItemPicker> list = new ArrayList<>();


        if (this.twentyFourHour) {
            for (int day = 0; day < 24; day++) {
                int hour = Integer.valueOf(day);
                String text = String.format("%2s", hour).replace(" ", "0");
                ItemPicker temp = new ItemPicker(text);
                list.add(temp);
            }
        } else {
            for (int day = 1; day <= 12; day++) {
                list.add(new ItemPicker(day + ""));
            }
        }

        return list;
    }

    /**
     * Produces "00" to "59", so each minute's index equals its numeric value, which applyMinute
     * relies on when it selects by value.
     */
    private List<ItemPicker> buildMinuteList() {
        List<ItemPicker> list = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            if (minute < 10 && minute >= 0) {
                list.add(new ItemPicker("0" + minute));
            } else {
                list.add(new ItemPicker("" + minute));
            }
        }
        return list;
    }

    /**
     * Used in edit mode when the stored context is a preset number. It fetches the device's key
     * list, trims it to the device's preset count, and shows the name of the entry that the
     * context points to.
     */
    private void loadKeyMappings(AlarmInfo info) {
        showLoadingView();

        PlayQueueHelper.fetchParsedQueue(
                WAApplication.instance.backupDevice,
                new PlayQueueHelper.ListCallback() {
                    @Override
                    public void onSuccess(final List<org.teleal.cling.c.a.a.v.KeyMappingItem> keyList) {
                        dismissLoadingView();

                        // A null handler means there is nowhere to post the update, so the result
                        // is dropped.
                        Handler handler = uiHandler2;
                        if (handler == null) {
                            return;
                        }

                        // Clears pending posts so only the newest result changes the text.
                        uiHandler2.removeCallbacksAndMessages(null);
                        uiHandler2.post(new Runnable() {
                            @Override
                            public void run() {
                                int keyLimit = FeatureFlags.maxPresetCount;

                                int realKeyCount = WAApplication.instance.backupDevice.devStatus.preset_key;

                                // Caps the device-reported key count at
                                // FeatureFlags.maxPresetCount; a device reporting 10 with a limit
                                // of 6 yields a list fitted to 6 entries.
                                if (realKeyCount > keyLimit) {
                                    realKeyCount = keyLimit;
                                }

                                List<org.teleal.cling.c.a.a.v.KeyMappingItem> adjustedKeys = PresetKeyDialog.fitPresetList(keyList, realKeyCount);

                                try {
                                    // The context holds a one-based preset number: "3" selects
                                    // index 2 and "0" would give -1, which is clamped to 0. A
                                    // non-numeric context or an index past the list end throws and
                                    // is swallowed, leaving the current text.
                                    int selectedIndex = Integer.parseInt(info.getContext()) - 1;

                                    if (selectedIndex < 0) {
                                        selectedIndex = 0;
                                    }

                                    org.teleal.cling.c.a.a.v.KeyMappingItem selectedKey = adjustedKeys.get(selectedIndex);

                                    String label = PresetKeyDialog.toDisplayName(selectedKey.name);

                                    musicText.setText(trimContext(label));

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

                    // A failed fetch only hides the loading view and drops pending posts;
                    // musicText keeps its previous text.
                    @Override
                    public void onError(Throwable error) {
                        dismissLoadingView();
                        uiHandler2.removeCallbacksAndMessages(null);
                    }
                }
        );
    }


    /**
     * Builds the repeat summary shown in sourceText. Once and everyday use their own strings.
     * Otherwise, each selected day index i below 6 appends the name at i + 1 and index 6 appends
     * the name at 0. The entries of alarm_Rate_Weeks are themselves string keys resolved through
     * SkinUtils.getString. For example, days 1 and 6 give name[2] + " " + name[0].
     */
    public static String describeRepeat(AlarmSettingBean model) {
        StringBuffer builder = new StringBuffer();

        if (model.isOnce())
        {
            builder.append(SkinUtils.getString("alarm_Once"));
        }
        else if (model.isEveryday())
        {
            builder.append(SkinUtils.getString("alarm_Everyday"));
        }
        else
        {
            String[] dayNames = SkinUtils.getStringArray("alarm_Rate_Weeks");

            for (int i = 0; i < dayNames.length; i++)
            {
                if (model.isDaySelected(i))
                {
                    if (i < 6)
                    {
                        builder.append(SkinUtils.getString(dayNames[i + 1]) + " ");
                    }
                    else
                    {
                        builder.append(SkinUtils.getString(dayNames[0]) + " ");
                    }
                }

            }

            // Removes the single space left after the last appended name.
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Maps a 0–23 hour to its picker index. In 24-hour mode the index is the hour itself. In
     * 12-hour mode 0 and 12 both map to 11 ("12"), 13 maps to 0 ("1"), 23 maps to 10 ("11") and 9
     * maps to 8 ("9").
     */
    private int hourToIndex(int hour) {
        if (this.twentyFourHour) {
            return hour;
        }

        if (hour >= 12) {
            if (hour == 12) {
                return 11;
            }

            return hour - 12 - 1;
        }

        if (hour == 0) {
            return 11;
        }

        return hour - 1;
    }

    /**
     * The fallback is the device's current DLNA volume, or 0 with no device. The stored volume
     * goes through String.valueOf and parseInt, so any value whose text is not an integer falls
     * back instead of failing.
     */
    private int readVolume(AlarmInfo info)
    {
        DeviceItem device = WAApplication.instance.backupDevice;
        int defaultVolume = device != null ? device.devInfoExt.getDlnaCurrentVolume() : 0;

        try
        {
            return Integer.parseInt(String.valueOf(info.getVolume()));
        }
        catch (Exception ignored)
        {
            return defaultVolume;
        }
    }

    /**
     * Copies the stored alarm into the page. Repeat text, volume, duration, music name, queue name
     * and time are filled inside one try block whose failure toasts alarm_Fail. After the block
     * come the edit-mode preset lookup, the inline repeat boxes and the line-in case.
     */
    private void bindAlarmData() {

        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        AlarmInfo info = activity.getAlarmInfo();

        // alarmSlot 1 and 2 replace the main alarm info with the activity's source or preset info.
        if (this.alarmSlot == 1) {
            info = activity.getSourceInfo();
        } else if (this.alarmSlot == 2) {
            info = activity.getPresetInfo();
        }

        try
        {
            this.sourceText.setText(describeRepeat(activity.getAlarmModel()));

            int progress = readVolume(info);

            this.volumePercentText.setText(progress + "%");
            this.volumeSeek.setProgress(progress);

            // A non-empty duration string from the activity overrides the default; a non-numeric
            // one is logged and the previous value stays.
            if (!TextUtils.isEmpty(activity.getDurationValue())) {
                try {
                    this.durationSeconds = Integer.parseInt(activity.getDurationValue());
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
            }

            if (this.durationText != null) {
                // A value of 0 or less is shown as no limit rather than formatted.
                if (this.durationSeconds > 0)
                    this.durationText.setText(formatDuration(this.durationSeconds));
                else {
                    this.durationText.setText(SkinUtils.getString("alarm_No_limit"));
                }

            }

            // The regex strips "clock_", one digit and an optional underscore before trimContext
            // cuts at "_#~": "clock_1_Morning_#~x" displays as "Morning". queueName uses
            // "clock_\\d" only, so the same context gives "_Morning_#~x".
            this.musicText.setText(this.trimContext(info.getContext().replaceAll("clock_\\d[_]?", "")));
            this.queueName = info.getContext().replaceAll("clock_\\d", "");
            WAApplication.lastSessionId = this.queueName;
            AppLogger.AppLog.e("MUZO-UI", "current queueName= " + this.queueName);

            // Runs in the background and is not awaited. On success the queue context is cached in
            // WAApplication.settingsMap under queueName; on failure it is only logged.
            PlayQueueHelper.fetchQueueContext(
                    WAApplication.instance.backupDevice,
                    this.queueName,
                    new PlayQueueHelper.QueueStringCallback() {
                        @Override
                        public void onSuccess(String queueContext) {
                            WAApplication.settingsMap.put(queueName, queueContext);
                            AppLogger.AppLog.e("MUZO-UI", "save queueName   queueContext = " + queueName + "    ");
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            AppLogger.AppLog.e("MUZO-UI", "queueName_queueContext browseQueue   onFailed  " + error.getMessage());
                        }
                    }
            );


            // Expects a local time whose second space-separated token is "HH:MM". For a second
            // token "07:45", applyHour gets "07" and applyMinute gets "45". A value without a
            // space or colon leaves the pickers where initUtils put them.
            String locTime = info.getLocalTime();
            AppLogger.AppLog.e("MUZO-UI", "ALARM locTime: " + locTime);
            String SPACE = String.valueOf(' ');

            if (locTime != null && locTime.contains(SPACE) && locTime.contains(":")) {
                String timePart = locTime.split(SPACE)[1];
                String hour = timePart.split(":")[0];
                applyHour(hour);

                String minute = timePart.split(":")[1];
                applyMinute(minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WAApplication.instance.showToast(null, true, SkinUtils.getString("alarm_Fail"));
        }

        // A stored context of one or two characters is taken to be a preset number, matching the
        // PresetSongs branch of prepareAlarmSource, which stores the preset index as the context.
        if(this.editMode && info.getContext() != null  && info.getContext().length() <= 2){
            loadKeyMappings(info);
        }

        // With inline repeat days the checkboxes and switch are set from the activity's repeat
        // bean; otherwise only sourceText shows the summary.
        if(FeatureFlags.inlineRepeatDays){

            syncRepeatChecks();
        }

        // Line-in alarms have no play duration, so the duration row is hidden. The label reads
        // "Line in" instead of "Aux in" for projects matched by isWiiMNotMiniDevice.
        if (info.getMethod() == AlarmInfo.AlarmMethod.Auxin) {
            this.durationRow.setVisibility(View.GONE);
            String lineInText = SkinUtils.getString("Aux in");

            if(DeviceProperty.isWiiMNotMiniDevice(WAApplication.instance.backupDevice.devStatus.project)) {
                lineInText = SkinUtils.getString("Line in");
            }
            this.musicText.setText(lineInText);
        } else {
            this.durationRow.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEditMode() {
        return editMode;
    }

    /**
     * Deletes the alarm's queue by the activity's alarm title. Without a device service nothing
     * happens, and an empty title returns before the request is sent. On success it toasts,
     * notifies observers, resets the activity and pops this page; on failure it toasts and hides
     * the loading view.
     */
    private void deleteAlarm() {
        DlnaServiceProvider provider = AlarmSettingMainActivity.getDeviceService();
        if (provider != null) {

            showLoadingView(SkinUtils.getString("alarm_Deleting____"));
            FragmentActivity activity = getActivity();

            String contextValue = "";

            if (activity instanceof AlarmSettingMainActivity) {
                contextValue = ((AlarmSettingMainActivity) activity).getAlarmTitle();
            }

            if (TextUtils.isEmpty(contextValue)) {
                return;
            }

            provider.makeDlnaDeleteQueue(contextValue, new ServiceCallback() {
                @Override
                public void onFailure(Throwable cause) {
                    String message = SkinUtils.getString("alarm_Delete_fail");
                    WAApplication.instance.showToast(getActivity(), true, message);
                    dismissLoadingView();
                }

                @Override
                public void onSuccess(Map map) {
                    String message = SkinUtils.getString("alarm_Delete_success");
                    WAApplication.instance.showToast(getActivity(), true, message);

                    AlbumInfoManager.getInstance().notifyAlarmChanged();

                    AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();

                    activity.reset();
                    FragmentUtils.popTop(activity);
                }
            });
        }
    }

    /**
     * Shared by the cancel button and onLeavePage: the activity's pending choices are reset before
     * the top fragment is popped.
     */
    private void closeAlarmPage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AlarmSettingMainActivity) {
            ((AlarmSettingMainActivity) activity).reset();
        }

        FragmentUtils.popTop(activity);
    }

    /**
     * Sends the queue XML to the device first and writes the alarm only after that backup
     * succeeds, always as a play-queue alarm (keyMap false). If the backup fails, the user sees
     * failMessage and no alarm is written.
     */
    private void fetchThenSave(final DlnaServiceProvider provider, final String playQueueXml, final String name, final String context, final String failMessage) {
        provider.makeDlnaBackUpQueue(playQueueXml,
                new ServiceCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        saveAlarm(provider, name, context, false, failMessage);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showToast(null, true, failMessage);
                        dismissLoadingView();
                    }
                });
    }

    /**
     * Builds the AlarmInfo from the page state. The method is a key-map play when keyMap is set,
     * otherwise a queue play, and auxInput overrides both with Auxin and the "line-in" device
     * source. The result is sent with setDlnaAlarm. A null provider only toasts failMessage.
     */
    private void saveAlarm(DlnaServiceProvider provider, String name, String context, boolean keyMap, final String failMessage) {

        final AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        AlarmInfo info = new AlarmInfo();
        info.setName(name);

        if (keyMap) {
            info.setMethod(AlarmInfo.AlarmMethod.PlayKeyMap);
        } else {
            info.setMethod(AlarmInfo.AlarmMethod.PlayQueue);
        }

        if (this.auxInput) {
            info.setMethod(AlarmInfo.AlarmMethod.Auxin);
            info.setDeviceSource("line-in");
        }

        int progress = this.volumeSeek.getProgress();

        AppLogger.AppLog.e("MUZO-UI", "ALARM Progress: " + progress);

        // A zero progress is replaced by 50; onClick already refuses to save at 0.
        info.setVolume(progress == 0 ? 50 : progress);

        // For example durationSeconds 2700 sends "2700", while noLimit sends "0" regardless of
        // durationSeconds.
        String duraStr = "" + (this.noLimit ? 0 : this.durationSeconds);
        info.setPlayTime(duraStr);
        info.setEnable(AlarmInfo.AlarmEnable.Enable);
        info.setContext(context);

        // With inline days the trigger follows the switch: off gives Once, on gives EveryDay. A
        // fresh bean is filled from the seven boxes with Sunday through Saturday at indices 0 to
        // 6, the same order that syncRepeatChecks reads.
        if (FeatureFlags.inlineRepeatDays) {

            AlarmSettingBean model = new AlarmSettingBean();
            if (!enableSwitch.isChecked()) {
                info.setTrigger(AlarmInfo.AlarmTrigger.Once);
            } else {
                info.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
            }

            if (saturdayBox.isChecked()) {
                model.selectDay(6);
            } else {
                model.unselectDay(6);
            }

            if (fridayBox.isChecked()) {
                model.selectDay(5);
            } else {
                model.unselectDay(5);
            }

            if (thursdayBox.isChecked()) {
                model.selectDay(4);
            } else {
                model.unselectDay(4);
            }

            if (wednesdayBox.isChecked()) {
                model.selectDay(3);
            } else {
                model.unselectDay(3);
            }

            if (tuesdayBox.isChecked()) {
                model.selectDay(2);
            } else {
                model.unselectDay(2);
            }

            if (mondayBox.isChecked()) {
                model.selectDay(1);
            } else {
                model.unselectDay(1);
            }

            if (sundayBox.isChecked()) {
                model.selectDay(0);
            } else {
                model.unselectDay(0);
            }

            info.setDaysSpecial(model.getDaysSpecial());

        } else {
            // Without inline days the activity's shared repeat bean is used, which the rate
            // chooser page edits.
            AlarmSettingBean model = activity.getAlarmModel();

            if (model.isOnce()) {
                info.setTrigger(AlarmInfo.AlarmTrigger.Once);
            } else {
                info.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
            }

            info.setDaysSpecial(model.getDaysSpecial());
        }

        // The hour and minute come from timeHelper, filled by collectTime, and sendTime supplies
        // the device's current date and time for the conversion.
        String utc = this.timeHelper.toUtcTime(WAApplication.instance, this.sendTime);
        AppLogger.AppLog.e("MUZO-UI", "ALARM sendTime: " + utc);
        info.setUTCTime(utc);

        if (provider != null) {
            provider.setDlnaAlarm(info,
                    new ServiceCallback() {
                        // On success the page closes and observers are told that the alarm list
                        // changed.
                        @Override
                        public void onSuccess(Map map) {
                            FragAlarmSetting.this.dismissLoadingView();

                            String successMsg = SkinUtils.getString("alarm_Successfully_Set");
                            WAApplication.instance.showToast(getActivity(), true, successMsg);

                            FragmentUtils.popTop(FragAlarmSetting.this.getActivity());
                            AlbumInfoManager.getInstance().notifyAlarmChanged();
                        }


                        // On failure the page still closes after the toast, so the user returns to
                        // the previous screen without retrying.
                        @Override
                        public void onFailure(Throwable error) {
                            error.printStackTrace();

                            WAApplication.instance.showToast(FragAlarmSetting.this.getActivity(), true, failMessage);
                            FragAlarmSetting.this.dismissLoadingView();
                            FragmentUtils.popTop(FragAlarmSetting.this.getActivity());
                        }
                    });
        } else {
            WAApplication.instance.showToast(getActivity(), true, failMessage);
            dismissLoadingView();
        }
    }

    /**
     * Shows the loading view, then saves directly when no queue XML was built, or backs the queue
     * up first. Any exception thrown while starting either call toasts failMessage, hides loading,
     * closes the page and notifies observers.
     */
    private void sendAlarm(boolean keyMap) {
        DlnaServiceProvider provider = AlarmSettingMainActivity.getDeviceService();
        showLoadingView();

        try {
            if (this.playQueueXml == null) {
                saveAlarm(provider, this.contextPrefix, this.contextValue, keyMap, this.failMessage);
            } else {
                fetchThenSave(provider, this.playQueueXml, this.contextPrefix, this.contextValue, this.failMessage);
            }
        } catch (Exception e)
        {
            WAApplication.instance.showToast(getActivity(), true, failMessage);
            dismissLoadingView();
            FragmentUtils.popTop(getActivity());
            AlbumInfoManager.getInstance().notifyAlarmChanged();
        }
    }

    /**
     * Turns the picker texts into a 0–23 hour and a minute. In 12-hour mode, AM 12 becomes 0, PM
     * 12 stays 12 and any other PM hour gains 12, so "7" PM becomes 19 and "12" AM becomes 0. In
     * 24-hour mode "07" parses to 7. Both values are stored unpadded.
     */
    private void collectTime() {
        int hour = Integer.valueOf(selectedHour.getShowContent());
        int minute = Integer.valueOf(this.selectedMinute.getShowContent());

        // If the picker is not using the
        // 24-hour format,
        // adjust the corresponding content.

        if (!this.twentyFourHour) {
            if (selectedAmPm.getShowContent().equals(amText)) // AM items
            {
                if (hour == 12) {
                    hour = 0;
                }
            } else {
                if (hour == 12) {
                    hour = 12;
                } else {
                    hour += 12;
                }
            }
        }

        AppLogger.AppLog.e("MUZO-UI", "ALARM hour: " + hour + "  minute:" + minute);
        timeHelper.setHour(String.valueOf(hour));
        timeHelper.setMinute(String.valueOf(minute));
    }

    /**
     * Moves the AM/PM picker and sets selectedAmPm to the matching text itself, so collectTime
     * sees the loaded half without a user scroll.
     */
    private void selectAmPm(int index) {
        this.ampmPicker.setSelected(index);
        String ampm;
        if (index == 0) {
            ampm = amText;
        } else {
            ampm = pmText;
        }

        selectedAmPm = new ItemPicker(ampm);
    }

    /**
     * Selects the picker row for a stored hour and records its text. "19" in 12-hour mode selects
     * index 6, records "7" and chooses PM, while "07" records "7" with AM. In 24-hour mode the raw
     * text, such as "07", is kept as is.
     */
    private void applyHour(String raw) {
        int hour = Integer.valueOf(raw);

        int hourIndex = hourToIndex(hour);

        this.hourPicker.setSelected(hourIndex);

        if (this.twentyFourHour) {
            selectedHour = new ItemPicker(raw);
        } else {
            selectedHour = make12HourItem(hour);
            if (hour >= 12) {
                selectAmPm(1);
            } else {
                selectAmPm(0);
            }
        }
    }

    /**
     * The picker index is the minute value, because buildMinuteList puts minute m at index m. The
     * text is padded, so "5" is stored as "05".
     */
    private void applyMinute(String minute) {
        int value = Integer.valueOf(minute);
        this.minutePicker.setSelected(value);

        String text = String.format("%2s", minute).replace(" ", "0");
        this.selectedMinute = new ItemPicker(text);
    }

    /**
     * Cuts the text at the first "_#~": "Morning_#~abc" becomes "Morning", and text without the
     * marker is returned unchanged.
     */
    private String trimContext(String value) {
        if (value.contains("_#~")) {
            int index = value.indexOf("_#~");
            return value.substring(0, index);
        }

        return value;
    }

    /**
     * Splits seconds into whole hours and leftover minutes and drops any remaining seconds. 2700
     * gives "45" with the plural minute string, 5400 gives "1" hour "30" minutes, and 7260 gives
     * "2" hours "1" minute with the singular minute string. Zero or less shows no limit.
     */
    private String formatDuration(long totalSeconds) {
        if (totalSeconds <= 0) {
            return SkinUtils.getString("alarm_No_limit");
        } else {
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            String minutePart = SkinUtils.getString("NewPlayView_min");
            if (minutes > 1) {
                minutePart = SkinUtils.getString("NewPlayView_mins");
            }

            String hourPart = SkinUtils.getString("NewPlayView_hour");
            if (hours > 1) {
                hourPart = SkinUtils.getString("NewPlayView_hours");
            }

            if (hours <= 0) {
                return minutes + " " + minutePart;
            } else {
                return hours + " " + hourPart + " " + minutes + " " + minutePart;
            }
        }
    }

    /**
     * Applies theme colors and drawables. It tints the device icon with the accent color, colors
     * the labels, styles the seek bar and the arrow icons, and under isMuzoTheme recolors labels,
     * pickers and dividers. When inlineRepeatDays is also set, it tints the panel backgrounds, the
     * switch and each day box.
     */
    private void updateTheme() {

        // Box sizes are computed before colors are applied, and only for the inline layout that
        // holds the day boxes.
        if (FeatureFlags.isMuzoTheme && FeatureFlags.inlineRepeatDays) {
            layoutRateBoxes();
        }

        Drawable baseIcon = WAApplication.instance.getResources().getDrawable(R.drawable.devicemanage_alarmsetting_002_an);
        baseIcon = SkinUtils.wrapDrawable(baseIcon);

        int accent = ThemeColors.accentColor;

        // The same accent color is passed for both states, so the icon keeps one color in every
        // state.
        Drawable tinted = SkinUtils.tintDrawable(baseIcon, SkinUtils.createColorStateList(accent, accent));

        if (this.deviceImage != null && tinted != null) {
            this.deviceImage.setImageDrawable(tinted);
        }

        // The emphasis colors set here are overwritten by sectionColor further down whenever
        // isMuzoTheme is on.
        if (this.musicLabel != null) {
            this.musicLabel.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (this.rateLabel != null) {
            this.rateLabel.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (this.volumeLabel != null) {
            this.volumeLabel.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (this.durationLabel != null) {
            this.durationLabel.setTextColor(ThemeColors.emphasisTextColor);
        }

        styleVolumeSeekBar();
        tintPickerText();

        // Makes the optional spacer view transparent; color 0 has zero alpha.
        View emptySpace = this.contentView.findViewById(R.id.v_empty_1);
        if (emptySpace != null) {
            emptySpace.setBackgroundColor(0);
        }

        if (FeatureFlags.isMuzoTheme) {
            if (this.hourPicker != null) {
                this.hourPicker.setTextColor(ThemeColors.sectionColor);
            }

            if (this.minutePicker != null) {
                this.minutePicker.setTextColor(ThemeColors.sectionColor);
            }

            if (this.ampmPicker != null) {
                this.ampmPicker.setTextColor(ThemeColors.sectionColor);
            }

            if (this.musicLabel != null) {
                this.musicLabel.setTextColor(ThemeColors.sectionColor);
            }

            if (this.rateLabel != null) {
                this.rateLabel.setTextColor(ThemeColors.sectionColor);
            }

            if (this.volumeLabel != null) {
                this.volumeLabel.setTextColor(ThemeColors.sectionColor);
            }

            if (this.durationLabel != null) {
                this.durationLabel.setTextColor(ThemeColors.sectionColor);
            }

            Drawable arrow = SkinUtils.getDrawableByName("devicelist_settings_more_default");
            arrow = SkinUtils.tintDrawable(arrow, ColorStateList.valueOf(ThemeColors.emphasisTextColor));
            this.sourceText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            this.musicText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

            if (this.durationText != null) {
                this.durationText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            }

            // line1 and line2 are used without a null check, so any layout used with isMuzoTheme
            // must contain both ids.
            this.line1.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
            this.line2.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));

            if (this.line3 != null) {
                this.line3.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
            }

            // Each panel keeps its drawable shape and gets a tint of sectionColor at 4% alpha;
            // every panel's background must be non-null or getBackground().setTint throws.
            if (FeatureFlags.inlineRepeatDays) {

                if (this.pickerRelative != null) {

                    this.pickerRelative.getBackground().setTint(
                            SkinUtils.applyAlpha(0.04f, ThemeColors.sectionColor));
                }
                if (this.repeatContainer != null) {

                    this.repeatContainer.getBackground().setTint(
                            SkinUtils.applyAlpha(0.04f, ThemeColors.sectionColor));
                }

                if (this.midLayout != null) {

                    this.midLayout.getBackground().setTint(
                            SkinUtils.applyAlpha(0.04f, ThemeColors.sectionColor));
                }

                if (this.durationRow != null) {

                    this.durationRow.getBackground().setTint(
                            SkinUtils.applyAlpha(0.04f, ThemeColors.sectionColor));
                }

                if (this.deleteRow != null) {
                    this.deleteRow.getBackground().setTint(
                            SkinUtils.applyAlpha(0.04f, ThemeColors.sectionColor));
                }

                // The switch loses its background, gets the shared thumb resource, and gets a
                // track tinted by a two-color list made from secondaryTextColor and accentColor;
                // an untinted track is kept if tinting returns null.
                if (this.enableSwitch != null) {

                    this.enableSwitch.setBackground(null);

                    int color1 = ThemeColors.accentColor;

                    this.enableSwitch.setThumbResource(R.drawable.global_switch_thumb);

                    Drawable track = SkinUtils.loadDrawable(
                            WAApplication.instance,
                            0,

                            "global_switch_track"

                    );

                    track = SkinUtils.tintDrawable

                            (

                                    track,

                                    SkinUtils.createColorStateList(

                                            ThemeColors.secondaryTextColor,

                                            color1

                                    )

                            );

                    if (track != null) {

                        this.enableSwitch.setTrackDrawable(track);

                    }
                }

                // Each day box gets its own StateListDrawable. The checked state uses the checked
                // background tinted with the accent color. The unchecked state uses the round
                // background with a width_1 stroke of sectionColor at 50% alpha. The text color
                // list pairs that 50% section color with black. The six boxes that follow repeat
                // this exact setup.
                if (sundayBox != null) {

                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    sundayBox.setBackground(selectorDrawable);

                    sundayBox.setTextColor(textColorList);
                }

                if (mondayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    mondayBox.setBackground(selectorDrawable);

                    mondayBox.setTextColor(textColorList);
                }

                if (tuesdayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    tuesdayBox.setBackground(selectorDrawable);

                    tuesdayBox.setTextColor(textColorList);
                }

                if (wednesdayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    wednesdayBox.setBackground(selectorDrawable);

                    wednesdayBox.setTextColor(textColorList);
                }

                if (thursdayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    thursdayBox.setBackground(selectorDrawable);

                    thursdayBox.setTextColor(textColorList);
                }

                if (fridayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    fridayBox.setBackground(selectorDrawable);

                    fridayBox.setTextColor(textColorList);
                }

                if (saturdayBox != null) {
                    StateListDrawable selectorDrawable = new StateListDrawable();

                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);

                    drawable.setStroke(
                            getResources().getDimensionPixelSize(R.dimen.width_1),
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor));

                    Drawable checkdrawable = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);

                    checkdrawable.setTint(ThemeColors.accentColor);

                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkdrawable);
                    selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                    ColorStateList textColorList = SkinUtils.createColorStateList(
                            SkinUtils.applyAlpha(0.5f, ThemeColors.sectionColor),
                            getResources().getColor(R.color.black));

                    saturdayBox.setBackground(selectorDrawable);

                    saturdayBox.setTextColor(textColorList);
                }
            }
        }
    }




    /**
     * Puts the right-hand arrow, tinted with the emphasis color, on both the repeat text and the
     * music text.
     */
    private void tintPickerText() {
        Drawable arrow = SkinUtils.getDrawableByName("devicelist_settings_more_default");
        arrow = SkinUtils.tintDrawable(arrow, ColorStateList.valueOf(ThemeColors.emphasisTextColor));
        this.sourceText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        this.musicText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    /**
     * Handles only alarm-context-changed messages that carry data, and only once the view exists.
     * A repeat-bean payload refreshes the summary from the activity's own bean rather than from
     * the payload. A context-item payload updates the music name on uiHandler2 and hides the
     * duration row for line-in items.
     */
    private void onAlbumMessage(final AlbumMessage message) {
        if (this.contentView == null) {
            return;
        }

        if (message.getType() != MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED) {
            return;
        }

        final Object payload = message.getData();
        if (payload == null) {
            return;
        }

        if (payload instanceof AlarmSettingBean) {
            if (this.sourceText != null) {

                AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();
                if (activity != null) {
                    this.sourceText.setText(describeRepeat(activity.getAlarmModel()));
                }
            }
        } else if (payload instanceof AlarmContextItem) {
            uiHandler2.post(new Runnable() {
                @Override
                public void run() {
                    AlarmContextItem item = (AlarmContextItem) payload;
                    musicText.setText(trimContext(PresetKeyDialog.toDisplayName(item.getName())));
                    if (item.getType().equalsIgnoreCase("Aux in"))
                        durationRow.setVisibility(View.GONE);
                    else
                        durationRow.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sizes the seven day boxes as equal squares that fill the screen width. Two width_24 gaps,
     * six width_15 gaps and two width_12 gaps are subtracted before dividing by 7. If those
     * resolve to 24, 15 and 12 pixels on a 1080-pixel screen, 162 is subtracted and each box is
     * 918 / 7 = 131 pixels. The six width_15 gaps are the left margins of Monday through Saturday.
     */
    private void layoutRateBoxes() {

        int gap1 = getResources().getDimensionPixelSize(R.dimen.width_24);

        int gap2 = getResources().getDimensionPixelSize(R.dimen.width_15);

        int gap3 = getResources().getDimensionPixelSize(R.dimen.width_12);


        int totalGap = (gap1 * 2) + (gap2 * 6) + (gap3 * 2);

        int metricsWidth = getResources().getDisplayMetrics().widthPixels - totalGap;

        int boxSize = metricsWidth / 7;


        LinearLayout.LayoutParams sundayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        sundayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        sundayBox.setLayoutParams(sundayLayoutParams);


        LinearLayout.LayoutParams mondayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        mondayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        mondayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        mondayBox.setLayoutParams(mondayLayoutParams);


        LinearLayout.LayoutParams tuesdayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        tuesdayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        tuesdayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        tuesdayBox.setLayoutParams(tuesdayLayoutParams);


        LinearLayout.LayoutParams wednesdayLayoutParams= new LinearLayout.LayoutParams(boxSize, boxSize);

        wednesdayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        wednesdayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        wednesdayBox.setLayoutParams(wednesdayLayoutParams);


        LinearLayout.LayoutParams thursdayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        thursdayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        thursdayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        thursdayBox.setLayoutParams(thursdayLayoutParams);


        LinearLayout.LayoutParams fridayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        fridayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        fridayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        fridayBox.setLayoutParams(fridayLayoutParams);


        LinearLayout.LayoutParams saturdayLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);

        saturdayLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        saturdayLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);

        saturdayBox.setLayoutParams(saturdayLayoutParams);

    }


    /**
     * Replaces the seek bar's progress drawable with a gray background and secondary layer and a
     * slider-colored progress layer. The progress layer is a ScaleDrawable with Gravity.LEFT (3)
     * and full width scaling, so the bar's level stretches it from the left; -1 height scale
     * leaves the height unscaled. The old bounds are copied onto the new drawable so the track
     * keeps its size until the next layout.
     */
    private void styleVolumeSeekBar() {

        if (this.volumeSeek == null) {
            return;
        }

        ColorDrawable background = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        ColorDrawable secondary = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));

        ColorDrawable progressBase = new ColorDrawable(ThemeColors.sliderColor);

        ScaleDrawable progressClip = new ScaleDrawable(progressBase, 3, 1.0f, -1.0f);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, secondary, progressClip});

        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);

        Rect bounds = this.volumeSeek.getProgressDrawable().getBounds();

        this.volumeSeek.setProgressDrawable(drawable);
        this.volumeSeek.getProgressDrawable().setBounds(bounds);
    }


    /**
     * Sets the switch and day boxes from the activity's repeat bean; with no activity the switch
     * is only disabled. If the bindSlots listener is attached, setChecked(true) first checks all
     * seven boxes, and the loop that follows then sets each box from the bean, so the loop must
     * stay after the switch call.
     */
    public void syncRepeatChecks() {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();

        if (activity != null) {

            this.enableSwitch.setEnabled(true);
            AlarmSettingBean model = activity.getAlarmModel();

            if (model.isOnce()) {
                enableSwitch.setChecked(false);
                repeatRow.setVisibility(View.GONE);

            } else {
                enableSwitch.setChecked(true);
                repeatRow.setVisibility(View.VISIBLE);

                // Only indices 0 to 6 map to a box; any later entries of the names array are
                // skipped.
                for (int i = 0; i < this.weekNames.length; i++) {
                    if (i > 6) {
                    }
                    else {

                        if (model.isDaySelected(i)) {
                            if (i == 0) {
                                sundayBox.setChecked(true);
                            }

                            if (i == 1) {
                                mondayBox.setChecked(true);
                            }
                            if (i == 2) {
                                tuesdayBox.setChecked(true);
                            }
                            if (i == 3) {
                                wednesdayBox.setChecked(true);
                            }
                            if (i == 4) {
                                thursdayBox.setChecked(true);
                            }
                            if (i == 5) {
                                fridayBox.setChecked(true);
                            }
                            if (i == 6) {
                                saturdayBox.setChecked(true);
                            }
                        } else {
                            if (i == 0) {
                                sundayBox.setChecked(false);
                            }

                            if (i == 1) {
                                mondayBox.setChecked(false);
                            }
                            if (i == 2) {
                                tuesdayBox.setChecked(false);
                            }
                            if (i == 3) {
                                wednesdayBox.setChecked(false);
                            }
                            if (i == 4) {
                                thursdayBox.setChecked(false);
                            }
                            if (i == 5) {
                                fridayBox.setChecked(false);
                            }
                            if (i == 6) {
                                saturdayBox.setChecked(false);
                            }
                        }
                    }
                }
            }
        } else {
            this.enableSwitch.setEnabled(false);
        }
    }

    /**
     * Attaches the page's listeners. The day boxes get empty change listeners, and their state is
     * read only when saving. Turning the switch on shows the repeat row and checks every day,
     * while turning it off hides the row and clears every day. The pickers store their selected
     * items, and the volume text updates when a drag ends.
     */
    @Override
    public void bindSlots() {

        if (this.sundayBox != null)
        {
            this.sundayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.mondayBox != null) {
            this.mondayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.tuesdayBox != null) {
            this.tuesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.wednesdayBox != null) {
            this.wednesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.thursdayBox != null) {
            this.thursdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.fridayBox != null) {
            this.fridayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        if (this.saturdayBox != null) {
            this.saturdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                }
            });
        }

        this.doneButton.setOnClickListener(this);
        this.musicRow.setOnClickListener(this);
        this.rateRow.setOnClickListener(this);

        if (this.durationRow != null) {
            this.durationRow.setOnClickListener(this);
        }

        if (this.deleteRow != null) {
            this.deleteRow.setOnClickListener(this);
        }

        if (this.enableSwitch != null) {

            this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {

                    if (checked)
                    {
                        if (FragAlarmSetting.this.repeatRow != null)
                        {
                            FragAlarmSetting.this.repeatRow.setVisibility(View.VISIBLE);

                            FragAlarmSetting.this.sundayBox.setChecked(true);
                            FragAlarmSetting.this.mondayBox.setChecked(true);
                            FragAlarmSetting.this.tuesdayBox.setChecked(true);
                            FragAlarmSetting.this.wednesdayBox.setChecked(true);
                            FragAlarmSetting.this.thursdayBox.setChecked(true);
                            FragAlarmSetting.this.fridayBox.setChecked(true);
                            FragAlarmSetting.this.saturdayBox.setChecked(true);
                        }
                    }
                    else if (FragAlarmSetting.this.repeatRow != null)
                    {
                        FragAlarmSetting.this.repeatRow.setVisibility(View.GONE);

                        FragAlarmSetting.this.sundayBox.setChecked(false);
                        FragAlarmSetting.this.mondayBox.setChecked(false);
                        FragAlarmSetting.this.tuesdayBox.setChecked(false);
                        FragAlarmSetting.this.wednesdayBox.setChecked(false);
                        FragAlarmSetting.this.thursdayBox.setChecked(false);
                        FragAlarmSetting.this.fridayBox.setChecked(false);
                        FragAlarmSetting.this.saturdayBox.setChecked(false);
                    }

                }
            });
        }

        // Returning true consumes every touch that reaches the root view, so the touch goes no
        // further.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return true;
            }
        });

        this.ampmPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker pickers, int index) { FragAlarmSetting.this.selectedAmPm = pickers; }
        });

        this.hourPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker pickers, int index) { FragAlarmSetting.this.selectedHour = pickers; }
        });

        this.minutePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(ItemPicker pickers, int index) {
                FragAlarmSetting.this.selectedMinute = pickers;
            }
        });

        // The percent label is updated only when tracking stops, not on every progress change.
        this.volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumePercentText.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                closeAlarmPage();
            }
        });
    }

    /**
     * Looks up views and sets their localized texts, picker font sizes and visibility. The AM/PM
     * strings are loaded first because buildAmPmList in initUtils copies them. Many views are
     * optional between the two layouts, while the pickers, done, cancel, title, seek bar and music
     * texts are used without null checks.
     */
    @Override
    public void initView()
    {
        this.amText = SkinUtils.getString("alarm_AM");
        this.pmText = SkinUtils.getString("alarm_PM");
        this.musicLabel = (TextView) this.contentView.findViewById(R.id.textView11);
        this.rateLabel = (TextView) this.contentView.findViewById(R.id.alarm_rate_text);

        this.volumeLabel = (TextView) this.contentView.findViewById(R.id.vtxt_volume);
        this.durationLabel = (TextView) this.contentView.findViewById(R.id.textView16);

        if (this.musicLabel != null) {
            String musicLabel = SkinUtils.getString("alarm_Music");

            this.musicLabel.setText(musicLabel);
        }

        if (this.rateLabel != null) {

            String rateLabel = SkinUtils.getString("alarm_Rate");
            this.rateLabel.setText(rateLabel);
        }

        if (this.volumeLabel != null) {
            String volumeLabel = SkinUtils.getString("alarm_Volume");

            this.volumeLabel.setText(volumeLabel);
        }

        if (this.durationLabel != null)
        {
            String durationLabel = SkinUtils.getString("alarm_Duration");

            this.durationLabel.setText(durationLabel);
        }

        this.deviceImage = (ImageView) this.contentView.findViewById(R.id.vdevice_select_volimg1);
        this.ampmPicker = (PickerScrollView) this.contentView.findViewById(R.id.pickerscrlllview);

        this.ampmPicker.setClickable(false);

        this.hourPicker = (PickerScrollView) this.contentView.findViewById(R.id.pickerscrlllview1);
        this.minutePicker = (PickerScrollView) this.contentView.findViewById(R.id.pickerscrlllview2);
        this.doneButton = (Button) this.contentView.findViewById(R.id.vmore);
        this.cancelButton = (Button) this.contentView.findViewById(R.id.vback);
        this.titleText = (TextView) this.contentView.findViewById(R.id.vtitle);
        this.durationText = (TextView) this.contentView.findViewById(R.id.duration_text);

        this.cancelButton.setText(SkinUtils.getString("alarm_Cancel"));
        this.doneButton.setText(SkinUtils.getString("alarm_Done"));

        this.doneButton.setVisibility(View.VISIBLE);

        this.scrollView = (MyScrollView) this.contentView.findViewById(R.id.alarm_setting_sc);

        this.pickerGroup = (RelativeLayout) this.contentView.findViewById(R.id.picker_group);

        if (this.scrollView != null && this.pickerGroup != null) {
            this.scrollView.setListView(this.pickerGroup);
        }

        this.line1 = this.contentView.findViewById(R.id.v_line_1);
        this.line2 = this.contentView.findViewById(R.id.v_line_2);
        this.line3 = this.contentView.findViewById(R.id.vlin6);

        this.sundayBox = (CheckBox) this.contentView.findViewById(R.id.rb_one);
        this.mondayBox = (CheckBox) this.contentView.findViewById(R.id.rb_two);
        this.tuesdayBox = (CheckBox) this.contentView.findViewById(R.id.rb_thr);
        this.wednesdayBox = (CheckBox) this.contentView.findViewById(R.id.rb_four);
        this.thursdayBox = (CheckBox) this.contentView.findViewById(R.id.rb_fiv);
        this.fridayBox = (CheckBox) this.contentView.findViewById(R.id.rb_six);
        this.saturdayBox = (CheckBox) this.contentView.findViewById(R.id.rb_seven);

        this.weekNames = SkinUtils.getStringArray("alarm_Rate_Weeks");
        this.pickerRelative = (RelativeLayout) this.contentView.findViewById(R.id.picker_relative);
        this.repeatContainer = (RelativeLayout) this.contentView.findViewById(R.id.ll_repeat);
        this.repeatRow = (RelativeLayout) this.contentView.findViewById(R.id.repeat_rl);
        this.midLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_mid);
        this.enableSwitch = (Switch) this.contentView.findViewById(R.id.onOff);

        // The title depends on editMode, so setEditMode must be called before the view is built.
        if (!this.editMode) {
            this.titleText.setText(SkinUtils.getString("alarm_Add_Alarm"));
        } else {

            this.titleText.setText(SkinUtils.getString("alarm_Edit_Alarm"));
        }

        initPageView(this.contentView);

        this.cancelButton.setBackground(null);
        this.doneButton.setBackground(null);
        this.musicRow = (RelativeLayout) this.contentView.findViewById(R.id.relative_music);
        this.rateRow = (RelativeLayout) this.contentView.findViewById(R.id.relative_pinglu);
        this.durationRow = (RelativeLayout) this.contentView.findViewById(R.id.rl_duration);
        this.deleteRow = (RelativeLayout) this.contentView.findViewById(R.id.rl_del);
        this.deleteText = (TextView) this.contentView.findViewById(R.id.tv_del);

        if (this.deleteText != null) {
            this.deleteText.setText(SkinUtils.getString("alarm_Delete_alarm"));
        }

        this.volumePercentText = (TextView) this.contentView.findViewById(R.id.alarm_volume_text);
        this.volumeSeek = (SeekBar) this.contentView.findViewById(R.id.vdevice_select_volseeker1);
        this.sourceText = (TextView) this.contentView.findViewById(R.id.choos_music_text1);
        this.musicText = (TextView) this.contentView.findViewById(R.id.choos_music_text);

        // The duration row is otherwise left as the layout declares it; bindAlarmData may still
        // hide it for line-in alarms.
        if (FeatureFlags.showAlarmDuration) {
            this.durationRow.setVisibility(View.VISIBLE);
        }

        if (this.editMode && this.deleteRow != null) {
            this.deleteRow.setVisibility(View.VISIBLE);
        }

        // The AM/PM picker is made visible only in 12-hour mode; in 24-hour mode it keeps the
        // layout's visibility.
        if (!this.twentyFourHour) {
            this.ampmPicker.setVisibility(View.VISIBLE);
        }

        this.ampmPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        this.ampmPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));
        this.hourPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        this.hourPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));
        this.minutePicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        this.minutePicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));

        // The inline-days theme enlarges the hour and minute pickers only, overriding the sizes
        // set just above.
        if (FeatureFlags.isMuzoTheme && FeatureFlags.inlineRepeatDays) {
            this.hourPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_30));
            this.hourPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_17));
            this.minutePicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_30));
            this.minutePicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_17));
        }

        this.headerLayout = (RelativeLayout) this.contentView.findViewById(R.id.vheader);
        this.pickerLayout = (RelativeLayout) this.contentView.findViewById(R.id.picker_rel);
    }

    /**
     * Starts two device searches on the io scheduler. intervalRange(0, 5, 0, 1 s) emits five ticks
     * at 0 to 4 seconds, and interval emits every 15 seconds starting after 15 seconds. Each tick
     * searches only while the app is in the foreground, Wi-Fi is connected and upnpService exists.
     * Clearing first keeps repeated calls from stacking streams.
     */
    public void startPolling() {

        this.disposables.clear();
        this.disposables.add(Flowable.intervalRange(0L, 5L, 0L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .filter(__ -> AppUtils.isAppForeground())
                .filter(__ -> NetworkUtils.isWifiConnected())
                .filter(__ -> WAApplication.instance.upnpService != null)
                .subscribe(__ -> WAApplication.instance.upnpService.getControlPoint().search()
                ));
        this.disposables.add(Flowable.interval(15L, 15L, TimeUnit.SECONDS, Schedulers.io())
                .filter(__ -> AppUtils.isAppForeground())
                .filter(__ -> NetworkUtils.isWifiConnected())
                .filter(__ -> WAApplication.instance.upnpService != null)
                .subscribe(__ -> WAApplication.instance.upnpService.getControlPoint().search()
                ));
    }


    /**
     * Leaving the page also resets the activity's pending choices and pops this fragment.
     */
    @Override
    public void onLeavePage() {
        super.onLeavePage();
        closeAlarmPage();
    }

    public void setTwentyFourHour(boolean twentyFourHour) {
        this.twentyFourHour = twentyFourHour;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAlarmSlot(int slot) {
        this.alarmSlot = slot;
    }

    /**
     * Done refuses a zero volume with a dialog, then stores the picker time in timeHelper and
     * fetches the device property. prepareAlarmSource runs asynchronously in the property
     * callback, and nothing is sent without a backup device. The music, rate and duration rows
     * open chooser fragments over R.id.vfrag, and the delete row deletes the alarm.
     */
    @Override
    public void onClick(View view)
    {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();
        if (view == this.doneButton)
        {
            if (this.volumeSeek.getProgress() <= 0)
            {
                KeyboardUtils2.showDialog(getActivity(), null, SkinUtils.getString("alarm_Alarm_clock_s_volume_shouldn_t_be_0"), null, SkinUtils.getString("alarm_Confirm"), null);
                return;
            }

            collectTime();

            DeviceItem device = WAApplication.instance.backupDevice;
            if (device == null) {
                return;
            }

            DeviceSettingAction.loadDeviceProperty(device, new DeviceSettingAction.DevicePropertyCallback()
            {
                @Override
                public void onPropertyLoaded(String udn, DeviceProperty property) {
                    // sendTime is the device's date, a space and its time. The alarm is prepared
                    // only after the property arrives; if the lookup fails, a failure toast is shown.
                    StringBuilder timeBuilder = new StringBuilder();
                    timeBuilder.append(property.date);
                    timeBuilder.append(" ");
                    timeBuilder.append(property.time);
                    FragAlarmSetting.this.sendTime = timeBuilder.toString();
                    prepareAlarmSource();
                }

                @Override
                public void onError(Throwable cause) {
                    WAApplication.instance.showToast(null, true, SkinUtils.getString("alarm_Set_fail"));
                }
            });
        }
        else if (view == this.musicRow)
        {
            if (activity == null) {
                return;
            }

            FragAlarmMusicChooser musicFrag = new FragAlarmMusicChooser();
            FragmentUtils.addFragment(activity, R.id.vfrag, musicFrag, true);
        }
        else if (view == this.rateRow)
        {
            // With inline repeat days the row does nothing, because the days are edited in place.
            if(!FeatureFlags.inlineRepeatDays) {

                if (activity == null) {
                    return;
                }

                FragAlarmRateChooser rateFrag = new FragAlarmRateChooser();
                rateFrag.applySettings(activity.getAlarmModel());
                FragmentUtils.addFragment(activity, R.id.vfrag, rateFrag, true);
            }
        }
        else if (view == this.durationRow) {
            if (activity == null) {
                return;
            }

            final FragAlarmDuration durationFrag = new FragAlarmDuration();

            // The chooser reports -1 for no limit. Any other value becomes the new duration and
            // clears noLimit, and a value of 0 or less still shows no limit.
            durationFrag.setDurationListener(new FragAlarmDuration.DurationListener() {
                @Override
                public void onDurationChanged(int duration)
                {
                    if (duration == -1)
                    {
                        noLimit = true;

                        durationText.setText(SkinUtils.getString("alarm_No_limit"));
                    }
                    else
                    {
                        noLimit = false;
                        durationSeconds = duration;

                        if (durationText != null)
                        {
                            if (durationSeconds > 0)
                                durationText.setText(formatDuration(durationSeconds));
                            else
                            {
                                durationText.setText(SkinUtils.getString("alarm_No_limit"));
                            }
                        }
                    }

                }
            });

            // The chooser opens on the current durationSeconds, not on the noLimit state.
            durationFrag.setDuration(this.durationSeconds);

            FragmentUtils.addFragment(activity, R.id.vfrag, durationFrag, true);
        }

        else if (view == this.deleteRow) {

            deleteAlarm();
        }
    }

    /**
     * Observer registration and polling start here and are undone in onDestroy, so they live as
     * long as the fragment object rather than its view.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AlbumInfoManager.getInstance().addObserver(this);
        this.startPolling();
    }

    @Override
    public void onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();

        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    public void setAuxAllowed(boolean allowed) {
        this.auxAllowed = allowed;
    }

    /**
     * Turns the chosen music item into the context and, for most source types, a queue XML, then
     * calls sendAlarm. With no activity, or a new alarm without an item, nothing is sent. The item
     * is the activity's selected context, or for slot 1 or 2 the source or preset context when
     * none is selected. Several type branches act only when the item's extras have the expected
     * class; otherwise they fall through and nothing is sent.
     */
    private void prepareAlarmSource() {

        this.auxInput = false;

        this.failMessage = SkinUtils.getString("alarm_Set_fail");

        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        AlarmContextItem item = activity.getSelectedContext();

        if (this.alarmSlot == 1 && item == null) {
            item = activity.getSourceContext();
        } else if (this.alarmSlot == 2 && item == null) {
            item = activity.getPresetContext();
        }

        this.contextPrefix = activity.getAlarmTitle();

        String suffix = "";

        if (item != null && !TextUtils.isEmpty(item.getName()))
        {
            suffix = item.getName();

            // Item names starting with "clock_" lose their first eight characters when longer than
            // eight, so "clock_1_Jazz" becomes "Jazz".
            if (suffix.startsWith("clock_") && suffix.length() > 8)
            {
                suffix = suffix.substring(8);
            }
        }

        // For example, with title "clock_2" and suffix "Jazz" the context is "clock_2_Jazz". In
        // edit mode without a new item the stored context is reused unchanged.
        if (this.isEditMode())
        {
            if (item != null)
            {
                this.contextValue = this.contextPrefix + "_" + suffix;
            }
            else
            {
                this.contextValue = activity.getAlarmInfo().getContext();
            }

        }
        else
        {
            if (item == null)
            {
                String errorMessage = SkinUtils.getString("alarm_Content_is_empty__please_choose_a_valid_music");

                WAApplication.instance.showToast(this.getActivity(), true, errorMessage);

                return;
            }

            this.contextValue = this.contextPrefix + "_" + suffix;
        }

        this.fullName = this.contextValue;

        String source = item != null ? item.getType() : null;

        // An item without a type, or an edit with no item, saves directly from contextValue. A
        // context of one or two characters is sent as a key-map preset, and auxAllowed turns the
        // alarm into line-in.
        if (source == null)
        {
            String contextText = this.contextValue;
            boolean preset;
            preset = contextText != null && contextText.length() <= 2;

            if (this.auxAllowed)
            {
                this.auxInput = true;
            }

            this.sendAlarm(preset);

        }
        else if (this.alarmSlot == 1 && item.getExtras() != null && item.getExtras() instanceof SourceItemBase) {
            if ("Pandora".equalsIgnoreCase(source)) {
                this.playQueueXml = null;
                this.contextValue = item.getName();

                this.sendAlarm(false);

                return;
            }
            else
            {
                SourceItemBase sourceItem = (SourceItemBase) item.getExtras();

                // The source item is renamed to the composed context and forced to a custom list.
                // For the listed types with a non-custom list, its album list is cleared before
                // the XML is built.
                sourceItem.Name = this.fullName;

                if (source.equalsIgnoreCase("Tidal")
                        || source.equalsIgnoreCase("iHeartRadio")
                        || source.equalsIgnoreCase("newTuneIn") && !sourceItem.bCustomList
                        || source.equalsIgnoreCase("Zentalia Radio")
                        || source.equalsIgnoreCase("Pandora2")
                        || source.equalsIgnoreCase("Qobuz")
                        || source.equalsIgnoreCase("Deezer2"))
                {
                    sourceItem.albumInfos = null;
                }

                sourceItem.bCustomList = true;

                this.playQueueXml = QueueXmlBuilder.F(sourceItem);

                // One type is built with a different QueueXmlBuilder call that overwrites the XML
                // built above.
                if (source.equalsIgnoreCase("CalmRadio"))
                {
                    this.playQueueXml = QueueXmlBuilder.i(sourceItem);
                }

                this.sendAlarm(false);

                return;
            }

        } else if (source.equals("Aux in")) {

            this.playQueueXml = null;
            this.auxInput = true;
            this.contextValue = "";
            this.sendAlarm(false);

            return;

        } else if (source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d)) {
            String searchUrl = item.getSearchUrl();

            if (item.getExtras() != null) {

                List songs = (List) item.getExtras();
                org.teleal.cling.support.playqueue.callback.model.ListInfo mappingItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo(
                        this.fullName, org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d, searchUrl);

                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.j(mappingItem, songs);
                this.sendAlarm(false);

                return;
            }

        } else if (source.equals("MyFavouriteQueue")) {

            // A single favourite AlbumInfo is wrapped in a one-element list named after the
            // composed context and keyed by its play URI.
            if (item.getExtras() instanceof AlbumInfo) {
                AlbumInfo extras = (AlbumInfo) item.getExtras();
                List<AlbumInfo> songs = new ArrayList();
                songs.add(extras);
                org.teleal.cling.support.playqueue.callback.model.ListInfo mappingItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo(
                        this.fullName, "MyFavouriteQueue", extras.playUri);
                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.g(mappingItem, songs);
                this.sendAlarm(false);
                return;
            }
        } else if (source.equals("PresetSongs")) {

            this.playQueueXml = null;

            this.contextValue = String.valueOf(item.getPresetIndex());
            this.sendAlarm(true);

            return;

        } else if (source.equals("iHeartRadio")) {

            if (item.getExtras() instanceof IHeartRadioAlbumInfo) {

                IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) item.getExtras();

                org.teleal.cling.support.playqueue.callback.model.ListInfo mappingItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo(this.fullName, "iHeartRadio", albumInfo.presetSearchUrl);

                mappingItem.q = IHeartRadioSettings.getInstance().getUserInfo(WAApplication.instance.backupDevice.uuid).name;

                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.c(mappingItem);

                this.sendAlarm(false);

                return;
            }
        } else if (source.equals("TuneIn")) {

            // Track lists are sent as a radio queue named after the context, resuming from entry
            // "1".
            if (item.getExtras() != null && item.getExtras() instanceof ArrayList) {

                List tracks = (List) item.getExtras();

                SourceItemBase buildItem = new SourceItemBase();
                buildItem.Name = this.contextValue;
                buildItem.Source = "TuneIn";
                buildItem.SearchUrl = item.getSearchUrl();
                buildItem.isRadio = true;
                buildItem.LastPlayIndex = "1";
                buildItem.bCustomList = true;
                this.playQueueXml = QueueXmlBuilder.t(buildItem, tracks, 0);

                this.sendAlarm(false);

                return;
            }

        } else if (source.equals("newTuneIn")) {

            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.Name = this.contextValue;
            sourceItem.Source = "newTuneIn";

            String retrievedUrl;
            if (item.getSearchUrl() != null) {
                retrievedUrl = item.getSearchUrl();
            } else {
                retrievedUrl = "";
            }

            if (TuneInManager.INSTANCE.needsLegacyTuneIn() && retrievedUrl.startsWith("https")) {
                retrievedUrl = retrievedUrl.replace("https", "http");
            }

            List tuneInItem = null;
            Object extras = item.getExtras();

            // Extras that are not an ArrayList leave the track list null for the builder.
            if (extras instanceof ArrayList) {
                tuneInItem = (List) extras;
            }

            sourceItem.SearchUrl = retrievedUrl;
            sourceItem.LastPlayIndex = "1";
            sourceItem.bCustomList = true;
            this.playQueueXml = QueueXmlBuilder.t(sourceItem, tuneInItem, 0);

            this.sendAlarm(false);
        } else if ("Zentalia Radio".equals(source)) {

            Object extras = item.getExtras();

            if (extras instanceof ZentaliaRadioPlayItem) {
                // The extras are serialized to JSON and parsed back, and the track name is set on
                // the parsed object before the XML is built.
                String data = JsonUtils.toJson(extras);
                ZentaliaRadioPlayItem mappingItem = JsonUtils.fromJson(data, ZentaliaRadioPlayItem.class);

                mappingItem.setTrackName(this.contextValue);

                this.playQueueXml = QueueXmlBuilder.D(mappingItem, true);
                this.sendAlarm(false);
            }
        }
        else if (source.equals("vTuner")) {

            if (item.getExtras() != null && item.getExtras() instanceof ArrayList) {

                List tracks = (List) item.getExtras();


                SourceItemBase buildItem = new SourceItemBase();
                buildItem.Name = this.contextValue;
                buildItem.Source = "vTuner";
                buildItem.SearchUrl = item.getSearchUrl();
                buildItem.isRadio = true;
                buildItem.LastPlayIndex = "1";
                buildItem.bCustomList = true;

                this.playQueueXml = QueueXmlBuilder.t(buildItem, tracks, 0);

                this.sendAlarm(false);

                return;
            }
        } else if (source.equals("RadioParadise")) {

            if (item.getExtras() != null && item.getExtras() instanceof LPPlayItem) {

                LPPlayItem rpTrack = (LPPlayItem) item.getExtras();

                this.playQueueXml = org.teleal.cling.support.playqueue.callback.xml.PlayListXml.a(rpTrack, this.contextValue, true);
                this.sendAlarm(false);

                return;
            }
        } else if (source.equals("Pandora2"))
        {
            if (item.getExtras() != null && item.getExtras() instanceof SourceItemBase) {
                this.playQueueXml = org.teleal.cling.support.playqueue.callback.xml.PlayListXml.b((SourceItemBase) item.getExtras(), this.contextValue, true);
                this.sendAlarm(false);
                return;
            }
        } else if (source.equals("Qobuz"))
        {
            if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
            {
                AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                SourceItemBase sourceItem = ctx.source;
                sourceItem.Name = this.contextValue;
                sourceItem.bCustomList = false;
                this.playQueueXml = QueueXmlBuilder.r(sourceItem, true, -1);
                this.sendAlarm(false);
                return;
            }
        } else if (source.equals("Qingtingfm"))
        {
            if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
            {
                AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                SourceItemBase sourceItem = ctx.source;
                sourceItem.Name = this.contextValue;
                sourceItem.bCustomList = true;
                sourceItem.LastPlayIndex = "1";
                this.playQueueXml = QueueXmlBuilder.t(sourceItem, ctx.items, 0);
                this.sendAlarm(false);
                return;
            }
        } else if (source.equals("Douban"))
        {
            // This source, like the plain case-insensitive match below, saves with the item's own
            // name as the context and no queue.
            this.playQueueXml = null;
            this.contextValue = item.getName();
            this.sendAlarm(false);
            return;
        } else if ("Pandora".equalsIgnoreCase(source)) {
            this.playQueueXml = null;
            this.contextValue = item.getName();
            this.sendAlarm(false);
            return;
        } else if (source.equals("Rhapsody")) {
            // The list info is renamed to the composed context and given the signed-in user's name
            // for this device before the XML is built.
            if (item.getExtras() != null && item.getExtras() instanceof org.teleal.cling.support.playqueue.callback.model.ListInfo) {
                org.teleal.cling.support.playqueue.callback.model.ListInfo sourceItem = (org.teleal.cling.support.playqueue.callback.model.ListInfo) item.getExtras();
                sourceItem.a = this.fullName;
                sourceItem.b = "Rhapsody";
                sourceItem.q = RhapsodyUserInfoManager.getInstance().getUserInfo(WAApplication.instance.backupDevice.uuid, "Rhapsody").username;
                sourceItem.p = true;
                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.d(sourceItem, null);
                this.sendAlarm(false);
                return;
            }
        } else if (source.equalsIgnoreCase("Tidal"))
        {
            if (item.getExtras() != null && item.getExtras() instanceof org.teleal.cling.support.playqueue.callback.model.ListInfo)
            {
                org.teleal.cling.support.playqueue.callback.model.ListInfo sourceItem = (org.teleal.cling.support.playqueue.callback.model.ListInfo) item.getExtras();
                sourceItem.a = this.fullName;
                sourceItem.b = "Tidal";

                sourceItem.q = TidalManager.getInstance().buildAccount().getUserName();
                sourceItem.p = true;

                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.k(sourceItem, null);
                this.sendAlarm(false);
                return;
            } else if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext) {
                AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                SourceItemBase sourceItem = ctx.source;
                org.teleal.cling.support.playqueue.callback.model.ListInfo mappItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo();

                mappItem.c = sourceItem.SearchUrl;
                mappItem.a = this.fullName;
                mappItem.b = "Tidal";
                mappItem.p = true;
                mappItem.q = TidalUserManager.getInstance().getUserInfo(WAApplication.instance.backupDevice.uuid).username;

                this.playQueueXml = org.teleal.cling.c.a.a.t.PresetQueueXml.k(mappItem, ctx.items);
                this.sendAlarm(false);
                return;
            }
        } else if (!source.equalsIgnoreCase("Ximalaya") && !source.equalsIgnoreCase("QQFM"))
        {
            if (source.equalsIgnoreCase("Deezer"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = true;
                    this.playQueueXml = QueueXmlBuilder.l(sourceItem, -1);
                    this.sendAlarm(false);
                    return;
                }
            }
            else if (source.equalsIgnoreCase("Prime"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = false;
                    this.playQueueXml = QueueXmlBuilder.q(sourceItem);
                    this.sendAlarm(false);
                    return;
                }
            } else if (source.equalsIgnoreCase("SoundMachine"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = false;
                    this.playQueueXml = QueueXmlBuilder.P(sourceItem);
                    this.sendAlarm(false);
                    return;
                }
            } else if (source.equalsIgnoreCase("CalmRadio"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = false;
                    this.playQueueXml = QueueXmlBuilder.i(sourceItem);
                    this.sendAlarm(false);
                    return;
                }
            } else if (source.equalsIgnoreCase("Deezer2"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = false;
                    this.playQueueXml = QueueXmlBuilder.C(sourceItem);
                    this.sendAlarm(false);
                    return;
                }
            } else if (source.equalsIgnoreCase("SoundCloud"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    sourceItem.Name = this.contextValue;
                    sourceItem.bCustomList = false;
                    this.playQueueXml = QueueXmlBuilder.N(sourceItem);
                    this.sendAlarm(false);
                    return;
                }
            } else if (source.equalsIgnoreCase("UPnPServer"))
            {
                if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext)
                {
                    AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
                    SourceItemBase sourceItem = ctx.source;
                    // Here the name prefixes the source item's own name with the title instead of
                    // using contextValue, and playback resumes at the item's preset index.
                    sourceItem.Name = this.contextPrefix + "_" + sourceItem.Name;
                    sourceItem.bCustomList = true;
                    sourceItem.LastPlayIndex = String.valueOf(item.getPresetIndex());
                    this.playQueueXml = QueueXmlBuilder.t(sourceItem, ctx.items, -1);
                    this.sendAlarm(false);
                    return;
                }
            }
        } else if (item.getExtras() != null && item.getExtras() instanceof AlarmSourceContext) {
            AlarmSourceContext ctx = (AlarmSourceContext) item.getExtras();
            SourceItemBase sourceItem = ctx.source;
            sourceItem.Name = this.contextValue;
            sourceItem.bCustomList = true;
            sourceItem.LastPlayIndex = "1";
            this.playQueueXml = QueueXmlBuilder.t(sourceItem, ctx.items, 0);
            this.sendAlarm(false);
            return;
        }
    }

    /**
     * Only AlbumMessage notifications are handled; any other argument is ignored.
     */
    @Override
    public void update(Observable observable, Object arg)
    {
        if (arg instanceof AlbumMessage) {
            onAlbumMessage((AlbumMessage) arg);
        }
    }

}
