/*
 * Shows the now-playing screen for the current device's stream and sends the user's play, pause,
 * stop, seek, volume, mute and favorite actions back to the device. Device state reaches the
 * screen three ways: broadcasts that the receiver registered in onResume, AlbumInfoManager
 * notifications delivered to update(), and EventBus events. Each one ends in updateUIAll or in a
 * narrower updater that runs on uiHandler. User actions go through DlnaServiceProvider and also
 * write the expected result into DeviceInfoExt at once. The delayed timers and a 2-second
 * playStatusLocked window then stop older device reports from overwriting that expected state.
 * onCreateView has to run initView, bindSlots and initUtils in that order, and updateUIAll passes
 * control to FragMenuContentCT.switchPlayView when the current source is not handled by this
 * screen.
 */
package com.galsaza.view.pagesmsccenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.sdk.player.core.MusicPlayer;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.login.AccountSourceHelper;
import com.sdk.tunein.callback.PairingTypes;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.XmlUtils;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.external.source.ExternalSourceAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tunein.favorite.sync.FavoriteSyncHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.DelayedTimer;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.dlg.SleepTimerPopup;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play-control page that observes AlbumInfoManager, so update() receives album, progress, status,
 * alias, volume and queue messages. It also reads the shared DeviceInfoExt of the current device
 * through getDevInfoExt and getCurrentDeviceItem, which come from BasePlayView.
 */
public class TuneInPlayControlFragment extends BasePlayView implements Observer {
    /**
     * Prefix for the log lines written by updateUIAll, update() and setUserVisibleHint.
     */
    private static String TAG = "TuneInPlayControlFragment";
    private static String SHADOW_TAG = "shadow_tag";
    /**
     * Window in milliseconds given to favoriteCheckTimer; checkFavoriteState only refreshes the
     * favorite button when that timer reports isValidate().
     */
    private final int timeoutMillis = 5000;
    private Map<String, Boolean> flagMap = new HashMap<>();

    /**
     * Bound to the main looper, so runnables posted from observer, network, blur-thread and
     * image-loader callbacks touch views on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * seekBackward rejects a tap while the device reports TRANSITIONING and this timer's
     * isValidate() is false. Each accepted tap restarts the timer with updateStartTime.
     */
    private DelayedTimer seekBackTimer = new DelayedTimer(4000);

    private Button backwardButton;

    /**
     * Does the same job for seekForward as seekBackTimer does for seekBackward: it gates repeated
     * forward taps while the device is TRANSITIONING.
     */
    private DelayedTimer seekForwardTimer = new DelayedTimer(4000);

    private Button forwardButton;

    private DelayedTimer favoriteCheckTimer = new DelayedTimer(timeoutMillis);

    /**
     * Pairs registerReceiver in onResume with unregisterReceiver in onPause. This prevents a
     * double registration, and prevents unregistering a receiver that is not registered, which
     * Android rejects with an IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    /**
     * Sorts the registered broadcasts into narrow updates such as progress, volume and mute, or
     * into a full updateUIAll refresh. It runs only between onResume and onPause.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            {
                String action = intent.getAction();
                // While FragMenuContentCT.isBlockingUpdates is true, every broadcast is dropped,
                // including mute changes and skip-limit hints.
                if (FragMenuContentCT.isBlockingUpdates) {
                    return;
                }

                // The skip-limit hint is shown only when its "uuid" extra matches the current
                // device and the hint text is not empty. When the text is not valid JSON or has no
                // "type", hintType stays empty and the raw text is toasted. Only a type of
                // "WEBVTT", in any letter case, suppresses the toast.
                if (action.equals("alexa pandora skip limit")) {
                    String hintType = "";
                    DeviceItem currDevice = WAApplication.instance.currentDevice;
                    String sl = intent.getStringExtra("skip_limit_hint");
                    String extraUuid = intent.getStringExtra("uuid");
                    if ((extraUuid != null && currDevice != null && extraUuid.equals(currDevice.uuid)) && !TextUtils.isEmpty(sl)) {
                        try {
                            JSONObject object = new JSONObject(sl);
                            if (object.has("type")) {
                                hintType = object.getString("type");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.equals("WEBVTT", hintType.toUpperCase())) {
                            WAApplication.instance.showToast(getActivity(), true, sl);
                        }
                    }
                } else if (action.equals("volume button open and update infos")) {
                    return;
                } else if (action.equals("mute update ")) {
                    updateMuteIcon();
                    return;
                }

                // Every action below reads the current device's DeviceInfoExt, so a missing device
                // ends the handling here.
                DeviceInfoExt deviceInfoEx = getDevInfoExt();
                if (deviceInfoEx == null)
                    return;

                // The local tick action does not return, so after the progress update it also
                // falls through to the full updateUIAll below.
                if (action.equals("local tick time update ")) {
                    updateProgress(deviceInfoEx);
                }

                // Ticks reported by the device move the bar only while
                // device_delayedTimer.isValidate() is true. Seeks and skips restart that timer, so
                // a device tick from before the seek cannot pull the bar back.
                if (action.equals("tick time update ")) {
                    if (deviceInfoEx.device_delayedTimer.isValidate())
                        updateProgress(deviceInfoEx);
                    return;
                } else if (action.equals("volume update ")) {
                    updateVolumeBar(deviceInfoEx);
                    return;
                }
                // Every other registered action reaches this line, including the skip-limit action
                // after its toast, and triggers a full refresh.
                updateUIAll();
            }
        }
    };

    /**
     * When true, a successful cover load also drives the shadow background, either as a blurred
     * image or as a palette colour. The shown code never assigns it after initialization.
     */
    private boolean blurEnabled = true;
    private ImageView coverImage = null;
    private TextView qualityText = null;
    Resources resources = null;

    /**
     * Time of the last play-status redraw accepted while playStatusLocked is true. Setting it to 0
     * lets the next updatePlayStatus call draw immediately.
     */
    private long lastUpdateTime = 0;

    private AlbumAction playerModel;
    /**
     * Set after a local play, pause or stop so that updatePlayStatus ignores incoming status
     * changes for about 2 seconds. It is cleared by the runnable those actions post, and in
     * onResume.
     */
    private boolean playStatusLocked = false;
    /**
     * Computed in updatePlayControls from albumInfo.isLive == "1". It disables seeking, makes a
     * seek-bar release do nothing, and switches the time labels to "Live" or "00:00".
     */
    private boolean isLive;
    private int coverState = -1;
    /**
     * Set by onCheckGroupVolume when featureFlag176 is on and the device has group members. While
     * it is true, the tracking and volume callbacks do nothing, because the group volume dialog
     * handles the change instead.
     */
    boolean groupVolumeActive = false;

