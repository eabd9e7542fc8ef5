/*
 * Shows and drives the now-playing screen for a Spotify stream on the current networked player:
 * track and artist text, cover art, progress and remaining time, transport buttons, loop-mode or
 * 15-unit skip buttons, volume and mute. Device state reaches the screen three ways: the broadcast
 * receiver registered in onResume, update() called by AlbumInfoManager, and EventBus events, and
 * each routes to the matching update method, with updateUIAll redrawing everything. User actions
 * go out as DlnaServiceProvider commands and are copied at once into DeviceInfoExt through its
 * ByLocal setters, so the screen changes before the device reports back. Shared fields tie these
 * paths together: progressUpdateEnabled pauses progress redraws during a drag, commandPending with
 * lastCommandTime holds the play icon for two seconds after a tap, and defaultImageName with
 * loaded drop repeated cover loads. onCreateView must run initView before bindSlots and initUtils,
 * because both dereference the views it looks up.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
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

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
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
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.spotify.SpotifyAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.AlbumTextUtils;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.skin.SkinResources;
import com.skin.SkinUtils;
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
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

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
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * Implements Observer so that AlbumInfoManager, to which onCreate adds this instance and from
 * which onDestroy removes it, can push album messages into update().
 */
public class SpotifyPlayControlFragment extends BasePlayView implements Observer {

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment; it carries the observer callbacks, the 200 ms visibility refresh,
     * the 2-second play-status release and the 5-second volume-bar hide. handleMessage only
     * delegates to the base class, so only posted Runnables do work.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    PlayMoreDialog outputDialog;
    Resources resources = null;
    private SeekBar progressSeekBar;
    private SeekBar volumeSeekBar;
    private Button collapseButton;
    private Button backButton;
    public TextView themeTextView;
    private TextView audioOutputView;
    private TextView titleView;
    private TextView songNameView;
    private TextView singerNameView;
    private TextView radioNameView;
    private TextView tickTimeView;
    private TextView totalTimeView;
    private TextView qualityView;
    private TextView remainingTimeView;
    private ImageView modeButton;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView moreButton;
    private ImageView optionsButton;
    private ImageView volumeBarButton;
    private ImageView favoriteButton;
    private ImageView sourceButton;
    private ImageView songListButton;
    private ImageView presetButton;
    public ImageView queueButton;
    private ImageView coverImage = null;
    private LinearLayout contentLayout;
    private LinearLayout contentBodyLayout;
    private View volumeBox;
    private TextView fixedVolumeView;
    private RelativeLayout fixedVolumeLayout;
    private RelativeLayout deviceSelectVolBox;
    private RelativeLayout songTimeBox;
    private View seekBarEnableView;

    private View rootView;
    private final int modeNormal = 1;
    private final int modeRepeat = 2;
    /**
     * Re-entry guard for updateProgress: set on entry and cleared before the style calls at its
     * end, so a nested call made while one is in progress returns without touching the bar.
     */
    private boolean updatingTime = false;
    /**
     * Time of the last accepted play-status redraw while a command is pending; the play button
     * click resets it to 0 so the first redraw after the tap is let through.
     */
    private long lastCommandTime = 0;
    /**
     * True for two seconds after a play/pause tap; while set, updatePlayStatus drops device
     * reports that arrive within 2000 ms of lastCommandTime so a stale status cannot undo the icon
     * just shown.
     */
    private boolean commandPending = false;
    public RelativeLayout operateBox;

    /**
     * Refreshes the source and preset buttons, the more button's enabled state, the song title and
     * the artist/album line from the device's album info; updateMoreButton reads the enabled state
     * set here, which is why updateUIAll calls it afterwards.
     */
    private void updateTrackInfo(DeviceInfoExt deviceInfo, String src) {
        // Source and preset are hidden and more is disabled only when the track source is blank
        // and the play medium is blank, UNKNOWN or NONE; a non-blank value in either field takes
        // the else branch.
        if (StringUtils2.isBlank(deviceInfo.getDlnaTrackSource()) && (StringUtils2.isBlank(deviceInfo.getDlnaPlayMedium()) || deviceInfo.getDlnaPlayMedium().equals("UNKNOWN") || deviceInfo.getDlnaPlayMedium().equals("NONE"))) {
            this.sourceButton.setVisibility(View.INVISIBLE);
            this.presetButton.setVisibility(View.INVISIBLE);
            if (moreButton != null) {
                moreButton.setEnabled(false);
            }
        } else {
            this.sourceButton.setVisibility(View.VISIBLE);
            this.presetButton.setVisibility(View.VISIBLE);
            if (moreButton != null) {
                // Because && binds tighter than ||, the third clause reads as "flag078 off, or
                // both flag079 off and the current device lacks play-more support". The button is
                // disabled only when all five clauses hold, for example flag225 on, no play-more
                // for this source, flag078 off, flag011 on and flag224 off; any one failing clause
                // enables it.
                if (FeatureFlags.featureFlag225
                        && !PlayMoreManagerFactory.forSource(deviceInfo.getDlnaTrackSource(), false).hasPlayMore()
                        && (!FeatureFlags.featureFlag078 || !FeatureFlags.featureFlag079 && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.featureFlag011 && !FeatureFlags.featureFlag224) {
                    moreButton.setEnabled(false);
                } else {
                    moreButton.setEnabled(true);
                }
            }
        }

        // Runs after the branch above, so with featureFlag011 on the preset button ends up hidden
        // even when that branch made it visible.
        if (FeatureFlags.featureFlag011) {
            presetButton.setVisibility(View.INVISIBLE);
        }

        if (songNameView != null) {
            String name = deviceInfo.albumInfo.title;
            String showName = "";
            if (!TextUtils.isEmpty(name)) {
                showName = name;
            }

            // The text is only replaced when it differs, so repeated refreshes with the same title
            // do not reset the view; an empty or null title is shown as an empty string.
            String oldName = songNameView.getText().toString();
            if (oldName == null || !oldName.equals(showName)) {
                this.songNameView.setText(showName);
            }
        }

        if (singerNameView != null) {
            String playMedium = deviceInfo.getDlnaTrackSource();
            String singerName = (deviceInfo.albumInfo).artist;

            // When SourceNameChecks.l accepts the track source and the phone language is Chinese, the artist
            // line is replaced by the skin string.
            if (SourceNameChecks.l(playMedium)) {
                if (UserPhoneInfo.isLanguageZH()) {
                    singerName = SkinUtils.getString("playview_tunein");
                }
            }

            // Album text is merged into the artist line. With artist "A" and album "B" the result
            // is "A, B" under featureFlag179 and "B / A" otherwise; with no artist it is just "B";
            // with no album the artist is shown alone, and if both are empty the line is cleared.
            final String albumName = AlbumTextUtils.getAlbumText(deviceInfo);
            if (!TextUtils.isEmpty(albumName)) {
                if (!TextUtils.isEmpty(singerName)) {
                    if (FeatureFlags.featureFlag179) {
                        singerName = singerName + ", " + albumName;
                    } else {
                        singerName = albumName + " / " + singerName;
                    }
                } else {
                    singerName = albumName;
                }
            }

            if (!TextUtils.isEmpty(singerName)) {
                this.singerNameView.setText(singerName);
            } else {
                this.singerNameView.setText("");
            }
        }

        // Called last with the same DeviceInfoExt, after all text views have been updated.
        onTrackInfoUpdated(deviceInfo);
    }

    private void onTrackInfoUpdated(DeviceInfoExt deviceInfo) {
    }

    /**
     * Builds the header: under featureFlag007 with menu-bar features the title becomes an
     * icon-only, wrap-content button and the method returns before any device name is set;
     * otherwise the name comes from the current device, falling back from Name to ssidName when
     * Name is blank after trimming.
     */
    private void updateDeviceTitle() {
        if (titleView == null) {
            return;
        }

        View playViewHeaderLayout = rootView.findViewById(R.id.play_view_header);
        // The top margin is written into the existing LayoutParams object; it takes effect on the
        // next layout pass of the header.
        if (FeatureFlags.featureFlag187) {
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) playViewHeaderLayout.getLayoutParams();
            titleLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        }

        LinearLayout.LayoutParams playViewHeaderLinearLayoutParams;
        if (FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
            titleView.setText("");
            Drawable bg = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (bg != null) {
                titleView.setBackground(bg);
            }
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(titleParams);
            playViewHeaderLinearLayoutParams = (LinearLayout.LayoutParams) playViewHeaderLayout.getLayoutParams();
            playViewHeaderLinearLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            playViewHeaderLayout.setLayoutParams(playViewHeaderLinearLayoutParams);
            return;
        }

        // Without featureFlag179 the title gets no background, a width of the width_150 dimension,
        // and the header a height of the width_40 dimension, undoing the wrap-content settings of
        // the icon-only branch.
        if (!FeatureFlags.featureFlag179) {
            titleView.setBackground(null);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = resources.getDimensionPixelSize(R.dimen.width_150);
            titleView.setLayoutParams(titleParams);
            playViewHeaderLinearLayoutParams = (LinearLayout.LayoutParams) playViewHeaderLayout.getLayoutParams();
            playViewHeaderLinearLayoutParams.height = resources.getDimensionPixelSize(R.dimen.width_40);
            playViewHeaderLayout.setLayoutParams(playViewHeaderLinearLayoutParams);
        }

        DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null) {
            titleView.setText("");
            return;
        }

        String showName = deviceItem.Name;
        if (showName.trim().length() == 0) {
            showName = deviceItem.ssidName;
            if (showName.trim().length() == 0) {
                showName = "";
            }
        }

