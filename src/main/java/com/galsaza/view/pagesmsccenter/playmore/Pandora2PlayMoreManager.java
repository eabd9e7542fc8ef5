/*
 * Adapts the "Pandora2" source to the play-more contract. Most actions are empty, and only login,
 * presets and the favourite and playlist checks do work. setDevice caches the PlayMoreInfo and
 * keeps the device: addToPreset reads the first and ensureLogin passes the second to
 * PandoraManager, so setDevice must run before both. The favourite and playlist checks answer
 * false synchronously.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.prirovio.api.PandoraApi;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.pandora3.PandoraManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import java.util.ArrayList;
import java.util.List;

public class Pandora2PlayMoreManager extends BasePlayMoreManager {

    private static Pandora2PlayMoreManager sInstance;

    private PlayMoreInfo playMoreInfo = null;
    private DeviceItem device;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static Pandora2PlayMoreManager getInstance() {
        if (sInstance == null) {
            synchronized (Pandora2PlayMoreManager.class) {
                sInstance = new Pandora2PlayMoreManager();
            }
        }
        return sInstance;
    }

    /**
     * Left empty, so the callback passed here is never invoked.
     */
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

        // Clears the app-wide login flag before any check, on both the cached path and the remote
        // path.
        AppContext.loginFlag=false;

        // A non-empty stored user id for the "Pandora2" account counts as logged in and answers
        // true without a network call.
        if (!TextUtils.isEmpty(AccountSourceHelper.DeezerEntryConverter.getAccount("Pandora2").getUserId())) {
            callback.onResult(true);
            return;
        }

        // Otherwise asks PandoraManager for the user. Both failure paths map to onError, and
        // success maps to true without reading the returned string.
        PandoraManager.instance.getUserInfo(device, new ProviderCallback() {
            @Override
            public void onFailure(String s) {
                callback.onError();
            }

            @Override
            public void onSuccess(String s) {

callback.onResult(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void setDevice(DeviceItem device) {
        // A null device leaves the previously cached info and device untouched.
        if (device == null) {
            return;
        }
        playMoreInfo = buildPlayMoreInfo(device);

        this.device = device;
    }

    @Override
    public void addToPreset(Activity act, View parent, String name, String photoUrl) {

        // Builds an album preset that holds only the current album. The fourth argument,
        // XML-escaped, becomes the title, and with the local time appended it becomes the queue
        // name. The third argument goes to searchUrl.
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
        albumList.add(playMoreInfo.getAlbumInfo());
        PresetModeItem presetItem = new PresetModeItem();
        presetItem.activity = act;
        presetItem.parent = parent;
        presetItem.search_id = 0L;
        presetItem.Url = "";
        presetItem.search_page = 0;
        presetItem.page_count = 0;
        presetItem.albumlist = albumList;
        presetItem.sourceType = "Pandora2";
        presetItem.Metadata = null;
        presetItem.isRadio = false;
        presetItem.title = XmlEscape.a(photoUrl);
        presetItem.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        presetItem.queueName = XmlEscape.a(photoUrl)
                + PresetModeItem.getLocalFormatTime();
        presetItem.searchUrl = name;
        // The login user name comes from PandoraApi's account, not from the stored "Pandora2"
        // entry that ensureLogin checks.
        presetItem.loginUserName = PandoraApi.buildAccount().getUserId();

        PubPresetFuc fc = new PubPresetFuc();
        fc.doPresetAlbums(presetItem);
    }


    @Override
    public boolean[] getSupportedActions() {

        // Only the last three positions are on, and hasPlayMore still returns true because index 6
        // is set.
        return new boolean[]{false, false, false, false, false, false, true, true, true};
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
