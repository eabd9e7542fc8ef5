/*
 * Runs the Qobuz catalogue search screen as a fragment. Tapping the search-box row opens a
 * SearchDialog, and the text it reports goes to search(), which sends one request and receives the
 * answer in searchCallback. showResults turns that answer into one flat row list with a header,
 * the results and an optional "see all" row for each of albums, tracks, artists and playlists.
 * onItemClick and onItemSelect then turn a tapped position back into an index inside one section
 * by recounting the rows of the sections before it. So the click handlers depend on the order that
 * showResults builds, and list and view changes go through handler22.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.adapter.qobuz.SearchResultsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.FileEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchBoxItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Keeps the current row list and the data of each result section together, so that positions
 * reported by the adapter can be turned back into per-section indexes.
 */
public class FragQobuzSearchMain extends FragQobuzBase {

    /**
     * Passed as the second argument of the search request, and also the reported total above which
     * showResults adds a "see all" row. The offset arithmetic in the click handlers repeats this
     * same comparison, so it must stay in step with showResults.
     */
    private static int seeAllThreshold = 3;
    /**
     * Created with the fragment and bound to the looper of that thread. Every row-list, adapter
     * and hint-view change in this class is posted through it, so those changes run in the order
     * they were posted.
     */
    private Handler handler22 = new Handler();
    private PTRListView listView3 = null;
    private Button backButton = null;
    private TextView titleView = null;

    private TextView searchMsgView = null;
    private TextView emptyHintView = null;
    private RelativeLayout infoLayout = null;

    /**
     * Set to true when a request is sent and back to false in both searchCallback branches. While
     * it is true, search() ignores new text.
     */
    private boolean isSearching = false;
    /**
     * Last searched text. It gives the query for the see-all screens, the empty-result hint and
     * the play source name. It is reset to "" after a failed request.
     */
    private String keyword = "";

    private Button moreButton;
    /**
     * Created in initView. The null checks in postRefresh, clearAdapter and update guard calls
     * that come before that.
     */
    private SearchResultsAdapter adapter = null;

    /**
     * Created in onCreate. bindSlots, onItemClick and onPause all use it.
     */
    private SearchDialog searchPopup;
    /**
     * Loaded from a skin string in initView and filled with the keyword through String.format
     * whenever no results are shown.
     */
    private String emptyHintFormat = "";

    /**
     * Rows shown by the adapter. After initView, index 0 is always searchBoxItem, because every
     * clear is followed at once by adding it back. The position arithmetic in the click handlers
     * counts on that first row.
     */
    private List<QobuzBaseItem> items = new ArrayList();

    /**
     * Last albums section received. It is replaced on every successful search and read when a
     * position is turned into an index inside a later section.
     */
    private SearchAlbumsData albumsData = new SearchAlbumsData();
    private SearchArtistsData artistsData = new SearchArtistsData();
    private SearchTracksData tracksData = new SearchTracksData();
    private SearchArticlesData articlesData = new SearchArticlesData();
    private SearchPlaylistsData playlistsData = new SearchPlaylistsData();
    /**
     * The same instance is reused as the first row across searches. search() writes the current
     * text into it, and a tap on it opens the search dialog.
     */
    private QobuzBaseItem searchBoxItem = new SearchBoxItem();

