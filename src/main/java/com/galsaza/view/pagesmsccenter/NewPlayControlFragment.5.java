package com.galsaza.view.pagesmsccenter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.views.view.CircleImageView;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.utils.ImageUtils;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.b_2;
import com.skin.SkinUtils;
import com.lib.app.AppContext;
import com.base.media.video.CompletionCounter;
import config.FeatureFlags;

/**
 * 播放控制页
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {
    /**
     * These are the rotation requests for updateRotationState. Values outside 1 to 4 do nothing.
     */
    private static final int ROTATION_NONE = 0;
    private static final int ROTATION_ANIM_START = 1;
    private static final int ROTATION_ANIM_PAUSE = 2;
    private static final int ROTATION_ANIM_CANCEL = 3;
    private static final int ROTATION_FORCE_RESET = 4;
    private RelativeLayout noMediaOverlay;
    private TextView elapsedTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private ImageView favoriteButton;
    private ImageView favoriteMuzoButton;
    private ImageView auxButton;
    private ImageView nextButton; // 播放暂停按钮
    private ImageView favoriteButton2;
    private ImageView bottomImage;
    public static boolean active = false;
    private SeekBar volumeSeekBar;
    private View gestureView;
    private ImageView channelVolumeIcon;
    private LinearLayout contentLayout;
    private TextView codingView;
    private CustomVideoView backgroundVideo;
    private TextView liveSubLabel;
    private ImageView iconImage;
    private ImageView albumArtView;
    private ImageView thumbView;
    private Button actionButton;
    private TextView titleText;
    private CircleImageView albumCircleView = null;
    private CircleImageView bottomAlbumArt = null;
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private long lastUpdateTime;
    private boolean isRefreshPending;

    /**
     * 用于延时隐藏音量面板
     */
    Runnable hideVolumeRunnable;
    /**
     * Any nonzero value makes updateRotationState ignore every request.
     */
    private int coverState;

    /**
     * 更新 No media present 呈现逻辑
     */
    private void updateNoMediaVisibility(DeviceInfoExt dev) {
        if (dev == null) {
            return;
        }
        boolean visibility;
        if (FeatureFlags.muzo2NewStyle) {
            // The overlay is VISIBLE unless the status is exactly "NO_MEDIA_PRESENT", and outside
            // muzo2NewStyle it is always VISIBLE.
            visibility = !dev.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT");
        } else {
            visibility = true;
        }
        if (visibility) {
            noMediaOverlay.setVisibility(View.VISIBLE);
        } else {
            noMediaOverlay.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSwipeToExit() {
        if (!FeatureFlags.muzo2Style) {
            return;
        }
        if (contentLayout == null) {
            return;
        }

        final float[] coordXY = new float[2];

        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x, y;
                // 判断监听到什么操作
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        coordXY[0] = event.getX();
                        coordXY[1] = event.getY();
                        break;
                    // 移动
                    case MotionEvent.ACTION_MOVE:
                        x = event.getX();
                        y = event.getY();
                        float deltaX = Math.abs(x - coordXY[0]);
                        float deltaY = Math.abs(y - coordXY[1]);
                        // A downward drag closes the activity only when it stays within 50 px
                        // sideways and goes more than 80 px down. For example, a DOWN at (100,
                        // 200) then a MOVE to (130, 290) gives deltaX 30 and deltaY 90, so it
                        // finishes; the same drag upward fails the y check below.
                        if (deltaX < 50 && deltaY > 80) {
                            if (y >= coordXY[1]) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        coordXY[0] = -1;
                        coordXY[1] = -1;
                        break;
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what keeps the MOVE and UP events of the
                // gesture coming to this listener, and it also keeps them from reaching other
                // handlers on this layout.
                return true;
            }
        });
    }

    /**
     * 更新TrackDetails
     */
    private void updateTrackDetails(DeviceInfoExt dev) {
        if (!TextUtils.isEmpty(dev.getDlnaTrackSource())) {
            if (dev.getDlnaTrackSource().contains("Tidal")) {
                setStateIndicator(0);
            }
        }
        if (getDevStatus() != null) {
            if (codingView != null) {
                // The label is hidden first and may be shown again by the updates below, which run
                // only when the track has a title. dev must not be null here.
                codingView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(((AlbumInfo) dev.albumInfo).title)) {
                updateQualityLabel(dev);
                updatePrimeQualityBadge(dev);
                updateLosslessIconVisibility(dev);
                if (FeatureFlags.muzo2NewStyle && FeatureFlags.qualityBadge) {
                    updateQualityBadge(dev);
                } else {
                    updateFormatText(dev);
                }
                if (FeatureFlags.notifyDeviceInfoChanged) {
                    onDeviceInfoChanged(dev);
                }
            }
        }
    }

    private void updateCurrentTime(long time) {
        if (isUnsupportedSource()) {
            return;
        }
        if (elapsedTimeText == null) {
            return;
        }

        // 0 is shown as "00:00" instead of being passed to getTimeTick. Unsupported sources keep
        // their current text.
        if (time == 0) {
            elapsedTimeText.setText("00:00");
        } else {
            elapsedTimeText.setText(DlnaPlayerStatus.getTimeTick(time));
        }
        if (FeatureFlags.muzo2NewStyle) {
            updateRemainingTime(time);
        }
    }

    /**
     * 判断：当前音源是否为指定的几种音源之一，** 注意仅用于特定判断！！！
     */
    private boolean isStreamingSource(DeviceInfoExt devExt) {
        if (devExt == null) {
            return false;
        }
        String trackSource = devExt.getDlnaTrackSource();
        if (TextUtils.isEmpty(trackSource)) {
            return false;
        }

        // This is true only in the Muzo project. "UPnPServer" must match exactly, while the other
        // names match as substrings.
        if (isMuzoProject()) {
            return trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.a.b)
                    || trackSource.equals("UPnPServer")
                    || trackSource.contains("vTuner")
                    || trackSource.contains("RadioParadise");
        }
        return false;
    }

    /**
     * 更新专辑封面旋转状态
     */
    private void updateRotationState(int value) {
        // Any coverState other than ROTATION_NONE (0) drops every rotation request, including
        // ROTATION_FORCE_RESET.
        if (coverState != ROTATION_NONE) {
            return;
        }

        if (uiHandler == null) {
            return;
        }

        // The change runs later on the looper the no-argument Handler was bound to, which is the
        // thread that built the fragment, so callers may run on any thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (value) {
                    case ROTATION_ANIM_START:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatateStart();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatateStart();
                        }
                        break;
                    case ROTATION_ANIM_PAUSE:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatatePause();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatatePause();
                        }
                        break;
                    case ROTATION_ANIM_CANCEL:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatateCancel();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatateCancel();
                        }
                        break;
                    case ROTATION_FORCE_RESET:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.resetRoatate();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.resetRoatate();
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }


    private void updateTotalTime(long time) {
        if (totalTimeText == null) {
            return;
        }

        // Unlike the elapsed time, the total is updated for every source.
        if (time == 0) {
            totalTimeText.setText("00:00");
        } else {
            totalTimeText.setText(DlnaPlayerStatus.getTimeTotal(time));
        }
    }

    private void toggleVolumePanel() {
        // A pending hide is cancelled first so that an earlier scheduled hide cannot close a panel
        // that was just reopened. The panel closes by itself after 5000 ms. An INVISIBLE panel is
        // left as it is.
        uiHandler.removeCallbacks(hideVolumeRunnable);
        if (gestureView.getVisibility() == View.VISIBLE) {
            gestureView.setVisibility(View.GONE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        } else if (gestureView.getVisibility() == View.GONE) {
            gestureView.setVisibility(View.VISIBLE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);
            uiHandler.postDelayed(hideVolumeRunnable, 5000);
        }
    }

    private void updateSourceIcon(DeviceInfoExt dev) {
        if (iconImage != null && dev != null) {
            int sourceIcon = getSourceIconRes(dev);
            // Physical inputs hide the icon, but the icon resource is still set, so a later
            // refresh that shows it again has the right image.
            if (isOpticalSource() || isBluetoothSource() || isLineInSource() || isHdmiSource()) {
                iconImage.setVisibility(View.INVISIBLE);
            }
            if (sourceIcon == R.drawable.icon_source_type_dlna) {
                setIconResource(sourceIcon);
                return;
            }
            setIconResource(sourceIcon);
        }
    }

    private void hideVolumePanel() {
        // In muzo2Style the panel is never hidden here, and any pending hide stays scheduled.
        if (FeatureFlags.muzo2Style) {
            return;
        }
        uiHandler.removeCallbacks(hideVolumeRunnable);
        gestureView.setVisibility(View.GONE);
        setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    /**
     * 更新 bottomImage 的显示状态
     */
    private void updateLeftButtonVisibility(int stats) {
        // 1 shows the image, 0 hides it and keeps its space, and -1 removes it (in muzo2Style it
        // only hides it). Any other value leaves it unchanged.
        if (stats == 1) {
            bottomImage.setVisibility(View.VISIBLE);
        } else if (stats == 0) {
            bottomImage.setVisibility(View.INVISIBLE);
        } else if (stats == -1) {
            if (FeatureFlags.muzo2Style) {
                bottomImage.setVisibility(View.INVISIBLE);
            } else {
                bottomImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按顺序部分刷新界面
     */
    private void refreshAllUi() {
        if (getActivity() == null) {
            return;
        }

        DeviceInfoExt deviceInfoExt = getDevInfoExt();

        if (deviceInfoExt == null) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- deviceInfoExt == null");
            return;
        }

        // Each content-page check below returns after showing its page, so only the first match is
        // used and the player controls further down are not refreshed.
        if (deviceInfoExt.isAlexaOrPandora() && FeatureFlags.alexaPandoraContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isAlexaOrPandora");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isZentaliaRadioPlay()) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isZentaliaRadio");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isTuneInPlay() && FeatureFlags.newTuneInContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isnewTunein");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isNewIHeartRadio() && FeatureFlags.newIHeartRadioContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isNewIHeartRadio");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isSpotifyPlay() && FeatureFlags.spotifyContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isSpotifyPlay");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        DeviceProperty devProperty = getDevStatus();
        if (FeatureFlags.duerOsContentPage && devProperty != null && !StringUtils2.isBlank(devProperty.dueros_ver)) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isXiaoDuPlay");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isSleepSound() || deviceInfoExt.isDeviceSound()) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isSleepSound");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        updateDeviceName();
        updateDisplay(deviceInfoExt, "onResume");
        updateProgress(deviceInfoExt);
        updatePlaybackDetails(deviceInfoExt);
        updateControls(deviceInfoExt);
        updateSourceIcon(deviceInfoExt);
        updateLosslessIconVisibility(deviceInfoExt);
        updatePlayPauseState(deviceInfoExt);
        updateControlsVisibility(deviceInfoExt);
        updateSongCover(deviceInfoExt);
        updateBottomControls(deviceInfoExt);
        updateAlbumArtState(deviceInfoExt);

        if (FeatureFlags.primeMusic) {
            refreshPrimeRating(deviceInfoExt);
            // active is static and is shared by every instance. It is rewritten only while
            // FeatureFlags.primeMusic is on.
            active = deviceInfoExt.getDlnaTrackSource().equals("Prime");
        }

        // These disables come after updateProgress and updatePlayPauseState, so they win over any
        // enabling done there.
        if (deviceInfoExt.isAlexaOrPandora()) {
            progressSeekBar.setEnabled(false);
        }

        if (isSkipRestricted(deviceInfoExt)) {
            disablePositionBar();
        }

        if (deviceInfoExt.isAirPlay()) {
            progressSeekBar.setEnabled(false);
            if (!FeatureFlags.muzo2NewStyle) {
                progressSeekBar.setThumb(SkinUtils.getDrawable("devicemanage_devicelist_009_default_an"));
            }
        }

        if (deviceInfoExt.isSoundtrack()) {
            progressSeekBar.setEnabled(false);
        }

        if (getCurrentDeviceItem() != null && FeatureFlags.showVolumeControls) {
            updateVolumeControls(volumeSeekBar, channelVolumeIcon);
        }

        // This block runs after updatePlayPauseState and the other updates above, so for live
        // sources its icons, "Live" label and disabled seek bar override what those calls set.
        if (FeatureFlags.muzo2NewStyle) {
            String source = deviceInfoExt.getDlnaTrackSource();
            if (b_2.p(source)) {
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                setExtraIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                setTintedImage(R.drawable.selector_podcast_right_btn_bg_muzo2_new,
                        auxButton);
                elapsedTimeText.setText("Live");
                totalTimeText.setText("");
                liveSubLabel.setText("");
                progressSeekBar.setThumb(null);
                progressSeekBar.setEnabled(false);

                if (favoriteButton2 != null) {
                    favoriteButton2.setVisibility(View.VISIBLE);
                }
                if (favoriteMuzoButton != null) {
                    favoriteMuzoButton.setVisibility(View.GONE);
                }
            } else if (b_2.a(source)) {
                String videoPath = CompletionCounter.getInstance().getVideoPath();
                // Playback starts only while the video is not yet visible, so repeated refreshes
                // on the same source do not restart it. The prepared listener makes it loop.
                if (backgroundVideo != null && !TextUtils.isEmpty(videoPath) && backgroundVideo.getVisibility() != View.VISIBLE) {
                    backgroundVideo.setVisibility(View.VISIBLE);
                    backgroundVideo.setVideoPath(videoPath);
                    backgroundVideo.setOnPreparedListener(mp -> {
                        mp.start();
                        mp.setLooping(true);
                    });
                    backgroundVideo.start();
                }
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                progressSeekBar.setThumb(null);
                elapsedTimeText.setText("Live");
                progressSeekBar.setEnabled(false);
                totalTimeText.setText("");
                liveSubLabel.setText("");
            } else if (deviceInfoExt.isRadioParadise()) {
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                setExtraIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                setTintedImage(R.drawable.selector_podcast_right_btn_bg_muzo2_new,
                        auxButton);
                elapsedTimeText.setText("Live");
                totalTimeText.setText("");
                liveSubLabel.setText("");
                progressSeekBar.setThumb(null);
                progressSeekBar.setEnabled(false);

                if (favoriteButton2 != null) {
                    favoriteButton2.setVisibility(View.GONE);
                }
                if (favoriteMuzoButton != null) {
                    favoriteMuzoButton.setVisibility(View.GONE);
                }
            }
            // For every source not matched by b_2.a the video view is hidden, so switching away
            // from that source always removes the background video.
            if (!b_2.a(source) && backgroundVideo != null) {
                backgroundVideo.setVisibility(View.GONE);
            }
        }
        updateMoreButtonIcon();
        updateCastLabel(deviceInfoExt);
    }

    final void savePrimeMusicPref(String key, String value) {
        if (getActivity() == null) {
            return;
        }

        // apply() writes in the background. Nothing is stored while the fragment has no activity.
        SharedPreferences sp = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 更新专辑封面
     */
    private void updateAlbumArtState(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        // 更新专辑封面
        updateAlbumArt(deviceInfoExt);

    }


    /**
     * 更新品质标签
     */
    private void updateQualityLabel(DeviceInfoExt deviceInfoExt) {
        String sourceName = deviceInfoExt.getDlnaTrackSource();
        if (TextUtils.equals(sourceName, "Tidal")) {
            String audioQuality = deviceInfoExt.albumInfo.actualQuality;
            // Atmos tracks never show a quality label.
            if (TextUtils.equals(deviceInfoExt.albumInfo.atmos, "1")) {
                if (codingView != null) {
                    codingView.setVisibility(View.GONE);
                }
            } else {
                String quality = "";
                // Only Tidal2 devices get a label. On other devices codingView is left in whatever
                // state it already had.
                if (TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, false)) {
                    String currentSource = audioQuality;
                    if (TidalLoginHelper.isQualitySupported(WAApplication.instance.currentDevice)) {
                        // Unknown quality strings leave quality empty, and the label is then
                        // hidden.
                        switch (currentSource) {
                            case "LOSSLESS":
                                quality = "HIGH";
                                break;
                            case "HI_RES_LOSSLESS":
                                quality = "FLAC";
                                break;
                            case "HI_RES":
                                quality = "MQA";
                                break;
                            default:
                                break;
                        }
                    } else {
                        int qualityValue = ((AlbumInfo) deviceInfoExt.albumInfo).quality;
                        // Only levels 0 to 3 are labelled. Any other value hides the label.
                        switch (qualityValue) {
                            case 0:
                                quality = AppContext.getString(R.string.new_tidal_NORMAL);
                                break;
                            case 1:
                                quality = AppContext.getString(R.string.new_tidal_HIGH);
                                break;
                            case 2:
                                quality = AppContext.getString(R.string.new_tidal_HIFI);
                                break;
                            case 3:
                                quality = AppContext.getString(R.string.new_tidal_MASTER);
                                break;
                            default:
                                quality = "";
                                break;
                        }
                    }
                    if (codingView != null) {
                        if (!TextUtils.isEmpty(quality)) {
                            codingView.setVisibility(View.VISIBLE);
                            codingView.setBackgroundResource(R.drawable.shape_quality_bg);
                            codingView.setTextSize(10);
                            codingView.setTextColor(AppContext.resources.getColor(R.color.white));
                            codingView.getPaint().setFakeBoldText(false);
                            codingView.setText(quality);
                        } else {
                            codingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * 更新播放模式相关图标
     */
    private void updateBottomControls(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }

        // muzo2Style always uses the Spotify mode icons, whatever the source.
        if (FeatureFlags.muzo2Style) {
            updateSpotifyModeIcons(deviceInfoExt);
            return;
        }

        if (isSpotifySource()) {
            updateSpotifyModeIcons(deviceInfoExt);
        } else {
            updatePlayModeIcon(deviceInfoExt);
        }
    }


    private void setRightButtonEnabled(boolean value, DeviceInfoExt mDevice) {
        if (FeatureFlags.muzo2Style) {
            if (mDevice != null && (b_2.p(mDevice.getDlnaTrackSource())
                    || mDevice.isRadioParadise())) {
                // The button is dimmed to 40% alpha when disabled. This applies only in muzo2Style
                // and only for b_2.p sources or Radio Paradise.
                favoriteButton.setAlpha(value ? 1.0f : 0.4f);
                favoriteButton.setEnabled(value);
            }
        }
    }

    /**
     * 更新播放暂停按钮
     */
    private void updatePlayPauseState(DeviceInfoExt deviceInfoExt) {
        // 限流
        if (isRefreshPending) {
            // When isRefreshPending is set, calls within 2000 ms of lastUpdateTime are dropped;
            // the first call after that window stores the new time and goes on. For example, with
            // lastUpdateTime at 10000, a call at 11500 returns early and a call at 12100 proceeds
            // and sets lastUpdateTime to 12100.
            if (System.currentTimeMillis() - lastUpdateTime > 2 * 1000) {
                lastUpdateTime = System.currentTimeMillis();
            } else {
                return;
            }
        }


        if (FeatureFlags.muzo2Style) {
            nextButton.setPadding(0, 0, 0, 0);
        }
        // A missing device or button, or an empty play status just below, falls back to the paused
        // icon.
        if (deviceInfoExt == null || nextButton == null) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }


        String stat = deviceInfoExt.getDlnaPlayStatus();
        if (stat == null || stat.length() <= 0) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        // Padding is cleared again because the TRANSITIONING branch adds 12 dp of padding, and the
        // other states must draw the icon at full size.
        if (FeatureFlags.muzo2Style) {
            nextButton.setPadding(0, 0, 0, 0);
        }
        setRightButtonEnabled(true, deviceInfoExt);

        // Amazon Music keeps the seek bar disabled in every state except PLAYING, which enables it
        // again below.
        if (deviceInfoExt.isAmazonMusic()) {
            progressSeekBar.setEnabled(false);
        }

        if (stat.equals("STOPPED")) {
            if (FeatureFlags.muzo2Style) {
                setRightButtonEnabled(false, deviceInfoExt);
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_CANCEL);
            }
        } else if (stat.equals("PLAYING")) {

            if (deviceInfoExt.isAmazonMusic()) {
                progressSeekBar.setEnabled(true);
            }
            if (isStreamingSource(deviceInfoExt)) {
                titleText.setEnabled(true);
                titleText.setAlpha(1.0f);
                postActivityFocusCheck(titleText);
            }
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtplay_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtplay_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_START);
            }
        } else if (stat.equals("PAUSED_PLAYBACK")) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_PAUSE);
            }
        } else if (stat.equals("TRANSITIONING")) {
            if (FeatureFlags.muzo2Style) {
                int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                nextButton.setPadding(padding, padding, padding, padding);
                ImageUtils.loadImage(R.drawable.play_transitioning_muzo2, nextButton);
                nextButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
            } else {
                ImageUtils.loadImage(R.drawable.play_transitioning, nextButton);
                nextButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
            }
        } else {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_FORCE_RESET);
            }
        }


        // For sources matched by b_2.p and for Radio Paradise, this returns before the prev/next
        // icons are set, so the podcast icons that refreshAllUi sets for those sources are not
        // overwritten.
        if (FeatureFlags.muzo2Style) {
            if (b_2.p(deviceInfoExt.getDlnaTrackSource())
                    || deviceInfoExt.isRadioParadise()) {
                return;
            }
            setExtraIcon(R.drawable.select_icon_playtrl_cvtprev_main_muzo2);
            updateAuxIcon(R.drawable.select_icon_playtrl_cvtnext_main_muzo2);
        } else {
            setExtraIcon(R.drawable.select_icon_playtrl_cvtprev_main);
            updateAuxIcon(R.drawable.select_icon_playtrl_cvtnext_main);
        }
    }

}
