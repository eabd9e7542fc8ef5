/*
 * Drives the play-control screen for radio content on the current device. It reads playback state
 * from the device's DeviceInfoExt and redraws the header, track text, time bar, volume, buttons,
 * cover art and favorite icon. Updates arrive from three places: broadcasts registered in onResume
 * and removed in onPause, AlbumInfoManager observer calls registered in onCreate, and EventBus
 * events. Most of them end in updateAll or in one of its per-area update methods, run through
 * handler. Taps go to one shared click listener and to the seek and volume listeners, which send
 * DLNA commands, write the expected state locally and use the device's delayed timers to hold off
 * device refreshes. onCreateView must run initView before bindSlots and initUtils, because those
 * two use the views that initView finds.
 */
package com.galsaza.view.pagesmsccenter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import androidx.palette.graphics.Palette;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.views.view.blur.BlurHelper;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.external.source.ExternalSourceAction;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.NIHeartRadioStreamUrlItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.ConfirmDialog3;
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
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;

import config.FeatureFlags;
import config.ThemeColors;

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
 * Implements Observer so that AlbumInfoManager can push AlbumMessage objects into update(). The
 * registration is made in onCreate and removed in onDestroy, so observer calls only arrive between
 * those two lifecycle steps.
 */
public class IHeartRadioPlayViewFragment extends BasePlayView implements Observer {

    private View rootView;
    private Button collapseButton;
    private ImageView sourceImage;
    private RelativeLayout timeBox;
    private ImageView shadowImage;
    private ImageView shadowPercentImage;
    private Button backButton;
    private TextView titleText;
    private RelativeLayout imagesLayout = null;
    private ImageView albumImage = null;
    private TextView timeTickText;
    private SeekBar timeSeekBar;
    private ImageView modeImage;
    private ImageView prevImage;
    private ImageView playImage;
    private ImageView nextImage;
    private ImageView moreImage;
    private LinearLayout contentLayout;
    private ImageView operateMoreImage;
    private TextView remainingTimeText;
    private TextView timeTotalText;
    /**
     * Set from the application in onCreate. The icon setters and the seek-bar drawable builders
     * read drawables and colors through it, so none of them may run before onCreate.
     */
    Resources resources = null;
    private View volumeBox;
    private ImageView volumeBarImage;
    private SeekBar volumeSeekBar;
    private RelativeLayout fixedVolumeLayout;
    private TextView fixedVolumeText;
    private TextView singerNameText;
    private TextView songNameText;
    private ImageView favoriteImage;
    private ImageView songListImage;
    private TextView qualityText;
    private RelativeLayout deviceSelectVolBox;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment. The code here uses it only to post, delay and cancel runnables, such as
     * hideVolumeTask and the UI work that callbacks hand back. No messages are sent to it, so
     * handleMessage does nothing beyond the default.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private final int stateOne = 1, stateTwo = 2;
    /**
     * Shared by every tick chain run on tickHandler and compared against 5 to end a chain.
     */
    int tickCount = 0;

