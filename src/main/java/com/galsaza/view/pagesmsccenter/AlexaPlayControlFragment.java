/*
 * Runs a playback control page for the current device when its DeviceInfoExt carries an
 * AlexaAlbumInfo. It shows the track text, cover, progress, volume and play state, and passes
 * play, pause, skip, seek, volume and mute actions to the current DlnaServiceProvider. Device
 * state arrives three ways: broadcast intents (registered in onResume, dropped in onPause),
 * AlbumInfoManager observer messages (handled in update) and EventBus events. Each path either
 * repaints one part of the page or calls refreshAll, which repaints everything in a fixed order.
 * onCreateView must call initView before bindSlots and initUtils, because those two use the views
 * initView finds.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import androidx.palette.graphics.Palette;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceSettingAction;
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
import com.galsaza.model.alexa.AlexaAlbumInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.statusbar.StatusBarHelper;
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
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.lib.app.AppContext;
import com.media.amazon.AmazonMusicManager;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with AlbumInfoManager in onCreate and removes itself in onDestroy, so update is
 * called for album, seek, play-state, volume and alias messages for as long as the fragment
 * exists, not only while it is visible.
 */
public class AlexaPlayControlFragment extends BasePlayView implements Observer {
    // Track info and progress views
    private TextView artistNameView;
    /**
     * Holds the tick, total and seek bar row. Its height is subtracted in computeCoverSize and
     * read by the first global layout pass. updateProgress hides it when the track source contains
     * "Kindle Books".
     */
    private RelativeLayout songTimeBox;
    private TextView tickTimeText;
    private TextView totalTimeText;
    /**
     * Max is the device's total time and progress is the tick time in the same units. While
     * autoRefresh is true, updateProgress overwrites progress. During a drag, progressSeekListener
     * turns autoRefresh off so the thumb stays where the user puts it.
     */
    private SeekBar timeSeekBar;

    // Playback control views
    private ImageView songModeButton;
    private ImageView moreButton;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Cycles STOPPED, PLAYING and PAUSED_PLAYBACK in clickListener. updatePlayStatus repaints its
     * icon, and it is replaced by an animated drawable while the status is TRANSITIONING.
     */
    private ImageView playButton;

    // Volume views
    private SeekBar volumeSeekBar;
    private RelativeLayout fixedVolumeBox;
    /**
     * Opened and closed by moreButton through toggleVolumeBox, and closed again 5000 ms later by
     * hideVolumeRunnable. In muzo2 style hideVolumeBox never closes it.
     */
    private View volumeBox;
    private ImageView volumeIcon;
    private TextView fixedVolumeText;

    private ImageView operateMoreButton;
    private TextView remainingTimeText;
    /**
     * Created in onCreate and set to null in onDestroy. operateMoreButton shows it over rootView,
     * and in muzo2NewStyle its dismissal cancels the shared countdown.
     */
    PlayMoreDialog outputPopup;
    private LinearLayout contentLayout;
    private View rootView;
    private TextView qualityBadge;
    private RelativeLayout deviceSelectVolBox;
    private TextView audioOutputText;
    public RelativeLayout stopAudioButtonBox;
    public TextView themeTestText;
    public ImageView currentQueueIcon;
    /**
     * Set in refreshAll from a non-empty dueros_ver together with FeatureFlags.duerosEnabled. When
     * true, updateControlsEnabled enables the transport buttons regardless of the controls mask,
     * and updateSourceIcon picks its own icon name. isTvsSource works the same way with tvs_ver.
     */
    private boolean isDuerosSource;
    private boolean isTvsSource;
    private ImageView shadowImage;
    private ImageView shadowPercentImage;
    private Button backButton;
    private Button collapseButton;
    private ImageView songListButton;
    private TextView titleText;
    private ImageView subSourceIcon;
    private ImageView favoriteButton;
    private TextView songNameText;

    // Layout containers
    private RelativeLayout coverContainer = null;

    // Cover display views (multiple styles)
    private CircleImageView rotateCoverView = null;
    private CircleImageView circleCoverView = null;
    /**
     * The square cover shown in compact layout (layoutMode 1). loadCover sends artwork here when
     * layoutMode is 1 or 2. In mode 0 the rotating circleCoverView receives it instead.
     */
    private ImageView ihrCoverImage = null;

    // Source and info display views
    private TextView radioNameText = null;
    private TextView qualityNewText = null;

    // Others
    Resources resources = null;

