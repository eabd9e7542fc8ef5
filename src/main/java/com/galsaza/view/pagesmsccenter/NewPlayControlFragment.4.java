package com.galsaza.view.pagesmsccenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.vtuner.PlayMusicListCallback;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GuiBehavior;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.core.app.AppResources;
import com.media.amazon.AmazonMusicManager;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import config.FeatureFlags;
import java.util.List;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    private ImageView iconImage;
    private ImageView favoriteButton2;
    private TextView codingView;
    private TextView titleText;
    private ImageView bottomImage;
    private View rootView;
    private ImageView albumArtView;
    private ImageView thumbView;
    private boolean blurEnabled = true;
    private CircleImageView albumCircleView = null;
    private CircleImageView bottomAlbumArt = null;
    private ImageView ihrImage = null;

    private int coverState;
    private TextView codingAltView = null;

    Resources resources = null;

    /**
     * A Handler created without a Looper binds to the creating thread's Looper. Here it only
     * serves to post the slave volume commands.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void loadCover(final String url) {
        final ImageView target;
        // coverState picks the view: 0 is bottomAlbumArt, 1 or 2 is ihrImage, and any other value
        // leaves the target null.
        if (coverState == 0) {
            target = bottomAlbumArt;
        } else if (coverState == 1 || coverState == 2) {
            target = ihrImage;
        } else {
            target = null;
        }
        // AirPlay and Roon URLs go straight to loadImageUrl. They skip the host rewrite, the
        // repeat check and the blur and palette step below.
        if (getDeviceInfoExt() != null && (getDeviceInfoExt().getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY") || getDeviceInfoExt().getDlnaPlayMedium().equalsIgnoreCase("ROON"))) {
            loadImageUrl(url, target);
            return;
        }
        String cUrl = url;
        // Covers on the three legacy hosts are fetched from api.napster.com instead; only the host
        // part of the URL changes.
        if (cUrl != null && (cUrl.contains("direct.rhapsody.com") || cUrl.contains("direct.napster.com") || cUrl.contains("direct-ns.rhapsody.com"))) {
            cUrl = cUrl.replace("direct.rhapsody.com", "api.napster.com");
            cUrl = cUrl.replace("direct.napster.com", "api.napster.com");
            cUrl = cUrl.replace("direct-ns.rhapsody.com", "api.napster.com");
        }

        if (cUrl != null && cUrl.equals("")) {
            showDefaultCover();
            return;
        } else if (cUrl != null && cUrl.equals(defaultImageName)) {
            return;
        }
        AppLogger.INSTANCE.e("MUZO-UI", "NewPlayControlFragment request Cover url: " + defaultImageName);
        loaded = false;

        // This must be set before the asynchronous load starts, because both callbacks compare
        // against it. It also feeds the repeat check above, so the same URL is not fetched twice
        // in a row.
        defaultImageName = cUrl;

        final String expectedUrl = cUrl;
        int defaultCoverWidth = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        int defaultCoverHeight = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)//是否跳过内存缓存
                .setAsBitmap(true)
                .setCropType(1)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)//磁盘缓存方式
                .setPlaceHolderResId(getDefaultCoverResId())//占位图
                .setErrorResId(getDefaultCoverResId())//错误图
                .setSize(new ImageLoadConfig.OverrideSize(defaultCoverWidth, defaultCoverHeight));//图片的加载像素

        final ImageView imageTarget = target;
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), cUrl, builder.build(), new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A newer loadCover call overwrites defaultImageName, so a callback whose URL no
                // longer matches is stale and is dropped rather than painting an old cover over
                // the current one.
                if (!expectedUrl.equals(defaultImageName)) {
                    return;
                }
                setArtwork(bitmap, imageTarget);
                if (blurEnabled) {
                    // A palette background is used only when both flags are on; otherwise the
                    // bitmap is blurred on a separate thread.
                    if (FeatureFlags.altPlayStyle && FeatureFlags.paletteBackground) {
                        generatePalette(bitmap);
                    } else {
                        BlurCoverThread blurThread = new BlurCoverThread(bitmap);
                        blurThread.start();
                    }
                }
            }

            @Override
            public void onError() {
                // Same staleness rule as onSuccess. A failed load clears both the artwork and the
                // blurred background.
                if (!expectedUrl.equals(defaultImageName)) {
                    return;
                }
                setArtwork(null, imageTarget);
                setAlbumArt2(null);
            }
        });
    }

    private void updateControlsVisibility(DeviceInfoExt info) {
        if (shouldHideCovers()) {
            hideCovers();
        } else if (info != null && ("Deezer".equals(info.getDlnaTrackSource()) || "Deezer2".equals(info.getDlnaTrackSource()))) {
            showAltCovers();
        } else {
            showPrimaryCovers();
        }
        if (FeatureFlags.forceAltCovers) {
            showAltCovers();
            // With forceAltCovers, the thumb is hidden only when title, artist and album are all
            // empty and the source is not Bluetooth.
            if (TextUtils.isEmpty(info.albumInfo.title) && TextUtils.isEmpty(info.albumInfo.artist) && TextUtils.isEmpty(info.albumInfo.album)) {
                if (isBluetoothSource()) {
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    thumbView.setVisibility(View.GONE);
                }
            } else {
                thumbView.setVisibility(View.VISIBLE);
            }
        }
        // This runs again after the forceAltCovers block so that hidden covers win over the forced
        // alternate covers.
        if (shouldHideCovers()) {
            albumArtView.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
        }
    }

    private void setVolume(int volume) {
        DeviceItem mainDevice = getCurrentDevice();
        if (mainDevice == null) {
            return;
        }
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

        // A master applies the volume locally to each slave and sends each slave's command through
        // uiHandler. It then sets its own volume and sends it over DLNA.
        if (mainDevice.pendSlave.equals("master")) {
            List<DeviceItem> listSLaves = DeviceListManager.getInstance().getSlaveList(mainDevice.uuid);
            for (DeviceItem device : listSLaves) {
                if (device != null) {
                    device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                }
                uiHandler.post(() -> {
                    DeviceAction.setSlaveVolume(mainDevice, device, volume);
                });
            }

            mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            if (provider != null) {
                provider.makeDlnaSetVolume(volume);
            }
        } else {
            // A non-master device is left untouched while the local network is down.
            if (!WAApplication.instance.isLocalNetworkDown) {
                mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                if (provider != null) {
                    provider.makeDlnaSetVolume(volume);
                }
            }
        }
    }

    private void updateSongCover(final DeviceInfoExt data) {
        AppLogger.INSTANCE.e("BasePlayView", "updateSongCover");
        ImageView controlTarget = null;

        // Alexa and Pandora always load their URL, even when title, artist and album are all
        // empty.
        if (data.isAlexaOrPandora()) {
            AppLogger.INSTANCE.e("BasePlayView", "updateSongCover --- isAlexaOrPandora");
            loadCover(data.albumInfo.albumArtURI);
            return;
        }

        // With no metadata at all, the default cover is shown and the cached cover is cleared.
        if (TextUtils.isEmpty(data.albumInfo.title) && TextUtils.isEmpty(data.albumInfo.artist) && TextUtils.isEmpty(data.albumInfo.album)) {
            showDefaultCover();
            cacheAlbumCover(null);
        } else {
            Bitmap btBitmap = null;
            // Bluetooth has no artwork URL, so a fixed skin drawable is used. If coverState is not
            // 0, 1 or 2, the target stays null.
            if (isBluetoothSource()) {
                loaded = false;

                if (coverState == 0) {
                    controlTarget = bottomAlbumArt;
                } else if (coverState == 1 || coverState == 2) {
                    controlTarget = ihrImage;
                }
                btBitmap = BitmapFactory.decodeResource(AppResources.resources, SkinResources.getDrawableId("audioplay_playhome_bt"));
                setArtwork(btBitmap, controlTarget);
                if (blurEnabled) {
                    if (FeatureFlags.altPlayStyle && FeatureFlags.paletteBackground) {
                        generatePalette(btBitmap);
                    } else {
                        BlurCoverThread blurThread = new BlurCoverThread(btBitmap);
                        blurThread.start();
                    }
                }
            } else {
                loadCover(data.albumInfo.albumArtURI);
            }
        }
    }

    private void resizeCovers() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout layout = rootView.findViewById(R.id.rl_images);
        // Before the layout pass getHeight() returns 0, which gives every size 0, so this must run
        // after layout.
        int layoutHeight = layout.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Worked example without altPlayStyle, for widthPixels 1080 and layoutHeight 1000: 0.8 ×
        // 1080 = 864, and 1000 > 864, so the size is 864. The bottom art is then 0.65 × 864 = 561.
        int maxHeight = Math.min(layoutHeight, displayMetrics.widthPixels);
        int preferredSize = FeatureFlags.altPlayStyle ? maxHeight : ((layoutHeight > (0.8f * displayMetrics.widthPixels)) ? (int) (0.8f * displayMetrics.widthPixels) : (int) (0.9f * layoutHeight));

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) albumCircleView.getLayoutParams();
        llp.height = preferredSize;
        llp.width = preferredSize;
        albumCircleView.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) ihrImage.getLayoutParams();
        llp.height = preferredSize;
        llp.width = preferredSize;
        ihrImage.setLayoutParams(llp);

        int smallerSize = (int) (0.65f * preferredSize);
        llp = (RelativeLayout.LayoutParams) bottomAlbumArt.getLayoutParams();
        llp.height = smallerSize;
        llp.width = smallerSize;
        bottomAlbumArt.setLayoutParams(llp);
    }

    private void updateSourceFlags(DeviceInfoExt data) {
        if (data == null) {
            return;
        }
        String trackSource = data.getDlnaTrackSource();
        String dlnaPlayMedium = data.getDlnaPlayMedium();

        if (StringUtils2.isBlank(trackSource)) {
            return;
        }

        // Branches are tested in order and the first match wins. Because the later tests use
        // contains, a source that matches several names gets the earliest branch.
        if (b_2.l(trackSource)) {
            // Each array holds the six flags passed to updateControlVisibility, always in the same
            // order.
            updateControlVisibility(new boolean[]{true, true, false, false, true, false});
        } else if (b_2.i(trackSource)) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (b_2.k(trackSource)) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (b_2.a(trackSource)) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, false});
        } else if (trackSource.contains("Ximalaya")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Tidal") || "TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium)) {
            updateControlVisibility(new boolean[]{false, !"TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium), true, true, true, true});
        } else if (trackSource.contains("_RemoteLocal")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (trackSource.contains("SoundMachine")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Qobuz")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Deezer")) {
            // "Deezer2" also contains "Deezer", so it is told apart here by exact match. When
            // GuiBehavior is missing, prev and next stay enabled.
            if ("Deezer2".equals(trackSource)) {
                boolean prevEnabled = true;
                boolean nextEnabled = true;
                AlbumInfo albumInfo = data.albumInfo;
                if (albumInfo != null && albumInfo.behavior != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior.getPrev() != null) {
                        prevEnabled = behavior.getPrev().getEnabled();
                    }
                    if (behavior.getNext() != null) {
                        nextEnabled = behavior.getNext().getEnabled();
                    }
                }
                updateControlVisibility(new boolean[]{false, true, true, prevEnabled, true, nextEnabled});
            } else {
                updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            }
        } else if (trackSource.contains("Prime")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            String metaData = data.getDlnaTrackMetaData();
            try {
                // This takes the text between the ratingURI tags. If the closing tag is missing,
                // lastIndexOf gives -1 and substring throws; a null metaData also throws. The
                // catch then keeps the array set just above.
                String radioUrl = metaData.substring(metaData.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length() + 0, metaData.lastIndexOf("</upnp:ratingURI>"));
                boolean isValidURL = Patterns.WEB_URL.matcher(radioUrl).matches() || URLUtil.isValidUrl(radioUrl);
                // A ratingURI that is a valid URL overrides the array above and turns off the
                // first three flags.
                if (isValidURL) {
                    updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (trackSource.contains("UPnPServer")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        }
    }

    private void updatePrimeQualityBadge(DeviceInfoExt data) {
        // Only an exact "Prime" source gets this badge, while updateSourceFlags matches on
        // contains. Without HD format support, codingView is not touched.
        if (!TextUtils.equals(data.getDlnaTrackSource(), "Prime")) {
            return;
        }
        if (AmazonMusicManager.getInstance().hasHdFormat()) {
            String coding = "";
            // Any value other than "UHD" or "HD" leaves coding empty, which hides the badge.
            switch (data.albumInfo.actualQuality) {
                case "UHD":
                    coding = "ULTRA HD";
                    break;
                case "HD":
                    coding = "HD";
                    break;
            }
            // codingView is shared with the Qobuz badge, so every style property is set again here
            // rather than inherited.
            if (codingView != null) {
                if (!TextUtils.isEmpty(coding)) {
                    codingView.setVisibility(View.VISIBLE);
                    codingView.setBackgroundResource(R.drawable.shape_play_view_hd_bg);
                    codingView.setTextColor(AppResources.colorResources.getColor(R.color.color_prime_play_view_hd));
                    codingView.setTextSize(12);
                    codingView.getPaint().setFakeBoldText(true);
                    codingView.setText(coding);
                } else {
                    codingView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setBottomImageResource(int res) {
        setTintedImage(res, bottomImage);
    }

    private void setIconResource(int res) {
        // A resource id of zero or below is treated as "no icon" and leaves the current image
        // unchanged.
        if (res <= 0) {
            return;
        }
        if (iconImage == null) {
            return;
        }

        Drawable image = resources.getDrawable(res);
        if (image == null) {
            return;
        }

        Drawable drawable = SkinUtils.tintDrawable(image);
        if (drawable == null) {
            return;
        }
        if (drawable != null) {
            iconImage.setImageDrawable(drawable);
        }
    }

    private void setStateIndicator(int state) {
        // In the alternate play style the button is always gone, whatever the state.
        if (FeatureFlags.altPlayStyle) {
            favoriteButton2.setVisibility(View.GONE);
            return;
        }
        // 0 keeps the button's space in the layout while 1 shows it. -1 removes it from the
        // layout, and any other value leaves it as it is.
        if (state == 1) {
            favoriteButton2.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            favoriteButton2.setVisibility(View.INVISIBLE);
        } else if (state == -1) {
            favoriteButton2.setVisibility(View.GONE);
        }
    }

    private void updateSourceFlagsLite(DeviceInfoExt data) {
        if (data == null) {
            return;
        }
        String trackSource = data.getDlnaTrackSource();
        // Unlike updateSourceFlags there is no final else, so an unmatched source leaves the
        // controls as they were.
        if (StringUtils2.isBlank(trackSource)) {
            return;
        }
        if (trackSource.contains("Douban")) {
            updateControlVisibility(new boolean[]{true, true, false, false, true, true});
        } else if (trackSource.contains("Pandora")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("iHeartRadio")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("TuneIn")) {
            updateControlVisibility(new boolean[]{true, true, false, false, true, false});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[]{false, true, false, false, true, false});
        } else if (trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
            updateControlVisibility(new boolean[]{false, true, false, false, true, true});
        } else if (trackSource.contains("Qobuz")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Deezer")) {
            if ("Deezer2".equals(trackSource)) {
                boolean prevEnabled = true;
                boolean nextEnabled = true;
                AlbumInfo albumInfo = data.albumInfo;
                if (albumInfo != null && albumInfo.behavior != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior.getPrev() != null) {
                        prevEnabled = behavior.getPrev().getEnabled();
                    }
                    // next stays enabled while the next action carries a message
                    if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                        nextEnabled = behavior.getNext().getEnabled();
                    }
                }
                updateControlVisibility(new boolean[]{false, false, false, prevEnabled, true, nextEnabled});
            } else {
                updateControlVisibility(new boolean[]{false, false, false, false, true, true});
            }
        } else if (trackSource.contains("SoundMachine")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (data.isSoundtrack()) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("Prime")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            String metaData = data.getDlnaTrackMetaData();
            try {
                String radioUrl = metaData.substring(metaData.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length() + 0, metaData.lastIndexOf("</upnp:ratingURI>"));
                boolean isValidURL = Patterns.WEB_URL.matcher(radioUrl).matches() || URLUtil.isValidUrl(radioUrl);
                if (isValidURL) {
                    updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateFormatText(DeviceInfoExt data) {
        if (codingAltView == null) {
            return;
        }
        // This matches on contains, while updateQualityBadge requires exactly "Qobuz".
        if (data.getDlnaTrackSource().contains("Qobuz")) {
            int quality = ((AlbumInfo) data.albumInfo).quality;
            // A quality of 0 is shown as level 1, the MP3 label.
            if (quality == 0) {
                quality = 1;
            }
            String coding = "";
            switch (quality) {
                case 1:
                    coding = FeatureFlags.altPlayStyle ? "MP3 QUALITY" : "MP3 - 320kbps";
                    break;
                case 2:
                    coding = FeatureFlags.altPlayStyle ? "CD QUALITY" : "CD - 16 bits / 44,1 kHz";
                    break;
                case 3:
                    coding = FeatureFlags.altPlayStyle ? "Hi-RES / 96.0 kHz" : "HiRes - 24 bits / up to 96 kHz";
                    break;
                case 4:
                    coding = FeatureFlags.altPlayStyle ? "Hi-RES / 192.0 kHz" : "HiRes - 24 bits / up to 192 kHz";
                    break;
            }
            codingAltView.setText(SkinUtils.getString(coding));
            codingAltView.setVisibility(View.VISIBLE);
            return;
        }
        codingAltView.setVisibility(View.GONE);
    }

    final void setImageResource(int res, ImageView image) {
        // A resource id of zero or below leaves the image unchanged.
        if (res <= 0) {
            return;
        }

        Drawable drawable = resources.getDrawable(res);
        if (drawable == null) {
            return;
        }

        Drawable tinted = SkinUtils.tintDrawable(drawable);
        if (tinted == null) {
            return;
        }
        if (tinted != null) {
            image.setImageDrawable(tinted);
        }
    }

    private void toggleFavorite(final String songUrl, final long id) {
        VTunerActions.requestFavoriteList(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList list) {
                dismissLoadingView();
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    for (LPPlayItem item : list.getList()) {
                        // Track ids are compared as strings against the decimal form of id. A
                        // match asks to remove the track, and no match (including an empty or null
                        // list) adds it.
                        if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(id))) {
                            confirmRemoveFavorite(songUrl, null, id);
                            return;
                        }
                    }
                }
                addToFavorites(id);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoadingView();
                updateFavoriteState(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    private void updateQualityBadge(DeviceInfoExt data) {
        if (!TextUtils.equals(data.getDlnaTrackSource(), "Qobuz")) {
            return;
        }
        AlbumInfo trackInfo = data.albumInfo;
        int quality = trackInfo.quality;
        String actualQuality = trackInfo.actualQuality;
        if (!TextUtils.isEmpty(actualQuality)) {
            // A recognised actualQuality code replaces quality: 5→1, 6→2, 7→3, 27→4. Any other
            // string keeps the stored quality.
            if ("5".equals(actualQuality)) {
                quality = 1;
            } else if ("6".equals(actualQuality)) {
                quality = 2;
            } else if ("7".equals(actualQuality)) {
                quality = 3;
            } else if ("27".equals(actualQuality)) {
                quality = 4;
            }
        }

        String coding = "";
        // Levels 3 and 4 share one label. A value outside 1 to 4 leaves coding empty and hides the
        // badge.
        switch (quality) {
            case 1: // MP3 320kbps
                coding = "MP3";
                break;
            case 2: // CD - 16 bits / 44.1 kHz
                coding = "CD";
                break;
            case 3: // hiRes - 24/96 kHz
            case 4: // hiRes - 24/192 kHz
                coding = "Hi-RES";
                break;
        }
        if (codingView != null) {
            if (!TextUtils.isEmpty(coding)) {
                codingView.setVisibility(View.VISIBLE);
                codingView.setBackgroundResource(R.drawable.shape_quality_bg);
                codingView.setTextSize(10);
                codingView.setTextColor(AppResources.colorResources.getColor(R.color.white));
                codingView.getPaint().setFakeBoldText(false);
                codingView.setText(coding);
                codingView.setAllCaps(true);
            } else {
                codingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Blurs the cover off the main thread. It does nothing for a null bitmap or once the fragment
     * has no activity.
     */
    class BlurCoverThread extends Thread {
        private Bitmap bitmap;

        BlurCoverThread(Bitmap bm) {
            bitmap = bm;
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
            Bitmap bitmapBlur = BlurUtils.blur(bitmap, NewPlayControlFragment.this.getActivity());
            setAlbumArt2(bitmapBlur);
        }
    }
}
