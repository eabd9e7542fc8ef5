/*
 * Shows one of a member's music library lists in a pull-to-refresh list. An integer mode, set
 * before the view is built, picks the list: favorite tracks (0), listening history (1), library
 * tracks (2), artists (3), albums (4), one artist's albums (5) or stations (6). Loading starts
 * only after the entry animation, when the mode picks an adapter and a RhapsodyApi request whose
 * callback fills the list and the empty view. The three track modes share paging state (page
 * count, per-page sizes and a load-more flag), which the callback writes and which play, preset
 * and pull-up paging read to rebuild the server URL and offset for a row. Taps start playback
 * through PlayQueueHelper, save an alarm source in alarm mode, or push a detail page, and removal
 * hooks from the base class update or reload the list for the matching mode.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.adapter.rhapsody.ArtistListAdapter;
import com.galsaza.adapter.rhapsody.StationListAdapter;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.MemberData;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.skin.SkinUtils;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragRhapsodyMemberData extends FragRhapsodyBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    /**
     * Top bar from the page layout, made visible in initView; not the same view as listHeader.
     */
    View header;
    /**
     * Artwork, play and preset row added as a list header in track modes only; it stays null in
     * other modes, so refreshEmptyState is only reached from track-mode code.
     */
    private View listHeader = null;
    private Button optionButton = null;
    private Button presetButton = null;
    private ImageView playButton = null;
    private ImageView headerImage = null;
    /**
     * Taken from the activity in onCreateView and used later by setupHeader to inflate the list
     * header.
     */
    private LayoutInflater inflater = null;

    /**
     * Selects the list shown (0 to 6). It stays -1 until setMode is called, which must happen
     * before onCreateView because initView and every handler branch on it.
     */
    private int mode = -1;

    //MYMUSIC
    //tracks
    private TrackAdapter trackAdapter = null;
    /**
     * Loaded tracks in server order across all pages fetched so far; row indices used for playback
     * are positions in this list.
     */
    private List<Tracks> tracks = null;
    //artists
    private ArtistListAdapter artistAdapter = null;
    /**
     * Artists of mode 3; item clicks index into this list after subtracting the header row.
     */
    private List<Artist> artists = null;
    //albums
    private AlbumListAdapter albumAdapter = null;
    private List<Album> albums = null;
    public Artist artist = null;
    /**
     * Artist list page that opened this one in mode 5; album removals are forwarded to it so it
     * can reload.
     */
    private FragRhapsodyMemberData sourceFragment = null;
    //stations
    private StationListAdapter stationAdapter = null;
    private List<Station> stations = null;
    /**
     * When set, mode 6 shows this list instead of fetching stations; see setTagStations.
     */
    private List<Station> tagStations = null;
    /**
     * Tag whose first genre is fetched in mode 6 when no tag station list is given.
     */
    private Tag stationsTag = null;
    /**
     * Callbacks and listeners are created lazily once and reused for every request of this page,
     * so TracksCallback keeps its failure count across loads.
     */
    TracksCallback trackCallback;
    TrackClickListener trackListener;
    StationsCallback stationCallback;
    StationClickListener stationListener;
    AlbumsCallback albumCallback;
    ArtistsCallback artistCallback;

    @Override
    protected void onTrackRemoved(Tracks track, int interactMode) {
        // A removal reported for a different list mode is ignored, so only the list the track was
        // removed from changes.
        if (mode == interactMode) {
            this.removeTrack(track);
        }
    }

    @Override
    protected void onStationRemoved(Station station) {
        // Only the stations list (mode 6) holds stations, so other modes ignore the event.
        if (mode == 6) {
            this.removeStation(station);
        }
    }

    @Override
    protected void onAlbumRemoved(Album album) {
        // Mode 4 reloads all albums. Mode 5 closes itself and then tells its source artist page,
        // which in mode 3 reloads its artists; mode 3 reloads directly.
        if (mode == 4) {
            this.loadAlbums();
        } else if (mode == 5) {
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(getActivity());
            }

            if (sourceFragment != null) {
                sourceFragment.onAlbumRemoved(album);
            }
        } else if (mode == 3) {
            this.loadArtists();
        }
    }

    /**
     * Drops every entry whose id matches the removed track, duplicates included, then updates the
     * adapter and the empty view.
     */
    private void removeTrack(Tracks track) {
        if (tracks == null || tracks.size() == 0) {
            return;
        }

        // Walks from the end so that removing an element does not shift the indices still to be
        // checked.
        for (int i = tracks.size() - 1; i >= 0; i--) {
            if (tracks.get(i).id.equals(track.id)) {
                tracks.remove(i);
            }
        }

        trackAdapter.setTracks(tracks);
        refreshEmptyState();

        if (mode != 2 && mode == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);

        }
    }

    /**
     * Removes the station locally so the row goes away at once, then calls loadStations, which
     * replays tagStations when a tag list was given and otherwise fetches the saved stations
     * again.
     */
    private void removeStation(Station station) {
        if (stations == null || stations.size() == 0) {
            return;
        }

        for (int i = stations.size() - 1; i >= 0; i--) {
            if (stations.get(i).id.equals(station.id)) {
                stations.remove(i);
            }
        }

        // An emptied list shows the saved-stations hint text; the adapter is then given the list
        // again either way.
        if (stations.size() == 0) {
            stationAdapter.setStations(null);
            setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_Save_radio_stations_for_quick_access_"));
        } else {
            setEmptyView(cview, false, null);
        }

        stationAdapter.setStations(stations);
        loadStations();
    }

    /**
     * Shared by all three track modes. It replaces the list with page 1, or, while isLoadingMore
     * is set, appends the next page, keeping pageCount and pageSizes in step with what tracks
     * holds.
     */
    class TracksCallback implements RhapsodyCallback<Tracks> {
        private int failureCount = 0;
        @Override
        public void onSuccess(final List<Tracks> trackList) {
            FragRhapsodyMemberData.this.dismissLoadingView();
            failureCount = 0;
            // An empty reply ends a pending load-more and leaves tracks as it was; the empty view
            // reflects whatever tracks still holds.
            if (trackList == null || trackList.size() == 0) {
                if (isLoadingMore) {
                    isLoadingMore = !isLoadingMore;
                }
                refreshEmptyState();
                listView.onRefreshComplete();
                return;
            }
            // Appending: with pages {1:100, 2:100}, a reply of 40 makes pageCount 3 and records 3
            // -> 40, so tracks holds 240 entries.
            if (isLoadingMore) {
                tracks.addAll(trackList);
                pageCount++;
                pageSizes.put(pageCount, trackList.size());

                isLoadingMore = !isLoadingMore;
                listView.onRefreshComplete();
            } else {
                // A fresh load resets paging so page 1 is the whole reply.
                tracks = trackList;

                pageCount = 1;
                pageSizes.clear();
                pageSizes.put(pageCount, trackList.size());
            }

            trackAdapter.setTracks(tracks);
            // Syncs the header play icon with the device now that the list has changed.
            checkPlayStatus(tracks);

            refreshEmptyState();
        }

        @Override
        public void onFailure(Throwable error) {
            FragRhapsodyMemberData.this.dismissLoadingView();

            // failureCount counts failures in a row and is reset by any success. Every failure
            // clears isLoadingMore and finishes the refresh.
            failureCount++;
            if (isLoadingMore) {
                isLoadingMore = !isLoadingMore;
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * Used by modes 4 and 5. An empty reply clears the adapter and shows the hint text; otherwise
     * the reply becomes the albums list that item clicks index into.
     */
    class AlbumsCallback implements RhapsodyCallback {
        @Override
        public void onSuccess(final List albumList) {
            FragRhapsodyMemberData.this.dismissLoadingView();

            if (albumList == null || albumList.size() == 0) {
                setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_Add_to_Favorite_Tracks_for_quick_access_to_your_most_often_played_songs_"));
                albumAdapter.setAlbums(null);
                return;
            }

            setEmptyView(cview, false, null);
            albums = albumList;
            albumAdapter.setAlbums(albums);
        }

        @Override
        public void onFailure(Throwable error) {
            FragRhapsodyMemberData.this.dismissLoadingView();
        }
    }

    /**
     * Same shape as AlbumsCallback, for the artist list of mode 3.
     */
    class ArtistsCallback implements RhapsodyCallback {
        @Override
        public void onSuccess(final List artistList) {
            FragRhapsodyMemberData.this.dismissLoadingView();

            if (artistList == null || artistList.size() == 0) {
                setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_Add_to_Favorite_Tracks_for_quick_access_to_your_most_often_played_songs_"));
                artistAdapter.setArtists(null);
                return;
            }

            setEmptyView(cview, false, null);
            artists = artistList;
            artistAdapter.setArtists(artists);
        }

        @Override
        public void onFailure(Throwable error) {
            FragRhapsodyMemberData.this.dismissLoadingView();
        }
    }

    /**
     * Fills mode 6, both from server replies and from tagStations that loadStations passes in
     * directly.
     */
    class StationsCallback implements RhapsodyCallback {
        @Override
        public void onSuccess(final List stationList) {
            FragRhapsodyMemberData.this.dismissLoadingView();

            if (stationList == null || stationList.size() == 0) {
                stationAdapter.setStations(null);
                setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_Save_radio_stations_for_quick_access_"));
                return;
            }

            setEmptyView(cview, false, null);
            stations = stationList;
            stationAdapter.setStations(stations);
        }

        @Override
        public void onFailure(Throwable error) {
            FragRhapsodyMemberData.this.dismissLoadingView();
        }
    }

    /**
     * Opens the options dialog for the station at pos. Every station is converted to an AlbumInfo
     * so the dialog gets the whole list with pos as the selection.
     */
    class StationClickListener implements StationListAdapter.OnStationsLoadedListener {
        @Override
        public void onStationsLoaded(int pos, List<Station> stations) {
            if (stations == null || stations.size() == 0) {
                return;
            }

            List<AlbumInfo> albumList = new ArrayList<>();
            for (Station station : stations) {
                RhapsodyAlbumInfo infoR = RhapsodyAlbumInfo.convert(station);
                albumList.add(infoR);
            }

            setAlbumInfos(albumList, pos);
            // Hides the listed option entries by index before updateStationOptions sets the
            // station-specific ones.
            setSongOptinoVisibilityRhapsody(false, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14);
            updateStationOptions(stations.get(pos));
            showDlg(cview);
        }
    }

    /**
     * Opens the options dialog for the track at pos, with the whole track list converted to
     * AlbumInfo. Entries are then shown or hidden by index according to the track's cached state
     * and playlist membership.
     */
    class TrackClickListener implements TrackListSource.OnTracksLoadedListener {
        @Override
        public void onTracksLoaded(int pos, List<Tracks> tracks) {
            if (tracks == null || tracks.size() == 0) {
                return;
            }

            List<AlbumInfo> albumList = new ArrayList<>();
            for (Tracks info : tracks) {
                RhapsodyAlbumInfo infoR = RhapsodyAlbumInfo.convert(info, getSourceName());
                albumList.add(infoR);
            }

            setAlbumInfos(albumList, pos);
            setSongOptinoVisibilityRhapsody(2, true);
            updateTrackCachedOptions(tracks.get(pos));
            updatePlaylistMembership(tracks.get(pos));
            setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);

            updatePlaylistOption();
            setSongOptinoVisibilityRhapsody(9, true);
            setSongOptinoVisibilityRhapsody(10, true);
            showDlg(cview);
        }
    }

    /**
     * Page size used to compute the next offset on pull-up; the load calls themselves request 100
     * tracks per page.
     */
    static final int maxTrackCount = 100;
    /**
     * True only between a pull-up request and its callback, which tells TracksCallback to append
     * instead of replace.
     */
    private boolean isLoadingMore = false;
    /**
     * Number of track pages loaded so far; it is 1 once the first reply arrives.
     */
    private int pageCount;
    /**
     * Maps a page number to the number of tracks that page returned; playTrack uses it to turn a
     * list index into a page and an index within it.
     */
    private Map<Integer, Integer> pageSizes = new HashMap<>();


    /**
     * Sets the header play button image from a DLNA status string, which must be non-null. The
     * background is cleared first so the transitioning background from an earlier call does not
     * stay. Any status not matched gets the same image as STOPPED. Does nothing without an
     * activity, before setupHeader or in alarm mode.
     */
    private void updatePlayIcon(String status) {
        if (this.getActivity() == null || playButton == null || bAlarmMode) {
            return;
        }

        playButton.setBackground(null);
        if (status.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (status.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (status.equals("TRANSITIONING")) {
            ImageUtils.setAnimatedResource(R.drawable.play_transitioning, playButton);
            playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    /**
     * In alarm mode the first track is picked. Otherwise, if the device is already playing one of
     * these tracks (checkPlayStatus), the button toggles play and pause on the device; if not,
     * playback starts at the first track.
     */
    private void onPlayClick() {
        if (bAlarmMode) {
            playTrack(0);
            return;
        }

        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            return;
        }

        DeviceInfoExt info = item.devInfoExt;
        // Each command is followed by storing the expected state locally, so the icon changes
        // before the device reports back. For example, PLAYING sends pause and stores
        // PAUSED_PLAYBACK. Any other status, such as TRANSITIONING, sends nothing and only redraws
        // the icon.
        if (this.checkPlayStatus(tracks)) {
            String stat = info.getDlnaPlayStatus();
            if (stat.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }

                provider.makeDlnaPlay();
                stat = "PLAYING";
            } else if (stat.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }

                provider.makeDlnaPause();
                stat = "PAUSED_PLAYBACK";
            } else if (stat.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }

                provider.makeDlnaPlay();
                stat = "PLAYING";
            }

            info.setDlnaPlayStatusByLocal(stat);
            updatePlayIcon(stat);
        } else {
            if (tracks == null || tracks.size() == 0) {
                return;
            }

            playTrack(0);
        }
    }

    /**
     * Saves the current track list as a preset. Only track modes with at least one loaded track
     * qualify, and the first track's album art becomes the preset image.
     */
    private void onPresetClick() {
        if (mode != 2 && mode != 0 && mode != 1) {
            return;
        }

        if (tracks == null || tracks.size() == 0) {
            return;
        }

        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = cview;
        item.search_id = 0;

        if (mode == 0) {
            // Points the preset at the last loaded page: pageCount 3 gives limit 100 and offset
            // (3-1)*100 = 200.
            int offset = (this.pageCount - 1) * 100;
            String url = String.format(ServiceUrls.getFavoritesUrl(), 100, offset);

            item.searchUrl = url;
            item.title = "Napster favorite tracks";
            item.queueName = "Napster favorite tracks";
        } else if (mode == 2) {
            // Library tracks use a page of 200 here, so pageCount 2 gives limit 200 and offset
            // 200.
            int offset = (this.pageCount - 1) * 200;
            String url = String.format(ServiceUrls.getRhapsodyLibraryTracksUrl(), 200, offset);

            item.searchUrl = url;
            item.title = "Napster my tracks";
            item.queueName = "Napster my tracks";
        } else if (mode == 1) {
            // Listening history takes no paging arguments, so the URL is used as it comes.
            item.searchUrl = String.format(ServiceUrls.getListensUrl());

            item.title = "Napster listening history";
            item.queueName = "Napster listening history";
        }
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1",
                tracks.get(0).album.id);
        item.albumlist = null;
        item.sourceType = getSourceName();
        item.Url = null;
        item.Metadata = null;
        item.isRadio = false;
        // Username comes from the user info stored for the selected device and this source.
        item.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfoByUuid(selectedUUID, getSourceName()).username;
        new PubPresetFuc().doPresetRadios(item);
    }

    /**
     * Track modes only, since it uses listHeader and headerImage from setupHeader. With no tracks
     * the header is made invisible (it still takes space) and default artwork is loaded; otherwise
     * the banner shows the first track's album image.
     */
    private void refreshEmptyState() {
        if (tracks == null || tracks.size() == 0) {
            listHeader.setVisibility(View.INVISIBLE);

            setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_Add_to_Favorite_Tracks_for_quick_access_to_your_most_often_played_songs_"));

            BannerImageHelper.loadImageResource(headerImage, getActivity(), R.drawable.defaultrahpsodyartwork_002);
        } else {
            listHeader.setVisibility(View.VISIBLE);
            setEmptyView(cview, false, null);

            String url = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1",
                    tracks.get(0).album.id);
            this.loadImage(headerImage, url);
        }
    }

    /**
     * frag is the artist list that opened this page. It is notified through onAlbumRemoved when an
     * album changes.
     */
    public void setArtistSource(FragRhapsodyMemberData frag, Artist artist) {
        this.artist = artist;
        sourceFragment = frag;
    }

    /**
     * Must be called before the fragment's view is created; see mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
            // Positions count the list header rows, so each branch subtracts them and ignores taps
            // on headers or past the end.
            if (pos < 0) {
                return;
            }

            if (mode == 0 || mode == 2 || mode == 1) {
                // the track list has two header rows
                int idx = pos - 2;
                if (idx >= 0 && idx < tracks.size()) {
                    playTrack(idx);
                }
            } else if (mode == 3) {
                // Tapping an artist pushes a new instance of this page in mode 5 with this page as
                // its source, so album removals there come back through onAlbumRemoved.
                final int idx = pos - 1;
                if (idx < 0 || idx >= artists.size()) {
                    return;
                }

                Artist artist = artists.get(idx);
                FragRhapsodyMemberData artistFrag = new FragRhapsodyMemberData();
                artistFrag.setMode(5);
                artistFrag.setArtistSource(FragRhapsodyMemberData.this, artist);
                // Nested pages push onto the parent fragment's stack; a top-level page replaces
                // the content frame instead.
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), artistFrag, true);
                } else {
                    replaceFrag(FragRhapsodyMemberData.this.getActivity(), R.id.vfrag, artistFrag, true);
                }
            } else if (mode == 4 || mode == 5) {
                final int idx = pos - 1;
                if (idx < 0 || idx >= albums.size()) {
                    return;
                }

                Album album = albums.get(idx);
                // The album detail page gets this page so it can report album changes back.
                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                frag.setAlbum(album);
                frag.setMemberData(true, FragRhapsodyMemberData.this);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFrag(FragRhapsodyMemberData.this.getActivity(), R.id.vfrag, frag, true);
                }
            } else if (mode == 6) {
                // A true result from handleSuspendedAccount stops the tap before anything is
                // played or saved.
                if (handleSuspendedAccount()) {
                    return;
                }

                final int idx = pos - 1;
                if (idx < 0 || idx >= stations.size()) {
                    return;
                }
                Station station = stations.get(idx);

                // A station plays as a queue built from its tracks URL; the queue window gets one
                // placeholder AlbumInfo and starts at index 0.
                NapsterSourceItem tmpNapster = new NapsterSourceItem();
                tmpNapster.Name = station.name + " Station";
                tmpNapster.Source = getSourceName();
                tmpNapster.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfoByUuid(selectedUUID, getSourceName()).username;
                tmpNapster.SearchUrl = String.format(ServiceUrls.getStationTracksUrl(), station.id);
                tmpNapster.isRadio = false;

                // In alarm mode the station is saved as the alarm source with index -1, so no
                // start position is stored.
                if (bAlarmMode) {
                    if (station.images != null) {
                        tmpNapster.PicUrl = station.images.large;
                    }

                    addToAlarm(tmpNapster, -1);
                } else {
                    RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getLoginInfo(getSourceName());
                    // isLogin is 1, with the username passed along, only when the stored login
                    // message equals "Auto_Define"; any other message or no login gives 0.
                    if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                        tmpNapster.isLogin = 1;
                        tmpNapster.userID = userInfo.username;
                    } else {
                        tmpNapster.isLogin = 0;
                    }

                    EventTracker.getInstance().track("Recently played", "favorite",
                            AccountSourceHelper.DeezerEntryConverter.convert(station.covert2PlayItem(), tmpNapster.SearchUrl));
                    PlayQueueHelper.playQueueWindow(
                            tmpNapster,
                            Arrays.asList(new AlbumInfo()),
                            0);
                    showPlaybackLoading(true);
                }
            }
        }
    };

    /**
     * Wraps the source URL and an optional start index into an AlarmContextItem and hands it to
     * the host activity, which must be an AlarmMusicSelectActivity. The index is stored 1-based,
     * so 0 becomes 1, and a negative index leaves it unset.
     */
    private void addToAlarm(SourceItemBase tmpNapster, int index) {
        org.teleal.cling.support.playqueue.callback.model.ListInfo stIntf = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        stIntf.c = tmpNapster.SearchUrl;
        if (index >= 0) {
            stIntf.i = index + 1;
        }

        AlarmContextItem stAlarm = new AlarmContextItem(getSourceName(), stIntf);
        stAlarm.setName(tmpNapster.Name);
        stAlarm.setAlbum_Cover(tmpNapster.PicUrl);

        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(stAlarm);
    }


    /**
     * Sets the title for the current mode; mode -1 leaves the title unchanged. onAnimationFinished
     * sets the same titles again when the list loads.
     */
    private void updateTheme() {
        if (mode == 0) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Favorite_Tracks"));
        } else if (mode == 1) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Listening_History"));
        } else if (mode == 2) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));
        } else if (mode == 3) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Artists"));
        } else if (mode == 4) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));
        } else if (mode == 6) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Stations"));
        } else if (mode == 5) {
            titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));
        }
    }

    /**
     * Plays, or in alarm mode saves, the loaded page that holds tracks[index], starting at that
     * track's position inside the page, because the queue is built from the URL of a single page.
     */
    private void playTrack(int index) {
        if (handleSuspendedAccount()) {
            return;
        }

        if (tracks == null || index < 0 || index >= tracks.size()) {
            return;
        }

        NapsterSourceItem tmpNapster = new NapsterSourceItem();
        tmpNapster.Source = getSourceName();
        tmpNapster.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfoByUuid(selectedUUID, getSourceName()).username;

        // find the loaded page holding the index and the index inside that page
        int tmpIndex = index;
        int tmpId = 1;
        int lastPage = 1;
        // With pageSizes {1:100, 2:100, 3:40} and index 230: 230-100 = 130 moves to page 2,
        // 130-100 = 30 moves to page 3, and 30-40 < 0 stops, giving page 3 and in-page index 30.
        // If the index runs past every page, the last page walked is used.
        while (true) {
            if (tmpId > pageCount) {
                tmpId = lastPage;
                break;
            }
            int remaining = tmpIndex - pageSizes.get(tmpId);
            if (remaining < 0) {
                break;
            }
            lastPage = tmpId;
            tmpId++;
            tmpIndex = remaining;
        }

        // The offset follows the 100-track pages the loads use, so page 3 starts at 200.
        if (mode == 0) {
            tmpNapster.SearchUrl = String.format(ServiceUrls.getFavoritesUrl(),
                    100, (tmpId - 1) * 100);

            tmpNapster.Name = "Napster favorite tracks";
        } else if (mode == 2) {
            tmpNapster.SearchUrl = String.format(ServiceUrls.getRhapsodyLibraryTracksUrl(),
                    100, (tmpId - 1) * 100);

            tmpNapster.Name = "Napster my tracks";
        } else if (mode == 1) {
            tmpNapster.SearchUrl = String.format(ServiceUrls.getListensUrl());

            tmpNapster.Name = "Napster listening history";
        }

        if (bAlarmMode) {
            if (tracks.get(index) != null && tracks.get(index).album != null &&
                    tracks.get(index).album.images != null) {
                tmpNapster.PicUrl = tracks.get(index).album.images.large;
            }

            // The alarm gets the index inside the page, not the index in the whole list.
            addToAlarm(tmpNapster, tmpIndex);
        } else {
            RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getLoginInfo(getSourceName());
            if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                tmpNapster.isLogin = 1;
                tmpNapster.userID = userInfo.username;
            } else {
                tmpNapster.isLogin = 0;
            }

            // One placeholder entry per track of the chosen page, so the queue window sees that
            // page's length and tmpIndex falls inside it.
            List<AlbumInfo> infoList = new ArrayList<>();
            for (int i = 0; i < pageSizes.get(tmpId); i++) {
                AlbumInfo info = new AlbumInfo();
                infoList.add(info);
            }

            MemberData memberData = new MemberData();
            memberData.name = tmpNapster.Name;
            memberData.showType = mode;
            EventTracker.getInstance().track("Recently played", "favorite",
                    AccountSourceHelper.DeezerEntryConverter.convert(memberData.covert2PlayItem(), tmpNapster.SearchUrl));
            PlayQueueHelper.playQueueWindow(
                    tmpNapster,
                    infoList,
                    tmpIndex);
            showPlaybackLoading(true);
        }
    }

    /**
     * Back pops the parent fragment's stack when nested, else the activity's top page. More pushes
     * the search page in the same two ways.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
                FragRhapsodySearch searchFrag = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), searchFrag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, searchFrag, true);
                }
            } else if (v == playButton) {
                onPlayClick();
            } else if (v == presetButton) {
                onPresetClick();
            }
        }
    };

    /**
     * Used by mode 1. It calls RhapsodyApi.getFavoriteTracks with no limit or offset, and the
     * reply goes through the same TracksCallback paging as the other track modes.
     */
    private void loadHistory() {
        showLoadingView(15000);

        if (trackCallback == null) {
            trackCallback = new TracksCallback();
        }
        RhapsodyApi.getFavoriteTracks(selectedUUID, trackCallback);
    }

    /**
     * Loads one page of favorite tracks. Whether it replaces or appends depends on isLoadingMore
     * being set before the call.
     */
    private void loadFavoriteTracks(int limit, int offset, boolean notify) {
        showLoadingView(15000);

        if (trackCallback == null) {
            trackCallback = new TracksCallback();
        }
        RhapsodyApi.getMemberFavoriteTracks(selectedUUID, limit, offset, trackCallback, notify);
    }

    /**
     * Library track counterpart of loadFavoriteTracks, with the same paging through
     * TracksCallback.
     */
    private void loadMyTracks(int limit, int offset, boolean notify) {
        showLoadingView(15000);

        if (trackCallback == null) {
            trackCallback = new TracksCallback();
        }
        RhapsodyApi.getTracksInLibrary(selectedUUID, limit, offset, trackCallback, notify);
    }

    /**
     * Sources in order: a given tag station list is passed straight to the callback, else the
     * tag's first genre is fetched, else the member's saved stations.
     */
    private void loadStations() {
        showLoadingView(15000);

        if (stationCallback == null) {
            stationCallback = new StationsCallback();
        }
        if (tagStations != null) {
            stationCallback.onSuccess(tagStations);
        } else if (stationsTag != null && stationsTag.genres != null && stationsTag.genres.size() > 0) {
            RhapsodyApi.getStationsByGenre(stationsTag.genres.get(0).id, stationCallback);
        } else {
            RhapsodyApi.getAllStationsInLibrary(selectedUUID, stationCallback, true);
        }
    }

    /**
     * Mode 6 then lists these stations of a tag (as FragRhapsodyStations does) instead of the
     * member's saved ones; with no list, those of the tag's first genre are fetched.
     */
    protected void setTagStations(List<Station> stations, Tag tag) {
        this.tagStations = stations;
        this.stationsTag = tag;
    }

    /**
     * Mode 5 only. Without an artist nothing is requested and no loading view is shown; only the
     * first 100 albums are fetched.
     */
    private void loadArtistAlbums() {
        if (artist == null) {
            return;
        }

        showLoadingView(15000);

        if (albumCallback == null) {
            albumCallback = new AlbumsCallback();
        }
        RhapsodyApi.getArtistAlbumsInLibrary(selectedUUID, artist.id, 100, 0, albumCallback);
    }

    private void loadAlbums() {
        showLoadingView(15000);

        if (albumCallback == null) {
            albumCallback = new AlbumsCallback();
        }
        RhapsodyApi.getAllAlbumsInLibrary(selectedUUID, albumCallback, true);
    }

    private void loadArtists() {
        showLoadingView(15000);

        if (artistCallback == null) {
            artistCallback = new ArtistsCallback();
        }
        RhapsodyApi.getAllArtistsInLibrary(selectedUUID, artistCallback, true);
    }

    /**
     * Pull-up fetches the next page for modes 0 and 2 after setting isLoadingMore; pageCount 2
     * gives offset 2*100 = 200. With nothing loaded it just ends the refresh, and pull-down does
     * nothing.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (tracks == null || tracks.size() == 0) {
                listView.onRefreshComplete();
                return;
            }

            if (mode == 0) {
                isLoadingMore = true;
                int offset = pageCount * maxTrackCount;
                loadFavoriteTracks(100, offset, false);
            } else if (mode == 2) {
                isLoadingMore = true;
                int offset = pageCount * maxTrackCount;
                loadMyTracks(100, offset, false);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }
    };

    /**
     * Track modes only. Builds the artwork, play and preset header, wires its buttons to
     * clickListener, and creates the track adapter with its options listener. The preset button is
     * hidden when the feature flag is on or in alarm mode.
     */
    private void setupHeader() {
        listHeader = inflater.inflate(R.layout.rhapsody_header_layout, null);
        listHeader.setLayoutParams(new AbsListView.LayoutParams(
                WAApplication.instance.menuWidth,
                resources.getDimensionPixelOffset(R.dimen.width_150)));

        headerImage = listHeader.findViewById(R.id.vcontent_header_img);

        optionButton = listHeader.findViewById(R.id.voption);
        optionButton.setVisibility(View.GONE);
        presetButton = listHeader.findViewById(R.id.vpreset);
        presetButton.setOnClickListener(clickListener);
        playButton = listHeader.findViewById(R.id.vplay);
        playButton.setOnClickListener(clickListener);

        if (FeatureFlags.featureFlag011 || bAlarmMode) {
            presetButton.setVisibility(View.GONE);
        }

        // The header is added before setAdapter, the order older Android ListView versions require
        // for header views.
        listView.getRefreshableView().addHeaderView(listHeader);

        trackAdapter = new TrackAdapter(this);
        trackAdapter.setAlarmMode(bAlarmMode);
        if (trackListener == null) {
            trackListener = new TrackClickListener();
        }
        trackAdapter.setTrackListener(trackListener);
        listView.setAdapter(trackAdapter);
    }

    /**
     * Returns true only when the device's current source contains this page's source name and one
     * of the given tracks is playing; it then also redraws the play icon from the device status.
     * With a matching source but no tracks, the icon shows STOPPED. A missing device or another
     * source leaves the icon alone and returns false.
     */
    private boolean checkPlayStatus(List<Tracks> tracks) {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            return false;
        }

        DeviceInfoExt info = item.devInfoExt;
        if (info.getDlnaTrackSource().contains(getSourceName())) {
            if (tracks == null || tracks.size() == 0) {
                updatePlayIcon("STOPPED");
                return false;
            }

            for (int i = 0; i < tracks.size(); i++) {
                Tracks track = tracks.get(i);

                if (isTrackPlaying(track.id)) {
                    updatePlayIcon(info.getDlnaPlayStatus());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only mode 0 turns on pull-from-end paging, and the refresh listener is attached again each
     * time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mode == 0) {
            listView.setJustScrolling(false);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * On a fragment-hide message, the refresh of visible rows and of the play icon is posted to
     * the handler, so the views are changed on the handler's thread; without a handler nothing
     * happens.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mode == 2 || mode == 1 || mode == 0) {
                        if (trackAdapter != null) {
                            trackAdapter.notifyDataSetChanged();
                        }

                        checkPlayStatus(tracks);
                    } else if (mode == 6) {
                        if (stationAdapter != null) {
                            stationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * The view is built once and kept in cview; later calls return it unchanged, so a page that is
     * shown again keeps its list. initView, bindSlots and initUtils run in that order because
     * bindSlots uses the views that initView finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);

            this.inflater = LayoutInflater.from(getActivity());
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Mode 2 turns list refresh off here, so the mode must already be set when this runs.
     */
    @Override
    public void initView() {
        cview.setBackgroundColor(resources.getColor(R.color.content_bg));
        header = cview.findViewById(R.id.vheader);
        header.setVisibility(View.VISIBLE);
        backButton = cview.findViewById(R.id.vback);
        titleView = cview.findViewById(R.id.vtitle);
        moreButton = cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);
        listView = cview.findViewById(R.id.vlist);

        if (mode == 2) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initUtils() {
        ViewUtils.applyStatusBarPadding(cview, true);
        updateTheme();
    }

    /**
     * Data loading starts only here, 150 ms after the entry animation, with the loading view shown
     * first. Each mode sets its title, builds its adapter (track modes through setupHeader) and
     * starts its request; mode -1 builds nothing.
     */
    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();

        showLoadingView(15000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mode == 0) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Favorite_Tracks"));

                    setupHeader();
                    loadFavoriteTracks(100, 0, true);
                } else if (mode == 1) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Listening_History"));

                    setupHeader();
                    loadHistory();
                } else if (mode == 2) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));

                    setupHeader();
                    loadMyTracks(100, 0, true);
                } else if (mode == 3) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Artists"));

                    artistAdapter = new ArtistListAdapter(FragRhapsodyMemberData.this);
                    listView.setAdapter(artistAdapter);
                    loadArtists();
                } else if (mode == 4) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));

                    albumAdapter = new AlbumListAdapter(FragRhapsodyMemberData.this);
                    // Album adapters in modes 4 and 5 are built with their header row shown.
                    albumAdapter.setShowHeader(true);
                    listView.setAdapter(albumAdapter);
                    loadAlbums();
                } else if (mode == 6) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Stations"));

                    // The station adapter follows alarm mode and has row options turned off; the
                    // shared StationClickListener is attached before the list is loaded.
                    stationAdapter = new StationListAdapter(FragRhapsodyMemberData.this);
                    stationAdapter.setAlarmMode(bAlarmMode);
                    stationAdapter.setShowOptions(false);
                    if (stationListener == null) {
                        stationListener = new StationClickListener();
                    }
                    stationAdapter.setStationListener(stationListener);
                    listView.setAdapter(stationAdapter);
                    loadStations();
                } else if (mode == 5) {
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));

                    albumAdapter = new AlbumListAdapter(FragRhapsodyMemberData.this);
                    albumAdapter.setShowHeader(true);
                    listView.setAdapter(albumAdapter);
                    loadArtistAlbums();
                }
            }
        }, 150);
    }
}
