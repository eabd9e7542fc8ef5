/*
 * Drives the bottom mini player bar for the current device: device name with a count of grouped
 * speakers, a "title - artist" line, cover art, a play/pause button and a progress bar. Updates
 * arrive by three routes. Local broadcasts are handled by playerReceiver. AlbumInfoManager and
 * MessageBusHub Observer messages are routed through handleAlbumMessage onto mainHandler. Device
 * passthrough notifications in updateData open error dialogs. Cover loading shares currentCoverUrl
 * and placeholderShown so that stale or repeated results are dropped. Play taps send DLNA play or
 * pause and record the expected status locally. onCreateView inflates and binds views only when
 * featureFlag176 is on, and setClickListener needs initViews to have run first.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.palette.graphics.Palette;

import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.observer.LPDeviceDataObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.lpms.ui.dialog.ErrorReportDialogs;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.views.view.blur.BlurUtil;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.lpmslib.bean.LPMSNotifyBase;
import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.tidal.obervable.MessageBusHub;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.AlbumTextUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicFolderList;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;
import com.lib.app.AppContext;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as an Observer with AlbumInfoManager and MessageBusHub, and as an
 * LPDeviceDataObservable with LPDeviceObserverManager, all in onCreate; onDestroy removes all
 * three, so notifications arrive for the fragment's whole life, not just while it is visible.
 */
public class FragMenuContentCTBottom extends RUDY_BaseFragment implements Observer, LPDeviceDataObservable {

    public final String logTag = "FragMenuContentCTBottom ";

    View rootView;
    protected TextView titleText;
    protected TextView singerText;
    protected TextView deviceNameText;
    protected ProgressBar progressBar;
    protected ImageView albumCover;
    protected ImageView playButton;
    protected RelativeLayout footerLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * observer and HTTP callbacks post UI work through it, which relies on that thread being the
     * main thread.
     */
    protected Handler mainHandler = new Handler();
    protected ImageView coverBlurFg;
    protected ImageView minibarBg;
    Resources resources = null;
    Activity hostActivity;
    private ImageView playBgImage;

    /**
     * URL of the last cover requested through Glide; loadCoverImage skips a request equal to it
     * and callbacks drop results whose URL no longer matches. The initial value cannot equal a
     * real cover URL, and "" marks either the placeholder or the AIRPLAY/ROON path.
     */
    protected String currentCoverUrl = "unkown_image";
    /**
     * Set once the default cover has been drawn and AlbumInfoManager told there is no bitmap;
     * cleared by a new cover request, by getDefaultIconRes and by medium or source broadcasts, so
     * the placeholder is redrawn only after something changed.
     */
    protected boolean placeholderShown = false;

    /**
     * Time in milliseconds of the last unclassified album message handled under featureFlag176;
     * handleAlbumMessage drops further ones within 3000 ms of it.
     */
    long lastAlbumUpdateTime = 0L;

    PlayerActionListener clickListener;

    /**
     * Looks up every view in the inflated footer, then applies flag-dependent mini-bar
     * backgrounds, the current play state and text sizes; onCreateView calls it on each view
     * creation, including when rootView is reused, so the fields always point at the live views.
     */
    protected void initViews(View vfooter) {
        resources = WAApplication.instance.getResources();
        albumCover = (ImageView) vfooter.findViewById(R.id.vsong_album);
        playButton = (ImageView) vfooter.findViewById(R.id.vsong_play);
        playBgImage = (ImageView) vfooter.findViewById(R.id.vsong_play_bg);
        titleText = (TextView) vfooter.findViewById(R.id.vsong_title);
        singerText = (TextView) vfooter.findViewById(R.id.vsong_singer);
        deviceNameText = vfooter.findViewById(R.id.vdev_name);
        progressBar = (ProgressBar) vfooter.findViewById(R.id.pb_progress);
        footerLayout = (RelativeLayout) vfooter.findViewById(R.id.vfooter);
        minibarBg = vfooter.findViewById(R.id.minibar_bg);
        coverBlurFg = vfooter.findViewById(R.id.vcover_blur_fg);
        // With featureFlag176 the bar starts on the theme's dialog background color: a skinned
        // "bg_minibar" shape when featureFlag278 is on and featureFlag212 is off, a plain
        // ColorDrawable in the other two cases.
        if (FeatureFlags.featureFlag176) {
            if (!FeatureFlags.featureFlag212) {
                if (FeatureFlags.featureFlag278) {
                    this.minibarBg.setImageDrawable(SkinUtils.getDrawable("bg_minibar", ThemeColors.dialogBackgroundColor));
                } else {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                }
            } else {
                this.minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
            }
            // The cover overlay starts hidden; applyMiniBarColor or the palette path shows it
            // later once a cover color has been found.
            coverBlurFg.setVisibility(View.GONE);
        }
        // Draws the button from the device's last known status so a freshly created view does not
        // wait for the next "play status update" broadcast; with no device the button keeps its
        // layout default.
        DeviceInfoExt deviceInfoExt = getCurrentDevInfoExt();
        if (deviceInfoExt != null) {
            updatePlayStatusUi(deviceInfoExt.getDlnaPlayStatus());
        }
        updateTheme();
    }