    // Advances the local tick time once a second, at most five times, then lets the seek bar follow the device again.
    Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled, and msg.obj must be a Bundle whose "key" int holds
            // the last second shown. Example: key 41 becomes 42, and the seek bar, both local tick
            // fields and the label then show 42. While fewer than five steps have run, the same
            // Bundle, now holding 42, is sent again one second later.
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    int currentTime = bundle.getInt("key", 0);
                    AppLogger.AppLog.debug(("IHeartRadioPlayViewFragment update local time: " + currentTime));
                    ++currentTime;
                    String timePlayingStatus = getDevInfoExt().getDlnaPlayStatus();
                    // Leaves the chain as soon as the device is not playing, so a pause freezes
                    // the local clock at the last second it showed and leaves trackingProgress
                    // unchanged.
                    if (!timePlayingStatus.equals("PLAYING")) {
                        return;
                    }
                    timeSeekBar.setProgress(currentTime);
                    getDevInfoExt().setDlnaTickTimeByLocal(currentTime);
                    getDevInfoExt().setDlnaTickTimeByAuto(currentTime);
                    updateTimeText((long) currentTime);
                    tickCount++;
                    // The Bundle is reused rather than replaced, so each resent message carries
                    // the newest second.
                    if (tickCount < 5) {
                        Message finalMessage = new Message();
                        bundle.putInt("key", currentTime);
                        finalMessage.obj = bundle;
                        finalMessage.what = 1;
                        sendMessageDelayed(finalMessage, 1000);
                    } else {
                        AppLogger.AppLog.error("MUZO-UI", "IHeartRadioPlayViewFragment update onStopTrackingTouch refresh UI.");
                        // After the last local step the seek bar may again follow device ticks
                        // through updateTime.
                        setProgressTracking(true);
                    }
                    break;
            }
        }
    };
    boolean receiverRegistered = false;
    /**
     * Routes the broadcasts registered in onResume. The action strings are compared exactly,
     * including their trailing or doubled spaces, so they must match the senders' strings
     * character for character. Nothing happens at all while FragMenuContentCT.updatesPaused is
     * set.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FragMenuContentCT.updatesPaused) {
                return;
            }
            // The volume-bar hide and mute actions need no device info, so they are handled before
            // the null check on the device extension. The volume-open action is accepted but
            // changes nothing here.
            if (action.equals("play controller volume bar hide")) {
                hideVolumeBox();
            } else if (action.equals("volume button open and update infos")) {
            } else if (action.equals("mute update ")) {
                updateMuteIcon();
            } else {
                // Tick and volume broadcasts redraw only their own views. Every other registered
                // action, such as play status, play mode, album info or alias changes, triggers a
                // full redraw through updateAll.
                DeviceInfoExt devExt = getDevInfoExt();
                if (devExt == null) return;
                if (action.equals("tick time update ")) {
                    updateTime(devExt);
                } else if (action.equals("volume update ")) {
                    updateVolume(devExt);
                } else {
                    AppLogger.AppLog.error("MUZO-UI", "IHeartRadioPlayViewFragment BroadcastReceiver updateUIAll");
                    updateAll("BroadcastReceiver");
                }
            }
        }
    };

    /**
     * Created in onCreate, shown from the more-operations button, given a dismiss listener in
     * bindSlots, and cleared in onDestroy.
     */
    PlayMoreDialog outputPopup;

    private TextView audioOutputText;
    public RelativeLayout stopAudioLayout;
    public TextView backgroundText;
    public ImageView sleepTimerImage;

    /**
     * Custom and live stations cannot be seeked, so the time bar is disabled and its thumb
     * removed. Other content gets the selectable thumb back and an enabled bar. The time box is
     * made visible in both cases, and the seek bar and collapse button are restyled afterwards.
     */
    private void updateSeekControls(DeviceInfoExt musicDevice) {
        if (musicDevice.isIHeartRadioCustom() || musicDevice.isIHeartRadioLive()) {
            timeBox.setVisibility(View.VISIBLE);
            timeSeekBar.setEnabled(false);
            timeSeekBar.setThumb(null);
        } else {
            timeBox.setVisibility(View.VISIBLE);
            timeSeekBar.setEnabled(true);
            timeSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_seekbar_thum));
        }
        ViewUtils2.applySeekBarStyle(timeSeekBar);
        ViewUtils2.applyButtonStyle(collapseButton);
    }

    /**
     * Redraws the tick and total labels and the time bar from the device's tick and total. If any
     * of the three views is missing, the whole update is skipped.
     */
    private void updateTime(DeviceInfoExt tempExt) {
        if (tempExt == null) {
            return;
        }
        if (timeTotalText == null) {
            return;
        }
        if (timeTickText == null) {
            return;
        }
        if (timeSeekBar == null) {
            return;
        }

        long tick = tempExt.getDlnaTickTime();
        long total = tempExt.getDlnaTotalTime();

        String tick_str = timeTickText.getText().toString();
        String total_str = timeTotalText.getText().toString();

        long shownTotal = 0;
        // Equal tick and total, including both being zero, are treated as no position. Example:
        // tick 200 and total 200 both become 0, the next test fails, shownTotal stays 0 and the
        // bar max becomes 0.
        if (tick == total) {
            tick = 0;
            total = 0;
        }
        // A tick past the total resets both the tick and the shown total.
        if (tick > total) {
            tick = 0;
        } else {
            // Example: tick 30 and total 240 keep tick 30 and set the bar max to 240. Tick 300 and
            // total 240 show tick 0 with max 0, because shownTotal is never set.
            shownTotal = total;
        }
        timeTotalText.setText(DlnaPlayerStatus.getTimeTotal(shownTotal));
        timeSeekBar.setMax((int) shownTotal);
        // Live streams have no length, so the total is hidden and the tick label reads Live. For
        // other content the total is made visible only when featureFlag179 is off. Otherwise it
        // stays as updateTheme left it, and the remaining-time label shows the position instead.
        if (tempExt.isIHeartRadioLive()) {
            timeTotalText.setVisibility(View.INVISIBLE);
            timeTickText.setText("Live");
        } else {
            if (!FeatureFlags.featureFlag179) {
                timeTotalText.setVisibility(View.VISIBLE);
            }
            timeTickText.setText(DlnaPlayerStatus.getTimeTick(tick));
        }
        if (FeatureFlags.featureFlag179) {
            updateRemainingTime(tick);
        }

        // The bar is moved only while trackingProgress is true, and onStartTrackingTouch clears it
        // during a drag. The difference test lets a bar that is 1 or 2 seconds ahead keep its
        // value instead of jumping back to a slightly older device tick. Example: bar 52 and tick
        // 51 give 1, so the bar is kept. Bar 52 and tick 55 give -3, so the bar is set to 55.
        if (trackingProgress) {
            int difference = (int) (timeSeekBar.getProgress() - tick);
            if (difference <= 0 || difference > 2) {
                timeSeekBar.setProgress((int) tick);
            }
        }
    }


    /**
     * With no title, artist and album, the cover is reset to the default image and the cached
     * cover is cleared. Otherwise the cover URI is loaded, and loadAlbumArt returns at once if
     * that URI matches the last one requested. albumInfo itself must be non-null.
     */
    private void updateAlbumArt(DeviceInfoExt tempExt) {
        if (TextUtils.isEmpty(tempExt.albumInfo.title) && TextUtils.isEmpty(tempExt.albumInfo.artist) && TextUtils.isEmpty(tempExt.albumInfo.album)) {
            resetAlbumArt();
            cacheAlbumCover(null);
        } else {
            loadAlbumArt(tempExt.albumInfo.albumArtURI);
        }
    }

    /**
     * Active only under featureFlag176 and when the content layout exists. A drag on the content
     * area that ends the activity must move down by more than 80 pixels while staying within 50
     * pixels sideways.
     */
    private void setupSwipeGesture() {
        if (!FeatureFlags.featureFlag176) {
            return;
        }
        if (contentLayout == null) {
            return;
        }
        final float[] swipePt = new float[2];
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        swipePt[0] = event.getX();
                        swipePt[1] = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float currentY = event.getY();

                        // Example: a down at (100, 200) and a move to (120, 300) give dx 20 and dy
                        // 100, and the move is downward, so the activity finishes. The listener
                        // returns true for every event, so the layout's own touch handling does
                        // not receive them.
                        if (Math.abs(currentX - swipePt[0]) < 50
                                && (Math.abs(currentY - swipePt[1]) > 80) && currentY >= swipePt[1]) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    // Releasing resets the start point to -1 until the next down records a new
                    // one.
                    case MotionEvent.ACTION_UP:
                        swipePt[0] = -1;
                        swipePt[1] = -1;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Picks the next icon from two facts: whether the stream is live, and whether the
     * featureFlag176 skin is on.
     */
    private void updateNextButton(DeviceInfoExt deviceExt) {
        if (deviceExt.isIHeartRadioLive()) {
            if (FeatureFlags.featureFlag176) {
                setNextIcon(R.drawable.select_icon_playctrl_niheartradio_next_muzo2);
            } else {
                setNextIcon(R.drawable.select_icon_playctrl_niheartradio_next);
            }
        } else {
            if (FeatureFlags.featureFlag176) {
                setNextIcon(R.drawable.select_icon_playtrl_cvtnext_muzo2);
            } else {
                setNextIcon(R.drawable.select_icon_playtrl_cvtnext);
            }
        }
    }

    /**
     * Ignores non-positive resource ids and a missing view. The drawable passes through the skin
     * before it is shown, and a null result at either step leaves the current image in place.
     */
    private void setSourceIcon(int res) {
        if (res <= 0) {
            return;
        }
        if (sourceImage == null) {
            return;
        }
        Drawable drawable = resources.getDrawable(res);
        if (drawable == null) {
            return;
        }

        drawable = SkinUtils.applySkinDrawable(drawable);
        if (drawable == null) {
            return;
        }

        if (drawable != null) {
            sourceImage.setImageDrawable(drawable);
        }
    }


    /**
     * Shows or hides the volume box and swaps the more icon to match. A pending auto-hide is
     * cancelled first, so an old timer cannot close a box that was just reopened. Showing the box
     * starts a fresh 5 second auto-hide. Any visibility other than VISIBLE or GONE is left
     * unchanged.
     */
    private void toggleVolumeBox() {
        handler.removeCallbacks(hideVolumeTask);
        if (volumeBox.getVisibility() == View.VISIBLE) {
            volumeBox.setVisibility(View.GONE);
            setHideVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
        } else if (volumeBox.getVisibility() == View.GONE) {
            volumeBox.setVisibility(View.VISIBLE);
            setHideVolumeIcon(R.drawable.audioplay_playhome_016_highlighted_an);
            handler.postDelayed(hideVolumeTask, 5000);
        }
    }

    /**
     * Used by the local tick chain. Live streams always read Live, zero seconds shows 00:00, and
     * any other value is formatted by DlnaPlayerStatus.getTimeTick.
     */
    private void updateTimeText(long tick) {
        if (timeTickText == null) return;
        if (getDevInfoExt() != null && getDevInfoExt().isIHeartRadioLive()) {
            timeTickText.setText("Live");
        } else {
            if (tick == 0) {
                timeTickText.setText("00:00");
            } else {
                timeTickText.setText(DlnaPlayerStatus.getTimeTick(tick));
            }
        }
    }

    /**
     * Under featureFlag176 this method does nothing. Otherwise it cancels the pending auto-hide
     * and hides the box at once, restoring the closed icon.
     */
    private void hideVolumeBox() {
        if (FeatureFlags.featureFlag176) {
            return;
        }
        handler.removeCallbacks(hideVolumeTask);
        volumeBox.setVisibility(View.GONE);
        setHideVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
    }

    /**
     * Sets the source badge from the track source string, using getSourceIconRes to choose it.
     * Does nothing without a source view or device info.
     */
    private void updateSourceIcon(DeviceInfoExt deviceExt) {
        if (sourceImage == null) return;
        if (deviceExt == null) return;
        if (deviceExt.isNewIHeartRadio()) {
            String stationName = deviceExt.albumInfo.album;
            String epgName = stationName;
            if (deviceExt.isIHeartRadioCustom()) {
                epgName = epgName + " Radio";
            }
        }
        int res = getSourceIconRes(deviceExt);
        setSourceIcon(res);
    }

    /**
     * Works on the cached favorites list for this device. If the station is already in the list,
     * the user is asked to confirm its removal; otherwise the station is added. checkUserInfo
     * calls this once a user with profile and session ids is known.
     */
    private void toggleFavorite() {
        DeviceInfoExt deviceExt = getDevInfoExt();
        if (deviceExt == null) return;
        if (!(deviceExt.albumInfo instanceof IHeartRadioAlbumInfo)) return;
        IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) deviceExt.albumInfo;
        List<FavoriteItem> favoriteStations = IHeartRadioRequestAction.getFavoriteStations(deviceExt.getDeviceUUID());

        if (containsStation(albumInfo.featuredStationId, favoriteStations)) {
            confirmDeleteFavorite(albumInfo);
        } else {
            loadStationByType(albumInfo);
        }
    }

    /**
     * Full redraw, run on resume, after a visibility change, and for catch-all broadcasts and
     * observer messages. When the device is not on the new radio source and featureFlag060 is on,
     * it hands over to FragMenuContentCT.showDeviceMenu and draws nothing.
     */
    private void updateAll(String where) {
        if (getActivity() == null)
            return;
        DeviceInfoExt deviceExt = getDevInfoExt();
        if (deviceExt == null)
            return;

        if (!deviceExt.isNewIHeartRadio() && FeatureFlags.featureFlag060) {
            AppLogger.AppLog.error("BasePlayView", BasePlayView.className + " updateUIAll is not NewIHeartRadio  " + where);
            FragMenuContentCT.showDeviceMenu(getActivity(), deviceExt);
            return;
        }
        // Order matters: updateButtonStates enables the time bar, and updateSeekControls runs
        // later to disable it again for custom and live stations. updateMoreIcon runs after
        // updateTrackInfo, so its tint reflects the enabled state that updateTrackInfo has just
        // set.
        updateHeader();
        updateTrackInfo(deviceExt, "onResume");
        updateTime(deviceExt);
        updateVolume(deviceExt);
        updateButtonStates(deviceExt);
        updateSourceIcon(deviceExt);
        updatePlayButton(deviceExt);
        updateAlbumArt(deviceExt);
        updateModeIcon(deviceExt);
        updateFavoriteState(deviceExt);
        updateSeekControls(deviceExt);
        // The fixed-volume controls are refreshed only when a current device exists and
        // featureFlag227 is on. onEventMessage applies the same rule.
        if (WAApplication.instance.currentDevice != null) {
            if (FeatureFlags.featureFlag227) {
                updateVolumeControls(volumeSeekBar, volumeBarImage);
            }
        }
        updateMoreIcon();
    }

    private void setProgressTracking(boolean tracking) {
        trackingProgress = tracking;
    }

    /**
     * When true, updateTime may move the time bar from device ticks. onStartTrackingTouch clears
     * it, and onStopTrackingTouch and the end of a local tick chain set it again.
     */
    private boolean trackingProgress = true;

    long lastTouchTime = 0L;

    /**
     * For the new radio source only, this runs the user check with toggle false, which ends in a
     * refresh of the favorite icon rather than a change to the favorites.
     */
    private void updateFavoriteState(DeviceInfoExt deviceExt) {
        if (deviceExt == null)
            return;
        if (deviceExt.isNewIHeartRadio()) {
            checkUserInfo(false);
        }
    }

    /**
     * Asks the device for its audio output mode and shows a localized label in audioOutputText.
     * The reply's message must be JSON with the string fields source and hardware. A null reply or
     * JSON that cannot be parsed goes to onError2, which only logs.
     */
    private void fetchOutputMode() {
        final DeviceItem devItem = WAApplication.instance.currentDevice;
        if (devItem == null)
            return;
        DeviceSettingAction.getNewAudioOutputHardwareMode(devItem, new NoOpCallback() {
            @Override
            public void onSuccess7(Object response) {
                if (response == null) {
                    onError2(new Exception("err"));
                    return;
                }
                HttpResult httpResult = (HttpResult) response;
                String result = httpResult.message;
                AppLogger.AppLog.error("UI", "getNewAudioOutputHardwareMode success:" + result);
                try {
                    JSONObject outputJSON = new JSONObject(result);
                    String outputValue = outputJSON.getString("source");
                    String hardware = outputJSON.getString("hardware");
                    String finalOutput;
                    // Source "1" is looked up under type 3 instead of the hardware value. JSON
                    // that AirplayRepository.isAirplaySupported accepts overrides both lookups
                    // with type 5. Example: source 2 with hardware 4 looks up the key "4#2".
                    if (outputValue.equals("1")) {
                        finalOutput = localizeString("3#" + outputValue);
                    } else {
                        finalOutput = localizeString(hardware + "#" + outputValue);
                    }
                    if (AirplayRepository.isAirplaySupported(outputJSON)) {
                        finalOutput = localizeString(String.format("5#%s", outputValue));
                    }
                    // The label is set through runOnUiThread, and the update is skipped once the
                    // fragment has no activity.
                    if (getActivity() != null) {
                        final String title = finalOutput;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (audioOutputText != null) {
                                    audioOutputText.setText(title);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    onError2(e);
                }
            }

            @Override
            public void onError2(final Exception error) {
                super.onError2(error);
                AppLogger.AppLog.error("UI", "getNewAudioOutputHardwareMode e:" + error);
            }
        });
    }

    /**
     * These two fields hold the play button after a play or pause tap. The click handler sets
     * ignoreTicks and zeroes lastProgressTime, so updatePlayButton accepts the click handler's own
     * redraw and then at most one redraw every 2 seconds. The delayed reset 2 seconds later clears
     * the hold and redraws. onResume also clears the hold.
     */
    private long lastProgressTime = 0;
    private boolean ignoreTicks = false;

    /**
     * Chooses the play button's look from the device status. PLAYING gets its own icon, and
     * TRANSITIONING shows a loading image with its own background and, under featureFlag176,
     * padding of width_12. STOPPED, PAUSED_PLAYBACK, an empty status and any unknown status all
     * show the paused icon. Prev and next icons are refreshed at the end.
     */
    private void updatePlayButton(DeviceInfoExt deviceExt) {
        if (ignoreTicks) {
            if ((System.currentTimeMillis() - lastProgressTime) > 2000) {
                lastProgressTime = System.currentTimeMillis();
            } else {
                return;
            }
        }
        // Padding is cleared first so that the transitioning padding does not remain after the
        // status changes. setPlayIcon also clears the transitioning background.
        if (FeatureFlags.featureFlag176) {
            playImage.setPadding(0, 0, 0, 0);
        }
        // A null device still resets the button to paused. setIconDrawable ignores a missing view,
        // so this works before playImage is found.
        if (deviceExt == null) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
            return;
        }

        if (playImage == null) {
            return;
        }

        String playStatus = deviceExt.getDlnaPlayStatus();
        if (playStatus == null || playStatus.length() <= 0) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
            return;
        }

        if (FeatureFlags.featureFlag176) {
            playImage.setPadding(0, 0, 0, 0);
        }

        if (playStatus.equals("STOPPED")) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }

        } else if (playStatus.equals("PLAYING")) {
            if (isTrackLoaded()) {
                titleText.setEnabled(true);
                titleText.setAlpha(1.0f);
            }
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtplay_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtplay);
            }

        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
        } else if (playStatus.equals("TRANSITIONING")) {
            if (FeatureFlags.featureFlag176) {
                int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                playImage.setPadding(padding, padding, padding, padding);
                playImage.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
                ImageUtils.loadImageResource(R.drawable.play_transitioning_muzo2, playImage);
            } else {
                ImageUtils.loadImageResource(R.drawable.play_transitioning, playImage);
                playImage.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
            }
        } else {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
        }
        if (FeatureFlags.featureFlag176) {
            setPrevIcon(R.drawable.select_icon_playtrl_cvtprev_muzo2);
        } else {
            setPrevIcon(R.drawable.select_icon_playtrl_cvtprev);
        }
        updateNextButton(deviceExt);
    }

    /**
     * Replaces the time bar's progress drawable with three flat color layers. The ids background,
     * secondaryProgress and progress are what SeekBar looks up. The progress layer is a
     * ScaleDrawable with width scale 1 and height scale -1, so it grows from the left with the
     * level and keeps its full height.
     */
    private void setupTimeSeekBar() {

        if (timeSeekBar == null) {
            return;
        }
        ColorDrawable drBackgroud = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable drAlbum = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable drMuzoColor = new ColorDrawable(Color.WHITE);
        ScaleDrawable drImgDev;
        // The progress color is the white color resource under featureFlag166 and red otherwise.
        // featureFlag176 switches both track layers to color_transwhite, and with featureFlag179
        // also makes the progress plain white.
        if (FeatureFlags.featureFlag166) {
            drImgDev = new ScaleDrawable(
                    new ColorDrawable(
                            resources.getColor(R.color.white)),
                    Gravity.LEFT, 1f, -1f);
        } else {
            drImgDev = new ScaleDrawable(
                    new ColorDrawable(Color.RED),
                    Gravity.LEFT, 1f, -1f);
        }
        if (FeatureFlags.featureFlag176) {
            drBackgroud = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            drAlbum = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            if (FeatureFlags.featureFlag179) {
                drImgDev = new ScaleDrawable(
                        drMuzoColor,
                        Gravity.LEFT, 1f, -1f);
            }
        }
        LayerDrawable ld = new LayerDrawable(new Drawable[]{
                drBackgroud, drAlbum, drImgDev});
        ld.setId(
                0, android.R.id.background);
        ld.setId(
                1, android.R.id.secondaryProgress);
        ld.setId(
                2, android.R.id.progress);

        // The old bounds are copied onto the new drawable, because a freshly set drawable has no
        // bounds until the next layout pass.
        android.graphics.Rect localRect = timeSeekBar.getProgressDrawable()
                .getBounds();
        timeSeekBar.setProgressDrawable(ld);
        timeSeekBar.getProgressDrawable().setBounds(localRect);
        ViewUtils2.applySeekBarStyle(timeSeekBar);
        ViewUtils2.applyButtonStyle(collapseButton);
    }

    /**
     * Builds the same three layers for the volume bar. Under featureFlag176 the progress is red,
     * or plain white with featureFlag179, and a disabled bar uses ThemeColors.volumeTrackColor.
     * The enabled state is read only when this runs, which is once, from initView.
     */
    private void initProgressBarStyle() {
        if (volumeSeekBar == null) {
            return;
        }
        ColorDrawable drBackgroud = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable drAlbum = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable drMuzoColor = new ColorDrawable(Color.WHITE);
        ScaleDrawable drImgDev;
        if (FeatureFlags.featureFlag176) {
            drImgDev = new ScaleDrawable(
                    new ColorDrawable(Color.RED),
                    Gravity.LEFT, 1f, -1f);
            if (FeatureFlags.featureFlag179) {
                drImgDev = new ScaleDrawable(
                        drMuzoColor,
                        Gravity.LEFT, 1f, -1f);
            }

            if (volumeSeekBar.isEnabled() == false) {
                drImgDev = new ScaleDrawable(
                        new ColorDrawable(
                                ThemeColors.volumeTrackColor),
                        Gravity.LEFT, 1f, -1f);
            }
        } else {
            drImgDev = new ScaleDrawable(
                    new ColorDrawable(Color.RED),
                    Gravity.LEFT, 1f, -1f);
        }
        if (FeatureFlags.featureFlag176) {
            drBackgroud = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            drAlbum = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        LayerDrawable ld = new LayerDrawable(new Drawable[]{
                drBackgroud, drAlbum, drImgDev});
        ld.setId(
                0, android.R.id.background);
        ld.setId(
                1, android.R.id.secondaryProgress);
        ld.setId(
                2, android.R.id.progress);

        android.graphics.Rect localRect = volumeSeekBar.getProgressDrawable()
                .getBounds();
        volumeSeekBar.setProgressDrawable(ld);
        volumeSeekBar.getProgressDrawable().setBounds(localRect);
    }

    /**
     * featureFlag186 decides which theme color the back and collapse buttons use in their normal
     * state. ThemeColors.secondaryTextColor is their other state.
     */
    private int getTintColor() {
        if (FeatureFlags.featureFlag186) {
            return ThemeColors.searchTextColor;
        } else {
            return ThemeColors.sectionColor;
        }
    }

    private void setVolumeIcon(int res) {
        setIconDrawable(res, volumeBarImage);
    }

    /**
     * A track source that contains the radio source name gets the radio badge. A null source or
     * any other source gets the DLNA badge.
     */
    private int getSourceIconRes(DeviceInfoExt tempExt) {
        int res = R.drawable.icon_source_type_dlna;
        String source = tempExt.getDlnaTrackSource();
        if (source == null)
            return R.drawable.icon_source_type_dlna;
        if (source.contains("iHeartRadio")) {
            res = R.drawable.sourcemanage_sourcehome_008_selected;
        }

        return res;
    }

    /**
     * moreImage doubles as the volume-box toggle, so its icon shows whether the box is open.
     */
    private void setHideVolumeIcon(int res) {
        setIconDrawable(res, moreImage);
    }

    /**
     * Scans the list and compares stationId with each item's stationId. A null or empty list
     * counts as not found, and null items are skipped. stationId must be non-null, because equals
     * is called on it.
     */
    private boolean containsStation(String stationId, List<FavoriteItem> list) {
        if (list == null)
            return false;
        if (list.size() == 0)
            return false;
        for (int i = 0; i < list.size(); ++i) {
            FavoriteItem item = list.get(i);
            if (null == item)
                continue;
            if (stationId.equals(item.stationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A desired mute of "1" uses the skin's icon_mute_channel_vol2 when SkinResources finds it. A
     * result of -1 is treated as not found and falls back to the normal icon, and any other mute
     * value also shows the normal icon.
     */
    private void updateMuteIcon() {
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int res = SkinResources.getResId("icon_mute_channel_vol2");
            if (res == -1) {
                setVolumeIcon(R.drawable.icon_channel_vol2);
            } else {
                setVolumeIcon(res);
            }
        } else {
            setVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    /**
     * Takes the first non-null of the vibrant, muted, dark vibrant and dark muted swatches, in that
     * order, and uses its getRgb() as the shadow background. When all four are null, bgColor stays -1 and secondaryTextColor is used.
     */
    private void applyPalette(Palette palette) {
        int bgColor = -1;

        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();

        if (null != vibrantSwatch) {
            bgColor = vibrantSwatch.getRgb();
        } else if (null != mutedSwatch) {
            bgColor = mutedSwatch.getRgb();
        } else if (null != darkVibrantSwatch) {
            bgColor = darkVibrantSwatch.getRgb();
        } else if (null != darkMutedSwatch) {
            bgColor = darkMutedSwatch.getRgb();
        }

        if (bgColor != -1) {
            if (shadowImage != null) {
                shadowImage.setBackgroundColor(bgColor);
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
     * Builds the same type#source key that fetchOutputMode uses, from an output event, and shows
     * its localized text. audioOutputText must exist.
     */
    private void setAudioOutputText(AudioOutputDialog.OutputEvent event) {
        String eventCode = localizeString(event.getType() + "#" + event.getSource());
        audioOutputText.setText(eventCode);
    }


    /**
     * Acts only under featureFlag216. Any desired-mute value other than "1" counts as unmuted, so
     * a tap then mutes. The command is sent only when a provider exists, but the local desired
     * value is updated either way.
     */
    private void toggleMute() {
        DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt tempExt = deviceItem.devInfoExt;
        if (!FeatureFlags.featureFlag216) {
            return;
        }
        String mute = tempExt.getDlnaDesireMute();
        boolean muteOn = !"1".equals(mute);
        DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
        if (provider != null) {
            provider.makeDlnaSetMute(muteOn);
        }
        tempExt.setDlnaDesireMute(muteOn ? "1" : "0");
    }

    /**
     * Caches the bitmap first, so a null bitmap clears the cache. The cover is then set through
     * handler, and a null bitmap shows the default album image instead.
     */
    private void setAlbumBitmap(final Bitmap bitm, final ImageView imvCover) {
        if (imvCover == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        cacheAlbumCover(bitm);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitm == null) {
                    BannerImageHelper.loadImage(imvCover, getActivity(), R.drawable.global_album_default);
                } else {
                    imvCover.setImageBitmap(bitm);
                }
            }
        });
    }


    /**
     * BlurBitmapTask calls this from its worker thread. For that reason the view change goes
     * through handler, while setAlbumArt is called directly on the caller's thread with the same
     * bitmap, or with null.
     */
    private void setBlurBitmap(final Bitmap bitm) {
        if (getActivity() == null) return;
        if (handler == null || shadowImage == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitm == null) {
                    BannerImageHelper.loadImage(shadowImage, getActivity(), R.drawable.icon_playtrl_i_bg);
                } else {
                    shadowImage.setImageBitmap(bitm);
                }
            }
        });
        setAlbumArt(bitm);
    }

    /**
     * Blurs a loaded cover on its own thread with BlurHelper and passes the result to
     * setBlurBitmap. It ends without output if the source is null or the fragment has no activity.
     */
    class BlurBitmapTask extends Thread {
        private Bitmap mInBitmap;

        BlurBitmapTask(Bitmap source) {
            mInBitmap = source;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void run() {
            super.run();
            if (mInBitmap == null) return;
            if (getActivity() == null) {
                return;
            }

            Bitmap bmp = BlurHelper.blur(mInBitmap, getActivity());
            setBlurBitmap(bmp);
        }
    }

    /**
     * Loads the cover as a bitmap of up to width_300 pixels square. defaultImageName holds the URI
     * of the latest request: a repeat of that URI returns at once, and callbacks for an older URI
     * are dropped, so a slow response cannot replace a newer cover. Clearing loaded lets
     * resetAlbumArt act again later.
     */
    private void loadAlbumArt(final String imgSrc) {
        if (imgSrc != null) {
            if (imgSrc.equals(defaultImageName)) return;
        }
        loaded = false;
        defaultImageName = imgSrc;

        int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(width, width);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.global_album_default)
                .setErrorResId(R.drawable.global_album_default)
                .setSize(size).build();
        final ImageView imvCover = albumImage;

        // getActivity() must be non-null here, because its application context is taken without a
        // check.
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), imgSrc, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // On error the default cover is shown, and the background is reset to its default
                // only when featureFlag200 is off.
                if (TextUtils.equals(imgSrc, defaultImageName)) {
                    setAlbumBitmap(null, imvCover);
                    if (!FeatureFlags.featureFlag200) {
                        setBlurBitmap(null);
                    }
                }
            }

            @Override
            public void onSuccess(final Bitmap bmp) {
                if (TextUtils.equals(imgSrc, defaultImageName)) {
                    setAlbumBitmap(bmp, imvCover);
                    // With featureFlag179 and featureFlag200 the background color comes from the
                    // cover's palette. Otherwise the cover is blurred on a new BlurBitmapTask
                    // thread.
                    if (FeatureFlags.featureFlag179 && FeatureFlags.featureFlag200) {
                        applyBlurPalette(bmp);
                    } else {
                        new BlurBitmapTask(bmp).start();
                    }
                }
            }
        });
    }

    /**
     * Stores the user item in the IHeartRadioSettings singleton, keyed by the device's uuid.
     */
    final void saveUserInfo(DeviceItem currentDevice, NIHeartRadioGetUserInfoItem infoItem) {
        String deviceID = currentDevice.uuid;
        IHeartRadioSettings.getInstance().saveUserInfo(infoItem, deviceID);
    }


    /**
     * Applies a volume the user chose. Each value is written into the device info locally before
     * or alongside the command, so the bar and other views can show it before the device reports
     * back.
     */
    private void setVolume(int vol) {

        DeviceItem currentDevice = getCurrentDeviceItem();
        if (currentDevice == null) {
            return;
        }
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        int preVol = currentDevice.devInfoExt.getDlnaCurrentVolume();
        // For a group master, every slave gets the new value locally at once and a group-volume
        // command posted to handler. The master then gets the value locally and through the
        // provider. pendSlave must be non-null.
        if (currentDevice.pendSlave.equals("master")) {
            List<DeviceItem> slave_array = DeviceListManager.getInstance().getSlaveDevices(currentDevice.uuid);
            for (final DeviceItem slaveItem : slave_array) {
                int preSlaveVol = slaveItem.devInfoExt.getDlnaCurrentVolume();
                slaveItem.devInfoExt.setDlnaCurrentVolumeByLocal(vol);
                final int vol1 = vol;
                final DeviceItem currentDevice1 = currentDevice;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceAction.setGroupVolume(currentDevice1, slaveItem, vol1);
                    }
                });
            }
            currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(vol);
            if (provider != null) {
                provider.makeDlnaSetVolume(vol);
            }
        } else {
            // A non-master device changes nothing while the local network is marked down.
            if (WAApplication.instance.isLocalNetworkDown) {
            } else {
                currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(vol);
                if (provider != null) {
                    provider.makeDlnaSetVolume(vol);
                }
            }
        }
    }

    /**
     * Both outcomes show a toast and refresh from the server with refresh false. That refresh
     * re-enables the favorite button once the list returns. Success also broadcasts a
     * favorites-changed intent.
     */
    class DeleteFavoriteCallback extends NoOpCallback {
        @Override
        public void onSuccess7(Object e) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_Station_deleted_from_your_Favorite_Stations"));
            refreshFavoriteState(false, true);
            WAApplication.instance.sendBroadcast(new Intent("iHeartRadio Favorite changed"));
        }

        @Override
        public void onError2(Exception e) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_Delete_fail"));
            refreshFavoriteState(false, true);
        }
    }

    /**
     * Sizes the cover once the images area has its height, called from the one-shot layout
     * listener in bindSlots. It needs rootView and albumImage in place.
     */
    private void adjustAlbumLayout() {
        if (getActivity() == null) {
            return;
        }
        int size = 0;
        int rlHeight = rootView.<RelativeLayout>findViewById(R.id.rl_images).getHeight();
        Log.i("BasePlayView", "rlHeight:" + rlHeight);

        int width = getResources().getDisplayMetrics().widthPixels;
        Log.i("BasePlayView", "width:" + width);

        // With featureFlag179 the side is the smaller of the area height and the screen width.
        // Without it the side is 80% of the width when the area is taller than that, else 90% of
        // the area height. Example: width 1080 and area 1000 give 1000 > 864, so 864; area 700
        // gives 630.
        if (FeatureFlags.featureFlag179) {
            if (rlHeight > width) {
                size = width;
            } else {
                size = rlHeight;
            }
        } else {
            if (rlHeight > width * 0.8f) {
                size = (int) (width * 0.8f);
            } else {
                size = (int) (rlHeight * 0.9f);
            }
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) albumImage.getLayoutParams();
        if (FeatureFlags.featureFlag179) {
            lp.width = lp.height;
        } else {
            lp.width = size;
        }
        lp.height = size;
        albumImage.setLayoutParams(lp);
    }

    /**
     * loaded blocks repeated resets while nothing is playing, and loadAlbumArt clears it again.
     * defaultImageName is cleared so that the next non-empty cover URI is not taken as a repeat.
     */
    private void resetAlbumArt() {
        if (loaded) {
            return;
        }
        loaded = true;
        defaultImageName = "";
        final ImageView v = albumImage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != v) {
                    v.setImageResource(R.drawable.global_album_default);
                }
                BannerImageHelper.loadImage(shadowImage, getActivity(), R.drawable.icon_playtrl_i_bg);
            }
        });

        setAlbumArt(null);
    }

    /**
     * Confirm opens the explicit-content settings page in the vplayctrl container, hides the
     * center menu when the host is MusicContentPagersActivity, and closes the dialog. Cancel only
     * closes it.
     */
    private void showExplicitDialog(String title, String msg, String left, String right) {
        IHeartRadioDialogs.showDialog(getActivity(), title, msg, left, right, new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                FragmentHelper.addFragmentToActivity(getActivity(), new NFragExplicitContent(), R.id.vplayctrl, true, true);
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    activity.showCenterMenu(false);
                }
                IHeartRadioDialogs.dismissDialog();
            }

            @Override
            public void onCancel() {
                IHeartRadioDialogs.dismissDialog();
            }
        });
    }

    /**
     * Asks before removing a favorite. The click handler disabled the favorite button before the
     * user check, and cancel turns it back on.
     */
    private void confirmDeleteFavorite(final IHeartRadioAlbumInfo albumInfo) {
        final ConfirmDialog3 dlg = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        dlg.show();

        dlg.setTitle("");
        dlg.setMessage(SkinUtils.getString("playview_Are_you_sure_you_want_to_delete_this_preset_"));
        dlg.setNegativeButton(SkinUtils.getString("playview_No"), ThemeColors.accentColor);
        dlg.setPositiveButton(SkinUtils.getString("playview_Yes"), ThemeColors.accentColor);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onCancel() {
                dlg.dismiss();
                favoriteImage.setEnabled(true);
            }

            @Override
            public void onConfirm() {
                // The cached list is checked again at confirm time, so a station that left the
                // list while the dialog was open is not sent for deletion.
                List<FavoriteItem> list = IHeartRadioRequestAction.getFavoriteStations(getDevInfoExt().getDeviceUUID());
                if (containsStation(albumInfo.featuredStationId, list)) {
                    removeFavorite(albumInfo);
                }
                dlg.dismiss();
            }
        });
    }

    /**
     * Enables the controls by play medium and then by track source. Any medium other than the
     * three network media listed disables every control. The medium must be non-null.
     */
    private void updateButtonStates(DeviceInfoExt deviceExt) {
        if (deviceExt == null) return;
        String source = deviceExt.getDlnaPlayMedium();
        timeSeekBar.setEnabled(true);

        if (source.equals("RADIO-NETWORK")) {
            String trackSource = deviceExt.getDlnaTrackSource();
            if (trackSource == null) return;

            if (trackSource.contains("iHeartRadio")) {
                modeImage.setEnabled(false);
                prevImage.setEnabled(false);
                playImage.setEnabled(true);
                favoriteImage.setEnabled(false);
                Object albumInfo_o = deviceExt.albumInfo;
                if (albumInfo_o != null && albumInfo_o instanceof IHeartRadioAlbumInfo) {
                    IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) albumInfo_o;
                    if (info != null) {
                        // The station type must equal LIVE after upper-casing, whereas the
                        // favorite calls match by substring. A live station with skiplimit 3 gets
                        // a disabled next button, and non-live stations never get next here.
                        if (info.stationType.toUpperCase().equals("LIVE")) {
                            if (info.skiplimit == 3)
                                nextImage.setEnabled(false);
                            else
                                nextImage.setEnabled(true);
                        } else {
                            nextImage.setEnabled(false);
                        }
                    }
                }

                songListImage.setEnabled(true);
                songListImage.setEnabled(false);
            }
        } else if (source.equals("STATION-NETWORK") || source.equals("SONGLIST-NETWORK")) {
            String trackSource = deviceExt.getDlnaTrackSource();
            if (trackSource == null) return;
            if (trackSource.contains("iHeartRadio")) {

                modeImage.setEnabled(false);
                prevImage.setEnabled(false);
                songListImage.setEnabled(true);
                nextImage.setEnabled(true);
                playImage.setEnabled(true);
                favoriteImage.setEnabled(false);
                songListImage.setEnabled(false);
            }
        } else {
            modeImage.setEnabled(false);
            prevImage.setEnabled(false);
            nextImage.setEnabled(false);
            playImage.setEnabled(false);
            favoriteImage.setEnabled(false);
            songListImage.setEnabled(false);
        }
    }


    /**
     * Maps the station type to a request code, testing the upper-cased type by substring in this
     * order: LIVE to LR, CUSTOM to CR, PODCAST to CT. Any other type sends nothing. The delete
     * callback is created on first use and reused afterwards.
     */
    private void removeFavorite(IHeartRadioAlbumInfo albumInfo) {
        String type = "";
        if (albumInfo.stationType.toUpperCase().contains("LIVE")) {
            type = "LR";
        } else if (albumInfo.stationType.toUpperCase().contains("CUSTOM")) {
            type = "CR";
        } else if (albumInfo.stationType.toUpperCase().contains("PODCAST")) {
            type = "CT";
        }

        if (StringUtils2.isBlank(type)) {
            return;
        }
        if (deleteCallback == null)
            deleteCallback = new DeleteFavoriteCallback();
        IHeartRadioRequestAction.removeStation(type, albumInfo.featuredStationId, deleteCallback);
    }


    /**
     * With no track source and a blank, UNKNOWN or NONE medium, the source, favorite and song list
     * icons are hidden. Otherwise they are shown and the more-operations state is set. The title
     * and artist lines are then filled, with empty text in place of missing values.
     */
    private void updateTrackInfo(DeviceInfoExt deviceExt, String where) {

        if (getActivity() == null) return;
        if (StringUtils2.isBlank(deviceExt.getDlnaTrackSource())
                && (StringUtils2.isBlank(deviceExt.getDlnaPlayMedium())
                || deviceExt.getDlnaPlayMedium().equals("UNKNOWN")
                || deviceExt.getDlnaPlayMedium().equals("NONE"))) {
            sourceImage.setVisibility(View.INVISIBLE);
            favoriteImage.setVisibility(View.INVISIBLE);
            songListImage.setVisibility(View.INVISIBLE);
            if (FeatureFlags.featureFlag176) {
                songListImage.setEnabled(false);
            }
        } else {
            sourceImage.setVisibility(View.VISIBLE);
            favoriteImage.setVisibility(View.VISIBLE);
            songListImage.setVisibility(View.VISIBLE);
            if (operateMoreImage != null) {
                // Disabled only when all of these hold: featureFlag225 is on; no play-more manager
                // exists for this source; featureFlag078 is off, or featureFlag079 is off and the
                // device lacks play-more support; featureFlag011 is on; and featureFlag224 is off.
                // Because && binds tighter than ||, the middle term reads !078 || (!079 &&
                // !supported).
                if (FeatureFlags.featureFlag225
                        && !PlayMoreManagerFactory.forSource(deviceExt.getDlnaTrackSource(), false).hasPlayMore()
                        && (!FeatureFlags.featureFlag078 || !FeatureFlags.featureFlag079 && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.featureFlag011 && !FeatureFlags.featureFlag224) {
                    operateMoreImage.setEnabled(false);
                } else {
                    operateMoreImage.setEnabled(true);
                }
            }
        }
        if (FeatureFlags.featureFlag176) {
            if (songListImage != null) {
                songListImage.setVisibility(View.INVISIBLE);
            }
        }
        if (songNameText != null) {
            String songName = deviceExt.albumInfo.title;
            if (TextUtils.isEmpty(songName)) {
                songName = "";
            }
            songNameText.setText(songName);
        }

        if (singerNameText != null) {
            String trackSource = deviceExt.getDlnaTrackSource();
            String aritst = deviceExt.albumInfo.artist;
            String album = deviceExt.albumInfo.album;
            // The artist line combines album and artist: "artist, album" under featureFlag179,
            // otherwise "album / artist", and either value alone is shown by itself. Example:
            // artist A and album B give "A, B" or "B / A".
            if (!TextUtils.isEmpty(album)) {
                if (!TextUtils.isEmpty(aritst)) {
                    if (FeatureFlags.featureFlag179) {
                        aritst = aritst + ", " + album;
                    } else {
                        aritst = album + " / " + aritst;
                    }
                } else {
                    aritst = album;
                }
            }
            if (TextUtils.isEmpty(aritst)) {
                aritst = "";
            }
            singerNameText.setText(aritst);
        }
        if (FeatureFlags.featureFlag235) {
            updateExtras(deviceExt);
        }
    }

    private void updateExtras(DeviceInfoExt deviceExt) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(final BTDeviceItem btDeviceItem) {
    }

    /**
     * Sets the header title and its layout according to the flags. With featureFlag007 and a menu
     * bar, the title becomes a skin image with no text, both the title and the header wrap their
     * content, and the method ends there.
     */
    private void updateHeader() {
        if (titleText == null) return;
        View headerView = rootView.findViewById(R.id.play_view_header);
        if (FeatureFlags.featureFlag187) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        }
        if (FeatureFlags.featureFlag007) {
            if (hasMenuBarFeatures()) {
                titleText.setText("");
                Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
                if (drawable != null) {
                    titleText.setBackground(drawable);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleText.setLayoutParams(lp);
                LinearLayout.LayoutParams headerLayout = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                headerLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headerView.setLayoutParams(headerLayout);
                return;
            }
        }
        if (!FeatureFlags.featureFlag179) {
            titleText.setBackground(null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            lp.width = resources.getDimensionPixelSize(R.dimen.width_150);
            titleText.setLayoutParams(lp);
            if (!FeatureFlags.featureFlag179) {
                LinearLayout.LayoutParams headerLayout = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                headerLayout.height = resources.getDimensionPixelSize(R.dimen.width_40);
                headerView.setLayoutParams(headerLayout);
            }
        }
        DeviceItem currentDeviceItem = getCurrentDeviceItem();
        if (currentDeviceItem == null) {
            titleText.setText("");
            return;
        }
        // A blank name falls back to ssidName, and a blank ssidName becomes the empty string. Both
        // fields must be non-null, because trim is called on them.
        String deviceName = currentDeviceItem.Name;
        if (deviceName.trim().length() == 0) {
            deviceName = currentDeviceItem.ssidName;
            if (deviceName.trim().length() == 0) {
                deviceName = "";
            }
        }
        // Under featureFlag179 the title gets a single-device icon, switched to the group icon
        // with a "  +N" suffix when the device has N group members. Example: two members show
        // "Name  +2".
        if (FeatureFlags.featureFlag179) {
            Drawable drawable = SkinUtils.getSkinDrawableByName("icon_plyctrl_device_muzo2_new_single");
            List<DeviceItem> devices = DeviceListManager.getInstance().getGroupMembers(currentDeviceItem.uuid);
            String amount = "";
            if (devices != null && devices.size() > 0) {
                drawable = SkinUtils.getSkinDrawableByName("icon_plyctrl_device_muzo2_new");
                amount = "  +" + devices.size();
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setText(deviceName + amount);
            titleText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            titleText.setText(deviceName);
        }
    }

    /**
     * Clears the back text and uses the skinned back image, tinted with getTintColor and
     * secondaryTextColor when the tint list is available.
     */
    private void updateBackButton() {
        if (backButton == null) return;
        backButton.setText("");
        Drawable d = resources.getDrawable(R.drawable.play_home_back_select);
        d = SkinUtils.applySkinDrawable(d);
        ColorStateList tintList = SkinUtils.getColorStateList(getTintColor(), ThemeColors.secondaryTextColor);
        if (tintList != null) {
            d = SkinUtils.tintDrawable(d, tintList);
        }
        setBackButtonBackground(d);
    }


    private void setBackButtonBackground(Drawable d) {
        if (d == null) return;
        if (backButton == null) return;
        backButton.setBackground(d);
    }

    private void setCollapseBackground(Drawable d) {
        if (d == null) return;
        if (collapseButton == null) return;
        collapseButton.setBackground(d);
    }

    /**
     * Picks the collapse image for the skin under featureFlag176 and applies the same skin and
     * tint steps as the back button.
     */
    private void updateCollapseButton() {
        if (collapseButton == null) return;
        int res = R.drawable.select_playcontroll_view_collapse;
        if (FeatureFlags.featureFlag176) {
            res = R.drawable.select_playcontroll_view_collapse_muzo2;
        }
        Drawable d = resources.getDrawable(res);
        d = SkinUtils.applySkinDrawable(d);
        ColorStateList tintList = SkinUtils.getColorStateList(getTintColor(), ThemeColors.secondaryTextColor);
        if (tintList != null) {
            d = SkinUtils.tintDrawable(d, tintList);
        }
        setCollapseBackground(d);
    }

    /**
     * Under featureFlag176, a device with group members shows the group volume from GroupUtils
     * instead of its own, and a missing device status leaves the bar unchanged. The device
     * argument must be non-null on the other path.
     */
    private void updateVolume(DeviceInfoExt device) {
        if (volumeSeekBar == null) return;

        if (FeatureFlags.featureFlag176) {
            DeviceProperty devStatus = getDevStatus();
            if (devStatus == null) {
                return;
            }
            List<DeviceItem> members = DeviceListManager.getInstance().getGroupMembers(devStatus.uuid);
            if (members != null && members.size() > 0) {
                volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                return;
            }
        }
        volumeSeekBar.setProgress(device.getDlnaCurrentVolume());
    }


    /**
     * refresh true sets the icon at once from the cached list and enables the button. shouldEnable
     * true then fetches up to 999 favorites from offset 0, and on success or failure sets the icon
     * again from getFavoriteStations with the button enabled, so a failed fetch still shows the
     * last cached state.
     */
    private void refreshFavoriteState(boolean refresh, boolean shouldEnable) {
        final DeviceInfoExt deviceExt = getDevInfoExt();
        if (deviceExt == null) return;
        if (!(deviceExt.albumInfo instanceof IHeartRadioAlbumInfo)) return;
        final IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) deviceExt.albumInfo;
        if (refresh) {
            List<FavoriteItem> list = IHeartRadioRequestAction.getFavoriteStations(deviceExt.getDeviceUUID());
            setFavoriteState(containsStation(albumInfo.featuredStationId, list), true);
        }
        if (!shouldEnable) return;
        IHeartRadioRequestAction.fetchFavorites(deviceExt.getDeviceUUID(), 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback<FavoriteItem>() {
            @Override
            public void onSuccess(List<FavoriteItem> list, boolean more) {
                List<FavoriteItem> items = IHeartRadioRequestAction.getFavoriteStations(deviceExt.getDeviceUUID());
                boolean contains = containsStation(albumInfo.featuredStationId, items);
                setFavoriteState(contains, true);
            }

            @Override
            public void onFailure(Throwable t) {
                List<FavoriteItem> items = IHeartRadioRequestAction.getFavoriteStations(deviceExt.getDeviceUUID());
                setFavoriteState(containsStation(albumInfo.featuredStationId, items), true);
            }
        });
    }

    private void setFavoriteIcon(int res, int icon) {
        if (res <= 0) {
            return;
        }
        setFavoriteIconRes(res, icon);
    }

    /**
     * Posted to handler, so network callbacks can call it from any thread. It sets the enabled
     * state and picks the favorite or unfavorite icon.
     */
    final void setFavoriteState(final boolean isFavorite, final boolean isEnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                favoriteImage.setEnabled(isEnable);
                if (!isFavorite) {
                    setFavoriteIcon(R.drawable.select_niheartradio_unfavorite, 0);
                } else {
                    setFavoriteIcon(R.drawable.select_niheartradio_favorite, 1);
                }
            }
        });
    }

    private void setFavoriteIconRes(int res, int which) {
        setIconDrawable(res, favoriteImage);
    }

    /**
     * Shared by every icon setter. Non-positive ids, missing views and null drawables are ignored.
     * Only volumeBarImage is tinted, and the tint reflects the view's enabled state at the moment
     * of the call.
     */
    private void setIconDrawable(int res, ImageView imageView) {
        if (res <= 0) {
            return;
        }

        if (imageView == null) {
            return;
        }
        Drawable drawable = resources.getDrawable(res);
        if (drawable == null) {
            return;
        }
        drawable = SkinUtils.applySkinDrawable(drawable);
        if (drawable == null) {
            return;
        }
        // An enabled volume icon uses searchBarColor normally and tagColor when disabled. A view
        // that is disabled at call time uses volumeTrackColor for both states.
        if (imageView == volumeBarImage) {
            int normalColor = ThemeColors.searchBarColor;
            int disabledColor = ThemeColors.tagColor;
            if (imageView.isEnabled() == false) {
                normalColor = ThemeColors.volumeTrackColor;
                disabledColor = ThemeColors.volumeTrackColor;
            }
            ColorStateList shareIconTint = SkinUtils
                    .getColorStateList(normalColor, disabledColor);
            if (shareIconTint != null) {
                drawable = SkinUtils.tintDrawable(drawable, shareIconTint);
            }
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Favorite actions need the device's iHeartRadio user with both profileId and sessionId. If
     * any of these is missing, the user is fetched first and toggleFavorite is handed to
     * PlayViewUserInfoCallback. true flips the favorite, and false only refreshes the icon.
     */
    final void checkUserInfo(final boolean toggleFavorite) {
        final DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null)
            return;
        DeviceInfoExt deviceExt = deviceItem.devInfoExt;
        if (null == deviceExt)
            return;
        if (!(deviceExt.albumInfo instanceof IHeartRadioAlbumInfo))
            return;
        final NIHeartRadioGetUserInfoItem user = deviceItem.iheartradioUser;

        if (null == user || StringUtils2.isBlank(user.profileId) || StringUtils2.isBlank(user.sessionId)) {
            AppLogger.AppLog.error("MUZO-UI", "IHEART_NEW 1. 没有保存盒子用户信息");
            IHeartRadioApi.getInstance().fetchUserInfo(deviceItem, "iHeartRadio", new PlayViewUserInfoCallback(this, deviceItem, toggleFavorite));
        } else {
            AppLogger.AppLog.error("MUZO-UI", "IHEART_NEW 1. 保存了盒子用户信息");
            if (toggleFavorite)
                toggleFavorite();
            else
                refreshFavoriteState(true, true);
        }
    }

    /**
     * Under featureFlag179 this tints the more-operations image: searchBarColor normally,
     * volumeTrackColor when the view is disabled at call time, and tagColor as the disabled color.
     * It has to run after the enabled state is set.
     */
    private void updateMoreIcon() {
        if (FeatureFlags.featureFlag179) {
            if (operateMoreImage != null) {
                int res = R.drawable.plyctrl_more_btn_muzo2_new;
                Drawable bgDrawable = WAApplication.instance.getResources().getDrawable(res);
                int normalColor = ThemeColors.searchBarColor;
                int disabledColor = ThemeColors.tagColor;
                if (!operateMoreImage.isEnabled()) {
                    normalColor = ThemeColors.volumeTrackColor;
                }
                ColorStateList tintList = SkinUtils.getColorStateList(normalColor, disabledColor);
                if (tintList != null) {
                    bgDrawable = SkinUtils.tintDrawable(bgDrawable, tintList);
                }
                operateMoreImage.setImageDrawable(bgDrawable);
                return;
            }
        }
    }

    private void setNextIcon(int res) {
        setIconDrawable(res, nextImage);
    }

    /**
     * Clears the background first, which removes the transitioning background that
     * updatePlayButton sets.
     */
    private void setPlayIcon(int res) {
        if (playImage != null) {
            playImage.setBackground(null);
        }
        setIconDrawable(res, playImage);
    }

    DeleteFavoriteCallback deleteCallback = null;

    /**
     * Mirrors DeleteFavoriteCallback for additions, with the add messages in the toasts.
     */
    class AddFavoriteCallback extends NoOpCallback {
        @Override
        public void onSuccess7(Object o) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_Station_added_to_your_Favorite_Stations"));
            refreshFavoriteState(false, true);
            WAApplication.instance.sendBroadcast(new Intent("iHeartRadio Favorite changed"));
        }

        @Override
        public void onError2(Exception e) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_Add_fail"));
            refreshFavoriteState(false, true);
        }
    }

    AddFavoriteCallback addFavoriteCallback = null;

    /**
     * LIVE stations use a dedicated add call, while CUSTOM and PODCAST go through addStationByType
     * with CR and CT. Types are matched by substring on the upper-cased station type, and the
     * callback is created once and reused.
     */
    private void loadStationByType(IHeartRadioAlbumInfo albumInfo) {
        if (addFavoriteCallback == null) {
            addFavoriteCallback = new AddFavoriteCallback();
        }
        if (albumInfo.stationType.toUpperCase().contains("LIVE")) {
            IHeartRadioRequestAction.addLiveStation(albumInfo.featuredStationId, addFavoriteCallback);
        } else if (albumInfo.stationType.toUpperCase().contains("CUSTOM")) {
            IHeartRadioRequestAction.addStationByType("CR", albumInfo.featuredStationId, addFavoriteCallback);
        } else if (albumInfo.stationType.toUpperCase().contains("PODCAST")) {
            IHeartRadioRequestAction.addStationByType("CT", albumInfo.featuredStationId, addFavoriteCallback);
        }
    }

    /**
     * Set on the volume box so that no ancestor intercepts touches starting there, for example
     * while the volume bar is dragged. It returns false, so the touched views still handle each
     * event.
     */
    View.OnTouchListener touchListener = (View v, MotionEvent event) -> {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    };

    /**
     * Maps play modes 0, 1 and 2 to their icons. modeImage must exist, or nothing changes.
     */
    private void updateModeIcon(DeviceInfoExt deviceExt) {
        if (modeImage == null)
            return;
        int mode = deviceExt.getDlnaPlayMode();
        switch (mode) {
            case 0:
                if (FeatureFlags.featureFlag176) {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtlooplist_muzo2);
                } else {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtlooplist);
                }

                break;
            case 1:
                if (FeatureFlags.featureFlag176) {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle_muzo2);
                } else {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle);
                }
                break;
            case 2:
                if (FeatureFlags.featureFlag176) {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2);
                } else {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtshuffle);
                }
                break;
            // Mode 3 shares mode 2's icon and is rewritten to 2 in the local state. Any value
            // outside 0 to 3 is rewritten to 0 and shown as mode 0.
            case 3:
                deviceExt.setDlnaPlayModeByLocal(2);
                if (FeatureFlags.featureFlag176) {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2);
                } else {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtshuffle);
                }
                break;
            default:
                deviceExt.setDlnaPlayModeByLocal(0);
                if (FeatureFlags.featureFlag176) {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtlooplist_muzo2);
                } else {
                    setModeIcon(R.drawable.select_icon_playtrl_cvtlooplist);
                }
                break;
        }
    }

    private void setModeIcon(int res) {
        setIconDrawable(res, modeImage);
    }

    private void setPrevIcon(int res) {
        setIconDrawable(res, prevImage);
    }

    /**
     * Shows the total minus the tick behind a minus sign, and 00:00 when the total is zero.
     * Example: total 240 and tick 75 format 165 seconds after the minus sign.
     */
    private void updateRemainingTime(long tick) {
        DeviceInfoExt devext = getDevInfoExt();
        if (devext == null) {
            return;
        }
        long total = getDevInfoExt().getDlnaTotalTime();
        if (remainingTimeText == null) {
            return;
        }
        if (total == 0) {
            remainingTimeText.setText("00:00");
        } else {
            long remainingTime = total - tick;
            remainingTimeText.setText("-" + DlnaPlayerStatus.getTimeTick(remainingTime));
        }
    }

    /**
     * Undoes the EventBus and observer registrations made in onCreate and drops the popup.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);

        outputPopup = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume. The flag prevents unregistering a receiver that is not registered,
        // which the platform rejects with an exception.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only once per resume, so repeated resumes do not add duplicate receivers. Any
        // action missing from this filter never reaches updateReceiver.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("play medium update ");
            filter.addAction("volume update ");
            filter.addAction("album info update ");
            filter.addAction("album cover update ");
            filter.addAction("tracksource update ");
            filter.addAction("total time update ");
            filter.addAction("tick time update ");
            filter.addAction("play status update");
            filter.addAction("play mode update ");
            filter.addAction("alias   update");
            filter.addAction("all status   update");
            filter.addAction("mute update ");
            filter.addAction("play controller volume bar hide");
            filter.addAction("volume button open and update infos");
            getActivity().registerReceiver(updateReceiver, filter);
            receiverRegistered = true;
        }
        // Clears any play-button hold left from before the pause, then redraws everything.
        ignoreTicks = false;
        lastProgressTime = 0;
        updateAll("OnReume");
    }

    /**
     * Becoming visible schedules a full redraw after 200 ms. The volume box is hidden on every
     * call, whether the fragment becomes visible or not.
     */
    @Override
    public void setUserVisibleHint(boolean a_isVisibleToUser) {
        super.setUserVisibleHint(a_isVisibleToUser);
        if (a_isVisibleToUser) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLogger.AppLog.info("MUZO-UI", "IHeartRadioPlayViewFragment setUserVisibleHint updateUIAll");
                    updateAll("setUserVisibleHint");
                }
            }, 200);
        }
        hideVolumeBox();
    }


    /**
     * Applies the theme-dependent icons and labels, and runs last in onCreateView.
     */
    public void initUtils() {
        updateTheme();
    }

    /**
     * Under featureFlag179 the total label is hidden in favor of the remaining-time label, which
     * is itself hidden for live streams. The more button gets its new icon and tint. The back,
     * collapse and mute icons are then refreshed on every theme.
     */
    private void updateTheme() {
        if (FeatureFlags.featureFlag179) {
            setIconDrawable(R.drawable.select_icon_playtrl_cvtlooplist_main, moreImage);
            if (timeTotalText != null) {
                timeTotalText.setVisibility(View.GONE);
            }
            if (remainingTimeText != null) {
                DeviceInfoExt device = getDevInfoExt();
                if (device != null && device.isIHeartRadioLive()) {
                    remainingTimeText.setVisibility(View.GONE);
                } else {
                    remainingTimeText.setVisibility(View.VISIBLE);
                }
            }
            updateMoreIcon();
        }
        updateBackButton();
        updateCollapseButton();
        updateMuteIcon();
        if (backgroundText != null) {
            Drawable background = SkinUtils.getSkinBackground("bg_light_item", ThemeColors.sectionColor);
            backgroundText.setBackground(background);
            backgroundText.setTextColor(Color.BLACK);
        }
    }

    /**
     * Palette generation runs in the background and calls applyPalette with the result once it is
     * ready.
     */
    public void applyBlurPalette(Bitmap bitmap) {
        Palette.from(bitmap)
                .generate(this::applyPalette);
    }

    /**
     * Wires every listener. It runs after initView and uses the core views without null checks, so
     * the layout must contain them; only the more-operations, title, output, stop-audio and
     * sleep-timer views and the volume bar are checked first.
     */
    public void bindSlots() {
        collapseButton.setOnClickListener(clickListener);
        moreImage.setOnClickListener(clickListener);
        nextImage.setOnClickListener(clickListener);
        playImage.setOnClickListener(clickListener);
        prevImage.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        songListImage.setOnClickListener(clickListener);
        favoriteImage.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        volumeBarImage.setOnClickListener(clickListener);
        timeSeekBar.setOnSeekBarChangeListener(seekListener);
        if (operateMoreImage != null) {
            operateMoreImage.setOnClickListener(clickListener);
        }
        if (titleText != null) {
            titleText.setOnClickListener(clickListener);
        }
        if (audioOutputText != null) {
            audioOutputText.setOnClickListener(clickListener);
        }

        if (FeatureFlags.featureFlag176) {
            if (volumeSeekBar != null) {
                DeviceProperty devStatus = getDevStatus();
                if (devStatus != null) {
                    // Under featureFlag176 the controller gets the device uuid when a device
                    // status exists. Otherwise it is built from the listener alone.
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, devStatus.uuid, volumeListener));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
                }
            }
        } else {
            if (volumeSeekBar != null)
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
        }
        setupSwipeGesture();
        // Consumes every touch that reaches the root, so the touch does not pass to views behind
        // the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        volumeBox.setOnTouchListener(touchListener);

        // Runs adjustAlbumLayout at the first layout pass, when the images area has a height, and
        // then removes itself so it runs once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustAlbumLayout();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Under featureFlag179, closing the play-more popup cancels the countdown held by
        // CountdownTimeUtils.
        if (FeatureFlags.featureFlag179) {
            if (outputPopup != null) {
                outputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                    }
                });
            }
        }
        // Opens a sleep timer popup at the bottom center, with duration 0 and the stop-audio
        // label.
        if (stopAudioLayout != null) {
            stopAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SleepTimerPopup popup = new SleepTimerPopup(getActivity(), rootView);
                    popup.setDuration(0);
                    String str = SkinUtils.getString("Light_Stop_audio_in");
                    popup.setLabel(str);
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
        if (sleepTimerImage != null && getActivity() != null) {
            sleepTimerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmRoutineChooseDialog dialog = new AlarmRoutineChooseDialog(getActivity());
                    dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

    }

    /**
     * Finds every view in rootView. The optional ones, such as the back button, fixed-volume text
     * and output label, are checked before use.
     */
    public void initView() {
        collapseButton = rootView.<Button>findViewById(R.id.vcollapse);
        albumImage = rootView.<ImageView>findViewById(R.id.vihr_img);
        sourceImage = rootView.<ImageView>findViewById(R.id.vsource);
        timeBox = rootView.<RelativeLayout>findViewById(R.id.vsong_timebox);
        shadowImage = rootView.<ImageView>findViewById(R.id.vshadow);
        shadowPercentImage = rootView.<ImageView>findViewById(R.id.vshadow_percent);

        backButton = rootView.<Button>findViewById(R.id.vbtn_back);
        titleText = rootView.<TextView>findViewById(R.id.vtitle);
        imagesLayout = rootView.<RelativeLayout>findViewById(R.id.rl_images);

        if (backButton != null) {
            backButton.setText(SkinUtils.getString("app_title"));
            if (FeatureFlags.featureFlag176) {
                backButton.setVisibility(View.GONE);
            }
        }
        timeTickText = rootView.<TextView>findViewById(R.id.vsong_timetick);
        timeTotalText = rootView.<TextView>findViewById(R.id.vsong_timetotal);
        timeSeekBar = rootView.<SeekBar>findViewById(R.id.vseek_time);
        modeImage = rootView.<ImageView>findViewById(R.id.vsong_mode);
        prevImage = rootView.<ImageView>findViewById(R.id.vsong_prev);
        playImage = rootView.<ImageView>findViewById(R.id.vsong_play);
        nextImage = rootView.<ImageView>findViewById(R.id.vsong_next);
        moreImage = rootView.<ImageView>findViewById(R.id.vsong_more);
        contentLayout = rootView.<LinearLayout>findViewById(R.id.vcontent);
        singerNameText = rootView.<TextView>findViewById(R.id.vsinger_name);
        songNameText = rootView.<TextView>findViewById(R.id.vsong_name);

        volumeBox = rootView.findViewById(R.id.vvolbox);
        volumeBarImage = rootView.<ImageView>findViewById(R.id.vvolume_bar);
        volumeSeekBar = rootView.<SeekBar>findViewById(R.id.vseek_vol);
        fixedVolumeLayout = rootView.<RelativeLayout>findViewById(R.id.vfixed_volume);
        fixedVolumeText = rootView.<TextView>findViewById(R.id.tv_fixed);
        if (fixedVolumeText != null) {
            fixedVolumeText.setText(SkinUtils.getString("devicelist_Fixed"));
        }
        favoriteImage = rootView.<ImageView>findViewById(R.id.vfavorite);
        songListImage = rootView.<ImageView>findViewById(R.id.vsong_list);
        operateMoreImage = rootView.<ImageView>findViewById(R.id.vsong_operate_more);
        remainingTimeText = rootView.findViewById(R.id.vsong_remaining_timetotal);
        deviceSelectVolBox = rootView.<RelativeLayout>findViewById(R.id.vdevice_select_volbox);
        qualityText = rootView.<TextView>findViewById(R.id.vquality_new);
        // Under featureFlag176 the song list is hidden and both seek bars get rebuilt drawables.
        // This needs resources, which onCreate has already set.
        if (FeatureFlags.featureFlag176) {
            if (songListImage != null) {
                songListImage.setVisibility(View.INVISIBLE);
            }

            setupTimeSeekBar();
            initProgressBarStyle();
        }
        audioOutputText = (TextView) rootView.findViewById(R.id.vaudio_output);

        if (audioOutputText != null) {
            audioOutputText.setText(SkinUtils.getString("devicelist_Aux_Out"));
        }
        // The output label gets a default text and is then filled asynchronously by
        // fetchOutputMode. After that it is hidden, and the title width is limited instead.
        fetchOutputMode();

        if (audioOutputText != null && getActivity() != null) {
            DeviceProperty devStatus = getDevStatus();
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ViewUtils.getMaxTextWidth(getActivity()));
        }
    }

    /**
     * EventBus already delivers on the main thread. Posting defers the text change to the next
     * handler turn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        handler.post(() -> {
            setAudioOutputText(event);
        });
    }

    /**
     * resources must be set here, before onCreateView, because initView and the icon setters read
     * it. The popup needs the activity, which is available at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        resources = WAApplication.instance.getResources();
        outputPopup = new PlayMoreDialog(getActivity());
        EventBus.getDefault().register(this);
    }

    /**
     * One listener serves every control, and the view is matched by reference. It stops when the
     * fragment has no activity or there is no current device.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null)
                return;
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem == null)
                return;
            if (v == null)
                return;
            final DeviceInfoExt tempExt = deviceItem.devInfoExt;
            // mPreviousDelayedTimer throttles taps: an invalid timer drops the tap, and a valid
            // one is restarted. A track source exactly equal to the radio source name sends no
            // previous command.
            if (v == prevImage) {
                if (!deviceItem.devInfoExt.mPreviousDelayedTimer.isValidate()) {
                    return;
                }
                deviceItem.devInfoExt.mPreviousDelayedTimer.updateStartTime();

                String trackSource = tempExt.getDlnaTrackSource();
                if (trackSource.equals("iHeartRadio")) {
                    return;
                }
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) return;
                provider.makeDlnaPrevious();
            } else if (v == nextImage) {
                // For the new radio source, each station kind takes its own path below and then
                // returns. Every other source sends next directly.
                String trackSource = tempExt.getDlnaTrackSource();
                if (tempExt.isNewIHeartRadio()) {
                    IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) tempExt.albumInfo;
                    boolean isCustom = tempExt.isIHeartRadioCustom();
                    // Custom stations ask the service to skip first. Next is sent only when daily
                    // and hourly skips both remain; otherwise the matching limit message is shown.
                    // A failed skip request still sends next.
                    if (isCustom) {
                        String id = albumInfo.featuredStationId;
                        String preset_code = "182";
                        IHeartRadioRequestAction.skipTrack(id, "" + tempExt.albumInfo.song_id, preset_code, new IHeartRadioRequestAction.IHeartRadioNetResponse() {

                            @Override
                            public void onSuccess(Object babase) {
                                if (babase instanceof NIHeartRadioStreamUrlItem) {
                                    NIHeartRadioStreamUrlItem item = (NIHeartRadioStreamUrlItem) babase;
                                    String msg = "";
                                    if (item.daySkipsRemaining <= 0) {
                                        msg = SkinUtils.getString("iheartradio_Sorry__you_ve_reached_your_daily_skip_limit__Want_to_know_more__Visit_help_iheartradio_com_");
                                        WAApplication.instance.showToastWithDuration(getActivity(), true, msg, Gravity.CENTER);
                                    } else if (item.hourSkipsRemaining <= 0) {
                                        msg = SkinUtils.getString("iheartradio_Sorry__you_ve_reached_your_skip_limit_for_this_station__Want_to_know_more__Visit_help_iheartradio_co");
                                        WAApplication.instance.showToastWithDuration(getActivity(), true, msg, Gravity.CENTER);
                                    } else {
                                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                                        if (provider == null) return;
                                        provider.makeDlnaNext();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                                if (provider == null) return;
                                provider.makeDlnaNext();
                            }
                        });
                    } else if (tempExt.isIHeartRadioLive()) {
                        // Live stations set the queue policy to CurrentQueue, then send next
                        // whether that succeeds or fails. Without a current provider nothing is
                        // sent.
                        final DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                        if (provider != null) {
                            provider.makeDlnaSetQueuePolicy("CurrentQueue", new ServiceMessages.ServiceCallback() {
                                @Override
                                public void onSuccess(Map responseData) {
                                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                                    if (provider == null)
                                        return;
                                    provider.makeDlnaNext();
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                                    if (provider == null) return;
                                    provider.makeDlnaNext();
                                }
                            });
                        }
                    } else {
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) return;
                        provider.makeDlnaNext();
                    }
                    return;
                }
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) return;
                provider.makeDlnaNext();

            } else if (v == moreImage) {
                if (FeatureFlags.featureFlag176) {
                    return;
                } else {
                    toggleVolumeBox();
                }
            } else if (v == volumeBarImage) {

                toggleMute();
            } else if (v == contentLayout) {
                hideVolumeBox();
            } else if (v == playImage) {
                // Pauses when the device is PLAYING and plays otherwise. The pause-play timer is
                // restarted on every tap.
                deviceItem.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                String val = tempExt.getDlnaPlayStatus();
                String tempState = "PLAYING";
                if ("PLAYING".equals(val)) {
                    tempState = "PAUSED_PLAYBACK";

                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) return;

                    provider.makeDlnaPause();
                } else {
                    // Before playing non-live new-radio content, a local explicit setting of "0"
                    // shows the restriction dialog instead of playing.
                    if (tempExt.isNewIHeartRadio()) {
                        if (!tempExt.isIHeartRadioLive()) {
                            String explicitStr = IHeartRadioSettings.getInstance().getLocalExplicit();
                            if ("0".equals(explicitStr)) {
                                String title = SkinUtils.getString("iheartradio_Explicit_Content_Restricted");
                                String msg = SkinUtils.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_");
                                String cancle = SkinUtils.getString("playview_Cancel");
                                String option = SkinUtils.getString("iheartradio_Options");
                                AppLogger.AppLog.error("MUZO-UI", "IHEART_NEW 播放时判断Explicit Content的设置");
                                showExplicitDialog(title, msg, cancle, option);
                                return;
                            }
                        }
                    }


                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) return;

                    provider.makeDlnaPlay();
                }

                // The expected status is written locally and drawn at once. ignoreTicks then holds
                // off status redraws for 2 seconds, as described at updatePlayButton, before one
                // final redraw.
                tempExt.setDlnaPlayStatusByLocal(tempState);
                lastProgressTime = 0;
                ignoreTicks = true;
                updatePlayButton(tempExt);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ignoreTicks = false;
                        updatePlayButton(tempExt);
                    }
                }, 2000);
            } else if (v == backButton) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    activity.refreshMenuTabs(true);
                }
            } else if (v == songListImage) {
                // A 1 second debounce on lastFavoriteClick keeps a double tap from opening the
                // playlist screen twice.
                long thisTime = System.currentTimeMillis();
                if (thisTime - lastFavoriteClick > 1000) {
                    lastFavoriteClick = thisTime;
                } else {
                    return;
                }
                Intent intent = new Intent(getActivity(), CurrPlayListActivity.class);
                startActivity(intent);

            } else if (v == favoriteImage) {
                // Needs a title or a track URI. For sources that the SourceNameChecks test
                // accepts, the button is disabled during the request, and checkUserInfo(true) adds
                // or removes the station.
                String trackURI = tempExt.getDlnaTrackURI();
                if (TextUtils.isEmpty(tempExt.albumInfo.title) && TextUtils.isEmpty(trackURI)) {
                    return;
                }
                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.d(tempExt.getDlnaTrackSource())) {
                    AppLogger.AppLog.error("MUZO-UI", "IHEART_NEW iheartradio收藏....");
                    favoriteImage.setEnabled(false);
                    checkUserInfo(true);
                }
            } else if (v == collapseButton) {
                // featureFlag176 closes the activity, while otherwise only the menu is hidden.
                if (FeatureFlags.featureFlag176) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    FragMenuContentCT.setMenuVisible(getActivity(), false);
                }
            } else if (v == titleText) {
                // Without a loaded track, this opens global page 1 with a slide-in when
                // featureFlag007 is on and there is a menu bar. Otherwise it selects the device
                // tab in MusicContentPagersActivity.
                if (isTrackLoaded()) {
                    ExternalSourceAction.open(IHeartRadioPlayViewFragment.this);
                    return;
                }
                if (FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
                    if (getActivity() == null)
                        return;
                    Intent skipIntent = new Intent(getActivity(), FragGlobalActivity.class);
                    skipIntent.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                    startActivityForResult(skipIntent, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    activity.selectDeviceTab(true);
                }
            } else if (v == operateMoreImage) {
                outputPopup.show(getActivity(), rootView);
            } else if (v == audioOutputText) {
                AudioOutputDialog output = new AudioOutputDialog(getActivity());
                output.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    };

    private boolean isTrackLoaded() {
        return false;
    }

    /**
     * Auto-hide for the volume box. It is scheduled 5 seconds after the box opens or after a drag
     * ends, and cancelled on toggles and when a drag begins.
     */
    Runnable hideVolumeTask = new Runnable() {

        @Override
        public void run() {
            volumeBox.setVisibility(View.GONE);
            setHideVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol);
        }
    };

    long lastFavoriteClick = 0;

    /**
     * Set in onDragPrepare under featureFlag176 when the device has group members. A group dialog
     * then takes over, and this bar's drag events are ignored until the next prepare.
     */
    boolean groupVolumeActive = false;
    DelayedVolumeCallback volumeListener = new DelayedVolumeCallback() {

        // setRefreshTime(true) here and false in onDragEnd bracket the user's change on
        // mVolumeDelayedTimer, and both restart the timer.
        @Override
        public void onDragStart() {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem != null) {
                deviceItem.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                deviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
        }

        // Runs before a drag and decides whether the group dialog replaces this bar. Without
        // featureFlag176 it cancels the auto-hide, so the box stays open while dragging.
        @Override
        public void onDragPrepare() {
            DeviceProperty deviceProperty = getDevStatus();
            if (deviceProperty == null) {
                return;
            }
            if (FeatureFlags.featureFlag176) {
                groupVolumeActive = false;
                List<DeviceItem> members = DeviceListManager.getInstance().getGroupMembers(deviceProperty.uuid);
                if (members != null && members.size() > 0) {
                    groupVolumeActive = true;
                    DlgOperateGroupDevice.GroupTypeHolder holder = new DlgOperateGroupDevice.GroupTypeHolder();
                    holder.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                    GroupUtils.showGroupDialog(getActivity(), WAApplication.instance.currentDevice, holder);
                }
            } else {
                handler.removeCallbacks(hideVolumeTask);
            }
        }

        // Ends the drag bracket, broadcasts a drag-update intent, and without featureFlag176
        // schedules the 5 second auto-hide.
        @Override
        public void onDragEnd() {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem != null) {
                deviceItem.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                deviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
            if (!FeatureFlags.featureFlag176) {
                handler.postDelayed(hideVolumeTask, 5000);
            }
        }

        // Values arrive through VolumeSeekController, which decides when to report them. Each
        // reported value is applied with setVolume.
        @Override
        public void onVolumeChanged(int vol) {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }
            setVolume(vol);
        }
    };

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing at a non-zero maximum skips to the next track instead of seeking. Example:
            // with max 240, a release at 240 sends next and a release at 120 seeks to 120. Any
            // exception from the provider is swallowed, so the finally block always runs.
            long dlnaSeek = (long) timeSeekBar.getProgress();
            AppLogger.AppLog.error("MUZO-UI", "IHeartRadioPlayViewFragment update onStopTrackingTouch: " + dlnaSeek);
            try {
                DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                if (provider != null) {
                    // Both paths raise the provider's refresh counter and mark an update state
                    // after sending the command.
                    if (dlnaSeek == timeSeekBar.getMax() && dlnaSeek != 0) {
                        provider.makeDlnaNext();
                    } else {
                        provider.makeDlnaSeek((int) dlnaSeek);
                    }
                    provider.increaseRefreshCounter();
                    provider.markUpdateState();
                }
            } catch (Exception e) {

            } finally {
                // The label, the local tick and the tracking flag are updated even when no command
                // was sent. The auto timer is restarted, and refresh is turned off on both
                // progress timers, ending the hold set in onStartTrackingTouch.
                timeTickText.setText(DlnaPlayerStatus.getTimeTick(dlnaSeek));
                DeviceInfoExt tempExt = getDevInfoExt();
                setProgressTracking(true);
                if (tempExt != null) {
                    tempExt.setDlnaTickTimeByLocal(dlnaSeek);
                    tempExt.mProgressAutoDelayedTimer.updateStartTime();
                    tempExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                    tempExt.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        // Stops updateTime from moving the bar during the drag. The progress timers are set to
        // refresh, and the provider counters raised, only when a provider exists.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            setProgressTracking(false);
            DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
            if (provider != null) {
                provider.increaseRefreshCounter();
                provider.markUpdateState();
                DeviceInfoExt extInfo = getDevInfoExt();
                if (extInfo != null) {
                    extInfo.mProgressDelayedTimer.setRefreshTime(true);
                    extInfo.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };


    /**
     * Chooses the base layout, the featureFlag176 variant, or with featureFlag179 the newest
     * variant. The root is inflated only once and reused, and initView, bindSlots and initUtils
     * run on every call in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            int layout_id = R.layout.frag_iheartradio_play_view;
            if (FeatureFlags.featureFlag176) {
                layout_id = R.layout.frag_iheartradio_play_view_muzo2;
                if (FeatureFlags.featureFlag179) {
                    layout_id = R.layout.frag_iheartradio_play_view_muzo2_new;
                }
            }
            rootView = inflater.inflate(layout_id, null);
        } else {
            // A reused root is removed from its old parent first, since a view can have only one
            // parent.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * A fixed-volume change refreshes the volume controls under the same conditions that updateAll
     * uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        if (WAApplication.instance.currentDevice != null) {
            if (FeatureFlags.featureFlag227) {
                updateVolumeControls(volumeSeekBar, volumeBarImage);
            }
        }
    }

    /**
     * Observer callback from AlbumInfoManager. The device info is read once, and each handled
     * message type is posted to handler to redraw only its own area. Cover, blur background and
     * sleep-timer messages are ignored here, and unknown types redraw everything.
     */
    @Override
    public void update(Observable onservable, Object event) {
        if (getActivity() == null) return;
        if (handler == null) {
            return;
        }
        final DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            return;
        }
        if (event instanceof AlbumMessage) {
            MessageAlbumType msgType = ((AlbumMessage) event).getMessageType();
            if (msgType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateTrackInfo(devInfo, "from onUpdate");
                    }
                });

            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateTime(devInfo);
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updatePlayButton(devInfo);
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateVolume(devInfo);
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                // An alias change also tells the content header and the bottom bar through
                // broadcasts, sent only while the fragment has an activity.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateHeader();

                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });

            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)) {
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
            } else if (msgType.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
            } else if (msgType.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                // A saved current queue shows the sleep timer image when isDeviceMissing is true
                // and hides it otherwise.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (sleepTimerImage != null) {
                            if (isDeviceMissing()) {
                                sleepTimerImage.setVisibility(View.VISIBLE);
                            } else {
                                sleepTimerImage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        AppLogger.AppLog.error("MUZO-UI", "IHeartRadioPlayViewFragment update updateUIAll");
                        updateAll("update");
                    }
                });

            }
        }
    }
}
