/*
 * Base fragment for playback screens. It reads the app-wide current device to answer questions
 * about its source and capabilities and to style volume controls. Several fields are static and so
 * shared by every instance and subclass: the tracked device UUID, the last created class name and
 * the album art bitmaps. Each source check trims and upper-cases the device's play-medium string
 * and compares it against fixed names. updateVolumeControls enables or disables the volume seek
 * bar and icon from the fixed-volume flag, then restyles both.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lib.thread.UiThreadUtils;
import com.zentalia.baseui.LoadingBaseFragment;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.utils.CurrentQueueUtils;
import com.galsaza.utils.uuid.DeviceManagerUtil;

import config.FeatureFlags;

public class BasePlayView extends LoadingBaseFragment {
    /**
     * Static, so one bitmap is shared by all play screens. setAlbumArt writes it together with
     * albumArtDrawable so the two stay in step.
     */
    public static Bitmap albumArt;

    /**
     * Starts empty, so before any setCurrentDeviceUuid call only an empty UUID matches.
     */
    protected static String currentDeviceUuid = "";
    /**
     * Overwritten in every onCreate, so it holds the class name of the most recently created
     * instance.
     */
    protected static String className = "";

    protected String defaultImageName = "unkown_image";

    /**
     * Shared static cover bitmap, written by cacheAlbumCover.
     */
    public static Bitmap albumCover;

    protected boolean loaded = false;

    /**
     * deviceInfo must be non-null. Its UUID is compared against the shared currentDeviceUuid.
     */
    protected boolean isCurrentDevice(final DeviceInfoExt deviceInfo) {

        if (isCurrentDeviceUuid(deviceInfo.getDeviceUUID())) {

            return true;
        } else {
            return false;
        }
    }

    protected boolean isCurrentDeviceUuid(final String uuid) {

        // equals is called on the stored value, so a null argument gives false. The stored value
        // itself must never be set to null, or this call throws.
        return currentDeviceUuid.equals(uuid);
    }

    protected void setCurrentDeviceUuid(final String uuid) {

        // Static, so setting it from one screen changes the answer for every instance.
        currentDeviceUuid = uuid;
    }

    protected String localizeString(String key) {

        return DeviceManagerUtil.getInstance().localize(key, WAApplication.instance.currentDevice);
    }

    protected DeviceItem getCurrentDeviceItem() {

        return WAApplication.instance.currentDevice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        className = this.getClass().getName();
    }

    public static BitmapDrawable albumArtDrawable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CurrentQueueUtils mQueueUtils = CurrentQueueUtils.Companion.getInstance();
        // The current play queue is reloaded each time a view is created.
        mQueueUtils.loadCurrentQueue();
        boolean buttons = FeatureFlags.featureFlag279;
    }

    protected void D(View view, boolean fg) {

    }

    /**
     * Returns null when there is no current device. The source checks below rely on this and
     * return false in that case.
     */
    protected DeviceInfoExt getDevInfoExt() {

        DeviceInfoExt devExt = null;
        if (null != WAApplication.instance.currentDevice) {
            devExt = WAApplication.instance.currentDevice.devInfoExt;
        }
        return devExt;
    }

    /**
     * Returns null when there is no current device. updateVolumeControls and applyVolumeIcon skip
     * their work on null.
     */
    protected DeviceProperty getDevStatus() {

        DeviceProperty devPro = null;
        if (null != WAApplication.instance.currentDevice) {
            devPro = WAApplication.instance.currentDevice.devStatus;
        }
        return devPro;
    }

    protected boolean isDeviceMissing() {

        if (WAApplication.instance.currentDevice == null) {
        }
        return false;
    }

    protected boolean isBluetoothSource() {
        DeviceInfoExt info = getDevInfoExt();
        String source;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(source))
                return false;
            // Trimming and upper-casing make the match case- and space-insensitive. For example, "
            // bluetooth " becomes "BLUETOOTH" and returns true.
            if (source.trim().toUpperCase().equals("BLUETOOTH"))
                return true;
        }
        return false;
    }

    protected boolean isLineInSource() {
        DeviceInfoExt info = getDevInfoExt();
        String source;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(source))
                return false;
            // Either of two medium names counts as line-in.
            if (source.trim().toUpperCase().equals("LINE-IN") || source.trim().toUpperCase().equals("SECORD_LINEIN"))
                return true;
        }
        return false;
    }

    protected boolean isOpticalSource() {
        DeviceInfoExt info = getDevInfoExt();
        String source;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(source))
                return false;
            // Either of two medium names counts as optical.
            if (source.trim().toUpperCase().equals("OPTICAL") || source.trim().toUpperCase().equals("SECOND_OPTICAL"))
                return true;
        }
        return false;
    }

    protected boolean isSpotifySource() {
        DeviceInfoExt info = getDevInfoExt();
        String source;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(source))
                return false;
            if (source.trim().toUpperCase().equals("SPOTIFY"))
                return true;
        }
        return false;
    }

    /**
     * Both the play medium and the track source must be non-empty. Both sides of the prefix test
     * are upper-cased, so a track source written in any case matches the show or episode prefix.
     */
    protected boolean isSpotifyPodcast() {
        DeviceInfoExt info = getDevInfoExt();
        String source;
        String trackSource;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            trackSource = info.getDlnaTrackSource();
            if (TextUtils.isEmpty(source))
                return false;
            if (TextUtils.isEmpty(trackSource))
                return false;
            if (source.trim().toUpperCase().equals("SPOTIFY")
                    && (trackSource.trim().toUpperCase().startsWith("spotify:show".toUpperCase())
                    || trackSource.trim().toUpperCase().startsWith("spotify:episode".toUpperCase())))
                return true;
        }
        return false;
    }

    protected boolean isHdmiSource() {

        DeviceInfoExt info = getDevInfoExt();
        String source;
        if (info != null) {
            source = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(source))
                return false;
            if (source.trim().toUpperCase().equals("HDMI"))
                return true;
        }
        return false;
    }

    /**
     * True only when a device and its status exist and DeviceProperty's project check accepts
     * devStatus.project.
     */
    protected boolean isMuzoProject() {

        boolean isMuzoProject = false;
        DeviceItem devItem = WAApplication.instance.currentDevice;
        if (null != devItem && null != devItem.devStatus) {
            if (DeviceProperty.isMUZOHomeProject(devItem.devStatus.project)) {
                isMuzoProject = true;
            }
        }
        return isMuzoProject;
    }

    /**
     * Wraps the status's capability, plm_support and streams in a MenuBarCapability. Returns true
     * if MenuBarUtils reports support for id 1 or id 2, or if the status has a non-empty usb
     * string. Returns false when there is no device or status.
     */
    protected boolean hasMenuBarFeatures() {

        DeviceItem devItem = getCurrentDeviceItem();
        if (null != devItem && null != devItem.devStatus) {
            int streams = devItem.devStatus.streams;
            int plm_support = devItem.devStatus.plm_support;
            int capability = devItem.devStatus.capability;
            MenuBarCapability mbc = new MenuBarCapability(capability,
                    plm_support,
                    streams);
            return MenuBarUtils.supports(mbc, 1) || MenuBarUtils.supports(mbc, 2)
                    || !TextUtils.isEmpty(devItem.devStatus.usb);
        }
        return false;
    }

    protected void postActivityFocusCheck(final View view) {

        // Runs on the UI thread after 1000 ms. getActivity() is checked because the fragment may
        // be detached by then.
        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {

                Activity activity = getActivity();
                if (activity != null) {
                    activity.hasWindowFocus();
                }
            }
        }, 1000L);
    }

    /**
     * Replaces the seek bar's progress drawable with three layers: background, secondary progress
     * and progress. The ids let SeekBar find each layer. The ScaleDrawable is anchored left, so
     * the progress level widens the white bar from the left edge. When featureFlag176 is on and
     * the bar is disabled, the bar and the thumb tint use volumeTrackColor.
     */
    private void styleSeekBar(SeekBar seekbar, boolean enabled) {
        int ls1 = WAApplication.appResources.getColor(R.color.color_transwhite);
        int ls2 = WAApplication.appResources.getColor(R.color.color_transwhite);
        int thumb_color = -1;
        Drawable thumbDraw = null;
        ScaleDrawable seekbarLs = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, -1);
        if (FeatureFlags.featureFlag176) {
            seekbarLs = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, -1);
            // Reads the enabled state, so updateVolumeControls must set it before calling this
            // method.
            if (!seekbar.isEnabled()) {
                seekbarLs = new ScaleDrawable(new ColorDrawable(config.ThemeColors.volumeTrackColor), Gravity.LEFT, 1, -1);
                thumb_color = config.ThemeColors.volumeTrackColor;
            }
            ls1 = WAApplication.appResources.getColor(R.color.color_transwhite);
            ls2 = WAApplication.appResources.getColor(R.color.color_transwhite);
        }
        LayerDrawable ld = new LayerDrawable(new Drawable[]{
                new ColorDrawable(ls1),
                new ColorDrawable(ls2),
                seekbarLs
        });
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        // The bounds are saved before the swap and reapplied afterwards. Without them the new
        // drawable has empty bounds and draws nothing until the next layout.
        Rect seekbarBounds = seekbar.getProgressDrawable().getBounds();
        // sets progress
        seekbar.setProgressDrawable(ld);
        seekbar.getProgressDrawable().setBounds(seekbarBounds);
        thumbDraw = SkinUtils.getTintedDrawable("plyctrl_volume_operate_muzo2_new", thumb_color);

        if (enabled) {
            seekbar.setThumb(thumbDraw);
        } else {
            // A disabled bar gets no thumb, so it shows progress but offers nothing to drag.
            seekbar.setThumb(null);
        }
    }

    /**
     * Picks one of three icons. Fixed volume (volum_control 1) uses a fixed icon at 18x22 with top
     * padding. Mute ("1" from getDlnaDesireMute) uses the mute icon if the skin has it; a drawable
     * id of -1 means it is absent, and the normal icon is used. Otherwise the normal icon is used.
     */
    private void applyVolumeIcon(ImageView viewVolume){
        DeviceProperty deviceStatus = getDevStatus();
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_24), WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_24));

        int paddingTop = 0;
        Drawable drawable = null;
        if(deviceStatus != null && deviceStatus.volum_control == 1){
            paddingTop = WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_4);
            drawable = SkinUtils.getDrawable("icon_volume_fixed");
            lps = new RelativeLayout.LayoutParams(WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_18), WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_22));
        } else if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            if (SkinResources.getDrawableId("icon_mute_channel_vol2") == -1) {
                drawable = SkinUtils.getDrawable("icon_channel_vol2");
            } else {
                drawable = SkinUtils.getDrawable("icon_mute_channel_vol2");
            }
        } else {
            drawable = SkinUtils.getDrawable("icon_channel_vol2");
        }

        int titleTextColor = config.ThemeColors.searchBarColor;
        int summaryTextColor = config.ThemeColors.tagColor;
        // Reads the enabled state set by updateVolumeControls. A disabled icon uses
        // volumeTrackColor for both states of the colour list.
        if (!viewVolume.isEnabled()) {
            titleTextColor = config.ThemeColors.volumeTrackColor;
            summaryTextColor = config.ThemeColors.volumeTrackColor;
        }
        ColorStateList textColor = SkinUtils.createColorStateList(titleTextColor, summaryTextColor);
        if (textColor != null) {
            drawable = SkinUtils.tintDrawable(drawable, textColor);
        }

        // The layout, padding and image are applied only when an icon was found, so a missing skin
        // image leaves the view unchanged.
        if (drawable != null) {
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            lps.leftMargin = WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_24);
            viewVolume.setPadding(0, paddingTop, 0, 0);
            viewVolume.setLayoutParams(lps);
            viewVolume.setImageDrawable(drawable);
        }
    }

    protected void updateVolumeControls(SeekBar seekbarTmdDuration, ImageView viewVolume) {

        DeviceProperty deviceStatus = getDevStatus();
        // Does nothing without device status, so the controls keep their previous state.
        if (deviceStatus != null) {
            boolean enabled = true;
            if (deviceStatus.volum_control == 1) {
                if (seekbarTmdDuration != null) {
                    seekbarTmdDuration.setEnabled(false);
                }
                if (viewVolume != null) {
                    viewVolume.setEnabled(false);
                }
                enabled = false;
            } else {
                if (seekbarTmdDuration != null) {
                    seekbarTmdDuration.setEnabled(true);
                }
                if (viewVolume != null) {
                    viewVolume.setEnabled(true);
                }
            }

            // Styling runs after setEnabled because styleSeekBar and applyVolumeIcon both read the
            // views' enabled state.
            if (seekbarTmdDuration != null) {
                styleSeekBar(seekbarTmdDuration,enabled);
            }

            if (viewVolume != null) {
                applyVolumeIcon(viewVolume);
            }
        }
    }

    protected void setAlbumArt(Bitmap albumBitmap) {
        albumArt = albumBitmap;
        // A null bitmap clears both shared fields, so the drawable never refers to an old bitmap.
        if (albumArt == null) {
            albumArtDrawable = null;
        } else {
            albumArtDrawable = new BitmapDrawable(albumArt);
        }

        // AlbumInfoManager is updated only when a current device exists, keyed by that device's
        // uuid.
        if (WAApplication.instance.currentDevice != null) {
            AlbumInfoManager.getInstance().updateAlbumArt(WAApplication.instance.currentDevice.uuid, new Object[]{albumArt});
        }
    }

    protected void cacheAlbumCover(Bitmap albumCover) {
        // The bitmap goes into the shared static field, and AlbumInfoManager.updateAlbumCover is
        // then called with null.
        BasePlayView.albumCover = albumCover;
        AlbumInfoManager.getInstance().updateAlbumCover(null);
    }

}
