/*
 * Supplies the Tidal actions for the "play more" menu. setDevice caches the PlayMoreInfo that
 * gives the song, album and artist ids every action uses, so it must run first with a non-null
 * device. Library add and remove go through TidalManager's "tracks" favorites calls. checkFavorite
 * downloads the favorite ids and searches them for the song. getSupportedActions depends on
 * whether the current device counts as a Tidal 2 device.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;
import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.url.TidalUrls;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import java.util.List;

public class TidalPlayMore extends BasePlayMoreManager {

    private static TidalPlayMore instance;
    private PlayMoreInfo playMoreInfo;
    private DeviceItem deviceItem;
    private final String tag = "TidalPlayMoreManager";

    private TidalPlayMore() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static TidalPlayMore getInstance() {
        if (instance == null) {
            synchronized (TidalPlayMore.class) {
                instance = new TidalPlayMore();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem item) {
        this.deviceItem = item;
        // deviceItem is assigned before this check, so a null call clears the device but keeps the
        // previous playMoreInfo.
        if (item == null) {
            return;
        }

        playMoreInfo = buildPlayMoreInfo(item);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void ensureLogin(final PlayMoreCallback callback) {
        AppContext.flag = false;
        // A stored Tidal token means success at once. Otherwise the result of getUserInfo decides,
        // and both error forms report onError.
        if (!TextUtils.isEmpty(AccountSourceHelper.INSTANCE.getAccount("Tidal").getToken())) {

            callback.onResult(true);

        } else {
            TidalLoginHelper.getUserInfo(deviceItem, new ProviderCallback() {
                @Override
                public void onSuccess(String s) {
                    callback.onResult(true);

                }

                @Override
                public void onError(String s) {
                    callback.onError();

                }

                @Override
                public void onError(Exception e) {
                    callback.onError();

                }
            });


        }
    }

    @Override
    public boolean[] getSupportedActions() {
        // Builds a new array on each call, so callers never share state. The two variants differ
        // only in slots 1 through 4, which are on for Tidal 2 devices.
        if (TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, false)) {
            return new boolean[]{false, true, true, true,
                    true, false, true, true, true};
        }
        return new boolean[]{false, false, false, false,
                false, false, true, true, true};
    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    @Override
    public void addToLibrary(final PlayMoreCallback callback) {
        // The song id is turned into its string form with + "". Success reports true.
        TidalManager.getInstance().addFavorites("tracks", playMoreInfo.getSongid() + "", new PremiumStateCallback() {
            @Override
            public void onComplete(String result, String message) {
                callback.onResult(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });

    }

    @Override
    public void addToPlaylist(Activity activity) {
        // Opens FragTidalMyMusic with the song id string inside the control view container. The
        // cast means a plain Activity throws ClassCastException.
        FragTidalMyMusic.open("" + playMoreInfo.getSongid(), (FragmentActivity) activity, getControlViewId());
    }


    @Override
    public void release(PlayMoreCallback callback) {

    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void removeFromLibrary(final PlayMoreCallback callback) {
        // Success reports false, where addToLibrary's success reports true; failures call onError
        // in both.
        TidalManager.getInstance().deletePlaylistItem("tracks", playMoreInfo.getSongid() + "", new PremiumStateCallback() {
            @Override
            public void onComplete(String result, String message) {
                callback.onResult(false);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }


    @Override
    public void openAlbumDetail(Activity activity) {

        // Opens the album page on the dispatcher's root fragment with the album name, album id and
        // artist id as a string.
        FragTidalDetail.newAlbumFragment(playMoreInfo.getAlbum(), playMoreInfo.getAlbumid(), playMoreInfo.getArtistid() + "", MusicSourceDispatcher.getInstance().getRootFragment());
    }

    @Override
    public void openArtistDetail(Activity activity) {

        FragTidalDetail.newArtistFragment(playMoreInfo.getArtist(), playMoreInfo.getArtistid() + "", MusicSourceDispatcher.getInstance().getRootFragment());

    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void checkFavorite(final PlayMoreCallback callback) {

        TidalManager.getInstance().fetchUrl(TidalUrls.getFavoritesUrl(), new PremiumStateCallback() {
            @Override
            public void onComplete(String result, String message) {
                boolean isLike = false;
                // Matches the song id against the TRACK list, ignoring case. For example, song
                // "12345" with list ["111","12345"] gives onResult(true).
                TidalFavoritesIds favoritesIds = JsonUtils.fromJson(result, TidalFavoritesIds.class);
                List<String> list = favoritesIds.getTRACK();
                String songId = playMoreInfo.getSongid() + "";
                if (list != null && !TextUtils.isEmpty(songId)) {
                    for (String item : list) {
                        if (songId.equalsIgnoreCase(item)) {
                            isLike = true;
                            break;
                        }
                    }
                }
                // A song that is not found reports onError rather than onResult(false), so callers
                // cannot tell "not a favorite" from a failed request.
                if (isLike) {
                    callback.onResult(true);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void addToPreset(Activity activity, View rootView, String SearchUrl, String title) {
        Log.i(tag, "search_url=" + SearchUrl);
        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = activity;
        modeItem.parent = rootView;
        modeItem.search_id = 0;
        modeItem.searchUrl = SearchUrl;
        modeItem.title = XmlEscape.a(title);
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        // Reads the album art from playMoreInfo's album info, so both must be set before this
        // runs.
        modeItem.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        modeItem.queueName = XmlEscape.a(title) + PresetModeItem.getLocalFormatTime();
        modeItem.sourceType = "Tidal";
        modeItem.Url = null;
        modeItem.Metadata = null;
        modeItem.isRadio = false;
        // The preset is tied to the Tidal account's user name.
        modeItem.loginUserName = TidalManager.getInstance().buildAccount().getUserName();
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.doPresetAlbums(modeItem);
    }


}
