/*
 * Implements play-more for the Qobuz source: favouriting the current track, adding it to a
 * playlist, opening album and artist pages, login and album presets. setDevice caches a
 * PlayMoreInfo built from the device, and the actions read it. Unlike the Pandora managers no
 * device is kept, so ensureLogin uses the application's current device instead. Actions that guard
 * on the cache return silently when it is null, without invoking their callback. Remote results
 * arrive through QobuzApi or QobuzManager callbacks and are passed on as onResult or onError.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.common.provider.callback.ProviderCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QobuzPlayMoreManager extends BasePlayMoreManager {

    private static QobuzPlayMoreManager sInstance;
    private final String tag = "QobuzPlayMoreManager";

    private PlayMoreInfo playMoreInfo;

    /**
     * Private, so instances come only from getInstance.
     */
    private QobuzPlayMoreManager() {
    }

    /**
     * Creates the shared instance on the first call, and later calls return it.
     */
    public static QobuzPlayMoreManager getInstance() {
        if (sInstance == null) {
            synchronized (QobuzPlayMoreManager.class) {
                sInstance = new QobuzPlayMoreManager();
            }
        }
        return sInstance;
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

        // Before setDevice has cached info, this returns without calling back, so a caller waiting
        // on the callback hears nothing.
        if (playMoreInfo == null) {
            return;
        }

        // Favourites the track by its song id in string form. Success reports true, the track's
        // new favourite state.
        QobuzApi.addFavorite("track_ids", playMoreInfo.getSongid() + "", new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                callback.onResult(true);
            }

            @Override
            public void onFailure(Throwable throwable, int i) {
callback.onError();
            }
        });
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

        if (playMoreInfo == null) {
            return;
        }

        // Success reports false because the track is no longer a favourite. Failure reports
        // onError, as in addToLibrary.
        QobuzApi.removeFavorite("track_ids", playMoreInfo.getSongid() + "", new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                callback.onResult(false);
            }

            @Override
            public void onFailure(Throwable throwable, int i) {

                callback.onError();
            }
        });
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
    public void addToPlaylist(Activity act) {

        if (playMoreInfo == null) {
            return;
        }

        // The playlist item and the single track both carry the current song id and title, so
        // FragAddPlaylist receives a one-track selection for type 2.
        QobuzNewReleasesItem playlist = new QobuzNewReleasesItem();
        playlist.artist_name = playMoreInfo.getArtist();
        playlist.title = playMoreInfo.getTitle();
        playlist.id = playMoreInfo.getSongid() + "";
        AlbumInfo inf = new NewReleaseDetailTracks();
        inf.id = playMoreInfo.getSongid() + "";
        inf.title = playMoreInfo.getTitle();

        FragAddPlaylist fragment = new FragAddPlaylist();
        fragment.setItem(playlist);
        fragment.setType(2);
        fragment.setTracks(Collections.singletonList(inf));
        // Casts act to FragmentActivity, so callers must pass one. The fragment goes into the
        // container returned by getControlViewId.
        FragmentHelper.addFragmentToActivity((FragmentActivity) act, fragment, getControlViewId(), true, true);
    }

    @Override
    public void openAlbumDetail(Activity act) {
        if (playMoreInfo == null) {
            return;
        }

        // Describes the current album by title, artist, artist id, album id and album art, with
        // itemType 2. The detail page is pushed onto MusicSourceDispatcher's root fragment rather
        // than onto act.
        QobuzNewReleasesItem qobuzNewReleasesItem = new QobuzNewReleasesItem();
        qobuzNewReleasesItem.title = playMoreInfo.getAlbum();
        qobuzNewReleasesItem.artist_name = playMoreInfo.getArtist();
        qobuzNewReleasesItem.artist_id = playMoreInfo.getArtistid() + "";
        qobuzNewReleasesItem.id = playMoreInfo.getAlbumid();
        qobuzNewReleasesItem.image_large = playMoreInfo.getAlbumInfo().albumArtURI;
        qobuzNewReleasesItem.itemType = 2;
        FragQobuzDetail fragment = new FragQobuzDetail();
        fragment.setItem(qobuzNewReleasesItem);
        FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), fragment, true);
    }

    @Override
    public void openArtistDetail(Activity act) {
        if (playMoreInfo == null) {
            return;
        }

        // Artist mode needs only the artist name and id, so the album fields are left unset.
        FragQobuzDetail fragment = new FragQobuzDetail();
        fragment.setArtistMode(true);
        QobuzNewReleasesItem qobuzNewReleasesItem = new QobuzNewReleasesItem();
        qobuzNewReleasesItem.artist_name = playMoreInfo.getArtist();
        qobuzNewReleasesItem.artist_id = playMoreInfo.getArtistid() + "";
        fragment.setItem(qobuzNewReleasesItem);

        FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), fragment, true);
    }

    @Override
    public void checkFavorite(final PlayMoreCallback callback) {
        if (playMoreInfo == null) {
            return;
        }

        // Queries the track's favourite state by song id and passes the answer straight through.
        QobuzApi.queryFavorite("track", String.valueOf(playMoreInfo.getSongid()), new QobuzApi.BooleanCallback() {
            @Override
            public void onResult(boolean isFavorite) {
                callback.onResult(isFavorite);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkPlaylistMembership(final PlayMoreCallback callback) {
        // Playlist membership is not looked up, and the answer is always false.
        callback.onResult(false);
    }

    @Override
    public void ensureLogin(final PlayMoreCallback callback) {

        // A non-empty stored Qobuz token counts as logged in. Otherwise fetchUserInfo runs with
        // the application's current device: success gives true, and both failure paths give
        // onError.
        if (!TextUtils.isEmpty(AccountSourceHelper.DeezerEntryConverter.getAccount("Qobuz").getToken()))  {
            callback.onResult(true);
        } else {
            QobuzManager.instance.fetchUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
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


    }

    @Override
    public void setDevice(DeviceItem deviceItem) {

        // A null device keeps the previously cached info.
        if (deviceItem == null) {
            return;
        }

        playMoreInfo = buildPlayMoreInfo(deviceItem);
    }

    @Override
    public void addToPreset(Activity act, View parent, String strName, String strId) {

        // Saves an album preset containing only the current album. This method does not check the
        // cache, so setDevice must have run. Title and queue name come from the XML-escaped strId,
        // with the local time appended for the queue name, and strName goes to searchUrl.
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
        presetItem.sourceType = "Qobuz";
        presetItem.Metadata = null;
        presetItem.isRadio = false;
        presetItem.title = XmlEscape.a(strId);
        presetItem.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        presetItem.queueName = XmlEscape.a(strId)
                + PresetModeItem.getLocalFormatTime();
        presetItem.searchUrl = strName;
        // The user name comes from the login info held by the Qobuz playback settings.
        presetItem.loginUserName = PlaybackSettingsManager.getInstance().getLoginInfo().username;

        PubPresetFuc fc = new PubPresetFuc();
        fc.doPresetAlbums(presetItem);
    }


    @Override
    public boolean[] getSupportedActions() {
        // Positions 0, 1, 3, 4, 6, 7 and 8 are on, so hasPlayMore returns true at index 0.
        return new boolean[]{true, true, false, true, true, false, true, true, true};
    }

    @Override
    public boolean requiresLogin() {
        // Unlike the other managers shown, this one reports that login is required.
        return true;
    }
}
