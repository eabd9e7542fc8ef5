/*
 * Shows one item from the user's Tidal collection (a playlist, an album-like release or an artist)
 * as a header with artwork, its track list and, optionally, a grid of the artist's other albums,
 * with controls to play, preset, favorite and delete tracks. Callers first pass the item through
 * initData. onCreateView then builds the views, wires the listeners and applies the theme, and
 * onActivityCreated starts up to three loads: the item's tracks, the artist's albums when enabled,
 * and the user's favorites, which only set the heart button. The track and album loads share
 * static counters, and refreshViews fills the lists only once every expected load has replied,
 * whether it succeeded or failed. Network callbacks hand their view work to the fragment's
 * handler, and the favorite and delete actions publish messages on MessageBusHub so other pages
 * can refresh.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.tidal.obervable.MessageBusHub;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabOtherAlbumsMoreInfo;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Besides being a fragment, it receives Observer updates, and update refreshes the lists when a
 * TYPE_FRAGMENT_HIDE menu message arrives.
 */
public class FragTabMyMusicTracksDetail extends FragTidalBase implements Observer {

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Found in the shared layout but hidden in initView; this page has no tabs.
     */
    private LinearLayout tabHostLayout = null;

    private View contentHeader = null;
    private ImageView headerImage = null;
    private Button heartButton = null;
    private Button presetButton = null;
    private Button playButton = null;
    private TextView headerTextView = null;
    private TextView subtitleView = null;

    private ExpendListView tracksListView = null;

    /**
     * Grid adapter for the artist's other albums; taps go to openAlbumDetail through bindSlots.
     */
    private GenresGridAdapter albumsAdapter = null;
    private LinearLayout albumsLayout = null;
    private RelativeLayout albumsTitleLayout = null;
    private TextView albumsGroupTitle = null;
    private TextView albumsMoreView = null;
    private ExpendGridView albumsGridView = null;

    /**
     * Other albums by the current artist, set by albumsLoadCallback after it drops the album shown
     * in the header; null until that load succeeds.
     */
    private List<TiDalTracksBaseItem> albumList = null;
    /**
     * Tracks of the current item, set by trackDetailCallback; refreshViews hands this list to
     * trackAdapter.
     */
    private List<TiDalTracksBaseItem> trackList = null;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * callbacks check it for null before posting view work.
     */
    private Handler handler = new Handler();
    private TidalTracksAdapter trackAdapter = null;
    /**
     * The item shown in the header; set by initData and read by almost every method, which cast it
     * to AlbumInfo or TiDalPlaylistsTracksItem as itemType requires.
     */
    private TiDalTracksBaseItem currentItem = null;
    /**
     * Compared with "playlists", "albums", "ALBUMS", "EPSANDSINGLES", "COMPILATIONS" and
     * "artists"; some checks are exact and some ignore case, so "albums" and "ALBUMS" take
     * different id paths in a few methods.
     */
    private String itemType = "";

    private Resources resources = null;
    /**
     * From initData; decides whether the song options dialog offers delete.
     */
    private boolean delOptionEnabled = false;
    /**
     * Whether the current item is in the user's favorites; set by loadTracksCallback and flipped
     * by the add and remove callbacks.
     */
    private boolean isFavorite = false;
    /**
     * From initData; when true the artist's albums are loaded and the albums section may be shown.
     */
    private boolean showAlbums = false;
    /**
     * User info for selectedUUID, fetched in initView; loadTracks reads its userId and sessionId.
     */
    private TiDalGetUserInfoItem userInfo = null;
    /**
     * The last favorites list passed to containsCurrentItem.
     */
    private List<TiDalTracksBaseItem> fetchedTracks = null;
    // Number of loads that must finish before the views are refreshed, and how many have finished.
    private static int totalRequests;
    /**
     * Both counters are static, so every instance of this page shares them; initData sets
     * totalRequests to 1 or 2 and resets completedRequests to 0.
     */
    private static int completedRequests;

    /**
     * Static start offset used in album URLs and detail loads; it starts at 0, while playlist URLs
     * in openPresetAlbums and playTrack always use 0.
     */
    private static int trackOffset = 0;

