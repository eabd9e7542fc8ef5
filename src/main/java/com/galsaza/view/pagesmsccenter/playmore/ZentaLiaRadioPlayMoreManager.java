/*
 * Handles the more-menu for Zentalia Radio. setDevice stores the device and builds playMoreInfo
 * from it, and hasOriginSource reads both to choose the preset path. When the playing item has an
 * origin source, it is saved as an album preset with that source and reservedSearchUrl; otherwise
 * it is saved as a radio preset with the item's play URI and XML metadata. The other actions do
 * nothing or answer at once: both checks give false and login gives true.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.action.linkplayradio.ZentaliaRadioPlayHelper;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Play-more manager for Zentalia Radio. Only the preset action does real work, and the
 * add-to-preset position depends on the playing item having an origin source.
 */
public class ZentaLiaRadioPlayMoreManager extends BasePlayMoreManager {
    private DeviceItem currentDevice;
    private static ZentaLiaRadioPlayMoreManager instance;
    private PlayMoreInfo playMoreInfo = null;


    /**
     * Public, so instances other than the one from getInstance can also be created.
     */
    public ZentaLiaRadioPlayMoreManager() {
    }

    public static ZentaLiaRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (ZentaLiaRadioPlayMoreManager.class) {
                instance = new ZentaLiaRadioPlayMoreManager();
            }
        }
        return instance;
    }

    /**
     * True when the device supports Zentalia Radio and the playing item has an origin source.
     */
    private boolean hasOriginSource() {
        // A missing device, play info or album info, or a device without radio service support,
        // gives false.
        if (currentDevice == null || playMoreInfo == null || playMoreInfo.getAlbumInfo() == null || !ZentaliaRadioPlayHelper.INSTANCE.isRadioServiceSupported(currentDevice)) {
            return false;
        }
        return !TextUtils.isEmpty(playMoreInfo.getAlbumInfo().originSource);
    }

    @Override
    public boolean[] getSupportedActions() {

        // Positions 6 and 8 are always on, and position 7 follows hasOriginSource.
        return new boolean[]{
                false, false, false, false,
                false, false, true, hasOriginSource(), true
        };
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
        callback.onResult(false);
    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void ensureLogin(PlayMoreCallback callback) {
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
        if (currentDevice == null) return;
        playMoreInfo = buildPlayMoreInfo(currentDevice);
        this.currentDevice = currentDevice;
    }

    @Override
    public void addToPreset(Activity activity, View parentView, String reservedSearchUrl, String adviseName) {
        // playMoreInfo is read without a check, so setDevice must have run first. A null album
        // info saves nothing.
        AlbumInfo albumInfo = playMoreInfo.getAlbumInfo();
        if (albumInfo == null) {
            return;
        }
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = activity;
        presetModeItem.parent = parentView;
        presetModeItem.search_id = 0;
        // The escaped adviseName is used for both title and queue name, with no time suffix.
        presetModeItem.title = XmlEscape.a(adviseName);
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = albumInfo.albumArtURI;
        presetModeItem.albumlist = null;
        presetModeItem.queueName = XmlEscape.a(adviseName);
        presetModeItem.sourceType = "Zentalia Radio";
        presetModeItem.isRadio = true;
        PubPresetFuc pubPresetFuc = new PubPresetFuc();
        // With an origin source, the preset goes through doPresetAlbums with reservedSearchUrl as
        // searchUrl and carries the origin source; Url and Metadata stay unset.
        if (hasOriginSource()) {
            presetModeItem.originSource = albumInfo.originSource;
            presetModeItem.searchUrl = reservedSearchUrl;
            pubPresetFuc.doPresetAlbums(presetModeItem);
        } else {
            // An empty play URI is filled in with reservedSearchUrl by writing to the album info
            // returned by getAlbumInfo, and that URI then becomes the radio's Url.
            if (TextUtils.isEmpty(albumInfo.playUri)) {
                albumInfo.playUri = reservedSearchUrl;
            }
            presetModeItem.Url = albumInfo.playUri;
            // The same album info, including its play URI, is serialised to XML as the preset's
            // Metadata.
            presetModeItem.Metadata = XmlAlbumInfo.convert2Xml(albumInfo, true);
            pubPresetFuc.doPresetRadios(presetModeItem);
        }

    }
}
