/*
 * Shows and controls playback of the current device's sleep sound: title, elapsed, total and
 * remaining time, a seek bar, a volume bar, play, stop and play-mode buttons, a sleep timer and a
 * blurred cover background. onCreateView finds the views, binds the listeners and applies theme
 * colors. onResume registers a broadcast receiver and redraws everything through updateUIAll, and
 * onPause unregisters it. Device state arrives both as broadcasts and as Observer messages from
 * two singleton managers, and both paths end in the same update methods, which read the current
 * device's DeviceInfoExt. User actions send commands through the current DlnaServiceProvider and
 * write the expected state locally at once, while the refreshEnabled and toggling flags keep
 * device updates from overwriting the screen during a drag or right after a tap.
 */
package com.galsaza.view.pagesmsccenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.lib.app.AppContext;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.ImageUtils;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.SleepTimerPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * Receives AlbumInfoManager and PlayMoreManager notifications through update(). It is added as an
 * observer in onCreate and removed in onDestroy, so the singletons stop calling it once the
 * fragment is destroyed.
 */
public class SleepSoundPlayControlFragment extends BasePlayView
        implements Observer {

    // Views
    private View rootView;
    private ImageView collapseView;
    private ImageView shadowView;
    private RelativeLayout timeBox;
    private TextView timeTick;
    private TextView timeTotal;
    private SeekBar seekTime;
    private ImageView countDownIcon;
    private TextView countDownText;
    private ImageView alarmIcon;
    private View alarmContainer;
    private ImageView modeIcon;
    private ImageView playIcon;
    private ImageView stopIcon;
    private LinearLayout contentLayout;
    private TextView songName;
    private View volumeBox;
    private ImageView volumeIcon;
    private SeekBar volumeSeek;
    private TextView remainingTime;

    private final int viewMode = 1;
    /**
     * Counts the ticks timeHandler has applied. Once it reaches five, the chain stops rescheduling
     * and turns seek-bar refresh back on.
     */
    int updateCount = 0;
    /**
     * Main-thread handler with no message handling of its own. It is used for post, postDelayed
     * and removeCallbacks, so that work from observer callbacks, the blur thread and timers runs
     * on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Advances elapsed time locally by one second per message whose what is 1. The last tick
     * travels in a Bundle under "key", and the handler resends itself one second later.
     */
    Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle b = (Bundle) msg.obj;
                int timetick = b.getInt("key", 0);
                AppLogger.AppLog.debug(
                        "SleepSoundPlayControlFragment update local time: "
                                + timetick);
                // The tick is incremented before the play-status check. A message that arrives
                // while the device is not PLAYING ends the chain without touching the bar, and
                // refresh is not re-enabled on that path.
                timetick = timetick + 1;
                if (!getDevInfoExt().getDlnaPlayStatus().equals("PLAYING"))
                    return;

                // Writes the same tick to the bar, to both local tick records on DeviceInfoExt and
                // to the elapsed label, so all of them agree.
                seekTime.setProgress(timetick);
                getDevInfoExt().setDlnaTickTimeByLocal(timetick);
                getDevInfoExt().setDlnaTickTimeByAuto(timetick);
                updateTimeTick(timetick);

                updateCount = updateCount + 1;
                // Example: a first message with key 10 and updateCount at 0 shows 11 and resends
                // key 11 after 1000 ms. The chain then shows 12, 13, 14 and 15. At 15 the count
                // reaches 5, so refresh is re-enabled instead of resending.
                if (updateCount < 5) {
                    Message msg2 = new Message();
                    // The same Bundle object is reused. Its key is overwritten with the new tick
                    // before it goes out in a fresh Message.
                    b.putInt("key", timetick);
                    msg2.obj = b;
                    msg2.what = 1;
                    this.sendMessageDelayed(msg2, 1000);
                } else {
                    AppLogger.AppLog.error("MUZO-UI",
                            "SleepSoundPlayControlFragment update onStopTrackingTouch refresh UI.");
                    setRefreshEnabled(true);
                }
            }
        }
    };
    /**
     * Dispatches the broadcasts registered in onResume. Some actions are handled without device
     * info, tick and volume broadcasts update only their own bar, and every other action redraws
     * the whole screen.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // While the content page has updates paused, every broadcast is dropped, including
            // hide and mute actions.
            if (FragMenuContentCT.isUpdatePaused) {
                return;
            }
            // The extra named skip_limit_hint is held in uuid, and the extra named uuid is held in
            // deviceId. A hint is shown only when the broadcast names the current device and the
            // hint text is not empty.
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                String uuid = intent.getStringExtra("skip_limit_hint");
                String deviceId = intent.getStringExtra("uuid");
                if (deviceId != null && deviceItem != null
                        && deviceId.equals(deviceItem.uuid)
                        && !TextUtils.isEmpty(uuid)) {
                    String type = "";
                    // The hint is parsed as JSON only to read its type. If parsing fails, the type
                    // stays empty and the hint is still shown.
                    try {
                        JSONObject jsonObject = new JSONObject(uuid);
                        if (jsonObject.has("type")) {
                            type = jsonObject.getString("type");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A hint whose type is WEBVTT, in any letter case, is suppressed. Every other
                    // type, including none, shows the raw hint text as a toast.
                    if (!TextUtils.equals("WEBVTT", type.toUpperCase()))
                        WAApplication.instance
                                .showToast(getActivity(), true, uuid);
                }
            } else if (action.equals("play controller volume bar hide")) {
                // The hide, open and mute actions need no DeviceInfoExt. They return early, so
                // they never reach the full redraw below.
                hideVolumeBox();
                return;
            } else if (action.equals("volume button open and update infos")) {
                return;
            } else if (action.equals("mute update ")) {
                updateMuteIcon();
                return;
            }

            // Every remaining action needs the current device info. If there is none, the
            // broadcast is ignored.
            DeviceInfoExt deviceInfoExt = getDevInfoExt();
            if (deviceInfoExt == null) {
                return;
            } else {
                // These action strings end with a space exactly as they are registered in
                // onResume. If one side changes without the other, the broadcast either falls
                // through to updateUIAll or is never delivered.
                if (action.equals("tick time update ")) {
                    updateSeekBar(deviceInfoExt);
                } else if (action.equals("volume update ")) {
                    updateVolumeBar(deviceInfoExt);
                } else {
                    updateUIAll();
                }
            }
        }
    };
    /**
     * Makes onResume register the receiver only once and onPause unregister only what was
     * registered. Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    long lastSeekTime = 0;
    /**
     * lastToggleTime works with toggling. After a play, pause or stop tap, updatePlayButton draws
     * once and then ignores calls for 2000 ms, so a status broadcast still carrying the old state
     * cannot flip the icon back.
     */
    private long lastToggleTime = 0;
    private boolean toggling = false;
    /**
     * Returns true for every event, so touches on the volume box are consumed and do not reach
     * views beneath it.
     */
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    };
    /**
     * Hides the volume box. It is posted 5000 ms after a volume drag ends outside the standalone
     * player, and cancelled when a new drag starts or the box is hidden directly.
     */
    Runnable hideVolumeTask = new Runnable() {
        @Override
        public void run() {
            volumeBox.setVisibility(View.GONE);
        }
    };
    /**
     * Set in onBeforeTracking when, in the standalone player, the device has group members. While
     * it is true, the other drag callbacks return at once and send no volume.
     */
    boolean groupVolumeActive = false;
    /**
     * Receives the volume bar's drag events from VolumeSeekController and turns value changes into
     * device commands through applyVolume.
     */
    DelayedVolumeCallback volumeListener = new DelayedVolumeCallback() {

        @Override
        public void onStartTracking() {
            if (FeatureFlags.standalonePlayer && groupVolumeActive) {
                return;
            }
            DeviceItem currentDeviceItem = getCurrentDeviceItem();
            if (currentDeviceItem != null) {
                // Flags the device's volume timer as being in a drag and restarts its start time.
                // onStopTracking clears the flag and restarts the time again.
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer
                        .setRefreshTime(true);
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer
                        .updateStartTime();
            }
        }

        @Override
        public void onStopTracking() {
            if (FeatureFlags.standalonePlayer && groupVolumeActive) {
                return;
            }
            DeviceItem currentDeviceItem = getCurrentDeviceItem();
            if (currentDeviceItem != null) {
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer
                        .setRefreshTime(false);
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer
                        .updateStartTime();
            }
            // After the drag, a broadcast asks listeners to redraw drag-dependent UI. Outside the
            // standalone player, the volume box is scheduled to hide 5 seconds later.
            WAApplication.instance
                    .sendBroadcast(new Intent("Action_Update_DragUI_All"));
            if (!FeatureFlags.standalonePlayer) {
                uiHandler.postDelayed(hideVolumeTask, 5000);
            }
        }

        @Override
        public void onVolumeChanged(int progress) {
            if (FeatureFlags.standalonePlayer && groupVolumeActive) {
                return;
            }
            applyVolume(progress);
        }

        @Override
        public void onBeforeTracking() {
            // Without a device property there is no uuid for the group lookup. The method returns
            // before the reset below, so groupVolumeActive keeps its previous value.
            DeviceProperty deviceProperty = getDevStatus();
            if (deviceProperty == null)
                return;
            if (FeatureFlags.standalonePlayer) {
                // Cleared first, so a device with no group members, or a null or empty list, is
                // dragged normally.
                groupVolumeActive = false;
                List<DeviceItem> groupDevices = DeviceListManager.getInstance()
                        .getGroupDevices(deviceProperty.uuid);
                if (groupDevices != null && groupDevices.size() > 0) {
                    groupVolumeActive = true;
                    // The group dialog opens only if one is not already showing, so repeated drags
                    // do not stack dialogs.
                    if (!GroupUtils.isGroupDialogShown()) {
                        DlgOperateGroupDevice.GroupTypeHolder groupTypeHolder =
                                new DlgOperateGroupDevice.GroupTypeHolder();
                        groupTypeHolder.groupType =
                                DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                        GroupUtils.showGroupDialog(getActivity(),
                                WAApplication.instance.currentDevice, groupTypeHolder);
                    }
                }
            } else {
                // Cancels a pending hide so the box stays visible during the drag.
                uiHandler.removeCallbacks(hideVolumeTask);
            }
        }
    };
    /**
     * When false, updateSeekBar still updates the total label and the bar's max, but leaves the
     * thumb and the elapsed label alone. A device tick therefore cannot move the thumb under the
     * user's finger, or while timeHandler is stepping locally.
     */
    private boolean refreshEnabled = true;
    SeekBar.OnSeekBarChangeListener seekListener =
            new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Holds device ticks off the thumb for the whole drag, then tells the provider
                    // an update is under way and flags both progress timers.
                    setRefreshEnabled(false);

                    final DlnaServiceProvider provider =
                            WAApplication.instance.getCurrentServiceProvider();
                    if (provider != null) {
                        provider.increaseRefreshCounter();
                        provider.markUpdateState();

                        final DeviceInfoExt deviceInfoExt = getDevInfoExt();
                        if (deviceInfoExt != null) {
                            deviceInfoExt.mProgressDelayedTimer.setRefreshTime(true);
                            deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(true);
                        }
                    }
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A max of 0 means no track length is known, so a drag is ignored and refresh
                    // is turned back on.
                    if (seekBar.getMax() == 0) {
                        setRefreshEnabled(true);
                        return;
                    }

                    long to = seekTime.getProgress();
                    AppLogger.AppLog.error("MUZO-UI",
                            "SleepSoundPlayControlFragment update onStopTrackingTouch: "
                                    + to);
                    try {
                        DlnaServiceProvider provider =
                                WAApplication.instance.getCurrentServiceProvider();
                        if (provider != null) {
                            // A drag to the very end skips to the next track instead of seeking.
                            // Example: with max 240, a release at 240 calls makeDlnaNext and a
                            // release at 239 seeks to 239. The check against 0 keeps an empty bar
                            // from counting as the end.
                            boolean jumpedToEnd = to == seekTime.getMax() && to != 0;
                            if (jumpedToEnd) {
                                provider.makeDlnaNext();
                            } else {
                                provider.makeDlnaSeek((int) to);
                            }

                            provider.increaseRefreshCounter();
                            provider.markUpdateState();
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // The finally block also runs when the provider call throws. The label,
                        // the local tick and refreshEnabled are therefore restored on every path
                        // past the zero-max check.
                        updateTimeTick(to);

                        final DeviceInfoExt deviceInfoExt = getDevInfoExt();

                        setRefreshEnabled(true);
                        if (deviceInfoExt != null) {
                            // Records the target as the local tick, restarts the auto progress
                            // timer, and clears the drag flags set in onStartTrackingTouch.
                            deviceInfoExt.setDlnaTickTimeByLocal(to);

                            deviceInfoExt.mProgressAutoDelayedTimer.updateStartTime();
                            deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                            deviceInfoExt.mProgressDelayedTimer.setRefreshTime(false);
                        }
                    }
                }
            };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing responds to taps until a current device exists. Views are matched by
            // identity against the fields found in initView.
            if (getCurrentDeviceItem() != null) {
                if (view == null)
                    return;
                // The count-down and alarm checks are separate ifs ahead of the else-if chain.
                // Since a tap comes from a single view, at most one branch acts either way.
                if (view == countDownIcon) {
                    SleepTimerPopup settingPopup = new SleepTimerPopup(getActivity(), rootView);
                    settingPopup.setPosition(0);
                    settingPopup.setMessage(SkinUtils.getString("Light_Stop_audio_in"));
                    settingPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Opens the alarm routine chooser anchored at the bottom of the root view.
                if(view == alarmIcon){
                    AlarmRoutineChooseDialog alarmDlg = new AlarmRoutineChooseDialog(getActivity());
                    alarmDlg.showAtLocation(rootView, Gravity.BOTTOM, 0,0);
                }
                if (view == modeIcon)
                    onPlayModeClicked();
                else if (view == volumeIcon)
                    toggleMute();
                else if (view == contentLayout)
                    hideVolumeBox();
                else if (view == playIcon) {
                    togglePlayPause();
                } else if (view == stopIcon) {
                    onStopClicked();
                } else if (view == collapseView) {
                    // In the standalone player the activity closes. Otherwise the play view is
                    // hidden inside the content page.
                    if (FeatureFlags.standalonePlayer)
                        getActivity().finish();
                    else
                        FragMenuContentCT.setPlayViewShown(getActivity(), false);
                }
            }
        }
    };
    /**
     * Holds 0, 1 or 2 as set by setSlotIdle, setSlotBusy and setSlotHidden. It stays -1 until
     * updateSlotState first runs.
     */
    private int slotState = -1;

    /**
     * Applies a volume from the bar to the current device and, for a master, to its slaves. Each
     * device gets the value stored locally first, so the UI reflects it before the device answers.
     */
    private void applyVolume(final int progress) {
        DeviceItem device = getCurrentDeviceItem();
        if (device == null)
            return;

        final DlnaServiceProvider provider =
                WAApplication.instance.getOrCreateCurrentProvider();

        // For a master, each slave's local volume is set at once and its send is posted to
        // uiHandler. The master's own volume is then stored and sent through the provider. With an
        // empty slave list, only the master changes.
        if (device.pendSlave.equals("master")) {
            List<DeviceItem> slaves =
                    DeviceListManager.getInstance().getSlaveDevices(device.uuid);
            for (DeviceItem slave : slaves) {
                slave.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                uiHandler.post(() -> DeviceAction.sendVolume(device, slave, progress));
            }
            device.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
            if (provider != null) {
                provider.makeDlnaSetVolume(progress);
            }
        } else if (!WAApplication.instance.isLocalNetworkDown) {
            device.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
            if (provider != null) {
                provider.makeDlnaSetVolume(progress);
            }
        }
    }

    /**
     * Each slot state also sets shadowView visibility: idle and busy show the cover background,
     * and hidden removes it.
     */
    private void setSlotIdle() {
        slotState = 0;
        shadowView.setVisibility(View.VISIBLE);
    }

    private void setSlotBusy() {
        slotState = 1;
        shadowView.setVisibility(View.VISIBLE);
    }

    private void setSlotHidden() {
        slotState = 2;
        shadowView.setVisibility(View.GONE);
    }

    /**
     * Shows the default background and clears the album art. The loaded flag makes repeated calls
     * do nothing until loadCoverUrl clears it for a new url.
     */
    private void showDefaultCover() {
        if (loaded)
            return;
        loaded = true;
        // Clearing defaultImageName means the next loadCoverUrl is not skipped as a repeat, even
        // for the url that was shown before.
        defaultImageName = "";
        uiHandler.post(new Runnable() {
            public void run() {
                int resId = getBackgroundResId();
                BannerImageHelper.loadBannerImage(shadowView, getActivity(), resId);
            }
        });
        setAlbumArt(null);
    }

    /**
     * Enables seeking once the track has a title. An empty title leaves the bar as it is, since
     * nothing here disables it.
     */
    private void updateSeekEnabled(DeviceInfoExt info) {
        if (info == null)
            return;

        if (TextUtils.isEmpty(info.albumInfo.title))
            return;

        seekTime.setEnabled(true);
    }

    /**
     * Shows the alarm controls only for sleep-sound playback, then sets the centered title. The
     * where argument is not read here.
     */
    private void updateSongInfo(DeviceInfoExt info, String where) {
        checkPlayStatus(info);
        if (info != null) {
            if (alarmContainer != null) {
                alarmContainer.setVisibility(info.isSleepSound() ? View.VISIBLE : View.GONE);
            }

            if (alarmIcon != null) {
                alarmIcon.setVisibility(info.isSleepSound() ? View.VISIBLE : View.GONE);
            }
        }
        if (songName != null) {
            String name = info.albumInfo.title;

            songName.setGravity(Gravity.CENTER);
            // An empty title shows the no-music text dimmed to 0.4 alpha, and a real title uses
            // 0.8. Both alpha changes are skipped when showRemainingTime is on.
            if (TextUtils.isEmpty(name)) {
                if (!FeatureFlags.showRemainingTime) {
                    songName.setAlpha(0.4f);
                }
                songName.setText(SkinUtils.getString("NewDeviceList_No_Music_Select"));
            } else {
                if (!FeatureFlags.showRemainingTime) {
                    songName.setAlpha(0.8f);
                }
                // The text is set only when it differs from what is already shown.
                if (!name.equals(String.valueOf(songName.getText()))) {
                    songName.setText(name);
                }
            }
        }
    }

    /**
     * Sets the volume bar from the device's current volume, or in the standalone player from the
     * group volume when the device has group members.
     */
    private void updateVolumeBar(DeviceInfoExt deviceInfoExt) {
        if (volumeSeek == null)
            return;

        if (FeatureFlags.standalonePlayer) {
            DeviceProperty deviceProperty = getDevStatus();
            if (deviceProperty == null)
                return;

            List<DeviceItem> groupDevices = DeviceListManager.getInstance()
                    .getGroupDevices(deviceProperty.uuid);
            if (groupDevices != null && groupDevices.size() > 0) {
                volumeSeek.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                return;
            }
        }
        volumeSeek.setProgress(deviceInfoExt.getDlnaCurrentVolume());
    }

    /**
     * Sends play or pause according to the locally known status and shows the expected status at
     * once.
     */
    private void togglePlayPause() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null)
            return;

        final DeviceInfoExt info = item.devInfoExt;
        if (info == null)
            return;

        DlnaServiceProvider provider =
                WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null)
            return;

        info.mPausePlayDelayedTimer.updateStartTime();

        // Status transitions: STOPPED and PAUSED_PLAYBACK send play and become PLAYING, and
        // PLAYING sends pause and becomes PAUSED_PLAYBACK. TRANSITIONING returns with no command
        // and no guard. Any other status sends nothing but is written back unchanged and still
        // starts the guard below.
        String status = info.getDlnaPlayStatus();
        if (status.equals("STOPPED")) {
            provider.makeDlnaPlay();
            status = "PLAYING";
        } else if (status.equals("PLAYING")) {
            provider.makeDlnaPause();
            status = "PAUSED_PLAYBACK";
        } else if (status.equals("PAUSED_PLAYBACK")) {
            provider.makeDlnaPlay();
            status = "PLAYING";
        } else if (status.equals("TRANSITIONING")) {
            return;
        }

        // The expected status is written locally so that updatePlayButton and later readers see it
        // before the device reports.
        info.setDlnaPlayStatusByLocal(status);

        // Resetting lastToggleTime to 0 lets the next updatePlayButton pass its guard: the current
        // time minus 0 exceeds 2000, so it draws and records the time. Calls in the next 2000 ms
        // are then skipped, and the posted runnable clears toggling and draws the settled state.
        lastToggleTime = 0;
        toggling = true;
        updatePlayButton(info);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggling = false;
                updatePlayButton(info);
            }
        }, 2000);
    }

    /**
     * Loads a drawable, runs it through the skin, and in the standalone player tints the mode and
     * volume icons. Ids of 0 or below, a missing view and a null drawable at either step all leave
     * the icon unchanged.
     */
    private void applyIconDrawable(final int id, ImageView iconView) {
        if (id <= 0)
            return;

        if (iconView == null)
            return;

        Drawable sourceDrawable = AppContext.resources.getDrawable(id);
        if (sourceDrawable == null)
            return;

        sourceDrawable = SkinUtils.getSkinDrawable(sourceDrawable);
        if (sourceDrawable == null)
            return;

        // The mode icon is tinted only while disabled, using the track color for both states. The
        // volume icon is always tinted, with normal and pressed colors from the theme, or the
        // track color for both when disabled.
        if (FeatureFlags.standalonePlayer) {
            if (iconView == modeIcon) {
                if (!iconView.isEnabled()) {
                    ColorStateList list = SkinUtils.getColorStateList(ThemeColors.volumeTrackColor,
                            ThemeColors.volumeTrackColor);
                    if (list != null) {
                        sourceDrawable = SkinUtils.tintDrawable(sourceDrawable, list);
                    }
                }
            } else if (iconView == volumeIcon) {
                int normalColor = ThemeColors.searchBarColor;
                int pressedColor = ThemeColors.tagColor;
                if (!iconView.isEnabled()) {
                    normalColor = ThemeColors.volumeTrackColor;
                    pressedColor = ThemeColors.volumeTrackColor;
                }
                ColorStateList list = SkinUtils.getColorStateList(normalColor, pressedColor);
                if (list != null) {
                    sourceDrawable = SkinUtils.tintDrawable(sourceDrawable, list);
                }
            }
        }

        if (sourceDrawable != null) {
            iconView.setImageDrawable(sourceDrawable);
        }
    }

    /**
     * Cycles the play mode only when there is a current device with device info.
     */
    private void onPlayModeClicked() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null)
            return;

        if (item.devInfoExt == null)
            return;

        cyclePlayMode();
    }

    /**
     * Clears the background left by the transitioning state before setting the new icon, so a play
     * or pause icon never sits on that background.
     */
    private void setPlayButtonIcon(final int id) {
        if (playIcon != null) {
            playIcon.setBackground(null);
        }
        applyIconDrawable(id, playIcon);
    }

    /**
     * Shows the time left as a negative value. Example: total 240 and tick 90 give "-" followed by
     * the formatted 150. An unknown total of 0 shows 00:00.
     */
    private void updateRemainingTime(long time) {
        if (getDevInfoExt() == null)
            return;

        long timetotal = getDevInfoExt().getDlnaTotalTime();

        if (remainingTime == null)
            return;

        if (timetotal == 0)
            remainingTime.setText("00:00");
        else {
            time = timetotal - time;
            remainingTime.setText("-" + DlnaPlayerStatus.getTimeTick(time));
        }
    }

    /**
     * Replaces the seek bar's progress drawable with three flat-colored layers. In the standalone
     * player these are white progress on translucent white tracks; otherwise gray tracks with
     * white or theme-colored progress, chosen by the whiteProgressBar flag.
     */
    private void initProgressDrawable() {
        if (seekTime == null)
            return;

        ColorDrawable bg = new ColorDrawable(AppContext.resources.getColor(R.color.gray));
        ColorDrawable sg = new ColorDrawable(AppContext.resources.getColor(R.color.gray));

        ScaleDrawable pg;
        if (FeatureFlags.whiteProgressBar) {
            // A ScaleDrawable with LEFT gravity and width scale 1.0 draws only the part set by its
            // level, which the SeekBar sets from progress. A negative height scale leaves the
            // height unscaled.
            pg = new ScaleDrawable(
                    new ColorDrawable(AppContext.resources.getColor(R.color.white)),
                    Gravity.LEFT, 1.0f, -1f);
        } else {
            pg = new ScaleDrawable(new ColorDrawable(getProgressColor()),
                    Gravity.LEFT, 1.0f, -1f);
        }

        if (FeatureFlags.standalonePlayer) {
            // The color int -1 is 0xFFFFFFFF, opaque white.
            pg = new ScaleDrawable(new ColorDrawable(-1), Gravity.LEFT, 1.0f, -1f);
            bg = new ColorDrawable(AppContext.resources
                    .getColor(R.color.color_transwhite));
            sg = new ColorDrawable(AppContext.resources
                    .getColor(R.color.color_transwhite));
        }
        // The layer ids are the ones SeekBar looks up to find its background, secondary progress
        // and progress layers.
        LayerDrawable ld = new LayerDrawable(
                new Drawable[]{bg, sg, pg});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        // A newly set drawable has no bounds until the next layout, so the old bounds are copied
        // over to keep the bar drawn in the meantime.
        Rect r = seekTime.getProgressDrawable().getBounds();
        seekTime.setProgressDrawable(ld);
        seekTime.getProgressDrawable().setBounds(r);
        ViewUtils2.applySeekBarStyle(seekTime);
        ViewUtils2.applyViewStyle(collapseView);
    }

    /**
     * Brings the time labels and seek bar in line with the device's tick and total. It also clears
     * impossible values and does not fight the user or the local ticker.
     */
    private void updateSeekBar(DeviceInfoExt info) {
        checkPlayStatus(info);

        if (info == null)
            return;
        if (timeTotal == null || timeTick == null || seekTime == null)
            return;

        long tick = info.getDlnaTickTime();
        long total = info.getDlnaTotalTime();

        String cticks = timeTick.getText().toString();
        String ctotals = timeTotal.getText().toString();
        // Tick equal to total usually means a stale or finished report. If the labels still
        // differ, the tick is read back from the elapsed label. Example: total 200 with the label
        // at 01:30 gives 90; since 91 is less than 200, the device tick is set to 90. A read-back
        // within one second of the end, or labels that already match, zero both values.
        if (tick == total) {
            if (!cticks.trim().equals(ctotals.trim())) {
                tick = DlnaPlayerStatus.fromTimeString(cticks);
                if (tick + 1 < total) {
                    info.setDlnaTickTime(tick);
                } else {
                    tick = total = 0;
                }
            } else {
                tick = total = 0;
            }
        }

        // A tick past the total is treated as unknown, and both are shown as zero.
        if (tick > total) {
            tick = total = 0;
        }

        // While seeking is disabled, sources matched by isAlexaOrPandora, isAirPlay,
        // isBluetoothPlay or isAmazonMusic keep updating below. For any other source both labels
        // show 00:00 and the bar is left alone.
        if (!seekTime.isEnabled()) {
            if (info.isAlexaOrPandora()) {
                DlnaPlayerStatus.fromTimeString(cticks);
                DlnaPlayerStatus.fromTimeString(ctotals);
            } else if (info.isAirPlay()
                    || info.isBluetoothPlay() || info.isAmazonMusic()) {
            } else {
                updateTimeTick(0);
                updateTimeTotal(0);
                return;
            }
        }

        // The bar's max is the total, so a max of 0 marks an unknown length, which
        // onStopTrackingTouch checks.
        updateTimeTotal(total);
        seekTime.setMax((int) total);

        if (refreshEnabled) {
            // The thumb only moves backward by more than 2 or forward. Example: at progress 100, a
            // tick of 99 or 98 is ignored, while 101 or 95 moves the thumb. This keeps a slightly
            // late device tick from pulling the thumb back.
            int diff = (int) (seekTime.getProgress() - tick);
            if (diff <= 0 || diff > 2) {
                seekTime.setProgress((int) tick);
                updateTimeTick(tick);
            }
        }
    }

    /**
     * Picks the slot state from the track source. The source check at the top wins over
     * everything; a track source exactly equal to one of two fixed names sets busy, and everything
     * else, including missing info, sets idle.
     */
    private void updateSlotState(final DeviceInfoExt info) {
        if (isSpotifySource()) {
            setSlotHidden();
        } else if (info == null) {
            setSlotIdle();
        } else if ("Deezer".equals(info.getDlnaTrackSource()) || "Deezer2".equals(info.getDlnaTrackSource())) {
            setSlotBusy();
        } else {
            setSlotIdle();
        }
    }

    /**
     * With no title, artist or album, the default background is shown and the cached cover is
     * cleared. Otherwise the cover is loaded from the album art url.
     */
    private void updateCoverArt(DeviceInfoExt info) {
        if (TextUtils.isEmpty(info.albumInfo.title) && TextUtils.isEmpty(info.albumInfo.artist) &&
                TextUtils.isEmpty(info.albumInfo.album)) {
            showDefaultCover();
            cacheAlbumCover(null);
        } else
            loadCoverUrl(info.albumInfo.albumArtURI);
    }

    private void checkPlayStatus(DeviceInfoExt info) {
        if (info == null) {
            return;
        }
        if (FeatureFlags.showRemainingTime) {
            boolean isNoMediaPresent = info.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT");
        }
    }

    /**
     * Sets the elapsed label, and the remaining label when that flag is on. Sources matched by
     * shouldHideTime, including missing device info, leave both untouched.
     */
    private void updateTimeTick(long ticks) {
        if (shouldHideTime())
            return;

        if (timeTick == null)
            return;

        if (ticks == 0) {
            timeTick.setText("00:00");
        } else
            timeTick.setText(DlnaPlayerStatus.getTimeTick(ticks));
        if (FeatureFlags.showRemainingTime) {
            updateRemainingTime(ticks);
        }
    }

    /**
     * A total of 0 is shown as 00:00 instead of a formatted zero.
     */
    private void updateTimeTotal(long totals) {

        if (timeTotal == null)
            return;

        if (totals == 0) {
            timeTotal.setText("00:00");
        } else
            timeTotal.setText(DlnaPlayerStatus.getTimeTotal(totals));
    }

    /**
     * Redraws every part of the screen from the current device info, or hands over to another play
     * view when the device is not playing a sleep or device sound.
     */
    private void updateUIAll() {
        if (getActivity() == null)
            return;

        DeviceInfoExt deviceInfo = getDevInfoExt();
        if (deviceInfo == null) {
            AppLogger.AppLog.error("BasePlayView", className + " updateUIAll --- deviceInfoExt"
                    + " == null");
            return;
        }

        // Other content is shown by a different play view, so nothing below runs for it.
        if (!deviceInfo.isSleepSound() && !deviceInfo.isDeviceSound()) {
            FragMenuContentCT.switchPlayView(getActivity(), deviceInfo);
            return;
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }
        // Song info runs before the seek updates, and updateSeekEnabled after updateSeekBar, so
        // the disabled-bar branch sees the enabled state left by the previous pass.
        updateSongInfo(deviceInfo, "onResume");
        updateSeekBar(deviceInfo);
        updateVolumeBar(deviceInfo);
        updateSeekEnabled(deviceInfo);
        updatePlayButton(deviceInfo);
        updateSlotState(deviceInfo);
        updateCoverArt(deviceInfo);
        refreshExtras(deviceInfo);
    }

    private void refreshExtras(DeviceInfoExt info) {
        if (info == null)
            return;

        onExtraUpdate(info);
    }

    /**
     * Draws the play button for the given status, subject to the toggle guard. STOPPED,
     * PAUSED_PLAYBACK, an empty or null status and unknown values show the paused icon, and
     * PLAYING shows the played icon.
     */
    private void updatePlayButton(final DeviceInfoExt info) {
        // While toggling, a call within 2000 ms of the last drawn one returns without drawing. A
        // call after that draws and records the new time.
        if (toggling) {
            long current = System.currentTimeMillis();
            if (current - lastToggleTime <= 2000) {
                return;
            }
            lastToggleTime = System.currentTimeMillis();
        }
        if (FeatureFlags.standalonePlayer) {
            playIcon.setPadding(0, 0, 0, 0);
        }

        // Missing info shows the paused icon before the null check on playIcon. The standalone
        // padding reset above also touches playIcon first.
        if (info == null) {
            setPlayButtonIcon(R.drawable.select_icon_play_view_paused);
            return;
        }

        if (playIcon == null)
            return;

        String status = info.getDlnaPlayStatus();
        if (status == null || status.length() <= 0) {
            setPlayButtonIcon(R.drawable.select_icon_play_view_paused);
            return;
        }

        if (FeatureFlags.standalonePlayer) {
            playIcon.setPadding(0, 0, 0, 0);
        }

        if (status.equals("STOPPED")) {
            setPlayButtonIcon(R.drawable.select_icon_play_view_paused);
        } else if (status.equals("PLAYING")) {
            setPlayButtonIcon(R.drawable.select_icon_play_view_played);
        } else if (status.equals("PAUSED_PLAYBACK")) {
            setPlayButtonIcon(R.drawable.select_icon_play_view_paused);
        } else if (status.equals("TRANSITIONING")) {
            // Transitioning loads a separate image and sets a background behind it;
            // setPlayButtonIcon clears that background on the next state.
            ImageUtils.loadImage(R.drawable.play_transitioning, playIcon);
            playIcon.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            setPlayButtonIcon(R.drawable.select_icon_play_view_paused);
        }
    }

    /**
     * Builds the volume bar's layers the same way as initProgressDrawable. In the standalone
     * player a disabled bar gets the track color, chosen when this runs, so the color only follows
     * a later enabled-state change if this runs again.
     */
    private void initVolumeBarDrawable() {
        if (volumeSeek == null)
            return;

        ColorDrawable bg = new ColorDrawable(AppContext.resources.getColor(R.color.gray));
        ColorDrawable sg = new ColorDrawable(AppContext.resources.getColor(R.color.gray));
        ScaleDrawable pg = new ScaleDrawable(new ColorDrawable(getProgressColor()),
                Gravity.LEFT,
                1.0f,
                -1f);

        if (FeatureFlags.standalonePlayer) {
            if (volumeSeek.isEnabled()) {
                pg = new ScaleDrawable(new ColorDrawable(-1), Gravity.LEFT, 1.0f, -1f);
            } else {
                pg = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1.0f, -1f);
            }
            bg = new ColorDrawable(AppContext.resources
                    .getColor(R.color.color_transwhite));
            sg = new ColorDrawable(AppContext.resources
                    .getColor(R.color.color_transwhite));
        }

        LayerDrawable ld = new LayerDrawable(
                new Drawable[]{bg, sg, pg});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        Rect r = volumeSeek.getProgressDrawable().getBounds();
        volumeSeek.setProgressDrawable(ld);
        volumeSeek.getProgressDrawable().setBounds(r);
    }

    private void setVolumeIcon(int id) {
        applyIconDrawable(id, volumeIcon);
    }

    /**
     * A desired-mute value of "1" means muted. The skin may supply a mute icon; when SkinResources
     * reports -1 for it, the normal volume icon is used.
     */
    private void updateMuteIcon() {
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int resId = SkinResources.getResourceId("icon_mute_channel_vol2");
            if (resId == -1)
                setVolumeIcon(R.drawable.icon_channel_vol2);
            else
                setVolumeIcon(resId);
        } else {
            setVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    /**
     * In the standalone player, a downward swipe on the content closes the activity. Example: down
     * at (100, 200) and a move to (120, 300) drifts 20 sideways and 100 down, so the activity
     * finishes. A move to (180, 300) drifts 80 sideways and does not.
     */
    private void setupSwipeDismiss() {
        if (!FeatureFlags.standalonePlayer)
            return;

        if (contentLayout == null)
            return;
        float[] smp = new float[2];
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        smp[0] = event.getX();
                        smp[1] = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float mx = event.getX();
                        float my = event.getY();
                        if (Math.abs(mx - smp[0]) < 50 &&
                                Math.abs(my - smp[1]) > 80 &&
                                my >= smp[1]) {
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Setting the start point to -1 on release marks no gesture in progress
                        // until the next ACTION_DOWN records a new one.
                        smp[0] = -1;
                        smp[1] = -1;
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Hides the volume box and cancels any pending hide. The standalone player keeps its volume
     * bar visible, so this does nothing there.
     */
    private void hideVolumeBox() {
        if (FeatureFlags.standalonePlayer) {
            return;
        }
        uiHandler.removeCallbacks(hideVolumeTask);
        volumeBox.setVisibility(View.GONE);
    }

    /**
     * Sends stop unless the device is already stopped, then shows the stopped state under the same
     * 2000 ms guard as togglePlayPause.
     */
    private void onStopClicked() {
        // Clearing defaultImageName makes the next cover url load again even if it matches the
        // last one.
        defaultImageName = "";

        DeviceItem item = getCurrentDeviceItem();
        if (item == null)
            return;

        final DeviceInfoExt info = item.devInfoExt;
        if (info == null)
            return;

        String status = info.getDlnaPlayStatus();
        // An already stopped device gets its status rewritten and the guard restarted, without a
        // command. With no provider the method returns before touching the local status.
        if (!status.equals("STOPPED")) {
            DlnaServiceProvider provider =
                    WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null)
                return;
            provider.makeDlnaStop();
            status = "STOPPED";
        }

        info.setDlnaPlayStatusByLocal(status);

        lastToggleTime = 0;
        toggling = true;
        updatePlayButton(info);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggling = false;
                updatePlayButton(info);
            }
        }, 2000);
    }

    /** Enables or disables a control icon; a disabled one is drawn half transparent. */
    private void setViewEnabledState(ImageView view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Both color getters choose between two theme colors by the alternateThemeColors flag.
     */
    private int getProgressColor() {
        return FeatureFlags.alternateThemeColors ? ThemeColors.badgeColor : ThemeColors.sliderColor;
    }

    private int getTextColor() {
        return FeatureFlags.alternateThemeColors ? ThemeColors.searchTextColor : ThemeColors.sectionColor;
    }

    /**
     * Applies the theme text color to the three time labels and redraws the volume icon for the
     * current mute state.
     */
    private void updateNormalTheme() {
        if (timeTick != null) {
            timeTick.setTextColor(getTextColor());
        }
        if (timeTotal != null) {
            timeTotal.setTextColor(getTextColor());
        }
        if (remainingTime != null) {
            remainingTime.setTextColor(getTextColor());
        }
        updateMuteIcon();
    }

    /**
     * Time labels are hidden when device info is missing, for one source checked on DeviceInfoExt,
     * and for two track sources recognized by SourceNameChecks.
     */
    private boolean shouldHideTime() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        return deviceInfoExt == null || deviceInfoExt.isRadioParadise()
                || SourceNameChecks.a(getDevInfoExt().getDlnaTrackSource())
                || SourceNameChecks.p(getDevInfoExt().getDlnaTrackSource());
    }

    /**
     * Flips the desired mute state, when the muteSupported flag is on, and sends it to the device.
     */
    private void toggleMute() {
        DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;

        if (!FeatureFlags.muteSupported)
            return;

        // Example: a stored "1" makes toMute false and stores "0"; any other value, including
        // null, makes toMute true and stores "1".
        boolean toMute = !"1".equals(deviceInfoExt.getDlnaDesireMute());

        DlnaServiceProvider provider =
                WAApplication.instance.getCurrentServiceProvider();
        if (provider != null) {
            provider.makeDlnaSetMute(toMute);
        }

        // The desired state is stored locally whether or not a provider was found. The icon is
        // redrawn later by updateMuteIcon, which runs on the mute broadcast or a theme update.
        deviceInfoExt.setDlnaDesireMute(
                toMute ? "1" : "0");
    }

    /**
     * Shows a blurred cover on shadowView, or the default background when the bitmap is null, then
     * passes the bitmap to setAlbumArt.
     */
    private void setCoverBitmap(final Bitmap bitmap) {
        if (getActivity() == null)
            return;

        if (uiHandler == null || shadowView == null)
            return;

        // The view work is posted because this method is called from the blur thread as well as
        // the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int resId = getBackgroundResId();
                if (bitmap == null) {
                    BannerImageHelper.loadBannerImage(shadowView, getActivity(), resId);
                } else {
                    shadowView.setImageBitmap(bitmap);
                }
            }
        });

        // setAlbumArt runs on the calling thread, which is the blur thread when called from
        // CoverBlurThread.
        setAlbumArt(bitmap);
    }

    /**
     * Starts a bitmap load for the cover url unless it is the same url as the last request.
     * Results for a url that has since been replaced are dropped.
     */
    private void loadCoverUrl(String url) {
        // Three fixed host names in the url are replaced with one other host before loading and
        // before the repeat check, so both forms count as the same url.
        if (url != null && (url.contains("direct.rhapsody.com") ||
                url.contains("direct.napster.com") ||
                url.contains("direct-ns.rhapsody.com"))) {
            url = url.replace("direct.rhapsody.com", "api.napster.com")
                    .replace("direct.napster.com", "api.napster.com")
                    .replace("direct-ns.rhapsody.com", "api.napster.com");
        }

        // A url equal to the last requested one is skipped, so repeated redraws do not restart the
        // load.
        if (url != null && url.equals(defaultImageName))
            return;

        // Clearing loaded lets showDefaultCover run again if the track later loses its metadata.
        loaded = false;
        defaultImageName = url;

        AppLogger.AppLog.error("MUZO-UI",
                "SleepSoundPlayControlFragment request Cover url: " + defaultImageName);

        final String nurl = url;

        // The placeholder and error images come from getPlaceholderResId, so they follow the
        // current source.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setCropType(1)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(getPlaceholderResId())
                .setErrorResId(getPlaceholderResId())
                .build();

        GlideMgtUtil.loadBitmap(AppContext.appContext, url, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // A failed load shows the default background only if this url is still the latest
                // request.
                if (nurl.equals(defaultImageName))
                    setCoverBitmap(null);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // albumCover is kept even for a superseded url; only the blur and display are
                // skipped.
                albumCover = bitmap;
                if (nurl.equals(defaultImageName))
                    new CoverBlurThread(bitmap).start();
            }
        });
    }

    /**
     * Wires every control to its listener. It dereferences views found in initView, so it must run
     * after it.
     */
    public void bindSlots() {
        collapseView.setOnClickListener(clickListener);
        countDownIcon.setOnClickListener(clickListener);
        alarmIcon.setOnClickListener(clickListener);
        modeIcon.setOnClickListener(clickListener);
        playIcon.setOnClickListener(clickListener);
        stopIcon.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        if (volumeIcon != null) {
            volumeIcon.setOnClickListener(clickListener);
        }
        setupSwipeDismiss();

        seekTime.setOnSeekBarChangeListener(seekListener);
        // In the standalone player with a device property, the volume controller gets the device
        // uuid and a true flag. Otherwise it gets only the listener.
        if (FeatureFlags.standalonePlayer) {
            if (volumeSeek != null) {
                DeviceProperty deviceProperty = getDevStatus();
                if (deviceProperty != null) {
                    volumeSeek.setOnSeekBarChangeListener(new VolumeSeekController(
                            true, deviceProperty.uuid, volumeListener));
                } else {
                    volumeSeek.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
                }
            }
        } else if (volumeSeek != null) {
            volumeSeek.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
        }

        // The root view consumes every touch so that taps do not pass through to views behind the
        // play screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        volumeBox.setOnTouchListener(touchBlocker);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Applies theme colors and the mute icon; it needs the views from initView.
     */
    public void initUtils() {
        updateNormalTheme();
    }

    /**
     * Looks up every view from rootView, then builds both seek-bar drawables, which need the bars
     * found above.
     */
    public void initView() {
        collapseView = (ImageView) rootView.findViewById(R.id.vcollapse);
        timeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowView = (ImageView) rootView.findViewById(R.id.vshadow);
        timeTick = (TextView) rootView.findViewById(R.id.vsong_timetick);
        timeTotal = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        seekTime = (SeekBar) rootView.findViewById(R.id.vseek_time);
        countDownIcon = (ImageView) rootView.findViewById(R.id.count_down);
        countDownText = (TextView) rootView.findViewById(R.id.tv_count_down);
        alarmIcon = (ImageView) rootView.findViewById(R.id.alarm_clock);
        alarmContainer = rootView.findViewById(R.id.alarm_clock_container);
        modeIcon = (ImageView) rootView.findViewById(R.id.vsong_mode);
        playIcon = (ImageView) rootView.findViewById(R.id.vsong_play);
        stopIcon = (ImageView) rootView.findViewById(R.id.vsong_stop);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.vcontent);
        songName = (TextView) rootView.findViewById(R.id.vsong_name);
        volumeBox = rootView.findViewById(R.id.vvolbox);
        volumeIcon = (ImageView) rootView.findViewById(R.id.vvolume_bar);
        volumeSeek = (SeekBar) rootView.findViewById(R.id.vseek_vol);
        remainingTime = (TextView) rootView.findViewById(R.id.vsong_remaining_timetotal);

        initProgressDrawable();
        initVolumeBarDrawable();
    }

    /**
     * Cycles the play mode and sends it to the device. It is synchronized on the fragment so two
     * quick calls do not interleave between reading and storing the mode.
     */
    synchronized void cyclePlayMode() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null)
            return;

        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int playMode = deviceInfoExt.getDlnaPlayMode();

        // From upnp_version 1005, modes swap in pairs: 0 and 2, 1 and 5, 3 and 4. Older versions
        // swap only 0 and 2 and 3 and 4, leaving 1 and 5 unchanged. Example: mode 1 becomes 5 on
        // version 1005 and is sent unchanged on 1004.
        if (deviceInfoExt.upnp_version >= 1005) {
            if (playMode == 0)
                playMode = 2;
            else if (playMode == 1)
                playMode = 5;
            else if (playMode == 2)
                playMode = 0;
            else if (playMode == 3)
                playMode = 4;
            else if (playMode == 4)
                playMode = 3;
            else if (playMode == 5)
                playMode = 1;
        } else {
            if (playMode == 0)
                playMode = 2;
            else if (playMode == 2)
                playMode = 0;
            else if (playMode == 3)
                playMode = 4;
            else if (playMode == 4)
                playMode = 3;
        }

        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();

        DlnaServiceProvider provider =
                WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null)
            return;

        // Sent to the device, then stored locally, so a second tap cycles from the new mode
        // without waiting for the device to report it.
        provider.makeDlnaSetQueueLoopMode(playMode);
        deviceInfoExt.setDlnaPlayModeByLocal(playMode);
        onExtraUpdate(deviceInfoExt);
    }

    /*- life cycle about */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        PlayMoreManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root view is kept across view recreation. When it still has a parent from
        // an earlier container, it is detached first, because a view can have only one parent.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_play_control_sleep_sound, null);
        else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // initView must come first: bindSlots and initUtils both use the views it finds.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        PlayMoreManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a registered receiver is unregistered, and the flag is reset so onResume registers
        // again.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag prevents a second registration of the same receiver. The action strings,
        // trailing spaces included, must match the ones compared in the receiver.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("play medium update ");
            intentFilter.addAction("volume update ");
            intentFilter.addAction("album info update ");
            intentFilter.addAction("album cover update ");
            intentFilter.addAction("tracksource update ");
            intentFilter.addAction("total time update ");
            intentFilter.addAction("tick time update ");
            intentFilter.addAction("play status update");
            intentFilter.addAction("play mode update ");
            intentFilter.addAction("alias   update");
            intentFilter.addAction("all status   update");
            intentFilter.addAction("mute update ");
            intentFilter.addAction("play controller volume bar hide");
            intentFilter.addAction("volume button open and update infos");
            intentFilter.addAction("alexa pandora skip limit");
            getActivity().registerReceiver(updateReceiver, intentFilter);
            receiverRegistered = true;
        }

        // Clears a toggle guard left from before the pause, so the redraw below shows the real
        // status.
        toggling = false;
        lastToggleTime = 0;

        updateUIAll();
        // Starts the shared count-down on this screen's label for the current device.
        CountdownTimeUtils.Companion.getInstance().loadAndStartCountdown(getCurrentDeviceItem(), getActivity(), countDownText, null);
        setViewEnabledState(alarmIcon, true);
    }


    /*- cover art */

    public int getPlaceholderResId() {
        // Chooses the cover placeholder: a default image, a standalone variant, then a
        // source-specific image. The source check at the end overrides the earlier source match.
        int resId = R.drawable.audioplay_playhome_001;

        if (FeatureFlags.standalonePlayer) {
            resId = R.drawable.audioplay_playhome_001_muzo2;
        }

        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null)
            return resId;

        if (deviceInfoExt.getDlnaTrackSource().contains("Deezer")) {
            resId = R.drawable.defaultrahpsodyartwork_deezer;
        }

        if (isSpotifySource()) {
            resId = R.drawable.audioplay_playhome_001_spotify;
        }

        return resId;
    }

    /**
     * Chooses the background shown when there is no cover. With the skin background flag, a
     * non-standalone player uses the skin's global_bg when the skin has one; without the flag it
     * is black.
     */
    public int getBackgroundResId() {
        int resId = R.drawable.launchflow_launchimage_001_an;

        if (FeatureFlags.skinGlobalBackground) {
            if (FeatureFlags.standalonePlayer) {
                resId = R.drawable.launchflow_launchimage_001_an;
            } else if (SkinUtils.hasResource("global_bg")) {
                resId = SkinResources.getResourceId("global_bg");
            } else {
                resId = R.drawable.launchflow_launchimage_001_an;
            }
        } else {
            resId = R.drawable.black;
        }

        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null)
            return resId;

        return resId;
    }

    /*- ancestor */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible, a full redraw runs 200 ms later on uiHandler. The volume
        // box is hidden on every visibility change.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.AppLog.info("MUZO-UI",
                            "SleepSoundPlayControlFragment setUserVisibleHint updateUIAll");
                    updateUIAll();
                }
            }, 200);
        }
        hideVolumeBox();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (getActivity() == null)
            return;

        if (uiHandler == null)
            return;

        final DeviceInfoExt info = getDevInfoExt();
        if (info == null)
            return;

        if (data instanceof AlbumMessage) {
            MessageAlbumType type = ((AlbumMessage) data).getType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSongInfo(info, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar(info);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {

                // Play status updates are delayed 1500 ms before redrawing the button, giving the
                // toggle guard and the device time to settle.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButton(info);
                    }
                }, 1500);
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVolumeBar(info);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)
                    || type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                // cover updates are ignored here
            } else if (type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                // Unlike the other branches, this one is not posted to uiHandler. Only the view on
                // the screen reloads: the count-down is one app-wide and the latest load takes it
                // (a paused one reloads in onResume).
                if (isResumed())
                    CountdownTimeUtils.Companion.getInstance().loadAndStartCountdown(getCurrentDeviceItem(), getActivity(), countDownText, null);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUIAll();
                    }
                });
            }
        } else if (data instanceof MessageMoreObject) {
            // A play-more notification closes the activity when showRemainingTime is on.
            if (FeatureFlags.showRemainingTime) {
                getActivity().finish();
            }
        }
    }

    private void onExtraUpdate(DeviceInfoExt info) {
    }

    /**
     * Blurs a loaded cover off the UI thread and hands the result to setCoverBitmap, which posts
     * the view update.
     */
    class CoverBlurThread extends Thread {
        private Bitmap bitmap;

        CoverBlurThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void run() {
            super.run();
            if (bitmap == null)
                return;

            // The blur needs an activity context; a fragment already detached skips the blur and
            // shows nothing.
            if (getActivity() == null)
                return;

            Bitmap blurred = BlurUtils.blur(bitmap, 1.0f, getActivity());
            setCoverBitmap(blurred);
        }
    }

}
