/*
 * Supplies play-more actions for Deezer tracks by building relative URLs from a base list URL
 * obtained at login and handing them to Deezer fragments or to DeezerApi. ensureLogin fills
 * baseUrl from the login result. Each action checks baseUrl first: if it is empty, the action logs
 * in and continues the same work inside the login callback; otherwise it proceeds directly.
 * setDevice supplies playInfo, whose song, album and artist ids fill the URL formats, and every
 * action stops early when playInfo is null. The singleton keeps baseUrl across tracks, so the
 * login detour only happens until a non-empty list URL has been stored.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Manager for Deezer play more actions
 */

public class DeezerPlayMoreManager extends BasePlayMoreManager {

    /**
     * Lazily created shared instance; the private constructor keeps other classes from creating
     * their own.
     */
    private static DeezerPlayMoreManager instance;

    public static DeezerPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (DeezerPlayMoreManager.class) {
                instance = new DeezerPlayMoreManager();
            }
        }
        return instance;
    }

    private final String logTag                  = "DeezerPlayMoreManager";
    /**
     * Stays empty until ensureLogin receives a non-empty list_url; every format below uses it as
     * its first %s.
     */
    private       String baseUrl                 = "";
    /**
     * Each format takes baseUrl first and then a song, artist or album id. The two favorite
     * formats take the song id twice, once in the path and once in the r= parameter; for example,
     * base B and song 42 give
     * "B/../actions/deezer/track/42/favorites/insert?r=/id/deezer/track/42".
     */
    private final String trackUrlFormat          = "%s/../id/deezer/track/%s";
    private final String favoriteInsertUrlFormat = "%s/../actions/deezer/track/%s/favorites/insert?r=/id/deezer/track/%s";
    private final String favoriteRemoveUrlFormat = "%s/../actions/deezer/track/%s/favorites/remove?r=/id/deezer/track/%s";
    private final String artistUrlFormat         = "%s/../id/deezer/artist/%s";
    private final String albumUrlFormat          = "%s/../id/deezer/album/%s";
    private final String playlistInsertUrlFormat = "%s/../actions/deezer/track/%s/playlist/choose/insert";

    private PlayMoreInfo playInfo;

    /**
     * Hidden
     */
    private DeezerPlayMoreManager() {
    }

    @Override
    public boolean requiresLogin() { return true; }

    /**
     * Logs in under "Deezer", and only the "Auto_Define" message counts as success: the user info
     * is saved and list_url becomes baseUrl, but an empty list_url is still reported as onError.
     * The messages "action timeout" and "not login" report onError, and any other message produces
     * no callback.
     */
    @Override
    public void ensureLogin(final PlayMoreCallback callback) {
        DeezerLoginManager.getInstance().login("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem infoItem) {
                Log.i(logTag, "infoItem=" + infoItem);
                if (infoItem.msg.equals("Auto_Define")) {
                    DeezerUserInfoStore.getInstance().saveUserInfo(infoItem);
                    baseUrl = infoItem.list_url;
                    if (TextUtils.isEmpty(baseUrl)) {
                        callback.onError();
                    } else {
                        callback.onResult(true);
                    }
                } else if (infoItem.msg.equals("action timeout")) {
                    callback.onError();
                } else if (infoItem.msg.equals("not login")) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError();
            }
        });
    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    /**
     * A null device keeps the previous playInfo.
     */
    @Override
    public void setDevice(DeviceItem device) {
        if (null != device) {
            this.playInfo = buildPlayMoreInfo(device);
        }
    }

    /**
     * Opens the Deezer add-to-playlist fragment for the current song in the control view. When
     * baseUrl is empty, the fragment is opened only after login succeeds, posted to the UI thread
     * because it runs from the login callback; a failed login does nothing.
     */
    @Override
    public void addToPlaylist(final Activity activity) {
        if (null == this.playInfo) {
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    KeyboardUtils2.runOnUiThread(() -> showPlaylist(activity));
                }

                @Override
                public void onError() {

                }

                private void showPlaylist(Activity activity) {
                    // baseUrl is read when the callback runs, so it already holds the value
                    // ensureLogin just stored.
                    String playlistUrl = String.format(playlistInsertUrlFormat, baseUrl, DeezerPlayMoreManager.this.playInfo.getSongid());
                    Log.i(logTag, "playlist url=" + playlistUrl);

                    DeezerEntry entry = new DeezerEntry();
                    entry.url = playlistUrl;

                    FragDeezerAddToPlaylist fragment = new FragDeezerAddToPlaylist();
                    fragment.setPlaylistEntry(entry);
                    fragment.setSourceMode(0);

                    // The activity is cast to FragmentActivity, so callers must pass one.
                    FragmentHelper.addFragmentToActivity((FragmentActivity) activity, fragment, DeezerPlayMoreManager.this.getControlViewId(), true, true);
                }
            });
        } else {
            String playlistUrl = String.format(playlistInsertUrlFormat, DeezerPlayMoreManager.this.baseUrl, this.playInfo.getSongid());
            Log.i(logTag, "playlist url=" + playlistUrl);

            DeezerEntry entry = new DeezerEntry();
            entry.url = playlistUrl;

            FragDeezerAddToPlaylist fragment = new FragDeezerAddToPlaylist();
            fragment.setPlaylistEntry(entry);
            fragment.setSourceMode(0);

            FragmentHelper.addFragmentToActivity((FragmentActivity) activity, fragment, getControlViewId(), true, true);
        }

    }

    /**
     * Fills the same preset fields as the other album sources, plus the stored Deezer user name
     * when one exists, and passes the item to doPresetAlbums. Requires playInfo from setDevice.
     */
    @Override
    public void addToPreset(Activity activity, View view, String deviceName, String strTitle) {
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = activity;
        presetModeItem.parent = view;
        presetModeItem.search_id = 0L;
        presetModeItem.searchUrl = deviceName;
        presetModeItem.title = XmlEscape.a(strTitle);
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = this.playInfo.getAlbumInfo().getAlbumArtURI();
        presetModeItem.queueName = XmlEscape.a(strTitle) + PresetModeItem.getLocalFormatTime();
        presetModeItem.sourceType = "Deezer";
        presetModeItem.Url = null;
        presetModeItem.Metadata = null;
        presetModeItem.isRadio = false;
        DeezerUserInfoItem userInfoItem = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (null != userInfoItem) {
            presetModeItem.loginUserName = userInfoItem.user_name;
        }
        new PubPresetFuc().doPresetAlbums(presetModeItem);
    }

    /**
     * Pushes the album-detail fragment for the current album id onto the root fragment. When
     * baseUrl is empty, a loading dialog with a 15000 ms limit covers the login and is dismissed
     * on both success and error.
     */
    @Override
    public void openAlbumDetail(final Activity activity) {
        if (null == this.playInfo) {
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            KeyboardUtils2.showLoadingDialog(activity, 15000L);
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    KeyboardUtils2.dismissLoadingDialog(activity);
                    KeyboardUtils2.runOnUiThread(() -> showAlbumDetail());
                }

                @Override
                public void onError() {
                    KeyboardUtils2.dismissLoadingDialog(activity);
                }

                private void showAlbumDetail() {
                    String albumUrl = String.format(albumUrlFormat, baseUrl, DeezerPlayMoreManager.this.playInfo.getAlbumid());

                    DeezerEntry entry = new DeezerEntry();
                    entry.url = albumUrl;
                    FragDeezerAlbumDetail fragment = new FragDeezerAlbumDetail();
                    fragment.setEntry(entry);
                    int position = 1;
                    fragment.setPosition(position);
                    FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), fragment, true);

                }
            });
        } else {
            String albumUrl = String.format(albumUrlFormat, baseUrl, this.playInfo.getAlbumid());

            DeezerEntry entry = new DeezerEntry();
            entry.url = albumUrl;
            FragDeezerAlbumDetail fragment = new FragDeezerAlbumDetail();
            fragment.setEntry(entry);
            int position = 1;
            fragment.setPosition(position);
            FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), fragment, true);
        }
    }

    /**
     * Mirrors openAlbumDetail, using the artist format, the artist id and a page index of 1.
     */
    @Override
    public void openArtistDetail(final Activity activity) {
        if (null == this.playInfo) {
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            KeyboardUtils2.showLoadingDialog(activity, 15000L);
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    KeyboardUtils2.dismissLoadingDialog(activity);
                    KeyboardUtils2.runOnUiThread(() -> showArtistDetail());
                }

                @Override
                public void onError() {
                    KeyboardUtils2.dismissLoadingDialog(activity);
                }

                private void showArtistDetail() {
                    String artistUrl = String.format(artistUrlFormat, baseUrl, DeezerPlayMoreManager.this.playInfo.getArtistid());
                    Log.i(logTag, "artist url=" + artistUrl);
                    DeezerEntry entry = new DeezerEntry();
                    entry.url = artistUrl;
                    FragDeezerArtistDetail artistDetail = new FragDeezerArtistDetail();
                    artistDetail.setArtistEntry(entry);
                    artistDetail.setPageIndex(1);
                    FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), artistDetail, true);
                }
            });
        } else {
            String artistUrl = String.format(artistUrlFormat, baseUrl, this.playInfo.getArtistid());
            Log.i(logTag, "artist url=" + artistUrl);
            DeezerEntry entry = new DeezerEntry();
            entry.url = artistUrl;
            FragDeezerArtistDetail artistDetail = new FragDeezerArtistDetail();
            artistDetail.setArtistEntry(entry);
            artistDetail.setPageIndex(1);
            FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), artistDetail, true);
        }
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    /**
     * Sends the favorite-remove request for the current song, logging in first when baseUrl is
     * empty. A successful request maps to true, and any login or request failure maps to onError.
     * With no playInfo it returns without calling back.
     */
    @Override
    public void release(final PlayMoreCallback callback) {
        if (null == this.playInfo) {
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    DeezerApi.getEntry(String.format(favoriteRemoveUrlFormat, baseUrl, DeezerPlayMoreManager.this.playInfo.getSongid(), DeezerPlayMoreManager.this.playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                        @Override
                        public void onSuccess(DeezerEntry deezerEntry) {
                            callback.onResult(true);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            callback.onError();
                        }
                    });
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            DeezerApi.getEntry(String.format(favoriteRemoveUrlFormat, baseUrl, playInfo.getSongid(), playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                @Override
                public void onSuccess(DeezerEntry deezerEntry) {
                    callback.onResult(true);
                }

                @Override
                public void onFailure(Throwable error) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public void checkFavorite(final PlayMoreCallback callback) {
        callback.onResult(false);
    }

    /**
     * Same flow as release, but sends the favorite-insert request.
     */
    @Override
    public void addToLibrary(final PlayMoreCallback callback) {
        if (null == this.playInfo) {
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    DeezerApi.getEntry(String.format(favoriteInsertUrlFormat, baseUrl, DeezerPlayMoreManager.this.playInfo.getSongid(), DeezerPlayMoreManager.this.playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                        @Override
                        public void onSuccess(DeezerEntry deezerEntry) {
                            callback.onResult(true);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            callback.onError();
                        }
                    });
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            DeezerApi.getEntry(String.format(favoriteInsertUrlFormat, this.baseUrl, this.playInfo.getSongid(), this.playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                @Override
                public void onSuccess(DeezerEntry deezerEntry) {
                    callback.onResult(true);
                }

                @Override
                public void onFailure(Throwable error) {
                    callback.onError();
                }
            });
        }
    }

    /**
     * Unlike the other actions, a missing playInfo is reported through onError. Otherwise it
     * fetches the track entry and decides membership from the entry's action ids, logging in first
     * when baseUrl is empty.
     */
    @Override
    public void checkPlaylistMembership(final PlayMoreCallback callback) {
        if (null == this.playInfo)  {
            callback.onError();
            return;
        }

        if (TextUtils.isEmpty(this.baseUrl)) {
            ensureLogin(new PlayMoreCallback() {
                @Override
                public void onResult(boolean result) {
                    DeezerApi.getEntry(String.format(trackUrlFormat, baseUrl, playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                        @Override
                        public void onSuccess(DeezerEntry deezerEntry) {
                            boolean result = false;
                            // A null entry or null action list is reported as onError rather than
                            // as false.
                            if (null == deezerEntry || null == deezerEntry.actions) {
                                callback.onError();
                            } else {
                                for (int i = 0; i < deezerEntry.actions.size(); i++) {
                                    // Scans the actions in order, case-insensitively: the first id
                                    // containing "favorite.insert" ends with false, and the first
                                    // containing "favorite.remove" ends with true. For example,
                                    // [play, favorite.remove] gives true, while [favorite.insert,
                                    // favorite.remove] gives false. If neither is present, the
                                    // result stays false.
                                    if (deezerEntry.actions.get(i).id.toLowerCase().contains("favorite.insert")) {
                                        break;
                                    } else if (deezerEntry.actions.get(i).id.toLowerCase().contains("favorite.remove")) {
                                        result = true;
                                        break;
                                    }
                                }

                                callback.onResult(result);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            callback.onError();
                        }
                    });
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            // Same fetch and scan without the login step, since baseUrl is already known.
            DeezerApi.getEntry(String.format(trackUrlFormat, this.baseUrl, this.playInfo.getSongid()), new DeezerApi.DeezerCallback<DeezerEntry>() {
                @Override
                public void onSuccess(DeezerEntry deezerEntry) {
                    boolean result = false;
                    if (null == deezerEntry || null == deezerEntry.actions) {
                        callback.onError();
                    } else {

                        for (int i = 0; i < deezerEntry.actions.size(); i++) {
                            if (deezerEntry.actions.get(i).id.toLowerCase().contains("favorite.insert")) {
                                break;
                            } else if (deezerEntry.actions.get(i).id.toLowerCase().contains("favorite.remove")) {
                                result = true;
                                break;
                            }
                        }

                        callback.onResult(result);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    callback.onError();
                }
            });
        }
    }

    /**
     * Returns a new array on each call, with entries 2 and 5 false and all others true.
     */
    @Override
    public boolean[] getSupportedActions() {
        return new boolean[]{true, true, false, true, true, false, true, true, true};
    }
}
