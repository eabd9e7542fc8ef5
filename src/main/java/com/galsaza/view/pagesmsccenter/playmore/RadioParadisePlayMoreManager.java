/*
 * Implements play-more for the "RadioParadise" source, which needs no login and offers presets as
 * its main working action. setDevice caches the PlayMoreInfo and device, and addToPreset turns the
 * cached album info into a radio preset. Library, playlist and detail actions are empty, and the
 * favourite and playlist checks answer false at once.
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

public class RadioParadisePlayMoreManager extends BasePlayMoreManager {

    private static RadioParadisePlayMoreManager sInstance;

    private PlayMoreInfo playMoreInfo = null;
    private DeviceItem device;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static RadioParadisePlayMoreManager getInstance() {
        if (sInstance == null) {
            synchronized (RadioParadisePlayMoreManager.class) {
                sInstance = new RadioParadisePlayMoreManager();
            }
        }
        return sInstance;
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    @Override
    public void refresh(PlayMoreCallback callback) {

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
// Reports logged in at once, with no account check or network call.
callback.onResult(true);
    }

    @Override
    public void setDevice(DeviceItem device) {
        // A null device leaves the earlier cached info and device in place.
        if (device == null) {
            return;
        }
        playMoreInfo = buildPlayMoreInfo(device);
        this.device = device;
    }

    @Override
    public void addToPreset(Activity act, View parent, String name, String photoUrl) {
        // Requires setDevice to have run, since the cached album info is read without a null
        // check.
        AlbumInfo allAlbumInfo = playMoreInfo.getAlbumInfo();
        PresetModeItem presetItem = new PresetModeItem();
        presetItem.activity = act;
        presetItem.parent = parent;
        presetItem.search_id = 0L;
        presetItem.searchUrl = "";
        presetItem.title = XmlEscape.a(photoUrl);
        presetItem.search_page = 0;
        presetItem.page_count = 0;
        presetItem.strImgUrl = allAlbumInfo.albumArtURI;
        presetItem.albumlist = null;
        presetItem.queueName = XmlEscape.a(photoUrl)
                + PresetModeItem.getLocalFormatTime();
        presetItem.sourceType = "RadioParadise";
        // Unlike the Pandora radio preset, this stores the album info's play URI and the XML
        // metadata that XmlAlbumInfo.convert2Xml builds from it. Title and queue name come from
        // the escaped fourth argument.
        presetItem.Url = allAlbumInfo.playUri;
        presetItem.Metadata = XmlAlbumInfo.convert2Xml(allAlbumInfo, true);
        presetItem.isRadio=true;
        PubPresetFuc fc = new PubPresetFuc();
        fc.doPresetRadios(presetItem);
    }


    @Override
    public boolean[] getSupportedActions() {
        // Positions 6 and 8 are on but 7 is off, unlike the Pandora managers. hasPlayMore returns
        // true through index 6.
        return new boolean[]{false, false, false, false, false, false, true, false, true};
    }

    @Override
    public void addToPlaylist(Activity act) {

    }

    @Override
    public void openAlbumDetail(Activity act) {

    }

    @Override
    public void openArtistDetail(Activity act) {

    }

    @Override
    public boolean requiresLogin() {
        return false;
    }
}