    /**
     * Publishes the bitmap to AlbumInfoManager under the current device's uuid, wrapped in the
     * same one-element Object[] shape that updateCoverBlur casts its payload back to; nothing is
     * published when no device is selected.
     */
    protected void notifyCoverBitmap(Bitmap bitmap) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        AlbumInfoManager.getInstance().updateAlbum(device.uuid, new Object[]{bitmap});
    }

    /**
     * Guards against double registration, since both onActivityCreated and onResume call
     * registerPlayerReceiver, and makes unregisterPlayerReceiver a no-op when nothing is
     * registered.
     */
    boolean receiverRegistered = false;

    /**
     * Registers playerReceiver for eight actions that the senders must spell exactly the same way,
     * including the trailing spaces in several of them; getActivity() has to be attached here.
     */
    protected void registerPlayerReceiver() {
        if (receiverRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("play status update");
        filter.addAction("album info update ");
        filter.addAction("album cover update ");
        filter.addAction("update load place holder");
        filter.addAction("bottom alias");
        filter.addAction("tick time update ");
        filter.addAction("play medium update ");
        filter.addAction("tracksource update ");
        getActivity().registerReceiver(playerReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Keeps the listener and wires the cover, play button and whole footer. With featureFlag176 it
     * uses the anonymous handlers in bindClickListeners; otherwise lambdas forward to
     * onPlayPauseClicked and onAlbumClicked, and the footer gets the iHeartRadio check below. The
     * views must already be bound by initViews.
     */
    public void setClickListener(PlayerActionListener listener) {
        this.clickListener = listener;
        if (FeatureFlags.featureFlag176) {
            bindClickListeners(listener);
        } else {
            playButton.setOnClickListener(v -> onPlayPauseClicked(listener, v));
            albumCover.setOnClickListener(v -> onAlbumClicked(listener, v));
            footerLayout.setOnClickListener(v -> {
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                if (currentDevice == null) return;
                DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
                // iHeart 底部条 在未播放状态屏蔽进入播放页
                if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio")) {
                    // Only when the album info is an IHeartRadioAlbumInfo whose stationType,
                    // uppercased, is not "LIVE" and the status is exactly "STOPPED" is the tap
                    // swallowed; live stations and any other status fall through to
                    // onPrimaryClick.
                    if (deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE") && deviceInfoExt.getDlnaPlayStatus().equals("STOPPED")) {
                        return;
                    }
                }
                if (listener != null) {
                    listener.onPrimaryClick(v);
                }
            });
        }
    }

    /**
     * Installs the featureFlag176 handlers, skipping any view that was not found in the layout.
     * Each handler reads WAApplication.instance.currentDevice at tap time, so it always acts on
     * whichever device is selected then.
     */
    private void bindClickListeners(PlayerActionListener listener) {
        if (albumCover != null) {
            albumCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cover tap reports a secondary click and then performs a click on the
                    // footer, which runs the footer handler installed below and so also reaches
                    // onPrimaryClick, subject to the footer's own checks.
                    if (listener != null) {
                        listener.onSecondaryClick(v);
                        footerLayout.performClick();
                    }
                }
            });
        }
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice == null) return;

                    DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;


                    if (v != playButton) {
                        return;
                    }
                    if (currentDevice != null) {
                        // throttle play/pause clicks
                        if (!deviceInfoExt.mPausePlayDelayedTimer.isValidate()) return;
                        // Restarts the throttle window after an accepted tap, so further taps are
                        // ignored until mPausePlayDelayedTimer reports valid again.
                        currentDevice.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                    }


                    String playStatus = deviceInfoExt.getDlnaPlayStatus();
                    boolean isBt = org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(deviceInfoExt.getDlnaTrackSource());
                    // With featureFlag076, a device whose devStatus carries a non-blank dueros_ver
                    // ignores the tap unless SourceNameChecks.e returned true for the track
                    // source.
                    if (FeatureFlags.featureFlag076 && WAApplication.instance.currentDevice.devStatus != null && !StringUtils2.isBlank(currentDevice.devStatus.dueros_ver) && !isBt) {
                        return;
                    }

                    // No command is sent while the device reports TRANSITIONING, so taps between
                    // states cannot queue a second play or pause.
                    if (playStatus.equals("TRANSITIONING")) {
                        return;
                    }
                    String expStatus;
                    // PLAYING maps to a pause command with expected status PAUSED_PLAYBACK; every
                    // other status maps to play with expected status PLAYING. A null provider
                    // aborts before any local state changes.
                    if (playStatus.equals("PLAYING")) {
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) return;
                        provider.makeDlnaPause();
                        expStatus = "PAUSED_PLAYBACK";
                    } else {
                        if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio")) {
                            if (deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo
                                    && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                                NIHeartRadioGetUserInfoItem item = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                                // For a non-live iHeartRadio station, a user profile whose
                                // customRadio is "0" gets the explicit-content dialog instead of a
                                // play command, and nothing below runs.
                                if (item != null && item.customRadio.equals("0")) {
                                    AppLogger.log.error("MUZO-UI", "IHEART_NEW 底部播放时判断Explicit Content");
                                    showExplicitContentDialog(SkinUtils.getString("iheartradio_Explicit_Content_Restricted"), SkinUtils.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"), SkinUtils.getString("content_Cancel"), SkinUtils.getString("iheartradio_Options"));
                                    return;
                                }
                            }

                        }
                        expStatus = "PLAYING";
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) return;
                        provider.makeDlnaPlay();
                    }
                    // Stores the expected status locally and redraws the button at once, before
                    // the device confirms; the next "play status update" broadcast redraws it from
                    // the status the device then reports.
                    deviceInfoExt.setDlnaPlayStatusByLocal(expStatus);
                    updatePlayStatusUi(expStatus);
                    if (listener != null) {
                        listener.onSecondaryClick(v);
                    }
                }
            });
        }
        if (footerLayout != null) {
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice == null) {
                        return;
                    }
                    DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;

                    // With featureFlag176 and featureFlag068 both on, a device whose playType is
                    // "4" does not open the player page from the footer; TextUtils.equals treats a
                    // null playType as unequal.
                    if (FeatureFlags.featureFlag176 && FeatureFlags.featureFlag068 && TextUtils.equals(deviceInfoExt.playType, "4")) {
                        return;
                    }

                    if (listener != null) {
                        listener.onPrimaryClick(v);
                    }
                }
            });
        }
    }

    /**
     * Applies a skinned "bg_minibar" tint in the given color plus a translucent black overlay
     * whose alpha differs between the two branches. Color.WHITE is read as "no swatch found", so a
     * cover whose real dominant color is pure white gets the fallback dialog color too.
     */
    private void applyMiniBarColor(int dominantColor, boolean hasBlurOverlay) {
        if (dominantColor != Color.WHITE) {
            if (minibarBg != null) {
                minibarBg.setImageDrawable(SkinUtils.getDrawable("bg_minibar", dominantColor));
            }
            if (coverBlurFg != null) {
                coverBlurFg.setVisibility(View.VISIBLE);
                coverBlurFg.setImageDrawable(SkinUtils.getDrawable("bg_minibar", Color.parseColor("#B3000000")));
            }
        } else {
            if (minibarBg != null) {
                minibarBg.setImageDrawable(SkinUtils.getDrawable("bg_minibar", ThemeColors.dialogBackgroundColor));
            }
            if (coverBlurFg != null) {
                coverBlurFg.setVisibility(View.VISIBLE);
                coverBlurFg.setImageDrawable(SkinUtils.getDrawable("bg_minibar", Color.parseColor("#80000000")));
            }
        }
        // The final overlay visibility comes only from hasBlurOverlay, overriding the VISIBLE set
        // above; for example applyMiniBarColor(ThemeColors.dialogBackgroundColor, false) leaves a
        // dialog-colored bar with the overlay hidden.
        if (hasBlurOverlay) {
            coverBlurFg.setVisibility(View.VISIBLE);
        } else {
            coverBlurFg.setVisibility(View.GONE);
        }
    }



    /**
     * Play/pause handler used when featureFlag176 is off; it follows the same steps as the
     * featureFlag176 play button handler (throttle, dueros_ver check, TRANSITIONING guard,
     * iHeartRadio explicit check, optimistic status), so a change to one has to be mirrored in the
     * other.
     */
    private void onPlayPauseClicked(PlayerActionListener listener, View view) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;

        DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        if (currentDevice != null) {
            // throttle play/pause clicks
            if (!deviceInfoExt.mPausePlayDelayedTimer.isValidate()) return;
            currentDevice.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        }


        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        boolean isBt = org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(deviceInfoExt.getDlnaTrackSource());
        if (FeatureFlags.featureFlag076 && WAApplication.instance.currentDevice.devStatus != null && !StringUtils2.isBlank(currentDevice.devStatus.dueros_ver) && !isBt) {
            return;
        }

        if (playStatus.equals("TRANSITIONING")) {
            return;
        }
        String expStatus;
        if (playStatus.equals("PLAYING")) {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaPause();
            expStatus = "PAUSED_PLAYBACK";

        } else {
            if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio")) {
                if (deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo
                        && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                    NIHeartRadioGetUserInfoItem item = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                    if (item != null && item.customRadio.equals("0")) {
                        AppLogger.log.error("MUZO-UI", "IHEART_NEW 底部播放时判断Explicit Content");
                        showExplicitContentDialog(SkinUtils.getString("iheartradio_Explicit_Content_Restricted"), SkinUtils.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"), SkinUtils.getString("content_Cancel"), SkinUtils.getString("iheartradio_Options"));
                        return;
                    }
                }

            }
            expStatus = "PLAYING";
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaPlay();

        }
        deviceInfoExt.setDlnaPlayStatusByLocal(expStatus);
        updatePlayStatusUi(expStatus);
        if (listener != null) {
            listener.onSecondaryClick(view);
        }
    }

    /**
     * Forwards a cover tap as a secondary click and then clicks the footer, which may also open
     * the player page; without a listener the tap does nothing.
     */
    private void onAlbumClicked(PlayerActionListener listener, View view) {
        if (listener != null) {
            listener.onSecondaryClick(view);
            footerLayout.performClick();
        }
    }


    /**
     * Publishes the bitmap to AlbumInfoManager on the calling thread, which may be an HTTP
     * callback thread, then posts the ImageView update to the main thread. A null bitmap, for
     * example from undecodable bytes, shows the placeholder instead.
     */
    private void setCoverBitmap(Bitmap bitmap, ImageView coverView) {
        if (coverView == null) return;

        // A detached fragment neither publishes nor draws, since the placeholder path needs
        // getActivity().
        if (getActivity() == null) return;
        notifyCoverBitmap(bitmap);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int defaultCoverRes = getPlaceholderRes();
                if (bitmap == null) {
                    BannerImageHelper.loadPlaceholder(coverView, getActivity(), defaultCoverRes);
                } else {
                    coverView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Cover path for AIRPLAY and ROON media: only URLs starting with "http" are fetched through
     * HttpClient for the current device and decoded with BitmapFactory; an empty or non-http URL,
     * an HTTP failure, a non-HttpResult or a null body all end in the placeholder.
     */
    private void loadCoverFromUrl(String url, ImageView coverView) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            HttpClient.forDevice(WAApplication.instance.currentDevice)
                    .get(url, new HttpClient.ResultCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            BannerImageHelper.loadPlaceholder(coverView, getActivity(), getPlaceholderRes());

                        }

                        @Override
                        public void onSuccess(Object nResult) {
                            if (nResult instanceof HttpResult) {
                                byte[] bytes = (((HttpResult) nResult).body);
                                if (bytes != null) {
                                    // decodeByteArray returns null for bytes it cannot decode;
                                    // setCoverBitmap then shows the placeholder and still
                                    // publishes the null bitmap.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    setCoverBitmap(bitmap, coverView);
                                    return;
                                }
                            }
                            // A success without usable bytes is routed to onFailure, so the
                            // failure and no-data cases share one placeholder path.
                            onFailure(new Exception("null result"));
                        }
                    });
            return;
        }
        BannerImageHelper.loadPlaceholder(coverView, getActivity(), getPlaceholderRes());
    }

    /**
     * Chooses between Glide, for every medium other than AIRPLAY and ROON compared
     * case-insensitively, and a direct HTTP fetch for those two. Both branches read
     * WAApplication.instance.currentDevice.devInfoExt, so a device must be selected; refreshCover
     * checks this before calling.
     */
    private void loadCoverImage(String cover) {
        if (!(WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY")) && !(WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("ROON"))) {
            // map rhapsody/napster cover hosts to api.napster.com
            if (cover != null && (cover.contains("direct.rhapsody.com") ||
                    cover.contains("direct.napster.com") || cover.contains("direct-ns.rhapsody.com"))) {
                cover = cover
                        .replace("direct.rhapsody.com", "api.napster.com")
                        .replace("direct.napster.com", "api.napster.com")
                        .replace("direct-ns.rhapsody.com", "api.napster.com");
            }
            // An empty URL draws the default cover at once and leaves currentCoverUrl untouched,
            // so the next real URL is not mistaken for a repeat.
            if (cover != null && cover.equals("")) {
                albumCover.setImageResource(getDefaultCoverRes());
                return;
            }
            // A repeat of the URL already requested is skipped, so repeated album broadcasts for
            // the same track do not reload or re-tint the bar.
            if (cover != null && (cover.equals(currentCoverUrl))) {
                return;
            }
            // A new request clears placeholderShown so that a later empty track can draw the
            // placeholder again.
            placeholderShown = false;
            currentCoverUrl = cover;
            AppLogger.log.error("MUZO-UI", "FragMenuContentCTBottom request Cover url: " + currentCoverUrl);
            // The URL is captured per request so callbacks can tell whether a newer request has
            // replaced it; for example, request A followed by request B sets currentCoverUrl to B,
            // and A's late success then fails the equality check and is dropped.
            final String requestedUrl = cover;
            // The bitmap is requested as a width_60 square with center-crop type 1, source disk
            // caching and rounded corners only when featureFlag278 is on; the placeholder also
            // serves as the error image.
            int length = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
            GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), cover,
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setCropType(1)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPlaceHolderResId(getPlaceholderRes())
                            .setErrorResId(getPlaceholderRes())
                            .setSize(new ImageLoadConfig.OverrideSize(length, length))
                            .setRoundedCorners(FeatureFlags.featureFlag278)
                            .build(),
                    new BitmapLoadingListener() {
                        @Override
                        public void onSuccess(Bitmap resource) {
                            if (TextUtils.equals(requestedUrl, currentCoverUrl)) {
                                albumCover.setImageBitmap(resource);
                                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                                if (currentDevice != null && currentDevice.devInfoExt != null) {
                                    // With featureFlag179 and featureFlag200 on and Spotify not
                                    // playing, the bar is tinted from a Palette of the cover;
                                    // otherwise a blurred copy is published to AlbumInfoManager,
                                    // which reaches observers such as updateCoverBlur.
                                    if (FeatureFlags.featureFlag179 && FeatureFlags.featureFlag200 && !WAApplication.instance.currentDevice.devInfoExt.isSpotifyPlay()) {
                                        applyBlurBackground(resource);
                                    } else {
                                        Bitmap b = BlurUtil.blur(resource, getActivity());
                                        DeviceItem device = WAApplication.instance.currentDevice;
                                        if (device == null) {
                                            return;
                                        }
                                        AlbumInfoManager.getInstance().updateAlbum(device.uuid, new Object[]{b});
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // Only the current request may reset the cover; the default icon is
                            // drawn first and a null bitmap is then published so observers clear
                            // their backgrounds too.
                            if (TextUtils.equals(requestedUrl, currentCoverUrl)) {
                                DeviceItem device = WAApplication.instance.currentDevice;
                                albumCover.setImageResource(getDefaultCoverRes());
                                if (device == null) {
                                    return;
                                }
                                AlbumInfoManager.getInstance().updateAlbum(device.uuid, new Object[]{null});
                            }
                        }
                    });
        } else {
            // Clearing currentCoverUrl keeps the Glide duplicate check from skipping the next URL
            // after an AIRPLAY or ROON session, and it means these two media refetch the cover on
            // every refresh.
            this.currentCoverUrl = "";
            loadCoverFromUrl(cover, albumCover);
        }
    }

    /**
     * Palette.generate with a listener runs the color analysis off the UI thread and delivers the
     * palette to applyPaletteBackground when done.
     */
    public void applyBlurBackground(Bitmap bitmap) {
        Palette.from(bitmap).generate(palette -> applyPaletteBackground(palette));
    }


    private void applyPaletteBackground(Palette palette) {
        // color of the first available swatch, -1 if there is none
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();

        // Swatches are tried in the order vibrant, muted, dark vibrant, dark muted; if none exists
        // the bar falls back to Color.WHITE, which the branches below treat as "no color".
        int dominantColor;
        if (vibrantSwatch != null) {
            dominantColor = vibrantSwatch.getRgb();
        } else if (mutedSwatch != null) {
            dominantColor = mutedSwatch.getRgb();
        } else if (darkVibrantSwatch != null) {
            dominantColor = darkVibrantSwatch.getRgb();
        } else if (darkMutedSwatch != null) {
            dominantColor = darkMutedSwatch.getRgb();
        } else {
            dominantColor = Color.WHITE;
        }

        // With featureFlag278 the skinned shapes are used and the overlay is forced visible;
        // otherwise plain ColorDrawables are set, and the overlay is made visible in both branches
        // only if the view exists.
        if (FeatureFlags.featureFlag278) {
            applyMiniBarColor(dominantColor, true);
        } else {
            if (dominantColor != Color.WHITE) {
                if (minibarBg != null) {
                    minibarBg.setImageDrawable(new ColorDrawable(dominantColor));
                }
                if (coverBlurFg != null) {
                    coverBlurFg.setVisibility(View.VISIBLE);
                    coverBlurFg.setImageDrawable(new ColorDrawable(Color.parseColor("#B3000000")));
                }
            } else {
                if (minibarBg != null) {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                }
                if (coverBlurFg != null) {
                    coverBlurFg.setVisibility(View.VISIBLE);
                    coverBlurFg.setImageDrawable(new ColorDrawable(Color.parseColor("#80000000")));
                }
            }
        }

    }

    private void showPlaceholderCover() {

        // Guards against resetting the cover and notifying AlbumInfoManager again on every refresh
        // while nothing is playing. loadCoverImage, getDefaultIconRes and a new medium or source clear it.
        if (this.placeholderShown) return;
        // Clearing the last URL means the next non-empty cover is never skipped as a repeat of the
        // previous track.
        currentCoverUrl = "";
        DeviceItem device = WAApplication.instance.currentDevice;
        // getDefaultCoverRes ends in getDefaultIconRes, which sets placeholderShown to false, so
        // the flag must be set to true after this call; in the other order the guard above would
        // never hold.
        albumCover.setImageResource(getDefaultCoverRes());
        this.placeholderShown = true;
        if (device == null) {
            return;
        }
        // A null bitmap tells AlbumInfoManager observers that there is no cover, which
        // updateCoverBlur answers by resetting the mini-bar background.
        AlbumInfoManager.getInstance().updateAlbum(device.uuid, new Object[]{null});
    }

    /**
     * Registered without a scheduler Handler, so onReceive runs on the main thread and may touch
     * views directly. Each action re-reads the current device, and nothing happens while no device
     * is selected.
     */
    BroadcastReceiver playerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            if (currentDevice == null) return;
            DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;

            String action = intent.getAction();

            if (action.equals("album info update ")) {
                refreshNowPlaying(currentDevice);
            } else if (action.equals("play status update")) {
                // Redraws the button from the status the device now reports, then forwards the
                // change to the fragment in R.id.vfrag when it is a favorites tab or music folder
                // list, so their rows can follow.
                String playStatus = deviceInfoExt.getDlnaPlayStatus();
                updatePlayStatusUi(playStatus);
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.vfrag);
                if (fragment == null) return;
                if (fragment instanceof FragTabFavorite) {
                    ((FragTabFavorite) fragment).updatePlayStatus();
                } else if (fragment instanceof FragTabMusicFolderList) {
                    ((FragTabMusicFolderList) fragment).updatePlayStatus();
                }
            } else if (action.equals("update load place holder")) {
                // Empties the content back stack and shows FragMenuContentPlaceHolder in
                // R.id.vfrag, but only when the host is a MusicContentPagersActivity whose layout
                // has that container; any Throwable is only printed, leaving the current fragments
                // as they are.
                try {
                    int ri = R.id.vfrag;
                    FragmentActivity act = getActivity();
                    if (act != null && act instanceof MusicContentPagersActivity) {
                        MusicContentPagersActivity mcActivity = (MusicContentPagersActivity) act;
                        if (mcActivity.findViewById(ri) != null) {
                            mcActivity.popAllFragments();
                            FragMenuContentPlaceHolder ft = new FragMenuContentPlaceHolder();
                            FragmentUtils.replaceFragment(mcActivity, ri, ft, false);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (action.equals("bottom alias")) {
                refreshNowPlaying(currentDevice);
            } else if (action.equals("album cover update ")) {
                // Cover broadcasts are acted on only under featureFlag176; the other layout
                // refreshes its cover through album messages.
                if (FeatureFlags.featureFlag176) {
                    refreshCover();
                }
            } else if (action.equals("tick time update ")) {
                updateProgress(deviceInfoExt);
            } else if (action.equals("play medium update ")) {
                updatePlayButtonEnabled();
                // the placeholder is drawn for the medium and the source, so a new one shows again
                placeholderShown = false;
                refreshCover();
            } else if (action.equals("tracksource update ")) {
                placeholderShown = false;
                refreshCover();
            }
        }
    };

    /**
     * Paired with registerPlayerReceiver through receiverRegistered; getActivity() must still be
     * attached, which holds in onDestroy.
     */
    protected void unregisterPlayerReceiver() {
        if (!receiverRegistered) return;
        getActivity().unregisterReceiver(playerReceiver);
        receiverRegistered = false;
    }

    /**
     * Registration happens here and again in onResume; the receiverRegistered guard makes the
     * second call a no-op, and only onDestroy unregisters, so broadcasts keep arriving while the
     * fragment is paused.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (FeatureFlags.featureFlag176) {
            registerPlayerReceiver();
        }
    }

    /**
     * Keeps the host activity as hostActivity and subscribes to album messages, the message bus
     * and device notifications before any view exists, so handlers must tolerate fields that are
     * still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        AlbumInfoManager.getInstance().addObserver(this);
        MessageBusHub.getInstance().addObserver(this);
        LPDeviceObserverManager.getInstance().register(this);
    }

    /**
     * The inflated view is cached in rootView and reused when the view is created again; a View
     * can have only one parent, so the cached one is detached from its old container first. With
     * featureFlag176 off, rootView stays null and the fragment has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (FeatureFlags.featureFlag176) {
            if (rootView == null) {
                rootView = inflater.inflate(FeatureFlags.featureFlag278 ? R.layout.frag_bottom_player_item_layout_muzo2_new : R.layout.frag_bottom_player_item_layout_muzo2, null);
            } else {
                ViewParent parent = rootView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(rootView);
                }
            }
            // Runs on every creation, also for a reused rootView, so the theme and play state are
            // re-applied and the view fields stay current.
            initViews(rootView);
        }

        return rootView;
    }

    /**
     * Undoes every registration made in onCreate and onActivityCreated; the receiver is removed
     * only under featureFlag176, the only case in which it was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        if (FeatureFlags.featureFlag176) {
            unregisterPlayerReceiver();
        }
        MessageBusHub.getInstance().deleteObserver(this);
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureFlags.featureFlag176) {
            registerPlayerReceiver();
        }
        // When featureFlag076 is on and there is no current device or its devStatus is null, the
        // method returns here, before the progress refresh below.
        if (FeatureFlags.featureFlag076) {
            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            if (currentDevice == null) return;
            DeviceProperty deviceProperty = currentDevice.devStatus;
            if (deviceProperty == null) return;
            if (deviceProperty != null && !StringUtils2.isBlank(deviceProperty.dueros_ver)) {

            }
        }


        // Redraws the progress bar from the device's current tick and total when the fragment
        // comes back to the foreground.
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice != null) {
            updateProgress(currentDevice.devInfoExt);
        }


    }

    /**
     * Synchronized because AlbumInfoManager and MessageBusHub may notify from different threads;
     * anything other than an AlbumMessage is ignored.
     */
    @Override
    public synchronized void update(Observable observable, Object data) {
        if (data instanceof AlbumMessage) {
            handleAlbumMessage(data);
        }
    }

    /**
     * Only PASSTHROUGH_MESSAGE_CHANGED notifications are handled: the payload is parsed into
     * LPMSNotifyBase and dispatched on its source, compared case-insensitively, to the sound
     * machine, new TuneIn or Prime error dialogs. Unknown sources and unparsable payloads are
     * ignored.
     */
    @Override
    public void updateData(LPNotification notification) {
        if (notification != null) {
            if (notification.getType() == LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED) {
                LPMSNotifyBase base = JsonUtils.fromJson(notification.getPayload(), LPMSNotifyBase.class);
                if (base != null) {
                    if ("SoundMachine".equalsIgnoreCase(base.getSource())) {
                        SoundMachineErrorNotify soundMachineErrorNotify = JsonUtils.fromJson(base.getPayload(), SoundMachineErrorNotify.class);
                        // A sound machine dialog needs a parsed notify with a non-null play load
                        // and a non-empty error type; anything less shows nothing.
                        if (soundMachineErrorNotify != null && soundMachineErrorNotify.getPlayLoad() != null && !TextUtils.isEmpty(soundMachineErrorNotify.getErrorType())) {
                            SoundMachineManager.INSTANCE.showErrorDialog(getActivity(), soundMachineErrorNotify);
                        }
                    } else if ("newTuneIn".equalsIgnoreCase(base.getSource())) {
                        String playload = base.getPayload();
                        // For the new TuneIn source the payload is a bare code, and only "207"
                        // opens the cannot-play dialog.
                        if ("207".equalsIgnoreCase(playload)) {
                            TuneInManager.INSTANCE.showCannotPlayDialog(getActivity());
                        }
                    } else if ("Prime".equalsIgnoreCase(base.getSource())) {
                        String playload = base.getPayload();
                        if (!TextUtils.isEmpty(playload)) {
                            // Prime payloads mentioning "eventType" are parsed as JSON. A
                            // "playError" whose text contains "result" is read as nested objects:
                            // with
                            // {"eventType":"playError","result":{"result":"#E1","E1":{"E1":{...}}}}
                            // the key "#E1" loses its "#" and result.E1.E1 becomes the
                            // ErrorReportData. Any absent key throws JSONException, which is only
                            // printed, so no dialog appears.
                            if (playload.contains("eventType")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(playload);
                                    String type = jsonObject.getString("eventType");
                                    if (type.equals("playError") && playload.contains("result")) {
                                        JSONObject errorJsonObject = jsonObject.getJSONObject("result");
                                        String key = errorJsonObject.getString("result").replace("#", "");
                                        JSONObject errJsonObject = errorJsonObject.getJSONObject(key).getJSONObject(key);
                                        ErrorReportData data = JsonUtils.fromJson(errJsonObject.toString(), ErrorReportData.class);
                                        if (data != null) {
                                            if (!TextUtils.isEmpty(data.getExplanation())) {
                                                // Slashes arrive HTML-escaped as "&#x2F;" and are
                                                // turned back into "/" before display.
                                                data.setExplanation(data.getExplanation().replaceAll("&#x2F;", "/"));
                                            }
                                            ErrorReportDialogs.showErrorReport(getActivity(), data);
                                        }
                                    } else {
                                        // Other event types, and payloads without "eventType", go
                                        // to PrimeMusicHelper as raw text.
                                        PrimeMusicHelper.INSTANCE.showErrorDialog(getActivity(), playload);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PrimeMusicHelper.INSTANCE.showErrorDialog(getActivity(), playload);
                            }
                        }
                    }
                }
            }
        }
    }

    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_DEFAULT = STATE_ACTIVE;

    /**
     * Null when no device is selected; callers use it to fall back to defaults instead of
     * dereferencing currentDevice.
     */
    private DeviceInfoExt getCurrentDevInfoExt() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        return currentDevice != null ? currentDevice.devInfoExt : null;
    }

    /**
     * Album info, cover blur and cover messages are posted to the main thread because observers
     * may notify from any thread. Minibar status messages and, under featureFlag176, every other
     * message type only refresh the device name, the latter at most once per 3000 ms.
     */
    private void handleAlbumMessage(Object data) {
        final AlbumMessage message = (AlbumMessage) data;
        if (mainHandler == null) return;
        if (message.getType() == MessageAlbumType.TYPE_UPDATE_ALBUMINFO) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshNowPlaying(WAApplication.instance.currentDevice);
                }
            });
        } else if (message.getType() == MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateCoverBlur(message);
                }
            });
        } else if (message.getType() == MessageAlbumType.TYPE_UPDATE_COVER) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshCover();
                }
            });
        } else if (message.getType() == MessageAlbumType.TYPE_UPDATE_MINIBAR_STATUS) {
            refreshDeviceNameAsync();
        } else if (FeatureFlags.featureFlag176) {
            // Worked example: messages at t, t+1500 and t+3200 ms are handled, dropped (1500 ≤
            // 3000) and handled (3200 > 3000); the timestamp advances only when a message gets
            // through.
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastAlbumUpdateTime <= 3000) {
                return;
            }
            this.lastAlbumUpdateTime = currentTime;
            refreshDeviceNameAsync();
        }
    }

    /**
     * Sets the mini-bar background after a cover blur message. Spotify playback always gets the
     * plain dialog color. Under featureFlag176 the bitmap itself is never drawn, only the dialog
     * color; without featureFlag176 the bitmap, or the common background resource when it is null,
     * fills the bar with the overlay visible.
     */
    private void updateCoverBlur(AlbumMessage message) {
        if (this.albumCover == null || this.footerLayout == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = getCurrentDevInfoExt();
        if (deviceInfoExt != null && deviceInfoExt.isSpotifyPlay()) {
            if (!FeatureFlags.featureFlag212) {
                if (FeatureFlags.featureFlag278) {
                    applyMiniBarColor(ThemeColors.dialogBackgroundColor, false);
                } else {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                }
            } else {
                minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
            }
            return;
        }
        Object payload = message.getPayload();
        // The payload has to be an Object[] whose first element is a Bitmap or null, the shape
        // notifyCoverBitmap and loadCoverImage publish.
        Bitmap bitmap = (Bitmap) ((Object[]) payload)[0];
        if (bitmap == null) {
            if (FeatureFlags.featureFlag176) {
                this.coverBlurFg.setVisibility(View.GONE);
                if (FeatureFlags.featureFlag278) {
                    applyMiniBarColor(ThemeColors.dialogBackgroundColor, false);
                } else {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                    if (FeatureFlags.featureFlag212) {
                        minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                    }
                }
            } else {
                this.coverBlurFg.setVisibility(View.VISIBLE);
                minibarBg.setImageResource(R.drawable.icon_btm_common_bg);
            }
            return;
        }
        if (FeatureFlags.featureFlag176) {
            if (FeatureFlags.featureFlag278) {
                applyMiniBarColor(ThemeColors.dialogBackgroundColor, false);
            } else {
                minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                this.coverBlurFg.setVisibility(View.GONE);
                if (FeatureFlags.featureFlag212) {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.dialogBackgroundColor));
                }
            }
        } else {
            this.coverBlurFg.setVisibility(View.VISIBLE);
            minibarBg.setImageBitmap(bitmap);
        }
    }

    /**
     * Refreshes the text lines, then records the album info id in AppContext.currentTrackId, then
     * notifies MenuSlideManager; the id read needs devInfoExt and albumInfo to be non-null.
     */
    private void refreshNowPlaying(DeviceItem currentDevice) {
        if (currentDevice == null) {
            return;
        }
        updateTrackInfo(currentDevice);
        // the services' lists mark the row of the track the selected speaker reports (song:id)
        AppContext.currentTrackId = currentDevice.devInfoExt.albumInfo.id;
        MenuSlideManager.getInstance().notifyFragmentHide();
    }

    /**
     * The title view holds the device name, with a themed logo at its end during Spotify playback,
     * and the singer view holds "title - artist", plus " - " and the extra text for Spotify. For
     * example title "Song" and artist "Band" give "Song - Band".
     */
    private void updateTrackInfo(DeviceItem currentDevice) {
        if (currentDevice == null) {
            return;
        }
        boolean isSpotify = currentDevice.devInfoExt != null && currentDevice.devInfoExt.isSpotifyPlay();
        if (isSpotify) {
            Drawable sDrawable = SkinUtils.getDrawable("sourcemanage_devicelist_spotify_logo", ThemeColors.sectionColor);
            if (sDrawable != null) {
                sDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.width_20), resources.getDimensionPixelSize(R.dimen.width_20));
                titleText.setCompoundDrawables(null, null, sDrawable, null);
            }
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
        updateDeviceName(currentDevice);

        String title = "";
        if (currentDevice.devInfoExt != null && currentDevice.devInfoExt.albumInfo != null) {
            title = currentDevice.devInfoExt.albumInfo.title;
            if (title == null) {
                title = "";
            }
            String source = currentDevice.devInfoExt.getDlnaTrackSource();
            String artist = currentDevice.devInfoExt.albumInfo.artist;
            // The artist part is replaced by the content_TuneIn string when SourceNameChecks.l
            // matches the source and the phone language is Chinese, or whenever SourceNameChecks.f
            // matches.
            if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.l(source) && UserPhoneInfo.isLanguageZH()) {
                artist = SkinUtils.getString("content_TuneIn");
            }
            if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.f(source)) {
                artist = SkinUtils.getString("content_TuneIn");
            }
            if (!TextUtils.isEmpty(artist)) {
                title = title + " - " + artist;
            }
            if (isSpotify && !TextUtils.isEmpty(AlbumTextUtils.getExtraText(currentDevice.devInfoExt))) {
                title = title + " - " + AlbumTextUtils.getExtraText(currentDevice.devInfoExt);
            }
        }
        // Blank parts can leave only separators: an empty title with artist " " yields " -  ",
        // which trims to "-" and is cleared to "".
        if (title.trim().equals("-") || title.trim().equals("-  -")) {
            title = "";
        }
        // setText runs only when the text changed, so frequent album broadcasts carrying the same
        // track leave the view alone.
        String oldString = singerText.getText().toString();
        if (oldString == null || !oldString.equals(title)) {
            singerText.setText(title);
        }
        if (FeatureFlags.featureFlag176) {
            if (TextUtils.isEmpty(singerText.getText())) {
                singerText.setVisibility(View.GONE);
            } else {
                singerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Under featureFlag176 the number of grouped speakers from DeviceListManager is appended: a
     * device named "Kitchen" with 2 slaves shows "Kitchen  +2"; with none, or without the flag,
     * only the name is shown.
     */
    private void updateDeviceName(DeviceItem currentDevice) {
        if (currentDevice == null) {
            return;
        }
        String deviceName = currentDevice.getSpeakerName();
        if (FeatureFlags.featureFlag176) {
            List<DeviceItem> connectes = DeviceListManager.getInstance().getSlaves(currentDevice.uuid);
            String slaves = "";
            if (connectes != null && connectes.size() > 0) {
                slaves = "  +" + connectes.size();
            }
            titleText.setText(deviceName + slaves);

        } else {
            titleText.setText(deviceName);
        }
    }

    /**
     * Posted to the main thread because handleAlbumMessage calls it straight from observer
     * threads; does nothing without featureFlag176.
     */
    private void refreshDeviceNameAsync() {
        if (!FeatureFlags.featureFlag176) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                updateDeviceName(currentDevice);
            }
        });
    }

    /**
     * Ignores non-positive ids. The background is cleared because the TRANSITIONING state may have
     * set one, and the enabled state is re-evaluated after each icon change.
     */
    private void setPlayButtonIcon(int playSkinId) {
        if (playSkinId <= 0) return;
        Drawable drawable = resources.getDrawable(playSkinId);
        if (drawable != null) {
            if (playButton != null) {
                playButton.setBackground(null);
                playButton.setImageDrawable(drawable);
            }
        }
        updatePlayButtonEnabled();
    }

    /**
     * The button is disabled with no device, for status NO_MEDIA_PRESENT, or for medium NONE,
     * UNKNOWN, TV or HDMI; TextUtils.equals treats null as a mismatch, so a null medium leaves it
     * enabled.
     */
    private void updatePlayButtonEnabled() {
        DeviceInfoExt deviceInfoExt = getCurrentDevInfoExt();
        if (deviceInfoExt == null) {
            playButton.setEnabled(false);
            return;
        }
        String playMedium = deviceInfoExt.getDlnaPlayMedium();
        if (TextUtils.equals(deviceInfoExt.getDlnaPlayStatus(), "NO_MEDIA_PRESENT")
                || TextUtils.equals(playMedium, "NONE")
                || TextUtils.equals(playMedium, "UNKNOWN")
                || TextUtils.equals(playMedium, "TV")
                || TextUtils.equals(playMedium, "HDMI")) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
    }

    /**
     * Turns the progress bar into a display-only strip: it cannot be clicked or focused, and its
     * fill is either a skinned rounded drawable (featureFlag278) or a three-layer drawable with
     * transparent background and secondary layers and an accent-colored fill.
     */
    private void applyProgressStyle() {
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setEnabled(false);
        progressBar.setClickable(false);
        progressBar.setFocusable(false);

        ColorDrawable backgroundDrawable = new ColorDrawable(resources.getColor(R.color.transparent));
        ColorDrawable secondaryDrawable = new ColorDrawable(resources.getColor(R.color.transparent));
        ColorDrawable progressDrawable = new ColorDrawable(ThemeColors.accentColor);

        // ProgressBar drives the progress layer through its drawable level (0 to 10000), so a
        // ScaleDrawable scaling width by 1 and height by -1 (not scaled) widens the fill from the
        // left in proportion to progress.
        ScaleDrawable scaleDrawable = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1, -1);
        Drawable[] layersDrawable = new Drawable[3];
        layersDrawable[0] = backgroundDrawable;
        layersDrawable[1] = secondaryDrawable;
        layersDrawable[2] = scaleDrawable;
        LayerDrawable mProgressDrawable = new LayerDrawable(layersDrawable);

        // The layer ids let ProgressBar find which layer is the background, secondary and main
        // progress; without them the level would not reach the ScaleDrawable.
        mProgressDrawable.setId(0, android.R.id.background);
        mProgressDrawable.setId(1, android.R.id.secondaryProgress);
        mProgressDrawable.setId(2, android.R.id.progress);

        if (FeatureFlags.featureFlag278) {
            progressBar.setProgressDrawable(SkinUtils.getDrawable("rounded_sb_bg"));
        } else {
            // The new drawable gets the old drawable's bounds so it draws at the right size before
            // the next layout pass.
            Rect rect = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(mProgressDrawable);
            progressBar.getProgressDrawable().setBounds(rect);
        }
    }

    /**
     * Syncs the bar with the device's tick and total. When they are equal the bar's own progress
     * is used instead: with total 200 and the bar at 150, tick becomes 150 and is written back to
     * the device; with the bar at 199, 1+199 is not below 200, so both drop to 0.
     */
    private void updateProgress(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null || progressBar == null) return;
        long tick = deviceInfoExt.getDlnaTickTime();
        long total = deviceInfoExt.getDlnaTotalTime();
        if (tick == total) {
            tick = progressBar.getProgress();
            if (1 + tick < total) {
                deviceInfoExt.setDlnaTickTime(tick);
            } else {
                tick = total = 0;
            }
        }
        // A tick past the total is treated as invalid and resets the bar to an empty 0 of 0.
        if (tick > total) {
            tick = 0;
            total = 0;
        }
        progressBar.setMax((int) total);
        // The bar is moved only when it is at or behind the device, or more than 2 ahead: bar 52
        // with tick 50 (difference 2) stays at 52, while bar 50 with tick 51 (difference -1) is
        // set to 51.
        int viewTick = (int) (progressBar.getProgress() - tick);
        if (viewTick <= 0 || viewTick > 2) {
            progressBar.setProgress((int) tick);
        }
    }

    /**
     * Returns early while detached, before the cover view has been laid out (width 0), or with no
     * device. Under featureFlag176 a track whose title, artist and album are all empty shows the
     * placeholder, otherwise its album art URI is loaded; without the flag the shared
     * BasePlayView.albumCover bitmap or a medium-based default is shown.
     */
    private void refreshCover() {
        if (getActivity() == null) {
            return;
        }
        if (albumCover == null || albumCover.getWidth() == 0) {
            return;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        if (FeatureFlags.featureFlag176) {
            if (TextUtils.isEmpty(device.devInfoExt.albumInfo.title) && TextUtils.isEmpty(device.devInfoExt.albumInfo.artist) && TextUtils.isEmpty(device.devInfoExt.albumInfo.album)) {
                showPlaceholderCover();
            } else {
                loadCoverImage(device.devInfoExt.albumInfo.albumArtURI);
            }
        } else {
            Bitmap bitmap = BasePlayView.albumCover;
            if (bitmap == null) {
                albumCover.setImageResource(getDefaultIconRes(device, R.drawable.global_images));
            } else {
                albumCover.setImageBitmap(bitmap);
            }
        }
    }

    private void refreshDeviceNameAsyncPlaceholderGuard() {
    }

    /**
     * Re-applies padding on every call because the TRANSITIONING branch changes it, and hides
     * playBgImage, which only that branch shows again. PLAYING selects a select_minibar_play
     * drawable; STOPPED, PAUSED_PLAYBACK, any other status, a null or empty status, and a missing
     * device select a select_minibar_pause drawable.
     */
    private void updatePlayStatusUi(String playStatus) {
        updatePlayButtonEnabled();
        if (playBgImage != null) {
            playBgImage.setVisibility(View.GONE);
        }
        if (playButton == null) {
            return;
        }
        if (FeatureFlags.featureFlag278) {
            playButton.setPadding(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18),
                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20),
                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18),
                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
        } else if (FeatureFlags.featureFlag176) {
            playButton.setPadding(0, 0, 0, 0);
        }
        if (playStatus != null && playStatus.length() > 0) {
            DeviceInfoExt deviceInfoExt = getCurrentDevInfoExt();
            if (deviceInfoExt == null) {
                if (FeatureFlags.featureFlag176) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
                return;
            }
            deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio");
            if (playStatus.equals("STOPPED")) {
                if (FeatureFlags.featureFlag176) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
            } else if (playStatus.equals("PLAYING")) {
                if (FeatureFlags.featureFlag176) {
                    setPlayButtonIcon(R.drawable.select_minibar_play_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_play);
                }
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                if (FeatureFlags.featureFlag176) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
            } else if (playStatus.equals("TRANSITIONING")) {
                // Under featureFlag176 the transitioning drawable is loaded into the button. With
                // featureFlag278 the background image is shown and the later width_22/width_24
                // padding replaces the width_18/width_20 set just before; otherwise a width_4
                // padding and a transitioning background are used.
                if (FeatureFlags.featureFlag176) {
                    int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_4);
                    ImageUtils.loadDrawable(R.drawable.play_transitioning_muzo2, playButton);
                    if (FeatureFlags.featureFlag278) {
                        if (playBgImage != null) {
                            playBgImage.setVisibility(View.VISIBLE);
                            playButton.setPadding(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18),
                                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20),
                                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18),
                                    WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
                            playBgImage.setImageResource(R.drawable.icon_play_transitioning_muzo2);
                        }
                        playButton.setPadding(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_22),
                                WAApplication.appResources.getDimensionPixelSize(R.dimen.width_24),
                                WAApplication.appResources.getDimensionPixelSize(R.dimen.width_22),
                                WAApplication.appResources.getDimensionPixelSize(R.dimen.width_24));
                    } else {
                        playButton.setPadding(padding, padding, padding, padding);
                        playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
                    }
                } else {
                    ImageUtils.loadDrawable(R.drawable.play_transitioning, playButton);
                    playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
                }
            } else if (FeatureFlags.featureFlag176) {
                setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
            } else {
                setPlayButtonIcon(R.drawable.select_minibar_pause);
            }
            return;
        }
        if (FeatureFlags.featureFlag176) {
            setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
        } else {
            setPlayButtonIcon(R.drawable.select_minibar_pause);
        }
    }

    /**
     * Text sizes are set in pixels as density times a fixed value, so they follow screen density
     * but not the user's font scale; at density 2.0 featureFlag176 gives a 28 px title and 24 px
     * subtitle, replacing the 36 and 32 px set first.
     */
    private void updateTheme() {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics.density * 18.0f);
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics.density * 16.0f);
        if (FeatureFlags.featureFlag176) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics.density * 14.0f);
            singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics.density * 12.0f);
            applyProgressStyle();
        }
    }

    /**
     * Starts from the global image, or the iHeartRadio artwork when that is the track source, then
     * lets getDefaultIconRes swap in a medium-specific icon; calling it also clears
     * placeholderShown.
     */
    private int getDefaultCoverRes() {
        DeviceInfoExt deviceInfoExt = getCurrentDevInfoExt();
        int defaultCoverRes = R.drawable.global_images;
        if (deviceInfoExt == null) {
            return defaultCoverRes;
        }
        if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio")) {
            defaultCoverRes = R.drawable.iheart_artwork;
        }
        return getDefaultIconRes(WAApplication.instance.currentDevice, defaultCoverRes);
    }

    /**
     * Clears placeholderShown as a side effect on every call, before the null checks. The medium
     * is trimmed and uppercased before matching, so " line-in " selects the line-in icon; unlisted
     * media, an empty medium or a missing item return defaultIconRes.
     */
    public int getDefaultIconRes(DeviceItem item, int defaultIconRes) {
        placeholderShown = false;
        if (item == null || item.devInfoExt == null) return defaultIconRes;
        String mediumStr = item.devInfoExt.getDlnaPlayMedium();
        int result = defaultIconRes;
        if (!TextUtils.isEmpty(mediumStr)) {
            switch (mediumStr.trim().toUpperCase()) {
                case "OPTICAL":
                case "SECOND_OPTICAL":
                    result = SkinResources.getDrawableId("icon_play_default_optical");
                    break;
                case "LINE-IN":
                case "SECORD_LINEIN":
                    result = SkinResources.getDrawableId("icon_play_default_linein");
                    break;
                case "HDMI":
                    result = SkinResources.getDrawableId("icon_play_default_hdmi");
                    break;
                case "BLUETOOTH":
                    result = SkinResources.getDrawableId("icon_play_default_bt");
                    break;
            }
        }
        return result;
    }

    /**
     * Used for Glide's placeholder and error images and for every placeholder drawn after a failed
     * HTTP fetch or bitmap decode.
     */
    private int getPlaceholderRes() {
        return R.drawable.global_images;
    }

    /**
     * Confirming adds NFragExplicitContent to R.id.vfrag and dismisses the dialog; cancelling only
     * dismisses it, so playback stays unstarted either way.
     */
    private void showExplicitContentDialog(String title, String content, String txt_cancel, String txt_ok) {
        IHeartRadioDialogs.show(getActivity(), title, content, txt_cancel, txt_ok, new ConfirmDialog3.ConfirmListener() {

            @Override
            public void onConfirm() {
                NFragExplicitContent frag = new NFragExplicitContent();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                IHeartRadioDialogs.dismiss();
            }

            @Override
            public void onCancel() {
                IHeartRadioDialogs.dismiss();
            }
        });
    }
}
