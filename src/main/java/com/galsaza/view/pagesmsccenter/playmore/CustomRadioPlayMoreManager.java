/*
 * Supplies play-more behaviour for custom radio stations: a fixed action set, a login step that
 * always succeeds, and presets saved as radio entries carrying the current album's stream URI and
 * XML metadata. setDevice must run first, since addToPreset reads the PlayMoreInfo it stores.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class CustomRadioPlayMoreManager extends BasePlayMoreManager {
    /**
     * Lazily created shared instance holding the last device's playInfo.
     */
    private static CustomRadioPlayMoreManager instance;

    private PlayMoreInfo playInfo = null;
    private DeviceItem   deviceItem;

    public static CustomRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (CustomRadioPlayMoreManager.class) {
                instance = new CustomRadioPlayMoreManager();
            }
        }
        return instance;
    }
    /**
     * Returns a new nine-entry array on each call, with only entries 6 and 8 true.
     */
    @Override
    public boolean[] getSupportedActions() { return new boolean[]{false, false, false, false, false, false, true, false, true}; }

    @Override
    public boolean requiresLogin() { return false; }

    /**
     * No account is involved, so the callback is told true synchronously.
     */
    @Override
    public void ensureLogin(PlayMoreCallback callback) { callback.onResult(true); }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    /**
     * A null device is ignored and the previous playInfo stays in place.
     */
    @Override
    public void setDevice(DeviceItem device) {
        if (null == device) {
            return;
        }

        this.playInfo = buildPlayMoreInfo(device);
        this.deviceItem = device;

    }

    @Override
    public void addToPlaylist(Activity activity) {

    }

    /**
     * Saves the current station as a radio preset: Url is the album's play URI, Metadata is the
     * album serialized by convert2Xml, and searchUrl is empty, so deviceName is not used.
     */
    @Override
    public void addToPreset(Activity activity, View view, String deviceName, String strTitle) {
        AlbumInfo album = this.playInfo.getAlbumInfo();
        PresetModeItem presetModeItem = new PresetModeItem();
        // When the album info is null, none of these fields are set, and an item holding only
        // PresetModeItem defaults is still passed on.
        if (null != album) {
            presetModeItem.activity = activity;
            presetModeItem.parent = view;
            presetModeItem.search_id = 0L;
            presetModeItem.searchUrl = "";
            presetModeItem.title = XmlEscape.a(strTitle);
            presetModeItem.search_page = 0;
            presetModeItem.page_count = 0;
            presetModeItem.strImgUrl = album.albumArtURI;
            presetModeItem.albumlist = null;
            presetModeItem.queueName = XmlEscape.a(strTitle) + PresetModeItem.getLocalFormatTime();
            presetModeItem.sourceType = "CustomRadio";
            presetModeItem.Url = album.playUri;
            presetModeItem.Metadata = XmlAlbumInfo.convert2Xml(album, true);
            presetModeItem.isRadio = true;
        }
        // Radios go through doPresetRadios rather than doPresetAlbums, matching isRadio being
        // true.
        new PubPresetFuc().doPresetRadios(presetModeItem);
    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    /**
     * Answers false synchronously; checkPlaylistMembership does the same.
     */
    @Override
    public void checkFavorite(final PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void checkPlaylistMembership(final PlayMoreCallback callback) {
        callback.onResult(false);
    }
}
