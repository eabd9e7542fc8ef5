package com.galsaza.view.pagesmsccenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.vtuner.PlayMusicListCallback;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.GuiBehavior;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import config.FeatureFlags;
import config.ThemeColors;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.SourceConstants;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameMatcher;

/**
 * Play-control view that picks the source icon, the lossless badge, favorite state and skip
 * handling from the current device's DeviceInfoExt.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {

    private ImageView moreButton;
    private ImageView favoriteButton;
    private ImageView favoriteButton2;
    private ImageView nextButton;
    private ImageView auxButton;
    private ImageView channelVolumeIcon;
    private ImageView logoView, favoriteMuzoButton;
    private View rootView;

    /**
     * Must be assigned before applyIconTint or setTintedImage runs, since both call getDrawable on
     * it without a null check.
     */
    Resources resources = null;


    /**
     * Returns "" both when the fragment has no activity and when the key is absent from the
     * "PrimeMusicConfig" preferences, so callers cannot tell the two apart.
     */
    private String getPrimeConfigValue(String key) {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }
        return "";
    }

    private void updateFavoriteIcon(int drawableRes, int mode) {
        if (drawableRes <= 0) {
            return;
        }
        applyIconTint(drawableRes, mode);
    }

    /**
     * The branches are tested in order and the first match wins. Since most tests use contains, a
     * name that holds an earlier name, such as "Deezer2" holding "Deezer", gets the earlier icon.
     */
    private int getSourceIconRes(DeviceInfoExt deviceInfoExt) {
        String currentSource = deviceInfoExt.getDlnaTrackSource();
        String dlnaPlayMedium = deviceInfoExt.getDlnaPlayMedium();

        // A null source gets the generic icon; an empty or blank one falls through to the
        // play-medium checks further down.
        if (currentSource == null) {
            return R.drawable.icon_source_type_dlna;
        }
        if (currentSource.contains("_RemoteLocal")) {
            return R.drawable.icon_source_type_phone;
        } else if (currentSource.contains("USBDiskQueue")) {
            return R.drawable.icon_source_type_usb;
        } else if (currentSource.contains("MyFavouriteQueue")) {
            return R.drawable.icon_source_type_dlna;
        } else if (currentSource.equalsIgnoreCase("RadioNet")) {
            return R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (currentSource.contains(SourceConstants.chineseAppSource) || currentSource.contains(SourceConstants.ttpodSearchSource)) {
            return R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (currentSource.contains("TuneIn")) {
            return R.drawable.tunein_logo;
        } else if (currentSource.contains("vTuner")) {
            return R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (currentSource.contains("Douban")) {
            return R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (currentSource.contains("Pandora")) {
            // Pandora played through Alexa gets its own icon. The medium is compared after
            // upper-casing, so any case of "alexa_pandora" matches.
            if (dlnaPlayMedium != null && dlnaPlayMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            }
            return R.drawable.sourcemanage_sourcehome_005_selected;
        } else if (currentSource.contains("Ximalaya")) {
            return R.drawable.sourcemanage_sourcehome_009_selected;
        } else if (currentSource.toUpperCase().contains("SPOTIFY")) {
            return R.drawable.spotify_logo;
        } else if (currentSource.contains("iHeartRadio")) {
            return R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (SourceNameMatcher.isQPlay(currentSource)) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (currentSource.contains("Qingtingfm")) {
            return R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (currentSource.contains("QPLAY")) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (currentSource.contains("QQFM")) {
            return R.drawable.sourcemanage_sourcehome_015_selected;
        } else if (currentSource.contains("Tidal")) {
            return R.drawable.sourcemanage_sourcehome_013_selected;
        }

        else if ("TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium)) {
            return SkinResources.getDrawableId("tidal_connect");
        }
        else if (currentSource.contains("Rhapsody")) {
            return R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (currentSource.contains("AldiLife")) {
            return R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (currentSource.contains("Qobuz")) {
            return R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (currentSource.contains("Deezer")) {
            return FeatureFlags.featureFlag179 ? R.drawable.playview_source_deezer_new : R.drawable.playview_source_deezer;
        } else if (currentSource.contains("Roon")) {
            return R.drawable.sourcemanage_sourcehome_053_default;
        } else if (currentSource.contains("SoundMachine")) {
            return R.drawable.sourcemanage_sourcehome_049;
        } else if (currentSource.contains("CalmRadio")) {
            return R.drawable.sourcemanage_sourcehome_050_default;
        } else if (currentSource.contains("SoundCloud")) {
            return R.drawable.sourcemanage_sourcehome_051_default;
        } else if (deviceInfoExt.isRadioParadise()) {
            return R.drawable.sourcemanage_sourcehome_052_default;
        } else if (deviceInfoExt.isSoundtrack()) {
            return R.drawable.sourcemanage_sourcehome_056_default;
        } else if (currentSource.contains("Prime")){
            return FeatureFlags.featureFlag179 ? R.drawable.prime_music_icon_muzo2 : R.drawable.prime_music_icon;
        } else if ("CAST".equalsIgnoreCase(dlnaPlayMedium)) {
            return R.drawable.icon_source_type_chromecast;
        }
        else if ("SQUEEZELITE".equalsIgnoreCase(dlnaPlayMedium)) {
            return R.drawable.sourcemanage_sourcehome_055_default;
        } else if (currentSource.trim().length() != 0) {
            return R.drawable.icon_source_type_dlna;
        } else {
            // No track source: pick the icon from the play medium
            if (dlnaPlayMedium.equals("AIRPLAY") || dlnaPlayMedium.equalsIgnoreCase("ROON")) {
                return R.drawable.icon_source_type_airplay;
            } else if (dlnaPlayMedium.equals("BLUETOOTH")) {
                return R.drawable.icon_source_type_bt;
            } else if (dlnaPlayMedium.equals("LINE-IN")) {
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                // The line-in icon depends on the connected device's project. With no current
                // device, the default line-in icon is used.
                if (currentDevice != null && DeviceProperty.isWiiMNotMiniDevice(currentDevice.project)) {
                    return R.drawable.icon_menu_pro_line_in;
                }
                return R.drawable.icon_menu_interf_bp;
            } else if (dlnaPlayMedium.equals("SECORD_LINEIN")) {
                return FeatureFlags.featureFlag176 ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("FM")) {
                return R.drawable.sourcemanage_sourcehome_radio_selected;
            }

            else if (dlnaPlayMedium.equals("SONGLIST-LOCAL_TF")) {
                return R.drawable.icon_source_type_usb;
            }
            else if (dlnaPlayMedium.equals("OPTICAL") || dlnaPlayMedium.equals("SECOND_OPTICAL")) {
                return R.drawable.icon_optical_in;
            } else if (dlnaPlayMedium.toUpperCase().equals("UDISK")) {
                return R.drawable.icon_source_type_usb;
            } else if (dlnaPlayMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
                return R.drawable.icon_menu_tf_pressed;
            } else if (dlnaPlayMedium.toUpperCase().equals("EXTERNAL_USB")) {
                return R.drawable.icon_source_type_usb;
            } else if (dlnaPlayMedium.toUpperCase().equals("SPOTIFY")) {
                return R.drawable.spotify_logo;
            } else if (SourceNameMatcher.isAliRpc(dlnaPlayMedium)) {
                return R.drawable.icon_source_type_alirpc;
            } else if (dlnaPlayMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            } else if (dlnaPlayMedium.toUpperCase().equals("RCA".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_rca;
            } else if (dlnaPlayMedium.toUpperCase().equals("CO_AXIAL") || dlnaPlayMedium.toUpperCase().equals("SECOND_CO_AXIAL")) {
                return R.drawable.sourcemanage_sourcehome_037_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("XLR".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_035_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("HDMI".toUpperCase())) {
                // HDMI has a C20-specific icon, chosen only when a current device exists.
                return (getCurrentDeviceItem() != null && DeviceProperty.SpeakerModels.isC20Speaker(getCurrentDeviceItem().project)) ? R.drawable.sourcemanage_sourcehome_043_selected_muzo2 : R.drawable.sourcemanage_sourcehome_043_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("CD".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_047_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("PHONO")) {
                return R.drawable.sourcemanage_sourcehome_049_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("TV")) {
                return R.drawable.sourcemanage_sourcehome_tv;
            } else if (dlnaPlayMedium.toUpperCase().equals("ARC")) {
                return R.drawable.selector_icon_menu_arc;
            }

        }

        // Reached when a blank source has a medium that none of the tests above match.
        return R.drawable.icon_source_type_dlna;
    }
    /**
     * The result always goes to favoriteButton2, whatever the caller intends. Missing or
     * unprepared drawables leave the button unchanged.
     */
    private void applyIconTint(int drawableRes, int mode) {
        if (drawableRes <= 0) {
            return;
        }
        Drawable drawable = resources.getDrawable(drawableRes);
        if (drawable == null) {
            return;
        }
        Drawable base = SkinUtils.prepareDrawable(drawable);
        if (base == null) {
            return;
        }
        // mode -1: theme color, mode 0: resolved tint color, otherwise no tint
        int tint;
        if (mode == -1) {
            tint = ThemeColors.secondaryTextColor;
        } else if (mode == 0) {
            tint = resolveTintColor();
        } else {
            tint = -1;
        }

        // -1 is the "no tint" marker. A resolved color that equals -1 (opaque white, 0xFFFFFFFF)
        // is therefore never applied.
        if (tint != -1) {
            base = SkinUtils.tintDrawable(WAApplication.instance, base, tint);
        }
        if (base != null) {
            favoriteButton2.setImageDrawable(base);
        }
    }

    /**
     * Match is by exact string: trackId 42 matches an item id "42" but not "042". The first match
     * marks the track as a favorite. An empty list, a null list or a failed load all mark it as
     * not favorite, and the loading view is dismissed on every path.
     */
    private void checkTrackFavorite(String source, long trackId) {
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList LPPlayMusicList) {
                dismissLoadingView();
                if (LPPlayMusicList != null && LPPlayMusicList.getList() != null && !LPPlayMusicList.getList().isEmpty()) {
                    for (LPPlayItem item : LPPlayMusicList.getList()) {
                        if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(trackId))) {
                            setFavoriteState(true);
                            return;
                        }
                    }
                }
                setFavoriteState(false);
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingView();
                setFavoriteState(false);
            }
        });
    }

    private void updateLosslessIconVisibility(DeviceInfoExt ext) {
        if (logoView == null || ext == null) {
            return;
        }

        String source = ext.getDlnaTrackSource();

        // With no source there is nothing to badge, so the lossless logo is hidden.
        if (StringUtils2.isBlank(source)) {
            logoView.setVisibility(View.GONE);
            return;
        }
        // Any source containing "Deezer", including "Deezer2", can show the badge. It shows only
        // when album info is DeezerAlbumInfo with quality 4 or an actualQuality of "lossless" in
        // any case.
        if (source.contains("Deezer")) {
            AlbumInfo albumInfo = ext.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) albumInfo;
                if (deezerAlbumInfo.quality == 4
                        || "lossless".equalsIgnoreCase(deezerAlbumInfo.actualQuality)) {
                    rootView.findViewById(R.id.rl_source);
                    logoView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        logoView.setVisibility(View.GONE);
    }

    private void setTintedImage(int srcRes, ImageView buttonView) {
        if (srcRes <= 0) {
            return;
        }
        if (buttonView == null) {
            return;
        }
        Drawable drawable = resources.getDrawable(srcRes);
        if (drawable == null) {
            return;
        }
        Drawable base = SkinUtils.prepareDrawable(drawable);
        if (base == null) {
            return;
        }
        // Tinting happens only under this flag, and it reads isEnabled at call time. Call it again
        // after changing a button's enabled state. Buttons not named here keep the drawable's own
        // colors.
        if (FeatureFlags.featureFlag176) {
            if (buttonView == favoriteMuzoButton) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!buttonView.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                    pressed = ThemeColors.volumeTrackColor;
                }
                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
            } else if (buttonView == favoriteButton) {
                // An enabled favoriteButton keeps its untinted drawable. Only the disabled state
                // is greyed with the volume track color.
                if (!buttonView.isEnabled()) {
                    ColorStateList tintList = SkinUtils.createColorStateList(ThemeColors.volumeTrackColor, ThemeColors.volumeTrackColor);
                    if (tintList != null) {
                        base = SkinUtils.applyColorStateList(base, tintList);
                    }
                }
            } else if (buttonView == channelVolumeIcon) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!buttonView.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                    pressed = ThemeColors.volumeTrackColor;
                }
                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
            }
        }
        if (base != null) {
            buttonView.setImageDrawable(base);
        }
    }
    /**
     * Applies only to STATION-NETWORK playback with album info present. Plain "Deezer" is
     * restricted when the album is freemium. "Deezer2" is restricted when its seek behavior is
     * disabled. Missing behavior or seek data counts as unrestricted.
     */
    private boolean isSkipRestricted(DeviceInfoExt devInfoExt) {
        if (devInfoExt != null) {
            if ("STATION-NETWORK".equalsIgnoreCase(devInfoExt.getDlnaPlayMedium())) {
                if (devInfoExt.albumInfo != null) {
                    if ("Deezer".equalsIgnoreCase(devInfoExt.getDlnaTrackSource())) {
                        if (devInfoExt.albumInfo.isFreemium()) {
                            return true;
                        }
                    } else if ("Deezer2".equalsIgnoreCase(devInfoExt.getDlnaTrackSource())) {
                        GuiBehavior guiBehavior = devInfoExt.albumInfo.behavior;
                        if (guiBehavior != null && guiBehavior.getSeek() != null) {
                            return !devInfoExt.albumInfo.behavior.getSeek().getEnabled();
                        }
                    }
                }
            }
        }
        return false;
    }

    private void updateMoreButtonIcon() {
        if (FeatureFlags.featureFlag179) {
            if (moreButton != null) {
                Drawable base = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                // Disabling greys only the normal state; the pressed state keeps the tag color.
                if (!moreButton.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                }

                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
                moreButton.setImageDrawable(base);
            }
        }
    }
    /**
     * albumInfo is read without a null check, so it must be present whenever DeviceInfoExt is. A
     * track with neither an album title nor a track URI cannot be added and is ignored.
     */
    private void onLikeClick() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null) {
            return;
        }
        String currentTitle = deviceInfoExt.getDlnaTrackURI();
        AlbumInfo albumInfo = deviceInfoExt.albumInfo;
        if ((TextUtils.isEmpty(albumInfo.title) && TextUtils.isEmpty(currentTitle))) {
            return;
        }

        String source = deviceInfoExt.getDlnaTrackSource();
        // Every branch stores the current track URI as playUri before the favorite action below
        // uses it.
        if (SourceNameMatcher.isRemoteLocalSuffix(source)) {
            albumInfo.playUri = currentTitle;
        } else if (SourceNameMatcher.isDouban(source)) {
            albumInfo.playUri = currentTitle;
        } else if (SourceNameMatcher.isTuneIn(source)) {
            albumInfo.playUri = currentTitle;
        } else {
            albumInfo.playUri = currentTitle;
        }
        if (SourceNameMatcher.isRemoteLocalSuffix(source)) {
            // A source with the remote-local suffix that is not itself remote-local cannot be
            // favorited, so the user gets a toast instead.
            if (SourceNameMatcher.isRemoteLocal(source)) {
                toggleFavorite(source, albumInfo);
            } else {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getStringRes(
                                "playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else if (SourceNameMatcher.isDouban(source)) {
            if (!(albumInfo instanceof DoubanAlbumInfo)) {
                return;
            }
            DoubanAlbumInfo doubanInfo = (DoubanAlbumInfo) albumInfo;

            String like = doubanInfo.Songlike;
            // Songlike "1" asks to confirm removal and "0" likes the song. Any other value, or a
            // disabled button, does nothing.
            if (favoriteButton2.isEnabled()) {
                if (like.trim().equals("1")) {
                    confirmRemoveFavorite(source,doubanInfo,0L);
                } else if (like.trim().equals("0")) {
                    likeDoubanSong(doubanInfo);
                }
            }
        } else if (SourceNameMatcher.isTuneIn(source)) {
            // The source type is set before the station is added, so the entry is stored as
            // TuneIn.
            albumInfo.sourceType = "TuneIn";
            addToRadioStations(source, albumInfo);
        } else if (SourceNameMatcher.isXimalaya(source)) {
            // The loading view shown here is expected to be dismissed by the favorites callback.
            showLoadingView();
            addToFavorites(source, albumInfo.song_id);
        } else {
            toggleFavorite(source, albumInfo);
        }
    }

    private boolean isUnsupportedSource() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        // A missing DeviceInfoExt counts as unsupported. The short-circuit keeps the later
        // getDevInfoExt() calls from running in that case.
        return deviceInfoExt == null || deviceInfoExt.isRadioParadise()
                || SourceNameMatcher.isCalmRadio(getDevInfoExt().getDlnaTrackSource())
                || SourceNameMatcher.isXimalaya(getDevInfoExt().getDlnaTrackSource());
    }

    private void updateAuxIcon(int drawableRes) {
        if (FeatureFlags.featureFlag179) {
            setTintedImage(drawableRes, auxButton);
        }
    }

    private void onNextClick() {
        DeviceItem currentDeviceItem = getCurrentDeviceItem();
        if (currentDeviceItem == null) {
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = currentDeviceItem.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn devInfoExt is null.");
            return;
        }
        String source = devInfoExt.getDlnaTrackSource();
        // The source must be non-null here. Only Deezer on STATION-NETWORK is gated; every other
        // source skips straight away.
        if (source.contains("Deezer") && devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            // Taps while the player is transitioning are dropped, so a skip is not sent twice.
            if ("TRANSITIONING".equals(devInfoExt.getDlnaPlayStatus())) {
                return;
            }
            if ("Deezer2".equals(source)) {
                if (devInfoExt.albumInfo != null) {
                    if (devInfoExt.albumInfo.behavior != null && devInfoExt.albumInfo.behavior.getNext() != null) {
                        GuiBehavior.EnabledBean enabledBean = devInfoExt.albumInfo.behavior.getNext();
                        // The premium dialog appears only when next is disabled and a message
                        // exists. A disabled next without a message still skips. Missing album
                        // info, behavior or next data does nothing.
                        if (!enabledBean.getEnabled() && !TextUtils.isEmpty(enabledBean.getMessage())) {
                            showPremiumDialog(enabledBean.getMessage());
                        } else {
                            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                            if (provider == null) {
                                AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                                return;
                            }
                            provider.makeDlnaNext();
                        }
                    }
                }
            } else {
                if (devInfoExt.albumInfo instanceof DeezerAlbumInfo) {
                    DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) devInfoExt.albumInfo;
                    AppLogger.appLog.e("MUZO-UI", "Deezer skiplimit:" + deezerAlbumInfo.skiplimit);
                    // Any positive skip limit blocks the skip with an empty-message premium
                    // dialog; 0 or below skips. Album info that is not DeezerAlbumInfo does
                    // nothing.
                    if (deezerAlbumInfo.skiplimit > 0) {
                        showPremiumDialog("");
                    } else {
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) {
                            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                            return;
                        }
                        provider.makeDlnaNext();
                    }
                }
            }
        } else {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) {
                AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                return;
            }
            provider.makeDlnaNext();
        }
    }

    private void updatePrevIcon(int drawableRes) {
        if (nextButton != null) {
            // The background is cleared so that only the tinted image set next is visible on
            // nextButton.
            nextButton.setBackground(null);
        }
        setTintedImage(drawableRes, nextButton);
    }
}
