/*
 * Shows the alarms stored on the current device in a list of at most four. The list is loaded
 * through the DLNA provider in loadAlarmList when the page starts, and again whenever
 * AlbumInfoManager reports an alarm-main change. The add button and row taps lead to
 * FragAlarmSetting, directly in most modes. In mode 2, PresetAlbumCallback, PresetSaveCallback and
 * PresetSaveRunnable first store the device's current album as a preset, then open that screen
 * themselves. Service callback results reach the views through the shared handler, and each path
 * ends by hiding the loading view that initUtils or addAlarmWithDefaultName showed.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.adapter.AlarmListAdapter;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

public class FragAlarmLists extends FragTabAlarmBase implements Observer {
    /**
     * Fixed names for the four alarm slots, and their order counts: findUnusedClockName returns
     * the first free one, and PresetAlbumCallback maps positions 0 to 3 onto preset entries 16 to
     * 19.
     */
    public static String[] clockIds = new String[]{
            "clock_1",
            "clock_2",
            "clock_3",
            "clock_4"
    };
    private TextView titleView;
    private TextView noAlarmText;
    private TextView emptyText;
    private TextView promptText;
    private TextView listPromptText;
    private LinearLayout emptyLayout;
    private ListView alarmList;
    private Button backButton;
    private Button moreButton;
    private ImageView alarmIcon;
    /**
     * Package-visible so PresetSaveRunnable can read the current alarms when it opens the setting
     * screen.
     */
    AlarmListAdapter adapter;
    private List<AlarmInfo> alarmInfos;
    /**
     * Created with the fragment and shared with the adapter and PresetSaveCallback, so callback
     * results are applied to the views through one message queue.
     */
    Handler handler = new Handler();
    /**
     * Set through setMode. The value 2 selects the preset-album path for both add and edit, and
     * any value is also passed to FragAlarmSetting as the alarm slot.
     */
    int mode;
    RelativeLayout vHeader;
    RelativeLayout titleContainer;

    /**
     * Stays false until the first onResume reads the system setting.
     */
    boolean is24Hour = false;

    /**
     * Waits 500 ms before hiding the loading view. In loadAlarmList the list update is posted to
     * the same handler with no delay before this call, so the update is applied first.
     */
    private void dismissLoadingViewDelayed() {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                FragAlarmLists.this.dismissLoadingView();
            }
        }, 500L);
    }

    private boolean isTwentyFourHourFormat() {
        return DateFormat.is24HourFormat(this.getActivity());
    }

    // Returns the first clock name not used by any alarm, or the first one if all are taken
    final String findUnusedClockName(List<AlarmInfo> alarmInfos) {
        // Example: with alarms named clock_1 and clock_3 the loop skips clock_1, finds clock_2
        // unused and returns it. A null list throws, and addAlarmWithDefaultName catches that by
        // hiding the loading view.
        String[] ids = clockIds;
        String result = ids[0];

        for (String id : ids) {
            boolean exist = false;
            Iterator<AlarmInfo> iterator = alarmInfos.iterator();

            while (iterator.hasNext()) {
                AlarmInfo it = iterator.next();
                if (it.getName().equals(id)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                result = id;
                break;
            }
        }

        return result;
    }

    protected int getLayoutId() {
        return R.layout.set_alarm_main;
    }

    /**
     * Only TYPE_ALARM_MAIN_CHANGED triggers a reload; other album messages are ignored.
     */
    private void handleAlbumMessage(AlbumMessage albumMessage) {
        if (albumMessage.getType() == MessageAlbumType.TYPE_ALARM_MAIN_CHANGED) {
            this.loadAlarmList();
        }

    }

    /**
     * Tints the add button with the navigation color, switching to the secondary color in the
     * highlighted state, and colors the alarm icon and the no-alarm text. loadAlarmList later
     * retints the add button to match the alarm count.
     */
    private void updateTheme() {
        Drawable icon_original = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
        icon_original = SkinUtils.mutateDrawable(icon_original);
        int textColor = ThemeColors.navigationColor;
        int textColorHighlight = ThemeColors.secondaryTextColor;
        ColorStateList cStateList = SkinUtils.createColorStateList(textColor, textColorHighlight);
        Drawable newDr = SkinUtils.tintDrawable(icon_original, cStateList);
        if (newDr != null && this.moreButton != null) {
            this.moreButton.setBackground(newDr);
        }

        // With featureFlag176 on, the alarm icon uses the accent color instead of the secondary
        // color.
        textColor = ThemeColors.secondaryTextColor;
        if (FeatureFlags.featureFlag176) {
            textColor = ThemeColors.accentColor;
        }

        Drawable icon_original1 = WAApplication.instance.getResources().getDrawable(R.drawable.devicemanage_alarmsetting_001_an);
        Drawable icon_new = SkinUtils.tintDrawableWithColor(WAApplication.instance, icon_original1, textColor);
        if (this.alarmIcon != null && icon_new != null) {
            this.alarmIcon.setImageDrawable(icon_new);
        }

        if (this.noAlarmText != null) {
            this.noAlarmText.setTextColor(ThemeColors.emphasisTextColor);
        }

        // When the flag is on, this replaces the emphasis color set just above.
        if (FeatureFlags.featureFlag176 && this.noAlarmText != null) {
            this.noAlarmText.setTextColor(ThemeColors.sectionColor);
        }

    }

    /**
     * Fetches the alarm list from the provider that AlarmSettingMainActivity exposes. Without a
     * provider it only hides the loading view, and the list keeps what it showed.
     */
    private void loadAlarmList() {
        AppLogger.appLog.e("ZentaliaALARM", "获取Alarmlist");
        DlnaServiceProvider provider = AlarmSettingMainActivity.getDeviceService();
        if (provider == null) {
            AppLogger.appLog.e("ZentaliaALARM", "获取Alarmlist provider为空");
            this.dismissLoadingViewDelayed();
        } else {
            provider.getDlnaAlarmList(new ServiceCallback() {
                public void onSuccess(Map map) {
                    try {
                        // The alarms come under the AlarmContext key. A missing key gives null,
                        // which falls into the empty branch below. A value that is not a List
                        // throws into the catch.
                        final List<AlarmInfo> alarms = (List) map.get("AlarmContext");
                        // View changes are posted to the handler rather than made inside the
                        // service callback.
                        FragAlarmLists.this.handler.post(new Runnable() {
                            public void run() {
                                FragAlarmLists.this.adapter.setAlarms(alarms);
                                if (alarms != null && alarms.size() != 0) {
                                    FragAlarmLists.this.emptyLayout.setVisibility(View.GONE);
                                    FragAlarmLists.this.listPromptText.setVisibility(View.VISIBLE);
                                } else {
                                    FragAlarmLists.this.emptyLayout.setVisibility(View.VISIBLE);
                                    FragAlarmLists.this.listPromptText.setVisibility(View.GONE);
                                }

                                // at most four alarms can be added
                                boolean enable = FragAlarmLists.this.adapter.getCount() < 4;
                                // The count is read after setAlarms, so it reflects the list just
                                // received. The click handler in bindSlots checks the same limit
                                // of four again.
                                FragAlarmLists.this.moreButton.setEnabled(enable);
                                int textColor = ThemeColors.navigationColor;
                                int textColorHighlight = ThemeColors.secondaryTextColor;
                                // When the button is disabled, the normal and highlighted colors
                                // are both the secondary color, so the icon does not change when
                                // pressed.
                                if (!enable) {
                                    textColor = ThemeColors.secondaryTextColor;
                                }

                                Drawable icon_original = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
                                icon_original = SkinUtils.mutateDrawable(icon_original);
                                ColorStateList cStateList = SkinUtils.createColorStateList(textColor, textColorHighlight);
                                Drawable newDr = SkinUtils.tintDrawable(icon_original, cStateList);
                                if (newDr != null && FragAlarmLists.this.moreButton != null) {
                                    FragAlarmLists.this.moreButton.setBackground(newDr);
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.appLog.e("ZentaliaALARM", "e=" + e);
                    }

                    // Runs whether the read succeeded or threw, so any successful reply ends with
                    // the loading view hidden.
                    FragAlarmLists.this.dismissLoadingViewDelayed();
                }

                // On failure the list keeps whatever it showed before.
                public void onFailure(Throwable t) {
                    AppLogger.appLog.e("ZentaliaALARM", "e=" + t);
                    FragAlarmLists.this.dismissLoadingViewDelayed();
                }
            });
        }

    }

    private void playPresetAlbum(final Activity activity, final String clockName, final boolean isEdit, final int alarmIndex) {
        // Only hides the loading view when no device is current. Otherwise PresetAlbumCallback continues after
        // the queue fetch. alarmIndex is -1 for a new alarm and the list position when editing.
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            this.dismissLoadingViewDelayed();
        } else {
            // The callback carries the clock name, device, edit flag and index through three
            // steps: the queue fetch, the preset save and finally PresetSaveRunnable, which opens
            // the setting screen.
            PlayQueueHelper.fetchQueueFromProvider(new PresetAlbumCallback(this, clockName, item, isEdit, alarmIndex));
        }

    }

    // Drops the first entry and pads the list with empty items to minimumLength - 1 entries
    public static List<KeyMappingItem> padAlbumList(List<KeyMappingItem> albumList, int minimumLength) {
        List<KeyMappingItem> newList = new ArrayList<>();
        // Example with minimumLength 21. An input of 5 entries gives subList(1, 5) with 4 entries,
        // then the loop runs i = 0 to 15 and adds 16 empty items, 20 in all. An input of 30 gives
        // subList(1, 21) with 20 entries and no padding. An empty input gives 20 new items.
        if (minimumLength < 1) {
            return newList;
        } else if (albumList.size() == 0) {
            for (int i = 0; i < minimumLength - 1; ++i) {
                newList.add(new KeyMappingItem());
            }

            return newList;
        } else {
            int i;
            // For a non-empty input the result is a subList view of albumList, not a separate
            // list.
            if (albumList.size() > minimumLength) {
                newList = albumList.subList(1, minimumLength);
            } else {
                newList = albumList.subList(1, albumList.size());
                // the sub list is backed by albumList, so its size is read once before padding
                int size = albumList.size();
                for (i = 0; i <= minimumLength - (size + 1); ++i) {
                    newList.add(new KeyMappingItem());
                }
            }

            return newList;
        }
    }

    /**
     * Adds an alarm in mode 2. It reads a fresh alarm list from the backup device's provider to
     * pick an unused clock name, then starts the preset chain with edit off and index -1. Without
     * a backup device or provider it returns without showing the loading view.
     */
    private void addAlarmWithDefaultName(final Activity activity) {
        DeviceItem item = WAApplication.instance.backupDevice;
        if (item == null) {
            ;
        } else {
            DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(item.uuid);
            if (provider == null) {
                ;
            } else {
                this.showLoadingView();
                provider.getDlnaAlarmList(new ServiceCallback() {
                    public void onSuccess(Map map) {
                        try {
                            List<AlarmInfo> alarms = (List) map.get("AlarmContext");
                            String name = FragAlarmLists.this.findUnusedClockName(alarms);
                            FragAlarmLists.this.playPresetAlbum(activity, name, false, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FragAlarmLists.this.dismissLoadingView();
                        }

                    }

                    public void onFailure(Throwable t) {
                        FragAlarmLists.this.dismissLoadingView();
                    }
                });
            }
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Touches on the page background close any swiped-open row and are consumed by returning true.
     */
    public void bindSlots() {
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                FragAlarmLists.this.adapter.closeOpenItems();
                return true;
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks within 1000 ms of a previous one are ignored, the same as on the list
                // rows.
                if (!KeyboardUtils2.isFastClick(1000L)) {
                    FragAlarmLists.this.adapter.closeOpenItems();
                    // Checks the four-alarm limit against the adapter itself, apart from whether
                    // the button is enabled.
                    if (FragAlarmLists.this.adapter.getCount() < 4) {
                        if (FragAlarmLists.this.mode == 2) {
                            FragAlarmLists.this.addAlarmWithDefaultName(FragAlarmLists.this.getActivity());
                        } else {
                            FragAlarmSetting alarmSettingFragment = new FragAlarmSetting();
                            alarmSettingFragment.setEditMode(false);
                            alarmSettingFragment.setTwentyFourHour(FragAlarmLists.this.is24Hour);
                            alarmSettingFragment.setAlarmSlot(FragAlarmLists.this.mode);
                            // The host activity must be AlarmSettingMainActivity, or this cast
                            // throws. reset is called before the new volume and title are stored
                            // on it.
                            AlarmSettingMainActivity alarmSettingMainActivity = (AlarmSettingMainActivity) FragAlarmLists.this.getActivity();
                            alarmSettingMainActivity.reset();
                            DeviceItem item = WAApplication.instance.backupDevice;
                            // A new alarm starts at the backup device's current DLNA volume, or at
                            // 50 when there is no backup device.
                            int volume = item != null ? item.devInfoExt.getDlnaCurrentVolume() : 50;
                            alarmSettingMainActivity.getAlarmInfo().setVolume(volume);
                            // The title is picked from the alarms the adapter already holds; the
                            // mode 2 path asks the device again instead.
                            alarmSettingMainActivity.setAlarmTitle(FragAlarmLists.this.findUnusedClockName(FragAlarmLists.this.adapter.getAlarms()));
                            FragmentUtils.addFragment(alarmSettingMainActivity, R.id.vfrag, alarmSettingFragment, true);
                        }
                    }

                }
            }
        });
        // Returning false lets the list still scroll and handle item clicks after open rows are
        // closed.
        this.alarmList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                FragAlarmLists.this.adapter.closeOpenItems();
                return false;
            }
        });
        this.alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!KeyboardUtils2.isFastClick(1000L)) {
                    // A tap while any row is swiped open only closes it and opens nothing.
                    if (FragAlarmLists.this.adapter.isAnySwipeOpen()) {
                        FragAlarmLists.this.adapter.closeOpenItems();
                    } else {
                        // position indexes the adapter's alarm list. In mode 2 it is passed on as
                        // alarmIndex, which PresetSaveRunnable uses to read the alarm back.
                        AlarmInfo item = FragAlarmLists.this.adapter.getAlarms().get(position);
                        if (FragAlarmLists.this.mode == 2) {
                            FragAlarmLists.this.playPresetAlbum(FragAlarmLists.this.getActivity(), item.getName(), true, position);
                        } else {
                            AlarmSettingMainActivity alarmSettingMainActivity = (AlarmSettingMainActivity) FragAlarmLists.this.getActivity();
                            alarmSettingMainActivity.reset();
                            AlarmInfo alarmInfo = item.deepCopy();
                            alarmSettingMainActivity.setAlarmInfo(alarmInfo);
                            AlarmSettingBean alarmSettingModel = new AlarmSettingBean();
                            alarmSettingModel.setDaysSpecial(item.getDaysSpecial());
                            alarmSettingMainActivity.setAlarmModel(alarmSettingModel);
                            alarmSettingMainActivity.setAlarmTitle(alarmInfo.getName());
                            alarmSettingMainActivity.setDurationValue(alarmInfo.getPlayTime());
                            FragAlarmSetting alarmSettingFragment = new FragAlarmSetting();
                            alarmSettingFragment.setEditMode(true);
                            alarmSettingFragment.setTwentyFourHour(FragAlarmLists.this.is24Hour);
                            alarmSettingFragment.setAlarmSlot(FragAlarmLists.this.mode);
                            // The edit screen allows AUX input only when the alarm already uses
                            // the Auxin method.
                            alarmSettingFragment.setAuxAllowed(alarmInfo.getMethod() == AlarmInfo.AlarmMethod.Auxin);
                            FragmentUtils.addFragment(FragAlarmLists.this.getActivity(), R.id.vfrag, alarmSettingFragment, true);
                        }

                    }
                }
            }
        });
        // Back finishes the whole host activity rather than popping a fragment.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragAlarmLists.this.getActivity().finish();
            }
        });
    }

    /**
     * Applies the theme, then shows the loading view before the load starts, since every
     * loadAlarmList path ends by hiding it.
     */
    public void initUtils() {
        this.updateTheme();
        ViewUtils.setTranslucent(this.contentView, true);
        this.showLoadingView();
        this.loadAlarmList();
    }

    /**
     * Looks up the views, attaches the adapter with an empty list and sets the skin texts.
     * bindSlots, updateTheme and loadAlarmList all use the fields assigned here.
     */
    public void initView() {
        this.titleView = this.contentView.findViewById(R.id.vtitle);
        this.noAlarmText = this.contentView.findViewById(R.id.tv_alarm_none);
        this.alarmList = this.contentView.findViewById(R.id.listview_all_alarm);
        this.backButton = this.contentView.findViewById(R.id.vback);
        this.moreButton = this.contentView.findViewById(R.id.vmore);
        this.alarmIcon = this.contentView.findViewById(R.id.iv_alarm);
        this.moreButton.setVisibility(View.VISIBLE);
        this.alarmInfos = new ArrayList<>();
        this.adapter = new AlarmListAdapter(this, this.handler);
        this.adapter.setAlarms(this.alarmInfos);
        this.alarmList.setAdapter(this.adapter);
        this.emptyLayout = this.contentView.findViewById(R.id.line_empty);
        this.emptyText = this.contentView.findViewById(R.id.tv_alarm_empty);
        this.promptText = this.contentView.findViewById(R.id.tv_alarm_prompt);
        this.listPromptText = this.contentView.findViewById(R.id.tv_alarm_list_prompt);
        // The hint is HTML, and the image getter loads its images from resources.
        this.emptyText.setText(Html.fromHtml(HtmlUtils.getAlarmHint(), HtmlUtils.createResourceImageGetter(this.getActivity()), null));
        this.noAlarmText.setText(SkinUtils.getSkinString("alarm_You_haven_t_set_up_any_alarms_yet"));
        this.titleView.setText(SkinUtils.getSkinString("alarm_Alarm_Clock"));
        this.promptText.setText(SkinUtils.getSkinString("alarm_Automatically_play_music_at_a_specified_time"));
        this.listPromptText.setText(SkinUtils.getSkinString("alarm_Automatically_play_music_at_a_specified_time"));
        this.initPageView(this.contentView);
        this.vHeader = this.contentView.findViewById(R.id.vheader);
        this.titleContainer = this.contentView.findViewById(R.id.set_alarm_linerlayout);
        // The ListView shows emptyLayout by itself while the adapter has no rows; loadAlarmList
        // also sets that layout's visibility explicitly.
        this.alarmList.setEmptyView(this.emptyLayout);
    }

    /**
     * Registering here is paired with removal in onDestroy, so update only runs between the two.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
    }

    public void onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Swiped rows are closed when the page pauses, and also in setUserVisibleHint when the page is
     * hidden.
     */
    public void onPause() {
        if (this.adapter != null) {
            this.adapter.closeOpenItems();
        }

        super.onPause();
    }

    /**
     * The 24-hour setting is read on each resume, so a change made in system settings shows in the
     * alarm times when the user returns.
     */
    public void onResume() {
        super.onResume();
        this.is24Hour = this.isTwentyFourHourFormat();
        if (this.adapter != null) {
            this.adapter.setUse24Hour(this.is24Hour);
            this.adapter.notifyDataSetChanged();
        }

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && this.adapter != null) {
            this.adapter.closeOpenItems();
        }

    }

    public void update(Observable observable, Object data) {
        if (data instanceof AlbumMessage) {
            this.handleAlbumMessage((AlbumMessage) data);
        }

    }
}