    /**
     * Callbacks from the VolumeSeekController attached to volumeSeekBar in bindSlots. They cover
     * the start and end of a drag, each new position, and the group-volume check.
     */
    DelayedVolumeCallback volumeCallback = new DelayedVolumeCallback() {
        @Override
        public void onTrackingStarted() {
            if (config.FeatureFlags.featureFlag176) {
                if (groupVolumeActive) return;
            }

            // At the start of a drag, marks the device's volume timer as refreshing and restarts
            // it.
            DeviceItem currentDeviceItem = getCurrentDeviceItem();
            if (currentDeviceItem != null) {
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
        }

        @Override
        public void onTrackingStopped() {
            if (config.FeatureFlags.featureFlag176) {
                if (groupVolumeActive) return;
            }
            DeviceItem currentDeviceItem = getCurrentDeviceItem();
            if (currentDeviceItem != null) {
                // At the end of a drag, clears the refreshing mark and restarts the timer, then
                // broadcasts "Action_Update_DragUI_All" so other screens that listen for it can
                // redraw.
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                currentDeviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }

            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
        }

        @Override
        public void onVolumeChanged(int position) {
            if (config.FeatureFlags.featureFlag176) {
                if (groupVolumeActive) return;
            }
            // Sends each reported position straight to setVolume, which also fans it out to slave
            // devices when the current device is a master.
            setVolume(position);
        }

        @Override
        public void onCheckGroupVolume() {
            // Without device status nothing changes, so groupVolumeActive keeps its previous
            // value. With featureFlag176 the flag is reset first, so it stays true only while the
            // current device still has group members.
            DeviceProperty deviceProperty = getDevStatus();
            if (deviceProperty == null) return;
            if (config.FeatureFlags.featureFlag176) {
                groupVolumeActive = false;
                List<DeviceItem> groupDevices = DeviceListManager.getInstance().getGroupDevices(deviceProperty.uuid);
                if (groupDevices != null && groupDevices.size() > 0) {
                    groupVolumeActive = true;
                    DlgOperateGroupDevice.GroupTypeHolder grouTypeHolder = new DlgOperateGroupDevice.GroupTypeHolder();
                    grouTypeHolder.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                    GroupUtils.showGroupVolumeDialog(getActivity(), WAApplication.instance.currentDevice, grouTypeHolder);
                }
            }
        }
    };

    /**
     * Stops the parent from intercepting the gesture. It returns false so the touched view still
     * receives and handles the event.
     */
    View.OnTouchListener parentTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * False while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger. Seek-bar release, seekForward and seekBackward set it back to true.
     */
    private boolean progressUpdateEnabled = true;
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // At the start of a drag, freezes progress redraws, bumps the provider's refresh counter
        // and marks both progress timers as refreshing. The timers are touched only when a
        // provider exists.
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            setProgressUpdateEnabled(false);
            DlnaServiceProvider mProvider = WAApplication.instance.getCurrentServiceProvider();
            if (mProvider != null) {
                mProvider.increaseRefreshCounter();
                mProvider.markUpdateState();
                DeviceInfoExt deviceInfoEx = getDevInfoExt();
                if (deviceInfoEx != null) {
                    deviceInfoEx.mProgressDelayedTimer.setRefreshTime(true);
                    deviceInfoEx.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isLive) return;

            // The drop position is in seek-bar units. updateProgress sets the maximum to the
            // track's total time, so the progress value is a position on that same scale.
            long progress = (long) seekTimeBar.getProgress();
            DeviceInfoExt deviceInfoEx = null;
            try {
                DlnaServiceProvider mProvider = WAApplication.instance.getCurrentServiceProvider();
                if (mProvider != null) {

                    // Dropping the thumb at the very end skips to the next track instead of
                    // seeking. With a max of 240, a drop at 240 calls makeDlnaNext and a drop at
                    // 239 seeks to 239. A drop at 0 on a bar whose max is 0 seeks to 0.
                    if (progress == seekTimeBar.getMax() && progress != 0) {
                        mProvider.makeDlnaNext();
                    } else {
                        mProvider.makeDlnaSeek((int) progress);
                    }
                    mProvider.increaseRefreshCounter();
                    mProvider.markUpdateState();
                }
            } catch (Exception e) {
            } finally {
                // Runs even when no provider exists or the call throws. The label and the local
                // tick time therefore always show the drop position, and the timers are restarted
                // so device ticks are held back as in the tick broadcast handler.
                setTickTimeText(progress);
                deviceInfoEx = getDevInfoExt();
                setProgressUpdateEnabled(true);
                if (deviceInfoEx != null) {
                    deviceInfoEx.device_delayedTimer.updateStartTime();
                    deviceInfoEx.setDlnaTickTimeByLocalnew(progress);
                    deviceInfoEx.mProgressAutoDelayedTimer.updateStartTime();
                    deviceInfoEx.mProgressAutoDelayedTimer.setRefreshTime(false);
                    deviceInfoEx.mProgressDelayedTimer.setRefreshTime(false);
                }
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
    long lastSeekTime = 0;
    /**
     * A single listener serves every clickable control and picks the action by comparing view
     * identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // prepare
            DeviceItem currentDevice = getCurrentDeviceItem();
            // With no current device, every click is ignored, including the back arrow.
            if (currentDevice == null || view == null)
                return;
            DeviceInfoExt devInfoExt = currentDevice.devInfoExt;

            if (view == backwardButton) {

                seekBackward();

            } else if (view == forwardButton) {
                AppLogger.INSTANCE.debug("BasePlayView", "devInfoExt.getDlnaPlayStatus()=" + devInfoExt.getDlnaPlayStatus());
                seekForward();

            } else if (view == playButton) {
                togglePlayPause();

            } else if (view == favoriteButton) {
                toggleFavorite();
            } else if (view == volumeBarIcon) {
                toggleMute();
            } else if (view == backImage) {
                // With featureFlag176 the page lives in its own activity, so back finishes that
                // activity. Otherwise FragMenuContentCT hides the play view inside the host.
                if (config.FeatureFlags.featureFlag176) {
                    getActivity().finish();
                } else {
                    FragMenuContentCT.showPlayView(getActivity(), false);
                }
            } else if (view == titleText) {

                // The title opens the external source page when the source is enabled. Otherwise it
                // opens the global page (featureFlag007 with menu-bar features) or switches to the
                // device tab.
                if (TuneInPlayControlFragment.this.isSourceEnabledInternal()) {
                    ExternalSourceAction.open(TuneInPlayControlFragment.this);
                } else {
                    if (config.FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
                        Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                        intent.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                        TuneInPlayControlFragment.this.startActivityForResult(intent, 0);
                        getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                    } else {
                        if (getActivity() instanceof MusicContentPagersActivity) {
                            MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                            activity.selectDeviceTab(true);
                        }
                    }
                }

            } else if (view == stopButton) {
                stopPlayback();

            } else if (view == moreButton) {
                // Opens the PlayMoreDialog created in onCreate, anchored to this page's root view.
                deviceSelectPopup.show(getActivity(), rootView);


            } else if (view == audioOutputText) {
                // Opens the audio-output chooser at the bottom centre. Its choice comes back as an
                // AudioOutputDialog.OutputEvent to onAudiooutput.
                new AudioOutputDialog(getActivity()).showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };
    private ImageView backImage;
    private ImageView sourceImage;
    private RelativeLayout songTimeBox;
    private Button stopButton;

    private TextView tickTimeText;
    private TextView totalTimeText;
    private TextView remainingTimeText;
    private ImageView playButton;
    private ImageView moreButton;
    private SeekBar seekTimeBar;
    private SeekBar volumeSeekBar;
    private TextView singerNameText;
    private TextView songNameText;
    private View volumeBox;
    private TextView titleText;
    private ImageView favoriteButton;
    private RelativeLayout deviceSelectVolBox;
    private RelativeLayout fixedVolumeLayout;
    private TextView fixedText;
    private ImageView volumeBarIcon;
    private LinearLayout contentLayout;
    public RelativeLayout stopAudioLayout;
    public TextView themeText;
    public ImageView queueImage;

    private ImageView menuButton;
    private ImageView deviceListButton;
    private TextView audioOutputText;
    private ImageView shadowImage;
    private ImageView shadowPercentImage;

    /**
     * Gates the title's link to the external source page and the title re-enable in
     * updatePlayStatus; the answer comes from isMuzoProject.
     */
    private boolean isSourceEnabledInternal() {
        return isMuzoProject();
    }

    private void setVolumeIcon(int resId) {
        setImageFromResource(resId, volumeBarIcon);
    }

    /**
     * Stops playback and shows the stopped state at once. Clearing defaultImageName lets a later
     * loadCover reload the same artwork URI. A stop command is sent only when the device is not
     * already STOPPED. When no provider exists at that point, the method returns without changing
     * the local state.
     */
    private void stopPlayback() {
        defaultImageName = "";
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        if (deviceInfoExt == null) return;

        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if (!playStatus.equals("STOPPED")) {
            DlnaServiceProvider mProvider = WAApplication.instance.getOrCreateCurrentProvider();
            if (mProvider == null) {
                return;
            }
            mProvider.makeDlnaStop();
            playStatus = "STOPPED";
        }

        final DeviceInfoExt ext = deviceInfoExt;
        ext.setDlnaPlayStatusByLocal(playStatus);
        // Resetting lastUpdateTime to 0 lets the next updatePlayStatus call pass the lock. The
        // time since 0 is well over 2000 ms, so it draws the STOPPED state and records the current
        // time, and further calls within 2 seconds are skipped.
        lastUpdateTime = 0;
        playStatusLocked = true;

        updatePlayStatus(ext);

        // After 2 seconds the lock is lifted and the button is redrawn from the same
        // DeviceInfoExt. By then it may hold the status the device reported.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playStatusLocked = false;
                updatePlayStatus(ext);
            }
        }, 2000);
    }