    /**
     * Last step of deleting a playlist track: it runs after deleteFavoriteCallback has passed the
     * playlist's etag to removeTrackFromPlaylist, and mirrors the removal in the shown list.
     */
    private TidalApi.FavoriteCallback removeTrackCallback = new TidalApi.FavoriteCallback() {

        @Override
        public void onError(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(String result) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Delete_success"));

                    if (trackAdapter == null) {
                        return;
                    }

                    List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();

                    if (tracks != null) {
                        // Removes by position, using the index chosen in the song options dialog,
                        // which is the same index sent to the server; this expects the list not to
                        // have changed since the dialog opened.
                        tracks.remove(dlgSongOptions.selectedIndex);
                        // Tells Type_My_Music_Playlists listeners that a playlist's contents
                        // changed, so pages showing playlists can reload.
                        MessageItem item = new MessageItem(MessageType.Type_My_Music_Playlists);
                        MessageBusHub.getInstance().publish(item);
                        refreshViews();
                        // The empty view appears only when neither tracks nor other albums remain;
                        // for example, removing the only track while 3 other albums are listed
                        // leaves the empty view hidden.
                        if (tracks.isEmpty() && (albumList == null || albumList.isEmpty())) {
                            trackAdapter.notifyDataSetChanged();
                            showEmptyView(true);
                        }
                    } else {
                        // With no list at all in the adapter, the page shows the empty view.
                        showEmptyView(true);
                    }
                }
            });
        }
    };

    /**
     * First step of deleting a playlist track; its success result is the etag that the removal
     * request needs.
     */
    TidalApi.FavoriteCallback deleteFavoriteCallback = new TidalApi.FavoriteCallback() {

        @Override
        public void onError(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(String result) {
            // Runs without posting to the handler, because it only starts the second request and
            // touches no views.
            TidalUserManager um = TidalUserManager.getInstance();
            TiDalGetUserInfoItem item = um.getUserInfo(selectedUUID);
            String sessionId = item.sessionId;
            TiDalPlaylistsTracksItem track = (TiDalPlaylistsTracksItem) currentItem;
            String playlistId = track.uuid;
            String etag = result;
            // Passes the same dialog index that removeTrackCallback later removes from the local
            // list.
            TidalApi.removeTrackFromPlaylist(playlistId, dlgSongOptions.selectedIndex, sessionId, etag,
                    removeTrackCallback);
        }
    };

    // Opens the tapped album in a genres tracks detail page.
    private void openAlbumDetail(int position) {
        FragTabGenresTracksDetail f = new FragTabGenresTracksDetail();
        TiDalTracksBaseItem albumItem = new TiDalTracksBaseItem();
        albumItem = albumList.get(position);
        // Copies song_id into album_id on the list entry itself, so the detail page opened with
        // type "albums" receives the id there; the entry in albumList stays changed.
        albumItem.album_id = albumItem.song_id;
        f.setItemData(albumItem, "albums");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
    }

    /**
     * Handles the play button: in alarm mode it sets the first track as the alarm, otherwise it
     * resumes, pauses or starts playback on the current device.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }

        // playTrack(0) returns early in alarm mode after setAlarm, so nothing starts playing.
        if (bAlarmMode) {
            this.playTrack(0);
            return;
        }

        // If one of these tracks is what the device is playing, toggle
        // play/pause; otherwise start playing from the first track.
        DeviceInfoExt info = deviceItem.devInfoExt;
        if (isCurrentAlbumPlaying()) {
            String playStatus = info.getDlnaPlayStatus();
            DlnaServiceProvider dlnaSvc = null;

            // STOPPED and PAUSED_PLAYBACK both resume and PLAYING pauses; any other status sends
            // no command, but it is still stored and shown below.
            if (playStatus.equals("STOPPED")) {
                dlnaSvc = WAApplication.instance.getOrCreateCurrentProvider();
                // Without a provider no command can be sent, so the method returns and leaves the
                // stored status and the button unchanged.
                if (dlnaSvc == null) {
                    return;
                }
                dlnaSvc.makeDlnaPlay();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                dlnaSvc = WAApplication.instance.getOrCreateCurrentProvider();
                if (dlnaSvc == null) {
                    return;
                }
                dlnaSvc.makeDlnaPause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                dlnaSvc = WAApplication.instance.getOrCreateCurrentProvider();
                if (dlnaSvc == null) {
                    return;
                }
                dlnaSvc.makeDlnaPlay();
                playStatus = "PLAYING";
            }

            // Stores the expected status locally (for example PLAYING becomes PAUSED_PLAYBACK
            // after a pause) and redraws the button from it without waiting for the device to
            // report.
            info.setDlnaPlayStatusByLocal(playStatus);
            updatePlayButton(playStatus);
        } else {
            playTrack(0);
        }
    }

    /**
     * Handles the reply to removeFavorite; view work is posted to the handler.
     */
    private TidalApi.FavoriteCallback removeFavoriteCallback = new TidalApi.FavoriteCallback() {

        @Override
        public void onError(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(String result) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem messageItem;
                        // Playlist removals notify the playlists page; every other type, artists
                        // included, notifies the album page.
                        if (itemType.equals("playlists")) {
                            messageItem = new MessageItem(
                                    MessageType.Type_My_Music_Playlists);
                        } else {
                            messageItem = new MessageItem(
                                    MessageType.Type_My_Music_Album);
                        }

                        MessageBusHub.getInstance().publish(messageItem);
                    }

                    // Flips the flag rather than setting it false, so it relies on isFavorite
                    // having been true when removeFavorite was chosen.
                    isFavorite= !isFavorite;
                    // Uses select_icon_heart, which differs from the _default drawable that
                    // updateFavoriteButton sets for the same state.
                    heartButton.setBackgroundResource(R.drawable.select_icon_heart);
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Delete_success"));

                }
            });
        }
    };

    /**
     * One listener for all header buttons and the albums More link; bindSlots attaches it, and
     * each view is matched by identity against the fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Dismisses any loading dialog first so it does not stay up after the page is
                // popped.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain f = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicTracksDetail.this);
            } else if (v == heartButton) {
                // A tap before the favorites load has replied sees isFavorite still false, so it
                // adds rather than removes.
                if (isFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            } else if (v == presetButton) {
                openPresetAlbums();
            } else if (v == playButton) {
                togglePlayback();
            } else if (v == albumsMoreView) {
                FragTabOtherAlbumsMoreInfo f = new FragTabOtherAlbumsMoreInfo();
                // Hands the whole other-albums list and the item type to the More page.
                f.setInitData(albumList, itemType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
            }
        }
    };

    /**
     * Builds a preset from the listed tracks and passes it to doPresetAlbums; it does nothing when
     * the adapter or its list is missing or empty.
     */
    private void openPresetAlbums() {
        if (trackAdapter == null) {
            return;
        }

        List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();

        if (tracks == null || tracks.size() <= 0) {
            return;
        }

        // Every track is converted, and those covert2AlbumInfo returns null for are skipped, so
        // albums can be shorter than tracks.
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        int size = tracks.size();
        for (int i = 0; i < size; i++) {
            TiDalTracksBaseItem item = tracks.get(i);
            AlbumInfo track = TiDalTracksBaseItem.covert2AlbumInfo(item);
            if (track != null) {
                albums.add(track);
            }
        }

        // Playlists are keyed by uuid; an itemType of exactly "albums" uses album_id, and every
        // other type uses song_id, so the ALBUMS/EPSANDSINGLES/COMPILATIONS branch and the final
        // else give the same result.
        String id = "";
        if (currentItem instanceof TiDalPlaylistsTracksItem) {
            TiDalPlaylistsTracksItem playlistsItems = (TiDalPlaylistsTracksItem) currentItem;
            id = playlistsItems.uuid;
        } else {
            if (itemType.equals("albums")) {
                AlbumInfo tracksItem = (AlbumInfo) currentItem;
                id = "" + tracksItem.album_id;
            } else if (itemType.equals("ALBUMS")
                    || itemType.equals("EPSANDSINGLES")
                    || itemType.equals("COMPILATIONS")) {
                id = "" + currentItem.song_id;
            } else {
                id = "" + currentItem.song_id;
            }
        }

        String query = "";
        // This check is exact-case and separate from the instanceof test above; playlist URLs
        // start at 0, and all others start at trackOffset.
        if (itemType.equals("playlists")) {
            query = TidalUrlBuilder.buildPlaylistUrl("playlists", id, 0,
                    currentItem.track);
        } else {
            query = TidalUrlBuilder.buildAlbumUrl(id, trackOffset,
                    currentItem.track);
        }

        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = getActivity();
        modeItem.parent = tracksListView;
        modeItem.search_id = 0;
        modeItem.searchUrl = query;
        // These casts need currentItem to be an AlbumInfo in every case, playlists included.
        modeItem.title = ((AlbumInfo) currentItem).title;
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        modeItem.strImgUrl = ((AlbumInfo) currentItem).albumArtURI;
        modeItem.albumlist = albums;
        // The queue name is the item title followed by getLocalFormatTime, so each preset's name
        // carries the time it was made.
        modeItem.queueName = ((AlbumInfo) currentItem).title
                + PresetModeItem.getLocalFormatTime();
        modeItem.sourceType = "Tidal";
        modeItem.isRadio = false;
        // Requires user info for selectedUUID to exist, because its username is read directly.
        modeItem.loginUserName = TidalUserManager.getInstance().getUserInfo(
                selectedUUID).username;
        doPresetAlbums(modeItem);

    }

    /**
     * Handles the reply to addFavorite; the success path mirrors removeFavoriteCallback but
     * selects the heart.
     */
    private TidalApi.FavoriteCallback addFavoriteCallback = new TidalApi.FavoriteCallback() {

        @Override
        public void onError(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Added_failed"));
                }
            });
        }

        @Override
        public void onSuccess(String result) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem messageItem;
                        // As with removals, playlists notify the playlists page and every other
                        // type notifies the album page.
                        if (itemType.equals("playlists")) {
                            messageItem = new MessageItem(
                                    MessageType.Type_My_Music_Playlists);
                        } else {
                            messageItem = new MessageItem(
                                    MessageType.Type_My_Music_Album);
                        }

                        MessageBusHub.getInstance().publish(messageItem);
                    }

                    // Flipped rather than set, so it relies on isFavorite having been false when
                    // addFavorite was chosen.
                    isFavorite = !isFavorite;
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Added_successfully"));

                }
            });
        }
    };

    /**
     * Shows the loading dialog, schedules a fallback dismissal, then asks Tidal to remove the
     * current item from the user's favorites; removeFavoriteCallback handles the reply.
     */
    private void removeFavorite() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // Fallback if no reply dismisses the dialog: it closes after 15000 ms, which is 15
        // seconds. The runnable is not cancelled when a reply arrives first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        // Keeps the empty view hidden while the request runs.
        showEmptyView(false);
        TidalUserManager um = TidalUserManager.getInstance();
        TiDalGetUserInfoItem item = um.getUserInfo(selectedUUID);
        String userId = item.userId;
        String sessionId = item.sessionId;
        String id = "";
        String type = "";
        // The checks ignore case, so "albums", "ALBUMS", "EPSANDSINGLES" and "COMPILATIONS" all
        // remove by album_id, which containsCurrentItem may already have set from song_id; a type
        // matched by none of the branches sends an empty id and type.
        if (itemType.equalsIgnoreCase("albums")|| itemType.equalsIgnoreCase("EPSANDSINGLES")|| itemType.equalsIgnoreCase("COMPILATIONS")) {
            AlbumInfo track = (AlbumInfo) currentItem;
            id = "" + track.album_id;
            type = "albums";
        } else if (itemType.equalsIgnoreCase("playlists")) {
            TiDalPlaylistsTracksItem tracks = (TiDalPlaylistsTracksItem) currentItem;
            id = tracks.uuid;
            type = "playlists";
        } else if (itemType.equalsIgnoreCase("artists")) {
            id = "" + currentItem.Singer_ID;
            type = "artists";
        }

        TidalApi.removeFavoriteItem(userId, type, id, sessionId, removeFavoriteCallback);
    }

    /**
     * Shows the loading dialog with the same 15-second fallback, then asks Tidal to add the
     * current item to the user's favorites; addFavoriteCallback handles the reply.
     */
    private void addFavorite() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        showEmptyView(false);
        TidalUserManager um = TidalUserManager.getInstance();
        TiDalGetUserInfoItem item = um.getUserInfo(selectedUUID);
        String userId = item.userId;
        String sessionId = item.sessionId;
        String id = "";
        String paramName = "";
        String type = "";
        // Playlists are added by uuid under the "uuid" parameter; every other item is sent as type
        // albums under "albumId", with its id chosen as in openPresetAlbums.
        if (currentItem instanceof TiDalPlaylistsTracksItem) {
            TiDalPlaylistsTracksItem pItem = (TiDalPlaylistsTracksItem) currentItem;
            id = pItem.uuid;
            paramName = "uuid";
            type = "playlists";
        } else {
            paramName = "albumId";
            if (itemType.equals("albums")) {
                AlbumInfo tracksItem = (AlbumInfo) currentItem;
                id = "" + tracksItem.album_id;
            } else if (itemType.equals("ALBUMS")
                    || itemType.equals("EPSANDSINGLES")
                    || itemType.equals("COMPILATIONS")) {
                id = "" + currentItem.song_id;
            } else {
                id = "" + currentItem.song_id;
            }

            type = "albums";
        }
        TidalApi.addFavoriteItem(userId, type, paramName, id, sessionId, addFavoriteCallback);
    }

    /**
     * True when the device's current track matches any listed track on title, album and artist
     * together; for example, the same title on another album does not match. It expects
     * trackAdapter and its list, and the device's albumInfo fields, to be non-null.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }

        DeviceInfoExt info = deviceItem.devInfoExt;
        List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();
        boolean result = false;
        for (int i = 0; i < tracks.size(); i++) {
            // Requires every listed track to be an AlbumInfo.
            AlbumInfo track = (AlbumInfo) tracks.get(i);
            boolean b = info.albumInfo.title.equals(track.title);
            boolean b1 = info.albumInfo.album.equals(track.album);
            boolean b2 = info.albumInfo.artist.equals(track.artist);
            if (b && b1 && b2) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Plays the item's tracks as a queue starting at index pos, or in alarm mode sets the track at
     * pos as the alarm; both paths use the same converted list and search URL.
     */
    private void playTrack(int pos) {
        List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();
        if (tracks == null || tracks.size() <= 0) {
            return;
        }

        int size = tracks.size();
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        for (int i = 0; i < size; i++) {
            TiDalTracksBaseItem item = tracks.get(i);
            AlbumInfo track = TiDalTracksBaseItem.covert2AlbumInfo(item);
            if (track != null) {
                albums.add(track);
            }
        }

        // The id and URL are derived exactly as in openPresetAlbums, with the same exact-case
        // checks.
        String id = "";

        if (currentItem instanceof TiDalPlaylistsTracksItem) {
            TiDalPlaylistsTracksItem playlistsItems = (TiDalPlaylistsTracksItem) currentItem;
            id = playlistsItems.uuid;
        } else {
            if (itemType.equals("albums")) {
                AlbumInfo tracksItem = (AlbumInfo) currentItem;
                id = "" + tracksItem.album_id;
            } else if (itemType.equals("ALBUMS")
                    || itemType.equals("EPSANDSINGLES")
                    || itemType.equals("COMPILATIONS")) {
                id = "" + currentItem.song_id;
            } else {
                id = "" + currentItem.song_id;
            }
        }

        String query = "";
        if (itemType.equals("playlists")) {
            query = TidalUrlBuilder.buildPlaylistUrl("playlists", id, 0,
                    currentItem.track);
        } else {
            query = TidalUrlBuilder.buildAlbumUrl(id, trackOffset,
                    currentItem.track);
        }

        // Describes the queue source: the item title as name, "Tidal" as source, and the URL the
        // device can use to fetch the tracks.
        SourceItemBase items = new SourceItemBase();
        items.Name = ((AlbumInfo) currentItem).title;
        items.Source = "Tidal";
        items.SearchUrl = query;
        items.isRadio = false;

        if (bAlarmMode) {
            // For example, a track titled "Intro" on an item titled "Live" gives the alarm name
            // "Intro - Live".
            items.Name = tracks.get(pos).title + " - " + ((AlbumInfo) currentItem).title;
            setAlarm(items, albums, pos);
            return;
        }

        TiDalGetUserInfoItem user = TidalUserManager.getInstance().getCurrentUserInfo();

        // Only a current user whose msg is "Auto_Define" is sent as logged in, together with its
        // userId; a missing user or any other msg gives isLogin 0.
        if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
            items.isLogin = 1;
            items.userID = user.userId;
        } else {
            items.isLogin = 0;
        }
        // Hands the source, the converted tracks and the start index to PlayQueueHelper, then
        // calls withWaiting3sShowing.
        PlayQueueHelper.playQueueWindow(items, albums, pos);
        withWaiting3sShowing();
    }

    /**
     * Decides whether the current item is in the user's favorites list by a key that depends on
     * itemType, and keeps the list in fetchedTracks. It returns false for a null list or for a
     * type none of the branches handle.
     */
    private boolean containsCurrentItem(List<TiDalTracksBaseItem> tracks) {
        this.fetchedTracks = tracks;
        if (this.fetchedTracks == null) {
            return false;
        }

        boolean result = false;
        int size = this.fetchedTracks.size();
        for (int i = 0; i < size; i++) {
            TiDalTracksBaseItem track = this.fetchedTracks.get(i);
            // Playlists match on equal uuid; the first match ends the loop.
            if (this.itemType.equalsIgnoreCase("playlists")) {
                TiDalPlaylistsTracksItem track1 = (TiDalPlaylistsTracksItem) currentItem;
                TiDalPlaylistsTracksItem track2 = (TiDalPlaylistsTracksItem) track;
                boolean result1 = track1.uuid.equals(track2.uuid);
                if (result1) {
                    result = result1;
                    break;
                }
            } else if (this.itemType.equalsIgnoreCase("albums")) {
                // AlbumInfo we are currently in (ie. our header)
                AlbumInfo track1 = (AlbumInfo) currentItem;
                // This iterated track.
                AlbumInfo track2 = (AlbumInfo)track;
                // An album matches on an equal, nonzero album_id, or when the header's song_id
                // equals the favorite's album_id. For example, a header with album_id 0 and
                // song_id 42 matches a favorite with album_id 42 on the second test, which also
                // sets the header's album_id to 42.
                if ((track1.album_id == track2.album_id) && (track1.album_id != 0)) {
                    track1.album_id = track1.album_id;
                    return true;
                } else if (track1.song_id == track2.album_id) {
                    track1.album_id = track1.song_id;
                    return true;
                }
            } else if (this.itemType.equalsIgnoreCase("EPSANDSINGLES")) {
                // AlbumInfo we are currently in (ie. our header)
                AlbumInfo track1 = (AlbumInfo) currentItem;
                // This iterated track.
                AlbumInfo track2 = (AlbumInfo) track;
                // Overwrites the header's album_id with its song_id on every pass before comparing
                // album ids; removeFavorite later reads this album_id.
                track1.album_id = track1.song_id;
                if (track1.album_id == track2.album_id)
                    return true;
            } else if (this.itemType.equalsIgnoreCase("COMPILATIONS")) {
                AlbumInfo track1 = (AlbumInfo) currentItem;
                AlbumInfo track2 = (AlbumInfo) track;
                // Same rule as EPs and singles: song_id becomes the header's album_id, then album
                // ids are compared.
                track1.album_id = track1.song_id;
                if (track1.album_id == track2.album_id)
                    return true;
            } else if (this.itemType.equalsIgnoreCase("artists")) {
                // Artists match on the same Singer_ID.
                if (currentItem.Singer_ID == track.Singer_ID) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Pushes albumList and trackList into the two sections. When both are empty it only closes the
     * dialog and leaves the views as they were.
     */
    private void refreshViews() {
        boolean emptyAlbums = (albumList == null || albumList.size() == 0) ?
                true : false;
        boolean emptyTracks = (trackList == null || trackList.size() == 0) ?
                true : false;

        if ((emptyAlbums) && (emptyTracks)) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }

            return;
        }

        if (handler == null) {
            return;
        }

        // Emptiness is fixed at call time, but the lists themselves are read when the runnable
        // runs on the handler.
        final boolean _emptyAlbums = emptyAlbums;
        final boolean _emptyTracks = emptyTracks;
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The albums grid shows only when enabled and non-empty; the track list shows when
                // non-empty, after which refreshPlayStatus redraws the play button.
                if (showAlbums) {
                    if (_emptyAlbums) {
                        albumsLayout.setVisibility(View.GONE);
                    } else {
                        albumsLayout.setVisibility(View.VISIBLE);
                        albumsAdapter.setAlbums(albumList);
                        albumsAdapter.notifyDataSetChanged();
                    }
                } else {
                    albumsLayout.setVisibility(View.GONE);
                }

                if (_emptyTracks) {
                    tracksListView.setVisibility(View.GONE);
                } else {
                    tracksListView.setVisibility(View.VISIBLE);
                    trackAdapter.setTracks(trackList);
                    trackAdapter.notifyDataSetChanged();
                    refreshPlayStatus();
                }
            }
        });
    }

    /**
     * Receives the artist's albums. Every reply, success or error, counts toward
     * completedRequests, so the page refreshes once all expected loads are in.
     */
    TidalApi.TidalTracksCallback albumsLoadCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onError(Throwable error) {
            // An error still counts, so a failed albums load does not keep the tracks from showing
            // once their load finishes.
            completedRequests++;
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (trackAdapter == null) {
                        return;
                    }

                    // For example, with showAlbums true totalRequests is 2: the first reply raises
                    // the count to 1 and waits, and the second raises it to 2 and refreshes.
                    if (completedRequests >= totalRequests) {
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        }
                        refreshViews();
                    }
                }
            });
        }

        @Override
        public void onSuccess(final String etag, int totalSize, final List<TiDalTracksBaseItem> items) {
            completedRequests++;
            if (handler == null) {
                return;
            }
            AlbumInfo info = null;
            if (items != null) {
                // Drop the album shown in the header from the other albums.
                for (int i = 0; i < items.size(); i++) {
                    info = (AlbumInfo) items.get(i);
                    // Each item visited gets its song_id copied into album_id before it is
                    // compared with the header's album_id.
                    info.album_id = info.song_id;
                    AlbumInfo current = (AlbumInfo) currentItem;
                    if(info.album_id == current.album_id) {

                        // Only the first match is dropped; break ends the loop right after the
                        // removal, so no later index is read from the shortened list.
                        items.remove(info);
                        break;
                    }
                }
            }
            albumList = items;
            // refreshViews posts its own view work, so it can be called here directly.
            if (completedRequests >= totalRequests) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                refreshViews();
            }
        }
    };

    /**
     * Receives the user's favorites of the current type and is used only to set the heart button;
     * it does not count toward completedRequests.
     */
    TidalApi.TidalTracksCallback loadTracksCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onError(Throwable error) {
            // On error the heart is drawn from the current isFavorite, which is false unless a
            // toggle has already run.
            updateFavoriteButton();
        }

        @Override
        public void onSuccess(String etag, int totalSize, final List<TiDalTracksBaseItem> items) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Runs on the handler, so containsCurrentItem's writes to currentItem happen
                    // on the same thread as the other view work.
                    isFavorite = containsCurrentItem(items);
                    updateFavoriteButton();
                }
            });
        }
    };

    /**
     * Receives the tracks of the current item and, like albumsLoadCallback, counts each reply
     * toward completedRequests.
     */
    TidalApi.TidalTracksCallback trackDetailCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onError(Throwable error) {
            completedRequests++;
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (trackAdapter == null) {
                        return;
                    }

                    if (completedRequests >= totalRequests) {
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        }
                        refreshViews();
                    }
                }
            });
        }

        @Override
        public void onSuccess(String etag, int totalSize, List<TiDalTracksBaseItem> items) {
            completedRequests++;
            if (handler == null) {
                return;
            }
            // Stored here and read later inside the runnable that refreshViews posts.
            trackList = items;
            if (completedRequests >= totalRequests) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                refreshViews();
            }
        }
    };

    /**
     * Requests the first 50 ALBUMS of the current item's artist, keyed by Singer_ID;
     * albumsLoadCallback takes the reply. Only called when showAlbums is set.
     */
    private void loadAlbumsByArtist() {
        String id = "" + currentItem.Singer_ID;
        TidalApi.loadArtistAlbums("artists", id, "160x160", "ALBUMS",
                0, 50,
                albumsLoadCallback);
    }

    /**
     * Posts the favorites request to the handler. The endpoint depends on itemType, compared
     * ignoring case, and any other type issues no request, which leaves the heart untouched.
     */
    private void loadTracks() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (itemType.equalsIgnoreCase("playlists")) {
                    // Uses userInfo fetched in initView, so it must run after the view is built.
                    // It asks for up to 9999 entries from offset 0, so lists of that size are
                    // checked in one reply.
                    TidalApi.loadPlaylistTracks(userInfo.userId,
                            "playlists", userInfo.sessionId, "320x214",
                            0, 9999,
                            loadTracksCallback);
                } else if (itemType.equalsIgnoreCase("albums")|| itemType.equalsIgnoreCase("EPSANDSINGLES") || itemType.equalsIgnoreCase("COMPILATIONS")) {
                    TidalApi.loadUserTracks(userInfo.userId,
                            "albums", userInfo.sessionId, "160x160",
                            0, 9999,
                            loadTracksCallback);
                } else if (itemType.equalsIgnoreCase("artists")) {
                    TidalApi.loadUserTracks(userInfo.userId, "artists",
                            userInfo.sessionId, "320x214", 0,
                            9999, loadTracksCallback);
                }
            }
        });

    }

    /**
     * Starts the load of the current item's tracks, with the loading dialog shown and the same
     * 15-second fallback dismissal as the favorite actions.
     */
    private void loadTrackDetails() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        showEmptyView(false);

        // The id follows the same rule as openPresetAlbums: uuid for playlists, album_id for
        // exactly "albums", and song_id otherwise.
        String id = "";
        if (currentItem instanceof TiDalPlaylistsTracksItem) {
            TiDalPlaylistsTracksItem item = (TiDalPlaylistsTracksItem) currentItem;
            id = item.uuid;
        } else {
            if (itemType.equals("albums")) {
                AlbumInfo item = (AlbumInfo) currentItem;
                id = "" + item.album_id;
            } else if (itemType.equals("ALBUMS")
                    || itemType.equals("EPSANDSINGLES")
                    || itemType.equals("COMPILATIONS")) {
                id = "" + currentItem.song_id;
            } else {
                id = "" + currentItem.song_id;
            }
        }

        int offset = trackOffset;
        // Playlists use the playlist detail endpoint and everything else the album one; both pass
        // trackOffset and currentItem.track, and trackDetailCallback takes the reply.
        if (itemType.equals("playlists")) {
            TidalApi.loadPlaylistTrackDetail("playlists", id, "320x320", "",
                    offset, currentItem.track, trackDetailCallback);
        } else {
            TidalApi.loadTrackDetail(id, "320x320", "", offset, currentItem.track,
                    trackDetailCallback);
        }
    }

    /**
     * Draws the heart from isFavorite on the handler: the _selected drawable when true and the
     * _default drawable when false.
     */
    private void updateFavoriteButton() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (isFavorite) {
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                } else {
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                }
            }
        });
    }

    /**
     * Skipped in alarm mode. STOPPED and PAUSED_PLAYBACK show the _pause drawable and PLAYING
     * shows the _play drawable; any other status leaves the button as it is.
     */
    private void updatePlayButton(final String playStatus) {
        if (bAlarmMode) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (playStatus.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (playStatus.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * Tints the other-albums title icon with the light text color and the More arrow with the
     * section color, and colors both texts with the section color.
     */
    private void applyTheme() {
        int colSection = ThemeColors.sectionColor;
        int colBtnNormal = ThemeColors.lightTextColor;

        Drawable d = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        Drawable d1 = SkinUtils.tintDrawable(WAApplication.instance, d, colBtnNormal);
        if (d1 != null) {
            // setCompoundDrawables draws within bounds already set on the drawable, so the bounds
            // are set to its minimum size first or it would not show.
            d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
            albumsGroupTitle.setCompoundDrawables(d1, null, null, null);
        }
        albumsGroupTitle.setTextColor(colSection);

        Drawable d2 = resources.getDrawable(R.drawable.select_icon_menu_local_more);
        Drawable d3 = SkinUtils.tintDrawable(WAApplication.instance, d2, colSection);
        if (d3 != null) {
            d3.setBounds(0, 0, d3.getMinimumWidth(), d3.getMinimumHeight());
            albumsMoreView.setCompoundDrawables(null, null, d3, null);
        }
        albumsMoreView.setTextColor(colSection);
    }

    /**
     * Attaches all listeners; it needs initView to have found the views and created both adapters.
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        heartButton.setOnClickListener(clickListener);
        albumsMoreView.setOnClickListener(clickListener);
        albumsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(int position) {
                openAlbumDetail(position);
            }
        });
        trackAdapter.setOnTrackPlayListener(new TidalTracksAdapter.OnTrackPlayListener() {

            @Override
            public void onTrackPlay(int position) {
                playTrack(position);
            }
        });
        trackAdapter.setOnTrackOptionListener(new TidalTracksAdapter.OnTrackOptionListener() {

            // Opens the song options dialog for one track: the list is converted as in playTrack,
            // the options are set up, and the dialog is shown over the track list.
            @Override
            public void onTrackOption(int position, List<TiDalTracksBaseItem> tracks) {
                if (tracks == null || tracks.size() <= 0) {
                    return;
                }

                int size = tracks.size();
                List<AlbumInfo> slist = new ArrayList<AlbumInfo>();
                for (int i = 0; i < size; i++) {
                    TiDalTracksBaseItem item = tracks.get(i);
                    AlbumInfo track = TiDalTracksBaseItem.covert2AlbumInfo(item);
                    if (track != null) {
                        slist.add(track);
                    }
                }

                setAlbumInfos(slist,position);
                // Delete is offered only when initData allowed it; choosing it leads to
                // delTidalFavorites.
                if (delOptionEnabled) {
                    setDelOption(true);
                } else {
                    setDelOption(false);
                }

                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);
                setNextPlayOptionStatus();
                showDlg(tracksListView);
            }
        });
    }

    /**
     * Deletes the dialog's selected track from the current playlist in two requests:
     * deletePlaylistItem yields the etag, deleteFavoriteCallback passes it to
     * removeTrackFromPlaylist, and removeTrackCallback updates the list. currentItem must be a
     * TiDalPlaylistsTracksItem.
     */
    @Override
    public void delTidalFavorites() {
        super.delTidalFavorites();
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        TiDalPlaylistsTracksItem item = (TiDalPlaylistsTracksItem) currentItem;
        TidalApi.deletePlaylistItem("playlists", item.uuid, trackOffset, currentItem.track, deleteFavoriteCallback);
    }

    /**
     * Redraws the play button and the track rows; it needs the adapter's list to be non-null. With
     * tracks and a device present, the button shows the device status if this page's tracks are
     * playing and STOPPED otherwise; with tracks but no device it returns before notifying the
     * adapter.
     */
    public void refreshPlayStatus() {
        if (trackAdapter == null) {
            return;
        }

        int size = trackAdapter.getTracks().size();
        if (size > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null) {
                return;
            }

            DeviceInfoExt info = deviceItem.devInfoExt;
            if (isCurrentAlbumPlaying()) {
                updatePlayButton(info.getDlnaPlayStatus());
            } else {
                updatePlayButton("STOPPED");
            }
        }

        trackAdapter.notifyDataSetChanged();
    }

    /**
     * Needs cview inflated and, for the title and track options, initData already called.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        contentHeader = cview.findViewById(R.id.content_header);
        // The header is as wide as the menu and two fifths as tall; for example, a menuWidth of
        // 1000 gives a 1000 by 400 header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                WAApplication.instance.menuWidth,
                (WAApplication.instance.menuWidth * 2) / 5);
        contentHeader.setLayoutParams(params);
        headerImage = (ImageView) cview.findViewById(R.id.vcontent_header_img);
        heartButton = (Button) cview.findViewById(R.id.vheart);
        presetButton = (Button) cview.findViewById(R.id.vpreset);
        playButton = (Button) cview.findViewById(R.id.vplay);
        // Favoriting is not offered while choosing an alarm, and the feature flags below can hide
        // the heart and preset buttons in any mode.
        heartButton.setVisibility(bAlarmMode?View.INVISIBLE:View.VISIBLE);

        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);

        if (bAlarmMode || FeatureFlags.hidePresetButton) {
            if (presetButton != null) {
                presetButton.setVisibility(View.INVISIBLE);
            }
        }

        if (FeatureFlags.hideFavoriteButton) {
            heartButton.setVisibility(View.INVISIBLE);
        }

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.GONE);

        tracksListView = (ExpendListView) cview.findViewById(R.id.vtracks);

        albumsLayout = (LinearLayout) cview.findViewById(R.id.content_albums);
        albumsTitleLayout = (RelativeLayout) cview
                .findViewById(R.id.vtitle_albums);
        albumsGroupTitle = (TextView) cview.findViewById(R.id.grounp_albums);
        albumsMoreView = (TextView) cview.findViewById(R.id.vmore_albums);
        albumsGridView = (ExpendGridView) cview.findViewById(R.id.vgrid_albums);

        // The grid adapter is created here so that bindSlots, which runs next, can attach its
        // click listener.
        albumsAdapter = new GenresGridAdapter(getActivity(), "ALBUMS", 4);
        albumsGridView.setAdapter(albumsAdapter);

        albumsGroupTitle.setText(SkinUtils.getString("tidal_OTHER_ALBUMS")
                .toUpperCase());
        albumsLayout.setVisibility(View.GONE);
        albumsMoreView.setText(SkinUtils.getString("tidal_More"));

        if (currentItem != null) {
            titleView.setText(currentItem.title);
        }

        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        TidalUserManager um = TidalUserManager.getInstance();
        // Stored for loadTracks, which runs later from onActivityCreated.
        userInfo = um.getUserInfo(selectedUUID);

        trackAdapter = new TidalTracksAdapter(getActivity(), -1);
        trackAdapter.setAlarmMode(bAlarmMode);

        // Compares upper-cased strings, so any casing of albums, EPSANDSINGLES or COMPILATIONS
        // hides the per-track options button, while playlists and artists show it.
        if (!itemType.toUpperCase().equals("albums".toUpperCase()) && !itemType.toUpperCase().equals("EPSANDSINGLES".toUpperCase()) && !itemType.toUpperCase().equals("COMPILATIONS".toUpperCase()) && !itemType.toUpperCase().equals("ALBUMS".toUpperCase())) {
            trackAdapter.setShowOptions(true);
        } else {
            trackAdapter.setShowOptions(false);
        }

        tracksListView.setAdapter(trackAdapter);
    }

    /**
     * Runs after initView and bindSlots, because applyTheme styles views that initView found.
     */
    @Override
    public void initUtils() {
        super.initUtils();
        applyTheme();
    }

    /**
     * Without an item nothing loads and the header keeps its placeholder image.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (currentItem == null) {
            return;
        }

        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();

        // Loads the artwork as a bitmap; a failure shows the default banner instead of leaving the
        // placeholder.
        GlideMgtUtil.loadBitmap(getContext(), currentItem.albumArtURI, config, new BitmapLoadingListener() {

            @Override
            public void onError() {
                BannerImageHelper.showDefault(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.showBitmap(headerImage, bitmap);
            }
        });

        // loadTrackDetails shows the loading dialog, so it starts first; the albums and favorites
        // loads follow, and all of them may reply in any order, which the shared counters handle.
        loadTrackDetails();

        if (showAlbums) {
            loadAlbumsByArtist();
        }

        loadTracks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in cview and reused when the fragment's view is created again.
        if (cview == null) {
            this.cview = inflater.inflate(R.layout.frag_tidal_tracks_detail, null);
        } else {
            // A view can have only one parent, so a reused view is detached from its old container
            // before it is returned.
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // Order matters: initView finds views and creates adapters, bindSlots attaches listeners
        // to them, and initUtils themes them.
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    /**
     * Sets the item shown on this page, its type, whether tracks may be deleted and whether other
     * albums are shown, and resets the count of finished loads.
     *
     * @param item        Item to show.
     * @param type        Type of item, eg. "playlists" etc.
     * @param delOption   Whether delete is allowed.
     * @param showAlbums  Whether to show other albums.
     */
    public void initData(TiDalTracksBaseItem item,
                         String type, boolean delOption, boolean showAlbums) {
        currentItem = item;
        itemType = type;
        delOptionEnabled = delOption;
        this.showAlbums = showAlbums;
        // For example, showAlbums true expects replies from both trackDetailCallback and
        // albumsLoadCallback; false expects only the first. The favorites load never counts.
        if (showAlbums) {
            totalRequests = 2;
        } else {
            totalRequests = 1;
        }
        completedRequests = 0;
    }

    /**
     * After the base class handles the message, a TYPE_FRAGMENT_HIDE menu message refreshes the
     * lists from the stored data; other messages change nothing here.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshViews();
            }
        }
    }
}
