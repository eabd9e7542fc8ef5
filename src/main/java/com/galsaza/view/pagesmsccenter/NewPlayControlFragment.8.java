package com.galsaza.view.pagesmsccenter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.views.view.CircleImageView;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.dlg.SleepTimerPopup;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    DelayedVolumeCallback volumeDelayHelper;
    SeekBar.OnSeekBarChangeListener progressChangeListener;
    View.OnClickListener clickListener;
    View.OnTouchListener gestureListener;

    private SeekBar progressSeekBar;
    private ImageView favoriteMuzoButton;
    private SeekBar volumeSeekBar;
    private TextView elapsedTimeText;
    private TextView totalTimeText;
    private ImageView moreButton;
    private ImageView headerButton;
    private ImageView favoriteButton2;
    private ImageView bottomImage;
    ImageView backButton;
    ImageView infoButton;
    private ImageView auxButton;
    private ImageView previousButton;
    private ImageView favoriteButton;
    private ImageView nextButton;
    private Button backButton2;
    private Button actionButton;
    private LinearLayout contentLayout;
    private ImageView channelVolumeIcon;
    private ImageView thumbView;
    private TextView artistText;
    private TextView songNameText;
    private TextView titleText;
    private TextView codingView;
    private ImageView albumArtView;
    private TextView audioOutputText;
    private ImageView atmosModeImage;
    private TextView castLabel;
    private TextView liveSubLabel;
    private View rootView;
    private View gestureView;
    private RelativeLayout imagesLayout = null;
    private CircleImageView albumCircleView = null;
    private CircleImageView bottomAlbumArt = null;
    public TextView themeLabel;
    PlayMoreDialog loadingDialog;
    public RelativeLayout stopAudioLayout;
    public ImageView queueIndicator;
    Resources resources = null;
    public static boolean active = false;


    /**
     * Both outcomes dismiss the loading view first. On failure the button reverts to not-favourite
     * and a toast is shown.
     */
    private void addToFavorites(long id) {
        VTunerActions.addFavorite(id, false, new VTunerCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                updateFavoriteButton(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_collect_success"));
                updateFavoriteButton(true);
            }
        });
    }

    /**
     * currDeviceInfo and its albumInfo must be non-null. The label appears only when the play
     * medium is "CAST", compared without regard to case. An empty app name leaves the previous
     * label text in place but still shows the label.
     */
    private void updateCastLabel(final DeviceInfoExt currDeviceInfo) {
        if (castLabel == null) {
            return;
        }
        if ("CAST".equalsIgnoreCase(currDeviceInfo.getDlnaPlayMedium())) {
            String appDisplayName = currDeviceInfo.albumInfo.appDisplayName;
            if (!TextUtils.isEmpty(appDisplayName)) {
                String again = SkinUtils.getString("Casting__");
                castLabel.setText(String.format(again, appDisplayName));
            }

            castLabel.setTextColor(ThemeColors.secondaryTextColor);
            castLabel.setVisibility(View.VISIBLE);
        } else {
            castLabel.setVisibility(View.GONE);
        }
    }


    /**
     * No-argument Handler, bound to the looper of the thread that constructs the fragment. It adds
     * nothing to message handling and serves only for post().
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    private void updateNormalTheme() {


        if (songNameText != null) {
            songNameText.setTextColor(getThemeTextColor());

            if (FeatureFlags.altSkin) {
                songNameText.setAlpha(0.8f);
            }
        }
        if (artistText != null) {

            artistText.setTextColor(ThemeColors.secondaryTextColor);

            // On the alternate skin the artist colour set just above is replaced by the theme text
            // colour at 50% opacity.
            if (FeatureFlags.altSkin) {

                if (artistText != null) {
                    artistText.setTextColor(getThemeTextColor());
                }

                artistText.setAlpha(0.5f);
            }

        }

        if (this.codingView != null) {
            this.codingView.setTextColor(getThemeTextColor());
        }

        if (elapsedTimeText != null) {
            elapsedTimeText.setTextColor(getThemeTextColor());
        }

        if (totalTimeText != null) {
            totalTimeText.setTextColor(getThemeTextColor());
        }

        if (liveSubLabel != null) {
            liveSubLabel.setTextColor(getThemeTextColor());
        }

        if (titleText != null) {
            titleText.setTextColor(getThemeTextColor());
        }

        int more_drawableid = FeatureFlags.altSkin ? R.drawable.select_icon_playctrl_songs_more_muzo2 : R.drawable.select_icon_playctrl_songs_more;
        setMoreButtonIcon(more_drawableid);

        updateControlIcons();
        updateSecondaryIcons();
    }

    /**
     * The normal theme is applied first so the alternate-skin and compact-layout changes below
     * override it. On the compact layout the total time is hidden and the live sub-label is shown
     * in its place.
     */
    private void updateTheme() {


        updateNormalTheme();

        if (FeatureFlags.altSkin) {
            setTintedIcon(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2, favoriteMuzoButton);

            if (FeatureFlags.compactLayout) {
                if (totalTimeText != null) {
                    totalTimeText.setVisibility(View.GONE);
                }
                if (liveSubLabel != null) {
                    liveSubLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        updateThemedViews();
        updateCollapseButtonIcon();
        if (themeLabel != null) {
            themeLabel.setBackground(SkinUtils.getTintedDrawable("bg_light_item", ThemeColors.sectionColor));
            themeLabel.setTextColor(Color.BLACK);
        }
    }

    /**
     * On success or failure the button ends in the not-favourite state. Only failure shows a
     * toast.
     */
    private void removeFromFavorites(long id) {
        VTunerActions.removeFavorite(id, false, new VTunerCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                updateFavoriteButton(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));

            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                updateFavoriteButton(false);
            }
        });
    }

    /**
     * Posts to uiHandler, so it may be called from any thread. A null device info leaves the
     * logo's visibility unchanged.
     */
    private void updateDolbyLogo(final DeviceInfoExt vDeviceInfo, final boolean isDolbyOn) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (atmosModeImage != null) {
                    if (vDeviceInfo != null) {
                        atmosModeImage.setImageDrawable(SkinUtils.getTintedDrawable("dolby_logo_player", ThemeColors.sectionColor));
                        if (isDolbyOn) {
                            atmosModeImage.setVisibility(View.VISIBLE);
                        } else {
                            atmosModeImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private boolean pendingFavoriteState;

    private void setPendingFavoriteState(boolean flag) {
        pendingFavoriteState = flag;
    }

    private void setPrimaryButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton2 == null) {
            return;
        }

        backButton2.setBackground(drawable);
    }

    /**
     * Shows the audio output as a localized key of the form "hardware#source". Example: hardware
     * "2" and source "0" give "2#0". Source "1" forces hardware 3, giving "3#1". AirPlay support
     * overrides both and gives "5#<source>".
     */
    private void updateHardwareModeText() {
        DeviceItem currDeviceItem = getCurrentDeviceItem();
        if (currDeviceItem == null) {
            return;
        }

        DeviceSettingAction.getNewAudioOutputHardwareMode(currDeviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);

                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode e:" + error);
            }

            @Override
            public void onSuccess(Object result) {
                // A null result or a missing "source"/"hardware" key ends up in onFailure, which
                // only logs the error. The label keeps its old text.
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String str = ((HttpResult) result).message;
                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode success:" + str);

                try {
                    JSONObject dt = new JSONObject(str);
                    String source = dt.getString("source");
                    String hardware = dt.getString("hardware");

                    String result2 = hardware + "#" + source;
                    result2 = source.equals("1") ? localizeString("3#" + source) : localizeString(result2);
                    if (AirplayRepository.isAirplaySupported(dt)) {
                        result2 = localizeString(String.format("5#%s", source));
                    }
                    final String audioOutputText = result2;
                    // The reply can arrive after the fragment is detached. With no activity there
                    // is no UI thread to post to, so the update is dropped.
                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (NewPlayControlFragment.this.audioOutputText != null) {
                                NewPlayControlFragment.this.audioOutputText.setText(audioOutputText);
                            }
                        }
                    });
                } catch (JSONException e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Array slots map to buttons in this order: 0 favoriteButton2, 1 bottomImage, 2 favoriteButton
     * (and favoriteMuzoButton on the alternate skin), 3 previous, 4 next, 5 aux. Slots past 5 are
     * ignored. A shorter array leaves the later buttons' enabled state as it was. A null or empty
     * array changes nothing, not even visibility.
     */
    private void updateControlVisibility(boolean[] vControl) {
        if (vControl == null || vControl.length == 0) {
            return;
        }

        for (int i = 0, size = vControl.length; i < size; i++) {
            if (i == 0) {
                favoriteButton2.setEnabled(vControl[0]);
            } else if (i == 1) {
                bottomImage.setEnabled(vControl[1]);
            } else if (i == 2) {
                favoriteButton.setEnabled(vControl[2]);

                if (FeatureFlags.altSkin) {
                    favoriteMuzoButton.setEnabled(vControl[2]);
                }
            } else if (i == 3) {
                previousButton.setEnabled(vControl[3]);
            } else if (i == 4) {
                nextButton.setEnabled(vControl[4]);
            } else if (i == 5) {
                auxButton.setEnabled(vControl[5]);
            }
        }

        // Visibility is taken from isEnabled() after the loop, so it must come after the enable
        // pass. On the compact layout favoriteButton2 is always hidden, whatever its slot says.
        if (FeatureFlags.altSkin) {
            favoriteButton2.setVisibility(favoriteButton2.isEnabled() ? View.VISIBLE : View.GONE);
            bottomImage.setVisibility(bottomImage.isEnabled() ? View.VISIBLE : View.INVISIBLE);

            if (FeatureFlags.compactLayout) {
                favoriteButton2.setVisibility(View.GONE);
                favoriteButton.setVisibility(favoriteButton.isEnabled() ? View.VISIBLE : View.GONE);
                favoriteMuzoButton.setVisibility(favoriteMuzoButton.isEnabled() ? View.VISIBLE : View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the hidden controls' space, so the remaining controls
        // do not shift position.
        if (isSourceHidden()) {
            previousButton.setVisibility(View.INVISIBLE);
            auxButton.setVisibility(View.INVISIBLE);
            progressSeekBar.setVisibility(View.INVISIBLE);

            if (elapsedTimeText != null) {
                elapsedTimeText.setVisibility(View.INVISIBLE);
            }

            if (liveSubLabel != null) {
                liveSubLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            previousButton.setVisibility(View.VISIBLE);
            auxButton.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);

            if (elapsedTimeText != null) {
                elapsedTimeText.setVisibility(View.VISIBLE);
            }

            if (liveSubLabel != null) {
                liveSubLabel.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setCollapseButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (actionButton == null) {
            return;
        }

        actionButton.setBackground(drawable);
    }

    /**
     * Needs resources to be set before it runs. If no colour state list can be built, the untinted
     * drawable is used.
     */
    private void updateCollapseButtonIcon() {

        if (actionButton == null) {
            return;
        }
        int drawable_id = FeatureFlags.altSkin ? R.drawable.select_playcontroll_view_collapse_muzo2 : R.drawable.select_playcontroll_view_collapse;

        Drawable drawable = SkinUtils.wrapDrawable(resources.getDrawable(drawable_id));

        int normal = getThemeTextColor();

        int selected = ThemeColors.secondaryTextColor;
        boolean flag = FeatureFlags.darkMode;

        ColorStateList colorList = SkinUtils.createColorStateList(ThemeColors.searchBarColor, ThemeColors.tagColor);

        drawable = colorList != null ? SkinUtils.tintDrawable(drawable, colorList) : drawable;

        setCollapseButtonBackground(drawable);
    }

    /**
     * Defaults to the launch image. If launchImageBackground is on, the skin is not the alternate
     * one and the skin has "global_bg", that resource is used. If the flag is off, the result is
     * always black.
     */
    public int getBackgroundResId() {

        boolean flag = FeatureFlags.launchImageBackground;
        int res_id = R.drawable.launchflow_launchimage_001_an;

        if (flag) {

            if (!FeatureFlags.altSkin) {
                if (SkinUtils.hasResource("global_bg")) {
                    res_id = SkinResources.getDrawableId("global_bg");
                }
            }

        } else {
            boolean darkMode = FeatureFlags.darkMode;
            res_id = R.drawable.black;
        }

        DeviceInfoExt mDeviceInfo = getDevInfoExt();

        if (mDeviceInfo == null) {

        } else {

        }
        return res_id;
    }

    /**
     * -1 means no favourite option, 0 not favourited, 1 favourited. Any other value leaves the
     * icon unchanged.
     */
    public void updateFavoriteIcon(int favorite) {

        int favorite_p = FeatureFlags.altSkin ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
        int favorite_f = FeatureFlags.altSkin ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;

        switch (favorite) {
            case -1:
                showIcon(R.drawable.icon_favorite_none, -1);
                break;
            case 0:
                showIcon(favorite_f, 0);
                break;
            case 1:
                showIcon(favorite_p, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Every view used here without a null check must already be bound, otherwise this throws. That
     * covers the action, favourite, aux, next, previous, back, content, bottom and title views,
     * plus progressSeekBar, rootView and gestureView.
     */
    public void bindSlots() {
        actionButton.setOnClickListener(clickListener);
        favoriteMuzoButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        auxButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        backButton2.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        bottomImage.setOnClickListener(clickListener);
        favoriteButton2.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);

        if (channelVolumeIcon != null) {
            channelVolumeIcon.setOnClickListener(clickListener);
        }
        if (audioOutputText != null) {
            audioOutputText.setOnClickListener(clickListener);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(clickListener);
        }
        if (titleText != null) {
            titleText.setOnClickListener(clickListener);
        }
        if (codingView != null) {
            codingView.setOnClickListener(clickListener);
        }

        // 进度条计时
        startProgressTimer();
        progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);

        // 音量计时

        if (FeatureFlags.altSkin) {

            if (volumeSeekBar != null) {

                DeviceProperty mDeviceProperty = getDevStatus();
                if (mDeviceProperty != null) {
                    // The device uuid is passed to the volume controller only on the alternate
                    // skin, and only when device status is available. Otherwise the plain
                    // controller is used.
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, mDeviceProperty.uuid, volumeDelayHelper));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayHelper));
                }

            }

        } else {

            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayHelper));
            }
        }

        if (headerButton != null) {
            headerButton.setOnClickListener(clickListener);
        }

        // rootView - clickable
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        gestureView.setOnTouchListener(gestureListener);
        // Runs once, after the first layout pass, so the covers are resized with real view sizes.
        // The listener then removes itself so later layouts do not resize again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeCovers();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        if (infoButton != null) {
            infoButton.setOnClickListener(new ThumbsDownClickListener(this));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new ThumbsUpClickListener(this));
        }

        if (FeatureFlags.compactLayout) {
            if (loadingDialog != null) {
                // On the compact layout, closing this dialog also cancels the shared countdown.
                loadingDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (loadingDialog != null) {
                            CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                        }
                    }
                });
            }
        }

        if (stopAudioLayout != null) {
            stopAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SleepTimerPopup popup = new SleepTimerPopup(getActivity(), rootView);
                    popup.setMode(0);
                    popup.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        if (queueIndicator != null) {
            // The queue indicator gets its listener only if an activity exists at bind time.
            // Otherwise it stays without a click handler.
            if (getActivity() != null) {
                queueIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmRoutineChooseDialog dialog = new AlarmRoutineChooseDialog(getActivity());
                        dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Cycles the play mode 0 -> 2 -> 4 -> 1 -> 0 and shows the matching icon. The three mode
     * methods are synchronized on the fragment, so one read-change-send sequence cannot interleave
     * with another.
     */
    synchronized void cyclePlayMode() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        // cycles 0 -> 2 -> 4 -> 1 -> 0, other modes are sent unchanged
        int vppUpdateMode = vDeviceInfo.getDlnaPlayMode();
        switch (vppUpdateMode) {
            case 0: {
                int shuffle_id = FeatureFlags.altSkin ? R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2 : R.drawable.select_icon_playtrl_cvtshuffle_main;
                setRepeatIcon(shuffle_id);
                vppUpdateMode = 2;
            }
            break;
            case 1: {
                vppUpdateMode = 0;
                int repeat_id = FeatureFlags.altSkin ? R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2 : R.drawable.select_icon_playtrl_cvtlooplist_main;
                setRepeatIcon(repeat_id);
            }
            break;
            case 2: {
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtdefault_main);
                vppUpdateMode = 4;
            }
            break;
            case 4: {
                if (FeatureFlags.altSkin) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }

                vppUpdateMode = 1;
            }

            break;

            default:
                break;
        }

        // The device is sent the new mode before the local copy is updated. If there is no
        // provider, the method returns with the icon already changed but the stored mode
        // untouched.
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        if (dlna == null) return;

        dlna.makeDlnaSetQueueLoopMode(vppUpdateMode);

        vDeviceInfo.setDlnaPlayModeByLocal(vppUpdateMode);
    }

    /**
     * Steps to the next mode by swapping fixed pairs. With upnp_version 1005 or higher the pairs
     * are 0<->2, 1<->5 and 3<->4. Below that only 0<->2 and 3<->4 swap, and modes 1 and 5 are sent
     * back unchanged. Calling it twice returns to the starting mode.
     */
    synchronized void switchPlayModeNext() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        int vCurrentMode = vDeviceInfo.getDlnaPlayMode();
        // Example: mode 1 becomes 5 at version 1005 but stays 1 at version 1004.
        if (vDeviceInfo.upnp_version >= 1005) {
            if (vCurrentMode == 0) vCurrentMode = 2;
            else if (vCurrentMode == 1) vCurrentMode = 5;
            else if (vCurrentMode == 2) vCurrentMode = 0;
            else if (vCurrentMode == 3) vCurrentMode = 4;
            else if (vCurrentMode == 4) vCurrentMode = 3;
            else if (vCurrentMode == 5) vCurrentMode = 1;
        } else {
            if (vCurrentMode == 0) vCurrentMode = 2;
            else if (vCurrentMode == 2) vCurrentMode = 0;
            else if (vCurrentMode == 3) vCurrentMode = 4;
            else if (vCurrentMode == 4) vCurrentMode = 3;
        }
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        if (dlna == null) return;
        dlna.makeDlnaSetQueueLoopMode(vCurrentMode);

        vDeviceInfo.setDlnaPlayModeByLocal(vCurrentMode);

        updateSpotifyModeIcons(vDeviceInfo);

    }

    /**
     * Steps to the previous mode. With upnp_version 1005 or higher there are two three-step rings:
     * 0 -> 1 -> 4 -> 0 and 2 -> 5 -> 3 -> 2. Below that it swaps 0<->4 and 2<->3, and leaves 1 and
     * 5 unchanged. Any other value is sent as it is.
     */
    synchronized void switchPlayModePrevious() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        int vCurrentMode = vDeviceInfo.getDlnaPlayMode();
        if (vDeviceInfo.upnp_version >= 1005) {
            if (vCurrentMode == 0) vCurrentMode = 1;
            else if (vCurrentMode == 1) vCurrentMode = 4;
            else if (vCurrentMode == 2) vCurrentMode = 5;
            else if (vCurrentMode == 3) vCurrentMode = 2;
            else if (vCurrentMode == 4) vCurrentMode = 0;
            else if (vCurrentMode == 5) vCurrentMode = 3;
        } else {
            if (vCurrentMode == 0) vCurrentMode = 4;
            else if (vCurrentMode == 2) vCurrentMode = 3;
            else if (vCurrentMode == 3) vCurrentMode = 2;
            else if (vCurrentMode == 4) vCurrentMode = 0;
        }
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        if (dlna == null) return;
        dlna.makeDlnaSetQueueLoopMode(vCurrentMode);

        vDeviceInfo.setDlnaPlayModeByLocal(vCurrentMode);

        updateSpotifyModeIcons(vDeviceInfo);

    }

    /**
     * Needs both circle views to be bound. Sets their smoothing before the theme is applied.
     */
    public void initUtils() {
        albumCircleView.setSmoothness(20);
        bottomAlbumArt.setSmoothness(20);

        updateTheme();

    }
}
