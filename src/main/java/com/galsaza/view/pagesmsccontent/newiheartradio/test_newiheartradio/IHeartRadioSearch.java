/*
 * Searches iHeartRadio in four categories (stations, artists, songs and podcasts), picked by tabs,
 * and shows the results in one pull-to-refresh list. A tapped result is played, opened, or added
 * to an alarm, and a long press opens a favorite/unfavorite dialog. A query picked in the search
 * dialog goes to search(). search() either shows results already kept for the current tab or
 * requests a first page, and that tab's callback stores the answer and posts the adapter update to
 * the handler. Pulling up from the list end requests the next page, and the callback appends it.
 * searchType (0 to 3) is the state shared by the tab listeners, the callbacks and the click
 * handlers, and two mirrored radio groups keep it in sync.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.iheartradio.ResultListAdapter;
import com.galsaza.adapter.iheartradio.SearchResultAdapter2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem;
import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.FragmentHelper;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Builds on IHeartRadioBase, whose cview, listView, handler, itemInfo, bAlarmMode, selectedUUID
 * and option-dialog members are used here but not declared.
 */
public class IHeartRadioSearch extends IHeartRadioBase {
    /**
     * Callbacks are created on first use and then reused for both first-page and next-page
     * requests; the append flag passed with each request tells onSuccess whether to replace or
     * extend the list.
     */
    PodcastSearchCallback PodcastCallback;
    ArtistSearchCallback artistCallback;
    TrackSearchCallback songCallback;
    StationSearchCallback stationCallback;

    /**
     * Per-tab result lists: the station tab keeps IHeartRadioSongItem entries and the song tab
     * IHeartRadioPodcastItem entries. A list is null after an empty first page, and its size is
     * the start value for the next page.
     */
    List<IHeartRadioSongItem> stationResults;
    List<IHeartRadioArtist> artistResults;
    List<IHeartRadioPodcastItem> songResults;
    private View tabBarView;
    private RadioGroup tabGroup;
    /**
     * One adapter serves all four tabs; the type set on it is always searchType + 1 (1 stations, 2
     * artists, 3 songs, 4 podcasts).
     */
    SearchResultAdapter2 resultAdapter;
    /**
     * Reloaded from IHeartRadioSettings for selectedUUID in each onResume and passed to every
     * search request; pull-up paging does nothing while it is null.
     */
    NIHeartRadioGetUserInfoItem userInfo;

    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    private View headerTabContainer;
    private RadioGroup headerTabGroup;

    /**
     * Page size of every search request, e.g. the first request asks for items 0 onward, 50 at a
     * time.
     */
    private final int pageSize = 50;

    /**
     * Selected tab: 0 stations, 1 artists, 2 songs, 3 podcasts; every branch in this class reads
     * it.
     */
    private int searchType = 0;
    /**
     * Last query given to search(); tab switches and pull-up paging reuse it.
     */
    private String currentQuery = "";
    /**
     * Last query whose answer each tab kept (arrived while the tab showed); empty until then.
     */
    private String stationQuery = "";
    private String artistQuery = "";
    private String songQuery = "";
    private String PodcastQuery = "";
    /**
     * Turned on by the first search; until then the in-list tab row stays hidden even when the
     * list is scrolled to the top.
     */
    private boolean searchStarted = false;

    /**
     * First list header: shows the current query and opens the search dialog when tapped.
     */
    private View searchHeaderView;
    private TextView searchKeyView;

    private SearchDialog searchDialog;
    /**
     * Hint text shown before the first search; search() hides it.
     */
    private TextView searchHintView;

    /**
     * Podcast tab results, handled in the same way as the three lists above.
     */
    List<IHeartRadioPodcast> PodcastResults;

    /**
     * Everything starts null; the adapter is made in initView and each callback on its first
     * request.
     */
    public IHeartRadioSearch() {
        this.resultAdapter = null;
        this.stationCallback = null;
        this.artistCallback = null;
        this.songCallback = null;
        this.PodcastCallback = null;
    }