    /**
     * Flips the favorite state of the current track through TuneInManager. isFollowing == "1"
     * means remove, and any other value, null included, means add. Only the success callback
     * changes albumInfo.isFollowing and the button. On error only a failure toast appears, so the
     * icon keeps the old state.
     */
    private void toggleFavorite() {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        final DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        if (deviceInfoExt == null) return;
        if (deviceInfoExt.albumInfo == null) return;

        String following = deviceInfoExt.albumInfo.isFollowing;
        boolean isFollowing = following != null && following.equals("1");
        final String songId = deviceInfoExt.albumInfo.getRealSongId();
        // The item posted to NotificationHub carries only the track id. Type 4 is posted after an
        // add and type 5 after a removal, so listeners of the "newTuneIn" module can tell them
        // apart.
        final TuneInPlayItem playItem = new TuneInPlayItem();
        playItem.setTrackId(songId);
        if (isFollowing) {
            TuneInManager.getInstance().removeFavorite(songId, new PairingTypes() {
                @Override
                public void onError() {
                    Toast.makeText(getActivity(), SkinUtils.getString("newtuneIn_Removed_Favorite_Fail"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(getActivity(), SkinUtils.getString("newtuneIn_Removed_Favorite_Successfully"), Toast.LENGTH_SHORT).show();
                    // The favorite status sent to FavoriteSyncHelper uses "0" for a removal and
                    // "1" for an add, the same values stored in albumInfo.isFollowing.
                    FavoriteSyncHelper.sync(TuneInManager.getInstance().favoriteStatus(songId, "0"));
                    NotificationHub.getInstance().post(LPMSNotification.builder().module("newTuneIn").type(5)
                            .data(JsonUtils.toJson(playItem)).build());
                    deviceInfoExt.albumInfo.isFollowing = "0";
                    updateFavoriteState(0);
                }
            });
        } else {
            TuneInManager.getInstance().addFavorite(songId, new PairingTypes() {
                @Override
                public void onError() {
                    Toast.makeText(getActivity(), SkinUtils.getString("newtuneIn_Favorites_Fail"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(getActivity(), SkinUtils.getString("newtuneIn_Favorites_Success"), Toast.LENGTH_SHORT).show();
                    FavoriteSyncHelper.sync(TuneInManager.getInstance().favoriteStatus(songId, "1"));
                    NotificationHub.getInstance().post(LPMSNotification.builder().module("newTuneIn").type(4)
                            .data(JsonUtils.toJson(playItem)).build());
                    deviceInfoExt.albumInfo.isFollowing = "1";
                    updateFavoriteState(1);
                }
            });
        }
    }

    /**
     * Seeks 30 seek-bar units ahead, where the bar's maximum is the track's total time. At or past
     * the end it skips to the next track.
     */
    private void seekForward() {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        if (devInfoExt == null) return;

        // ignore repeated taps while the device is still transitioning
        if (devInfoExt.getDlnaPlayStatus().equals("TRANSITIONING") && !seekForwardTimer.isValidate()) return;

        devInfoExt.device_delayedTimer.updateStartTime();
        devInfoExt.mProgressAutoDelayedTimer.updateStartTime();
        devInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
        devInfoExt.mProgressDelayedTimer.updateStartTime();
        devInfoExt.mProgressDelayedTimer.setRefreshTime(false);
        seekForwardTimer.updateStartTime();

        // The target is clamped to the maximum. With progress 220 and max 240, 250 becomes 240 and
        // makeDlnaNext is sent. With progress 100 the result is a seek to 130. With max 0 the
        // target becomes 0, and since the position is 0 a seek to 0 is sent.
        int position = seekTimeBar.getProgress() + 30;
        if (position > seekTimeBar.getMax()) {
            position = seekTimeBar.getMax();
        }
        try {
            DlnaServiceProvider mProvider = WAApplication.instance.getCurrentServiceProvider();
            if (mProvider != null) {
                if (position >= seekTimeBar.getMax() && position != 0) {
                    mProvider.makeDlnaNext();
                } else {
                    mProvider.makeDlnaSeek(position);
                }
                mProvider.increaseRefreshCounter();
                mProvider.markUpdateState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even without a provider or after an exception. The label and
            // the local tick time therefore jump to the target immediately, and progress updates
            // are turned back on.
            setProgressUpdateEnabled(true);
            setTickTimeText(position);
            devInfoExt.setDlnaTickTimeByLocalnew(position);
        }
    }

    /**
     * Moves the play state one step from the status last stored locally. STOPPED restarts from the
     * stored search URL, PLAYING pauses and PAUSED_PLAYBACK resumes. Any other status, such as
     * TRANSITIONING, sends no command but still locks and redraws. The expected state is written
     * locally so the button changes before the device confirms.
     */
    private void togglePlayPause() {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        final DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        if (deviceInfoExt == null) return;

        deviceInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        String trackSource = deviceInfoExt.getDlnaTrackSource();
        if (playStatus.equals("STOPPED")) {
            playFromSearchUrl(deviceInfoExt);
            playStatus = "PLAYING";
        } else if (playStatus.equals("PLAYING")) {
            DlnaServiceProvider mProvider = WAApplication.instance.getOrCreateCurrentProvider();
            if (mProvider == null) {
                return;
            }
            mProvider.makeDlnaPause();
            playStatus = "PAUSED_PLAYBACK";
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            DlnaServiceProvider mProvider = WAApplication.instance.getOrCreateCurrentProvider();
            if (mProvider == null) {
                return;
            }
            mProvider.makeDlnaPlay();
            // When the source is "Prime", resuming keeps PAUSED_PLAYBACK locally, so the button
            // switches to playing only after the device itself reports PLAYING.
            if (!trackSource.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }

        deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
        lastUpdateTime = 0;
        playStatusLocked = true;

        updatePlayStatus(deviceInfoExt);

        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playStatusLocked = false;
                updatePlayStatus(deviceInfoExt);
            }
        }, 2000);
    }

    /**
     * Seeks 30 seek-bar units back, never below 0. Progress 45 goes to 15 and progress 20 goes to
     * 0. Here the progress timers are restarted before the TRANSITIONING check, so even a rejected
     * tap restarts them.
     */
    private void seekBackward() {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        if (devInfoExt == null) return;

        devInfoExt.device_delayedTimer.updateStartTime();
        devInfoExt.mProgressAutoDelayedTimer.updateStartTime();
        devInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
        devInfoExt.mProgressDelayedTimer.updateStartTime();
        devInfoExt.mProgressDelayedTimer.setRefreshTime(false);

        // ignore repeated taps while the device is still transitioning
        if (!seekBackTimer.isValidate() && devInfoExt.getDlnaPlayStatus().equals("TRANSITIONING")) return;

        seekBackTimer.updateStartTime();

        int position = 0;
        int progress = seekTimeBar.getProgress();
        if (progress > 30) {
            position = progress - 30;
        }
        try {
            DlnaServiceProvider mProvider = WAApplication.instance.getCurrentServiceProvider();
            if (mProvider != null) {
                // A backward target can equal a non-zero maximum only if the progress was already
                // beyond it. In every other case the result is a plain seek, a seek to 0 included.
                if (position == seekTimeBar.getMax() && position != 0) {
                    mProvider.makeDlnaNext();
                } else {
                    mProvider.makeDlnaSeek(position);
                }
                mProvider.increaseRefreshCounter();
                mProvider.markUpdateState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setProgressUpdateEnabled(true);
            setTickTimeText(position);
            devInfoExt.setDlnaTickTimeByLocalnew(position);
        }
    }

    /**
     * Restarts a stopped stream. When albumInfo.searchUrl is present it is XML-unescaped and
     * played as a one-item list on the "newTuneIn" account, with the title, artwork and real song
     * id of the current album info, and that id is passed as the item to start. Without a search
     * URL a plain DLNA play is sent. Nothing happens once the fragment is detached.
     */
    private void playFromSearchUrl(DeviceInfoExt deviceInfoExt) {
        if (getActivity() == null) return;

        String searchUrl = deviceInfoExt.getAlbumInfo().searchUrl;
        if (!TextUtils.isEmpty(searchUrl)) {
            String trackUrl = XmlUtils.unescape(searchUrl);
            LPPlayMusicList musicList = new LPPlayMusicList();
            musicList.setAccount(AccountSourceHelper.getAccount("newTuneIn"));
            List<LPPlayItem> items = new ArrayList<>();
            LPPlayItem item = new TuneInPlayItem();
            item.setTrackName(deviceInfoExt.getAlbumInfo().getTitle());
            item.setTrackUrl(trackUrl);
            item.setTrackImage(deviceInfoExt.getAlbumInfo().albumArtURI);
            item.setTrackId(deviceInfoExt.getAlbumInfo().getRealSongId());
            items.add(item);
            musicList.setList(items);
            MusicPlayer.playMusicList(getActivity(), musicList, deviceInfoExt.getAlbumInfo().getRealSongId());
        } else {
            DlnaServiceProvider mProvider = WAApplication.instance.getOrCreateCurrentProvider();
            if (mProvider == null) {
                return;
            }
            mProvider.makeDlnaPlay();
        }
    }

    /**
     * Does nothing unless muteToggleEnabled is set. The desired mute is the opposite of the stored
     * flag: "1" becomes unmute, and anything else, null included, becomes mute. The stored flag is
     * updated even when no provider exists to send the command.
     */
    private void toggleMute() {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) return;

        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        if (!config.FeatureFlags.muteToggleEnabled) return;

        boolean mute = !"1".equals(devInfoExt.getDlnaDesireMute());
        DlnaServiceProvider mProvider = WAApplication.instance.getCurrentServiceProvider();
        if (mProvider != null) {
            mProvider.makeDlnaSetMute(mute);
        }
        devInfoExt.setDlnaDesireMute(mute ? "1" : "0");
    }

    /**
     * When the skin has no muted icon, SkinResources returns -1 and the normal volume icon is
     * used, so the muted state then looks the same as unmuted.
     */
    private void updateMuteIcon() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt != null && "1".equals(deviceInfoExt.getDlnaDesireMute())) {
            int resId = SkinResources.getResId("icon_mute_channel_vol2");
            if (resId == -1) {
                setVolumeIcon(R.drawable.icon_channel_vol2);
            } else {
                setVolumeIcon(resId);
            }
        } else {
            setVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    private void setProgressUpdateEnabled(boolean progressUpdateEnabled) {
        this.progressUpdateEnabled = progressUpdateEnabled;
    }

    /**
     * Fetches the device's audio output mode and shows its localized label. The key is
     * "3#<source>" when source is "1", otherwise "<hardware>#<source>". For example hardware "1"
     * with source "2" gives "1#2". When AirplayRepository reports support, the key becomes
     * "5#<source>".
     */
    private void loadAudioOutputMode() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) return;
        DeviceSettingAction.getNewAudioOutputHardwareMode(item, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.INSTANCE.e("UI", "getNewAudioOutputHardwareMode e:" + e);
            }

            @Override
            public void onSuccess(Object data) {
                // A null result, a message that is not JSON, and a message missing either key all
                // go to onFailure, which only logs. The label then keeps its default text.
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResult result = (HttpResult) data;
                String dataRsp = result.message;
                AppLogger.INSTANCE.e("UI", "getNewAudioOutputHardwareMode success:" + dataRsp);

                try {
                    JSONObject obj = new JSONObject(dataRsp);
                    String source = obj.getString("source");
                    String hardware = obj.getString("hardware");
                    String audioResult = source.equals("1") ? localizeString("3#" + source) : localizeString(hardware + "#" + source);
                    if (AirplayRepository.isAirplaySupported(obj)) {
                        audioResult = localizeString(String.format("5#%s", source));
                    }
                    // The callback may arrive off the main thread, so the text is set through
                    // runOnUiThread, and only while the fragment is still attached.
                    if (getActivity() != null) {
                        final String finalResult = audioResult;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (audioOutputText != null) {
                                    audioOutputText.setText(finalResult);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Fill colour of the progress layer in setupProgressStyle and setupVolumeStyle: badgeColor
     * with featureFlag186, sliderColor otherwise. featureFlag176 replaces it with white in both.
     */
    private int getProgressColor() {
        if (config.FeatureFlags.featureFlag186) {
            return config.ThemeColors.badgeColor;
        }
        return config.ThemeColors.sliderColor;
    }

    public TuneInPlayControlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlbumInfoManager.getInstance().addObserver(this);
        playerModel = new AlbumAction();
        resources = WAApplication.instance.getResources();

        deviceSelectPopup = new PlayMoreDialog(getActivity());
        EventBus.getDefault().register(this);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the layout: the default layout, the muzo2 layout with featureFlag176, or the
        // muzo2_new layout when featureFlag179 is also set. featureFlag179 alone keeps the default
        // layout.
        int layout = R.layout.frag_tunein_play_view;
        if (config.FeatureFlags.featureFlag176) {
            layout = R.layout.frag_tunein_play_view_muzo2;
            if (config.FeatureFlags.featureFlag179) {
                layout = R.layout.frag_tunein_play_view_muzo2_new;
            }
        }
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(layout, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        // initView must run first, because bindSlots and initUtils use the views it looks up. All
        // three run again when the root is reused.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before the rest of teardown so no further events arrive during
        // destruction; deleteObserver then stops update() calls from AlbumInfoManager.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);

        if (deviceSelectPopup != null) {
            deviceSelectPopup = null;
        }
    }


    /**
     * A fixed-volume change refreshes the volume seek bar and icon, but only with featureFlag227
     * and a current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        if (WAApplication.instance.currentDevice != null && config.FeatureFlags.featureFlag227) {
            updateVolumeControls(volumeSeekBar, volumeBarIcon);
        }
    }

    /**
     * Unregisters the receiver so broadcasts redraw the screen only while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (receiverRegistered) {
            getActivity().unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!receiverRegistered) {
            // Action names must match the senders exactly, trailing spaces included, because the
            // receiver compares them with equals. Actions the receiver does not name, such as
            // "play status update", fall through to updateUIAll.
            IntentFilter f = new IntentFilter();
            f.addAction("play medium update ");
            f.addAction("volume update ");
            f.addAction("album info update ");
            f.addAction("album cover update ");
            f.addAction("tracksource update ");
            f.addAction("total time update ");
            f.addAction("tick time update ");
            f.addAction("local tick time update ");
            f.addAction("play status update");
            f.addAction("play mode update ");
            f.addAction("alias   update");
            f.addAction("all status   update");
            f.addAction("mute update ");
            f.addAction("play controller volume bar hide");
            f.addAction("volume button open and update infos");

            f.addAction("alexa pandora skip limit");

            getActivity().registerReceiver(actionReceiver, f);
            receiverRegistered = true;
        }

        // Clears any pending play-status lock so the full refresh on resume draws the current
        // device state.
        lastUpdateTime = 0;
        playStatusLocked = false;
        updateUIAll();
    }

    /**
     * When the page becomes visible, a full refresh runs 200 ms later on uiHandler. Becoming
     * hidden does nothing.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLogger.INSTANCE.i("MUZO-UI", TAG + " setUserVisibleHint updateUIAll");
                    updateUIAll();
                }
            }, 200);
        }
    }

    /**
     * AlbumInfoManager may notify from any thread. The device info is therefore read here and
     * every view change is posted to uiHandler. Each message type is mapped to the narrowest
     * updater that handles it.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (getActivity() == null)
            return;

        if (uiHandler == null)
            return;

        final DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null)
            return;

        if (object instanceof AlbumMessage) {
            MessageAlbumType type = ((AlbumMessage) object).getType();

            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateSongInfo(deviceInfoExt, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Progress from this message is applied under the same device_delayedTimer
                        // check as the tick broadcast, so it does not undo a recent local seek.
                        if (deviceInfoExt.device_delayedTimer.isValidate())
                            updateProgress(deviceInfoExt);
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updatePlayStatus(deviceInfoExt);
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // After the device name is redrawn, the header and bottom bar are told
                        // through their own broadcasts to refresh the alias as well.
                        updateDeviceName();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) ||
                    type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateVolumeBar(deviceInfoExt);
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {

            } else if (type.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queueImage != null) {
                            // The queue icon is shown only while isDeviceMissing() returns true,
                            // and hidden otherwise.
                            if (isDeviceMissing()) {
                                queueImage.setVisibility(View.VISIBLE);
                            } else {
                                queueImage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                // Any other album message type triggers a full refresh.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        AppLogger.INSTANCE.e("MUZO-UI", TAG + " update updateUIAll");
                        updateUIAll();
                    }
                });

            }
        } else {
            String msg = object.toString();
        }

    }

    private void setForwardIcon(int resId) {
    }

    private void setBackwardIcon(int resId) {
    }

    /**
     * Blurs the cover bitmap on a worker thread. setBlurBitmap then posts the result to uiHandler.
     * It stops silently when the bitmap is null or the fragment has been detached.
     */
    class BlurThread extends Thread {
        private Bitmap bitmap;

        BlurThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();

            if (bitmap == null) return;

            if (getActivity() == null) return;
            Bitmap bmblur = BlurUtils.blur(bitmap, getActivity());

            setBlurBitmap(bmblur);
        }
    }

    /**
     * Called from the image loader. cacheAlbumCover runs on the calling thread, and the view
     * change is posted. A null bitmap puts the default cover resource through BannerImageHelper.
     */
    private void setCoverBitmap(Bitmap bitmap) {
        if (coverImage == null) return;
        if (getActivity() == null) return;
        cacheAlbumCover(bitmap);
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                int defaultResId = getDefaultCoverRes();
                if (bitmap == null) {
                    BannerImageHelper.setDefaultImage(coverImage, getActivity(), defaultResId);
                } else {
                    coverImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * A null bitmap shows the default blur image. setAlbumArt is called on the calling thread with
     * the same bitmap, null included.
     */
    private void setBlurBitmap(Bitmap bitmap) {
        if (getActivity() == null) return;
        if (uiHandler == null || shadowImage == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int defaultResId = getDefaultBlurRes();
                AppLogger.INSTANCE.debug(SHADOW_TAG, "bmblur=" + bitmap);
                if (bitmap == null) {
                    BannerImageHelper.setDefaultImage(shadowImage, getActivity(), defaultResId);
                } else {
                    shadowImage.setImageBitmap(bitmap);
                }
            }
        });
        setAlbumArt(bitmap);
    }

    /**
     * Loads the artwork once per URI: defaultImageName holds the URI most recently requested, and
     * a repeat request returns at once. Clearing loaded lets showDefaultCover run again if the
     * track later loses its metadata. The bitmap is requested as a square of the width_300
     * dimension.
     */
    private void loadCover(String uri) {
        if (uri != null && uri.equals(defaultImageName)) return;

        loaded = false;
        defaultImageName = uri;

        int sampleSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);

        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(sampleSize, sampleSize);
        ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false)
                .setAsBitmap(true).setCropType(1).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(getDefaultCoverRes()).setErrorResId(getDefaultCoverRes()).setSize(size).build();
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), uri, loadConfig, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // A result is applied only if its URI is still the latest one requested. If A is
                // requested and then B, and A finishes last, A is dropped.
                if (uri.equals(defaultImageName)) {
                    setCoverBitmap(null);
                    // With featureFlag200 a failed load leaves the shadow background as it was,
                    // and only the cover falls back to the default.
                    if (!config.FeatureFlags.featureFlag200) {
                        setBlurBitmap(null);
                    }
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (uri.equals(defaultImageName)) {
                    setCoverBitmap(bitmap);
                    if (blurEnabled) {
                        // With both featureFlag179 and featureFlag200 the shadow gets a palette
                        // colour taken from the cover. Otherwise a BlurThread renders a blurred
                        // copy of it.
                        if (config.FeatureFlags.featureFlag179 && config.FeatureFlags.featureFlag200) {
                            applyBlurEffect(bitmap);
                        } else {
                            new BlurThread(bitmap).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies a new volume. When the device is a "master", each slave gets the same value stored
     * locally and a posted setSlaveVolume call, and then the master's own volume is set. A
     * non-master device is skipped while isLocalNetworkDown is set; the master path does not check
     * that flag.
     */
    private void setVolume(int position) {
        final DeviceItem currDevice = getCurrentDeviceItem();
        if (currDevice == null)
            return;

        DlnaServiceProvider mProvider = WAApplication.instance.getOrCreateCurrentProvider();

        int beforeVolume = currDevice.devInfoExt.getDlnaCurrentVolume();
        final int newVolume = position;

        if (currDevice.pendSlave.equals("master")) {
            List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaveDevices(currDevice.uuid);

            for (DeviceItem s : slaves) {

                int bt = s.devInfoExt.getDlnaCurrentVolume();
                final DeviceItem item = s;

                s.devInfoExt.setDlnaCurrentVolumeByLocal(newVolume);
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DeviceAction.setSlaveVolume(currDevice, item, newVolume);
                    }
                });
            }

            currDevice.devInfoExt.setDlnaCurrentVolumeByLocal(newVolume);
            if (mProvider != null) {
                mProvider.makeDlnaSetVolume(newVolume);
            }
        } else {
            if (WAApplication.instance.isLocalNetworkDown)
                return;

            currDevice.devInfoExt.setDlnaCurrentVolumeByLocal(newVolume);
            if (mProvider != null) {
                mProvider.makeDlnaSetVolume(newVolume);
            }
        }
    }

    /**
     * Makes the cover square. With featureFlag176 the side is the smaller of the image area's
     * height and the screen width. Otherwise, with width 1000, a height of 900 exceeds 800 and
     * gives 800, while a height of 700 gives 630 (90%). bindSlots runs it once after the first
     * layout, and only with featureFlag179.
     */
    private void adjustCoverSize() {
        if (getActivity() == null) return;

        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        int h = rootLayout.getHeight();

        int w = getResources().getDisplayMetrics().widthPixels;
        if (config.FeatureFlags.featureFlag176) {
            h = h > w ? w : h;
        } else {
            h = h > w * 0.8f ? (int) (w * 0.8f) : (int) (h * 0.9f);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        lp.height = h;
        lp.width = h;
        coverImage.setLayoutParams(lp);
    }

    private void updateDeviceGroup(DeviceInfoExt deviceInfoExt) {
        if (getDevStatus() == null) return;
        if (config.FeatureFlags.featureFlag235) {
        }
    }

    // 显示封面信息
    private void showCoverInfo(DeviceInfoExt deviceInfoExt) {
        // The shadow layers are shown only when the album info has a non-blank artwork URI. The
        // cover view itself is always made visible.
        coverState = 1;

        AppLogger.INSTANCE.e("BasePlayView", "deviceInfoExt=" + deviceInfoExt);
        if (deviceInfoExt != null)
            AppLogger.INSTANCE.e("BasePlayView", "deviceInfoExt.albumInfo.albumArtURI=" + deviceInfoExt.albumInfo.albumArtURI);

        if (deviceInfoExt == null || StringUtils2.isBlank(deviceInfoExt.albumInfo.albumArtURI)) {
            shadowImage.setVisibility(View.GONE);
            shadowPercentImage.setVisibility(View.GONE);
        } else {
            shadowImage.setVisibility(View.VISIBLE);
            shadowPercentImage.setVisibility(View.VISIBLE);
        }
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * The loaded flag makes this run once until loadCover clears it. Clearing defaultImageName
     * lets the previous artwork URI be loaded again later.
     */
    private void showDefaultCover() {
        if (loaded) return;
        loaded = true;

        defaultImageName = "";
        shadowImage.setVisibility(View.GONE);
        AppLogger.INSTANCE.e("BasePlayView", "showDefCover");
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coverImage != null) {
                    coverImage.setImageResource(getDefaultCoverRes());
                }
            }
        });

        setAlbumArt(null);
    }

    // 更新播放控件
    private void updatePlayControls(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null)
            return;
        // When STOPPED, both skip buttons are disabled and isLive is not recomputed, so it keeps
        // its previous value.
        if (deviceInfoExt.getDlnaPlayStatus().equals("STOPPED")) {
            setButtonsEnabled(new boolean[]{false, false});
        } else {

            // isLive is recomputed here. updateUIAll calls this before updateProgress and
            // updatePlayStatus because both read it.
            String iiive = deviceInfoExt.albumInfo.isLive;
            isLive = (iiive != null && iiive.equals("1"));

            AppLogger.INSTANCE.debug("BasePlayView", "deviceInfoExt.albumInfo.isLive=" + deviceInfoExt.albumInfo.isLive);
            if (isLive)
                setButtonsEnabled(new boolean[]{false, false});
            else
                setButtonsEnabled(new boolean[]{true, true});
        }
    }

    /**
     * Fills the title and subtitle lines from albumInfo. The tag argument is not read. An empty
     * title shows as an empty line, and the view is still made visible.
     */
    private void updateSongInfo(DeviceInfoExt deviceInfoExt, String tag) {
        if (songNameText != null) {
            String songName = deviceInfoExt.albumInfo.title;
            if (TextUtils.isEmpty(songName))
                songName = "";
            songNameText.setVisibility(View.VISIBLE);
            songNameText.setText(songName);
        }

        if (moreButton != null) {
            // The more button is disabled only when all of these hold: featureFlag225 is on, the
            // source has no play-more entries, either featureFlag078 is off or both featureFlag079
            // is off and the device lacks play-more support, featureFlag011 is on, and
            // featureFlag224 is off.
            if (config.FeatureFlags.featureFlag225
                    && !PlayMoreManagerFactory.forSource(deviceInfoExt.getDlnaTrackSource(), false).hasPlayMore()
                    && (!config.FeatureFlags.featureFlag078
                    || !config.FeatureFlags.featureFlag079 && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                    && config.FeatureFlags.featureFlag011 && !config.FeatureFlags.featureFlag224) {
                moreButton.setEnabled(false);
            } else {
                moreButton.setEnabled(true);
            }
        }

        if (singerNameText != null) {
            String artistName = deviceInfoExt.albumInfo.subtitle;
            if (TextUtils.isEmpty(artistName))
                artistName = "";
            artistName = XmlUtils.unescape(artistName);
            singerNameText.setVisibility(View.VISIBLE);

            // With album "A" and artist "B" the line reads "A, B" with featureFlag179, or "A / B"
            // otherwise. With no album only the artist is shown. The artist is XML-unescaped and
            // the album is not.
            final String albumName = deviceInfoExt.albumInfo.album;
            String sing = "";
            if (!TextUtils.isEmpty(albumName)) {
                sing = albumName;
                if (!TextUtils.isEmpty(artistName)) {
                    if (config.FeatureFlags.featureFlag179) {
                        sing += ", " + artistName;
                    } else {
                        sing += " / " + artistName;
                    }
                }
            } else {
                sing = artistName;
            }
            if (TextUtils.isEmpty(sing)) sing = "";
            singerNameText.setText(sing);
        }

        updateDeviceGroup(deviceInfoExt);
    }


    /**
     * Shows the current device's name in the title, falling back to its SSID name when the name is
     * blank and to "" when both are blank. With featureFlag179 a single-device icon is placed in
     * front. A device with group members gets the group icon and a count instead, so "Kitchen"
     * with 2 members reads "Kitchen  +2".
     */
    private void updateDeviceName() {
        if (titleText == null) return;

        View headerView = rootView.findViewById(R.id.play_view_header);
        // With featureFlag187 the header's top margin is changed directly in its existing layout
        // params.
        if (config.FeatureFlags.featureFlag187 && headerView != null) {
            LinearLayout.LayoutParams linerlp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            linerlp.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        }

        DeviceItem currDevice = getCurrentDeviceItem();
        if (currDevice == null) {
            titleText.setText("");
            return;
        }

        String devName = currDevice.Name;
        if (devName.trim().length() == 0) {
            devName = currDevice.ssidName;
            devName = StringUtils2.isBlank(devName) ? "" : devName;
        }

        String tx = devName;
        if (config.FeatureFlags.featureFlag179) {
            Drawable drawable = SkinUtils.getDrawable("icon_plyctrl_device_muzo2_new_single");
            List<DeviceItem> groupDevices = DeviceListManager.getInstance().getGroupDevices(currDevice.uuid);
            if (groupDevices != null && groupDevices.size() > 0) {
                drawable = SkinUtils.getDrawable("icon_plyctrl_device_muzo2_new");
                tx += "  " + "+" + groupDevices.size();
            }
            // Compound drawables need bounds set before they are drawn, so the icon is sized to
            // its own minimum dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setText(tx);
            titleText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            titleText.setText(tx);
        }
    }

    // 设置按钮
    private void setButtonsEnabled(boolean[] enables) {
        // Index 0 is the backward button and index 1 the forward button, and any later entries are
        // ignored. Without featureFlag179 a disabled button is also dimmed to 40% alpha; with it
        // the alpha is left alone.
        if (enables == null || enables.length == 0)
            return;

        int i = 0;
        for (boolean enable : enables) {
            if (i == 0) {
                backwardButton.setEnabled(enables[i]);
                if (!config.FeatureFlags.featureFlag179) {
                    backwardButton.setAlpha(enables[0] ? 1f : 0.4f);
                }
            } else if (i == 1) {
                forwardButton.setEnabled(enables[i]);
                if (!config.FeatureFlags.featureFlag179) {
                    forwardButton.setAlpha(enables[i] ? 1f : 0.4f);
                }
            }

            i++;
        }
    }


    // 更新收藏按钮
    private void updateFavoriteButton(DeviceInfoExt deviceInfoExt) {
        // INVISIBLE keeps the button's space in the layout while hiding it for sleep radio, a
        // missing album info, or a missing real song id.
        if (deviceInfoExt == null || deviceInfoExt.isSleepRadio() || deviceInfoExt.albumInfo == null || TextUtils.isEmpty(deviceInfoExt.albumInfo.getRealSongId())) {
            favoriteButton.setVisibility(View.INVISIBLE);
            return;
        }
        favoriteButton.setVisibility(View.VISIBLE);

        if (deviceInfoExt.albumInfo != null)
            AppLogger.INSTANCE.e("BasePlayView", "tuneIn_songid=" + deviceInfoExt.albumInfo.tuneIn_songid);
        // The state is set only when tuneIn_songid is non-null. The button is disabled when there
        // is no play URI and playback is STOPPED. A disabled button shows state -1, and an enabled
        // one shows 1 when isFollowing is "1" and 0 otherwise.
        if (deviceInfoExt.albumInfo != null && deviceInfoExt.albumInfo.tuneIn_songid != null) {
            if (TextUtils.isEmpty(deviceInfoExt.albumInfo.playUri) && deviceInfoExt.getDlnaPlayStatus().equals("STOPPED")) {
                favoriteButton.setEnabled(false);
            } else {
                favoriteButton.setEnabled(true);
            }

            AppLogger.INSTANCE.e("BasePlayView", "deviceInfoExt.albumInfo.isFollowing=" + deviceInfoExt.albumInfo.isFollowing);
            boolean isFollowing = (deviceInfoExt.albumInfo.isFollowing != null && deviceInfoExt.albumInfo.isFollowing
                    .equals("1"));

            if (favoriteButton.isEnabled()) {
                if (isFollowing) {
                    updateFavoriteState(1);
                } else {
                    updateFavoriteState(0);
                }
            } else {
                updateFavoriteState(-1);
            }
        }

    }

    /**
     * With featureFlag176, a grouped device shows the group volume from GroupUtils. Without device
     * status the bar is left unchanged. Every other case shows the device's own current volume.
     */
    private void updateVolumeBar(DeviceInfoExt deviceInfoExt) {
        if (volumeSeekBar != null) {
            if (config.FeatureFlags.featureFlag176) {
                DeviceProperty deviceProperty = getDevStatus();
                if (deviceProperty == null) return;

                List<DeviceItem> groupDevices = DeviceListManager.getInstance().getGroupDevices(deviceProperty.uuid);
                if (groupDevices != null && groupDevices.size() > 0) {
                    volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                    return;
                }
            }
            volumeSeekBar.setProgress(deviceInfoExt.getDlnaCurrentVolume());
        }
    }

    // 设置按钮的icon图
    private void setFavoriteImage(int resId, int visible) {
        if (resId <= 0) return;
        setFavoriteDrawable(resId, visible);
    }

    /**
     * A visible value of -1 dims the icon to 40% alpha, and any other value shows it at full
     * alpha. Zero or negative ids and drawables that fail to load or skin are ignored.
     */
    private void setFavoriteDrawable(int resId, int visible) {
        if (resId <= 0) return;
        Drawable drawable = resources.getDrawable(resId);
        if (drawable == null) return;
        Drawable favoriteDrawable = SkinUtils.applySkin(drawable);
        if (favoriteDrawable == null) return;
        if (favoriteDrawable != null) {
            favoriteButton.setImageDrawable(favoriteDrawable);
            if (visible == -1) {
                favoriteButton.setAlpha(0.4f);
            } else {
                favoriteButton.setAlpha(1f);
            }
        }
    }

    /**
     * Loads a skinned drawable into the view. Only the volume icon is tinted, using a state list
     * from searchBarColor and tagColor, or volumeTrackColor for both while the icon is disabled.
     * Any view is dimmed to 40% while it is disabled.
     */
    private void setImageFromResource(int resId, ImageView imageView) {
        if (resId <= 0) return;
        if (imageView == null) return;

        Drawable drawable = resources.getDrawable(resId);
        if (drawable == null) return;
        Drawable favoriteDrawable = SkinUtils.applySkin(drawable);
        if (favoriteDrawable == null) return;
        if (imageView == volumeBarIcon) {
            int c1 = config.ThemeColors.searchBarColor;
            int c2 = config.ThemeColors.tagColor;
            if (!imageView.isEnabled()) {
                c1 = config.ThemeColors.volumeTrackColor;
                c2 = c1;
            }
            ColorStateList list = SkinUtils.createColorStateList(c1, c2);
            if (list != null) {
                favoriteDrawable = SkinUtils.tintDrawable(favoriteDrawable, list);
            }
        }
        if (favoriteDrawable != null) {
            imageView.setImageDrawable(favoriteDrawable);
            if (imageView.isEnabled()) {
                imageView.setAlpha(1f);
            } else {
                imageView.setAlpha(0.4f);
            }
        }
    }

    /**
     * Only with featureFlag179: tints the more icon, and while the button is disabled
     * volumeTrackColor replaces the first colour of the state list.
     */
    private void updateMoreButton() {
        if (!config.FeatureFlags.featureFlag179 || moreButton == null) return;
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
        int c1 = config.ThemeColors.searchBarColor;
        int c2 = config.ThemeColors.tagColor;
        if (!moreButton.isEnabled()) {
            c1 = config.ThemeColors.volumeTrackColor;
        }
        ColorStateList list = SkinUtils.createColorStateList(c1, c2);
        if (list != null) {
            drawable = SkinUtils.tintDrawable(drawable, list);
        }
        moreButton.setImageDrawable(drawable);
    }

    /**
     * Clears the background that the TRANSITIONING state sets, so the spinner background does not
     * stay behind the play or pause icon.
     */
    private void setPlayIcon(int resId) {
        if (playButton != null) {
            playButton.setBackground(null);
        }


        setImageFromResource(resId, playButton);
    }


    /**
     * Shows "-" followed by the time left, so duration 240 at position 60 formats 180. A zero
     * total time shows "00:00".
     */
    private void updateRemainingTime(long position) {
        if (getDevInfoExt() == null) return;

        long duration = getDevInfoExt().getDlnaTotalTime();
        if (remainingTimeText == null) return;
        if (duration == 0) {
            remainingTimeText.setText("00:00");

        } else {
            remainingTimeText.setText("-" + DlnaPlayerStatus.getTimeTick(duration - position));
        }
    }

    /**
     * Builds the seek bar's track as three layers tagged with the ids a SeekBar looks up:
     * background, secondaryProgress and progress. In the progress layer, the ScaleDrawable clips
     * its width to the bar's level and keeps the full height (-1). The old bounds are copied so
     * the swap does not wait for a re-layout to size the new drawable.
     */
    private void setupProgressStyle() {
        if (seekTimeBar == null) return;
        ColorDrawable progressBackgroundColor = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondaryProgressColor = new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progressColor = new ScaleDrawable(new ColorDrawable(getProgressColor()), Gravity.LEFT, 1, -1);
        if (config.FeatureFlags.featureFlag176) {
            progressColor = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, -1);
            progressBackgroundColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondaryProgressColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        Drawable[] layers = new Drawable[]{
                progressBackgroundColor,
                secondaryProgressColor,
                progressColor,
        };

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        Rect bounds = seekTimeBar.getProgressDrawable().getBounds();
        seekTimeBar.setProgressDrawable(layerDrawable);
        seekTimeBar.getProgressDrawable().setBounds(bounds);
    }

    // 更新progress
    private void updateProgress(DeviceInfoExt deviceInfoExt) {

        // With featureFlag179 a live stream shows "Live", loses its thumb and hides both time
        // labels, and the method returns before any other step. For other streams the
        // remaining-time label replaces the total-time label.
        if (config.FeatureFlags.featureFlag179) {
            if (isLive) {
                tickTimeText.setText("Live");
                seekTimeBar.setThumb(null);
                if (totalTimeText != null) {
                    totalTimeText.setVisibility(View.GONE);
                }
                if (remainingTimeText != null) {
                    remainingTimeText.setVisibility(View.GONE);
                }
                return;
            } else {
                if (totalTimeText != null) {
                    totalTimeText.setVisibility(View.GONE);
                }
                if (remainingTimeText != null) {
                    remainingTimeText.setVisibility(View.VISIBLE);
                }
            }
        }

        if (deviceInfoExt == null || totalTimeText == null || tickTimeText == null || seekTimeBar == null)
            return;

        if (deviceInfoExt.getDlnaPlayStatus().equals("STOPPED")) {
            seekTimeBar.setEnabled(false);
        } else {
            if (isLive)
                seekTimeBar.setEnabled(false);
            else
                seekTimeBar.setEnabled(true);
        }

        // A tick of 100 * 3600 or more also disables the bar, which then shows zeros below.
        long tick = deviceInfoExt.getDlnaTickTime();
        if (tick >= 100 * 3600) {
            seekTimeBar.setEnabled(false);
        }

        long total = deviceInfoExt.getDlnaTotalTime();

        String lastTickStr = tickTimeText.getText().toString();

        String lastTotalStr = totalTimeText.getText().toString();

        // A tick equal to the total is handled specially. If the label last shown differs from the
        // total and is at least 2 units short of it, that earlier tick is kept and written back.
        // With total 240 and "03:55" (235), 236 < 240 keeps 235. With "03:59" (239), or with
        // matching labels, both tick and total become 0.
        if (tick == total) {
            if (!(lastTickStr.trim().equals(lastTotalStr.trim()))) {
                long lastTick = DlnaPlayerStatus.fromTimeString(lastTickStr);

                if (lastTick + 1 < total) {
                    tick = lastTick;
                    deviceInfoExt.setDlnaTickTime(tick);
                } else {
                    tick = 0;
                    total = 0;
                }
            } else {
                tick = 0;
                total = 0;
            }
        }

        // A disabled bar always shows zeros. An enabled bar updates its maximum every time.
        if (!seekTimeBar.isEnabled()) {
            setTickTimeText(0);
            setTotalTimeText(0);
            seekTimeBar.setProgress(0);
        } else {
            setTotalTimeText(total);
            seekTimeBar.setMax((int) total);
            if (progressUpdateEnabled) {
                // The thumb moves only when it is behind or level with the tick, or more than 2
                // units ahead. With a tick of 100, a bar at 101 stays put, while bars at 99 or 105
                // jump to 100. This keeps slightly early local positions from flickering back.
                int deltaProgress = (int) (seekTimeBar.getProgress() - tick);
                if (deltaProgress <= 0 || deltaProgress > 2) {
                    seekTimeBar.setProgress((int) tick);
                    setTickTimeText(tick);
                }
            }
        }
    }


    // 设置封面
    private void updateCover(DeviceInfoExt deviceInfoExt) {
        showCoverInfo(deviceInfoExt);
    }

    /**
     * Shows the default cover when title, artist and album are all empty. Otherwise a new artwork
     * URI is loaded. With metadata but no artwork URI, the previous cover stays.
     */
    private void updateCoverArt(DeviceInfoExt deviceInfoExt) {

        if (TextUtils.isEmpty(deviceInfoExt.albumInfo.title)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.album)) {
            showDefaultCover();
            cacheAlbumCover(null);
        } else {

            if (!TextUtils.isEmpty(deviceInfoExt.albumInfo.albumArtURI)) {
                loadCover(deviceInfoExt.albumInfo.albumArtURI);
            }
        }
    }

    /**
     * Disabling stop also disables both skip buttons and dims stop to 40%. Enabling it restores
     * only stop's own state, and updatePlayControls re-enables the skip buttons.
     */
    private void setStopEnabled(boolean isEnable) {
        Log.d("TuneInPlayControl", "isEnable=" + isEnable);
        stopButton.setEnabled(isEnable);

        if (isEnable) {
            stopButton.setAlpha(1f);
        } else {
            setButtonsEnabled(new boolean[]{false, false});
            stopButton.setAlpha(0.4f);
        }
    }

    private void setTickTimeText(long value) {
        if (tickTimeText == null)
            return;

        // A live stream or a zero value shows "00:00". With featureFlag179 the remaining-time
        // label is updated from the same value.
        if (value == 0 || isLive) {
            tickTimeText.setText("00:00");
        } else {
            tickTimeText.setText(DlnaPlayerStatus.getTimeTick(value));
        }
        if (config.FeatureFlags.featureFlag179) {
            updateRemainingTime(value);
        }
    }

    private void updateTheme() {
        updateMuteIcon();
        if (themeText != null) {
            themeText.setBackground(SkinUtils.getTintedBackground("bg_light_item", config.ThemeColors.sectionColor));
            themeText.setTextColor(0xff000000);
        }
    }

    /**
     * A zero total shows "Live" for live streams and "00:00" otherwise.
     */
    private void setTotalTimeText(long value) {
        if (totalTimeText == null)
            return;

        if (value == 0) {
            if (isLive) {
                totalTimeText.setText("Live");
            } else {
                totalTimeText.setText("00:00");
            }
        } else {
            totalTimeText.setText(DlnaPlayerStatus.getTimeTotal(value));
        }
    }

    /**
     * Redraws the whole page from the current DeviceInfoExt. A non-blank track source stays on
     * this page only when isTuneInPlay() is true and featureFlag142 is on; otherwise the page
     * switches and returns. With a blank source, switchPlayView is called and the redraw still
     * continues below.
     */
    private void updateUIAll() {
        if (getActivity() == null) return;

        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null) {
            AppLogger.INSTANCE.e("MUZO-UI", TAG + " updateUIAll --- deviceInfoExt == null");
            return;
        }

        AppLogger.INSTANCE.e("BasePlayView", className + " deviceInfoExt.getDlnaTrackSource() --- " + deviceInfoExt.getDlnaTrackSource());
        if (!StringUtils2.isBlank(deviceInfoExt.getDlnaTrackSource())) {
            AppLogger.INSTANCE.e("BasePlayView", className + " updateUIAll --- deviceInfoExt.isTuneInPlay()=" + deviceInfoExt.isTuneInPlay());
            AppLogger.INSTANCE.e("BasePlayView", className + " updateUIAll --- GlobalConstant.bTuneInNew=" + config.FeatureFlags.featureFlag142);
            if (deviceInfoExt.isTuneInPlay() && config.FeatureFlags.featureFlag142) {
            } else {
                AppLogger.INSTANCE.e("BasePlayView", className + " updateUIAll --- is't tuneInPlay");
                FragMenuContentCT.switchPlayView(getActivity(), deviceInfoExt);
                return;
            }
        } else {

            FragMenuContentCT.switchPlayView(getActivity(), deviceInfoExt);
        }

        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        updateDeviceName();
        updateSongInfo(deviceInfoExt, "onResume");

        if (config.FeatureFlags.featureFlag176) {
            updateVolumeBar(deviceInfoExt);
        }

        if (WAApplication.instance.currentDevice != null) {
            if (config.FeatureFlags.featureFlag227) {
                updateVolumeControls(volumeSeekBar, volumeBarIcon);
            }
        }

        // updatePlayControls must run before updateProgress and updatePlayStatus because both read
        // the isLive value it sets. Progress is redrawn only while device_delayedTimer allows it.
        updatePlayControls(deviceInfoExt);
        if (deviceInfoExt.device_delayedTimer.isValidate())
            updateProgress(deviceInfoExt);
        updatePlayStatus(deviceInfoExt);
        updateCover(deviceInfoExt);
        updateCoverArt(deviceInfoExt);
        checkFavoriteState(deviceInfoExt);
        if (config.FeatureFlags.featureFlag179) {
            if (sourceImage != null) {
                // With featureFlag179, sleep radio shows its own source icon and hides the more
                // button. Any other stream shows the TuneIn logo.
                if (deviceInfoExt.isSleepRadio()) {
                    sourceImage.setImageResource(R.drawable.sourcemanage_sourcehome_054_default);
                    moreButton.setVisibility(View.INVISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    sourceImage.setImageResource(R.drawable.tunein_logo);
                }
            }
        }

        updateMoreButton();
    }


    /**
     * The favorite button is refreshed only while favoriteCheckTimer.isValidate() returns true.
     * Otherwise the button keeps its last state.
     */
    private void checkFavoriteState(DeviceInfoExt deviceInfoExt) {
        if (!favoriteCheckTimer.isValidate())
            return;
        if (deviceInfoExt == null)
            return;
        updateFavoriteButton(deviceInfoExt);
    }

    /**
     * Draws the play button and the stop, seek and title states for the current status. While
     * locked, a call is skipped unless more than 2000 ms have passed since the last accepted one,
     * and each accepted call restarts that window.
     */
    private void updatePlayStatus(DeviceInfoExt deviceInfoExt) {
        if (playStatusLocked) {
            if (System.currentTimeMillis() - lastUpdateTime <= 2000) {
                return;
            }
            lastUpdateTime = System.currentTimeMillis();
        }
        // Without device info or a play button, and likewise for an empty status, the paused icon
        // is drawn and nothing else changes.
        if (deviceInfoExt == null || playButton == null) {
            if (config.FeatureFlags.featureFlag179) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.tunein_music_play_n);
            }
            return;
        }
        String currentPlayStatus = deviceInfoExt.getDlnaPlayStatus();
        if (currentPlayStatus == null || currentPlayStatus.length() <= 0) {
            if (config.FeatureFlags.featureFlag179) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.tunein_music_play_n);
            }
        } else {
            if (config.FeatureFlags.featureFlag179) {
                // Padding is reset for every status because the TRANSITIONING branch pads the
                // button with featureFlag179. Without this reset the padding would stay after the
                // status changes.
                playButton.setPadding(0, 0, 0, 0);
            }
            // STOPPED disables seeking and the stop button, and through setStopEnabled both skip
            // buttons too. Play stays enabled so togglePlayPause can restart the stream.
            if (currentPlayStatus.equals("STOPPED")) {
                seekTimeBar.setEnabled(false);
                playButton.setEnabled(true);
                if (config.FeatureFlags.featureFlag179) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
                } else {
                    setPlayIcon(R.drawable.tunein_music_play_n);
                }

                setStopEnabled(false);
            } else if (currentPlayStatus.equals("PLAYING")) {
                // When the source link is enabled, PLAYING re-enables the title at full alpha and
                // hands it to postActivityFocusCheck.
                if (isSourceEnabledInternal()) {
                    titleText.setEnabled(true);
                    titleText.setAlpha(1.0f);
                    postActivityFocusCheck(titleText);
                }
                if (config.FeatureFlags.featureFlag179) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtplay_main_muzo2);
                } else {
                    setPlayIcon(R.drawable.tunein_music_play_d);
                }

                setStopEnabled(true);
                playButton.setEnabled(true);

                if (isLive)
                    seekTimeBar.setEnabled(false);
                else
                    seekTimeBar.setEnabled(true);
            } else if (currentPlayStatus.equals("PAUSED_PLAYBACK")) {
                if (config.FeatureFlags.featureFlag179) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
                } else {
                    setPlayIcon(R.drawable.tunein_music_play_n);
                }

                setStopEnabled(true);
                playButton.setEnabled(true);

                if (isLive) seekTimeBar.setEnabled(false);
                else seekTimeBar.setEnabled(true);

            } else if (currentPlayStatus.equals("TRANSITIONING")) {
                // TRANSITIONING shows an animated image over a background. setPlayIcon clears that
                // background when the status moves on.
                if (config.FeatureFlags.featureFlag179) {
                    int s = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                    playButton.setPadding(s, s, s, s);
                    playButton.setBackgroundResource(R.drawable.icon_play_transitioning);
                    int dres = R.drawable.play_transitioning_muzo2;
                    ImageUtils.loadAnimatedImage(dres, playButton);
                } else {
                    ImageUtils.loadAnimatedImage(R.drawable.play_transitioning, playButton);
                    playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
                }

                setStopEnabled(true);
                playButton.setEnabled(true);

                if (isLive)
                    seekTimeBar.setEnabled(false);
                else
                    seekTimeBar.setEnabled(true);
            } else {
                if (config.FeatureFlags.featureFlag179) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
                } else {
                    setPlayIcon(R.drawable.tunein_music_play_n);
                }

                setStopEnabled(true);
                playButton.setEnabled(true);

                if (isLive)
                    seekTimeBar.setEnabled(false);
                else
                    seekTimeBar.setEnabled(true);
            }

            if (config.FeatureFlags.featureFlag179) {
                setBackwardIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                setForwardIcon(R.drawable.selector_podcast_right_btn_bg_muzo2_new);
            } else {
                setBackwardIcon(R.drawable.select_icon_playtrl_backward);
                setForwardIcon(R.drawable.select_icon_playtrl_forward);
            }
        }
    }

    /**
     * With featureFlag176, a downward swipe on the content area closes the activity. The finger
     * must drift less than 50 px sideways and move more than 80 px down. From (100,200) to
     * (120,290) the drift is 20 and the drop is 90, so the activity finishes. Returning true
     * consumes every touch on that layout.
     */
    private void setupSwipeToDismiss() {
        if (!config.FeatureFlags.featureFlag176) return;
        if (contentLayout == null) return;

        final float[] px = new float[2];
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        px[0] = event.getX();
                        px[1] = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        px[0] = px[1] = -1;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float x = event.getX();
                        float y = event.getY();
                        if (Math.abs(x - px[0]) < 50) {
                            if (Math.abs(y - px[1]) > 80 && y >= px[1]) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Gives the volume bar the same three-layer track as setupProgressStyle. With featureFlag176,
     * a disabled bar uses volumeTrackColor for the fill. Because initView calls it once, the
     * enabled state at that moment decides the colour.
     */
    private void setupVolumeStyle() {
        if (volumeSeekBar == null) return;
        ColorDrawable progressBackgroundColor = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondaryProgressColor = new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progressColor = new ScaleDrawable(new ColorDrawable(getProgressColor()), Gravity.LEFT, 1, -1);
        if (config.FeatureFlags.featureFlag176) {
            progressColor = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, -1);
            if (!volumeSeekBar.isEnabled()) {
                progressColor = new ScaleDrawable(new ColorDrawable(config.ThemeColors.volumeTrackColor), Gravity.LEFT, 1, -1);
            }
            progressBackgroundColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondaryProgressColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        Drawable[] layers = new Drawable[]{
                progressBackgroundColor,
                secondaryProgressColor,
                progressColor,
        };

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(layerDrawable);
        volumeSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Palette.generate with a listener runs the analysis asynchronously and calls applyPalette
     * with the result.
     */
    public void applyBlurEffect(Bitmap bitmap) {
        Palette.from(bitmap).generate(palette -> applyPalette(palette));
    }

    // use the first available swatch color as the shadow background
    private void applyPalette(Palette palette) {
        // Swatches are tried in this order: vibrant, muted, dark vibrant, then dark muted. -1
        // marks that none was found, so an opaque white swatch, whose RGB int is also -1, falls
        // back to defaultShadowColor too.
        Palette.Swatch firstSwatch = palette.getVibrantSwatch();
        Palette.Swatch secondSwatch = palette.getMutedSwatch();
        Palette.Swatch thirdSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch fourthSwatch = palette.getDarkMutedSwatch();
        int color;
        if (firstSwatch != null) {
            color = firstSwatch.getRgb();
        } else if (secondSwatch != null) {
            color = secondSwatch.getRgb();
        } else if (thirdSwatch != null) {
            color = thirdSwatch.getRgb();
        } else if (fourthSwatch != null) {
            color = fourthSwatch.getRgb();
        } else {
            color = -1;
        }
        if (color != -1) {
            if (shadowImage != null) {
                shadowImage.setBackgroundColor(color);
            }
        } else {
            if (shadowImage != null) {
                shadowImage.setBackgroundColor(config.ThemeColors.defaultShadowColor);
            }
        }
        if (shadowPercentImage != null) {
            shadowPercentImage.setImageResource(R.drawable.play_vew_shadow_percent);
        }
    }

    /**
     * The cover shown before artwork loads, on load errors and for tracks without metadata.
     * featureFlag179 selects the muzo2 variant.
     */
    public int getDefaultCoverRes() {
        int res = R.drawable.tunein_music_playnew;
        if (config.FeatureFlags.featureFlag179) {
            res = R.drawable.audioplay_playhome_001_muzo2;
        }


        if (getDevInfoExt() == null) {
        }
        return res;
    }

    public int getDefaultBlurRes() {
        int res = R.drawable.launchflow_launchimage_001_an;


        if (getDevInfoExt() == null) {
        }
        return res;
    }

    /**
     * -1 is the dimmed, disabled look, 0 is not followed and 1 is followed; other values change
     * nothing. Without featureFlag179, states -1 and 0 share one drawable and differ only in
     * alpha.
     */
    public void updateFavoriteState(int state) {
        switch (state) {
            case -1: {
                if (config.FeatureFlags.featureFlag179) {
                    setFavoriteImage(R.drawable.icon_favorite_none, -1);
                } else {
                    setFavoriteImage(R.drawable.tunein_music_more_n, -1);
                }
                break;
            }
            case 0: {
                if (config.FeatureFlags.featureFlag179) {
                    setFavoriteImage(R.drawable.icon_favorite_f_muzo2, 0);
                } else {
                    setFavoriteImage(R.drawable.tunein_music_more_n, 0);
                }
                break;
            }
            case 1: {
                if (config.FeatureFlags.featureFlag179) {
                    setFavoriteImage(R.drawable.icon_favorite_p_muzo2, 1);
                } else {
                    setFavoriteImage(R.drawable.tunein_music_more_d, 1);
                }

                break;
            }
        }
    }

    /**
     * Attaches every listener to the views found by initView, so it must run after it. The volume
     * bar is bound to the device's uuid when featureFlag176 is on and device status is available;
     * otherwise it uses the plain controller.
     */
    public void bindSlots() {
        backImage.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        backwardButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        if (volumeBarIcon != null) {
            volumeBarIcon.setOnClickListener(clickListener);
        }
        seekTimeBar.setOnSeekBarChangeListener(seekBarListener);
        if (moreButton != null)
            moreButton.setOnClickListener(clickListener);
        if (titleText != null)
            titleText.setOnClickListener(clickListener);
        if (audioOutputText != null)
            audioOutputText.setOnClickListener(clickListener);
        if (config.FeatureFlags.featureFlag176) {
            if (volumeSeekBar != null) {
                DeviceProperty deviceProperty = getDevStatus();
                if (deviceProperty != null) {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, deviceProperty.uuid, volumeCallback));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeCallback));
                }
            }
        } else {
            if (volumeSeekBar != null)
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeCallback));
        }

        stopButton.setOnClickListener(clickListener);
        setupSwipeToDismiss();
        // The root consumes all touches, so taps on empty areas do not reach views behind this
        // page.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // One-shot layout listener: it removes itself after the first pass, once the image area
        // has a real height for adjustCoverSize.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (config.FeatureFlags.featureFlag179) {
                    adjustCoverSize();
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        menuButton.setOnClickListener(v -> openMenuPage(v));
        deviceListButton.setOnClickListener(v -> openDeviceList(v));

        // With featureFlag179, closing the more dialog cancels any countdown running in
        // CountdownTimeUtils.
        if (config.FeatureFlags.featureFlag179) {
            if (deviceSelectPopup != null) {
                deviceSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                    }

                });
            }
        }

        if (stopAudioLayout != null) {
            stopAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stop-audio row opens the sleep timer popup in mode 0 with the "stop
                    // audio in" title.
                    SleepTimerPopup popup = new SleepTimerPopup(getActivity(), rootView);
                    popup.setMode(0);
                    popup.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        if (queueImage != null && getActivity() != null) {
            queueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlarmRoutineChooseDialog(getActivity()).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    /**
     * These header actions work only inside MusicContentPagersActivity; in any other host they do
     * nothing.
     */
    private void openMenuPage(View v) {
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
            activity.refreshMenuTabs(true);
        }
    }

    private void openDeviceList(View v) {
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
            activity.selectDeviceTab(true);
        }
    }

    /**
     * Created in onCreate with the host activity and set to null in onDestroy. The more button and
     * the featureFlag179 dismiss listener use it.
     */
    PlayMoreDialog deviceSelectPopup;


    public void initUtils() {
        updateTheme();
        updateMoreButton();
    }

    /**
     * Looks up every view in rootView. The volume views are found only with featureFlag176, so
     * elsewhere they stay null and their users check for null. The track styles are applied here
     * once the bars exist.
     */
    public void initView() {
        backImage = (ImageView) rootView.findViewById(R.id.tunein_palycontrol_back);
        sourceImage = (ImageView) rootView.findViewById(R.id.vsource);
        coverImage = (ImageView) rootView.findViewById(R.id.vihr_img);
        qualityText = (TextView) rootView.findViewById(R.id.vquality_new);
        songTimeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowImage = (ImageView) rootView.findViewById(R.id.vshadow);
        shadowPercentImage = (ImageView) rootView.findViewById(R.id.vshadow_percent);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        menuButton = (ImageView) rootView.findViewById(R.id.tunein_playcontrol_menu);
        deviceListButton = (ImageView) rootView.findViewById(R.id.tunein_devicelist_btn);
        stopButton = (Button) rootView.findViewById(R.id.vsong_stop);
        tickTimeText = (TextView) rootView.findViewById(R.id.vsong_timetick);
        totalTimeText = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        seekTimeBar = (SeekBar) rootView.findViewById(R.id.vseek_time);
        backwardButton = (Button) rootView.findViewById(R.id.vsong_backward);
        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        forwardButton = (Button) rootView.findViewById(R.id.vsong_forward);
        if (config.FeatureFlags.featureFlag176) {
            volumeBox = rootView.findViewById(R.id.vvolbox);
            volumeBarIcon = (ImageView) rootView.findViewById(R.id.vvolume_bar);
            volumeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_vol);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.vcontent);
        }
        singerNameText = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameText = (TextView) rootView.findViewById(R.id.vsong_name);

        favoriteButton = (ImageView) rootView.findViewById(R.id.vfavorite);

        moreButton = (ImageView) rootView.findViewById(R.id.vsong_operate_more);

        remainingTimeText = (TextView) rootView.findViewById(R.id.vsong_remaining_timetotal);


        deviceSelectVolBox = (RelativeLayout) rootView.findViewById(R.id.vdevice_select_volbox);


        fixedVolumeLayout = (RelativeLayout) rootView.findViewById(R.id.vfixed_volume);
        fixedText = (TextView) rootView.findViewById(R.id.tv_fixed);

        if (fixedText != null) {
            fixedText.setText(SkinUtils.getString("devicelist_Fixed"));
        }

        setupProgressStyle();
        setupVolumeStyle();

        if (config.FeatureFlags.featureFlag176) {
            if (menuButton != null) {
                menuButton.setVisibility(View.GONE);
            }
        }

        audioOutputText = (TextView) rootView.findViewById(R.id.vaudio_output);
        if (audioOutputText != null) {
            audioOutputText.setText(SkinUtils.getString("devicelist_Aux_Out"));
        }
        // The output mode is fetched asynchronously, so the label first shows its default text and
        // is replaced when the response arrives.
        loadAudioOutputMode();

        // Once attached, the audio-output label is hidden, and the title's maximum width is set
        // from ViewUtils for the current activity.
        if (audioOutputText != null && getActivity() != null) {
            DeviceProperty deviceProperty = getDevStatus();
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ViewUtils.getTitleMaxWidth(getActivity()));
        }
    }

    /**
     * Delivered on the main thread, but the label update is still posted, so it runs after the
     * current event dispatch. The label key is "<type>#<source>", the same format
     * loadAudioOutputMode uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent outputEvent) {
        uiHandler.post(() -> updateAudioOutput(outputEvent));
    }

    private void updateAudioOutput(AudioOutputDialog.OutputEvent outputEvent) {
        audioOutputText.setText(localizeString(outputEvent.getType() + "#" + outputEvent.getSource()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem item) {
    }
}
