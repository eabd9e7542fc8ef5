/*
 * Shows a device's preset slots in a RecyclerView. The user can play a preset, choose one for an
 * alarm, drag slots into a new order, swipe a row aside, or delete selected slots in edit mode.
 * onCreate takes the device from WAApplication.instance.backupDevice and builds views and
 * listeners, and onResume starts loading: refreshDeviceStatus stores the device property,
 * fetchKeyMapping asks PlayQueueHelper for the preset list, and PresetLoadCallback posts
 * ApplyPresetListRunnable, which calls applyPresetList on the activity handler. The activity,
 * adapter and touch callback share presetList, the handler, retryCount, pendingPresetIndex and the
 * static PresetAdapter2.currentPosition. As a MenuSlideManager observer it rereads the playing
 * queue so the adapter can highlight the matching preset.
 */
package com.galsaza.view.pagesdevcenter;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.zentalia.wiimu.common.utils.ToastUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.PresetAdapter2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.ResponseParser;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.StreamSourceChecker;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInAlarm;

import config.FeatureFlags;
import config.ThemeColors;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DeviceMuzo2PresetContentActivity extends LoadingBaseActivity implements Observer {

    /**
     * Queue name handed to PlayQueueHelper.fetchQueueContext; it is also written into the error
     * log when that lookup fails.
     */
    private final String queueKey = "CurrentQueue";

    private Button backButton = null;
    private TextView titleView = null;
    private PresetAdapter2 adapter;
    private RecyclerView recyclerView = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so everything posted here runs on the UI thread.
     * PresetLoadCallback and onDestroy both clear every pending message on it, so posted work can
     * be dropped by a later load result.
     */
    Handler handler = new Handler();
    DeviceItem deviceItem = null;

    /**
     * List shown by the adapter and reordered in place by the drag callback. It is replaced on
     * each load by applyPresetList and is null until the first load finishes.
     */
    private List<KeyMappingItem> presetList;
    /**
     * First "_"-separated part of the queue's ListName, given to the adapter as the name to
     * highlight.
     */
    private String queueName;
    /**
     * Read from the "fromAlarm" intent extra. When true, a tap picks the preset for an alarm
     * instead of playing it, the edit button is invisible, and bindListeners returns before
     * binding the edit, delete and how-to listeners.
     */
    private boolean fromAlarm;
    View headerView;
    RelativeLayout contentLayout;

    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;
    private Button editButton;
    private ImageView deleteIcon;
    /**
     * Toggled by the edit button; it drives the adapter's edit state and, with featureFlag279,
     * whether the touch helper is attached.
     */
    private boolean editMode;
    private RelativeLayout deleteLayout;
    private TextView deviceNameView;

    /**
     * Row whose state changed before the latest playback started; -1 means none. It is taken from
     * PresetAdapter2.matchedPosition on a tap, so that row and the tapped row can be refreshed
     * without rebinding the whole list.
     */
    private int pendingPresetIndex = -1;

    public DeviceMuzo2PresetContentActivity() {
        deviceItem = null;
    }

    private ItemTouchHelper itemTouchHelper;
    /**
     * Row scroll offset recorded when a gesture frame arrives with dX equal to 0. Live swiping
     * adds the finger travel to it, so a row that is already open continues from where it was.
     */
    private int startScrollX;
    /**
     * Scroll and dX captured on the first frame after release. They drive the proportional slide
     * back when the row did not open far enough.
     */
    private int savedScrollX;
    private float savedDx;
    private boolean isDragStarted;
    /**
     * Width a swiped row is opened to and clamped at. Because it is read from
     * WAApplication.appResources during construction, those resources must exist before the
     * activity is created.
     */
    private int maxSwipeOffset = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
    /**
     * Previous ItemTouchHelper action state. Despite the name it is used to spot the end of a
     * drag, when the state goes from DRAG to IDLE.
     */
    private int lastSwipeState = 0;

    /**
     * Builds the drag and swipe callback and the helper but does not attach it; the edit button
     * attaches it in edit mode and detaches it when edit mode ends. It is only called when
     * featureFlag279 is set.
     */
    private void setupItemTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Vertical drags reorder slots. Left swipes only scroll the row aside, because the
                // thresholds below keep a swipe from ever completing.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.LEFT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder sourceViewHolder, @NonNull RecyclerView.ViewHolder indexViewHolder) {
                // Binding adapter positions index presetList directly, since the adapter shows
                // that same list.
                int indexOfSourceViewHolder = sourceViewHolder.getBindingAdapterPosition();
                int indexOfIndexViewHolder = indexViewHolder.getBindingAdapterPosition();

                // Relies on item.name being non-null, since it is trimmed without a null check.
                KeyMappingItem sourceKeyMappingItem = presetList.get(indexOfSourceViewHolder);

                // empty preset slots are not moved
                if (sourceKeyMappingItem.name.trim().length() == 0 && !(sourceKeyMappingItem.picUrl != null && sourceKeyMappingItem.picUrl.trim().length() != 0)) {
                    // A slot counts as empty when its trimmed name is blank and its picUrl is null
                    // or blank. For example, name " " with no picUrl stays in place, while name ""
                    // with a picture URL can still move. Returning true here leaves the list and
                    // the adapter unchanged.
                    return true;
                }

                // Adjacent swaps shift the rows in between rather than exchanging two slots.
                // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged item lands at 4
                // and the old items 2 to 4 move up by one, which matches notifyItemMoved.
                if (indexOfSourceViewHolder < indexOfIndexViewHolder) {
                    for (int i = indexOfSourceViewHolder; i < indexOfIndexViewHolder; i++) {
                        Collections.swap(presetList, i, i + 1);
                    }
                } else {
                    for (int i = indexOfSourceViewHolder; i > indexOfIndexViewHolder; i--) {
                        Collections.swap(presetList, i, i - 1);
                    }
                }

                // Only the screen is updated on each step; the new order is sent to the device
                // once, when the drag ends in onSelectedChanged.
                adapter.notifyItemMoved(indexOfSourceViewHolder, indexOfIndexViewHolder);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return Integer.MAX_VALUE; //don't limit immediately.
            }

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                return Integer.MAX_VALUE; // don't limit immediately.
            }

            // Opens a row by scrolling the item view's content with scrollTo instead of removing
            // it. A left swipe gives a negative dX, so -dX is a positive scroll that moves the
            // content left.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Any exception skips drawing. Examples are a position of -1 from a row that is
                // leaving the adapter, or presetList not yet loaded. Empty slots also return
                // early, so they never slide.
                try {
                    int position = viewHolder.getBindingAdapterPosition();
                    KeyMappingItem model = presetList.get(position);
                    // empty preset slots are not drawn as swiped
                    if (model.name.trim().length() == 0 && !(model.picUrl != null && model.picUrl.trim().length() != 0)) {
                        return;
                    }

                } catch (Exception e) {
                    return;
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                // A frame with dX equal to 0 marks the start of a gesture. It records the current
                // scroll and arms the capture done on the first frame after release.
                if (dX == 0) {
                    startScrollX = viewHolder.itemView.getScrollX();
                    isDragStarted = true;
                }
                // While the finger is down the scroll follows it. With startScrollX 0 and dX -120
                // the row scrolls to 120; with startScrollX 100 and dX -20 it scrolls to 120.
                if (isCurrentlyActive) {
                    viewHolder.itemView.scrollTo(startScrollX + (int) (-dX), 0);
                } else {
                    //first execute..
                    if (isDragStarted) {
                        isDragStarted = false;
                        savedScrollX = viewHolder.itemView.getScrollX();
                        savedDx = dX;
                    }
                    // Rows released at 80 px or more snap open to at least maxSwipeOffset, and
                    // Math.max keeps a wider pull as it is. Shorter pulls scale back with the
                    // settle animation: with savedScrollX 60 and savedDx -60, a dX of -30 scrolls
                    // to 30 and a dX of 0 scrolls to 0.
                    if (viewHolder.itemView.getScrollX() >= 80) {
                        viewHolder.itemView.scrollTo(Math.max(startScrollX + (int) (-dX), maxSwipeOffset), 0);
                        // Once the row is open, its next touch scrolls it shut. Returning false
                        // lets that touch continue to the normal click handling. The listener
                        // stays on the view after that touch.
                        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                viewHolder.itemView.scrollTo(0, 0);
                                return false;
                            }
                        });
                    } else {
                        viewHolder.itemView.scrollTo((int) (savedScrollX * dX / savedDx), 0);
                    }
                }
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // Detects the end of a drag, when the previous state was DRAG and the new one is
                // IDLE. It then writes the whole reordered list to the device once and redraws
                // every row so slot numbers match their new places.
                super.onSelectedChanged(viewHolder, actionState);

                if (lastSwipeState == ItemTouchHelper.ACTION_STATE_DRAG && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    saveKeyMapping(presetList);
                    adapter.notifyDataSetChanged();
                }
                lastSwipeState = actionState;

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Keeps the final scroll between 0 and maxSwipeOffset. For example, a row left at
                // 150 with a maximum of 100 ends at 100, and a negative scroll ends at 0.
                super.clearView(recyclerView, viewHolder);
                if (viewHolder.itemView.getScrollX() > maxSwipeOffset) {
                    viewHolder.itemView.scrollTo(maxSwipeOffset, 0);
                } else if (viewHolder.itemView.getScrollX() < 0) {
                    viewHolder.itemView.scrollTo(0, 0);
                }
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
    }

    /**
     * Picks the highlight source in one of two ways. If the device reports Spotify as its DLNA
     * play medium or track source, the album info is used and posted to the handler, so
     * playSpotifyAlbum runs after onCreate has created the adapter. Otherwise it reads the
     * "CurrentQueue" context from the device asynchronously. A Spotify device without album info
     * changes nothing.
     */
    private void loadQueueName() {
        if (deviceItem != null && deviceItem.devInfoExt != null &&
                ("SPOTIFY".equalsIgnoreCase(deviceItem.devInfoExt.getDlnaPlayMedium())
                        || "SPOTIFY".equalsIgnoreCase(deviceItem.devInfoExt.getDlnaTrackSource())
                )) {
            AlbumInfo albumInfo = deviceItem.devInfoExt.getAlbumInfo();
            if (albumInfo != null) {
                handler.post(() -> {
                    playSpotifyAlbum(albumInfo);
                });
            }
            return;
        }

        PlayQueueHelper.fetchQueueContext(deviceItem, queueKey, new PlayQueueHelper.QueueStringCallback() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                AppLogger.AppLog.e("MUZO-UI", "queueName browseQueue onFailed  " + queueKey + ", e: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(@Nullable String queueContext) {
                // A blank context leaves the current highlight and source untouched.
                if (StringUtils2.isBlank(queueContext)) return;

                Map queueContextMap = ResponseParser.parseFields(queueContext, "ListName");
                String listName = (String) queueContextMap.get("ListName");
                // For example, ListName "MyList_3" gives queueName "MyList"; a name with no "_" is
                // used whole.
                String[] queueNames = listName.split("_");
                queueName = queueNames[0];


                // Source is read from the same context string with a second parse, so both fields
                // come from one response.
                Map queueSources = ResponseParser.parseFields(queueContext, "Source");
                adapter.setSourceId((String) queueSources.get("Source"));

                adapter.setHighlightName(queueName);

                // The redraw is posted to the activity handler so it runs on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Shared with PresetLoadCallback. It rises once per fetchKeyMapping call and is reset on
     * resume, on a successful load, and by the callback once 8 is reached; below 8 a failed load
     * schedules another attempt.
     */
    int retryCount = 0;

    /**
     * Needs a device with a non-blank IP, otherwise it shows the failure toast and stops. It shows
     * the loading view and stores the router's DeviceProperty in devStatus, which applyPresetList
     * later reads for the slot limit. It then loads presets with fromPlayer false, so the list is
     * fully rebound. The loading view is hidden by PresetLoadCallback or by the error branch here.
     */
    final void refreshDeviceStatus() {
        if (deviceItem == null || StringUtils2.isBlank(deviceItem.IP)) {
            WAApplication.instance.showToast(this, true, SkinUtils.getSkinString("content_Fail"));
            return;
        }

        showLoadingView();
        DeviceSettingAction.fetchDevicePropertyFromRouter(deviceItem, null, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onPropertyLoaded(String s, DeviceProperty deviceProperty) {
                AppLogger.AppLog.e("Device-Setting", "get device status = " + s);
                deviceItem.devStatus = deviceProperty;
                fetchKeyMapping(false);
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingView();
                WAApplication.instance.showToast(DeviceMuzo2PresetContentActivity.this, true, SkinUtils.getSkinString("content_Fail"));
            }
        });
    }

    /**
     * Returns the screen to normal mode after a delete, matching what refreshEditState shows when
     * editMode is false.
     */
    private void exitEditMode(View v){
        editMode = false;
        adapter.setEditMode(false);
        adapter.clearSelection();
        editButton.setText(SkinUtils.getSkinString("mymusic_Edit"));
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * Highlights the playing Spotify album by its subid. Only the previously matched row and the
     * current row are refreshed, not the whole list.
     */
    private void playSpotifyAlbum(AlbumInfo albumInfo) {
        adapter.setHighlightName(albumInfo.subid);
        adapter.setSourceId("SPOTIFY");
        if (pendingPresetIndex != -1) {
            adapter.refreshItem(pendingPresetIndex);
        }

        adapter.refreshItem(PresetAdapter2.currentPosition);
    }

    /**
     * Opens FragSpotifyInAlarm inside ContainerActivity, passing the fragment class as the
     * "TAG_NEW_FRAGMENT" extra. Nothing opens when featureFlag190 is set.
     */
    private void openSpotifyHelp(View v) {
        if (!FeatureFlags.featureFlag190) {
            Intent intent = new Intent(DeviceMuzo2PresetContentActivity.this, ContainerActivity.class);
            intent.putExtra("TAG_NEW_FRAGMENT", FragSpotifyInAlarm.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the handler via ApplyPresetListRunnable and needs deviceItem.devStatus, which
     * refreshDeviceStatus sets before loading. The slot limit is the smaller of the device's
     * preset_key and featureInt113; for example, preset_key 10 with featureInt113 6 gives 6.
     */
    final void applyPresetList(boolean fromPlayer, List<KeyMappingItem> list) {
        int maxSubPresetCount = deviceItem.devStatus.preset_key;
        if (maxSubPresetCount > FeatureFlags.featureInt113) maxSubPresetCount = FeatureFlags.featureInt113;
        presetList = PresetKeyDialog.fitPresetList(list, maxSubPresetCount);

        // presetList is still replaced when the adapter does not exist yet, so a later drag or
        // save sees the loaded slots.
        if (adapter == null) {
            return;
        }

        // After a tap-to-play reload only the two affected rows are refreshed; setPresets is not
        // called in this branch. A full load sets the new list, reattaches the adapter and redraws
        // everything.
        if (fromPlayer) {
            // set other clicked status
            if (pendingPresetIndex != -1) {
                adapter.refreshItem(pendingPresetIndex);
            }

            adapter.refreshItem(PresetAdapter2.currentPosition);
        } else {
            adapter.setPresets(presetList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the entire list, in its current order, to the device through the DLNA provider found
     * by the device uuid. With no provider nothing is sent. Success and failure are only logged,
     * and the shown order is kept either way.
     */
    private void saveKeyMapping(List<KeyMappingItem> presetList) {
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (provider == null) {
            return;
        }

        provider.makeDlnaSetKeyMapping(presetList, new ServiceMessages.ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                AppLogger.AppLog.e("AcmePRESET", "setKeyMapping success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                AppLogger.AppLog.e("AcmePRESET", "setKeyMapping error:" + throwable);
            }
        });
    }

    /**
     * Colors the header, title and window in one of two ways depending on featureFlag176, and
     * tints the back icon with two state colors. With featureFlag147 it also moves the back button
     * to the left edge and puts the title to its right.
     */
    private void applyTheme() {
        if (FeatureFlags.featureFlag176) {
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }

            Drawable drawable;
            if (FeatureFlags.featureFlag063) {
                drawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                // Without featureFlag063 the window background is a drawable resource rather than
                // a plain color.
                drawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (drawable != null) {
                getWindow().setBackgroundDrawable(drawable);
            }
        } else {
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.listItemColor);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.navigationColor);
            }
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
            }
        }

        Drawable drawableBack = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawableBack = SkinUtils.tintDrawable(drawableBack, SkinUtils.createStateColors(ThemeColors.bottomBarColor, ThemeColors.shadowColor));
        if (drawableBack != null) {
            if (backButton != null) {
                backButton.setBackground(drawableBack);
            }
        }

        if (FeatureFlags.featureFlag147) {
            View rl_back = headerView.findViewById(R.id.rl_back);
            if (rl_back != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rl_back.setLayoutParams(layoutParams);
            }

            View vtitle = headerView.findViewById(R.id.vtitle);
            if (vtitle != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(layoutParams);
            }
        }
    }

    private void refreshTheme() {
        applyTheme();
    }

    /**
     * In alarm mode only the item click is bound before returning. That click rejects empty slots
     * and expired sources, and otherwise saves an AlarmContextItem for the slot and closes the
     * screen. In normal mode a tap starts playback, and the edit, delete and how-to controls are
     * wired.
     */
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMuzo2PresetContentActivity.this.finish();
            }
        });
        if (fromAlarm) {
            adapter.setOnItemClickListener(new PresetAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int position, KeyMappingItem item) {

                    if(TextUtils.isEmpty(item.name)) {
                        String msg = SkinUtils.getSkinString("alarm_Content_is_empty__please_choose_a_valid_music");
                        WAApplication.instance.showToast(DeviceMuzo2PresetContentActivity.this, true, msg);
                        return;
                    }

                    if (StreamSourceChecker.INSTANCE.isPandoraSource(deviceItem, item.source)) {
                        String notice = SkinUtils.getSkinString("NewPreset_Your____preset_is_expired_after_the____upgrade__Please_preset_it_again__");
                        // The display name of the source fills both placeholders of the notice.
                        String msg = String.format(notice, AccountSourceHelper.DeezerEntryConverter.INSTANCE.getDisplayName(item.source), AccountSourceHelper.DeezerEntryConverter.INSTANCE.getDisplayName(item.source));

                        ToastUtils2.showMessage(msg);
                        return;
                    }
                    AlarmContextItem contextItem = new AlarmContextItem("PresetSongs", "");
                    contextItem.setName(item.name);
                    // Adapter positions start at 0 and preset numbers at 1, so row 0 is saved as
                    // preset 1.
                    contextItem.setPresetIndex(position + 1);
                    AlbumInfoManager.getInstance().saveContextItem(contextItem);
                    finish();
                }
            });
            return;
        }
        if (adapter == null) {
            return;
        }

        adapter.setOnItemClickListener(new PresetAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, KeyMappingItem item) {
                // Taps on a null item or a slot without a source do nothing.
                if (item != null && !TextUtils.isEmpty(item.source)) {
                    if ( StreamSourceChecker.INSTANCE.isPandoraSource(deviceItem, item.source)) {
                        String notice = SkinUtils.getSkinString("NewPreset_Your____preset_is_expired_after_the____upgrade__Please_preset_it_again__");
                        String msg = String.format(notice, AccountSourceHelper.DeezerEntryConverter.INSTANCE.getDisplayName(item.source), AccountSourceHelper.DeezerEntryConverter.INSTANCE.getDisplayName(item.source));
                        ToastUtils2.showMessage(msg);
                        return;
                    }

                    // Only sources isRadioSource accepts go on to playback; any other source shows
                    // the logged-out message and returns.
                    if (StreamSourceChecker.INSTANCE.isRadioSource(item.source)) {
                        // 非Streaming源
                    } else {
                        // 解决 Streaming 源的账号登出时点击preset提示框
                        String logout = SkinUtils.getSkinString("NewPreset_Your____account_has_been_logged_out_on_your_device_");
                        String msg = String.format(logout, AccountSourceHelper.DeezerEntryConverter.INSTANCE.getDisplayName(item.source));

                        ToastUtils2.showMessage(msg);
                        return;
                    }

                    // Starts the 1-based preset on the device and remembers the previously matched
                    // row. The tapped row becomes the shared current position, read by the adapter
                    // and by applyPresetList. After 200 ms the list is reloaded with fromPlayer
                    // true, so only those two rows are refreshed.
                    DeviceSettingAction.startPresetPlayback(deviceItem, position + 1);
                    pendingPresetIndex = PresetAdapter2.matchedPosition;
                    PresetAdapter2.currentPosition = position;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchKeyMapping(true);
                        }
                    }, 200);
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With featureFlag279, dragging and swiping are only possible in edit mode,
                // because the helper is attached only then. The button text and the delete bar are
                // updated in a posted step, after the adapter has been told to redraw.
                editMode = !editMode;
                if(FeatureFlags.featureFlag279){
                    if(editMode){
                        itemTouchHelper.attachToRecyclerView(recyclerView);
                    } else {
                        itemTouchHelper.attachToRecyclerView(null);
                    }
                }

                adapter.setEditMode(editMode);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                handler.post(() -> refreshEditState());
            }
            private void refreshEditState(){
                if(!editMode){
                    editButton.setText(SkinUtils.getSkinString("mymusic_Edit"));
                    deleteLayout.setVisibility(View.GONE);
                } else {
                    editButton.setText(SkinUtils.getSkinString("mymusic_Done"));
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Deletes the rows selected in the adapter and then leaves edit mode.
        deleteIcon.setOnClickListener(v -> {
            adapter.deleteSelected();
            exitEditMode(v);
        });

        if(FeatureFlags.featureFlag279){
            // Same help screen as openSpotifyHelp, reached from the adapter's footer link.
            adapter.setHowToListener(new PresetAdapter2.OnHowToClickListener() {
                @Override
                public void onClick() {
                    if(DeviceMuzo2PresetContentActivity.this == null)return;
                    if (!FeatureFlags.featureFlag190) {
                        Intent intent = new Intent(DeviceMuzo2PresetContentActivity.this, ContainerActivity.class);
                        intent.putExtra("TAG_NEW_FRAGMENT", FragSpotifyInAlarm.class);
                        startActivity(intent);
                    }
                }

            });
        }
    }

    /**
     * Each call counts as one attempt for the retry limit. The fromPlayer flag travels inside the
     * new PresetLoadCallback and decides whether applyPresetList refreshes two rows or rebinds the
     * whole list.
     */
    public void fetchKeyMapping(boolean fromPlayer) {
        retryCount++;
        PresetLoadCallback listCallback = new PresetLoadCallback(this, fromPlayer);
        PlayQueueHelper.fetchParsedQueue(deviceItem, listCallback);
    }

    /**
     * Applies the status bar inset to the content root and then the theme. It runs last in
     * onCreate, after initViews, so the theme code finds the views it colors.
     */
    public void initWindow() {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        StatusBarUtils.ViewUtils.setStatusBarInset(rootView, true);
        refreshTheme();
    }


    /**
     * Finds the views and creates the adapter with the application context, the shared handler and
     * this activity. The layout manager and the intro texts are set only inside the featureFlag176
     * branch: a single list with featureFlag279, otherwise a three-column grid.
     */
    public void initViews() {
        contentLayout = findViewById(R.id.vcontent);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        editButton = findViewById(R.id.vmore);
        titleView = (TextView) findViewById(R.id.vtitle);
        recyclerView = findViewById(R.id.vlist);

        firstLabel = (TextView) findViewById(R.id.tv_label1);
        secondLabel = findViewById(R.id.tv_label2);
        thirdLabel = (TextView) findViewById(R.id.tv_label3);
        deleteIcon = findViewById(R.id.icon_preset_del);
        deleteLayout = findViewById(R.id.rl_preset_del);
        deviceNameView = findViewById(R.id.tv_device_name);


        if (fromAlarm) {
            editButton.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            editButton.setBackground(null);
            editButton.setText(SkinUtils.getSkinString("mymusic_Edit"));
        }

        titleView.setText(SkinUtils.getSkinString("devicelist_Preset_Content"));
        adapter = new PresetAdapter2(getApplicationContext());
        adapter.setHandler(handler);
        adapter.setActivity(this);
        if (FeatureFlags.featureFlag279 && FeatureFlags.featureFlag150) adapter.setFooterVisible(true);
        if (FeatureFlags.featureFlag176) {
            String str = SkinUtils.getSkinString("NewPreset_Preset__XXXX__playlist_for_easy_access");
            String favorite = SkinUtils.getSkinString("NewPreset_Favorite");
            // The "[XXXX]" placeholder is replaced by the word Favorite, and that word is then
            // drawn in the link color. The highlight color 0 is transparent, so a tap does not
            // flash a background. LinkMovementMethod is needed for the span to receive touches.
            str = str.replace("[XXXX]", favorite);
            ClickableTextBuilder builder = new ClickableTextBuilder();
            builder.setText(str);
            builder.setLink(favorite, ThemeColors.accentColor);
            builder.setTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_18));
            builder.setUnderline(false);
            builder.setClickListener(null);
            SkinViewHelper.setSkinText(firstLabel, builder.build(), 0);
            firstLabel.setTextColor(ThemeColors.sectionColor);
            int colorTransparent = 0;
            firstLabel.setHighlightColor(colorTransparent);
            firstLabel.setMovementMethod(LinkMovementMethod.getInstance());

            secondLabel.setTextColor(ThemeColors.secondaryTextColor);
            secondLabel.setText(SkinUtils.getSkinString("preset_Access_your_favorite_music_from_the_relevant_buttons_on_the_remote_control_or_the_speaker"));
            if (deviceItem != null) {

                // Falls back to the SSID from devStatus when the device has no name.
                String Name = deviceItem.Name;
                if (TextUtils.isEmpty(Name))
                    Name = deviceItem.devStatus.ssid;

                thirdLabel.setText(Name);
                thirdLabel.setTextColor(ThemeColors.sectionColor);

                if (deviceNameView != null) {
                    deviceNameView.setText(Name);
                    deviceNameView.setTextColor(ThemeColors.sectionColor);
                }
            }

            if(FeatureFlags.featureFlag279){
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
                layoutManager.setOrientation(1);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int totalSpan = 3;
                        int index = parent.getChildPosition(view);
                        if (adapter != null) {

                            // Spreads the spare width of each of the three columns over the gaps.
                            // For example, menuWidth 1080 and a width_104 of 312 px give (360 -
                            // 312) / 4 = 12. Columns 0, 1 and 2 then get left offsets of 36, 24
                            // and 12, with 12 on the right and bottom of each.
                            int paddDiff = (WAApplication.instance.menuWidth / 3 - WAApplication.appResources.getDimensionPixelSize(R.dimen.width_104)) / 4;
                            outRect.left = paddDiff;
                            outRect.right = paddDiff;
                            outRect.bottom = paddDiff;

                            if (index % totalSpan == 0) {
                                outRect.left = paddDiff * 3;
                            } else if ((index - 1) % totalSpan == 0) {
                                outRect.left = paddDiff * 2;
                            } else if ((index - 2) % totalSpan == 0) {
                                outRect.left = paddDiff * 1;
                            }

                        }
                    }
                });
            }
        }

            // With featureFlag150 the centered "how to preset" title opens the Spotify help
            // screen, and the divider gets a fixed gray.
            if (FeatureFlags.featureFlag150) {
                View divider = findViewById(R.id.v_divider);
                TextView tv_title = findViewById(R.id.tv_title);
                if (tv_title != null) {
                    tv_title.setGravity(Gravity.CENTER);
                    if (!FeatureFlags.featureFlag191) {
                        tv_title.setText(SkinUtils.getSkinString("spotify_How_to_preset_Spotify_"));
                    } else {
                        tv_title.setText(SkinUtils.getSkinString("spotify_How_to_preset_Spotify"));
                    }
                    tv_title.setTextColor(ThemeColors.accentColor);
                    tv_title.setOnClickListener(v -> openSpotifyHelp(v));
                }

                if (divider != null) {
                    divider.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
                }
            }

        // Built under the same flag that gates attaching it in the edit button handler.
        if(FeatureFlags.featureFlag279){
            setupItemTouchHelper();
        }

    }

    /**
     * Tells LoadingBaseActivity which view showLoadingView and dismissLoadingView act on.
     */
    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    /**
     * Without a backup device the screen closes at once. The layout must be set before initViews,
     * and fromAlarm must be read before initViews and bindListeners, since both branch on it.
     * Presets are not loaded here; onResume does that on every return to the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((deviceItem = WAApplication.instance.backupDevice) == null) {
            finish();
            return;
        }
        if(FeatureFlags.featureFlag279){
            setContentView(R.layout.act_dev_content_muzo2_new);
        } else {
            setContentView(R.layout.act_dev_content_muzo2);
        }

        StatusBarUtils.ViewUtils.initStatusBar(this);

        fromAlarm = getIntent().getBooleanExtra("fromAlarm", false);
        MenuSlideManager.getInstance().addObserver(this);
        loadQueueName();
        initViews();
        bindListeners();
        initWindow();
    }

    /**
     * Drops pending retries, delayed reloads and posted updates so none run against a destroyed
     * activity, and removes the observer added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        MenuSlideManager.getInstance().deleteObserver(this);
    }

    /**
     * Resets the retry counter so each visit gets a fresh set of up to 8 attempts, then reloads
     * the device status and the presets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackScreen("Preset Content");

        retryCount = 0;
        refreshDeviceStatus();
    }

    /**
     * Only a play-queue change message matters here. It rereads the queue name for highlighting
     * and is ignored until the adapter exists.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            if (messageMenuObject.getType() == MessageMenuType.TYPE_PLAYQUEUE_CHANGED) {//当前播放列表发生变化
                if (adapter != null) {
                    AppLogger.AppLog.e("MUZO-UI", "收到播放更新通知 重新获取CurrentQueue");
                    //解析播放源
                    loadQueueName();
                }

            }
        }
    }
}