    /**
     * The view is inflated only once and kept in cview, so coming back to this fragment reuses the
     * same views, results and queries. The init order matters: initView creates the views and the
     * search dialog that bindSlots wires, and initUtils colours headerView found by initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(true);

        if (null == cview) {
            cview = inflater.inflate(R.layout.frag_niheartradio_search, null);
            this.initView();
            this.bindSlots();
            this.initUtils();
            this.initPageView(cview);
        }
        return cview;
    }

    /**
     * Sets up two identical tab groups: a pinned bar (tabBarView) that starts GONE, and a copy
     * added as the second list header. The two headers added here come first in the list, which
     * the scroll threshold of 2 in bindSlots counts on.
     */
    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("iheartradio_IHEARTRADIO_SEARCH"));
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is disabled and made INVISIBLE, so it keeps its place in the header
        // layout.
        moreButton.setEnabled(false);
        moreButton.setVisibility(View.INVISIBLE);

        searchHintView = (TextView) cview.findViewById(R.id.search_hint);
        // The hint joins two skin strings with a line break so it shows on two lines.
        searchHintView.setText(SkinUtils.getString("iheartradio_Search_for_stations__artists_") + "\r\n" + SkinUtils.getString("iheartradio_songs_or_podcasts"));

        listView = (PTRListView) cview.findViewById(R.id.vlist);

        tabBarView = cview.findViewById(R.id.include_5_radiobutton);
        tabBarView.setVisibility(View.GONE);
        // The pinned group's four buttons get their label, text colour and background in the same
        // order as the header copy below; child index i must map to the same tab in both groups.
        tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        tabGroup.setBackgroundResource(R.drawable.global_navigationbarback_002_an);
        ((RadioButton) tabGroup.getChildAt(0)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Stations"));
        ((RadioButton) tabGroup.getChildAt(0)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) tabGroup.getChildAt(0)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) tabGroup.getChildAt(1)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Artists"));
        ((RadioButton) tabGroup.getChildAt(1)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) tabGroup.getChildAt(1)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) tabGroup.getChildAt(2)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Songs"));
        ((RadioButton) tabGroup.getChildAt(2)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) tabGroup.getChildAt(2)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) tabGroup.getChildAt(3)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Podcasts"));
        ((RadioButton) tabGroup.getChildAt(3)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) tabGroup.getChildAt(3)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);

        // Header views are inflated with a null parent from the application context.
        LayoutInflater l = LayoutInflater.from(WAApplication.instance);
        searchHeaderView = l.inflate(R.layout.layout_search_header, null);
        searchKeyView = (TextView) searchHeaderView.findViewById(R.id.search_key);
        searchKeyView.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Create_Artist_Radio_or_Search_for_Station"));

        if (FeatureFlags.useThemeHeaderColor) {
            searchHeaderView.setBackgroundColor(ThemeColors.listItemColor);
        }
        // Both headers are added before setAdapter at the end of this method, the order that older
        // ListView versions require.
        listView.getRefreshableView().addHeaderView(searchHeaderView);

        headerTabContainer = l.inflate(R.layout.item_tab_radiogroup_5_radiobtns, null);
        headerTabGroup = (RadioGroup) headerTabContainer.findViewById(R.id.radiogroup);
        ((RadioButton) headerTabGroup.getChildAt(0)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Stations"));
        ((RadioButton) headerTabGroup.getChildAt(0)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) headerTabGroup.getChildAt(0)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) headerTabGroup.getChildAt(1)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Artists"));
        ((RadioButton) headerTabGroup.getChildAt(1)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) headerTabGroup.getChildAt(1)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) headerTabGroup.getChildAt(2)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Songs"));
        ((RadioButton) headerTabGroup.getChildAt(2)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) headerTabGroup.getChildAt(2)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        ((RadioButton) headerTabGroup.getChildAt(3)).setText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Podcasts"));
        ((RadioButton) headerTabGroup.getChildAt(3)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) headerTabGroup.getChildAt(3)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        // The in-list tabs start INVISIBLE rather than GONE, so the header keeps its height; the
        // scroll listener shows them once a search has started.
        if (headerTabContainer != null) {
            headerTabContainer.setVisibility(View.INVISIBLE);
        }
        listView.getRefreshableView().addHeaderView(headerTabContainer);

        // The alarm-mode flag is handed to the adapter before the adapter is attached to the list.
        resultAdapter = new SearchResultAdapter2(this);
        resultAdapter.setAlarmMode(bAlarmMode);
        listView.setAdapter(resultAdapter);
        // If itemInfo or its activity is missing, searchDialog stays null, and bindSlots then
        // skips both dialog-related listeners.
        initSearchDialog();
    }

    /**
     * Must run after initView, because every listener is attached to a view or object that
     * initView created.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nested, this pops the parent fragment's back stack; otherwise it pops the
                // top fragment of the hosting activity.
                if (IHeartRadioSearch.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(IHeartRadioSearch.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(itemInfo.getFragmentActivity());
                }

            }
        });
        if (searchHeaderView != null) {
            searchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (searchDialog != null) {
                        searchDialog.showAt(v);
                    }
                }
            });
        }
        if (searchDialog != null) {
            searchDialog.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
                @Override
                public void onSelected(FileEntry menu) {
                    // Picking the query already shown does nothing. Any other query clears all
                    // four kept queries, so each tab fetches again for it. Without this, a tab
                    // could show results it kept earlier for a query that the user types again.
                    if (currentQuery.equals(menu.label)) return;
                    stationQuery = "";
                    artistQuery = "";
                    songQuery = "";
                    PodcastQuery = "";
                    IHeartRadioSearch.this.search(menu.label);
                }
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the list header scrolls away, the pinned tab bar replaces the in-list tabs
                if (firstVisibleItem >= 2) {
                    tabBarView.setVisibility(View.VISIBLE);
                    if (headerTabContainer != null) {
                        headerTabContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tabBarView.setVisibility(View.GONE);
                    // Near the top, the in-list tab row appears only after a search has run, so no
                    // tabs show before the first query.
                    if (searchStarted && headerTabContainer != null) {
                        headerTabContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging needs the user info loaded in onResume; without it no request is sent.
                if (userInfo == null) {
                    return;
                }

                if (searchType == 0) {
                    // With nothing loaded there is nothing to page, so only the refresh indicator
                    // is stopped.
                    if (stationResults == null || stationResults.size() == 0) {
                        finishRefresh();
                        return;
                    }
                    // The loaded count is the start of the next page: with 50 stations shown, the
                    // request starts at 50 with append true, and the callback adds the answer to
                    // stationResults.
                    int page = stationResults.size();
                    // The loading text is the "Searching" skin string followed by the query in
                    // single quotes.
                    showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentQuery + "'");
                    if (stationCallback == null) {
                        stationCallback = new StationSearchCallback();
                    }
                    IHeartRadioRequestAction.searchStations(userInfo, currentQuery, page, pageSize, true, stationCallback);
                } else if (searchType == 1) {
                    if (artistResults == null || artistResults.size() == 0) {
                        finishRefresh();
                        return;
                    }

                    int page = artistResults.size();
                    showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentQuery + "'");
                    if (artistCallback == null) {
                        artistCallback = new ArtistSearchCallback();
                    }
                    IHeartRadioRequestAction.searchArtists(userInfo, currentQuery, page, pageSize, true, artistCallback);
                } else if (searchType == 2) {
                    if (songResults == null || songResults.size() == 0) {
                        finishRefresh();
                        return;
                    }

                    int page = songResults.size();
                    showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentQuery + "'");
                    if (songCallback == null) {
                        songCallback = new TrackSearchCallback();
                    }
                    IHeartRadioRequestAction.searchSongs(userInfo, currentQuery, page, pageSize, true, songCallback);
                } else if (searchType == 3) {
                    if (PodcastResults == null || PodcastResults.size() == 0) {
                        finishRefresh();
                        return;
                    }

                    int page = PodcastResults.size();
                    showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentQuery + "'");
                    if (PodcastCallback == null) {
                        PodcastCallback = new PodcastSearchCallback();
                    }
                    IHeartRadioRequestAction.searchPodcasts(userInfo, currentQuery, page, pageSize, true, PodcastCallback);
                } else {
                    finishRefresh();
                }

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Maps the checked button to searchType and checks the same button in the header group to
        // keep both groups in step, then reruns the current query on the new tab. Checking the
        // mirror button fires the header group's listener synchronously. That listener stops after
        // one round, because the button it checks back here is already checked and so raises no
        // further change.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_one) {
                    searchType = 0;
                    ((RadioButton) headerTabGroup.getChildAt(0)).setChecked(true);
                } else if (i == R.id.radio_two) {
                    searchType = 1;
                    ((RadioButton) headerTabGroup.getChildAt(1)).setChecked(true);
                } else if (i == R.id.radio_three) {
                    searchType = 2;
                    ((RadioButton) headerTabGroup.getChildAt(2)).setChecked(true);
                } else if (i == R.id.radio_four) {
                    searchType = 3;
                    ((RadioButton) headerTabGroup.getChildAt(3)).setChecked(true);
                }
                search(currentQuery);
            }
        });

        // Mirror of the listener above for the in-list tab row, with the same id-to-searchType
        // mapping.
        headerTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_one) {
                    searchType = 0;
                    ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
                } else if (i == R.id.radio_two) {
                    searchType = 1;
                    ((RadioButton) tabGroup.getChildAt(1)).setChecked(true);
                } else if (i == R.id.radio_three) {
                    searchType = 2;
                    ((RadioButton) tabGroup.getChildAt(2)).setChecked(true);
                } else if (i == R.id.radio_four) {
                    searchType = 3;
                    ((RadioButton) tabGroup.getChildAt(3)).setChecked(true);
                }
                search(currentQuery);
            }
        });

        // The adapter passes the list it is showing along with the position, so the click handlers
        // index into that list rather than into a field of this class.
        if (resultAdapter != null) {
            resultAdapter.setOnItemClickListener(new ResultListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(final int position, List list) {
                    onResultClick(position, list);


                }
            });
            resultAdapter.setOnItemLongClickListener(new ResultListAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(int position, List list) {
                    onResultLongClick(position, list);
                }
            });
        }
    }

    /**
     * Applies the theme colour to the title header when the feature flag asks for it, matching the
     * search header in initView.
     */
    @Override
    public void initUtils() {
        if (FeatureFlags.useThemeHeaderColor) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
    }

    /**
     * The dialog is built only when a fragment activity is available. The "iheartradio_search" key
     * is passed to the dialog, and its hint matches the search header text.
     */
    private void initSearchDialog() {
        if (itemInfo != null && itemInfo.getFragmentActivity() != null) {
            searchDialog = new SearchDialog(itemInfo.getFragmentActivity(), "iheartradio_search");
            searchDialog.setHintText(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Create_Artist_Radio_or_Search_for_Station"));
        }
    }

    /**
     * Closes an open search dialog so it does not stay on screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }

    /**
     * Sets the mode on every resume so only pulling from the list end (paging) is offered; the
     * pull-down handler in bindSlots is empty. The user info is reread here because the selected
     * device may have changed.
     */
    @Override
    public void onResume() {
        super.onResume();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setJustScrolling(false);
        userInfo = IHeartRadioSettings.getInstance().getUserInfo(selectedUUID);
    }


    /**
     * Shows cached results when the query for the current tab is unchanged, otherwise requests the first page.
     */
    private void search(String query) {
        // The loading view is shown before branching; the cached path dismisses it right away, and
        // the request path leaves it to the callback.
        showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + query + "'");

        searchStarted = true;
        searchKeyView.setText(query);
        searchKeyView.setTextColor(resources.getColor(R.color.black));
        searchHintView.setVisibility(View.GONE);
        // Stored before branching, so paging and tab switches use this query even while the first
        // request is still pending.
        currentQuery = query;

        if (searchType == 0) {
            // A kept answer is reused only when it was for this same query. For example, after
            // "jazz" on Stations and then on Artists, going back to Stations shows stationResults
            // with no new request.
            if (stationQuery.equals(query)) {
                dismissLoadingView();
                resultAdapter.setSearchType(1);
                // A null or empty list shows the no-results message with the query formatted into
                // it.
                if (stationResults == null || stationResults.size() == 0) {
                    resultAdapter.setStations(null);
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    resultAdapter.setStations(stationResults);
                    setEmptyState(cview, false, null);
                }

            } else {
                if (stationCallback == null) {
                    stationCallback = new StationSearchCallback();
                }
                // First page: start 0, append false, so the callback replaces the list instead of
                // extending it.
                IHeartRadioRequestAction.searchStations(userInfo, query, 0, pageSize, false, stationCallback);
            }
        } else if (searchType == 1) {
            if (artistQuery.equals(query)) {
                dismissLoadingView();
                resultAdapter.setSearchType(2);
                if (artistResults == null || artistResults.size() == 0) {
                    resultAdapter.setArtists(null);
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    resultAdapter.setArtists(artistResults);
                    setEmptyState(cview, false, null);
                }

            } else {
                if (artistCallback == null) {
                    artistCallback = new ArtistSearchCallback();
                }
                IHeartRadioRequestAction.searchArtists(userInfo, query, 0, pageSize, false, artistCallback);
            }
        } else if (searchType == 2) {
            if (songQuery.equals(query)) {
                dismissLoadingView();
                resultAdapter.setSearchType(3);
                if (songResults == null || songResults.size() == 0) {
                    resultAdapter.setSongs(null);
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    resultAdapter.setSongs(songResults);
                    setEmptyState(cview, false, null);
                }

            } else {
                if (songCallback == null) {
                    songCallback = new TrackSearchCallback();
                }
                IHeartRadioRequestAction.searchSongs(userInfo, query, 0, pageSize, false, songCallback);
            }
        } else if (searchType == 3) {
            if (PodcastQuery.equals(query)) {
                dismissLoadingView();
                resultAdapter.setSearchType(4);
                if (PodcastResults == null || PodcastResults.size() == 0) {
                    resultAdapter.setPodcasts(null);
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    resultAdapter.setPodcasts(PodcastResults);
                    setEmptyState(cview, false, null);
                }

            } else {
                if (PodcastCallback == null) {
                    PodcastCallback = new PodcastSearchCallback();
                }
                IHeartRadioRequestAction.searchPodcasts(userInfo, query, 0, pageSize, false, PodcastCallback);
            }
        } else {
            // An unknown tab value only removes the loading view.
            dismissLoadingView();
        }


    }

    /**
     * Outside alarm mode, a user whose customRadio is "0" can use only the station tab; other tabs
     * show the explicit dialog. Stations, artists and songs are added to the alarm in alarm mode
     * and queued for playback otherwise. Podcasts always open a detail page.
     */
    private void onResultClick(final int position, final List items) {
        Object item = items.get(position);
        String url = null;
        String name = null;
        if (!bAlarmMode) {
            if (userInfo != null && userInfo.customRadio.equals("0") && searchType != 0) {
                showExplicitDialog();
                return;
            }
        }

        if (searchType == 0) {
            // An item of the wrong class for the current tab is ignored.
            if (!(item instanceof IHeartRadioSongItem)) return;

            IHeartRadioSongItem model = (IHeartRadioSongItem) item;
            if (bAlarmMode) {
                addStationToAlarm(model);
                return;
            }

            name = model.name;
            // The stream URL is made by formatting the item id into the station URL format from
            // IHeartRadioUrls; the artist and song branches use their own formats.
            url = String.format(IHeartRadioUrls.getStationUrlFormat(), model.id);

            // When the station is already current, only showLoadingWithTimeout(false) is called
            // and nothing is queued again.
            if(isCurrentStation(model.id)) {
                showLoadingWithTimeout(false);
                return;
            }
        } else if (searchType == 1) {
            if (!(item instanceof IHeartRadioArtist)) return;
            IHeartRadioArtist model = (IHeartRadioArtist) item;
            if (bAlarmMode) {
                addArtistToAlarm(model);
                return;
            }

            name = model.name;
            url = String.format(IHeartRadioUrls.getArtistUrlFormat(), model.id);

            if(isCurrentStation(model.id)) {
                showLoadingWithTimeout(false);
                return;
            }
        } else if (searchType == 2) {
            if (!(item instanceof IHeartRadioPodcastItem)) return;

            IHeartRadioPodcastItem model = (IHeartRadioPodcastItem) item;
            if (bAlarmMode) {
                addSongToAlarm(model);
                return;
            }

            name = model.title;
            // Songs are addressed by songId, not by id, both in the URL and in the current-station
            // check.
            url = String.format(IHeartRadioUrls.getSongUrlFormat(), model.songId) ;

            if(isCurrentStation(model.songId)) {
                showLoadingWithTimeout(false);
                return;
            }
        } else if (searchType == 3) {
            // This branch has no alarm-mode check. It copies id, name and description into a
            // PodcastEpisode and opens IHeartRadioPodcastDetail, added to the parent fragment when
            // nested and otherwise replacing the fragment at itemInfo's fragment id.
            if (!(item instanceof IHeartRadioPodcast)) return;
            IHeartRadioPodcast Podcast = (IHeartRadioPodcast) item;
            PodcastEpisode episode = new PodcastEpisode();
            episode.id = Podcast.id;
            episode.name = Podcast.name;
            episode.description = Podcast.description;
            IHeartRadioPodcastDetail frag_Pod = new IHeartRadioPodcastDetail();
            frag_Pod.setEpisode(episode);
            frag_Pod.setItemInfo(itemInfo);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag_Pod, true);
            } else {
                IHeartRadioBase.replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag_Pod, true);
            }

            return;
        }

        // Describes the pick for the play queue; the name and URL set above travel here.
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = name;
        sourceItem.Source = "iHeartRadio";
        sourceItem.SearchUrl = url;
        sourceItem.isRadio = false;
        sourceItem.Quality = "0";
        sourceItem.hasMedia = false;
        // This local shadows the userInfo field and is read with getCurrentUserInfo instead of the
        // selectedUUID lookup.
        NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        // Only a user whose msg is "Auto_Define" is sent as logged in, with its name as userID;
        // any other user, or none, gives isLogin 0.
        if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
            sourceItem.isLogin = 1;
            sourceItem.userID = userInfo.name;
        } else {
            sourceItem.isLogin = 0;
        }

        // Records the tapped item under "Recently played" before queueing it.
        EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));

        // The only track data passed is one empty AlbumInfo at index 0; what to play comes from
        // sourceItem.
        PlayQueueHelper.playQueueWindow(sourceItem, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);

        showLoadingWithTimeout(true);
    }

    /**
     * Converts every result of a known class into IHeartRadioAlbumInfo for the options dialog,
     * marks the pressed position as selected and enables the favorite option. The dialog first
     * shows the favorite state from the cache and is shown again once the favorites have been
     * reloaded.
     */
    private void onResultLongClick(int position, final List data) {
        List<AlbumInfo> favorites = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item instanceof IHeartRadioSongItem) {
                IHeartRadioAlbumInfo info = IHeartRadioAlbumInfo.convert((IHeartRadioSongItem) item);
                favorites.add(info);
            } else if (item instanceof IHeartRadioArtist) {
                IHeartRadioAlbumInfo info = IHeartRadioAlbumInfo.convert((IHeartRadioArtist) item);
                favorites.add(info);
            } else if (item instanceof IHeartRadioPodcastItem) {
                IHeartRadioAlbumInfo info = IHeartRadioAlbumInfo.convert((IHeartRadioPodcastItem) item);
                favorites.add(info);
            } else if (item instanceof IHeartRadioPodcast) {
                IHeartRadioAlbumInfo info = IHeartRadioAlbumInfo.convert((IHeartRadioPodcast) item);
                favorites.add(info);
            }
        }
        // Hands the converted list and the pressed position to the options dialog and turns on its
        // favorite option.
        setAlbumInfos(favorites, position);
        setWiiMFavorite(true);

        // The pressed item becomes a SearchTarget (id plus type) used to match it against
        // favorites.
        SearchTarget info = toSearchTarget(data.get(position));
        updateFavoriteState(info);
        loadFavoritesThenShow(info);

        updateOptionVisibility();
        showDlg(cview);
    }

    /**
     * Besides the base handling, a fragment-hide menu message redraws the result list on the
     * handler's thread; all other messages stop after super.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) data;
            if (!(obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Posted rather than called directly, so onRefreshComplete runs on the handler's thread after
     * the current refresh callback returns.
     */
    private void finishRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Wraps the converted station in an alarm item with source "iHeartRadio", names it by the
     * converted preset name and saves it. The host activity must be an AlarmMusicSelectActivity,
     * otherwise the cast throws ClassCastException.
     */
    private void addStationToAlarm(IHeartRadioSongItem song) {
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(song);
        AlarmContextItem item = new AlarmContextItem("iHeartRadio", albumInfo);
        item.setName(((IHeartRadioAlbumInfo) albumInfo).presetName);

        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(item);
    }

    /**
     * Same as addStationToAlarm, for an artist result.
     */
    private void addArtistToAlarm(IHeartRadioArtist model) {
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(model);
        AlarmContextItem item = new AlarmContextItem("iHeartRadio", albumInfo);
        item.setName(((IHeartRadioAlbumInfo) albumInfo).presetName);

        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(item);
    }

    /**
     * Same as addStationToAlarm, for a song-tab result.
     */
    private void addSongToAlarm(IHeartRadioPodcastItem model) {
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(model);
        AlarmContextItem item = new AlarmContextItem("iHeartRadio", albumInfo);
        item.setName(((IHeartRadioAlbumInfo) albumInfo).presetName);

        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(item);
    }

    /**
     * Handles station answers (tab 0, adapter type 1). On failure it stops the refresh, removes
     * the loading view and shows the "Fail" toast. A success that arrives after the user has left
     * this tab is dropped, and only the loading view is removed.
     */
    class StationSearchCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioSongItem, String> {
        @Override
        public void onFailure(String query, Throwable error) {
            listView.onRefreshComplete();
            dismissLoadingView();
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onSuccess(String query, List<IHeartRadioSongItem> list, boolean append) {
            // The dropped answer's query is not recorded, so coming back to this tab fetches
            // again.
            if (searchType != 0) {
                dismissLoadingView();
                return;
            }
            // Recording the query here is what lets search() reuse these results for the same
            // query later.
            stationQuery = query;

            if (append) {
                if (list != null && list.size() != 0) {
                    // A next page is added to the loaded list; an empty page leaves the list
                    // unchanged, and the refresh still completes below.
                    stationResults.addAll(list);
                }
            } else {
                if (list == null || list.size() == 0) {
                    // An empty first page is stored as null, which search() and paging both treat
                    // as no results.
                    stationResults = null;
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    setEmptyState(cview, false, null);
                    stationResults = list;
                }
            }

            // The adapter is updated on the handler's thread, after the list fields above have
            // been set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    resultAdapter.setSearchType(1);
                    resultAdapter.setStations(stationResults);
                    dismissLoadingView();
                }
            });
        }
    }

    /**
     * Artist answers: same flow as the station callback, for tab 1 and adapter type 2.
     */
    class ArtistSearchCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioArtist, String> {
        @Override
        public void onFailure(String query, Throwable error) {
            listView.onRefreshComplete();
            dismissLoadingView();
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onSuccess(String query, List<IHeartRadioArtist> list, boolean append) {
            if (searchType != 1) {
                dismissLoadingView();
                return;
            }
            artistQuery = query;

            if (append) {
                if (list != null && list.size() != 0) {
                    artistResults.addAll(list);
                }
            } else {
                if (list == null || list.size() == 0) {
                    artistResults = null;
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), query));
                } else {
                    setEmptyState(cview, false, null);
                    artistResults = list;
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    resultAdapter.setSearchType(2);
                    resultAdapter.setArtists(artistResults);
                    dismissLoadingView();
                }
            });
        }
    }

    /**
     * Song answers: same flow as the station callback, for tab 2 and adapter type 3; the query
     * arrives as keyword.
     */
    class TrackSearchCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioPodcastItem, String> {
        @Override
        public void onFailure(String query, Throwable error) {
            listView.onRefreshComplete();
            dismissLoadingView();
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onSuccess(String keyword, List<IHeartRadioPodcastItem> list, boolean append) {
            if (searchType != 2) {
                dismissLoadingView();
                return;
            }
            songQuery = keyword;

            if (append) {
                if (list != null && list.size() != 0) {
                    songResults.addAll(list);
                }
            } else {
                if (list == null || list.size() == 0) {
                    songResults = null;
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                } else {
                    setEmptyState(cview, false, null);
                    songResults = list;
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    resultAdapter.setSearchType(3);
                    resultAdapter.setSongs(songResults);
                    dismissLoadingView();
                }
            });
        }
    }
    /**
     * Podcast answers: same flow as the station callback, for tab 3 and adapter type 4.
     */
    class PodcastSearchCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioPodcast, String> {
        @Override
        public void onFailure(String query, Throwable error) {
            listView.onRefreshComplete();
            dismissLoadingView();
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onSuccess(String keyword, List<IHeartRadioPodcast> list, boolean append) {
            if (searchType != 3) {
                dismissLoadingView();
                return;
            }
            PodcastQuery = keyword;

            if (append) {
                if (list != null && list.size() != 0) {
                    PodcastResults.addAll(list);
                }
            } else {
                if (list == null || list.size() == 0) {
                    PodcastResults = null;
                    setEmptyState(cview, true, String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                } else {
                    setEmptyState(cview, false, null);
                    PodcastResults = list;
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    resultAdapter.setSearchType(4);
                    resultAdapter.setPodcasts(PodcastResults);
                    dismissLoadingView();
                }
            });
        }
    }

    /**
     * Id and type string of a long-pressed result, used to look it up among favorites.
     */
    class SearchTarget {
        public String key;
        public String type;
    }

    /**
     * Maps the item class to a type: song item to LIVE, artist to ARTIST, podcast item to TRACK,
     * podcast to TALK_SHOW. Returns null for null or any other class.
     */
    private SearchTarget toSearchTarget(Object data) {
        if (data == null) return null;

        SearchTarget ret = new SearchTarget();
        if (data instanceof IHeartRadioSongItem) {
            ret.key = ((IHeartRadioSongItem) data).id;
            ret.type = "LIVE";
        } else if (data instanceof IHeartRadioArtist) {
            ret.key = ((IHeartRadioArtist) data).id;
            ret.type = "ARTIST";
        } else if (data instanceof IHeartRadioPodcastItem) {
            ret.key = ((IHeartRadioPodcastItem) data).id;
            ret.type = "TRACK";
        } else if (data instanceof IHeartRadioPodcast) {
            ret.key = ((IHeartRadioPodcast) data).id;
            ret.type = "TALK_SHOW";
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Shows the favorite option when the target is not among the cached favorites, the unfavorite option otherwise.
     */
    private void updateFavoriteState(SearchTarget target) {
        List<FavoriteItem> current = IHeartRadioRequestAction.getFavoriteCache(selectedUUID);
        // With no cached favorites, option 0 is hidden and option 1 is shown, the same outcome as
        // a lookup that finds nothing.
        if (current == null || current.size() == 0) {
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
            return;
        }

        boolean bExists = false;
        for (int i = 0; i < current.size(); i++) {
            FavoriteItem fav = current.get(i);
            // LIVE matches a category containing LR or DL (case-insensitive) with the same id.
            // ARTIST matches an artist-kind favorite by artistId, and TRACK uses the same artistId
            // rule with the track's own id. TALK_SHOW needs "CT" in the category (case-sensitive)
            // and the same showId. The first match ends the loop.
            if ((target.type.equals("LIVE") && (fav.category.toUpperCase().contains("LR") || fav.category.toUpperCase().contains("DL"))) && target.key.equals(fav.id)) {
                bExists = true;
                break;
            } else if (target.type.equals("ARTIST") && fav.kind.toUpperCase().contains("ARTIST") && target.key.equals(fav.artistId)) {
                bExists = true;
                break;
            } else if (target.type.equals("TRACK") && fav.kind.toUpperCase().contains("ARTIST") && target.key.equals(fav.artistId)) {
                bExists = true;
                break;
            } else if (target.type.equals("TALK_SHOW") && fav.category.contains("CT") && target.key.equals(fav.showId)) {
                bExists = true;
                break;
            }
        }

        setOptionsVisible(bExists, 0);
        setOptionsVisible(!bExists, 1);
    }

    /**
     * Requests up to 999 favorites from offset 0 for selectedUUID. On success it reruns
     * updateFavoriteState, which reads the favorite cache, and shows the dialog again, but only
     * when there is no dialog or it is still open, so a dialog the user has closed is not
     * reopened. A failure is ignored and the cached state stays on screen.
     */
    private void loadFavoritesThenShow(final SearchTarget target) {
        IHeartRadioRequestAction.getFavorites(selectedUUID, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(List items, boolean more) {
                if (dlgSongOptions == null || dlgSongOptions.isShowing()) {
                    updateFavoriteState(target);
                    showDlg(cview);
                }
            }
        });

    }

    /**
     * Acts on the item selected in the options dialog. Stations are added with addFavoriteStation.
     * Artists and songs get a custom station created from their id, and both share
     * addStationCallback. Any other item, such as a podcast, only removes the loading view.
     */
    @Override
    public void optionFavorite() {
        if (!hasMoreDialog()) return;
        AlbumInfo info = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof IHeartRadioAlbumInfo)) return;
        // The loading view is shown only after the checks pass, so the early returns above leave
        // no loading view behind.
        showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Adding____"));

        IHeartRadioAlbumInfo item = (IHeartRadioAlbumInfo) info;
        if (item.SearchStationItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            IHeartRadioRequestAction.addFavoriteStation(item.SearchStationItem.id, addFavoriteCallback);
        } else if (item.SearchArtistItem != null) {
            if (addStationCallback == null) {
                addStationCallback = new AddStationCallback();
            }
            IHeartRadioRequestAction.createCustomStation(item.SearchArtistItem.id, null, null, addStationCallback);
        } else if (item.SearchSongItem != null) {
            if (addStationCallback == null) {
                addStationCallback = new AddStationCallback();
            }
            IHeartRadioRequestAction.createCustomStation(item.SearchSongItem.id, null, null, addStationCallback);
        }else {
            dismissLoadingView();
        }
    }

    /**
     * Deletes the selected favorite by category. A station uses "LR" with its own id; an artist or
     * song uses "CR" with the id mapped through getArtistStationId; a podcast uses "CT" with its
     * own id. The delete callback is created on first use and shared by all four cases.
     */
    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog()) return;
        AlbumInfo info = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof IHeartRadioAlbumInfo)) return;

        showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Deleting____"));

        IHeartRadioAlbumInfo item = (IHeartRadioAlbumInfo) info;
        if (deleteStationCallback == null) {
            deleteStationCallback = new DeleteStationCallback();
        }

        if (item.SearchStationItem != null) {
            IHeartRadioRequestAction.deleteFavorite("LR", item.SearchStationItem.id, deleteStationCallback);
        } else if (item.SearchArtistItem != null) {
            IHeartRadioRequestAction.deleteFavorite("CR", getArtistStationId(item.SearchArtistItem.id), deleteStationCallback);
        } else if (item.SearchSongItem != null) {
            IHeartRadioRequestAction.deleteFavorite("CR", getArtistStationId(item.SearchSongItem.id), deleteStationCallback);
        } else if (item.SearchPodcastItem != null) {
            IHeartRadioRequestAction.deleteFavorite("CT", item.SearchPodcastItem.id, deleteStationCallback);
        }
    }
}