    /**
     * Looks up the views, chooses the intro message, and seeds the list with only the search-box
     * row. It must run before bindSlots and any search, because those use adapter and the views
     * found here.
     */
    @Override
    public void initView() {
        listView3 = (PTRListView) cview.findViewById(R.id.vlist);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        searchMsgView = (TextView) cview.findViewById(R.id.vsearch_msg);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);
        infoLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);

        titleView.setText(SkinUtils.getString("qobuz_Qobuz") + " " + SkinUtils.getString("qobuz_Search"));

        // The message and icon depend only on whether Wi-Fi is switched on at the moment the view
        // is built. They are not updated if that changes later.
        WifiManager wm = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        if (wm.isWifiEnabled()) {
            searchMsgView.setText(SkinUtils.getString("qobuz_Search_the_entire_Qobuz_catalogue_for_albums__tracks__artists_and_playlists_"));
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_available_search);
            d = SkinUtils.tintDrawable(d, config.ThemeColors.secondaryTextColor);
            // setCompoundDrawables draws a drawable only within the bounds it already has, so the
            // bounds are set to the drawable's minimum size first. Without this the icon would not
            // show.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, d, null, null);
        } else {
            searchMsgView.setText(SkinUtils.getString("qobuz_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_not_available_search);
            d = SkinUtils.tintDrawable(d, config.ThemeColors.secondaryTextColor);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, d, null, null);
        }

        // The hint stays hidden until refreshList or showEmptyHint finds nothing to list.
        emptyHintFormat = SkinUtils.getString("qobuz_No_matching_results_for_______");
        emptyHintView.setVisibility(View.GONE);

        // local_type 0 marks the search-box row. showResults uses 1 for section headers and 2 for
        // "see all" rows.
        SearchBoxItem boxItem = (SearchBoxItem) searchBoxItem;
        boxItem.local_type = 0;
        items.add(searchBoxItem);

        initPageView(cview);
        moreButton.setVisibility(View.INVISIBLE);

        // The adapter is given the same items list that later code clears and refills, so
        // notifyDataSetChanged is enough after those changes.
        adapter = new SearchResultsAdapter(getActivity(), this);
        adapter.setData(items);
        listView3.setAdapter(adapter);
    }

    /**
     * Applies status-bar padding and recolours the two message views with the section colour. The
     * null checks cover a call that comes before initView has found those views.
     */
    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.applyStatusBarPadding(cview, true);
        if (searchMsgView != null) {
            searchMsgView.setTextColor(ThemeColors.sectionColor);
        }
        if (emptyHintView != null) {
            emptyHintView.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Wires the back button, row taps, row selection, search text and dialog dismissal. It uses
     * searchPopup from onCreate and adapter from initView, so both must exist before it runs.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        adapter.setOnItemClickListener((pos) -> { onItemClick(pos); });
        adapter.setOnItemSelectListener((pos) -> { onItemSelect(pos); });
        searchPopup.setOnSearchTextChangedListener(entry -> {
            onSearchTextChanged(entry);
        });
        searchPopup.setOnDismissListener(() -> {
            onSearchDismissed();
        });
    }

    /**
     * Builds a SourceItemBase describing the current search as a Qobuz source, then uses it in one
     * of three ways. In alarm mode it is stored as the alarm source. If the service version check
     * passes and a track was found, only that track is played. Otherwise the whole result list is
     * queued, starting at pos. pos is an index into tracksData.mTracksItemList, not a row
     * position.
     */
    private void playTrack(int pos, String sourceName)
    {
        SourceItemBase item = new SourceItemBase();
        item.Source = "Qobuz";
        item.Name = keyword;
        item.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
        item.requestQuality = QobuzManager.instance.getRequestQuality();
        item.SearchUrl = getSearchUrl();

        LPPlayItem playItem = null;

        // The picture and play item are filled only when pos is inside the current track list.
        // Otherwise playItem stays null, which rules out the single-track branch below.
        if(tracksData != null && tracksData.mTracksItemList != null && tracksData.mTracksItemList.size() > 0)
        {
            if(tracksData.mTracksItemList.size() > pos)
            {
                SearchTracksItem tracksItem = tracksData.mTracksItemList.get(pos);
                if(tracksItem != null)
                {
                    item.PicUrl = tracksItem.album_image_large;
                    playItem = tracksItem.covert2PlayItem();
                }
            }
        }

        // Used only in alarm mode. With keyword "jazz" and a row titled "So What", the alarm
        // source name becomes "jazz-So What".
        sourceName = keyword + "-" + sourceName;


        // isLogin is 1 only when user info exists and its msg is exactly "Auto_Define". A missing
        // user or any other msg gives 0.
        if(PlaybackSettingsManager.getInstance().getUserInfo() != null)
        {
            item.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
            if(PlaybackSettingsManager.getInstance().getUserInfo().msg != null && PlaybackSettingsManager.getInstance().getUserInfo().msg.equals("Auto_Define"))
            {
                item.isLogin = 1;
            }
            else
            {
                item.isLogin = 0;
            }
        }
        else
        {
            item.isLogin = 0;
        }

        item.sourceVersion = "1.0";
        // LastPlayIndex counts from 1, so pos 0 is sent as "1".
        item.LastPlayIndex = String.valueOf(pos + 1);

        if(bAlarmMode)
        {
            item.Name = sourceName;
            setAlarmSource(item);
            return;
        }

        // The single-track path plays only the tapped track and returns before the queue-window
        // path and the waiting indicator.
        if(MusicSourceAccount.isServiceVersionSupported("1.2") && playItem != null)
        {
            MusicSourceDispatcher.getInstance().playSingleTrack(
                    getActivity(),
                    QobuzManager.instance.convertPlayItem(playItem),
                    playItem.getTrackId());
            return;
        }

        // One empty AlbumInfo is added per track, so the list is as long as the current track
        // list. It is passed together with pos to the queue window.
        List<AlbumInfo> infos = new ArrayList<>();
        for(int i = 0; i < tracksData.mTracksItemList.size(); i++) {
            infos.add(new AlbumInfo());
        }
        PlayQueueHelper.playQueueWindow(item, infos, pos);

        // Reached only on the queue-window path. The alarm and single-track paths return before
        // this.
        withWaiting3sShowing();
    }

    /**
     * Rebuilds items from a search answer whose first element must be a SearchMainItem. Sections
     * are appended in a fixed order: albums, tracks, artists, playlists. Each one that exists adds
     * a header row (local_type 1), its result rows, and a "see all" row (local_type 2) when its
     * total is above seeAllThreshold.
     */
    private void showResults(List<QobuzBaseItem> list)
    {
        items.clear();
        items.add(searchBoxItem);
        albumsData = new SearchAlbumsData();
        tracksData = new SearchTracksData();
        artistsData = new SearchArtistsData();

        // Only element 0 is read. The callback calls this only when the list has at least one
        // element.
        SearchMainItem mainItem = (SearchMainItem) list.get(0);
        // With no data the list keeps only the search-box row. refreshList then shows the empty
        // hint for the keyword.
        if(!mainItem.bExistData)
        {
            return;
        }

        if(mainItem.bExistAlbums)
        {
            SearchAlbumsItem albumsItem = new SearchAlbumsItem();
            albumsItem.local_type = 1;
            albumsItem.title = SkinUtils.getString("qobuz_Albums");
            items.add(albumsItem);

            if(albumsData == null) {
                albumsData = new SearchAlbumsData();
            }

            albumsData = mainItem.albumsData;
            items.addAll(albumsData.mAlbumItemsList);
            // For example, a total of 10 albums with 3 returned adds header, 3 albums and "see
            // all", which is 5 rows. A total of 3 adds only 4 rows, with no "see all".
            if(albumsData.total > seeAllThreshold)
            {
                albumsItem = new SearchAlbumsItem();
                albumsItem.local_type = 2;
                albumsItem.title = SkinUtils.getString("qobuz_See_all_albums");
                items.add(albumsItem);
            }
        }

        if(mainItem.bExistTracks)
        {
            SearchTracksItem tracksItem = new SearchTracksItem();
            tracksItem.local_type = 1;
            tracksItem.title = SkinUtils.getString("qobuz_Tracks");
            items.add(tracksItem);

            if(tracksData == null) {
                tracksData = new SearchTracksData();
            }

            tracksData = mainItem.tracksData;
            // Also kept in the inherited trackList, so code outside this class sees the same
            // tracks that are now listed.
            trackList = tracksData.mTracksItemList;
            items.addAll(tracksData.mTracksItemList);
            if(tracksData.total > seeAllThreshold)
            {
                tracksItem = new SearchTracksItem();
                tracksItem.local_type = 2;
                tracksItem.title = SkinUtils.getString("qobuz_See_all_tracks");
                items.add(tracksItem);
            }
        }

        if(mainItem.bExistArtists)
        {
            SearchArtistsItem artistsItem = new SearchArtistsItem();
            artistsItem.local_type = 1;
            artistsItem.title = SkinUtils.getString("qobuz_Artists");
            items.add(artistsItem);

            if(artistsData == null) {
                artistsData = new SearchArtistsData();
            }

            artistsData = mainItem.artistsData;
            items.addAll(artistsData.mArtistsItemList);
            if(artistsData.total > seeAllThreshold)
            {
                artistsItem = new SearchArtistsItem();
                artistsItem.local_type = 2;
                artistsItem.title = SkinUtils.getString("qobuz_See_all_artists");
                items.add(artistsItem);
            }
        }

        if(mainItem.bExistPlaylists)
        {
            SearchPlaylistsItem playlistsItem = new SearchPlaylistsItem();
            playlistsItem.local_type = 1;
            playlistsItem.title = SkinUtils.getString("qobuz_Playlists");
            items.add(playlistsItem);

            if(playlistsData == null) {
                playlistsData = new SearchPlaylistsData();
            }

            playlistsData = mainItem.playlistsData;
            items.addAll(playlistsData.mPlaylistsItemsList);
            if(playlistsData.total > seeAllThreshold)
            {
                playlistsItem = new SearchPlaylistsItem();
                playlistsItem.local_type = 2;
                playlistsItem.title = SkinUtils.getString("qobuz_See_all_playlists");
                items.add(playlistsItem);
            }
        }
    }

    // click items
    private void onItemClick(int pos)
    {
        // Dispatches on the row's class and its local_type. Headers (1) do nothing, "see all" rows
        // (2) open the full list for the keyword, and result rows (-1) open a detail screen or
        // start playback. The search-box row opens the search dialog.
        QobuzBaseItem item = items.get(pos);
        // Album rows can be used directly from items. Tracks, artists and playlists instead need
        // their section index recomputed from pos.
        if(item instanceof SearchAlbumsItem)
        {
            SearchAlbumsItem albumsItem = (SearchAlbumsItem) item;
            // A header row carries only its section title, so a tap on it is ignored.
            if(albumsItem.local_type == 1)
            {
                return;
            }
            else if(albumsItem.local_type == 2)
            {
                // A new screen is added to the parent fragment when this fragment is nested, and
                // replaces R.id.vfrag in the activity otherwise. Every navigation branch below
                // follows the same choice.
                FragSeeAllAlbums frag = new FragSeeAllAlbums();
                frag.setQuery(keyword);

                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
            else if(albumsItem.local_type == -1)
            {
                // The album is converted to a release item with itemType 2 before it is handed to
                // the detail screen.
                QobuzNewReleasesItem releasesItem = albumsItem.coverReleaseItem(albumsItem);
                releasesItem.itemType = 2;

                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setDetailItem(releasesItem);
                if (getParentFragment() != null)
                {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else
                {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
        else if(item instanceof SearchTracksItem)
        {
            SearchTracksItem tracksItem = (SearchTracksItem) item;
            if(tracksItem.local_type == 1)
            {
                return;
            }
            else if(tracksItem.local_type == 2)
            {
                FragSeeAllTracks frag = new FragSeeAllTracks();
                frag.setQuery(keyword);

                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
            else if(tracksItem.local_type == -1)
            {
                // 1 + 1 counts the search-box row and the tracks header. The albums section is
                // added when it has results. Example: 3 albums with total 10 give 1 + 3 + 1 = 5
                // more rows, so size is 7. The first track sits at row 7 and maps to index 0.
                int size = 1 + 1;
                if(albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0)
                {
                    size += 1;
                    if(albumsData.total <= seeAllThreshold)
                    {
                        size += albumsData.mAlbumItemsList.size();
                    }
                    else
                    {
                        size += (albumsData.mAlbumItemsList.size() + 1);
                    }
                }

                // The index goes into the inherited selectedIndex and is passed to playTrack, with
                // the row's title used as the alarm source name.
                selectedIndex = pos - size;
                playTrack(selectedIndex, item.title);
            }
        }
        else if(item instanceof SearchArtistsItem)
        {
            SearchArtistsItem artistsItem = (SearchArtistsItem) item;
            if(artistsItem.local_type == 1)
            {
                return;
            }
            else if(artistsItem.local_type == 2)
            {
                FragSeeAllArtists frag = new FragSeeAllArtists();
                frag.setQuery(keyword);

                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
            else if(artistsItem.local_type == -1)
            {
                // 1 + 1 here counts the search-box row and the artists header. The albums and
                // tracks sections are then added in the order that showResults places them.
                int size = 1 + 1;
                if(albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0)
                {
                    size += 1;
                    if(albumsData.total <= seeAllThreshold)
                    {
                        size += albumsData.mAlbumItemsList.size();
                    }
                    else
                    {
                        size += (albumsData.mAlbumItemsList.size() + 1);
                    }
                }

                if(tracksData.mTracksItemList != null && tracksData.mTracksItemList.size() > 0)
                {
                    size += 1;
                    if(tracksData.total <= seeAllThreshold)
                    {
                        size += tracksData.mTracksItemList.size();
                    }
                    else
                    {
                        size += (tracksData.mTracksItemList.size() + 1);
                    }
                }

                selectedIndex = pos - size;
                // A negative result is clamped to the first artist. An index past the end of the
                // list returns without opening anything.
                if(selectedIndex < 0)
                {
                    selectedIndex = 0;
                }

                // This bounds check is the only guard before get(). The detail screen is opened in
                // artist mode, using the artist name.
                if(artistsData.mArtistsItemList.size() <= selectedIndex)
                {
                    return;
                }

                SearchArtistsItem artistsItem1 = artistsData.mArtistsItemList.get(selectedIndex);
                QobuzNewReleasesItem releasesItem = artistsItem1.coverReleaseItem(artistsItem1);
                releasesItem.artist_name = artistsItem1.name;

                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setArtistDetail(true);
                frag.setDetailItem(releasesItem);
                if (getParentFragment() != null)
                {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else
                {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
        else if(item instanceof SearchPlaylistsItem)
        {
            SearchPlaylistsItem playlistsItem = (SearchPlaylistsItem) item;
            if(playlistsItem.local_type == 1)
            {
                return;
            }
            else if(playlistsItem.local_type == 2)
            {
                FragSeeAllPlaylists frag = new FragSeeAllPlaylists();
                frag.setQuery(keyword);

                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
            else if(playlistsItem.local_type == -1)
            {
                // 1 + 1 counts the search-box row and the playlists header. Albums, tracks and
                // artists are added next. Articles are counted only when articlesData holds
                // entries.
                int size = 1 + 1;
                if(albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0)
                {
                    size += 1;
                    if(albumsData.total <= seeAllThreshold)
                    {
                        size += albumsData.mAlbumItemsList.size();
                    }
                    else
                    {
                        size += (albumsData.mAlbumItemsList.size() + 1);
                    }
                }

                if(tracksData.mTracksItemList != null && tracksData.mTracksItemList.size() > 0)
                {
                    size += 1;
                    if(tracksData.total <= seeAllThreshold)
                    {
                        size += tracksData.mTracksItemList.size();
                    }
                    else
                    {
                        size += (tracksData.mTracksItemList.size() + 1);
                    }
                }

                if(artistsData.mArtistsItemList != null && artistsData.mArtistsItemList.size() > 0)
                {
                    size += 1;
                    if(artistsData.total <= seeAllThreshold)
                    {
                        size += artistsData.mArtistsItemList.size();
                    }
                    else
                    {
                        size += (artistsData.mArtistsItemList.size() + 1);
                    }
                }

                // Article rows are counted by the same header, results and optional "see all" rule
                // as the other sections.
                if(articlesData != null && articlesData.mArticlesItemList != null && articlesData.mArticlesItemList.size() > 0)
                {
                    size += 1;
                    if(articlesData.total <= seeAllThreshold)
                    {
                        size += articlesData.mArticlesItemList.size();
                    }
                    else
                    {
                        size += (articlesData.mArticlesItemList.size() + 1);
                    }
                }

                selectedIndex = pos - size;
                if(selectedIndex < 0)
                {
                    selectedIndex = 0;
                }

                // Out-of-range indexes return silently. Negative ones were clamped to 0 just
                // above.
                if(playlistsData.mPlaylistsItemsList.size() <= selectedIndex)
                {
                    return;
                }

                SearchPlaylistsItem playlistsItem1 = playlistsData.mPlaylistsItemsList.get(selectedIndex);
                QobuzPlaylistItem playlistItem = playlistsItem1.covert(playlistsItem1);

                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setDetailItem(playlistItem);
                if (getParentFragment() != null)
                {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                }
                else
                {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
        else if(item instanceof SearchBoxItem)
        {
            // The fragment is reported as shown when the search dialog opens. onSearchDismissed
            // reports it hidden again.
            searchPopup.showAt(cview);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }

    // show options for a track
    private void onItemSelect(int pos)
    {
        // Taps less than 1000 ms after the previous one are dropped before any index is computed.
        if (KeyboardUtils2.isFastClick(1000L))
        {
            return;
        }
        // Uses the same mapping as the track branch of onItemClick: the search-box row plus the
        // tracks header, plus the albums section when it has results. The resulting index goes
        // into selectedIndex before showDefaultTrackOptions is called.
        int size = 1 + 1;
        if(albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0)
        {
            size += 1;
            if(albumsData.total <= seeAllThreshold)
            {
                size += albumsData.mAlbumItemsList.size();
            }
            else
            {
                size += (albumsData.mAlbumItemsList.size() + 1);
            }
        }

        selectedIndex = pos - size;
        showDefaultTrackOptions();
    }

    /**
     * Hides both message views and shows the result area. It is called once search text arrives.
     */
    private void showInfoLayout()
    {
        emptyHintView.setVisibility(View.GONE);
        searchMsgView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    private void onSearchTextChanged(FileEntry fileEntry)
    {
        // Posted so that the view change is queued on handler22 ahead of anything search() posts.
        handler22.post(()->{showInfoLayout();});
        search(fileEntry.label);
    }

    /**
     * Undoes the onFragmentShown call made when the dialog was opened from the search-box row.
     */
    private void onSearchDismissed()
    {
        FragmentUtils.onActivityHidden(getActivity());
    }

    /**
     * Shows the empty hint when the list holds nothing, or only the search-box row. Either way it
     * hands items back to the adapter and refreshes it.
     */
    private void refreshList()
    {
        if(items != null && items.size() > 0)
        {
            // A single row that is the search box means the last search produced no sections, so
            // the hint names the keyword.
            if(items.size() == 1)
            {
                if(items.get(0) instanceof SearchBoxItem)
                {
                    emptyHintView.setText(String.format(emptyHintFormat, keyword));
                    emptyHintView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyHintView.setVisibility(View.GONE);
                }
            }
            else
            {
                emptyHintView.setVisibility(View.GONE);
            }
        }
        else
        {
            emptyHintView.setText(String.format(emptyHintFormat, keyword));
            emptyHintView.setVisibility(View.VISIBLE);
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the hint, filled with content, only when items is empty. Otherwise it hides the hint.
     */
    private void showEmptyHint(String content)
    {
        if(items != null && items.size() > 0)
        {
            emptyHintView.setVisibility(View.GONE);
        }
        else
        {
            emptyHintView.setVisibility(View.VISIBLE);
            emptyHintView.setText(String.format(emptyHintFormat, content));
        }
    }

    /**
     * Detaches the adapter from its data while a new request is in flight. refreshList attaches
     * items again.
     */
    private void clearAdapter()
    {
        if(adapter == null)
        {
            return;
        }

        adapter.setData(null);
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared click listener. Only the back button is registered with it in bindSlots.
     */
    View.OnClickListener clickListener = (v)->{onBackClick(v);};
    private void onBackClick(View arg0) {
        if(backButton == arg0) {
            // The special loading dialog is dismissed first, so that it does not stay on screen
            // after the fragment is popped.
            if(FeatureFlags.useMusicSourceSpecialDialog)
            {
                dismissMusicSourceSpecialDialog();
            }

            // Pops the parent's back stack when this fragment is nested, and otherwise pops the
            // activity's top fragment. This matches how the navigation branches add screens.
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            }
            else {
                FragmentUtils.popTop(getActivity());
            }
        }
    }

    public FragQobuzSearchMain() {

    }

    /**
     * Posts refreshList, so it runs after anything already queued on handler22. It does nothing if
     * the handler or adapter is missing.
     */
    private void postRefresh() {
        if (handler22 == null) return;
        if(adapter == null) return;
        handler22.post(()->{refreshList();});
    }

    /**
     * Runs the guards in a fixed order: a request already in flight, no handler, blank text, then
     * text equal to the last search. Only text that passes all four clears the list, records the
     * keyword, shows a loading view and sends the request.
     */
    private void search(String keyword)
    {
        if(isSearching)
        {
            return;
        }

        if(handler22 == null)
        {
            return;
        }

        // Blank text sends no request. The hint is posted with that text instead.
        if(StringUtils2.isBlank(keyword))
        {
            handler22.post(()->{showEmptyHint(keyword);});
            return;
        }

        // Repeating the last keyword sends nothing. The failure path clears keyword so that the
        // same text can be searched again.
        if(keyword.equals(this.keyword))
        {
            return;
        }

        // Posted ahead of the request, so the old rows are detached before any result is posted.
        handler22.post(()->{clearAdapter();});
        isSearching = true;

        // The keyword is stored before the request is sent. getSearchUrl, the click handlers and
        // the hint all read it later.
        this.keyword = keyword;
        ((SearchBoxItem)searchBoxItem).searchText = keyword;

        String msg = SkinUtils.getString("qobuz_Please_wait");
        // The feature flag chooses between the special loading dialog and the plain loading view.
        // Both callback branches dismiss the same variant.
        if(FeatureFlags.useMusicSourceSpecialDialog)
        {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        }
        else
        {
            showLoadingView();
        }

        DeviceItem deviceItem;
        if(bAlarmMode)
        {
            deviceItem = WAApplication.instance.backupDevice;
        }
        else
        {
            deviceItem = WAApplication.instance.currentDevice;
        }

        // Results arrive through searchCallback. isSearching stays true until one of its branches
        // clears it.
        QobuzApi.searchTracks(0, seeAllThreshold, keyword, searchCallback);
    }

    /**
     * Builds the catalogue search URL for the current keyword, with type=tracks appended.
     * playTrack stores it as the source's search URL.
     */
    @Override
    @SuppressLint("DefaultLocale")
    protected String getSearchUrl() {
        return QobuzUrls.searchCatalogUrl(100, 0, keyword) + "&type=tracks";
    }

    /**
     * Receives the search answer. Both branches clear isSearching and dismiss the loading view,
     * then rebuild or reset the rows on handler22.
     */
    QobuzApi.QobuzListCallback searchCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> temp)
        {
            // Dismissed on the thread that delivered the callback, before the list work is posted.
            if(FeatureFlags.useMusicSourceSpecialDialog)
            {
                dismissMusicSourceSpecialDialog();
            }
            else
            {
                dismissLoadingView();
            }

            // isSearching is cleared inside the posted task. A new search therefore stays blocked
            // until this task runs.
            handler22.post(() -> {
                isSearching = false;
                if(temp != null && temp.size() > 0)
                {
                    showResults(temp);
                }
                // refreshList is posted again from inside this task, so it runs after showResults
                // has finished rebuilding items.
                postRefresh();
            });
        }

        @Override
        public void onFailure(Throwable error, final int errorCode)
        {
            // Unlike in onSuccess, the flag is cleared at once, on the thread that delivered the
            // failure.
            isSearching = false;
            handler22.post(()->{
                resetResults();
            });
        }

        // Leaves only the search-box row, so refreshList shows the empty hint for the failed
        // keyword. The hint is queued before keyword is cleared.
        private void resetResults()
        {
            // Clearing and re-adding the box keeps the rule that row 0 is always the search box.
            if(items != null)
            {
                items.clear();
                items.add(searchBoxItem);
            }
            postRefresh();
            // Cleared after the hint is shown so the same text can be searched again.
            handler22.post(() -> { keyword = ""; });
            if(FeatureFlags.useMusicSourceSpecialDialog)
            {
                dismissMusicSourceSpecialDialog();
            }
            else
            {
                dismissLoadingView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is created here, so bindSlots and onItemClick can use it. setCancelable(true)
        // lets the user dismiss it.
        searchPopup = new SearchDialog(getActivity(), "qobuz_search");
        searchPopup.setCancelable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes an open search dialog when the fragment pauses, so the dialog is not left showing
        // over another screen.
        if(searchPopup != null && searchPopup.isShowing())
        {
            searchPopup.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_search_main;
    }

    /**
     * Besides the base handling, it refreshes the adapter on handler22 when a fragment-hide menu
     * message arrives.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only TYPE_FRAGMENT_HIDE messages cause the refresh. The handler and adapter checks skip
        // it before initView has run.
        if (data instanceof MessageMenuObject &&
                ((MessageMenuObject)data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
        {
            if(handler22 == null)
            {
                return;
            }
            if(adapter == null)
            {
                return;
            }
            handler22.post(()->{refreshAdapter();});
        }
    }

}