    // UI refresh handlers
    Handler uiHandler = new Handler() {
        // Posts all deferred UI work for the page, such as hideVolumeRunnable, the 2000 ms
        // play-toggle release, cover and rotation updates, and observer callbacks. The no-argument
        // Handler binds to the Looper of the thread that builds the fragment, so that thread must
        // have one.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // Rotation animation state codes
    private final int rotateStartCode = 1;
    /**
     * rotateStartCode also serves as the message code for tickHandler. setRotateState reads 1 and
     * 2 through these fields and uses the literals 3 and 4 for cancel and reset.
     */
    private final int rotatePauseCode = 2;

    // Playback progress tick config
    int tickCount = 0;

    /**
     * Moves progress forward locally by one unit per message, bound to the main Looper. For a
     * message whose Bundle holds key 10, t becomes 11. If the device is PLAYING, the seek bar and
     * both local tick values are set to 11, and the same Bundle is sent again 1000 ms later with
     * 11. Once tickCount reaches 5 the chain stops and autoRefresh is turned back on.
     */
    Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == rotateStartCode) {
                Bundle b = (Bundle) msg.obj;
                int t = b.getInt("key", 0);
                AppLogger.appLog.d("AlexaPlayControlFragment update local time: " + t);
                t = t + 1;
                // The status check comes after t is incremented but before anything is written. A
                // pause or stop therefore ends the chain without touching the UI and without
                // rescheduling.
                if (!getDevInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                    return;
                }
                timeSeekBar.setProgress(t);
                getDevInfoExt().setDlnaTickTimeByLocal(t);
                getDevInfoExt().setDlnaTickTimeByAuto(t);
                updateTickTime(t);
                tickCount++;
                if (tickCount < 5) {
                    Message m = new Message();
                    // The Bundle is reused rather than copied, so each message in the chain
                    // carries the value written here.
                    b.putInt("key", t);
                    m.obj = b;
                    m.what = rotateStartCode;
                    sendMessageDelayed(m, 1000);
                } else {
                    AppLogger.appLog.e("MUZO-UI", "AlexaPlayControlFragment update onStopTrackingTouch refresh UI.");
                    // Once the local run has ended, updateProgress may again move the seek bar
                    // from device reports.
                    setAutoRefresh(true);
                }
            }
        }
    };

    /**
     * Tracks registration so onPause unregisters only a receiver that onResume registered.
     * Unregistering twice would throw IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    /**
     * Handles the broadcast actions registered in onResume. Skip-limit, bar-hide, open-volume and
     * mute actions are handled before the device state is read. The last three return at once, but
     * the skip-limit branch falls through and ends in refreshAll like any other unlisted action.
     * Tick and volume actions repaint only their own widgets.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = "";
            String action = intent.getAction();
            // A static flag on FragMenuContentCT can drop every broadcast, including the
            // skip-limit toast.
            if (FragMenuContentCT.pauseUpdates) {
                return;
            }
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                String skipMessage = intent.getStringExtra("skip_limit_hint");
                String deviceUuid = intent.getStringExtra("uuid");

                if (deviceUuid != null && currentDevice != null) {
                    if (deviceUuid.equals(currentDevice.uuid)) {
                        // The hint may be JSON with a "type" field. If it is not JSON, type stays
                        // empty and the raw hint is shown as a toast. A hint whose type
                        // upper-cases to WEBVTT is not shown at all.
                        if (!TextUtils.isEmpty(skipMessage)) {
                            try {
                                JSONObject jsonObject = new JSONObject(skipMessage);
                                if (jsonObject.has("type")) {
                                    type = jsonObject.getString("type");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.equals("WEBVTT", type.toUpperCase())) {
                                WAApplication.instance.showToast(getActivity(), true, skipMessage);
                            }
                        }
                    }
                }
            } else if (action.equals("play controller volume bar hide")) {
                hideVolumeBox();
                return;
            } else if (action.equals("volume button open and update infos")) {
                return;
            } else if (action.equals("mute update ")) {
                updateMuteIcon();
                return;
            }

            // Every action that reaches this point needs the device state, so a null DeviceInfoExt
            // ends the handler quietly.
            DeviceInfoExt devinfourl = getDevInfoExt();
            if (devinfourl == null) {
                return;
            }
            if (action.equals("tick time update ")) {
                updateProgress(devinfourl);
            } else if (action.equals("volume update ")) {
                updateVolumeBar(devinfourl);
            } else {
                AppLogger.appLog.e("MUZO-UI", "AlexaPlayControl BroadcastReceiver updateUIAll");
                refreshAll("BroadcastReceiver");
            }
        }
    };

    long lastTickTime = 0;
    /**
     * Works with toggleInProgress to hold off device play-state repaints after a local toggle.
     * onClick resets it to 0 so the first updatePlayStatus call still paints and records the time.
     * onResume clears both so a toggle made before pausing cannot block repaints later.
     */
    private long lastToggleTime = 0;
    private boolean toggleInProgress = false;

    /**
     * Stops a parent, such as a pager or scroll container, from taking over a drag inside the
     * volume box. Returning false lets the touched view handle the event as usual.
     */
    View.OnTouchListener parentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Closes the volume box and restores the more icon. toggleVolumeBox, onStopChange in non-muzo2
     * style, and onTouchStart in non-muzo2 style schedule or cancel it.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            volumeBox.setVisibility(View.GONE);
            setMoreIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
        }
    };

    /**
     * Set in onTouchStart when a muzo2-style device has group devices. In that case the group
     * dialog takes over volume and the other seek-bar callbacks return without acting. It is
     * cleared at the next touch start.
     */
    boolean groupVolumeActive = false;
    /**
     * Receives drag events from the VolumeSeekController attached in bindSlots. During a drag the
     * per-device volume delay timer is flagged and restamped. Each change goes through
     * applyVolume. Afterwards the flag is cleared, a drag-UI broadcast goes out, and in non-muzo2
     * style the volume box closes 5 seconds later.
     */
    DelayedVolumeCallback volumeDelayListener = new DelayedVolumeCallback() {
        @Override
        public void onStartChange() {
            if (FeatureFlags.muzo2Style && groupVolumeActive) {
                return;
            }
            DeviceItem currentDevice = getCurrentDeviceItem();
            if (currentDevice != null) {
                currentDevice.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                currentDevice.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
        }

        @Override
        public void onStopChange() {
            if (FeatureFlags.muzo2Style) {
                if (groupVolumeActive) {
                    return;
                }
            }

            DeviceItem currentDevice = getCurrentDeviceItem();
            if (currentDevice != null) {
                currentDevice.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                currentDevice.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }

            // Sent after every single-device drag so other listening screens repaint with the new
            // volume.
            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
            if (!FeatureFlags.muzo2Style) {
                uiHandler.postDelayed(hideVolumeRunnable, 5000);
            }
        }

        @Override
        public void onVolumeChange(int volume) {
            if (FeatureFlags.muzo2Style) {
                if (groupVolumeActive) {
                    return;
                }
            }
            applyVolume(volume);
        }

        @Override
        public void onTouchStart() {
            DeviceProperty devStatus = getDevStatus();
            if (devStatus == null) {
                return;
            }
            if (FeatureFlags.muzo2Style) {
                groupVolumeActive = false;
                // Any group member turns the seek bar into an opener for the group volume dialog.
                // Later change callbacks in the same gesture are ignored through
                // groupVolumeActive.
                List<DeviceItem> groupDevices = DeviceListManager.getInstance().getGroupDevices(devStatus.uuid);
                if (groupDevices != null && groupDevices.size() > 0) {
                    // Grouped devices get their own volume dialog instead of the seek bar
                    groupVolumeActive = true;
                    DlgOperateGroupDevice.GroupTypeHolder grouptype = new DlgOperateGroupDevice.GroupTypeHolder();
                    grouptype.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                    GroupUtils.showGroupDialog(getActivity(), WAApplication.instance.currentDevice, grouptype);
                }
            } else {
                // A new touch cancels the pending auto-hide. Otherwise the box could close under
                // the user's finger, 5 seconds after an earlier drag ended.
                uiHandler.removeCallbacks(hideVolumeRunnable);
            }
        }
    };

    /**
     * While false, updateProgress still updates max and texts but does not move the seek bar. It
     * is cleared by onStartTrackingTouch and set again at the end of a drag or after five local
     * ticks.
     */
    private boolean autoRefresh = true;

    /**
     * Turns a progress drag into one command when the drag ends. No command is sent while the
     * thumb moves. The refresh counter, update-state mark and both progress delay timers are set
     * at the start and restamped at the end.
     */
    SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            setAutoRefresh(false);
            DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
            if (provider != null) {
                provider.increaseRefreshCounter();
                provider.markUpdateState();
                DeviceInfoExt deviceInfo = getDevInfoExt();
                if (deviceInfo != null) {
                    deviceInfo.mProgressDelayedTimer.setRefreshTime(true);
                    deviceInfo.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The final position is read from the field rather than the callback argument,
            // although both name the same SeekBar in bindSlots. Example: max 200, released at 200,
            // calls makeDlnaNext. Released at 80, calls makeDlnaSeek(80). With max 0 and progress
            // 0 it seeks to 0 rather than skipping.
            long progress = timeSeekBar.getProgress();
            AppLogger.appLog.e("MUZO-UI", "AlexaPlayControlFragment update onStopTrackingTouch: " + progress);
            try {
                DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                if (provider != null) {
                    // Dragging to the very end skips to the next track
                    if (progress == timeSeekBar.getMax() && progress != 0) {
                        provider.makeDlnaNext();
                    } else {
                        provider.makeDlnaSeek((int) progress);
                    }
                    provider.increaseRefreshCounter();
                    provider.markUpdateState();
                }
            } catch (Exception e) {
                // A failed seek is ignored; the progress UI is restored below
            } finally {
                // The finally block runs even if the provider call throws. It restores
                // autoRefresh, shows the released position and stores it as the local tick, so the
                // seek bar never stays frozen after a failed seek.
                tickTimeText.setText(DlnaPlayerStatus.getTimeTick(progress));
                DeviceInfoExt deviceInfo = getDevInfoExt();
                setAutoRefresh(true);
                if (deviceInfo != null) {
                    deviceInfo.setDlnaTickTimeByLocal(progress);
                    // The auto timer is restamped before the refresh flags are cleared, so its
                    // wait starts from the release time rather than from the touch start.
                    deviceInfo.mProgressAutoDelayedTimer.updateStartTime();
                    deviceInfo.mProgressAutoDelayedTimer.setRefreshTime(false);
                    deviceInfo.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Time of the last accepted song-list tap. Taps within 1000 ms of it open nothing, so a double
     * tap starts CurrPlayListActivity only once.
     */
    long lastClickTime = 0;

    /**
     * Dispatches on which view was tapped, using identity comparison against the fields initView
     * filled. Nothing happens without a current device. Transport buttons fetch or create the
     * provider at each tap and return quietly if none is available.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeviceItem currentDevice = getCurrentDeviceItem();
            if (currentDevice == null || view == null) {
                return;
            }
            final DeviceInfoExt deviceInfo = currentDevice.devInfoExt;
            if (view == prevButton) {
                // Previous taps are accepted only while the per-device previous delay timer
                // reports valid. Each accepted tap restamps it, which limits how often previous
                // can be sent.
                if (!currentDevice.devInfoExt.mPreviousDelayedTimer.isValidate()) {
                    return;
                }
                currentDevice.devInfoExt.mPreviousDelayedTimer.updateStartTime();
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPrevious();
            } else if (view == nextButton) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaNext();
            } else if (view == moreButton) {
                toggleVolumeBox();
            } else if (view == volumeIcon) {
                toggleMute();
            } else if (view == contentLayout) {
                hideVolumeBox();
            } else if (view == playButton) {
                // Moves STOPPED or PAUSED_PLAYBACK to PLAYING and PLAYING to PAUSED_PLAYBACK. The
                // expected state is written locally before the device confirms it. Any other
                // status, such as TRANSITIONING, sends nothing and writes the status back
                // unchanged. A missing provider returns before the local write.
                currentDevice.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                String playStatus = deviceInfo.getDlnaPlayStatus();
                if (playStatus.equals("STOPPED")) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPlay();
                    playStatus = "PLAYING";
                } else if (playStatus.equals("PLAYING")) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPause();
                    playStatus = "PAUSED_PLAYBACK";
                } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPlay();
                    playStatus = "PLAYING";
                }
                deviceInfo.setDlnaPlayStatusByLocal(playStatus);
                // Show the local state at once and hold off device updates for a moment
                lastToggleTime = 0;
                // See updatePlayStatus for the trace. The posted runnable ends the hold after 2000
                // ms and repaints from whatever status DeviceInfoExt then holds.
                toggleInProgress = true;
                updatePlayStatus(deviceInfo);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleInProgress = false;
                        updatePlayStatus(deviceInfo);
                    }
                }, 2000);
            } else if (view == backButton) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                }
            } else if (view == songListButton) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 1000) {
                    lastClickTime = now;
                    Intent intent = new Intent(getActivity(), CurrPlayListActivity.class);
                    startActivity(intent);
                }
            } else if (view == favoriteButton) {
                // The favorite button has no action on this page
            } else if (view == collapseButton) {
                if (FeatureFlags.muzo2Style) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    FragMenuContentCT.showPlayView(getActivity(), false);
                }
            } else if (view == titleText) {
                // With the global menu enabled and menu-bar features present, the title works as a
                // menu button that opens FragGlobalActivity on its first page with a left push
                // animation. Otherwise it selects the device tab of the host activity.
                if (FeatureFlags.globalMenuEnabled && hasMenuBarFeatures()) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                    intent.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).selectDeviceTab(true);
                }
            } else if (view == operateMoreButton) {
                outputPopup.show(getActivity(), rootView);
            } else if (view == audioOutputText) {
                new AudioOutputDialog(getActivity()).showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };

    /**
     * -1 until the first refresh, 0 for the normal layout with rotating circle covers, and 1 for
     * the compact layout with ihrCoverImage. loadCover also treats 2 as compact. setRotateState
     * acts only in mode 0.
     */
    private int layoutMode = -1;

    /**
     * Sole writer of autoRefresh, used by the drag listener and the tick chain.
     */
    private void setAutoRefresh(boolean refresh) {
        autoRefresh = refresh;
    }

    /**
     * Asks the device for its audio output mode and shows the localized result in audioOutputText.
     * The callback may run off the main thread, so the text is set through runOnUiThread.
     * Failures, a null result and malformed JSON only log.
     */
    private void loadAudioOutputMode() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return;
        }
        DeviceSettingAction.getNewAudioOutputHardwareMode(currentDevice, new NoOpCallback() {

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode e:" + error);
            }

            @Override
            public void onSuccess(Object res) {
                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                String msgStr = ((HttpResult) res).message;

                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode success:" + msgStr);
                try {
                    JSONObject json = new JSONObject(msgStr);
                    String source = json.getString("source");
                    String hardware = json.getString("hardware");

                    String type;
                    // The key is "hardware#source". Example: hardware "2" with source "0" gives
                    // "2#0". When source is "1" the hardware part is replaced by the literal 3.
                    // When AirplayRepository.isAirplaySupported accepts the JSON, the prefix 5
                    // overrides both.
                    if (source.equals("1")) {
                        type = localizeString("3#" + source);
                    } else {
                        type = localizeString(hardware + "#" + source);
                    }

                    if (AirplayRepository.isAirplaySupported(json)) {
                        type = localizeString(String.format("5#%s", source));
                    }

                    if (getActivity() != null) {
                        String finalType = type;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (audioOutputText != null) {
                                    audioOutputText.setText(finalType);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply without "source" or "hardware" throws here and is only logged,
                    // leaving the preset text in place.
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Computes a square cover edge from the space left after the other rows. It starts from
     * heightPixels (held in screenWidth) and subtracts each row, the volume icon, width_80 and the
     * status bar. Example: 2000 high, 1080 wide, rows 900, status bar 80: 1020 remains, below
     * 1080, so 1020 is returned. With rows of 500, 1420 exceeds 1080, so the width minus width_40
     * is returned. Row heights are zero before layout, which is why the global layout listener
     * calls it.
     */
    private int computeCoverSize() {
        DisplayMetrics d = getResources().getDisplayMetrics();
        int screenWidth = d.heightPixels;
        int screenHeight = d.widthPixels;

        View header = rootView.findViewById(R.id.play_view_header);
        if (header != null) {
            screenWidth = screenWidth - header.getHeight();
        }

        View source = rootView.findViewById(R.id.rl_source);
        if (source != null) {
            screenWidth = screenWidth - source.getHeight();
        }
        View option = rootView.findViewById(R.id.rl_option);
        if (option != null) {
            screenWidth = screenWidth - option.getHeight();
        }
        if (songTimeBox != null) {
            screenWidth = screenWidth - songTimeBox.getHeight();
        }
        View control = rootView.findViewById(R.id.rl_play_control);
        if (control != null) {
            screenWidth = screenWidth - control.getHeight();
        }
        if (volumeIcon != null) {
            // measure(0, 0) asks for the icon's size with no constraints, giving a height even if
            // the icon has not been laid out yet.
            volumeIcon.measure(0, 0);
            screenWidth = screenWidth - volumeIcon.getMeasuredHeight();
        }
        int px = resources.getDimensionPixelSize(R.dimen.width_80);
        screenWidth = screenWidth - px;
        // The cast throws ClassCastException unless rootView's context is an Activity. The bar
        // info is released once its height has been read.
        StatusBarHelper barHelper = new StatusBarHelper(((Activity) rootView.getContext()));
        StatusBarHelper.BarInfo barInfo = barHelper.getBarInfo();
        if (barInfo != null) {
            int statusBarOffset = barInfo.getHeight();
            barInfo.release();
            screenWidth = screenWidth - statusBarOffset;
        }
        int targetSize = screenWidth > screenHeight ? screenHeight - resources.getDimensionPixelSize(R.dimen.width_40) : screenWidth;
        return targetSize;
    }

    /**
     * In muzo2 style, returns the height of the rl_images container, capped at the display width.
     * Example: a container 1200 high on a 1080-wide screen gives 1080. Any other style returns 0.
     * resizeCover uses this value in place of computeCoverSize when muzo2NewStyle is on.
     */
    private int computeCoverHeight() {
        int height = ((RelativeLayout) rootView.findViewById(R.id.rl_images)).getHeight();
        int maxHeight = getResources().getDisplayMetrics().widthPixels;
        if (FeatureFlags.muzo2Style) {
            if (height > maxHeight) {
                height = maxHeight;
            }
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * Maps medium and source to a small logo, and the first matching test wins. The ALEXA_PANDORA
     * and ALEXA_AUDIBLE tests upper-case the medium and compare the source without case. The
     * remaining tests apply only when the medium is exactly "ALEXA". They check the source by
     * substring, without case except for the iHeartRadio test. Anything unmatched gets the
     * transparent drawable, so no logo shows.
     */
    private int getSourceIcon(DeviceInfoExt deviceInfo) {
        String playmedium = deviceInfo.getDlnaPlayMedium();
        String tracksource = deviceInfo.getDlnaTrackSource();
        if (playmedium.toUpperCase().equals("ALEXA_PANDORA") || "PANDORA".equalsIgnoreCase(tracksource)) {
            return R.drawable.sourcemanage_sourcehome_pandora_026;
        }

        if (playmedium.toUpperCase().equals("ALEXA_AUDIBLE") || "AUDIBLE".equalsIgnoreCase(tracksource)) {
            return R.drawable.sourcemanage_sourcehome_audible;
        }

        if (playmedium.equals("ALEXA")) {
            String track = deviceInfo.getDlnaTrackSource();
            if (track.contains("iHeartRadio")) {
                return R.drawable.logo_playview_iheartradio;
            }

            if (track.toUpperCase().contains("SIRIUSXM")) {
                return R.drawable.sourcemanage_sourcehome_siriusxm;
            }

            if (track.toUpperCase().contains("TuneIn".toUpperCase())) {
                return R.drawable.logo_playview_tunein;
            }
            if (track.toUpperCase().contains("Amazon Music".toUpperCase())) {
                return R.drawable.prime_music_icon_muzo2;
            }

            if (track.toUpperCase().contains("Kindle Books".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_032;
            }

            if (track.toUpperCase().contains("SAAVN".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_033;
            }

            if (track.toUpperCase().contains("Deezer".toUpperCase())) {
                return R.drawable.logo_playview_deezer;
            }
            if (track.toUpperCase().contains("Tidal".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_013_selected;
            }
        }
        return R.drawable.transparent;
    }

    /**
     * Colours shadowImage from the first swatch present, in the order vibrant, muted, dark
     * vibrant, dark muted. -1 marks that none was found, in which case secondaryTextColor is used.
     * The percentage overlay image is set in both cases.
     */
    private void applyPaletteColors(Palette palette) {
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();

        int selectedColor = -1;
        if (vibrantSwatch != null) {
            selectedColor = vibrantSwatch.getRgb();
        } else if (mutedSwatch != null) {
            selectedColor = mutedSwatch.getRgb();
        } else if (darkVibrantSwatch != null) {
            selectedColor = darkVibrantSwatch.getRgb();
        } else if (darkMutedSwatch != null) {
            selectedColor = darkMutedSwatch.getRgb();
        }

        if (selectedColor != -1) {
            if (shadowImage != null) {
                shadowImage.setBackgroundColor(selectedColor);
            }
        } else {
            if (shadowImage != null) {
                shadowImage.setBackgroundColor(ThemeColors.secondaryTextColor);
            }
        }
        if (shadowPercentImage != null) {
            shadowPercentImage.setImageResource(R.drawable.play_vew_shadow_percent);
        }
    }

    /**
     * Builds the same "type#source" key as loadAudioOutputMode, so an output chosen in
     * AudioOutputDialog shows the same label as one read from the device.
     */
    private void showAudioOutput(AudioOutputDialog.OutputEvent event) {
        String text = event.getType() + "#" + event.getSource();
        audioOutputText.setText(localizeString(text));
    }

    /**
     * Inverts the desired mute state: "1" (muted) sends false, and any other value, including
     * null, sends true. The new desired state is written locally even without a provider, so the
     * icon follows the user's choice. Nothing happens unless FeatureFlags.muteToggleEnabled is
     * set.
     */
    private void toggleMute() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            return;
        }
        DeviceInfoExt info = item.devInfoExt;
        if (!FeatureFlags.muteToggleEnabled) {
            return;
        }
        String mute = info.getDlnaDesireMute();
        boolean isMute = !"1".equals(mute);
        DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
        if (provider != null) {
            provider.makeDlnaSetMute(isMute);
        }
        info.setDlnaDesireMute(isMute ? "1" : "0");
    }

    /**
     * Called from Glide callbacks, so the image is posted to uiHandler. The bitmap is cached
     * through cacheAlbumCover first, even a null one. A null bitmap shows the default cover chosen
     * by getDefaultCoverRes.
     */
    private void showCover(final Bitmap bitmap, final ImageView target) {
        if (target == null)
            return;

        if (getActivity() == null) {
            return;
        }

        cacheAlbumCover(bitmap);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int placeholderRes = getDefaultCoverRes();
                if (bitmap == null) {
                    BannerImageHelper.showPlaceholder(target, getActivity(), placeholderRes);
                } else {
                    target.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Called from CoverApplyThread, off the main thread, so the view change is posted.
     * defaultImageName records the URL just applied, which lets loadCover skip a repeat download
     * for the same URL. A null bitmap records "unkown_image" instead. setAlbumArt runs on the
     * calling thread and is not posted.
     */
    private void showBackgroundCover(final Bitmap bitmap, final String primary) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        if (shadowImage == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int coverRes = getPlaceholderRes();
                if (bitmap == null) {
                    BannerImageHelper.showPlaceholder(shadowImage, getActivity(), coverRes);
                    defaultImageName = "unkown_image";
                } else {
                    shadowImage.setImageBitmap(bitmap);
                    defaultImageName = primary;
                }
            }
        });

        setAlbumArt(bitmap);
    }

    /**
     * Downloads artwork for the current layout at a width_300 square and shows it. An "un_known"
     * URL for the current device is skipped unless the medium is ALEXA_AUDIBLE. That case still
     * requests it and ends on the error placeholder. With layoutMode -1 the target is null and
     * showCover returns at once, but the background step still runs.
     */
    private void loadCover(final DeviceInfoExt deviceInfo) {
        final String url = deviceInfo.albumInfo.albumArtURI;
        if (url.equals("un_known")) {
            if (isCurrentDevice(deviceInfo) && !deviceInfo.getDlnaPlayMedium().trim().toUpperCase().equals("ALEXA_AUDIBLE")) {
                return;
            }
        }
        AppLogger.appLog.e("MUZO-UI", "AlexaPlayControlFragment request Cover url: " + url);
        ImageView img = null;
        if (layoutMode == 0) {
            img = circleCoverView;
        } else if (layoutMode == 1 || layoutMode == 2) {
            img = ihrCoverImage;
        }

        final ImageView finalImg = img;
        int widthProp = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(widthProp, widthProp);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(size).setErrorResId(getDefaultCoverRes()).build();

        // getActivity() is used without a check. Callers reach here through refreshAll, which has
        // already returned when the fragment is detached.
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                AppLogger.appLog.e("BasePlayView", "下载封面 成功 " + url + ", curr " + defaultImageName);

                // Matches the URL recorded by showBackgroundCover, so the same cover is not shown
                // and blurred twice.
                if (url != null && url.equals(defaultImageName)) {
                    return;
                }

                AppLogger.appLog.e("BasePlayView", "刷新封面 ");

                showCover(bitmap, finalImg);
                // Extract color palette only when the feature is enabled
                if (FeatureFlags.muzo2NewStyle && FeatureFlags.paletteBackground) {
                    extractPalette(bitmap);
                } else {
                    CoverApplyThread t = new CoverApplyThread(bitmap, url);
                    t.start();
                }
            }

            @Override
            public void onError() {
                AppLogger.appLog.e("BasePlayView", "下载封面 失败");
                defaultImageName = "unkown_image";
                showCover(null, finalImg);
                // The error path resets the recorded URL, shows the default foreground cover, and
                // uses the black placeholder as background only when palette colouring is off.
                if (!FeatureFlags.paletteBackground) {
                    showBackgroundCover(null, "unkown_image");
                }
            }
        });
    }

    /**
     * Sets the volume locally first so the UI follows the drag, then asks the device. A master
     * also writes the same value to each slave and posts one setSlaveVolume call per slave. A
     * non-master does nothing while the local network is marked down. The lambdas capture
     * currentDevice and slave, which are effectively final per iteration.
     */
    private void applyVolume(int volume) {
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) {
            return;
        }

        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        currentDevice.devInfoExt.getDlnaCurrentVolume();

        if (currentDevice.pendSlave.equals("master")) {
            List<DeviceItem> slaveDevices = DeviceListManager.getInstance().getSlaveDevices(currentDevice.uuid);
            for (DeviceItem slave : slaveDevices) {
                slave.devInfoExt.getDlnaCurrentVolume();
                slave.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceAction.setSlaveVolume(currentDevice, slave, volume);
                    }
                });
            }

            currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            if (provider != null) {
                provider.makeDlnaSetVolume(volume);
            }
        } else {
            if (!WAApplication.instance.isLocalNetworkDown) {
                currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                if (provider != null) {
                    provider.makeDlnaSetVolume(volume);
                }
            }
        }
    }

    /**
     * Sizes all three cover views once the layout is known. Example: computeCoverSize 1020, times
     * 0.9666667 gives 986 for the rotating and square covers. The inner circle gets 65% of that,
     * 640. With muzo2NewStyle on, computeCoverHeight replaces the whole value.
     */
    private void resizeCover(int padding) {
        if (getActivity() == null) {
            return;
        }
        int coverSize = computeCoverSize();
        coverSize = (int) (coverSize * 0.9666667f);
        if (FeatureFlags.muzo2NewStyle) {
            coverSize = computeCoverHeight();
        }
        RelativeLayout.LayoutParams rotateCoverLP = (RelativeLayout.LayoutParams) rotateCoverView.getLayoutParams();
        rotateCoverLP.height = coverSize;
        rotateCoverLP.width = coverSize;
        rotateCoverView.setLayoutParams(rotateCoverLP);

        RelativeLayout.LayoutParams ihrImgLP = (RelativeLayout.LayoutParams) ihrCoverImage.getLayoutParams();
        ihrImgLP.height = coverSize;
        ihrImgLP.width = coverSize;
        ihrCoverImage.setLayoutParams(ihrImgLP);

        int circleCoverSize = (int) (coverSize * 0.650000f);
        RelativeLayout.LayoutParams circleImgLP = (RelativeLayout.LayoutParams) circleCoverView.getLayoutParams();
        circleImgLP.height = circleCoverSize;
        circleImgLP.width = circleCoverSize;
        circleCoverView.setLayoutParams(circleImgLP);
    }

    /**
     * Hides the badge first so a badge from an earlier track never lingers. It shows again only
     * when the source contains "Amazon Music", AmazonMusicManager reports HD formats, and
     * actualQuality is "HD" (shown as HD) or "UHD" (shown as ULTRA HD). Any other value leaves it
     * hidden.
     */
    private void updateQualityBadge(DeviceInfoExt deviceInfoExt) {
        if (qualityBadge != null) {
            qualityBadge.setVisibility(View.GONE);
        }

        String trackSource = deviceInfoExt.getDlnaTrackSource();
        if (!TextUtils.isEmpty(trackSource)) {
            if (trackSource.toUpperCase().contains("Amazon Music".toUpperCase())) {
                if (AmazonMusicManager.getInstance().hasHdFormat()) {
                    String text = deviceInfoExt.albumInfo.actualQuality;
                    switch (text) {
                        case "HD":
                            text = "HD";
                            break;
                        case "UHD":
                            text = "ULTRA HD";
                            break;
                        default:
                            text = "";
                            break;
                    }

                    if (qualityBadge != null) {
                        if (!TextUtils.isEmpty(text)) {
                            qualityBadge.setVisibility(View.VISIBLE);
                            qualityBadge.setBackgroundResource(R.drawable.shape_play_view_hd_bg);
                            qualityBadge.setTextColor(AppContext.context.getColor(R.color.color_prime_play_view_hd));
                            qualityBadge.setTextSize(12);
                            qualityBadge.getPaint().setFakeBoldText(true);
                            qualityBadge.setText(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drives both circle covers from play state, and only in layout 0. updatePlayStatus sends 1
     * for PLAYING, 2 for PAUSED_PLAYBACK, 3 for STOPPED and 4 for any other status except
     * TRANSITIONING. The work is posted so it runs on uiHandler's thread.
     */
    private void setRotateState(int rotateId) {
        if (layoutMode != 0) {
            return;
        }

        Handler curHandler = uiHandler;
        if (curHandler != null) {
            curHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (rotateId) {
                        case rotateStartCode:
                            if (circleCoverView != null) {
                                circleCoverView.roatateStart();
                            }
                            if (rotateCoverView != null) {
                                rotateCoverView.roatateStart();
                            }
                            break;
                        case rotatePauseCode:
                            if (circleCoverView != null) {
                                circleCoverView.roatatePause();
                            }
                            if (rotateCoverView != null) {
                                rotateCoverView.roatatePause();
                            }
                            break;
                        case 3:
                            if (circleCoverView != null) {
                                circleCoverView.roatateCancel();
                            }
                            if (rotateCoverView != null) {
                                rotateCoverView.roatateCancel();
                            }
                            break;
                        case 4:
                            if (circleCoverView != null) {
                                circleCoverView.resetRoatate();
                            }
                            if (rotateCoverView != null) {
                                rotateCoverView.resetRoatate();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds "bitrate kbps, depth bit, rate" from album fields, treating "0" as absent. Example:
     * "320", "32", "44100" gives "320 kbps, 24 bit, 44.1 kHz", because any depth containing 32 is
     * shown as 24 and the rate is divided by 1000.0. A rate of 1000 or less, or one that fails to
     * parse, is kept as raw text. An empty result hides the view.
     */
    private void updateAudioFormatText(DeviceInfoExt deviceInfoExt) {
        String bitrate_s = deviceInfoExt.albumInfo.bitrate_s;
        String format_s = deviceInfoExt.albumInfo.format_s;
        String rate_hz = deviceInfoExt.albumInfo.rate_hz;

        if ("0".equals(bitrate_s)) {
            bitrate_s = "";
        }

        if ("0".equals(format_s)) {
            format_s = "";
        }

        if ("0".equals(rate_hz)) {
            rate_hz = "";
        }

        if (!TextUtils.isEmpty(format_s)) {
            if (format_s.contains("32")) {
                format_s = "24";
            }

            format_s = format_s + " bit, ";
        }

        if (!TextUtils.isEmpty(rate_hz)) {
            long rate = 0;
            try {
                rate = Long.parseLong(rate_hz);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (rate > 1000) {
                double show = rate / 1000.0;
                rate_hz = show + " kHz";
            }
        }

        String text = "";
        if (!TextUtils.isEmpty(bitrate_s)) {
            text = bitrate_s + " kbps, ";
        }

        text = text + format_s + rate_hz;
        if (qualityNewText != null) {
            if (!TextUtils.isEmpty(text)) {
                qualityNewText.setText(text);
                qualityNewText.setVisibility(View.VISIBLE);
            } else {
                qualityNewText.setVisibility(View.GONE);
            }
        }

    }

    private void showNormalLayout() {
        // Mode 0 shows both rotating circle covers over the shadow background. resetLayoutMode
        // always calls this first.
        layoutMode = 0;
        shadowImage.setVisibility(View.VISIBLE);
        shadowPercentImage.setVisibility(View.VISIBLE);
        rotateCoverView.setVisibility(View.VISIBLE);
        circleCoverView.setVisibility(View.VISIBLE);
        ihrCoverImage.setVisibility(View.GONE);
    }

    private void showCompactLayout() {
        // Mode 1 hides both circles and shows the square cover. In muzo2 style it runs right after
        // showNormalLayout, so it decides the final visibility.
        layoutMode = 1;
        shadowImage.setVisibility(View.VISIBLE);
        shadowPercentImage.setVisibility(View.VISIBLE);
        rotateCoverView.setVisibility(View.GONE);
        circleCoverView.setVisibility(View.GONE);
        ihrCoverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Seek bar, favorite and song list start disabled on every call. For an ALEXA medium with
     * AlexaAlbumInfo, the controls mask enables play (bit 0), previous (bit 2) and next (bit 4),
     * and a negative mask disables all three. The medium and source tests below then enable play,
     * and the seek bar for Kindle Books, Amazon Music or ALEXA_AUDIBLE. Other mediums keep the
     * previous enabled states of play, previous and next.
     */
    private void updateControlsEnabled(DeviceInfoExt deviceInfo) {
        if (deviceInfo == null)
            return;
        timeSeekBar.setEnabled(false);
        favoriteButton.setEnabled(false);
        songListButton.setEnabled(false);

        String playmedium = deviceInfo.getDlnaPlayMedium();
        if (playmedium.equals("ALEXA") || playmedium.equals("ALEXA_AUDIBLE") || playmedium.equals("ALEXA_PANDORA")) {
            if (deviceInfo.albumInfo instanceof AlexaAlbumInfo) {
                if (isDuerosSource || isTvsSource) {
                    playButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    return;
                }

                int controls = ((AlexaAlbumInfo) deviceInfo.albumInfo).controls;
                AppLogger.appLog.e("BasePlayView", "controls: " + controls);
                if (controls >= 0) {
                    boolean isOpen = false;
                    isOpen = isControlEnabled(controls, 0);
                    playButton.setEnabled(isOpen);
                    isOpen = isControlEnabled(controls, 2);
                    prevButton.setEnabled(isOpen);
                    isOpen = isControlEnabled(controls, 4);
                    nextButton.setEnabled(isOpen);
                } else {
                    playButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                }

                // playmedium is already one of the three ALEXA values here, so this holds for
                // everything except ALEXA_PANDORA tracks whose source lacks Kindle Books.
                if (playmedium.equals("ALEXA_AUDIBLE") || deviceInfo.getDlnaTrackSource().toUpperCase().contains("Kindle Books".toUpperCase()) || playmedium.equals("ALEXA")) {
                    String tracksource = deviceInfo.getDlnaTrackSource();
                    if (tracksource.toUpperCase().contains("Kindle Books".toUpperCase()) || tracksource.toUpperCase().contains("Amazon Music".toUpperCase()) || playmedium.equals("ALEXA_AUDIBLE")) {
                        timeSeekBar.setEnabled(true);
                    }
                    playButton.setEnabled(true);
                }
            }
        }

        // playType "4" is checked last, so it disables transport and mode buttons whatever the
        // mask allowed.
        if (TextUtils.equals(deviceInfo.playType, "4")) {
            playButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            songModeButton.setEnabled(false);
        }
    }

    /**
     * Does nothing unless the album info is AlexaAlbumInfo. It first sets the source icon and more
     * button, then the texts, then the badge and format. The caller string is not used.
     */
    private void updateTrackInfo(DeviceInfoExt deviceInfo, String caller) {
        if (getActivity() == null) {
            return;
        }
        if (!(deviceInfo.albumInfo instanceof AlexaAlbumInfo)) {
            return;
        }

        // Blank source together with a blank, UNKNOWN or NONE medium counts as nothing playing.
        // The sub-source icon is then hidden and the more button disabled. Favorite and song list
        // are hidden in both branches.
        if (StringUtils2.isBlank(deviceInfo.getDlnaTrackSource())
                && (StringUtils2.isBlank(deviceInfo.getDlnaPlayMedium()) || deviceInfo.getDlnaPlayMedium().equals("UNKNOWN") || deviceInfo
                .getDlnaPlayMedium().equals("NONE"))) {
            subSourceIcon.setVisibility(View.INVISIBLE);
            favoriteButton.setVisibility(View.INVISIBLE);
            songListButton.setVisibility(View.INVISIBLE);
            if (operateMoreButton != null) {
                operateMoreButton.setEnabled(false);
            }

        } else {
            subSourceIcon.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.INVISIBLE);
            songListButton.setVisibility(View.INVISIBLE);
            if (operateMoreButton != null) {
                // Disables the more button only when every condition holds. `!checkPlayMoreDevice
                // || !playMoreOnAllDevices && !isPlayMoreSupported` groups as `!a || (!b && !c)`,
                // so the device condition holds when device checking is off or when the device is
                // unsupported and not covered by the all-devices flag. forcePlayMoreEnabled always
                // keeps it enabled.
                if (FeatureFlags.checkPlayMoreSource
                        && !PlayMoreManagerFactory.forSource(deviceInfo.getDlnaTrackSource(), true).hasPlayMore()
                        && (!FeatureFlags.checkPlayMoreDevice || !FeatureFlags.playMoreOnAllDevices && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.disableUnsupportedPlayMore && !FeatureFlags.forcePlayMoreEnabled) {
                    operateMoreButton.setEnabled(false);
                } else {
                    operateMoreButton.setEnabled(true);
                }
            }
        }

        // An empty title for the current device, unless ALEXA_AUDIBLE, returns here. The previous
        // title, artist line, badge and format text stay in place.
        if (deviceInfo.albumInfo.title.isEmpty() && isCurrentDevice(deviceInfo)
                && !deviceInfo.getDlnaPlayMedium().trim().toUpperCase().equals("ALEXA_AUDIBLE")) {
            return;
        }

        if (songNameText != null) {
            String name = deviceInfo.albumInfo.title;
            // "unknown" and "un_known" in any case are placeholders and are shown as an empty
            // title.
            if (name.equalsIgnoreCase("unknown") || name.equalsIgnoreCase("un_known")) {
                name = "";
            }
            songNameText.setText(name);
        }

        if (artistNameView != null) {
            // The artist is dropped for sources containing SIRIUSXM. radioname is preferred and
            // album is the fallback, each blanked when it is a placeholder. Example: artist "A",
            // radioname "un_known", album "B" gives "A, B" in muzo2NewStyle and "B / A" otherwise.
            // With no artist the album stands alone.
            String artist = deviceInfo.getDlnaTrackSource();
            if (artist.toUpperCase().contains("SIRIUSXM")) {
                artist = "";
            } else {
                artist = deviceInfo.albumInfo.artist;
            }

            String album = ((AlexaAlbumInfo) deviceInfo.albumInfo).radioname;
            if (album.equalsIgnoreCase("unknown") || album.equalsIgnoreCase("un_known")) {
                album = "";
            }

            if (album.isEmpty()) {
                album = deviceInfo.albumInfo.album;
                if (album.equalsIgnoreCase("unknown") || album.equalsIgnoreCase("un_known")) {
                    album = "";
                }
            }

            if (!TextUtils.isEmpty(album.trim())) {
                if (!TextUtils.isEmpty(artist.trim())) {
                    if (FeatureFlags.muzo2NewStyle) {
                        artist = artist + ", " + album;
                    } else {
                        artist = album + " / " + artist;
                    }
                } else {
                    artist = album;
                }
            }

            if (TextUtils.isEmpty(artist)) {
                artist = "";
            }
            artistNameView.setText(artist);
        }
        if (radioNameText != null) {
            radioNameText.setVisibility(View.GONE);
        }

        updateQualityBadge(deviceInfo);

        // Format text is rebuilt only when FeatureFlags.showAudioFormat is set. Otherwise
        // qualityNewText keeps whatever it last showed.
        if (FeatureFlags.showAudioFormat) {
            updateAudioFormatText(deviceInfo);
        }
    }

    /**
     * Sets the header title and header sizing for the active style. With the global menu and
     * menu-bar features, the title becomes an icon-only button, both widths wrap, and no device
     * name is shown. Otherwise the name is Name, then ssidName, then empty. In muzo2NewStyle a
     * device icon is added, plus "  +N" for N group devices. Example: "Den  +2".
     */
    private void updateDeviceName() {
        if (titleText == null || getActivity() == null)
            return;
        View headerBar = rootView.findViewById(R.id.play_view_header);
        if (FeatureFlags.globalMenuEnabled) {
            if (hasMenuBarFeatures()) {
                titleText.setText("");
                Drawable d = SkinUtils.getDrawableByName(WAApplication.instance, 0, "select_audioplay_playhome_005");
                if (d != null) {
                    titleText.setBackground(d);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleText.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headerBar.getLayoutParams();
                params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headerBar.setLayoutParams(params2);
                return;
            }
        }
        if (FeatureFlags.muzo2NewStyle) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBar.getLayoutParams();
            // The top margin is written into the existing LayoutParams object without a
            // setLayoutParams call, so it takes effect at the next layout pass.
            if (FeatureFlags.headerTopMargin) {
                int px = resources.getDimensionPixelSize(R.dimen.width_24);
                lp.topMargin = px;
            }
        } else {
            titleText.setBackground(null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            params.width = resources.getDimensionPixelSize(R.dimen.width_150);
            titleText.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headerBar.getLayoutParams();
            params2.height = resources.getDimensionPixelSize(R.dimen.width_40);
            headerBar.setLayoutParams(params2);
        }
        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) {
            titleText.setText("");
        } else {
            String aliasName = currentDevice.Name;
            if (aliasName.trim().length() == 0) {
                aliasName = currentDevice.ssidName;
                if (aliasName.trim().length() == 0) {
                    aliasName = "";
                }
            }

            if (FeatureFlags.muzo2NewStyle) {
                Drawable drawable = SkinUtils.getSkinDrawable("icon_plyctrl_device_muzo2_new_single");
                String pendingDeviceText = "";
                List<DeviceItem> pendingDevices = DeviceListManager.getInstance().getGroupDevices(currentDevice.uuid);
                if (pendingDevices != null && pendingDevices.size() > 0) {
                    drawable = SkinUtils.getSkinDrawable("icon_plyctrl_device_muzo2_new");
                    pendingDeviceText = "  +" + pendingDevices.size();
                }
                // setCompoundDrawablesRelative uses the drawable's own bounds, unlike the
                // WithIntrinsicBounds variant, so the bounds must be set first or the icon draws
                // at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setText(aliasName + pendingDeviceText);
                titleText.setCompoundDrawablesRelative(drawable, null, null, null);
            } else {
                titleText.setText(aliasName);
            }
        }
    }

    /**
     * Tints the back icon with a two-state list, default against selected. whiteControls swaps in
     * the search-bar and tag colours. If no state list can be made, the untinted drawable is used.
     */
    private void updateBackButton() {
        if (backButton != null) {
            backButton.setText("");
            Drawable drawable = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.play_home_back_select));
            int defaultColor = ThemeColors.section;
            int selectedColor = ThemeColors.secondaryTextColor;
            if (FeatureFlags.whiteControls) {
                defaultColor = ThemeColors.searchBarColor;
                selectedColor = ThemeColors.tagColor;
            }
            ColorStateList s = SkinUtils.createColorStateList(defaultColor, selectedColor);
            setBackButtonDrawable(s != null ? SkinUtils.tintDrawable(drawable, s) : drawable);
        }
    }

    /**
     * Ignores a null drawable or a back button absent from the layout, so the caller needs no
     * checks.
     */
    private void setBackButtonDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        if (backButton == null) {
            return;
        }
        backButton.setBackground(d);
    }

    private void setCollapseDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        if (collapseButton == null) {
            return;
        }
        collapseButton.setBackground(d);
    }

    /**
     * Same tinting as updateBackButton. muzo2 style uses its own collapse drawable.
     */
    private void updateCollapseButton() {
        if (collapseButton != null) {
            int collapseResId = FeatureFlags.muzo2Style ? R.drawable.select_playcontroll_view_collapse_muzo2 : R.drawable.select_playcontroll_view_collapse;
            Drawable drawable = SkinUtils.wrapDrawable(resources.getDrawable(collapseResId));
            int defaultColor = ThemeColors.section;
            int selectedColor = ThemeColors.secondaryTextColor;
            if (FeatureFlags.whiteControls) {
                defaultColor = ThemeColors.searchBarColor;
                selectedColor = ThemeColors.tagColor;
            }
            ColorStateList s = SkinUtils.createColorStateList(defaultColor, selectedColor);
            setCollapseDrawable(s != null ? SkinUtils.tintDrawable(drawable, s) : drawable);
        }
    }

    /**
     * In muzo2 style a device with group members shows the group volume from GroupUtils, and a
     * single device shows its own. If the device status is null, the bar is left unchanged. Other
     * styles always show the device volume.
     */
    private void updateVolumeBar(DeviceInfoExt deviceInfo) {
        if (getActivity() == null) {
            return;
        }

        if (volumeSeekBar != null) {
            if (FeatureFlags.muzo2Style) {
                int groupVolume = 0;
                DeviceProperty devStatus = getDevStatus();
                if (devStatus == null) {
                    return;
                }
                List<DeviceItem> groupDevices = DeviceListManager.getInstance().getGroupDevices(devStatus.uuid);
                if (groupDevices != null && groupDevices.size() > 0) {
                    groupVolume = GroupUtils.getGroupVolume(getCurrentDeviceItem());
                    volumeSeekBar.setProgress(groupVolume);
                } else {
                    volumeSeekBar.setProgress(deviceInfo.getDlnaCurrentVolume());
                }
            } else {
                volumeSeekBar.setProgress(deviceInfo.getDlnaCurrentVolume());
            }
        }
    }

    /**
     * Applies a skin-wrapped icon to an ImageView, ignoring ids of 0 or less, null views and
     * failed loads. In muzo2 style the volume icon is tinted, and when disabled both states use
     * volumeTrackColor so it looks inactive. The tint reads isEnabled at call time, so callers
     * must update the enabled state before calling this.
     */
    private void setIconImage(int resId, ImageView img) {
        if (resId <= 0) {
            return;
        }

        if (img == null) {
            return;
        }

        Drawable drawable = resources.getDrawable(resId);

        if (drawable == null) {
            return;
        }

        drawable = SkinUtils.wrapDrawable(drawable);
        if (drawable == null) {
            return;
        }
        if (FeatureFlags.muzo2Style) {
            if (img == volumeIcon) {
                int defaultColor = ThemeColors.searchBarColor;
                int selectedColor = ThemeColors.tagColor;
                if (!img.isEnabled()) {
                    defaultColor = ThemeColors.volumeTrackColor;
                    selectedColor = ThemeColors.volumeTrackColor;
                }
                ColorStateList s = SkinUtils.createColorStateList(defaultColor, selectedColor);
                if (s != null) {
                    drawable = SkinUtils.tintDrawable(drawable, s);
                }

            }
        }

        if (drawable != null) {
            img.setImageDrawable(drawable);
        }
    }

    /**
     * Loads the large source logo by skin resource name. The DuerOS and TVS flags pick their own
     * names, and every other source uses the same default name. If the skin has no such drawable,
     * the previous image stays.
     */
    private void updateSourceIcon(DeviceInfoExt deviceInfoExt) {
        ImageView img = (ImageView) rootView.findViewById(R.id.vsource);
        String trackSource = deviceInfoExt.getDlnaTrackSource();
        if (img != null) {
            Drawable d = null;
            String resource_name;
            if (isDuerosSource) {
                resource_name = "sourcemanage_sourcehome_034";
            } else if (isTvsSource) {
                resource_name = "sourcemanage_sourcehome_030_selected";
            } else {
                if (trackSource != null) {
                    trackSource.toUpperCase().contains("Deezer".toUpperCase());
                }
                resource_name = "sourcemanage_sourcehome_023_selected";
            }

            d = SkinUtils.getDrawableByName(WAApplication.instance, 0, resource_name);
            if (d != null) {
                img.setImageDrawable(d);
            }
        }
    }

    /**
     * Tints the more button in muzo2NewStyle. When it is disabled, the normal state uses
     * volumeTrackColor and the selected state keeps tagColor. refreshAll calls this last so the
     * tint follows the enabled state set by updateTrackInfo.
     */
    private void updateMoreButton() {
        if (FeatureFlags.muzo2NewStyle && operateMoreButton != null) {
            Drawable moreDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
            int activeColor = ThemeColors.searchBarColor;
            int selectedColor = ThemeColors.tagColor;
            if (!operateMoreButton.isEnabled()) {
                activeColor = ThemeColors.volumeTrackColor;
            }
            ColorStateList s = SkinUtils.createColorStateList(activeColor, selectedColor);
            if (s != null) {
                moreDrawable = SkinUtils.tintDrawable(moreDrawable, s);
            }
            operateMoreButton.setImageDrawable(moreDrawable);
        }
    }

    private void setNextIcon(int resid) {
        setIconImage(resid, nextButton);
    }

    /**
     * The background is cleared first because the TRANSITIONING branch of updatePlayStatus sets
     * one behind the animation.
     */
    private void setPlayIcon(int resid) {
        if (playButton != null) {
            playButton.setBackground(null);
        }

        setIconImage(resid, playButton);
    }

    private void setPrevIcon(int resid) {
        setIconImage(resid, prevButton);
    }

    /**
     * Shows total minus tick with a leading minus sign. Example: total 240, tick 75 gives "-" plus
     * getTimeTick(165). A total of 0 shows "00:00".
     */
    private void updateRemainingTime(long tick) {
        if (getDevInfoExt() == null)
            return;
        long total = getDevInfoExt().getDlnaTotalTime();
        if (remainingTimeText == null)
            return;
        if (total == 0) {
            remainingTimeText.setText("00:00");
        } else {
            long remainTime = total - tick;
            remainingTimeText.setText("-" + DlnaPlayerStatus.getTimeTick(remainTime));
        }
    }

    /**
     * Replaces both seek bars' progress drawables with three flat colour layers. whiteControls
     * affects the time bar, and muzo2 style overrides it with white on translucent white. In muzo2
     * style a disabled volume bar uses volumeTrackColor. That state is read once, when initView
     * calls this.
     */
    private void updateSeekBarStyles() {
        if (timeSeekBar != null) {
            ColorDrawable backgroundColor = new ColorDrawable(resources.getColor(R.color.gray));
            ColorDrawable secondaryColor = new ColorDrawable(resources.getColor(R.color.gray));
            ScaleDrawable progressColor = null;
            if (FeatureFlags.whiteControls) {
                progressColor = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0f, -1.0f);
            } else {
                progressColor = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1.0f, -1.0f);
            }
            if (FeatureFlags.muzo2Style) {
                progressColor = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0f, -1.0f);
                backgroundColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
                secondaryColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            }
            Drawable[] layers = new Drawable[3];
            layers[0] = backgroundColor;
            layers[1] = secondaryColor;
            layers[2] = progressColor;

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // ProgressBar finds its layers by these ids and sets the progress layer's level from 0
            // to 10000. The ScaleDrawable, with width scale 1.0 and height scale -1, turns that
            // level into a fill width from the left without scaling vertically.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);

            // The old bounds are copied across because a new drawable has empty bounds until the
            // next layout, and the bar would draw nothing until then.
            Rect bounds = timeSeekBar.getProgressDrawable().getBounds();
            timeSeekBar.setProgressDrawable(layerDrawable);
            timeSeekBar.getProgressDrawable().setBounds(bounds);
        }
        if (volumeSeekBar != null) {
            ColorDrawable backgroundColor = new ColorDrawable(resources.getColor(R.color.gray));
            ColorDrawable secondaryColor = new ColorDrawable(resources.getColor(R.color.gray));
            ScaleDrawable progressColor = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1.0f, -1.0f);
            if (FeatureFlags.muzo2Style) {
                progressColor = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0f, -1.0f);
                if (!volumeSeekBar.isEnabled()) {
                    progressColor = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1.0f, -1.0f);
                }
                backgroundColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
                secondaryColor = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            }
            Drawable[] layers = new Drawable[3];
            layers[0] = backgroundColor;
            layers[1] = secondaryColor;
            layers[2] = progressColor;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);

            Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
            volumeSeekBar.setProgressDrawable(layerDrawable);
            volumeSeekBar.getProgressDrawable().setBounds(bounds);
        }
        ViewUtils2.tintSeekBar(timeSeekBar);
        ViewUtils2.tintButton(collapseButton);
    }

    /**
     * Shows tick and total and sets the seek bar max. Equal tick and total reset both to 0. A tick
     * past the total shows 0 with max 0, for example tick 250 and total 200. Otherwise max is the
     * total, for example tick 30 and total 200 gives max 200.
     */
    private void updateProgress(DeviceInfoExt deviceInfo) {
        if (deviceInfo != null && totalTimeText != null && tickTimeText != null && timeSeekBar != null) {
            if (getActivity() == null) {
                return;
            }
            if (deviceInfo.getDlnaTrackSource().toUpperCase().contains("Kindle Books".toUpperCase())) {
                songTimeBox.setVisibility(View.INVISIBLE);
            } else {
                songTimeBox.setVisibility(View.VISIBLE);
            }
            long currentTime = deviceInfo.getDlnaTickTime();
            long totalTime = deviceInfo.getDlnaTotalTime();
            tickTimeText.getText().toString();
            totalTimeText.getText().toString();
            long maxTime = 0;
            if (currentTime == totalTime) {
                currentTime = 0;
                totalTime = 0;
            }
            if (currentTime > totalTime) {
                currentTime = 0;
            } else {
                maxTime = totalTime;
            }
            totalTimeText.setText(DlnaPlayerStatus.getTimeTotal(maxTime));
            timeSeekBar.setMax((int) maxTime);
            tickTimeText.setText(DlnaPlayerStatus.getTimeTick(currentTime));
            if (autoRefresh) {
                // Small forward drift of the local progress is tolerated
                int offset = (int) (timeSeekBar.getProgress() - currentTime);
                // The offset is the seek bar's position minus the device tick. A bar ahead by 1 or
                // 2 is left alone. Example: bar 32 and device 30 keeps 32, bar 34 snaps to 30, and
                // bar 29 snaps to 30.
                if (offset <= 0 || offset > 2) {
                    timeSeekBar.setProgress((int) currentTime);
                    updateTickTime(currentTime);
                }
            }
        }
    }

    /**
     * The last call decides the result: mode 1 in muzo2 style and mode 0 otherwise. The visibility
     * set by showNormalLayout is overwritten in muzo2 style.
     */
    private void resetLayoutMode() {
        showNormalLayout();
        if (FeatureFlags.muzo2Style) {
            showCompactLayout();
        }
    }

    /**
     * Loads artwork only when isAlexaOrPandora is true. Otherwise the cached cover is cleared when
     * title, artist and album are all empty, and left alone when any of them is set.
     */
    private void updateCover(DeviceInfoExt deviceInfo) {
        AppLogger.appLog.e("BasePlayView", "updateSongCover");
        boolean isAlexaOrPandora = deviceInfo.isAlexaOrPandora();
        if (isAlexaOrPandora) {
            AppLogger.appLog.e("BasePlayView", "updateSongCover --- isAlexaOrPandora : [" + deviceInfo.albumInfo.albumArtURI + "]");
            loadCover(deviceInfo);
        } else {
            if (TextUtils.isEmpty(deviceInfo.albumInfo.title) && TextUtils.isEmpty(deviceInfo.albumInfo.artist) && TextUtils.isEmpty(deviceInfo.albumInfo.album)) {
                cacheAlbumCover(null);
            }
        }
    }

    private void setSongListIcon(int resId) {
        setIconImage(resId, songListButton);
    }

    /**
     * Same guards and skin wrapping as setIconImage, without any tint. The DeviceInfoExt argument
     * is not read.
     */
    private void setSubSourceIcon(int resid, DeviceInfoExt deviceInfoExt) {
        if (resid <= 0) {
            return;
        }

        if (subSourceIcon == null)
            return;

        Drawable drawable = resources.getDrawable(resid);

        if (drawable == null) {
            return;
        }

        drawable = SkinUtils.wrapDrawable(drawable);
        if (drawable == null) {
            return;
        }

        subSourceIcon.setImageDrawable(drawable);
    }

    /**
     * A tick of 0 is shown as "00:00". Other values go through DlnaPlayerStatus.getTimeTick.
     * Remaining time is updated only in muzo2NewStyle, where updateTheme shows it in place of the
     * total.
     */
    private void updateTickTime(long tickValue) {
        if (tickTimeText == null)
            return;
        if (tickValue == 0) {
            tickTimeText.setText("00:00");
        } else {
            tickTimeText.setText(DlnaPlayerStatus.getTimeTick(tickValue));
        }
        if (FeatureFlags.muzo2NewStyle)
            updateRemainingTime(tickValue);
    }

    /**
     * Sets the small sub-source logo and the large source logo from the same state. Both depend on
     * the DuerOS and TVS flags, so refreshAll computes those first.
     */
    private void updateIcons(DeviceInfoExt deviceInfo) {
        if (subSourceIcon == null || deviceInfo == null) {
            return;
        }
        int ic_id = getSourceIcon(deviceInfo);
        setSubSourceIcon(ic_id, deviceInfo);
        updateSourceIcon(deviceInfo);
    }

    /**
     * Repaints the whole page from DeviceInfoExt. When FeatureFlags.redirectNonAlexa is set, a
     * non-ALEXA or non-Pandora device is handed to FragMenuContentCT.switchPlayView instead.
     * Without AlexaAlbumInfo nothing is repainted.
     */
    private void refreshAll(String caller) {

        if (getActivity() == null) {
            return;
        }
        AppLogger.appLog.e("BasePlayView", className + " updateUIAll " + caller);

        DeviceInfoExt deviceInfo = getDevInfoExt();
        if (deviceInfo == null) {
            AppLogger.appLog.e("BasePlayView", className + " updateUIAll --- deviceInfoExt == null");
            return;
        }
        boolean isAlexaOrPandora = deviceInfo.isAlexaOrPandora();
        if (!isAlexaOrPandora && FeatureFlags.redirectNonAlexa) {
            AppLogger.appLog.e("BasePlayView", className + " updateUIAll --- is not AlexaOrPandora");
            FragMenuContentCT.switchPlayView(getActivity(), deviceInfo);
            return;
        }

        if (!(deviceInfo.albumInfo instanceof AlexaAlbumInfo)) {
            AppLogger.appLog.e("BasePlayView", className + " updateUIAll --- deviceInfoExt.albumInfo is not AlexaAlbumInfo");
            return;
        }

        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        DeviceProperty status = getDevStatus();
        if (status != null) {
            // Computed before updateControlsEnabled and updateIcons, which read these flags. If
            // the status is null, the values from the last refresh stay.
            isDuerosSource = !TextUtils.isEmpty(status.dueros_ver) && FeatureFlags.duerosEnabled;
            isTvsSource = !TextUtils.isEmpty(status.tvs_ver) && FeatureFlags.tvsEnabled;
        }
        updateDeviceName();
        updateTrackInfo(deviceInfo, "onResume");
        updateProgress(deviceInfo);
        updateVolumeBar(deviceInfo);
        updateControlsEnabled(deviceInfo);
        updateIcons(deviceInfo);
        // updatePlayStatus runs before resetLayoutMode. On the very first refresh layoutMode is
        // still -1, so no rotation state is applied until a later status update.
        updatePlayStatus(deviceInfo);
        resetLayoutMode();
        // resetLayoutMode must come before updateCover, because loadCover picks its target view
        // from layoutMode.
        updateCover(deviceInfo);
        if (WAApplication.instance.currentDevice != null) {
            if (FeatureFlags.fixedVolumeCheck) {
                updateVolumeControls(volumeSeekBar, volumeIcon);
            }
        }

        // Records which device this page shows through the BasePlayView setter.
        setCurrentDeviceUuid(deviceInfo.getDeviceUUID());
        updateMoreButton();
    }

    /**
     * The quality badge text colour and the song-list icon follow FeatureFlags.altQualityTextColor
     * and muzo2 style.
     */
    private void updateNormalTheme() {
        int songListResId = FeatureFlags.muzo2Style ? R.drawable.select_icon_playctrl_songs_more_muzo2 : R.drawable.select_icon_playctrl_songs_more;
        if (qualityBadge != null) {
            qualityBadge.setTextColor(FeatureFlags.altQualityTextColor ? ThemeColors.searchTextColor : ThemeColors.section);
        }
        setSongListIcon(songListResId);
    }

    /**
     * Applies style-dependent icons once the views exist. muzo2NewStyle replaces the more icon and
     * swaps the total-time text for the remaining-time text that updateTickTime keeps current.
     */
    private void updateTheme() {
        updateNormalTheme();
        if (FeatureFlags.muzo2NewStyle) {
            setIconImage(R.drawable.select_icon_playtrl_cvtlooplist_main, moreButton);
            if (totalTimeText != null) {
                totalTimeText.setVisibility(View.GONE);
            }
            if (remainingTimeText != null) {
                remainingTimeText.setVisibility(View.VISIBLE);
            }
            updateMoreButton();
        }
        updateBackButton();
        updateCollapseButton();
        updateMuteIcon();

        if (themeTestText != null) {
            themeTestText.setBackground(SkinUtils.tintedBackground("bg_light_item", ThemeColors.section));
            themeTestText.setTextColor(Color.BLACK);
        }
    }

    private void updatePlayStatus(DeviceInfoExt deviceInfo) {
        // Right after a local play/pause toggle, device updates are ignored for two seconds
        if (toggleInProgress) {
            // Trace: a tap sets lastToggleTime to 0, so the first call passes, records the current
            // time and paints the local state. Device updates within the next 2000 ms return here.
            // After 2000 ms the posted runnable clears the flag and repaints from DeviceInfoExt.
            if (System.currentTimeMillis() - lastToggleTime <= 2000) {
                return;
            }
            lastToggleTime = System.currentTimeMillis();
        }
        if (FeatureFlags.muzo2Style) {
            // Padding is cleared on every call in muzo2 style, so the padding set for
            // TRANSITIONING does not stay once another status arrives.
            playButton.setPadding(0, 0, 0, 0);
        }
        if (deviceInfo != null && playButton != null) {
            String playVal = deviceInfo.getDlnaPlayStatus();
            if (playVal != null && playVal.length() > 0) {
                if (playVal.equals("STOPPED")) {
                    if (FeatureFlags.muzo2Style) {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                    } else {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                    }
                    if (FeatureFlags.rotateCover) {
                        setRotateState(3);
                    }
                } else if (playVal.equals("PLAYING")) {
                    if (FeatureFlags.muzo2Style) {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtplay_muzo2);
                    } else {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtplay);
                    }
                    if (FeatureFlags.rotateCover) {
                        setRotateState(rotateStartCode);
                    }
                } else if (playVal.equals("PAUSED_PLAYBACK")) {
                    if (FeatureFlags.muzo2Style) {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                    } else {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                    }
                    if (FeatureFlags.rotateCover) {
                        setRotateState(rotatePauseCode);
                    }
                } else if (playVal.equals("TRANSITIONING")) {
                    if (FeatureFlags.muzo2Style) {
                        int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                        playButton.setPadding(padding, padding, padding, padding);
                        playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
                        ImageUtils.showAnimatedDrawable(R.drawable.play_transitioning_muzo2, playButton);
                    } else {
                        ImageUtils.showAnimatedDrawable(R.drawable.play_transitioning, playButton);
                        playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
                    }
                } else {
                    if (FeatureFlags.muzo2Style) {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                    } else {
                        setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                    }
                    if (FeatureFlags.rotateCover) {
                        setRotateState(4);
                    }
                }
                // The previous icon is refreshed for every non-empty status. The next icon is set
                // here only in muzo2 style.
                if (FeatureFlags.muzo2Style) {
                    setPrevIcon(R.drawable.select_icon_playtrl_cvtprev_muzo2);
                    setNextIcon(R.drawable.select_icon_playtrl_cvtnext_main_muzo2);
                } else {
                    setPrevIcon(R.drawable.select_icon_playtrl_cvtprev);
                }
            } else {
                if (FeatureFlags.muzo2Style) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                } else {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                }
            }
        } else {
            if (FeatureFlags.muzo2Style) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
        }
    }

    /**
     * In muzo2 style, a drag on contentLayout that moves more than 80 px vertically and less than
     * 50 px horizontally, in the downward direction, finishes the activity. Example: down at (100,
     * 200) and a move to (120, 300) gives 20 and 100 and closes the page.
     */
    private void setupTouchSwipe() {
        if (!FeatureFlags.muzo2Style) {
            return;
        }

        if (contentLayout == null)
            return;

        // A downward swipe closes the page
        final float[] point = new float[2];
        // Returning true consumes every event, so the click listener bindSlots set on
        // contentLayout does not fire in muzo2 style. hideVolumeBox does nothing in that style
        // anyway.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        float currentX = e.getX();
                        float currentY = e.getY();
                        float horOffset = Math.abs(currentX - point[0]);
                        float verOffset = Math.abs(currentY - point[1]);

                        if (horOffset < 50 && verOffset > 80) {
                            if (currentY >= point[1]) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // -1 marks no gesture in progress. The next ACTION_DOWN records a fresh
                        // start point.
                        point[0] = -1;
                        point[1] = -1;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        point[0] = e.getX();
                        point[1] = e.getY();
                        break;
                }
                return true;
            }
        });
    }

    private void setVolumeIcon(int resid) {
        setIconImage(resid, volumeIcon);
    }

    /**
     * Any pending auto-hide is cancelled first. A visible box closes at once. A gone box opens,
     * gets the highlighted icon, and is scheduled to close after 5 seconds. An INVISIBLE box is
     * left unchanged.
     */
    private void toggleVolumeBox() {
        uiHandler.removeCallbacks(hideVolumeRunnable);
        if (volumeBox.getVisibility() == View.VISIBLE) {
            volumeBox.setVisibility(View.GONE);
            setMoreIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
        } else if (volumeBox.getVisibility() == View.GONE) {
            volumeBox.setVisibility(View.VISIBLE);
            setMoreIcon(R.drawable.audioplay_playhome_016_highlighted_an);
            uiHandler.postDelayed(hideVolumeRunnable, 5 * 1000);
        }
    }

    private void setMoreIcon(int resid) {
        setIconImage(resid, moreButton);
    }

    /**
     * Closes the volume box immediately and cancels the timer. muzo2 style never hides it.
     */
    private void hideVolumeBox() {
        if (FeatureFlags.muzo2Style) {
            return;
        }
        uiHandler.removeCallbacks(hideVolumeRunnable);
        volumeBox.setVisibility(View.GONE);
        setMoreIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
    }

    /**
     * A muted device uses the skin's "icon_mute_channel_vol2" if the skin lookup finds it. When
     * the lookup returns -1, muted and unmuted show the same icon.
     */
    private void updateMuteIcon() {
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int old_icon = SkinResources.getResourceId("icon_mute_channel_vol2");
            if (old_icon == -1) {
                setVolumeIcon(R.drawable.icon_channel_vol2);
            } else {
                setVolumeIcon(old_icon);
            }
        } else {
            setVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    public void extractPalette(Bitmap bitmap) {
        // The palette is generated on a background thread, and its listener delivers to
        // applyPaletteColors on the main thread.
        Palette.from(bitmap).generate(palette -> applyPaletteColors(palette));
    }

    /**
     * Returns the generic cover unless muzo2 style is on, the medium is exactly "ALEXA" and the
     * source contains iHeartRadio, which get global_album_default instead.
     */
    public int getDefaultCoverRes() {
        DeviceInfoExt ifExt = getDevInfoExt();
        int logo = R.drawable.audioplay_playhome_001;

        if (ifExt == null) {
            return logo;
        }

        // Apply default artwork for iHeartRadio tracks
        if (FeatureFlags.muzo2Style
                && TextUtils.equals(ifExt.getDlnaPlayMedium(), "ALEXA")
                && ifExt.getDlnaTrackSource().contains("iHeartRadio")) {
            logo = R.drawable.global_album_default;
        }

        return logo;
    }

    /**
     * Attaches listeners to the views found by initView, so it must run after it. In muzo2 style
     * the volume seek controller gets the device uuid when a status exists. rootView consumes all
     * touches so they do not reach views behind the page. A one-time global layout listener then
     * sizes the covers.
     */
    public void bindSlots() {
        collapseButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        songListButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        volumeIcon.setOnClickListener(clickListener);

        if (operateMoreButton != null) {
            operateMoreButton.setOnClickListener(clickListener);
        }
        if (audioOutputText != null) {
            audioOutputText.setOnClickListener(clickListener);
        }
        timeSeekBar.setOnSeekBarChangeListener(progressSeekListener);
        if (FeatureFlags.muzo2Style) {
            if (volumeSeekBar != null) {
                DeviceProperty devStatus = getDevStatus();
                if (devStatus != null) {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, devStatus.uuid, volumeDelayListener));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayListener));
                }
            }
        } else {
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayListener));
            }
        }

        setupTouchSwipe();
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
        volumeBox.setOnTouchListener(parentTouchListener);
        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                // Size the cover once, after the first layout pass
                if (lastHeight == -1) {
                    // lastHeight of -1 marks the first pass. computeCoverSize needs the other rows
                    // to have real heights, which exist only after layout. The listener then
                    // removes itself.
                    lastHeight = songTimeBox.getHeight();
                    // resizeCover reads the laid-out row heights through computeCoverSize. The
                    // argument is not used.
                    resizeCover(lastHeight);
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if (FeatureFlags.muzo2NewStyle) {
            // PlayMoreDialog is a PopupWindow. In muzo2NewStyle, closing it cancels the shared
            // countdown started from the dialog.
            PopupWindow popup = outputPopup;
            if (popup != null) {
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                    }
                });
            }
        }

        if (stopAudioButtonBox != null) {
            stopAudioButtonBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the stop-audio timer as a bottom sheet with timer type 0 and the skin
                    // string title.
                    SleepTimerPopup sleepTimer = new SleepTimerPopup(getActivity(), rootView);
                    sleepTimer.setTimerType(0);
                    sleepTimer.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    sleepTimer.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        if (currentQueueIcon != null && getActivity() != null) {
            currentQueueIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlarmRoutineChooseDialog dialog = new AlarmRoutineChooseDialog(getActivity());
                    dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

    }

    /**
     * Must run after initView, because the smoothness settings and every theme update write to
     * views that initView found.
     */
    public void initUtils() {
        rotateCoverView.setSmoothness(20);
        circleCoverView.setSmoothness(20);
        updateTheme();
    }

    /**
     * Finds every view in the inflated layout. Optional views stay null when the chosen layout
     * lacks them, and later code checks those. updateSeekBarStyles needs both seek bars found
     * first. loadAudioOutputMode starts an async request whose reply arrives later.
     */
    public void initView() {
        collapseButton = rootView.findViewById(R.id.vcollapse);
        circleCoverView = rootView.findViewById(R.id.vcircle_img);
        rotateCoverView = rootView.findViewById(R.id.vrotate_cover);
        ihrCoverImage = rootView.findViewById(R.id.vihr_img);
        subSourceIcon = rootView.findViewById(R.id.vsubsource);
        qualityBadge = rootView.findViewById(R.id.music_quality);
        radioNameText = rootView.findViewById(R.id.vradio_name);
        qualityNewText = rootView.findViewById(R.id.vquality_new);
        songTimeBox = rootView.findViewById(R.id.vsong_timebox);
        shadowImage = rootView.findViewById(R.id.vshadow);
        shadowPercentImage = rootView.findViewById(R.id.vshadow_percent);
        backButton = rootView.findViewById(R.id.vbtn_back);
        titleText = rootView.findViewById(R.id.vtitle);
        coverContainer = rootView.findViewById(R.id.rl_images);
        if (backButton != null) {
            backButton.setText(SkinUtils.getString("app_title"));
            if (FeatureFlags.muzo2Style) {
                backButton.setVisibility(View.GONE);
            }
        }
        tickTimeText = rootView.findViewById(R.id.vsong_timetick);
        totalTimeText = rootView.findViewById(R.id.vsong_timetotal);
        timeSeekBar = rootView.findViewById(R.id.vseek_time);
        songModeButton = rootView.findViewById(R.id.vsong_mode);
        songModeButton.setVisibility(View.INVISIBLE);
        prevButton = rootView.findViewById(R.id.vsong_prev);
        playButton = rootView.findViewById(R.id.vsong_play);
        nextButton = rootView.findViewById(R.id.vsong_next);
        moreButton = rootView.findViewById(R.id.vsong_more);
        contentLayout = rootView.findViewById(R.id.vcontent);
        fixedVolumeBox = rootView.findViewById(R.id.vfixed_volume);
        fixedVolumeText = rootView.findViewById(R.id.tv_fixed);
        if (fixedVolumeText != null) {
            fixedVolumeText.setText(SkinUtils.getString("devicelist_Fixed"));
        }
        if (FeatureFlags.muzo2Style) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        artistNameView = rootView.findViewById(R.id.vsinger_name);
        songNameText = rootView.findViewById(R.id.vsong_name);
        volumeBox = rootView.findViewById(R.id.vvolbox);
        volumeIcon = rootView.findViewById(R.id.vvolume_bar);
        volumeSeekBar = rootView.findViewById(R.id.vseek_vol);
        favoriteButton = rootView.findViewById(R.id.vfavorite);
        songListButton = rootView.findViewById(R.id.vsong_list);
        operateMoreButton = rootView.findViewById(R.id.vsong_operate_more);
        remainingTimeText = rootView.findViewById(R.id.vsong_remaining_timetotal);
        deviceSelectVolBox = rootView.findViewById(R.id.vdevice_select_volbox);
        updateSeekBarStyles();

        audioOutputText = rootView.findViewById(R.id.vaudio_output);
        if (audioOutputText != null) {
            audioOutputText.setText(SkinUtils.getString("devicelist_Aux_Out"));

        }
        loadAudioOutputMode();
        if (audioOutputText != null && (getActivity() != null)) {
            getDevStatus();
            // audioOutputText ends up hidden whenever the fragment is attached, even though
            // loadAudioOutputMode still sets its text.
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ViewUtils.getScreenWidth(getActivity()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        // EventBus already delivers on the main thread. Posting defers the label change until the
        // current message has finished.
        uiHandler.post(() -> showAudioOutput(event));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        // Resources come from the application context and are set here, before onCreateView. Every
        // icon, dimension and colour helper reads them.
        resources = WAApplication.instance.getResources();
        outputPopup = new PlayMoreDialog(getActivity());
        // Registers for EventBus events. onDestroy unregisters, so registration lasts the
        // fragment's whole life, not only its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation. A layout is inflated only once, chosen by the muzo2
        // style flags. Later calls detach the old view from its previous parent, since a view with
        // a parent cannot be added again. initView, bindSlots and initUtils still run every time,
        // so each recreation adds another one-time layout listener.
        if (rootView == null) {
            int layoutRes = R.layout.frag_alexa_play_view;
            if (FeatureFlags.muzo2Style) {
                layoutRes = R.layout.frag_alexa_play_view_muzo2;
                if (FeatureFlags.muzo2NewStyle) {
                    layoutRes = R.layout.frag_alexa_play_view_muzo2_new;
                }
            }
            rootView = inflater.inflate(layoutRes, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    /**
     * Unregisters from EventBus and AlbumInfoManager, mirroring onCreate. Clearing outputPopup
     * drops the dialog's reference to the activity.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        outputPopup = null;
    }

    /**
     * When fixed-volume handling is enabled, a fixed-volume change from the provider re-applies
     * the volume controls' state through the BasePlayView helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        if (WAApplication.instance.currentDevice != null && FeatureFlags.fixedVolumeCheck) {
            updateVolumeControls(volumeSeekBar, volumeIcon);
        }
    }

    /**
     * Receiver registration lasts only while the fragment is resumed, so broadcasts that arrive
     * while it is paused are missed. onResume's full refresh covers those.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Action strings must match the senders exactly, including trailing and doubled spaces.
        if (!receiverRegistered) {
            IntentFilter f = new IntentFilter();
            f.addAction("play medium update ");
            f.addAction("volume update ");
            f.addAction("album info update ");
            f.addAction("album cover update ");
            f.addAction("tracksource update ");
            f.addAction("total time update ");
            f.addAction("tick time update ");
            f.addAction("play status update");
            f.addAction("play mode update ");
            f.addAction("alias   update");
            f.addAction("all status   update");
            f.addAction("mute update ");
            f.addAction("play controller volume bar hide");
            f.addAction("volume button open and update infos");
            f.addAction("alexa pandora skip limit");
            getActivity().registerReceiver(statusReceiver, f);
            receiverRegistered = true;
        }
        // Clears any play-toggle hold left from before the pause so the fresh refresh paints the
        // real status.
        toggleInProgress = false;
        lastToggleTime = 0;
        refreshAll("OnReume");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // May be called before onCreateView, while volumeBox is null. Becoming visible schedules a
        // full refresh 200 ms later. A visible or hidden change closes the volume box.
        super.setUserVisibleHint(visible);
        if (visible) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLogger.appLog.i("MUZO-UI", "AlexaPlayControlFragment setUserVisibleHint updateUIAll");
                    refreshAll("setUserVisibleHint");
                }
            }, 200);
        }
        if (volumeBox != null) {
            hideVolumeBox();
        }
    }

    /**
     * AlbumInfoManager may notify from any thread, so each UI step is posted to uiHandler. devInfo
     * is read once here and captured. Non-AlbumMessage data is ignored. Unlisted message types
     * fall back to a full refresh.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        final DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            return;
        }
        if (data instanceof AlbumMessage) {
            MessageAlbumType type = ((AlbumMessage) data).getMessageType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTrackInfo(devInfo, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(devInfo);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayStatus(devInfo);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVolumeBar(devInfo);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceName();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) || type.equals(MessageAlbumType.TYPE_UPDATE_COVER) || type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                // These message types need no update on this page
            } else if (type.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (currentQueueIcon != null) {
                            // The queue icon appears only when isDeviceMissing() is true after a
                            // queue save.
                            if (isDeviceMissing()) {
                                currentQueueIcon.setVisibility(View.VISIBLE);
                            } else {
                                currentQueueIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.appLog.e("MUZO-UI", "AlexaPlayControlFragment update updateUIAll");
                        refreshAll("update");
                    }
                });
            }
        }
    }

    // Checks one bit of the Alexa controls mask; only the first six bits are defined
    private boolean isControlEnabled(int onboard, int bitchose) {
        if (bitchose >= 6) {
            return false;
        }
        // Only bits 0 to 5 are checked, and 6 or more return false. Example: controls 21 (binary
        // 10101) with bit 2 gives 4 & 21 = 4, true. Bit 1 gives 2 & 21 = 0, false.
        int bit = 1 << bitchose;
        return (onboard & bit) == bit;
    }

    /**
     * showBackgroundCover shows this black drawable when no blurred cover is available.
     */
    public int getPlaceholderRes() {
        return R.drawable.black;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem item) {
    }

    /**
     * Blurs a downloaded cover off the main thread, then passes it to showBackgroundCover, which
     * posts the view change. getActivity is checked again because the fragment may detach between
     * the download and this thread starting. A null bitmap does nothing.
     */
    class CoverApplyThread extends Thread {

        private Bitmap bitmap;
        private String coverUrl;

        CoverApplyThread(Bitmap bmp, String primary) {
            bitmap = bmp;
            coverUrl = primary;
        }

        @Override
        public void run() {
            super.run();
            if (bitmap == null) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            Bitmap blurred = BlurUtils.blur(bitmap, getActivity());
            showBackgroundCover(blurred, coverUrl);
        }
    }
}
