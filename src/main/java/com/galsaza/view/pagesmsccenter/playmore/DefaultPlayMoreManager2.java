/*
 * Supplies the more-menu behaviour for sources that have no dedicated manager: a nine-flag action
 * mask chosen from the device's play medium, and saving what is playing as a preset. setDevice
 * must be called with a non-null device before the other methods, because it builds playMoreInfo
 * from that device and stores it with the device, and getSupportedActions and addToPreset read
 * both. addToPreset fills a PresetModeItem for Spotify, TuneIn, QQFM or Amazon Music, or from the
 * current queue for anything else, and hands it to PubPresetFuc. Most other actions do nothing,
 * both check methods answer false at once and login is reported as done.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.FeatureFlags;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.CurrentQueueParser;

public class DefaultPlayMoreManager2 extends BasePlayMoreManager {
    private final String tag = "DefaultPlayMoreManager";
    /**
     * Shared instance, created lazily by getInstance; the constructor is public, so other
     * instances can also be made.
     */
    private static DefaultPlayMoreManager2 instance;
    private DeviceItem currentDevice;
    /**
     * Null until setDevice gets a non-null device; while it is null, getSupportedActions returns
     * its default mask.
     */
    private PlayMoreInfo playMoreInfo = null;

    public DefaultPlayMoreManager2() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static DefaultPlayMoreManager2 getInstance() {
        if (instance == null) {
            synchronized (DefaultPlayMoreManager2.class) {
                instance = new DefaultPlayMoreManager2();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getSupportedActions() {
        // Default mask, also returned while no device, device info or play info is set: only
        // positions 6, 7 and 8 are on.
        boolean[] supportedActions = new boolean[]{false, false, false, false, false, false, true, true, true};
        if (playMoreInfo == null || currentDevice == null || currentDevice.devInfoExt == null) {
            return supportedActions;
        }
        // Spotify keeps positions 6 and 8 on and lets FeatureFlags.featureFlag217 decide position
        // 7.
        if (currentDevice.devInfoExt.isSpotifyPlay()) {
            supportedActions = new boolean[]{
                    false, false, false, false, false, false, true, FeatureFlags.featureFlag217, true
            };
        } else if (!currentDevice.devInfoExt.isAirPlay() && !currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("ROON")) {
            // Reached only for mediums other than AirPlay and ROON (ROON is matched ignoring
            // case). USB and Bluetooth keep positions 7 and 8. TIDAL_CONNECT (matched exactly),
            // CAST, QPLAY and Soundtrack keep only 8. Any other medium keeps the default mask with
            // 6, 7 and 8 on.
            if (currentDevice.devInfoExt.isUSBPlay()) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, true, true
                };
            } else if (currentDevice.devInfoExt.isBluetoothPlay()) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, true, true
                };
            } else if ("TIDAL_CONNECT".equals(currentDevice.devInfoExt.getDlnaPlayMedium())) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, false, true
                };
            } else if ("CAST".equalsIgnoreCase(currentDevice.devInfoExt.getDlnaPlayMedium())) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, false, true
                };
            } else if ("QPLAY".equalsIgnoreCase(currentDevice.devInfoExt.getDlnaPlayMedium())) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, false, true
                };
            } else if (currentDevice.devInfoExt.isSoundtrack()) {
                supportedActions = new boolean[]{
                        false, false, false, false, false, false, false, false, true
                };
            }
        } else {
            // AirPlay or ROON: only position 8 is on.
            supportedActions = new boolean[]{
                    false, false, false, false, false, false, false, false, true
            };
        }
        return supportedActions;
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {
    }

    @Override
    public void addToPlaylist(Activity activity) {
    }

    @Override
    public void release(PlayMoreCallback callback) {
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        // This source offers no favorites or playlists, so both checks answer false synchronously.
        callback.onResult(false);
    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void ensureLogin(PlayMoreCallback callback) {
        // No account is needed, so login is reported as done at once; requiresLogin agrees by
        // returning false.
        callback.onResult(true);
    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void setDevice(DeviceItem currentDevice) {
        // A null device is ignored, and the previous device and play info stay in place.
        if (currentDevice == null) {
            return;
        }
        // The info is built from the new device before the device is stored, so afterwards both
        // fields describe the same device.
        playMoreInfo = buildPlayMoreInfo(currentDevice);
        this.currentDevice = currentDevice;
    }


    @Override
    public void addToPreset(Activity activity, View parentView, String reservedSearchUrl, String adviseName) {
        // Without a device nothing is saved. The branches below also read playMoreInfo, which
        // setDevice sets together with the device.
        if (currentDevice == null) {
            return;
        }
        // Spotify presets take both title and queue name from the album info's subid, use an empty
        // search URL, and go through doPresetAlbumsNoBackup instead of doPresetAlbums.
        if (currentDevice.devInfoExt.isSpotifyPlay()) {
            PresetModeItem infoSpotify = new PresetModeItem();
            infoSpotify.activity = activity;
            infoSpotify.parent = parentView;
            infoSpotify.search_id = 0;
            infoSpotify.searchUrl = "";
            infoSpotify.title = currentDevice.devInfoExt.albumInfo.subid;
            infoSpotify.search_page = 0;
            infoSpotify.page_count = 0;
            infoSpotify.strImgUrl = currentDevice.devInfoExt.albumInfo.albumArtURI;
            infoSpotify.albumlist = null;
            infoSpotify.queueName = currentDevice.devInfoExt.albumInfo.subid;
            infoSpotify.sourceType = "SPOTIFY";
            infoSpotify.isRadio = false;
            PubPresetFuc pubPresetFuc = new PubPresetFuc();
            pubPresetFuc.doPresetAlbumsNoBackup(infoSpotify);
        } else if (currentDevice.devInfoExt.isTuneInPlay()) {
            // TuneIn is saved as a radio with reservedSearchUrl as both searchUrl and Url, and
            // adviseName as both title and queue name.
            PresetModeItem info = new PresetModeItem();
            info.activity = activity;
            info.parent = parentView;
            info.search_id = 0;
            info.searchUrl = reservedSearchUrl;
            info.title = adviseName;
            info.search_page = 0;
            info.page_count = 0;
            info.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
            info.albumlist = null;
            info.queueName = adviseName;
            info.loginUserName = "";
            info.sourceType = "newTuneIn";
            info.Url = reservedSearchUrl;
            info.isRadio = true;
            PubPresetFuc pubPresetFuc = new PubPresetFuc();
            // Without a real song id, the album info is serialised to XML as the preset's Metadata
            // and saved through doPresetRadios. With one, the preset goes through doPresetAlbums
            // with no Metadata set.
            if (TextUtils.isEmpty(playMoreInfo.getAlbumInfo().getRealSongId())) {
                info.Metadata = XmlAlbumInfo.convert2Xml(playMoreInfo.getAlbumInfo(), true);
                pubPresetFuc.doPresetRadios(info);
            } else {
                pubPresetFuc.doPresetAlbums(info);
            }
        } else if (currentDevice.devInfoExt.isQQFM()) {
            // QQFM: the queue name is adviseName with PresetModeItem.getLocalFormatTime()
            // appended, and the preset is saved as an album with isRadio false.
            PresetModeItem info = new PresetModeItem();
            info.activity = activity;
            info.parent = parentView;
            info.search_id = 0;
            info.searchUrl = reservedSearchUrl;
            info.title = adviseName;
            info.search_page = 0;
            info.page_count = 0;
            info.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
            info.albumlist = null;
            info.queueName = adviseName + PresetModeItem.getLocalFormatTime();
            info.sourceType = "QQFM";
            info.isRadio = false;
            PubPresetFuc pubPresetFuc = new PubPresetFuc();
            pubPresetFuc.doPresetAlbums(info);
        } else if (currentDevice.devInfoExt.isAmazonMusic()) {
            PresetModeItem info = null;
            // Amazon Music reads the current queue only for its login user name; when no queue is
            // known, loginUserName is left unset.
            PlayMoreCurrentQueue curQueue2 = PlayMoreSupport.getInstance().getCurrentQueue();
            info = new PresetModeItem();
            info.activity = activity;
            info.parent = parentView;
            info.search_id = 0;
            info.searchUrl = reservedSearchUrl;
            info.title = adviseName;
            info.search_page = 0;
            info.page_count = 0;
            info.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
            info.queueName = adviseName + PresetModeItem.getLocalFormatTime();
            info.sourceType = "Prime";
            info.Url = null;
            info.Metadata = null;
            info.isRadio = false;
            if (curQueue2 != null) {
                info.loginUserName = curQueue2.getLoginUserName();
            }

            PubPresetFuc pubPresetFuc = new PubPresetFuc();
            pubPresetFuc.doPresetAlbums(info);
        } else {
            // For any other source, the search URL (rather than reservedSearchUrl) and the tracks
            // come from the current queue. The source type is the device's DLNA track source.
            PresetModeItem info = null;
            PlayMoreCurrentQueue curQueue2 = PlayMoreSupport.getInstance().getCurrentQueue();
            info = new PresetModeItem();
            info.activity = activity;
            info.parent = parentView;
            info.search_id = 0;
            // With no current queue, searchUrl, loginUserName and albumlist all stay unset, and
            // the album path is taken below.
            if (curQueue2 != null) {
                info.searchUrl = curQueue2.getSearch_url();
            }
            info.title = adviseName;
            info.search_page = 0;
            info.page_count = 0;
            info.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
            info.queueName = adviseName + PresetModeItem.getLocalFormatTime();
            info.sourceType = currentDevice.devInfoExt.getDlnaTrackSource();
            info.Url = null;
            info.Metadata = null;
            info.isRadio = false;
            if (curQueue2 != null) {
                info.loginUserName = curQueue2.getLoginUserName();
                // The stored tracks XML is wrapped in one Tracks root element so
                // CurrentQueueParser.a receives a single document; its tracksList becomes the
                // preset's track list.
                info.albumlist = CurrentQueueParser.a("<Tracks>" + curQueue2.getTracks_xml() + "</Tracks>").tracksList;
            }

            PubPresetFuc pubPresetFuc = new PubPresetFuc();
            // A station (the queue's Radio flag) is saved as a radio, with its track as the key's
            // Url and Metadata: the album backup gives the speaker no tracks.
            if (curQueue2 != null && curQueue2.isRadio() && !info.albumlist.isEmpty()) {
                // Only the first track is used, as the station's play URI and its XML metadata. A
                // radio queue with an empty list falls back to doPresetAlbums.
                info.Url = info.albumlist.get(0).playUri;
                info.Metadata = XmlAlbumInfo.convert2Xml(info.albumlist.get(0), true);
                info.isRadio = true;
                pubPresetFuc.doPresetRadios(info);
            } else {
                pubPresetFuc.doPresetAlbums(info);
            }
        }
    }
}
