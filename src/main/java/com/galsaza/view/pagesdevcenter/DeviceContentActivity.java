/*
 * Shows the preset slots of WAApplication.instance.backupDevice. A tapped preset is played, or,
 * when the screen is opened with the fromAlarm extra, it is stored as the alarm's content. Each
 * onResume asks DeviceSettingAction for the device status, and loadPresets then fetches the preset
 * list through PlayQueueHelper with a PresetListCallback. That callback retries through
 * fetchDeviceStatus on error and posts an ApplyPresetsRunnable on success. Separately,
 * loadCurrentQueue tells the adapter which queue and source are playing, and it runs again
 * whenever MenuSlideManager reports a hidden fragment. All delayed and posted work shares the
 * handler field, whose queue is cleared on destroy.
 */
package com.galsaza.view.pagesdevcenter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ResponseParser;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInAlarm;

import config.FeatureFlags;
import config.ThemeColors;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceContentActivity extends LoadingBaseActivity implements Observer {

    /**
     * Queue key sent to fetchQueueContext and echoed in its error log.
     */
    final private String currentQueueKey = "CurrentQueue";
    /**
     * Bound to the looper of the thread that constructs the activity. PresetListCallback,
     * ApplyPresetsRunnable, the queue refresh and the delayed reload all post through it, so
     * clearing its queue cancels all of them.
     */
    Handler handler = new Handler();
    RelativeLayout contentLayout;
    View headerView;
    DeviceItem deviceItem = null;
    /**
     * Attempts since the last reset: loadPresets adds one per request, while onResume and a
     * successful or exhausted PresetListCallback set it back to 0.
     */
    int retryCount = 0;
    private Button backButton = null;
    private Button moreButton;
    private TextView titleView = null;
    private ListView listView = null;
    private PresetAdapter presetAdapter;
    private String queueName;
    /**
     * Read from the fromAlarm intent extra in onCreate; setListeners uses it to decide whether a
     * tap plays the preset or picks it for an alarm.
     */
    private boolean fromAlarm;

    /**
     * Opened from the guide footer added in initViews; ContainerActivity receives
     * FragSpotifyInAlarm's class under TAG_NEW_FRAGMENT.
     */
    private void openSpotifyPresetGuide(View view) {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("TAG_NEW_FRAGMENT", FragSpotifyInAlarm.class);
        this.startActivity(intent);
    }

    /**
     * Reached through ApplyPresetsRunnable on the handler, after fetchDeviceStatus has stored
     * devStatus. The slot count is preset_key capped at FeatureFlags.featureInt113. For example,
     * preset_key 10 with a cap of 6 gives 6, and preset_key 4 gives 4. The list and that count
     * then go to fitPresetList.
     */
    final void applyPresets(boolean refreshing, List<KeyMappingItem> presets) {
        int presetKey = this.deviceItem.devStatus.preset_key;
        int presetCount;
        if (presetKey > FeatureFlags.featureInt113) {
            presetCount = FeatureFlags.featureInt113;
        } else {
            presetCount = presetKey;
        }

        List<KeyMappingItem> fitted = PresetKeyDialog.fitPresetList(presets, presetCount);
        if (this.presetAdapter != null) {
            this.presetAdapter.setPresets(fitted);
            this.listView.setAdapter(this.presetAdapter);
            this.presetAdapter.notifyDataSetChanged();
            // Restores the row last tapped, which setListeners stores in the static
            // PresetAdapter.selectedPosition, after the adapter is reset.
            this.listView.setSelection(PresetAdapter.selectedPosition);
        }
    }

    /**
     * Uses the list-item and status-bar colors unless featureFlag176 or featureFlag064 is set.
     * With either flag, the header and title take toolbar and panel colors, and the window
     * background becomes a solid color or the launch image, depending on featureFlag063.
     */
    private void applyThemeColors() {
        if (!FeatureFlags.featureFlag176 && !FeatureFlags.featureFlag064) {
            if (this.headerView != null) {
                this.headerView.setBackgroundColor(ThemeColors.listItemColor);
            }

            if (this.titleView != null) {
                this.titleView.setTextColor(ThemeColors.navigationColor);
            }

            if (this.contentLayout != null) {
                this.contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
            }
        } else {
            if (this.headerView != null) {
                this.headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }

            if (this.titleView != null) {
                this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }

            Drawable background;
            if (FeatureFlags.featureFlag063) {
                background = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                background = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }

            if (background != null) {
                this.getWindow().setBackgroundDrawable(background);
            }
        }

        // The back icon is tinted with a state list built from bottomBarColor and shadowColor,
        // whichever palette was chosen above.
        Drawable backDrawable = SkinUtils.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back), SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor));
        if (backDrawable != null && this.backButton != null) {
            this.backButton.setBackground(backDrawable);
        }

        if (FeatureFlags.featureFlag147) {
            View backArea = this.headerView.findViewById(R.id.rl_back);
            if (backArea != null) {
                // -2 is WRAP_CONTENT; rule 15 is CENTER_VERTICAL and rule 9 is ALIGN_PARENT_LEFT,
                // which pin the back area to the left edge with a width_5 margin.
                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
                backParams.addRule(15);
                backParams.addRule(9);
                backParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                backArea.setLayoutParams(backParams);
            }

            View title = this.headerView.findViewById(R.id.vtitle);
            if (title != null) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
                titleParams.addRule(15);
                titleParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                // Rule 1 is RIGHT_OF, so the title sits just after the back area with a width_10
                // margin.
                titleParams.addRule(1, R.id.rl_back);
                title.setLayoutParams(titleParams);
            }
        }

    }

    private void refreshTheme() {
        this.applyThemeColors();
    }

    private void loadCurrentQueue() {
        // Spotify playback carries its album info directly; other sources are read from the current queue.
        if (this.deviceItem == null || this.deviceItem.devInfoExt == null || !"SPOTIFY".equalsIgnoreCase(this.deviceItem.devInfoExt.getDlnaPlayMedium()) && !"SPOTIFY".equalsIgnoreCase(this.deviceItem.devInfoExt.getDlnaTrackSource())) {
            // The queue context response carries ListName and Source fields, which ResponseParser
            // extracts by name.
            PlayQueueHelper.fetchQueueContext(this.deviceItem, this.currentQueueKey, new PlayQueueHelper.QueueStringCallback() {
                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    AppLogger.AppLog.e("MUZO-UI", "queueName browseQueue onFailed  " + currentQueueKey + ", e: " + error.getMessage());
                }

                @Override
                public void onSuccess(String response) {
                    if (StringUtils2.isBlank(response)) {
                        return;
                    }
                    // Only the text before the first underscore is kept, so a ListName of
                    // Morning_2 becomes Morning, and a ListName without an underscore is kept
                    // whole.
                    String[] parts = ResponseParser.parse(response, "ListName")
                            .get("ListName").split("_");
                    queueName = parts[0];
                    presetAdapter.setQueueName(queueName);
                    presetAdapter.setSource(ResponseParser.parse(response, "Source").get("Source"));
                    // The adapter refresh is posted to the handler instead of running inside the
                    // callback, so it runs on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presetAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            AlbumInfo albumInfo = this.deviceItem.devInfoExt.getAlbumInfo();
            if (albumInfo != null) {
                // Spotify sources take their queue name from the album's subid, and their source
                // is fixed to SPOTIFY.
                this.handler.post(() -> loadSpotifyAlbum(albumInfo));
            }
        }

    }

    /**
     * Starts every preset load, from onResume and from RetryLoadRunnable. Without a device, or
     * with a blank IP, it only shows a failure toast and schedules no retry. On success the
     * fetched status replaces devStatus before loadPresets runs, because applyPresets reads
     * preset_key from it. The loading view stays up until PresetListCallback dismisses it.
     */
    final void fetchDeviceStatus() {
        if (this.deviceItem != null && !StringUtils2.isBlank(this.deviceItem.IP)) {
            this.showLoadingView();
            DeviceSettingAction.getDeviceStatus(this.deviceItem, null, new DeviceSettingAction.DevicePropertyCallback() {
                @Override
                public void onError(Throwable ex) {
                    // A status error ends the chain, since nothing here queues another attempt.
                    dismissLoadingView();
                    String message = SkinUtils.getString("content_Fail");
                    WAApplication.instance.showToast(DeviceContentActivity.this, true, message);
                }

                @Override
                public void onPropertyLoaded(String json, DeviceProperty status) {
                    AppLogger.AppLog.e("Device-Setting", "get device status = " + json);
                    deviceItem.devStatus = status;
                    loadPresets(false);
                }
            });
        } else {
            String message = SkinUtils.getString("content_Fail");
            WAApplication.instance.showToast(this, true, message);
        }

    }

    private void loadSpotifyAlbum(AlbumInfo info) {
        this.presetAdapter.setQueueName(info.subid);
        this.presetAdapter.setSource("SPOTIFY");
        this.presetAdapter.notifyDataSetChanged();
    }

    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is captured once here; later changes to backupDevice are not picked up by
        // this screen.
        deviceItem = WAApplication.instance.backupDevice;

        setContentView(R.layout.act_dev_content);
        fromAlarm = this.getIntent().getBooleanExtra("fromAlarm", false);
        // Registered here and removed in onDestroy, so update is only called between these two
        // points.
        MenuSlideManager.getInstance().addObserver(this);
        this.loadCurrentQueue();
        // initViews precedes setListeners and applyTheme, which use the views and the adapter it
        // creates.
        initViews();
        setListeners();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending retries, the delayed reload and queued preset lists, so none of them
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        MenuSlideManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each visit starts with a fresh retry budget before the status is fetched again.
        this.retryCount = 0;
        this.fetchDeviceStatus();
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (fromAlarm) {
            presetAdapter.setItemListener(new PresetAdapter.ItemListener() {
                @Override
                public void onItemSelected(int position, KeyMappingItem item) {
                    // An empty slot cannot become alarm content. A named slot is saved with its
                    // 1-based index, so row 0 becomes preset 1, and the screen then closes.
                    if (TextUtils.isEmpty(item.name)) {
                        String message = SkinUtils.getString("alarm_Content_is_empty__please_choose_a_valid_music");
                        WAApplication.instance.showToast(DeviceContentActivity.this, true, message);
                    } else {
                        AlarmContextItem alarmItem = new AlarmContextItem("PresetSongs", "");
                        alarmItem.setName(item.name);
                        alarmItem.setPresetIndex(position + 1);
                        AlbumInfoManager.getInstance().setAlarmContext(alarmItem);
                        finish();
                    }

                }
            });
        } else {
            if (presetAdapter == null) {
                return;
            }

            presetAdapter.setItemListener(new PresetAdapter.ItemListener() {
                @Override
                public void onItemSelected(int position, KeyMappingItem item) {
                    if (item != null && !TextUtils.isEmpty(item.source)) {
                        // Rows with an empty `item.source` are ignored. The preset is played by its
                        // 1-based index, and the list reloads 200 ms later to show the new state.
                        DeviceSettingAction.playPreset(deviceItem, position + 1);
                        // Kept static so applyPresets can scroll back to this row after the list
                        // is rebuilt.
                        PresetAdapter.selectedPosition = position;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPresets(true);
                            }
                        }, 200L);
                    }
                }
            });
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a fragment-hide message reloads the queue info, and only once the adapter exists.
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE && this.presetAdapter != null) {
            this.loadCurrentQueue();
        }

    }

    public void loadPresets(boolean isRefreshing) {
        // The count rises before each request, so the first attempt runs with a count of 1 and
        // PresetListCallback can cap the chain.
        ++retryCount;

        // isRefreshing travels with the callback to ApplyPresetsRunnable; it is true for the
        // reload after a tap and false after a status fetch.
        PresetListCallback callback = new PresetListCallback(this, isRefreshing);
        PlayQueueHelper.fetchParsedQueue(deviceItem, callback);
    }

    /**
     * Goes through refreshTheme to applyThemeColors, which needs the views that initViews has
     * already looked up.
     */
    public void applyTheme() {
        this.refreshTheme();
    }

    public void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        moreButton = (Button) findViewById(R.id.vmore);
        titleView = (TextView) findViewById(R.id.vtitle);
        listView = (ListView) findViewById(R.id.vlist);
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(SkinUtils.getString("devicelist_Preset_Content"));
        presetAdapter = new PresetAdapter(this.getApplicationContext());
        // When featureFlag150 is set, the footer gets a dotted separator and a guide line centered
        // by gravity 17 (CENTER) that opens openSpotifyPresetGuide when tapped.
        if (FeatureFlags.featureFlag150) {
            TextView guideView = new TextView(this);
            guideView.setHeight((int) this.getResources().getDimension(R.dimen.width_50));
            guideView.setWidth((int) this.getResources().getDimension(R.dimen.width_360));
            guideView.setGravity(17);
            if (!FeatureFlags.featureFlag191) {
                // Without featureFlag191 this fixed English text is used instead of the skin
                // string.
                guideView.setText("How to preset Spotify?");
            } else {
                guideView.setText(SkinUtils.getString("spotify_How_to_preset_Spotify"));
            }

            guideView.setTextSize(16.0F);
            guideView.setTextColor(ThemeColors.accentColor);
            guideView.setOnClickListener((clicked) -> this.openSpotifyPresetGuide(clicked));
            ImageView separator = new ImageView(this);
            separator.setMaxHeight(1);
            separator.setMinimumWidth((int) this.getResources().getDimension(R.dimen.width_360));
            separator.setImageResource(R.drawable.icon_seperator_dot_line);
            listView.addFooterView(separator);
            listView.addFooterView(guideView);
            listView.setFooterDividersEnabled(false);
        }

    }
}
