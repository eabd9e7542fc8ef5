/*
 * Play-more manager for vTuner radio. setDevice builds the PlayMoreInfo, and favorites and presets
 * use its song id and album info. No login is needed, so ensureLogin succeeds at once. Adding or
 * removing a favorite reports true or false on success. checkFavorite loads the user's favorites
 * and looks for the current song id among their track ids. Add, remove and preset do nothing until
 * a device has been set.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.action.vtuner.PlayMusicListCallback;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class VTunerPlayMoreManager extends BasePlayMoreManager {
    private static VTunerPlayMoreManager instance;
    /**
     * Built by setDevice. It stays null until a non-null device is given.
     */
    private PlayMoreInfo playMoreInfo;
    private final String tag = "vturnPlayMoreManager";

    private VTunerPlayMoreManager() {
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static VTunerPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (VTunerPlayMoreManager.class) {
                instance = new VTunerPlayMoreManager();
            }
        }
        return instance;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPreset(Activity activity, View view, String searchUrl, String title) {
        // Returns before a device has been set, without any feedback.
        if (this.playMoreInfo == null) {
            return;
        }
        PresetModeItem presetRadioItem = new PresetModeItem();
        AlbumInfo albumInfo = this.playMoreInfo.getAlbumInfo();
        presetRadioItem.activity = activity;
        presetRadioItem.parent = view;
        presetRadioItem.search_id = 0;
        // searchUrl is left empty. The stream itself is stored in Url, the album's play URI, and
        // in Metadata, the album info as XML, with isRadio set to true.
        presetRadioItem.searchUrl = "";
        presetRadioItem.title = XmlEscape.a(title);
        presetRadioItem.search_page = 0;
        presetRadioItem.page_count = 0;
        presetRadioItem.strImgUrl = albumInfo.albumArtURI;
        presetRadioItem.albumlist = null;
        presetRadioItem.queueName = XmlEscape.a(title) + PresetModeItem.getLocalFormatTime();
        presetRadioItem.sourceType = "vTuner";
        presetRadioItem.Url = albumInfo.playUri;
        presetRadioItem.Metadata = XmlAlbumInfo.convert2Xml(albumInfo, true);
        presetRadioItem.isRadio = true;
        new PubPresetFuc().doPresetRadios(presetRadioItem);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public boolean[] getSupportedActions() {
        // Nine flags; only the last three are set.
        return new boolean[]{false, false, false, false, false, false, true, true, true};
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToLibrary(PlayMoreCallback callback) {
        // Without device info nothing is sent and the callback is never called.
        if (this.playMoreInfo != null) {
            VTunerActions.addFavorite(this.playMoreInfo.getSongid(), false, new VTunerCallback() {

                @Override // com.galsaza.action.vtuner.VTunerCallback
                public void onSuccess() {
                    // Success reports true, the new favorite state.
                    callback.onResult(true);
                }

                @Override // com.galsaza.action.vtuner.VTunerCallback
                public void onFailure(Throwable error) {
                    callback.onError();
                }
            });
        }
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void stop(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void removeFromLibrary(PlayMoreCallback callback) {
        if (this.playMoreInfo != null) {
            VTunerActions.removeFavorite(this.playMoreInfo.getSongid(), false, new VTunerCallback() {

                @Override // com.galsaza.action.vtuner.VTunerCallback
                public void onSuccess() {
                    // Success reports false, because the station is no longer a favorite.
                    callback.onResult(false);
                }

                @Override // com.galsaza.action.vtuner.VTunerCallback
                public void onFailure(Throwable error) {
                    callback.onError();
                }
            });
        }
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkFavorite(final PlayMoreCallback callback) {
        // Favorites are loaded on every call. playMoreInfo is read only when the list arrives, and
        // a null playMoreInfo then means no match.
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {

            @Override // com.galsaza.action.vtuner.PlayMusicListCallback
            public void onFailure(Exception e) {
                PlayMoreCallback playMoreCallback = callback;
                // A null callback is tolerated here and in onPlayListLoaded.
                if (playMoreCallback != null) {
                    playMoreCallback.onError();
                }
            }

            @Override // com.galsaza.action.vtuner.PlayMusicListCallback
            public void onPlayListLoaded(LPPlayMusicList playMusicList) {
                if (callback == null) {
                    return;
                }
                // The song id is compared as text with each non-empty track id, so song id 5678
                // matches track id "5678". The first match reports true and stops the loop.
                if (playMusicList != null && playMusicList.getList() != null && !playMusicList.getList().isEmpty()) {
                    for (LPPlayItem item : playMusicList.getList()) {
                        if (item != null && VTunerPlayMoreManager.this.playMoreInfo != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(VTunerPlayMoreManager.this.playMoreInfo.getSongid()))) {
                            callback.onResult(true);
                            return;
                        }
                    }
                }
                // A null or empty list, or no match, reports false rather than an error.
                callback.onResult(false);
            }
        });
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkPlaylistMembership(PlayMoreCallback result) {
        // Playlists are not checked, so this always reports false.
        result.onResult(false);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void refresh(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void release(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPlaylist(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openAlbumDetail(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openArtistDetail(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public boolean requiresLogin() {
        return false;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void ensureLogin(PlayMoreCallback callback) {
        callback.onResult(true);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void setDevice(DeviceItem device) {
        // A null device keeps the info from the previous call.
        if (device != null) {
            this.playMoreInfo = buildPlayMoreInfo(device);
        }
    }
}