        // A grouped device gets the group icon and a count suffix: with two group members a device
        // named "Room" is shown as "Room  +2" (two spaces before the plus sign); with none it
        // keeps the single-device icon and no suffix.
        if (FeatureFlags.featureFlag179) {
            Drawable top = SkinUtils.getDrawableByName("icon_plyctrl_device_muzo2_new_single");
            String groupDeviceNameSuffix = "";
            List<DeviceItem> groupDeviceItems = DeviceListManager.getInstance().getGroupDevices(deviceItem.uuid);
            if (groupDeviceItems != null && groupDeviceItems.size() > 0) {
                top = SkinUtils.getDrawableByName("icon_plyctrl_device_muzo2_new");
                groupDeviceNameSuffix = "  +" + groupDeviceItems.size();
            }
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // to its minimum size first; without this the icon would have empty bounds.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            titleView.setText(showName + groupDeviceNameSuffix);
            titleView.setCompoundDrawablesRelative(top, null, null, null);
        } else {
            titleView.setText(showName);
        }

    }

    /**
     * Clears the back button's label and gives it a tinted arrow built from a default and a
     * highlight colour; featureFlag166 swaps both colours. If SkinUtils returns no colour list the
     * wrapped drawable is used untinted.
     */
    private void updateBackButton() {
        if (backButton != null) {

            backButton.setText("");
            Drawable drawable = resources.getDrawable(R.drawable.play_home_back_select);
            Drawable tintDrawable = SkinUtils.wrapDrawable(drawable);

            int defaultColor = ThemeColors.sectionColor;
            int highLightColor = ThemeColors.secondaryTextColor;
            if (FeatureFlags.featureFlag166) {
                defaultColor = ThemeColors.searchBarColor;
                highLightColor = ThemeColors.tagColor;
            }

            ColorStateList colorStateList = SkinUtils.createColorStateList(defaultColor, highLightColor);
            if (colorStateList != null) {
                tintDrawable = SkinUtils.tintDrawable(tintDrawable, colorStateList);
            }
            setBackButtonBackground(tintDrawable);
        }
    }

    /**
     * Shared setter that ignores a null drawable or a back button absent from the layout.
     */
    private void setBackButtonBackground(Drawable drawable) {
        if (drawable == null)
            return;
        if (this.backButton == null)
            return;
        backButton.setBackground(drawable);
    }

    private void setCollapseBackground(Drawable drawable) {
        if (drawable == null)
            return;
        if (this.collapseButton == null)
            return;
        collapseButton.setBackground(drawable);
    }

    /**
     * Same tinting scheme as updateBackButton, applied to the collapse button; featureFlag176
     * selects a different source drawable before tinting.
     */
    private void updateCollapseButton() {
        if (collapseButton != null) {
            int resourceID = R.drawable.select_playcontroll_view_collapse;
            if (FeatureFlags.featureFlag176) {
                resourceID = R.drawable.select_playcontroll_view_collapse_muzo2;
            }
            Drawable drawable = resources.getDrawable(resourceID);
            Drawable tintDrawable = SkinUtils.wrapDrawable(drawable);
            int defaultColor = ThemeColors.sectionColor;
            int highLightColor = ThemeColors.secondaryTextColor;
            if (FeatureFlags.featureFlag166) {
                defaultColor = ThemeColors.searchBarColor;
                highLightColor = ThemeColors.tagColor;
            }
            ColorStateList colorStateList = SkinUtils.createColorStateList(defaultColor, highLightColor);
            if (colorStateList != null) {
                tintDrawable = SkinUtils.tintDrawable(tintDrawable, colorStateList);
            }
            setCollapseBackground(tintDrawable);
        }
    }

    /**
     * Under featureFlag176 a device with group members shows the group volume from GroupUtils
     * instead of its own; if the device property is missing the bar is left unchanged. Otherwise,
     * or without the flag, the device's current volume is shown.
     */
    private void updateVolumeBar(DeviceInfoExt deviceInfo) {
        if (volumeSeekBar != null) {
            if (FeatureFlags.featureFlag176) {
                DeviceProperty deviceProperty = getDevStatus();
                if (deviceProperty == null) {
                    return;
                }
                List<DeviceItem> groupDevice = DeviceListManager.getInstance().getGroupDevices(deviceProperty.uuid);
                if (groupDevice != null && groupDevice.size() > 0) {
                    volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                    return;
                }
            }
            volumeSeekBar.setProgress(deviceInfo.getDlnaCurrentVolume());
        }
    }

    /**
     * Loads the drawable, wraps it for tinting and, under featureFlag176, colours three buttons by
     * their current enabled state: options uses searchBarColor when enabled and volumeTrackColor
     * when disabled, mode is tinted only when disabled, and the volume button switches both
     * colours to volumeTrackColor when disabled. Any other view gets the wrapped drawable without
     * a tint, so callers must set enabled state before calling.
     */
    private void setTintedIcon(int resourceId, ImageView imageView) {
        if (resourceId <= 0)
            return;
        if (imageView == null)
            return;

        Drawable drawable = resources.getDrawable(resourceId);
        if (drawable == null)
            return;

        Drawable tintDrawable = SkinUtils.wrapDrawable(drawable);
        if (tintDrawable == null)
            return;

        if (FeatureFlags.featureFlag176) {
            if (imageView == optionsButton) {
                int resultColor = imageView.isEnabled() ? ThemeColors.searchBarColor : ThemeColors.volumeTrackColor;
                int resultRightColor = ThemeColors.tagColor;
                ColorStateList colorStateList = SkinUtils.createColorStateList(resultColor, resultRightColor);
                if (colorStateList != null) {
                    tintDrawable = SkinUtils.tintDrawable(tintDrawable, colorStateList);
                }
            } else if (imageView == modeButton) {
                if (!imageView.isEnabled()) {
                    int resultColor = ThemeColors.volumeTrackColor;
                    int resultRightColor = ThemeColors.volumeTrackColor;
                    ColorStateList colorStateList = SkinUtils.createColorStateList(resultColor, resultRightColor);
                    if (colorStateList != null) {
                        tintDrawable = SkinUtils.tintDrawable(tintDrawable, colorStateList);
                    }
                }
            } else if (imageView == volumeBarButton) {
                int resultColor = ThemeColors.searchBarColor;
                int resultRightColor = ThemeColors.tagColor;
                if (!imageView.isEnabled()) {
                    resultColor = ThemeColors.volumeTrackColor;
                    resultRightColor = resultColor;
                }
                ColorStateList colorStateList = SkinUtils.createColorStateList(resultColor, resultRightColor);
                if (colorStateList != null) {
                    tintDrawable = SkinUtils.tintDrawable(tintDrawable, colorStateList);
                }
            }
        }
        if (tintDrawable != null) {
            imageView.setImageDrawable(tintDrawable);
        }
    }

    /**
     * 根据功能键是否可用来设置颜色
     */
    private void updateMoreButton() {
        if (FeatureFlags.featureFlag179) {
            if (moreButton == null) {
                return;
            }
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
            // 更新颜色主题
            int defaultColor = ThemeColors.searchBarColor;
            int highLightColor = ThemeColors.tagColor;
            // The disabled look comes from volumeTrackColor, read from the button's enabled state
            // at this moment, so updateTrackInfo must have set that state first.
            int resultColor = moreButton.isEnabled() ? defaultColor : ThemeColors.volumeTrackColor;
            ColorStateList colorStateList = SkinUtils.createColorStateList(resultColor, highLightColor);
            if (colorStateList != null) {
                drawable = SkinUtils.tintDrawable(drawable, colorStateList);
            }
            // 改变按钮的 drawable 的颜色
            moreButton.setImageDrawable(drawable);
        }
    }

    private void setNextIcon(int resourceId) {
        setTintedIcon(resourceId, nextButton);
    }

    private void setPlayIcon(int resourceId) {
        // The TRANSITIONING state sets a background resource and animation on this button, so the
        // background is cleared here before any static icon is applied.
        if (playButton != null)
            playButton.setBackground(null);
        setTintedIcon(resourceId, playButton);
    }

    /**
     * An enabled icon is drawn at full colour, tinted under featureFlag176 with a fixed colour
     * literal; a disabled icon goes through setTintedIcon, which applies the theme's disabled
     * colours. The mode and options buttons are handled independently.
     */
    private void setModeIcons(int modeResourceId, boolean modeEnabled, int optsResourceId, boolean optsEnabled) {
        if (modeEnabled) {
            if (FeatureFlags.featureFlag176) {
                Drawable drawable = resources.getDrawable(modeResourceId);
                drawable = SkinUtils.tintDrawableWithColor(drawable, Color.parseColor("#1ED75F"));
                modeButton.setImageDrawable(drawable);
            } else {
                modeButton.setImageDrawable(resources.getDrawable(modeResourceId));
            }
        } else {
            setTintedIcon(modeResourceId, modeButton);
        }

        if (optsEnabled) {
            if (FeatureFlags.featureFlag176) {
                Drawable drawable = resources.getDrawable(optsResourceId);
                drawable = SkinUtils.tintDrawableWithColor(drawable, Color.parseColor("#1ED75F"));
                optionsButton.setImageDrawable(drawable);
            } else {
                optionsButton.setImageDrawable(resources.getDrawable(optsResourceId));
            }
        } else {
            setTintedIcon(optsResourceId, optionsButton);
        }
    }

    /**
     * 随机、循环模式按钮设置
     */
    private void updateModeIcons(DeviceInfoExt deviceInfo) {
        if (modeButton == null || optionsButton == null) {
            return;
        }

        // The "tinted" drawables are the active-state versions and the "normal" ones the inactive
        // versions; featureFlag176 swaps in an alternate set with the same roles.
        int tintedShape = R.drawable.icon_playtrl_cvtshuffle_spotify;
        int tintedRepeatAll = R.drawable.icon_playtrl_cvtlooplist_spotify;
        int tintedRepeatSingle = R.drawable.icon_playtrl_cvtloopsingle_spotify;
        int normalRepeatAll = R.drawable.icon_playtrl_cvtlooplist;
        int normalShape = R.drawable.icon_playtrl_cvtshuffle;
        if (FeatureFlags.featureFlag176) {
            tintedShape = R.drawable.icon_playtrl_cvtshuffle_spotify_muzo2;
            tintedRepeatAll = R.drawable.icon_playtrl_cvtlooplist_spotify_muzo2;
            tintedRepeatSingle = R.drawable.icon_playtrl_cvtloopsingle_spotify_muzo2;
            normalRepeatAll = R.drawable.icon_playtrl_cvtlooplist_muzo2;
            normalShape = R.drawable.icon_playtrl_cvtshuffle_muzo2;
        }

        int mode = deviceInfo.getDlnaPlayMode();

        // Firmware at upnp_version 1005 or higher has six loop modes: 0 shows normalShape with
        // tintedRepeatAll, 1 normalShape with tintedRepeatSingle, 2 tintedShape with
        // tintedRepeatAll, 3 tintedShape with normalRepeatAll, 4 both normal, and 5 tintedShape
        // with tintedRepeatSingle. Older firmware handles only 0, 2, 3 and 4 the same way.
        if (deviceInfo.upnp_version >= 1005) {
            switch (mode) {
                case 0:
                    setModeIcons(normalShape, false, tintedRepeatAll, true);
                    break;
                case 1:
                    setModeIcons(normalShape, false, tintedRepeatSingle, true);
                    break;
                case 2:
                    setModeIcons(tintedShape, true, tintedRepeatAll, true);
                    break;
                case 3:
                    setModeIcons(tintedShape, true, normalRepeatAll, false);
                    break;
                case 4:
                    setModeIcons(normalShape, false, normalRepeatAll, false);
                    break;
                case 5:
                    setModeIcons(tintedShape, true, tintedRepeatSingle, true);
                    break;
                default:
                    // An unrecognised mode is rewritten locally to 0 so the next cycle starts from
                    // a known value. For example, a device at version 1004 reporting mode 5 falls
                    // here, is stored as 0, and shows normalShape with tintedRepeatAll.
                    deviceInfo.setDlnaPlayModeByLocal(0);
                    setModeIcons(normalShape, false, tintedRepeatAll, true);
                    break;
            }
        } else {
            switch (mode) {
                case 0:
                    setModeIcons(normalShape, false, tintedRepeatAll, true);
                    break;
                case 2:
                    setModeIcons(tintedShape, true, tintedRepeatAll, true);
                    break;
                case 3:
                    setModeIcons(tintedShape, true, normalRepeatAll, false);
                    break;
                case 4:
                    setModeIcons(normalShape, false, normalRepeatAll, false);
                    break;
                default:
                    deviceInfo.setDlnaPlayModeByLocal(0);
                    setModeIcons(normalShape, false, tintedRepeatAll, true);
                    break;
            }
        }
    }

    private void setPrevIcon(int resourceId) {
        setTintedIcon(resourceId, prevButton);
    }


    /**
     * Shows the time left as "-" plus the tick text of total minus current; with a total of 200
     * and a current of 50 it shows "-" followed by the tick text for 150. A total of 0 shows
     * "00:00" instead.
     */
    private void updateRemainingTime(long currentTime) {

        if (getDevInfoExt() == null) {
            return;
        }

        long totalTime = getDevInfoExt().getDlnaTotalTime();
        if (remainingTimeView == null) {
            return;
        }

        if (totalTime == 0) {
            remainingTimeView.setText("00:00");
        } else {
            long remainingTime = totalTime - currentTime;

            remainingTimeView.setText("-" + DlnaPlayerStatus.getTimeTick(remainingTime));
        }
    }

    // 进度更新时
    private void updateProgress(DeviceInfoExt deviceInfoExt) {
    	// Any missing view or device info skips the update entirely.
    	if (deviceInfoExt == null || this.totalTimeView == null || this.tickTimeView == null || this.progressSeekBar == null) {
            return;
        }

        if (updatingTime) return;
        updatingTime = true;
        
        long currentTime = deviceInfoExt.getDlnaTickTime();
        long totalTime = deviceInfoExt.getDlnaTotalTime();
        String currentTickTime = tickTimeView.getText().toString();
        String totalTickTime = totalTimeView.getText().toString();
        long shownTotalTime = 0;
        // When the reported tick equals the total, the track may have ended or the device may be
        // repeating the total. If the displayed tick and total texts already match, both are
        // zeroed. Otherwise the displayed tick text is parsed back: if it plus one is below the
        // total it is kept and written to the device info, else both are zeroed. With a total of
        // 180, a parsed 175 is kept, while a parsed 179 zeroes both since 180 is not below 180.
        if (currentTime == totalTime) {
        	if(currentTickTime.trim().equals(totalTickTime.trim())) {
        		currentTime = totalTime = 0;
        	}
            else {
            	currentTime = DlnaPlayerStatus.fromTimeString(currentTickTime);
            	if(currentTime + 1 < totalTime) {
                    deviceInfoExt.setDlnaTickTime(currentTime);
            	}
            	else {
            		currentTime = totalTime = 0;
            	}
            }
        }
        
		// A tick past the total is shown as 0 with a total of 0; only a valid tick makes
		// shownTotalTime the real total, which also sets the bar's maximum.
		if (currentTime > totalTime) {
	    	currentTime = 0;
        }
        else {
        	shownTotalTime = totalTime;
        }

        totalTimeView.setText(DlnaPlayerStatus.getTimeTotal(shownTotalTime));
        progressSeekBar.setMax((int) shownTotalTime);

        // While the user drags the bar progressUpdateEnabled is false, so device ticks do not move
        // the thumb under the finger.
        if (progressUpdateEnabled) {
            // diff is bar position minus device tick. The bar is moved only when it is at or
            // behind the device (diff <= 0) or more than 2 ahead; if locally advanced ticks put it
            // at 101 while the device reports 100 (diff 1), the bar is left alone so it does not
            // jump back.
            int diff = (int) (progressSeekBar.getProgress() - currentTime);

            if (diff <= 0 || diff > 2) {
                progressSeekBar.setProgress((int) currentTime);
                this.tickTimeView.setText(DlnaPlayerStatus.getTimeTick(currentTime));

                if (FeatureFlags.featureFlag179) {
                    updateRemainingTime(currentTime);
                }
            }
        }

        updatingTime = false;

        ViewUtils2.applySeekBarStyle(this.progressSeekBar);
        ViewUtils2.applyButtonStyle(this.collapseButton);
    }

    private void updateCover(DeviceInfoExt deviceInfoExt) {
        AppLogger.log.e("BasePlayView", "updateSongCover");

        // A track with no title, artist and album shows the placeholder and clears the cached
        // cover; any one of the three present triggers a load of albumArtURI, which loadCoverUrl
        // skips if it matches the last requested URL.
        if ((TextUtils.isEmpty(deviceInfoExt.albumInfo.title)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.album))) {
            showDefaultCover();

            cacheAlbumCover(null);

        } else {
            String picUri = deviceInfoExt.albumInfo.albumArtURI;
            loadCoverUrl(picUri);
        }
    }

    /**
     * Position 0 is written as the literal "00:00"; other positions use DlnaPlayerStatus
     * formatting.
     */
    private void updateTickText(long position) {
        if (tickTimeView == null)
            return;

        if (position == 0) {
            tickTimeView.setText("00:00");
        } else {
            tickTimeView.setText(DlnaPlayerStatus.getTimeTick(position));
        }
    }

    /**
     * Full redraw used on resume, on visibility and for broadcasts and album messages without a
     * dedicated handler. It stops early without an activity or device info, and under
     * featureFlag062 hands a non-Spotify stream to FragMenuContentCT to pick another play view.
     */
    private void updateUIAll() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null) {
            AppLogger.log.e("BasePlayView", className + " updateUIAll --- deviceInfoExt == null");
            return;
        }

        if (deviceInfoExt.isSpotifyPlay() == false && FeatureFlags.featureFlag062) {
            AppLogger.log.e("BasePlayView", className + " updateUIAll --- is not SpotifyPlay");
            FragMenuContentCT.switchPlayView(getActivity(), deviceInfoExt);
            return;
        }
    
        // updatePlayControls casts albumInfo to SpotifyAlbumInfo, so any other album info type
        // stops the redraw here.
        if (!(deviceInfoExt.albumInfo instanceof SpotifyAlbumInfo)) {
            AppLogger.log.e("BasePlayView", className + " updateUIAll --- deviceInfoExt.albumInfo is not SpotifyAlbumInfo");
            return;
        }

        if (activity != null) {
            // Tells other screens to refresh their device-name headers, as the alias-update
            // message does in update().
            activity.sendBroadcast(new Intent("ct header alias"));
            activity.sendBroadcast(new Intent("bottom alias"));
        }

        // Order matters: updateTrackInfo sets the more button's enabled state that
        // updateMoreButton reads last, and updatePlayControls sets button visibility before
        // updateControls chooses their icons.
        updateDeviceTitle();
        updateTrackInfo(deviceInfoExt, "onResume");
        updateProgress(deviceInfoExt);
        if (FeatureFlags.featureFlag176) {
            updateVolumeBar(deviceInfoExt);
        }
        updatePlayControls(deviceInfoExt);
        updatePlayStatus(deviceInfoExt);
        updateCover(deviceInfoExt);
        updateControls(deviceInfoExt);
        if (WAApplication.instance.currentDevice != null && FeatureFlags.featureFlag227) {
            updateVolumeControls(volumeSeekBar, volumeBarButton);
        }
        updateMoreButton();
    }

    /**
     * For a Spotify podcast the mode and options buttons become fast-back and fast-forward,
     * matching the click handler's seekBackward and seekForward; for other Spotify content they
     * show the loop-mode icons; for neither their icons are left as they are.
     */
    private void updateControls(DeviceInfoExt deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        if (isSpotifyPodcast()) {
            if (FeatureFlags.featureFlag179) {
                setTintedIcon(R.drawable.select_icon_playtrl_fastback_spotify_muzo2, modeButton);
                setTintedIcon(R.drawable.select_icon_playtrl_fastforward_spotify_muzo2, optionsButton);
            } else {
                setTintedIcon(R.drawable.select_icon_playtrl_fastback, modeButton);
                setTintedIcon(R.drawable.select_icon_playtrl_fastforward, optionsButton);
            }
        } else if (isSpotifySource()) {
            updateModeIcons(deviceInfo);
        }
    }

    private void updatePlayStatus(DeviceInfoExt deviceInfoExt) {
        // Inside the pending window the first call after a tap passes (lastCommandTime was reset
        // to 0, so the gap exceeds 2000) and stamps the time; calls within the next 2000 ms
        // return. A call at least 2000 ms after the stamp passes and stamps again.
        if (commandPending) {
            if (System.currentTimeMillis() - lastCommandTime > 2000) {
                lastCommandTime = System.currentTimeMillis();
            } else {
                return;
            }
        }

        if (FeatureFlags.featureFlag176) {
            playButton.setPadding(0, 0, 0, 0);
        }

        if (deviceInfoExt == null || playButton == null) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
            return;
        }

        // STOPPED, PAUSED_PLAYBACK, an empty status and any unknown status all show the cvtpaused
        // drawable, PLAYING shows the cvtplay drawable, and TRANSITIONING starts the transition
        // animation with its own background and padding.
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if (playStatus == null || playStatus.length() <= 0) {
            if (FeatureFlags.featureFlag176) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }
        } else {
            if (FeatureFlags.featureFlag176) {
                playButton.setPadding(0, 0, 0, 0);
            }

            if (playStatus.equals("STOPPED")) {
                if (FeatureFlags.featureFlag176) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                } else {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                }
            } else if (playStatus.equals("PLAYING")) {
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
                // The padding and background set here are cleared by the padding reset above and
                // by setPlayIcon when the status changes again.
                if (FeatureFlags.featureFlag176) {
                    final int transitionPadding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                    playButton.setPadding(transitionPadding, transitionPadding, transitionPadding, transitionPadding);
                    playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
                    ImageUtils.playAnimation(R.drawable.play_transitioning_muzo2, playButton);
                } else {
                    ImageUtils.playAnimation(R.drawable.play_transitioning, playButton);
                    playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
                }
            } else {
                if (FeatureFlags.featureFlag176) {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                } else {
                    setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
                }
            }

            // The previous and next icons are refreshed only when a non-empty status was reported.
            if (FeatureFlags.featureFlag176) {
                setPrevIcon(R.drawable.select_icon_playtrl_cvtprev_muzo2);
            } else {
                setPrevIcon(R.drawable.select_icon_playtrl_cvtprev);
            }

            if (FeatureFlags.featureFlag176) {
                setNextIcon(R.drawable.select_icon_playtrl_cvtnext_main_muzo2);
            } else {
                setNextIcon(R.drawable.select_icon_playtrl_cvtnext_main);
            }
        }
    }


    /**
     * Starts from a fully enabled, visible state each call and then restricts it, so a track
     * change that removes a restriction is reflected. A non-Spotify medium hides all five
     * transport buttons.
     */
    private void updatePlayControls(DeviceInfoExt deviceInfo) {

        if (deviceInfo == null) {
            return;
        }

        String mediaType = deviceInfo.getDlnaPlayMedium();

        if (FeatureFlags.featureFlag179) {
            setSeekEnabled(true);
        } else {
            progressSeekBar.setEnabled(true);
        }
        // The seek thumb is restored here because the skip-limit branch below replaces it with a
        // transparent drawable.
        if (!FeatureFlags.featureFlag179) {
            progressSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_seekbar_thum));
        } else {
            progressSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_thum_muzo2_new));
        }

        modeButton.setVisibility(View.VISIBLE);
        optionsButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (mediaType.trim().toUpperCase().equals("SPOTIFY")) {
            SpotifyAlbumInfo detailInfo = (SpotifyAlbumInfo) deviceInfo.albumInfo;
            // A non-zero skiplimit on a Spotify track disables seeking, hides the thumb and hides
            // previous and next; mode and options are hidden too unless the track is a podcast,
            // which keeps its fast-back and fast-forward buttons.
            if (detailInfo.skiplimit != 0) {
                if (FeatureFlags.featureFlag179) {
                    setSeekEnabled(false);
                } else {
                    progressSeekBar.setEnabled(false);
                }
                progressSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.transparent));

                if (!isSpotifyPodcast()) {
                    modeButton.setVisibility(View.INVISIBLE);
                    optionsButton.setVisibility(View.INVISIBLE);
                }
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
            }
        } else {
            modeButton.setVisibility(View.INVISIBLE);
            optionsButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Advances the shown position locally once per second after a seek. Each message carries the
     * last tick under "key"; the handler adds one, writes it to the bar, the device info and the
     * tick text, and re-sends itself after 1000 ms until tickCount reaches 5, then re-enables
     * progress updates. If the device is not PLAYING the chain stops without changing
     * progressUpdateEnabled.
     */
    Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle b = (Bundle) msg.obj;
                int tickTime = b.getInt("key", 0);
                AppLogger.log.d("SpotifyPlayControlFragment update local time: " + tickTime);
                tickTime++;

                if (!getDevInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                    return;
                }
                progressSeekBar.setProgress(tickTime);

                getDevInfoExt().setDlnaTickTimeByLocal(tickTime);
                getDevInfoExt().setDlnaTickTimeByAuto(tickTime);
                updateTickText(tickTime);

                // Starting from key 40 the handler shows 41, 42 and onwards each second, and the
                // fifth run re-enables progress updates instead of sending another message.
                if (++tickCount < 5) {
                    Message message = new Message();
                    b.putInt("key", tickTime);
                    message.obj = b;
                    message.what = 1;
                    this.sendMessageDelayed(message, 1000);
                } else {
                    AppLogger.log.e("MUZO-UI", "SpotifyPlayControlFragment update onStopTrackingTouch refresh UI.");
                    setProgressUpdateEnabled(true);
                }
            }
        }
    };

    int tickCount = 0;
    boolean receiverRegistered = false;

    /**
     * Touch routing exists only under featureFlag176 and only when the layout has the content
     * body. Both listeners return true, consuming every event, so the cover's click listener set
     * in bindSlots never fires and handleCoverTouch opens the Spotify app on ACTION_UP instead.
     */
    private void setupTouchListeners() {
        if (FeatureFlags.featureFlag176) {
            if (contentBodyLayout == null) {
                return;
            }
        } else {
            return;
        }

        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleCoverTouch(v, event);
                return true;
            }
        });

        contentBodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleCoverTouch(v, event);
                return true;
            }
        });
    }

    /**
     * Dispatches device broadcasts to the narrowest update. The action strings, including their
     * trailing and doubled spaces, must match the ones registered in onResume exactly. All updates
     * are skipped while FragMenuContentCT.suppressPlayViewUpdates is set.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (FragMenuContentCT.suppressPlayViewUpdates)
                return;


            if (action.equals("volume button open and update infos"))
                return;


            // The mute icon reads its own device info, so this action is handled before the null
            // check below.
            if (action.equals("mute update ")) {
                updateMuteIcon();
                return;
            } else {

                DeviceInfoExt deviceInfoExt = getDevInfoExt();
                if (deviceInfoExt == null)
                    return;

                if (action.equals("tick time update ")) {
                    updateProgress(deviceInfoExt);
                } else if (action.equals("volume update ")) {
                    if (FeatureFlags.featureFlag176) {
                        updateVolumeBar(deviceInfoExt);
                    }
                } else if (action.equals("play controller volume bar hide")) {
                    hideVolumeBar();

                } else {
                    updateUIAll();
                }
            }
        }
    };

    /**
     * Under featureFlag176 the volume bar is not hidden here. Otherwise any pending auto-hide is
     * cancelled first so it cannot run after the bar has already been hidden, and the volume icon
     * returns to its normal drawable.
     */
    private void hideVolumeBar() {
        if (FeatureFlags.featureFlag176) {
            return;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideVolumeTask);
        }
        if (volumeBox != null) {
            volumeBox.setVisibility(View.GONE);
        }
        setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    /**
     * Builds a Spotify preset entry from the current album: subid becomes both title and queue
     * name, album art becomes the image, and the search fields are left empty. Nothing happens
     * without an activity or a current device.
     */
    private void openPresetDialog() {
        if (getActivity() == null) {
            return;
        }

        DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = rootView;

        presetModeItem.search_id = 0;
        presetModeItem.searchUrl = "";
        presetModeItem.title = deviceInfoExt.albumInfo.subid;
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = (deviceInfoExt.albumInfo).albumArtURI;
        presetModeItem.albumlist = null;
        presetModeItem.queueName = presetModeItem.title;
        presetModeItem.sourceType = "SPOTIFY";
        presetModeItem.isRadio = false;

        PubPresetFuc presetFuc = new PubPresetFuc();

        presetFuc.doPresetAlbumsNoBackup(presetModeItem);
    }


    /**
     * Builds the seek bar's three layers and tags them with the ids SeekBar looks up: background,
     * secondary progress and progress. The progress layer is a ScaleDrawable scaled only
     * horizontally from the left, so the bar's level sets its filled width. featureFlag176
     * overrides the featureFlag166 colour.
     */
    private void setupProgressDrawable() {
        if (progressSeekBar == null)
            return;

        ColorDrawable background = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondary = new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progress = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1.0F, -1F);

        if (FeatureFlags.featureFlag166) {
            progress = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0F, -1F);
        }

        if (FeatureFlags.featureFlag176) {
            progress = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0F, -1F);
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        // A new drawable has no bounds until the next layout, so the old bounds are copied over;
        // otherwise the bar would draw empty until it is laid out again.
        Rect rect = progressSeekBar.getProgressDrawable().getBounds();
        progressSeekBar.setProgressDrawable(layerDrawable);
        progressSeekBar.getProgressDrawable().setBounds(rect);
    }

    /**
     * Same layering as setupProgressDrawable; the progress colour is chosen from the bar's enabled
     * state when called, and initView calls it only under featureFlag176.
     */
    private void setupVolumeSeekBarDrawable() {
        if (volumeSeekBar == null)
            return;

        ColorDrawable background = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondary = new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progress = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1.0F, -1F);

        if (FeatureFlags.featureFlag176) {
            if (volumeSeekBar.isEnabled()) {
                progress = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0F, -1F);
            } else {
                progress = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1.0F, -1F);
            }
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        Rect rect = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(layerDrawable);
        volumeSeekBar.getProgressDrawable().setBounds(rect);
    }

    /**
     * Asks the current device for its audio output mode and shows a localized label. The response
     * message is JSON with "source" and "hardware"; the label key is "3#" plus source when source
     * is "1", otherwise hardware + "#" + source, and "5#" plus source when the repository check on
     * the JSON passes. For {"source":"2","hardware":"1"} the key is "1#2".
     */
    private void loadAudioOutputMode() {

        DeviceItem deviceItem = WAApplication.instance.currentDevice;

        if (deviceItem == null) {
            return;
        }

        DeviceSettingAction.getNewAudioOutputHardwareMode(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception cause) {
                super.onFailure(cause);
                AppLogger.log.e("UI", "getNewAudioOutputHardwareMode e:" + cause);
            }

            @Override
            public void onSuccess(Object result) {
                // A null result or JSON without either key is routed to onFailure, which only
                // logs; the label then keeps its default text.
                if (result == null) {
                    this.onFailure(new Exception("err"));
                } else {
                    String m = ((HttpResult) result).message;
                    AppLogger.log.e("UI", "getNewAudioOutputHardwareMode success:" + m);

                    try {
                        JSONObject jsonObject = new JSONObject(m);
                        String mode = jsonObject.getString("source");
                        String hardware = jsonObject.getString("hardware");

                        String tmp = mode.equals("1") ? localizeString("3#" + mode) :
                                localizeString(hardware + "#" + mode);

                        if ( AirplayRepository.isAirplaySupported(jsonObject) ){
                            tmp = localizeString( String.format("5#%s",mode) );
                        }

                        final String text = tmp;
                        if (getActivity() != null) {
                            // The view is updated through runOnUiThread so it is touched on the
                            // main thread whatever thread delivers the callback, and only if the
                            // fragment still has an activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (audioOutputView != null) {
                                        audioOutputView.setText(text);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        onFailure(e);
                    }
                }
            }
        });

    }

    private void showAudioOutput(AudioOutputDialog.OutputEvent event) {
        // Uses the same "type#source" key format as loadAudioOutputMode.
        audioOutputView.setText(localizeString(event.getType() + "#" + event.getSource()));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        // Already delivered on the main thread, the update is posted again so it runs after the
        // current event dispatch returns.
        uiHandler.post(() -> showAudioOutput(event));
    }

    /**
     * Registers with AlbumInfoManager and EventBus, both undone in onDestroy; resources are taken
     * from the application so the update methods can load drawables and dimensions before the view
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlbumInfoManager.getInstance().addObserver(this);
        resources = WAApplication.instance
                .getResources();

        outputDialog = new PlayMoreDialog(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment view is recreated; it is detached
        // from its old parent first because a view that still has a parent cannot be added to
        // another.
        if (rootView == null) {
            int layoutFragmentId = R.layout.frag_spotify_play_view;
            if (FeatureFlags.featureFlag176) {
                layoutFragmentId = R.layout.frag_spotify_play_view_muzo2;
                if (FeatureFlags.featureFlag179) {
                    layoutFragmentId = R.layout.frag_spotify_play_view_muzo2_new;
                }
            }
            rootView = inflater.inflate(layoutFragmentId, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }


        // These run on every onCreateView, so view lookups, listeners and theming are reapplied to
        // the reused root view.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters in the reverse order of onCreate; outputDialog is dropped so the dismiss
        // listener's null check stops cancelling the countdown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        outputDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        // A fixed-volume event refreshes the volume controls only when there is a current device
        // and featureFlag227 is on, the same condition updateUIAll uses.
        if (WAApplication.instance.currentDevice != null && FeatureFlags.featureFlag227) {
            updateVolumeControls(volumeSeekBar, volumeBarButton);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem btDeviceNewItem) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag keeps unregister and register paired, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
            getActivity().registerReceiver(updateReceiver, intentFilter);
            receiverRegistered = true;
        }

        // Clears any play-command window left from before the pause so the first redraw shows the
        // device's real status.
        commandPending = false;
        lastCommandTime = 0;

        updateUIAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The redraw is delayed 200 ms after the page becomes visible rather than run inside
            // the visibility callback.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUIAll();
                }
            }, 200);
        }
    }

    /**
     * Called by AlbumInfoManager on whatever thread notifies it, so every view update is posted to
     * uiHandler. The DeviceInfoExt is captured at notification time; messages that are not
     * AlbumMessage are ignored, and cover, blur-background and sleep-timer messages do nothing
     * here.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (getActivity() == null) {
            return;
        }

        if (this.uiHandler == null) {
            return;
        }

        final DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null) {
            return;
        }

        if (o instanceof AlbumMessage) {
            MessageAlbumType msgType = ((AlbumMessage) o).getType();
            if (msgType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        updateTrackInfo(deviceInfoExt, "from onUpdate");
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        updateProgress(deviceInfoExt);
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        updatePlayStatus(deviceInfoExt);
                    }
                });
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                if (FeatureFlags.featureFlag176) {
                    uiHandler.post(new Runnable() {
                        public void run() {
                            updateVolumeBar(deviceInfoExt);
                        }
                    });
                }
            } else if (msgType.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        updateDeviceTitle();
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
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queueButton != null) {
                            if (isDeviceMissing()) {
                                queueButton.setVisibility(View.GONE);
                            } else {
                                queueButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    public void run() {
                        AppLogger.log.e("MUZO-UI", "SpotifyPlayControlFragment update updateUIAll");
                        updateUIAll();

                    }
                });
            }
        }

    }

    private void setProgressUpdateEnabled(boolean enabled) {
        this.progressUpdateEnabled = enabled;
    }

    // 隐藏音量调节条延时runnable
    Runnable hideVolumeTask = new Runnable() {
        @Override
        public void run() {
            // Does what hideVolumeBar does when featureFlag176 is off, without cancelling itself;
            // posted 5 seconds after a drag ends or after the bar is opened.
            if (volumeBox != null) {
                volumeBox.setVisibility(View.GONE);
            }
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        }
    };

    /**
     * Set by onTouchDown when the device has group members under featureFlag176; while true the
     * drag and change callbacks return at once because the group volume dialog handles the change
     * instead.
     */
    boolean groupVolumeActive = false;

    /**
     * Receives volume gestures from VolumeSeekController. Drag start marks the device's volume
     * delay timer as refreshing and restarts it; drag end clears the mark, restarts it, broadcasts
     * "Action_Update_DragUI_All" and, without featureFlag176, schedules the bar to hide after 5
     * seconds.
     */
    DelayedVolumeCallback volumeListener = new DelayedVolumeCallback() {
        @Override
        public void onDragStart() {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }

            DeviceItem dev = getCurrentDeviceItem();
            if (dev != null) {
                dev.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                dev.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
        }

        @Override
        public void onDragEnd() {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }

            DeviceItem dev = getCurrentDeviceItem();
            if (dev != null) {
                dev.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                dev.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }

            WAApplication.instance
                    .sendBroadcast(new Intent("Action_Update_DragUI_All"));
            // 5S后隐藏调节条
            if (!FeatureFlags.featureFlag176) {
                uiHandler.postDelayed(hideVolumeTask, 5 * 1000);
            }
        }

        @Override
        public void onVolumeChanged(int progress) {
            if (FeatureFlags.featureFlag176 && groupVolumeActive) {
                return;
            }

            setVolumeLevel(progress);
        }

        @Override
        public void onTouchDown() {
            DeviceProperty deviceProperty = getDevStatus();
            if (deviceProperty == null) {
                return;
            }

            // Touching a grouped device's bar opens the group volume dialog instead of changing
            // this device's volume. Without featureFlag176 a touch cancels the pending auto-hide
            // so the bar stays open while in use.
            if (FeatureFlags.featureFlag176) {
                groupVolumeActive = false;
                List<DeviceItem> groupDeviceList = DeviceListManager.getInstance().getGroupDevices(deviceProperty.uuid);
                if (groupDeviceList != null && groupDeviceList.size() > 0) {
                    groupVolumeActive = true;
                    DlgOperateGroupDevice.GroupTypeHolder holder = new DlgOperateGroupDevice.GroupTypeHolder();
                    holder.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                    GroupUtils.showGroupVolumeDialog(getActivity(), WAApplication.instance.currentDevice, holder);
                    return;
                }
            } else {
                uiHandler.removeCallbacks(hideVolumeTask);
            }
        }
    };

    long lastTickTime = 0;

    /**
     * Applies a new volume locally and sends it to the device. A master first sets each slave's
     * local volume and posts a per-slave command, then sets its own; any other device is updated
     * only while the local network is not marked down. Each local value is written before its
     * command is sent, so the UI shows the target at once.
     */
    private void setVolumeLevel(int progress) {

        final DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            return;
        }

        DlnaServiceProvider p = WAApplication.instance
                .getOrCreateCurrentProvider();

        item.devInfoExt.getDlnaCurrentVolume();

        if (item.pendSlave.equals("master")) {
            List<DeviceItem> list = DeviceListManager.getInstance().getSlaveDevices(item.uuid);
            for (final DeviceItem it : list) {
                it.devInfoExt.getDlnaCurrentVolume();
                it.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceAction.setSlaveVolume(item, it, progress);
                    }
                });
            }
            item.devInfoExt.setDlnaCurrentVolumeByLocal(progress);

            if (p != null)
                p.makeDlnaSetVolume(progress);

        } else {
            if (!WAApplication.instance.isLocalNetworkDown) {
                item.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                if (p != null)
                    p.makeDlnaSetVolume(progress);
            }
        }
    }


    /**
     * Turns a finished drag into a command: releasing at the maximum skips to the next track,
     * otherwise the device seeks to the released position. With a maximum of 240, releasing at 240
     * sends next and releasing at 239 seeks to 239; a maximum of 0 always seeks. Errors from the
     * provider are swallowed.
     */
    SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long sel = progressSeekBar.getProgress();
            AppLogger.log.e("MUZO-UI", "SpotifyPlayControlFragment update onStopTrackingTouch: " + sel);

            try {
                DlnaServiceProvider provider = WAApplication.instance
                        .getCurrentServiceProvider();

                if (provider != null) {
                    if (sel == progressSeekBar.getMax() && (sel != 0)) {
                        provider.makeDlnaNext();
                    } else {
                        provider.makeDlnaSeek((int) (sel));
                    }
                    provider.increaseRefreshCounter();
                    provider.markUpdateState();
                }
            } catch (Exception e) {
            } finally {
                // Runs even if the command failed: shows the released time, re-enables progress
                // updates and stores the position locally, then restarts the progress timers with
                // refreshing cleared so device polling resumes from the new position.
                tickTimeView.setText(DlnaPlayerStatus.getTimeTick(sel));
                final DeviceInfoExt ext = getDevInfoExt();
                setProgressUpdateEnabled(true);
                if (ext != null) {
                    ext.setDlnaTickTimeByLocal(sel);
                    ext.mProgressAutoDelayedTimer.updateStartTime();
                    ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                    ext.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops device ticks from moving the thumb for the whole drag; the timers are marked
            // as refreshing only when a provider exists, while the flag is cleared regardless.
            setProgressUpdateEnabled(false);

            DlnaServiceProvider provider = WAApplication.instance
                    .getCurrentServiceProvider();

            if (provider != null) {
                provider.increaseRefreshCounter();
                provider.markUpdateState();
                DeviceInfoExt ext = getDevInfoExt();
                if (ext != null) {
                    ext.mProgressDelayedTimer.setRefreshTime(true);
                    ext.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    private boolean progressUpdateEnabled = true;
    long unusedTime = 0;
    /**
     * Single dispatcher for every clickable control; nothing happens without a current device.
     * Mode and options have two roles: 15-unit seeks for podcasts and loop-mode cycling for other
     * Spotify content.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem == null || view == null)
                return;

            DeviceInfoExt deviceInfo = deviceItem.devInfoExt;

            if (view == modeButton) {
                if (isSpotifyPodcast()) {
                    seekBackward();
                } else if (isSpotifySource()) {
                    cycleLoopModeForward();
                }
            } else if (view == optionsButton) {
                if (isSpotifyPodcast()) {
                    seekForward();
                } else if (isSpotifySource()) {
                    cycleLoopModeBackward();
                }
            } else if (view == volumeBarButton) {
                toggleMute();
            } else if (view == favoriteButton) {
                if (FeatureFlags.featureFlag176) {
                    toggleVolumeBar();
                }
            } else if (view == contentLayout) {
                if (FeatureFlags.featureFlag176) {
                    hideVolumeBar();
                }
            } else if (view == prevButton) {
                // A tap on previous is ignored while the previous-track delay timer reports not
                // valid; an accepted tap restarts that timer before the command is sent. Next has
                // no such check.
                if (!deviceItem.devInfoExt.mPreviousDelayedTimer.isValidate()) {
                    return;
                }
                deviceItem.devInfoExt.mPreviousDelayedTimer.updateStartTime();
                DlnaServiceProvider provider = WAApplication.instance
                        .getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPrevious();
            } else if (view == nextButton) {
                DlnaServiceProvider provider = WAApplication.instance
                        .getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaNext();
            } else if (view == playButton) {
                // Play toggles on the reported status: STOPPED and PAUSED_PLAYBACK send play and
                // become PLAYING, PLAYING sends pause and becomes PAUSED_PLAYBACK. Any other
                // status, such as TRANSITIONING, sends nothing but still stores that status and
                // opens the pending window. A missing provider returns before anything is stored.
                deviceItem.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                String ps = deviceInfo.getDlnaPlayStatus();
                if (ps.equals("STOPPED")) {
                    DlnaServiceProvider provider = WAApplication.instance
                            .getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPlay();
                    ps = "PLAYING";
                } else if (ps.equals("PLAYING")) {
                    DlnaServiceProvider provider = WAApplication.instance
                            .getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPause();
                    ps = "PAUSED_PLAYBACK";
                } else if (ps.equals("PAUSED_PLAYBACK")) {
                    DlnaServiceProvider provider = WAApplication.instance
                            .getOrCreateCurrentProvider();
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPlay();
                    ps = "PLAYING";
                }

                // The new status is stored and drawn at once, then the pending window holds it for
                // 2000 ms against stale reports; the delayed runnable closes the window and
                // redraws from whatever the device info holds then.
                deviceInfo.setDlnaPlayStatusByLocal(ps);
                lastCommandTime = 0;
                commandPending = true;
                updatePlayStatus(deviceInfo);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commandPending = false;
                        updatePlayStatus(deviceInfo);
                    }
                }, 2000);

            } else if (view == backButton) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                }
            } else if (view == presetButton) {
                openPresetDialog();
            } else if (view == collapseButton) {
                // Under featureFlag176 the page is its own activity and collapsing finishes it;
                // otherwise the play view is hidden inside the content screen.
                if (FeatureFlags.featureFlag176) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    FragMenuContentCT.showPlayView(getActivity(), false);
                }
            } else if (view == titleView) {
                // The title opens the global activity on page 1 with a slide-in animation when
                // menu-bar features are on, otherwise it switches the pager activity to its device
                // tab.
                if (FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
                    Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                    intent.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).selectDeviceTab(true);
                    }
                }
            } else if (view == coverImage) {
                openSpotifyApp();
            } else if (view == moreButton) {
                if (outputDialog != null){
                    outputDialog.show(getActivity(), rootView);
                }
            } else if (view == audioOutputView) {
                AudioOutputDialog dialog = new AudioOutputDialog(getActivity());
                dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };

    /**
     * Opens the Spotify app through its launch intent; when the package has no launch intent, a
     * view intent for the app's store page is started instead.
     */
    private void openSpotifyApp() {

        Context context = WAApplication.instance.getApplicationContext();
        PackageManager localPackageManager = context.getPackageManager();
        Intent intent = localPackageManager
                .getLaunchIntentForPackage("com.spotify.music");
        if (intent != null) {
            startActivity(intent);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri
                    .parse("https://play.google.com/store/apps/details?id=com.spotify.music");
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    private void toggleMute() {
        final DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null)
            return;
        final DeviceInfoExt deviceInfo = deviceItem.devInfoExt;

        // Without featureFlag216 the mute button does nothing.
        if (!FeatureFlags.featureFlag216) {
            return;
        }

        String mute = deviceInfo.getDlnaDesireMute();
        // "1" means muted, so "1" becomes unmute and stores "0"; any other value, null included,
        // becomes mute and stores "1". The desired state is stored even when no provider was
        // available to send it.
        boolean toMute = !"1".equals(mute);
        final DlnaServiceProvider provider = WAApplication.instance
                .getCurrentServiceProvider();
        if (provider != null) {
            provider.makeDlnaSetMute(toMute);
        }

        deviceInfo.setDlnaDesireMute(toMute ? "1" : "0");

    }

    /**
     * Must run after initView: the collapse, options, mode, next, play, previous, back, content,
     * preset, title, cover and progress views are used without null checks, while the volume
     * button, more button, audio output view, operate box and queue button are bound only when
     * present.
     */
    public void bindSlots() {

        collapseButton.setOnClickListener(clickListener);
        optionsButton.setOnClickListener(clickListener);
        modeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        if (volumeBarButton != null) {
            volumeBarButton.setOnClickListener(clickListener);
        }
        coverImage.setOnClickListener(clickListener);
        if (moreButton != null) {
            moreButton.setOnClickListener(clickListener);
        }
        if (audioOutputView != null) {
            audioOutputView.setOnClickListener(clickListener);
        }
        if (FeatureFlags.featureFlag176) {
            if (volumeSeekBar != null) {
                // Under featureFlag176 the volume controller gets the device uuid when the device
                // property is known; otherwise, and without the flag, it is built from the
                // listener alone.
                DeviceProperty deviceProperty = getDevStatus();
                if (deviceProperty != null) {
                    volumeSeekBar
                            .setOnSeekBarChangeListener(new VolumeSeekController(true, deviceProperty.uuid, volumeListener));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
                }
            }
        } else {
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeListener));
            }
        }

        progressSeekBar.setOnSeekBarChangeListener(progressSeekListener);

        setupTouchListeners();


        // Returning true consumes touches that reach the root, so they do not pass to views behind
        // this page.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        // The cover size depends on the measured height of rl_images, so it is computed in the
        // first global layout pass; the listener removes itself so it runs once per onCreateView.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustCoverSize();

                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        if (FeatureFlags.featureFlag179) {
            if (outputDialog != null) {
                // Under featureFlag179, closing the more dialog cancels the shared countdown, and
                // only while outputDialog has not been cleared by onDestroy.
                outputDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (outputDialog != null) {
                            CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                        }
                    }
                });
            }
        }

        if (operateBox != null) {
            operateBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SleepTimerPopup dialog = new SleepTimerPopup(getActivity(), rootView);
                    dialog.setMode(0);
                    dialog.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        if (queueButton != null && getActivity() != null) {
            queueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmRoutineChooseDialog dialog = new AlarmRoutineChooseDialog(getActivity());
                    dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

    }

    /**
     * Theming runs after initView and bindSlots because updateTheme reads views and enabled states
     * they set up.
     */
    public void initUtils() {

        updateTheme();

    }

    /**
     * Looks up all views from rootView; views used only by one layout variant are looked up only
     * under featureFlag176 or featureFlag179 and stay null otherwise, which the update methods
     * guard against. The back button is hidden under featureFlag176.
     */
    public void initView() {
        collapseButton = ((Button) rootView.findViewById(R.id.vcollapse));
        coverImage = (ImageView) this.rootView.findViewById(R.id.vihr_img);
        sourceButton = ((ImageView) this.rootView.findViewById(R.id.vsource));
        songTimeBox = ((RelativeLayout) this.rootView.findViewById(R.id.vsong_timebox));
        backButton = ((Button) this.rootView.findViewById(R.id.vbtn_back));
        titleView = ((TextView) this.rootView.findViewById(R.id.vtitle));
        radioNameView = ((TextView) this.rootView.findViewById(R.id.vradio_name));

        if (backButton != null) {
            backButton.setText(SkinUtils.getString("app_title"));
            if (FeatureFlags.featureFlag176) {
                backButton.setVisibility(View.GONE);
            }
        }

        tickTimeView = ((TextView) this.rootView.findViewById(R.id.vsong_timetick));
        totalTimeView = ((TextView) this.rootView.findViewById(R.id.vsong_timetotal));
        progressSeekBar = ((SeekBar) this.rootView.findViewById(R.id.vseek_time));
        modeButton = ((ImageView) this.rootView.findViewById(R.id.vsong_mode));
        prevButton = ((ImageView) this.rootView.findViewById(R.id.vsong_prev));
        playButton = ((ImageView) this.rootView.findViewById(R.id.vsong_play));
        nextButton = ((ImageView) this.rootView.findViewById(R.id.vsong_next));
        optionsButton = ((ImageView) this.rootView.findViewById(R.id.vsong_more));
        contentLayout = ((LinearLayout) this.rootView.findViewById(R.id.vcontent));

        moreButton = ((ImageView) this.rootView.findViewById(R.id.vsong_operate_more));

        remainingTimeView = ((TextView) this.rootView.findViewById(R.id.vsong_remaining_timetotal));

        deviceSelectVolBox = ((RelativeLayout) this.rootView.findViewById(R.id.vdevice_select_volbox));
        qualityView = ((TextView) this.rootView.findViewById(R.id.vquality_new));

        if (FeatureFlags.featureFlag176) {
            volumeBox = this.rootView.findViewById(R.id.vvolbox);
            favoriteButton = ((ImageView) this.rootView.findViewById(R.id.vfavorite));
            volumeBarButton = ((ImageView) this.rootView.findViewById(R.id.vvolume_bar));
            volumeSeekBar = ((SeekBar) this.rootView.findViewById(R.id.vseek_vol));
            this.fixedVolumeLayout = (RelativeLayout) this.rootView.findViewById(R.id.vfixed_volume);
            this.fixedVolumeView = (TextView) this.rootView.findViewById(R.id.tv_fixed);
            if (fixedVolumeView != null) {
                fixedVolumeView.setText(SkinUtils.getString("devicelist_Fixed"));
            }
            contentBodyLayout = (LinearLayout) this.rootView.findViewById(R.id.vcontent_body);
            if (favoriteButton != null) {
                favoriteButton.setVisibility(View.INVISIBLE);
            }
        }

        if (FeatureFlags.featureFlag179) {
            seekBarEnableView = rootView.findViewById(R.id.seekbar_enable);
        }
        singerNameView = ((TextView) this.rootView.findViewById(R.id.vsinger_name));
        songNameView = ((TextView) this.rootView.findViewById(R.id.vsong_name));

        // The preset button comes from different ids: vsong_list_preset under featureFlag176, with
        // vsong_list kept invisible, and vsong_list otherwise.
        if (FeatureFlags.featureFlag176) {
            presetButton = ((ImageView) this.rootView.findViewById(R.id.vsong_list_preset));
            songListButton = ((ImageView) this.rootView.findViewById(R.id.vsong_list));
            if (songListButton != null) {
                songListButton.setVisibility(View.INVISIBLE);
            }
        } else {
            presetButton = ((ImageView) this.rootView.findViewById(R.id.vsong_list));
        }


        // Called after progressSeekBar and volumeSeekBar have been looked up, since both methods
        // return at once if their bar is null.
        this.setupProgressDrawable();
        if (FeatureFlags.featureFlag176) {
            setupVolumeSeekBarDrawable();
        }

        this.audioOutputView = (TextView) this.rootView.findViewById(R.id.vaudio_output);
        if (audioOutputView != null) {
            audioOutputView.setText(SkinUtils.getString("devicelist_Aux_Out"));
        }
        // The request is sent even though the label below is set to GONE when an activity exists;
        // its text is still updated when the response arrives.
        loadAudioOutputMode();

        if (audioOutputView != null) {
            if (getActivity() != null) {
                getDevStatus();
                audioOutputView.setVisibility(View.GONE);

                titleView.setMaxWidth(ViewUtils.getTitleMaxWidth(getActivity()));
            }
        }
    }

    // 调整封面图的大小
    private void adjustCoverSize() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        RelativeLayout rlImages = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        int rlHeight = rlImages.getHeight();
        Log.i("BasePlayView", "rlHeight:" + rlHeight);

        // 屏幕宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        Log.i("BasePlayView", "width:" + width);

        // Makes the cover square. With featureFlag179 the side is the smaller of container height
        // and screen width: height 900 on a 1080-wide screen gives 900, height 1200 gives 1080.
        // Otherwise the limit is 80% of the width: with width 1080 (limit 864), height 1000 gives
        // 864 and height 700 gives 90% of 700, 630.
        int imagesWidth = 0;

        if (FeatureFlags.featureFlag179) {
            if (rlHeight > width) {
                imagesWidth = width;
            } else {
                imagesWidth = rlHeight;
            }
        } else {
            if (rlHeight > width * 0.8f) {
                imagesWidth = (int) (width * 0.8f);
            } else {
                imagesWidth = (int) (rlHeight * 0.9f);
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        params.width = imagesWidth;
        params.height = imagesWidth;
        coverImage.setLayoutParams(params);
    }

    // A downward swipe closes the page; a tap or hold on the cover opens the Spotify app.
    private void handleCoverTouch(View view, MotionEvent motionEvent) {
        // Tracks a gesture from the down position. A move under 50 px sideways and over 80 px down
        // finishes the activity and counts as a swipe; a move under 1 px on both axes sets the
        // long-press flag. On ACTION_UP over the cover the Spotify app opens unless the gesture
        // was a downward swipe, so sideways drags and upward moves open it too.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressFlag[0] = false;
                clickFlag = true;
                swipeFlag = false;
                touchDownPos[0] = motionEvent.getX();
                touchDownPos[1] = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float tmpX2 = motionEvent.getX();
                float tmpY2 = motionEvent.getY();
                if (Math.abs(tmpX2 - touchDownPos[0]) < 50 && Math.abs(tmpY2 - touchDownPos[1]) > 80) {
                    //向下滑动
                    if (tmpY2 >= touchDownPos[1]) {
                        swipeFlag = true;
                        clickFlag = false;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else {
                    if (Math.abs(tmpX2 - touchDownPos[0]) < 1 && Math.abs(tmpY2 - touchDownPos[1]) < 1) {
                        // 长按事件
                        longPressFlag[0] = true;
                        clickFlag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view == coverImage) {
                    if (longPressFlag[0] || clickFlag || !swipeFlag) {
                        openSpotifyApp();
                    }
                }
                clickFlag = false;
                swipeFlag = false;
                // Positions are reset to -1 on release; the long-press flag is only reset by the
                // next ACTION_DOWN.
                touchDownPos[0] = -1;
                touchDownPos[1] = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Gesture state shared between the MotionEvent phases of handleCoverTouch; the array gives a
     * mutable flag behind a final field.
     */
    final boolean[] longPressFlag = new boolean[1];
    float[] touchDownPos = new float[2];
    boolean swipeFlag = false;
    boolean clickFlag = false;

    /**
     * Caches the bitmap and clears the stored album art before posting the view update, so a null
     * bitmap leaves both caches empty and the placeholder is shown instead.
     */
    private void setCoverBitmap(final Bitmap cover, final ImageView target) {
        if (target == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        cacheAlbumCover(cover);

        setAlbumArt(null);

        uiHandler.post(new Runnable() {
            public void run() {
                int resId = getPlaceholderResId();
                if (cover == null) {
                    BannerImageHelper.showPlaceholder(target, getActivity(), resId);
                } else {
                    target.setImageBitmap(cover);
                }
            }
        });
    }

    /**
     * One placeholder resource used for the Glide placeholder and error images, the default cover
     * and the null-bitmap case.
     */
    public int getPlaceholderResId() {
        return R.drawable.audioplay_playhome_001_spotify;
    }

    private void loadCoverUrl(final String imageUrl) {
        // A URL equal to the last requested one is not reloaded. A new URL resets loaded so a
        // later empty track can show the default cover again, and becomes the current request.
        if (imageUrl != null && imageUrl.equals(defaultImageName)) {
            return;
        }
        loaded = false;
        defaultImageName = imageUrl;
        int widthAll = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(getPlaceholderResId())
                .setErrorResId(getPlaceholderResId())
                .setSize(new ImageLoadConfig.OverrideSize(widthAll, widthAll))
                .build();

        // Results are applied only if their URL is still current: if A is requested, then B, and A
        // finishes last, A's bitmap or error is dropped. Loads are sized to a square of the
        // width_300 dimension.
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), imageUrl, loadConfig, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (imageUrl.equals(defaultImageName)) {
                    setCoverBitmap(bitmap, coverImage);
                }
            }

            @Override
            public void onError() {
                if (imageUrl.equals(defaultImageName)) {
                    setCoverBitmap(null, coverImage);
                }
            }
        });
    }

    /**
     * Sends the device's seek-backward command, then shows a local estimate 15 units earlier. If
     * the bar is at 10 the estimate is -5 and the display is left for the device to correct;
     * without a provider nothing happens.
     */
    private void seekBackward() {
        DlnaServiceProvider provider = WAApplication.instance
                .getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.makeDlnaSeekBackward();

        long sel = progressSeekBar.getProgress() - 15;
        if (sel >= 0) {
            tickTimeView.setText(DlnaPlayerStatus.getTimeTick(sel));
            final DeviceInfoExt ext = getDevInfoExt();
            if (ext != null) {
                ext.setDlnaTickTimeByLocal(sel);
            }
        }
    }

    private void seekForward() {
        DlnaServiceProvider provider = WAApplication.instance
                .getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        provider.makeDlnaSeekForward();

        // The local estimate is shown only when it stays below the bar's maximum: with a maximum
        // of 300 and the bar at 290, 305 is skipped and the device's next report updates the time.
        long sel = progressSeekBar.getProgress() + 15;
        if (sel < progressSeekBar.getMax() || sel == 0) {
            tickTimeView.setText(DlnaPlayerStatus.getTimeTick(sel));
            final DeviceInfoExt ext = getDevInfoExt();
            if (ext != null) {
                ext.setDlnaTickTimeByLocal(sel);
            }
        }
    }

    private void setMuteIcon(int resourceId) {
        setTintedIcon(resourceId, volumeBarButton);
    }

    /**
     * The volume-bar toggle icon lives on favoriteButton, the same button whose click toggles the
     * volume bar under featureFlag176.
     */
    private void setVolumeIcon(int resourceId) {
        setTintedIcon(resourceId, this.favoriteButton);
    }

    /**
     * Applies skin colours to the buttons. Under featureFlag179 the remaining-time view replaces
     * the total-time view and the more button is tinted; under featureFlag176 the volume toggle
     * gets its normal icon.
     */
    private void updateTheme() {
        if (FeatureFlags.featureFlag179) {
            setTintedIcon(R.drawable.select_icon_playtrl_cvtlooplist_main, optionsButton);
            if (totalTimeView != null) {
                totalTimeView.setVisibility(View.GONE);
            }
            if (remainingTimeView != null) {
                remainingTimeView.setVisibility(View.VISIBLE);
            }
            updateMoreButton();
        }

        updateBackButton();
        updateCollapseButton();
        updateMuteIcon();

        if (FeatureFlags.featureFlag176) {
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        }

        if (themeTextView != null) {
            themeTextView.setBackground(SkinUtils.getColoredBackground("bg_light_item", ThemeColors.sectionColor));
            themeTextView.setTextColor(Color.BLACK);
        }

    }

    /**
     * A muted device uses the skin's muted icon when SkinResources finds it, signalled by a result
     * other than -1, and falls back to the base volume icon otherwise; an unmuted or unknown
     * device always shows the base icon.
     */
    private void updateMuteIcon() {
        DeviceInfoExt deviceInfo = getDevInfoExt();
        if (deviceInfo != null && "1".equals(deviceInfo.getDlnaDesireMute())) {
            String cpnID = "icon_mute_channel_vol2";
            int res_id = SkinResources.getDrawableResId(cpnID);
            if (res_id == -1)
                setMuteIcon(R.drawable.icon_channel_vol2);
            else
                setMuteIcon(res_id);
        } else {
            setMuteIcon(R.drawable.icon_channel_vol2);
        }
    }

    /**
     * Cancels any pending auto-hide, then flips the bar: VISIBLE becomes GONE with the normal
     * icon, GONE becomes VISIBLE with the highlighted icon and a new 5-second auto-hide. An
     * INVISIBLE bar is left as it is.
     */
    private void toggleVolumeBar() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideVolumeTask);
        }

        if (volumeBox != null) {
            if (volumeBox.getVisibility() == View.VISIBLE) {
                volumeBox.setVisibility(View.GONE);
                setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
            } else if (volumeBox.getVisibility() == View.GONE) {
                volumeBox.setVisibility(View.VISIBLE);
                setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);

                if (uiHandler != null) {
                    uiHandler.postDelayed(hideVolumeTask, 5 * 1000);
                }
            }
        }
    }

    /**
     * Forward cycle on firmware 1005 or higher: 0 to 2 to 0, 1 to 5 to 1, 3 to 4 to 3. Older
     * firmware: 0 to 2 to 0, 3 to 4 to 3, and 1 or 5 stay unchanged, which updateModeIcons then
     * resets locally to 0. Without a provider the mode is neither sent nor stored.
     */
    synchronized void cycleLoopModeForward() {
        DeviceInfoExt deviceInfo = getDevInfoExt();
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.mLoopModeDelayedTimer.updateStartTime();
        int mode = deviceInfo.getDlnaPlayMode();

        if (deviceInfo.upnp_version >= 1005) {
            if (mode == 0) {
                mode = 2;
            } else if (mode == 1) {
                mode = 5;
            } else if (mode == 2) {
                mode = 0;
            } else if (mode == 3) {
                mode = 4;
            } else if (mode == 4) {
                mode = 3;
            } else if (mode == 5) {
                mode = 1;
            }
        } else {
            if (mode == 0) {
                mode = 2;
            } else if (mode == 2) {
                mode = 0;
            } else if (mode == 3) {
                mode = 4;
            } else if (mode == 4) {
                mode = 3;
            }
        }
        deviceInfo.mLoopModeDelayedTimer.updateStartTime();

        DlnaServiceProvider provider = WAApplication.instance
                .getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        // The mode is sent first, then stored locally and redrawn, so the icons change without
        // waiting for the device.
        provider.makeDlnaSetQueueLoopMode(mode);

        deviceInfo.setDlnaPlayModeByLocal(mode);

        updateModeIcons(deviceInfo);
    }

    /**
     * Backward cycle on firmware 1005 or higher: 0 to 1 to 4 to 0 and 2 to 5 to 3 to 2. Older
     * firmware: 0 to 4 to 0 and 2 to 3 to 2. As in the forward cycle, the mode is sent, stored
     * locally and redrawn only when a provider exists.
     */
    synchronized void cycleLoopModeBackward() {

        DeviceInfoExt deviceInfo = getDevInfoExt();
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.mLoopModeDelayedTimer.updateStartTime();
        int mode = deviceInfo.getDlnaPlayMode();

        if (deviceInfo.upnp_version >= 1005) {
            if (mode == 0) {
                mode = 1;
            } else if (mode == 1) {
                mode = 4;
            } else if (mode == 2) {
                mode = 5;
            } else if (mode == 3) {
                mode = 2;
            } else if (mode == 4) {
                mode = 0;
            } else if (mode == 5) {
                mode = 3;
            }
        } else {
            if (mode == 0) {
                mode = 4;
            } else if (mode == 2) {
                mode = 3;
            } else if (mode == 3) {
                mode = 2;
            } else if (mode == 4) {
                mode = 0;
            }
        }
        deviceInfo.mLoopModeDelayedTimer.updateStartTime();

        DlnaServiceProvider provider = WAApplication.instance
                .getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.makeDlnaSetQueueLoopMode(mode);
        deviceInfo.setDlnaPlayModeByLocal(mode);

        updateModeIcons(deviceInfo);
    }

    /**
     * In layouts with the seekbar_enable view the bar's own enabled state is left untouched and
     * only that view's visibility changes: GONE when enabling, VISIBLE when disabling. Other
     * layouts enable or disable the bar directly.
     */
    private void setSeekEnabled(boolean enabled) {
        if (seekBarEnableView == null) {
            progressSeekBar.setEnabled(enabled);
        } else {

            if (enabled) {
                seekBarEnableView.setVisibility(View.GONE);
            } else {
                seekBarEnableView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDefaultCover() {
        // Runs once until loadCoverUrl resets loaded. Clearing defaultImageName means a later
        // request for the previously shown URL is no longer treated as a repeat and is loaded
        // again.
        if (loaded) return;
        loaded = true;
        defaultImageName = "";
        AppLogger.log.e("BasePlayView", "showDefCover");

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coverImage == null) {
                    return;
                }
            int resId = getPlaceholderResId();
                coverImage.setImageResource(resId);
            }
        });

        setAlbumArt(null);
    }

}
