package com.galsaza.view.pagesmsccenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.GuiBehavior;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.pagesmsccontent.cover.CoverLoader;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    public static boolean active;

    private TextView elapsedTimeText;

    private TextView totalTimeText;
    private SeekBar progressSeekBar;

    private ImageView favoriteButton;
    private ImageView favoriteMuzoButton;
    private ImageView auxIconView;
    private TextView remainingTimeText;
    private ImageView albumArtView;

    private ImageView thumbView;
    private TextView audioOutputText;
    private Button actionButton;
    private TextView titleText;

    Resources resources = null;

    /**
     * Bound to the looper of the thread that builds the fragment. Only post and postDelayed are
     * used, so handleMessage adds nothing.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    int viewState;
    private long lastProgressTime;
    private boolean playStateLocked;
    private boolean progressUpdateEnabled;

    private void onPlayButtonClick() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn devInfoExt is null.");
            return;
        }
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn provider is null.");
            return;
        }
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String dlnaPlayStatus = devInfoExt.getDlnaPlayStatus();
        if (dlnaPlayStatus.equals("STOPPED")) {
            provider.play();
            dlnaPlayStatus = "PLAYING";
        } else if (dlnaPlayStatus.equals("PLAYING")) {
            provider.pause();
            dlnaPlayStatus = "PAUSED_PLAYBACK";
        } else if (dlnaPlayStatus.equals("PAUSED_PLAYBACK")) {
            provider.play();
            dlnaPlayStatus = "PLAYING";
        } else if (dlnaPlayStatus.equals("TRANSITIONING")) {
            return;
        }
        devInfoExt.setDlnaPlayStatusByLocal(dlnaPlayStatus);
        lastProgressTime = 0L;
        // While the lock is set, the locally chosen status stands. After 2000 ms the lock is
        // released and the button is redrawn from whatever status the device info then holds.
        playStateLocked = true;
        updatePlayPauseState(devInfoExt);
        // Release the lock and refresh the button once more after a short delay
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewPlayControlFragment.this.playStateLocked = false;
                NewPlayControlFragment.this.updatePlayPauseState(devInfoExt);
            }
        }, 2000L);
    }

    private void applyPalette(c.n.a.b_2 palette) {
        c.n.a.b_2.e_2 vibrantSwatch = palette.k();
        c.n.a.b_2.e_2 dominantSwatch = palette.g();
        c.n.a.b_2.e_2 muted = palette.i();
        c.n.a.b_2.e_2 lightMuted = palette.f();

        // Color of the first swatch that is present
        int color;
        // Swatches are tried in order vibrant, dominant, muted, light muted. -1 marks that none
        // was found.
        if (vibrantSwatch != null) {
            color = vibrantSwatch.e();
        } else if (dominantSwatch != null) {
            color = dominantSwatch.e();
        } else if (muted != null) {
            color = muted.e();
        } else if (lightMuted != null) {
            color = lightMuted.e();
        } else {
            color = -1;
        }

        // With no swatch, the art background falls back to the theme's secondary text colour.
        if (color != -1) {
            if (albumArtView != null) {
                albumArtView.setBackgroundColor(color);
            }
        } else {
            if (albumArtView != null) {
                albumArtView.setBackgroundColor(ThemeColors.secondaryTextColor);
            }
        }

        if (thumbView != null) {
            thumbView.setImageResource(R.drawable.play_vew_shadow_percent);
        }
    }

    private void setRepeatIcon(int res) {
        setTintedImage(res, favoriteButton);
    }

    private void onPrevButtonClick() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn devInfoExt is null.");
            return;
        }
        // Taps are ignored while the timer reports not valid. The start time is reset before the
        // provider lookup, so a tap with no provider still uses up the window.
        if (!devInfoExt.mPreviousDelayedTimer.isValidate()) {
            return;
        }
        devInfoExt.mPreviousDelayedTimer.updateStartTime();
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn provider is null.");
            return;
        }
        provider.previous();
    }

    private void updatePlayModeIcon(DeviceInfoExt devInfoExt) {
        if (favoriteButton == null)
            return;

        // Mode 0 is list loop, 1 single loop and 2 shuffle, matching the icons chosen below.
        int mode = devInfoExt.getDlnaPlayMode();
        switch (mode) {
            case 0:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            case 1:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }
                break;
            case 2:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                break;
            case 3:
                // Mode 3 is rewritten locally to mode 2 and drawn as shuffle. Unknown modes become
                // mode 0 with the list-loop icon.
                devInfoExt.setDlnaPlayModeByLocal(2);
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                break;
            // Mode 4 uses the same icon whether or not the Muzo2 flag is set.
            case 4:
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtdefault_main);
                break;
            default:
                devInfoExt.setDlnaPlayModeByLocal(0);
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main);
                break;
        }
    }

    private void clickModeButton() {
        if (getDevInfoExt() == null) return;

        // On Muzo2 the next mode is chosen the same way for every source. Otherwise Spotify
        // sources use their own switch.
        if (FeatureFlags.isMuzo2) {
            switchPlayModeNext();
        } else {
            if (isSpotifySource()) {
                switchPlayMode();
            } else {
                cyclePlayMode();
            }
        }
    }

    private void updateAudioOutputText(LinkOkDialog.Item item) {
        // Name and value are joined with "#" before formatting for display.
        audioOutputText.setText(formatDisplayText(item.getName() + "#" + item.getValue()));
    }

    private void setRepeatIconDefault(int resId) {
        setTintedImage(resId, favoriteButton);
    }

    private void setPlayModeIcons(
            int favoriteResId, boolean isFavoriteEnabled,
            int repeatResId, boolean isRepeatEnabled
    ) {
        // The slider-colour tint is used only when the mode is on and the button is enabled. Every
        // other case goes through setTintedImage.
        if (isFavoriteEnabled && favoriteButton.isEnabled()) {
            Drawable shuffle = resources.getDrawable(favoriteResId);
            shuffle = SkinUtils.tintDrawable(shuffle, ThemeColors.sliderColor);
            favoriteButton.setImageDrawable(shuffle);
        } else {
            setTintedImage(favoriteResId, favoriteButton);
        }

        if (isRepeatEnabled && favoriteMuzoButton.isEnabled()) {
            Drawable shuffle = resources.getDrawable(repeatResId);
            shuffle = SkinUtils.tintDrawable(shuffle, ThemeColors.sliderColor);
            favoriteMuzoButton.setImageDrawable(shuffle);
        } else {
            setTintedImage(repeatResId, favoriteMuzoButton);
        }
    }

    private void updateShufflePlayModeIcons(DeviceInfoExt devInfoExt) {
        if (favoriteButton == null || favoriteMuzoButton == null) {
            return;
        }
        int shuffleOnRes = R.drawable.icon_playtrl_cvtshuffle_spotify;
        int loopListOnRes = R.drawable.icon_playtrl_cvtlooplist_spotify;
        int loopSingleOnRes = R.drawable.icon_playtrl_cvtloopsingle_spotify;
        int loopListOffRes = R.drawable.icon_playtrl_cvtlooplist;
        int shuffleOffRes = R.drawable.icon_playtrl_cvtshuffle;
        if (FeatureFlags.isMuzo2) {
            shuffleOnRes = R.drawable.icon_playtrl_cvtshuffle_spotify_muzo2;
            loopListOnRes = R.drawable.icon_playtrl_cvtlooplist_spotify_muzo2;
            loopSingleOnRes = R.drawable.icon_playtrl_cvtloopsingle_spotify_muzo2;
            loopListOffRes = R.drawable.icon_playtrl_cvtlooplist_muzo2;
            shuffleOffRes = R.drawable.icon_playtrl_cvtshuffle_muzo2;
        }

        // Shuffle is drawn on for modes 2, 3 and 5, and repeat is drawn off for modes 3 and 4.
        int mode = devInfoExt.getDlnaPlayMode();
        // From UPnP version 1005, modes 1 and 5 gain their own icons. Below that they fall to the
        // default branch and are rewritten locally to mode 0.
        if (devInfoExt.upnp_version >= 1005) {
            switch (mode) {
                case 0:
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
                case 1:
                    setPlayModeIcons(shuffleOffRes, false, loopSingleOnRes, true);
                    break;
                case 2:
                    setPlayModeIcons(shuffleOnRes, true, loopListOnRes, true);
                    break;
                case 3:
                    setPlayModeIcons(shuffleOnRes, true, loopListOffRes, false);
                    break;
                case 4:
                    setPlayModeIcons(shuffleOffRes, false, loopListOffRes, false);
                    break;
                case 5:
                    setPlayModeIcons(shuffleOnRes, true, loopSingleOnRes, true);
                    break;
                default:
                    devInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
            }
        } else {
            switch (mode) {
                case 0:
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
                case 2:
                    setPlayModeIcons(shuffleOnRes, true, loopListOnRes, true);
                    break;
                case 3:
                    setPlayModeIcons(shuffleOnRes, true, loopListOffRes, false);
                    break;
                case 4:
                    setPlayModeIcons(shuffleOffRes, false, loopListOffRes, false);
                    break;
                default:
                    devInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
            }
        }
    }

    private void setAuxIcon(int resId) {
        setTintedImage(resId, auxIconView);
    }

    private void toggleMute() {
        DeviceInfoExt devInfoExt = getDevInfoExt();
        if (devInfoExt == null) {
            return;
        }
        if (!FeatureFlags.muteToggleEnabled) {
            return;
        }
        String dlnaDesireMute = devInfoExt.getDlnaDesireMute();
        // Only "1" counts as muted. Any other value, including null, toggles to muted. The desired
        // state is stored even when no volume provider exists.
        boolean mute = !"1".equals(dlnaDesireMute);
        DlnaServiceProvider provider = WAApplication.instance.getVolumeProvider();
        if (provider != null) {
            provider.setMute(mute);
        }
        devInfoExt.setDlnaDesireMute(mute ? "1" : "0");
    }

    private void updateControlVisibility(DeviceInfoExt devInfoExt) {
        if (devInfoExt == null) {
            return;
        }
        String trackSource = devInfoExt.getDlnaTrackSource();
        if (StringUtils2.isBlank(trackSource)) {
            return;
        }
        // Checks run in order and the first match wins, so an earlier contains() match takes
        // precedence over later ones. RadioNet must match the whole string, ignoring case. A
        // source matching nothing leaves visibility as it was.
        if (trackSource.contains("Douban")) {
            updateControlVisibility(new boolean[] {true, true, false, false, true, true});
        } else if (trackSource.contains("Pandora")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, true});
        } else if (trackSource.contains("TuneIn")) {
            updateControlVisibility(new boolean[] {true, true, false, false, true, false});
        } else if (trackSource.contains("vTuner")) {
            if (FeatureFlags.showRadioExtraControl) {
                updateControlVisibility(new boolean[] {true, false, true, false, true, false});
            } else {
                updateControlVisibility(new boolean[] {true, false, false, false, true, false});
            }
        } else if (devInfoExt.isRadioParadise()) {
            if (FeatureFlags.showRadioExtraControl) {
                updateControlVisibility(new boolean[] {false, false, true, false, true, false});
            } else {
                updateControlVisibility(new boolean[] {false, false, false, false, true, false});
            }
        } else if (trackSource.contains("iHeartRadio")) {
            updateControlVisibility(new boolean[] {false, false, false, false, true, true});
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (b_2.n(trackSource)) {
            updateControlVisibility(new boolean[] {false, true, true, true, true, true});
        } else if (trackSource.contains("Ximalaya")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (trackSource.contains("CustomRadio")) {
            updateControlVisibility(new boolean[] {false, false, false, false, true, false});
        } else if (trackSource.contains("CalmRadio")) {
            // Prev and next start enabled and follow the album's GuiBehavior when present. Both
            // are forced off if the current device lacks the newer stream version.
            boolean prev_enabled = true;
            boolean next_enabled = true;
            AlbumInfo albumInfo = devInfoExt.albumInfo;
            if (albumInfo != null && albumInfo.behavior != null) {
                GuiBehavior behavior = albumInfo.behavior;
                if (behavior.getPrev() != null) {
                    prev_enabled = behavior.getPrev().getEnabled();
                }
                if (behavior.getNext() != null) {
                    next_enabled = behavior.getNext().getEnabled();
                }
            }

            if (!CalmRadioManager.INSTANCE.supportsNewStreamVersion(WAApplication.instance.currentDevice)) {
                prev_enabled = false;
                next_enabled = false;
            }

            updateControlVisibility(new boolean[] {false, false, false, prev_enabled, true, next_enabled});
        }
    }

    private void setArtwork(Bitmap bitmap, ImageView imageView) {
        // onArtworkLoaded runs on the calling thread with the raw bitmap, which may be null. The
        // image itself is set later on the handler's thread.
        if (imageView != null && getActivity() != null) {
            onArtworkLoaded(bitmap);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    int defaultResId = NewPlayControlFragment.this.getDefaultCoverResId();
                    // A null bitmap, including one BitmapFactory could not decode, shows the
                    // default cover.
                    if (bitmap == null) {
                        CoverLoader.showDefault(imageView, NewPlayControlFragment.this.getActivity(), defaultResId);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    private void updateRemainingTime(long tickTime) {
        if (getDevInfoExt() == null) {
            return;
        }
        long dlnaTotalTime = getDevInfoExt().getDlnaTotalTime();
        TextView timeText = this.remainingTimeText;
        if (timeText == null) {
            return;
        }
        // A zero total shows "00:00". Otherwise the remaining time is shown with a leading minus.
        // Example: total 240, tick 90 gives "-" plus the text for 150.
        if (dlnaTotalTime == 0L) {
            timeText.setText("00:00");
        } else {
            timeText.setText("-" + DlnaPlayerStatus.getTimeTick(dlnaTotalTime - tickTime));
        }
    }

    private void setAlbumArt(Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }
        Handler handler = this.uiHandler;
        if (handler != null && albumArtView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int defaultResId = NewPlayControlFragment.this.getAlbumDefaultResId();
                    if (bitmap == null) {
                        CoverLoader.showDefault(NewPlayControlFragment.this.albumArtView,
                                NewPlayControlFragment.this.getActivity(), defaultResId);
                    } else {
                        NewPlayControlFragment.this.albumArtView.setImageBitmap(bitmap);
                    }
                }
            });
            // onAlbumArtLoaded runs right after posting, usually before the image has been set.
            onAlbumArtLoaded(bitmap);
        }
    }

    private void styleProgressBar() {
        if (progressSeekBar == null) {
            return;
        }
        // Layer order and ids must match android.R.id.background, secondaryProgress and progress,
        // or the SeekBar cannot find the layer it scales.
        Drawable backgroundDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable secondaryProgressDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable progressDrawable;
        if (FeatureFlags.whiteProgressBar) {
            // A ScaleDrawable with horizontal scale 1.0 and vertical -1 makes the drawable level
            // control the width only. The fill grows from the left.
            progressDrawable = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0F, -1.0F);
        } else {
            progressDrawable = new ScaleDrawable(new ColorDrawable(getProgressColor()), Gravity.LEFT, 1.0F, -1.0F);
        }

        // Muzo2 overrides the white-bar flag and the gray layers with white on translucent white.
        if (FeatureFlags.isMuzo2) {
            progressDrawable = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0F, -1.0F);
            backgroundDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondaryProgressDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundDrawable;
        layers[1] = secondaryProgressDrawable;
        layers[2] = progressDrawable;
        LayerDrawable progressLayer = new LayerDrawable(layers);
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.secondaryProgress);
        progressLayer.setId(2, android.R.id.progress);

        // The new drawable has no bounds until the next layout, so the old bounds are copied onto
        // it. This keeps the bar drawn right away.
        Rect bounds = progressSeekBar.getProgressDrawable().getBounds();
        progressSeekBar.setProgressDrawable(progressLayer);
        progressSeekBar.getProgressDrawable().setBounds(bounds);

        ViewUtils2.styleSeekBar(progressSeekBar);
        ViewUtils2.styleButton(actionButton);
    }

    private void loadArtwork(String url, ImageView imageView) {
        // Only URLs starting with "http" are fetched. Empty or other URLs, or a missing device,
        // show the default cover, the device case showing nothing at all.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            DeviceItem item = getCurrentDeviceItem();
            if (item == null) {
                return;
            }
            HttpClient.getInstance(item).get(url, new HttpClient.Callback() {
                @Override
                public void onFailure(Exception e) {
                    CoverLoader.showDefault(imageView, NewPlayControlFragment.this.getActivity(),
                            NewPlayControlFragment.this.getDefaultCoverResId());
                }

                @Override
                public void onSuccess(Object result) {
                    // A result that is not an HttpResult, or has no data, is routed to onFailure
                    // so the default cover appears.
                    if (result instanceof HttpResult) {
                        byte[] data = ((HttpResult) result).data;
                        if (data != null) {
                            NewPlayControlFragment.this.setArtwork(BitmapFactory.decodeByteArray(data, 0, data.length), imageView);
                            return;
                        }
                    }
                    onFailure(new Exception("null result"));
                }
            });
            return;
        }
        CoverLoader.showDefault(imageView, getActivity(), getDefaultCoverResId());
    }

    private void updateProgress(DeviceInfoExt devInfoExt) {
        updateSeekBarEnabled(devInfoExt);
        if (devInfoExt != null && totalTimeText != null && elapsedTimeText != null && progressSeekBar != null) {
            long dlnaTickTime = devInfoExt.getDlnaTickTime();
            long dlnaTotalTime = devInfoExt.getDlnaTotalTime();
            String elapsedText = elapsedTimeText.getText().toString();
            String totalText = totalTimeText.getText().toString();
            // When tick equals total, the status may be stale, so the elapsed text on screen is
            // parsed instead. If that value is more than one second short of the total, it is kept
            // and written back to the device info. Otherwise both values collapse to zero.
            // Example: total 240, tick 240, elapsed "01:30" gives 90; 91 < 240, so tick becomes
            // 90.
            if (dlnaTickTime == dlnaTotalTime) {
                if (!elapsedText.trim().equals(totalText.trim())) {
                    dlnaTickTime = DlnaPlayerStatus.fromTimeString(elapsedText);
                    if (1L + dlnaTickTime < dlnaTotalTime) {
                        devInfoExt.setDlnaTickTime(dlnaTickTime);
                    } else {
                        dlnaTickTime = 0L;
                        dlnaTotalTime = 0L;
                    }
                } else {
                    dlnaTickTime = 0L;
                    dlnaTotalTime = 0L;
                }
            }
            // A tick past the total cannot be drawn, so both values reset to zero and the bar
            // shows empty.
            if (dlnaTickTime > dlnaTotalTime) {
                dlnaTickTime = 0L;
                dlnaTotalTime = 0L;
            }
            // With the bar disabled, sources outside the listed kinds show 00:00 for both times
            // and return before setMax. Alexa or Pandora and the listed sources fall through and
            // keep their real times.
            if (!progressSeekBar.isEnabled()) {
                if (devInfoExt.isAlexaOrPandora()) {
                    DlnaPlayerStatus.fromTimeString(elapsedText);
                    DlnaPlayerStatus.fromTimeString(totalText);
                } else if (!isSeekableSource(devInfoExt) && !devInfoExt.isAirPlay() && !devInfoExt.isAmazonMusic()
                        && !devInfoExt.isSoundtrack() && !devInfoExt.isCast() && !devInfoExt.isBluetoothPlay()) {
                    updateElapsedTime(0L);
                    updateTotalTime(0L);
                    return;
                }
            }
            updateTotalTime(dlnaTotalTime);
            // Max and progress are cast to int, so the bar uses the same time units as the device
            // info.
            progressSeekBar.setMax((int) dlnaTotalTime);
            if (progressUpdateEnabled) {
                // Skip small backward differences to avoid jitter
                int diff = (int) (progressSeekBar.getProgress() - dlnaTickTime);
                if (diff <= 0 || diff > 2) {
                    progressSeekBar.setProgress((int) dlnaTickTime);
                    updateElapsedTime(dlnaTickTime);
                }
            }
        }
    }
}
