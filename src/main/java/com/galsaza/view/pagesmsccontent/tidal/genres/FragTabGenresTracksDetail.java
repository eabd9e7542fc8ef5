/*
 * Shows the detail page for one Tidal item (an album, playlist or similar): a header image, the
 * item's tracks, a grid of the artist's other albums, and buttons to play, favorite or preset it.
 * setItemData must run before the fragment is shown, because initView and onActivityCreated read
 * the item and type it sets. onActivityCreated makes up to three requests: the item's tracks
 * (similarTracksCallback), the artist's albums (artistAlbumsCallback), and the user's favorites of
 * the same type (loadTracksCallback), which decide the heart icon. The first two share the static
 * counters requestTotal and completedRequests, and refreshListViews fills the views once both have
 * reported. Network callbacks post their view changes through the handler.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.tidal.FragTiDalMain;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Implements Observer so that menu messages delivered to update can re-apply the loaded lists.
 */
public class FragTabGenresTracksDetail extends FragTidalBase implements Observer {
    /**
     * Number of list requests that must report before refreshListViews may fill the views;
     * setItemData sets it to 2 (item tracks plus artist albums). It is static, so every instance
     * shares it.
     */
    private static int requestTotal;
    /**
     * Incremented once by each list callback, on success or failure. It is static and shared, so
     * setItemData on any new instance resets it to 0.
     */
    private static int completedRequests;
    private Button backButton = null, moreButton = null;
    private TextView titleView = null;
    private LinearLayout tabhostLayout = null;

    /**
     * Handler bound to the looper of the thread that constructs the fragment; view changes from
     * network callbacks and the delayed dialog dismissals are posted through it.
     */
    private Handler handler = new Handler();

    private TidalTracksAdapter trackAdapter = null;
    /**
     * Item whose detail is shown; assigned by setItemData and read throughout, often cast to
     * AlbumInfo or TiDalPlaylistsTracksItem.
     */
    private TiDalTracksBaseItem currentItem = null;
    /**
     * Item kind such as "albums", "playlists", "artists" or an upper-case kind like "ALBUMS"; it
     * picks request URLs, favorite lists and how ids are compared.
     */
    private String itemType = "";
    /**
     * Start offset passed to the track requests and URLs; nothing in this class changes it from 0.
     */
    private static int startIndex = 0;
    private Resources resources = null;
    /**
     * Whether the shown item is in the user's favorites; set from the favorites list in
     * loadTracksCallback and flipped by each successful add or remove.
     */
    private boolean isFavorite = false;
    private TiDalGetUserInfoItem userInfo = null;
    /**
     * Last favorites list passed to checkCurrentInList.
     */
    private List<TiDalTracksBaseItem> currentTracks = null;

    private View headerView = null;
    private ImageView headerImage = null;
    private Button favoriteButton = null, presetButton = null;
    private Button playButton = null;
    private TextView secondaryTitleView = null, tertiaryTitleView = null;
    private ExpendListView tracksList = null;
    private GenresGridAdapter albumsAdapter = null;
    private LinearLayout albumsContent = null;
    private RelativeLayout albumsTitleBar = null;
    private TextView albumsGroupTitle = null;
    private TextView moreAlbumsButton = null;
    private ExpendGridView albumsGrid = null;

    /**
     * The artist's albums with the shown album removed; filled by artistAlbumsCallback and shown
     * in the albums grid.
     */
    private List<TiDalTracksBaseItem> otherAlbums = null;
    /**
     * Tracks of the shown item, filled by similarTracksCallback and shown in the track list.
     */
    private List<TiDalTracksBaseItem> similarTracks = null;


    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        moreAlbumsButton.setOnClickListener(clickListener);

        albumsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                openAlbumDetail(position);
            }
        });

        trackAdapter.setOnTrackClickListener(new TidalTracksAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(int position) {
                playTrack(position);
            }
        });
        trackAdapter.setOnTrackMenuListener(new TidalTracksAdapter.OnTrackMenuListener() {
            @Override
            public void onTrackMenu(int position, List<TiDalTracksBaseItem> list) {
                // Converts the rows to AlbumInfo, dropping rows that convert to null, then sets up
                // the shared track menu: no delete entry, a favorite entry, Tidal handling, and
                // artist and album entries. The dialog is anchored to the track list.
                if (list == null || list.size() <= 0)
                    return;
                final int size = list.size();
                List<AlbumInfo> albumInfos = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(list.get(i));
                    if (albumInfo != null)
                        albumInfos.add(albumInfo);
                }
                setAlbumInfos(albumInfos, position);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);
                showDlg(tracksList);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each button is identified by comparing the clicked view with the stored references.
            if (view == backButton) {
                // The loading dialog is dismissed first so that it does not remain over the page
                // the back stack returns to.
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());
            } else if (view == moreButton) {
                FragTiDalSearchMain fragment = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresTracksDetail.this);

            } else if (view == playButton) {
                togglePlayback();
            } else if (view == presetButton) {
                showPresetMenu(view);
            } else if (view == favoriteButton) {
                if (isFavorite)
                    removeFavorite();
                else
                    addFavorite();
            } else if (view == moreAlbumsButton) {
                FragTabOtherAlbumsMoreInfo fragment = new FragTabOtherAlbumsMoreInfo();
                // The "more" page gets the already filtered album list, without the shown album,
                // plus the current item type.
                fragment.setInitData(otherAlbums, itemType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    };

    /**
     * Opens another page of this same class for the tapped album in the grid. Items in otherAlbums
     * carry their album id in song_id, so it is copied into album_id on that same list object; the
     * type "albums" then sends the new page down its album branches.
     */
    private void openAlbumDetail(int position) {
        FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
        TiDalTracksBaseItem album = new TiDalTracksBaseItem();
        album = otherAlbums.get(position);
        album.album_id = album.song_id;
        fragment.setItemData(album, "albums");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
    }

    /**
     * In alarm mode the first track becomes the alarm source. Otherwise, if the device's current
     * track is not in this list, playback starts from track 0. If it is, the DLNA status is
     * toggled: STOPPED and PAUSED_PLAYBACK lead to play, and PLAYING leads to pause. The expected
     * status is stored locally and shown on the button without waiting for the device to report
     * it. A status outside these three sends no command and writes the old status back.
     */
    private void togglePlayback() {
        if (bAlarmMode == true) {
            playTrack(0);
            return;
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return;
        DeviceInfoExt devExt = deviceItem.devInfoExt;
        if (!isCurrentAlbumPlaying()) {
            playTrack(0);
            return;
        }
        String playStatus = devExt.getDlnaPlayStatus();
        if (playStatus.equals("STOPPED")) {
            playStatus = "PLAYING";
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            // With no provider the method returns before the local status or the button changes.
            if (provider == null)
                return;
            provider.makeDlnaPlay();
        } else if (playStatus.equals("PLAYING")) {
            playStatus = "PAUSED_PLAYBACK";
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null)
                return;
            provider.makeDlnaPause();
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            playStatus = "PLAYING";
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null)
                return;
            provider.makeDlnaPlay();
        }
        devExt.setDlnaPlayStatusByLocal(playStatus);
        updatePlayButton(playStatus);
    }

    /**
     * Shows the loading dialog and schedules a fallback dismissal 15 s later in case no callback
     * arrives. It then removes the item from the user's favorites, using the user id and session
     * id of the selected account.
     */
    private void removeFavorite() {
        if (FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        };
        handler.postDelayed(r, 15000);

        showEmptyView(false);
        String userId = TidalUserManager.getInstance().getUserInfo(selectedUUID).userId;
        String accessToken = TidalUserManager.getInstance().getUserInfo(selectedUUID).sessionId;
        String itemId = "";
        String itemTypePlural = "";

        // For albums, album_id is sent when it is set, and song_id is used when album_id is 0.
        // Any item that is not a playlist takes the album path; playlists are identified by uuid.
        if (itemType.equals("albums") || !(currentItem instanceof TiDalPlaylistsTracksItem)) {
            itemId += "" + ((AlbumInfo) currentItem).album_id;
            itemTypePlural = "albums";
            if (((AlbumInfo) currentItem).album_id == 0)
                itemId = "" + currentItem.song_id;
        } else {
            itemId = ((TiDalPlaylistsTracksItem) currentItem).uuid;
            itemTypePlural = "playlists";
        }
        TidalApi.removeFavorite(userId, itemTypePlural, itemId, accessToken, removeFavoriteCallback);
    }

    /**
     * Builds a PresetModeItem that describes this item's tracks and their request URL, and hands
     * it to doPresetAlbums. The id is the playlist uuid, the album_id for type "albums", and
     * song_id for every other type. Only type "playlists" uses the item tracks URL, starting at
     * offset 0; every other type uses the album tracks URL starting at startIndex.
     */
    private void showPresetMenu(View view) {
        if (trackAdapter == null)
            return;
        List<TiDalTracksBaseItem> tracksList = trackAdapter.getData();
        if (tracksList == null || tracksList.size() <= 0)
            return;
        List<AlbumInfo> list = new ArrayList<>();
        for (int i = 0, size = tracksList.size(); i < size; i++) {
            AlbumInfo album = TiDalTracksBaseItem.covert2AlbumInfo(tracksList.get(i));
            if (album != null)
                list.add(album);
        }
        String id = "";
        String searchUrl = "";
        if (currentItem instanceof TiDalPlaylistsTracksItem) {
            id = ((TiDalPlaylistsTracksItem) currentItem).uuid;
        } else if (itemType.equals("albums")) {
            id = "" + ((AlbumInfo) currentItem).album_id;
        } else if (itemType.equals("ALBUMS") || itemType.equals("EPSANDSINGLES") || itemType.equals("COMPILATIONS")) {
            id = "" + currentItem.song_id;
        } else {
            id = "" + currentItem.song_id;
        }
        if (itemType.equals("playlists"))
            searchUrl = TidalUrlBuilder.buildItemTracksUrl("playlists", id, 0, currentItem.track);
        else
            searchUrl = TidalUrlBuilder.buildAlbumTracksUrl(id, startIndex, currentItem.track);

        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = view;
        item.search_id = 0;
        item.searchUrl = searchUrl;
        item.title = currentItem.title;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = currentItem.albumArtURI;
        item.albumlist = list;
        // The queue name is the item title followed by PresetModeItem.getLocalFormatTime(), so
        // each preset saved from the same item gets a different name.
        item.queueName = ((AlbumInfo) currentItem).title +  PresetModeItem.getLocalFormatTime();
        item.sourceType = "Tidal";
        item.isRadio = false;
        item.loginUserName = TidalUserManager.getInstance().getUserInfo(selectedUUID).username;
        doPresetAlbums(item);
    }

    /**
     * Adds the item to the user's favorites, with the same loading dialog and 15 s fallback as
     * removeFavorite. Any item that is not a playlist is sent as an album under the key "albumId"
     * with its song_id. This differs from removeFavorite, which prefers album_id. Playlists are
     * sent under the key "uuid".
     */
    private void addFavorite() {
        if (FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        };
        handler.postDelayed(r, 15000);
        showEmptyView(false);

        String id = "";
        String itemId = "";
        String typePlural = "";
        String userId = TidalUserManager.getInstance().getUserInfo(selectedUUID).userId;
        String accessToken = TidalUserManager.getInstance().getUserInfo(selectedUUID).sessionId;
        if (itemType.equals("albums") || !(currentItem instanceof TiDalPlaylistsTracksItem)) {
            itemId = "" + currentItem.song_id;
            id = "albumId";
            typePlural = "albums";
        } else {
            itemId = ((TiDalPlaylistsTracksItem) currentItem).uuid;
            id = "uuid";
            typePlural = "playlists";
        }
        TidalApi.addFavorite(userId, typePlural, id, itemId, accessToken, addFavoriteCallback);
    }

    /**
     * Result of removeFavorite. View changes are posted through the handler. On success the
     * favorite flag is flipped, the heart drawable is switched, a toast is shown and
     * FragTiDalMain.notifyFavoritesChanged is called. On failure only the dialog and a toast are
     * handled.
     */
    private TidalApi.FavoriteCallback removeFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(final String result) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isFavorite = !isFavorite;
                    favoriteButton.setBackgroundResource(R.drawable.select_icon_heart);
                    if (FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_success"));
                    FragTiDalMain.notifyFavoritesChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }
    };

    /**
     * Result of addFavorite; it works like removeFavoriteCallback but sets the selected heart
     * drawable and uses the add messages.
     */
    private TidalApi.FavoriteCallback addFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(final String result) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    isFavorite = !isFavorite;
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_successfully"));
                    FragTiDalMain.notifyFavoritesChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_failed"));
                }
            });
        }
    };

    /**
     * True when any track in the adapter matches the device's current track on title, album and
     * artist; all three strings must be equal. With no current device it returns false.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return false;
        boolean b = false;
        DeviceInfoExt devExt = deviceItem.devInfoExt;
        List<TiDalTracksBaseItem> tracks = trackAdapter.getData();
        for (int i = 0; i < tracks.size(); i++) {
            AlbumInfo album = (AlbumInfo) tracks.get(i);
            if (devExt.albumInfo.title.equals(album.title))
                if (devExt.albumInfo.album.equals(album.album))
                    if (devExt.albumInfo.artist.equals(album.artist)) {
                        b = true;
                        break;
                    }

        }
        return b;
    }

    /**
     * Same three-field comparison as isCurrentAlbumPlaying, applied to a single item.
     */
    private boolean isPlayingItem(TiDalTracksBaseItem item) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return false;

        DeviceInfoExt devExt = deviceItem.devInfoExt;
        if (devExt.albumInfo.title.equals(item.title))
            if (devExt.albumInfo.album.equals(item.album))
                if (devExt.albumInfo.artist.equals(item.artist))
                    return true;
        return false;
    }

    /**
     * Plays the list from position through PlayQueueHelper, or in alarm mode makes it the alarm
     * source. Outside alarm mode, tapping the track already playing on the device only shows the
     * center menu and does not restart it. The queue gets every row converted to AlbumInfo, minus
     * rows that convert to null, together with a URL built from the type, the playlist uuid or
     * song_id, and startIndex.
     */
    private void playTrack(int position) {
        List<TiDalTracksBaseItem> list = trackAdapter.getData();
        if (list == null || list.size() <= 0)
            return;
        if (bAlarmMode != true) {
            if (isPlayingItem(list.get(position))) {
                showPlayLoading(false);
                return;
            }
        }
        String id = "";
        int size = list.size();
        List<AlbumInfo> albumList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AlbumInfo album = TiDalTracksBaseItem.covert2AlbumInfo(list.get(i));
            if (album != null)
                albumList.add(album);
        }

        if (currentItem instanceof TiDalPlaylistsTracksItem)
            id = ((TiDalPlaylistsTracksItem) currentItem).uuid;
        else
            id = currentItem.song_id + "";
        String SearchUrl = TidalUrlBuilder.buildTracksUrl(itemType, id, startIndex, currentItem.track);

        SourceItemBase item = new SourceItemBase();
        item.Name = ((AlbumInfo) currentItem).title;
        item.Source = "Tidal";
        item.SearchUrl = SearchUrl;
        item.isRadio = false;
        // Alarm mode stops here, before any login data is attached or the queue is started.
        if (bAlarmMode == true) {
            // In alarm mode the selection becomes the alarm source
            item.Name = albumList.get(position).title + " - " + ((AlbumInfo) currentItem).title;
            setAlarm(item, albumList, position);
            return;
        }

        TiDalGetUserInfoItem userInfoItem = TidalUserManager.getInstance().getCurrentUserInfo();
        // isLogin is 1 with the user id only when the current user's msg is exactly "Auto_Define";
        // a null user or msg gives 0.
        if (userInfoItem != null && userInfoItem.msg != null && userInfoItem.msg.equals("Auto_Define")) {
            item.isLogin = 1;
            item.userID = userInfoItem.userId;
        } else {
            item.isLogin = 0;
        }
        PlayQueueHelper.playQueueWindow(item, albumList, position);
        // Shows the loading dialog for up to 3 s while the device picks up the queue.
        showPlayLoading(true);
    }

    /**
     * Receives the user's favorites list requested by loadContent. On success it checks whether
     * the shown item is in that list. On failure it just redraws the heart from the current
     * isFavorite, which is false unless an add or remove has already succeeded.
     */
    TidalApi.TidalTracksCallback loadTracksCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            updateFavoriteIcon();
        }

        @Override
        public void onSuccess(String nextPageUrl, int nextIndex, final List<TiDalTracksBaseItem> list) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isFavorite = checkCurrentInList(list);
                    updateFavoriteIcon();
                }
            });
        }
    };

    /**
     * Searches the favorites list for the shown item. Playlists are compared by uuid, albums by
     * album_id and artists by Singer_ID; any other type returns false. A null list also returns
     * false.
     */
    private boolean checkCurrentInList(List<TiDalTracksBaseItem> list) {
        currentTracks = list;
        if (list == null)
            return false;
        for (int i = 0, size = list.size(); i < size; i++) {
            TiDalTracksBaseItem item = currentTracks.get(i);
            if (itemType.equals("playlists")) {
                if (((TiDalPlaylistsTracksItem) currentItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid))
                    return true;
            } else if (itemType.equals("albums")) {
                ((AlbumInfo) currentItem).album_id = currentItem.song_id;
                if (((AlbumInfo) currentItem).album_id == ((AlbumInfo) item).album_id) {
                    return true;
                }
            } else if (itemType.equals("artists")) {
                if (currentItem.Singer_ID == item.Singer_ID)
                    return true;
            }
        }
        return false;
    }

    /**
     * Result of loadTracks, which fetches the shown item's own tracks. Each outcome counts as one
     * completed request, and the views are refreshed only when the count reaches requestTotal. So
     * the first of the two requests to return changes nothing on screen.
     */
    TidalApi.TidalTracksCallback similarTracksCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            completedRequests += 1;
            // With no handler, a failure only dismisses the dialog.
            if (handler == null) {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (trackAdapter == null)
                        return;
                    if (completedRequests >= requestTotal) {
                        if (FeatureFlags.featureFlag164)
                            dismissMusicSourceSpecialDialog();
                        refreshListViews();
                    }
                }
            });
        }

        @Override
        public void onSuccess(String nextPageUrl, int nextIndex, List<TiDalTracksBaseItem> list) {
            completedRequests += 1;
            if (handler == null)
                return;
            // Stores the list even when it is empty; refreshListViews decides later whether to
            // hide the track list.
            similarTracks = list;
            if (completedRequests >= requestTotal) {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                refreshListViews();
            }
        }
    };

    /**
     * Result of loadArtistAlbums. It copies each album's song_id into album_id, removes the album
     * now shown and stores the rest in otherAlbums. The request is counted the same way as in
     * similarTracksCallback.
     */
    TidalApi.TidalTracksCallback artistAlbumsCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            completedRequests += 1;
            if (handler == null) {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (trackAdapter == null)
                        return;
                    if (completedRequests >= requestTotal) {
                        if (FeatureFlags.featureFlag164)
                            dismissMusicSourceSpecialDialog();
                        refreshListViews();
                    }
                }
            });
        }

        @Override
        public void onSuccess(String nextPageUrl, int nextIndex, List<TiDalTracksBaseItem> list) {
            completedRequests += 1;
            if (handler == null)
                return;
            if (list != null)
                for (int i = 0; i < list.size(); i++) {
                    TiDalTracksBaseItem item = list.get(i);
                    // Album rows carry their id in song_id; openAlbumDetail and the album
                    // comparison below both rely on album_id holding it.
                    item.album_id = item.song_id;

                    if (item.album_id == ((AlbumInfo) currentItem).album_id) {
                        list.remove(item);
                        // Only the first match is removed, and the loop stops right away so it
                        // never continues over the shifted list. For example, ids [10, 42, 7] with
                        // the shown album 42 leave [10, 7].
                        break;
                    }
                }
            otherAlbums = list;
            if (completedRequests >= requestTotal) {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                refreshListViews();
            }
        }
    };

    /**
     * Decides which sections to show from otherAlbums and similarTracks, then posts the view
     * changes. When both are empty it only dismisses the dialog and leaves the views as they are.
     * An empty section is hidden, and a non-empty one is shown with its adapter refilled. After
     * the tracks are set, refreshPlayState updates the play button against the device's current
     * track.
     */
    private void refreshListViews() {
        boolean albumsEmpty = otherAlbums == null || otherAlbums.size() == 0;
        boolean tracksEmpty = similarTracks == null || similarTracks.size() == 0;
        if (albumsEmpty && tracksEmpty) {
            if (FeatureFlags.featureFlag164)
                dismissMusicSourceSpecialDialog();
            return;
        }
        if (handler == null)
            return;
        // Final copies of the flags for use inside the Runnable.
        final boolean tracksEmpty2 = tracksEmpty;
        final boolean albumsEmpty2 = albumsEmpty;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (albumsEmpty2)
                    albumsContent.setVisibility(View.GONE);
                else {
                    albumsContent.setVisibility(View.VISIBLE);
                    albumsAdapter.setData(otherAlbums);
                    albumsAdapter.notifyDataSetChanged();
                }
                if (tracksEmpty2)
                    tracksList.setVisibility(View.GONE);
                else {
                    tracksList.setVisibility(View.VISIBLE);
                    trackAdapter.setData(similarTracks);
                    trackAdapter.notifyDataSetChanged();
                    refreshPlayState();
                }
            }
        });
    }


    /**
     * Requests up to 50 albums related to the artist's Singer_ID, from offset 0 with 160x160
     * artwork; artistAlbumsCallback filters and stores them.
     */
    private void loadArtistAlbums() {
        if (currentItem == null)
            return;
        String id = "";
        String type = "";

        id += currentItem.Singer_ID;
        type = "artists";

        TidalApi.getRelatedItems(type, id, "160x160", "ALBUMS", 0, 50, artistAlbumsCallback);
    }

    /**
     * Creates progItem when it is absent, because showPlayLoading and the favorite methods write
     * into it later. It then shows the loading dialog with a 20 s fallback dismissal and requests
     * the item's tracks with 320x320 artwork. A null currentItem sends no request.
     */
    private void loadTracks() {
        if (progItem == null) {
            progItem = new CusDialogProgItem();
        }

        if (FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        };
        handler.postDelayed(r, 20000);
        showEmptyView(false);
        String id = "";
        if (currentItem != null) {
            if (currentItem instanceof TiDalPlaylistsTracksItem)
                id = ((TiDalPlaylistsTracksItem) currentItem).uuid;
            else
                id = currentItem.song_id + "";
            TidalApi.getTracks(itemType, "320x320", id, startIndex, currentItem.track, similarTracksCallback);
        }
    }

    /**
     * Fetches the first page of the user's playlists (20) or favorite albums or artists (100),
     * matching itemType, so the heart can show whether the item is among them. Other types send no
     * request, and updateFavoriteIcon is then not called from here. It needs userInfo, which
     * initView sets.
     */
    private void loadContent() {
        if (handler == null)
            return;
        if (userInfo == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (itemType.equals("playlists"))
                    TidalApi.getUserPlaylists(userInfo.userId, "playlists", userInfo.sessionId, "320x214", 0, 20, loadTracksCallback);
                else if (itemType.equals("albums"))
                    TidalApi.getUserFavorites(userInfo.userId, "albums", userInfo.sessionId, "160x160", 0, 100, loadTracksCallback);
                else if (itemType.equals("artists"))
                    TidalApi.getUserFavorites(userInfo.userId, "artists", userInfo.sessionId, "320x214", 0, 100, loadTracksCallback);
            }
        });
    }

    /**
     * Sets the selected or default heart drawable from isFavorite, posted through the handler.
     */
    private void updateFavoriteIcon() {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite)
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                else
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
            }
        });
    }

    /**
     * Always shows the activity's center menu, which assumes the host is a
     * MusicContentPagersActivity. With true it also shows the loading dialog, dismissed by a
     * fallback after 3 s.
     */
    private void showPlayLoading(boolean b) {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        if (b) {
            if (FeatureFlags.featureFlag164) {
                progItem.cxt = getActivity();
                progItem.message = "";
                progItem.visible = true;
                progItem.bNavigationBackClick = true;
                progItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(progItem);
            }

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();

                }
            };
            handler.postDelayed(r, 3000);
        }
    }

    /**
     * Maps a DLNA status to a button drawable: PLAYING gets the "play" drawable, and STOPPED and
     * PAUSED_PLAYBACK get the "pause" drawable. Other strings and alarm mode leave the button
     * unchanged.
     */
    private void updatePlayButton(final String state) {
        if (bAlarmMode == true) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (state.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (state.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * When the list has rows and a device is present, it shows the device's real status if its
     * current track is in this list, and "STOPPED" otherwise. The adapter is notified in every
     * case where it exists, so the rows redraw.
     */
    public void refreshPlayState() {
        if (trackAdapter == null)
            return;
        if (trackAdapter.getData().size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null)
                return;
            DeviceInfoExt devExt = deviceItem.devInfoExt;
            if (isCurrentAlbumPlaying()) {
                updatePlayButton(devExt.getDlnaPlayStatus());
            } else {
                updatePlayButton("STOPPED");
            }
        }
        trackAdapter.notifyDataSetChanged();
    }

    /**
     * Colors the "other albums" title and its "more" link with the section color and tints the
     * title's icon with the light text color.
     */
    private void updateTheme() {
        int sectionColor = ThemeColors.sectionColor;
        int tintColor = ThemeColors.lightTextColor;
        Drawable drawable = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        Drawable favDrawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, tintColor);
        if (favDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size or the icon would not appear.
            favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
            albumsGroupTitle.setCompoundDrawables(favDrawable, null, null, null);
        }

        albumsGroupTitle.setTextColor(sectionColor);
        moreAlbumsButton.setTextColor(sectionColor);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Finds and configures every view and creates both adapters; bindSlots and updateTheme depend
     * on this having run. The favorite button is hidden in alarm mode or when favorites are
     * disabled, and the preset button in alarm mode or when presets are disabled.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        headerView = cview.findViewById(R.id.content_header);
        int width = WAApplication.instance.menuWidth;
        // The header is as wide as menuWidth and two fifths as tall; for example, a width of 1080
        // gives a height of 432.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, width * 2 / 5);
        headerView.setLayoutParams(llParams);
        headerImage = (ImageView) cview.findViewById(R.id.vcontent_header_img);
        favoriteButton = (Button) cview.findViewById(R.id.vheart);
        presetButton = (Button) cview.findViewById(R.id.vpreset);
        playButton = (Button) cview.findViewById(R.id.vplay);
        favoriteButton.setVisibility(bAlarmMode == true ? View.INVISIBLE : View.VISIBLE);
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        presetButton.setVisibility(View.VISIBLE);
        if (FeatureFlags.bPresetDisable)
            presetButton.setVisibility(View.INVISIBLE);
        if (bAlarmMode == true)
            presetButton.setVisibility(View.INVISIBLE);
        if (FeatureFlags.bFavoriteDisable)
            favoriteButton.setVisibility(View.INVISIBLE);

        backButton = (Button) cview.findViewById(R.id.vback);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.GONE);

        tracksList = (ExpendListView) cview.findViewById(R.id.vtracks);

        albumsContent = (LinearLayout) cview.findViewById(R.id.content_albums);
        albumsTitleBar = (RelativeLayout) cview.findViewById(R.id.vtitle_albums);
        albumsGroupTitle = (TextView) cview.findViewById(R.id.grounp_albums);
        moreAlbumsButton = (TextView) cview.findViewById(R.id.vmore_albums);
        albumsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_albums);
        albumsAdapter = new GenresGridAdapter(getActivity(), "ALBUMS",4);
        albumsGrid.setAdapter(albumsAdapter);

        albumsGroupTitle.setText(SkinUtils.getString("tidal_OTHER_ALBUMS").toUpperCase());
        // The albums section stays hidden until refreshListViews finds albums to show.
        albumsContent.setVisibility(View.GONE);
        moreAlbumsButton.setText(SkinUtils.getString("tidal_More"));

        if (currentItem != null) {
            titleView.setText(currentItem.title == null ? "" : currentItem.title);
        }

        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);
        // Read here so that loadContent, which runs later in onActivityCreated, has the account to
        // query.
        userInfo = TidalUserManager.getInstance().getUserInfo(selectedUUID);

        trackAdapter = new TidalTracksAdapter(getActivity(), -1);
        trackAdapter.setAlarmMode(bAlarmMode);
        // Extra row info is hidden for the album type in either case ("albums" or "ALBUMS") and
        // shown for every other type.
        if (itemType.toUpperCase().equals("ALBUMS"))
            trackAdapter.setShowExtraInfo(false);
        else
            trackAdapter.setShowExtraInfo(true);

        tracksList.setAdapter(trackAdapter);
    }

    /**
     * Must be called before the fragment is added. It also resets the shared request counters: 2
     * stands for the item's tracks plus the artist's albums.
     */
    public void setItemData(TiDalTracksBaseItem item, String type) {
        currentItem = item;
        itemType = type;
        requestTotal = 2;
        completedRequests = 0;
    }

    /**
     * Runs after onCreateView, so the views exist. It loads the header artwork when there is a
     * URL, falling back to the default banner on error, and then makes the tracks, artist albums
     * and favorites requests. Without an item nothing is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (currentItem == null)
            return;
        if (!TextUtils.isEmpty(currentItem.albumArtURI)) {
            ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(R.drawable.global_images)
                    .setErrorResId(R.drawable.global_images)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .build();

            GlideMgtUtil.loadBitmap(getContext(), currentItem.albumArtURI, imageLoadConfig, new BitmapLoadingListener() {
                @Override
                public void onError() {
                    BannerImageHelper.showDefaultImage(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
                }

                @Override
                public void onSuccess(Bitmap result) {
                    BitmapImageHelper.setBitmap(headerImage, result);
                }
            });
        }
        loadTracks();
        loadArtistAlbums();
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is reused. It is first detached from its old
        // parent, because a view can have only one parent, and adding it again while attached
        // throws.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_tracks_detail, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        // The order matters: bindSlots needs the views and adapters, and updateTheme needs the
        // resources that initView sets.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // A TYPE_FRAGMENT_HIDE menu message re-applies the loaded lists to the views.
        if (data instanceof MessageMenuObject)
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshListViews();
            }
    }
}
