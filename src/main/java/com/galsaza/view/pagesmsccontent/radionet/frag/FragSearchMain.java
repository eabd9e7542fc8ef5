/*
 * Drives a radio search screen with four result tabs (stations, songs, podcasts, playlists) that
 * share one pull-to-refresh list and one adapter. A query comes from the search dialog's category
 * choice and goes to the search method for the current tab, which asks the loader for one page
 * with page size 50. That tab's callback appends the page to its cached list, moves its page
 * counter on, stores the total and puts the list into the adapter. Two radio groups, a fixed one
 * and a list-header copy, are kept in step, and both go through switchTab. The searching flag
 * stops requests from overlapping until a callback or finishSearch clears it.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.radionet.FragPodcastDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragStationDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself with AlbumInfoManager in bindSlots and unregisters in onDestroy; update only
 * tells the adapter to redraw.
 */
public class FragSearchMain extends FragTabRadioNetBase implements Observer {
    RelativeLayout contentLayout;
    private Button backButton;
    private Button moreButton = null;
    private TextView titleText;
    private RelativeLayout searchBoxLayout;
    private TextView emptyHintText = null;
    /**
     * Set in onCreate and cleared in onActivityCreated, so a non-blank kept query is searched
     * again only once after each creation.
     */
    private boolean firstCreate = false;
    /**
     * Set just before a request and cleared by the tab callbacks or finishSearch; while it is
     * true, every search method returns at once, so tab switches and load-more do nothing.
     */
    private boolean searching = false;
    /**
     * The last query used by load-more and switchTab; it starts empty, and an empty or blank query
     * only completes the load-more footer.
     */
    private String searchText = "";
    private final int pageSize = 50;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; finishSearch
     * clears its whole queue.
     */
    private Handler handler = new Handler();
    private Resources resources = null;
    private View tabHeaderView = null;
    private LinearLayout tabHostLayout, headerTabLayout;
    private RadioGroup headerRadioGroup = null, radioGroup = null;
    private RadioButton stationsRadio = null, songsRadio = null, podcastsRadio = null, playlistsRadio = null;
    /**
     * 0 to 3 in the order stations, songs, podcasts, playlists; the same numbers pick the search
     * method and are passed to the adapter as its check index.
     */
    private int currentTab = 0;//当前tab页面
    /**
     * Per tab: total is the value from the last successful response, and page is the 1-based page
     * to request next.
     */
    private int stationsTotal = 0, stationsPage = 1;//RadioList
    private int songsTotal = 0, songsPage = 1;//Songs
    private int podcastsTotal = 0, podcastsPage = 1;//Podcasts
    private int playlistsTotal = 0, playlistsPage = 1;//Playlists
    /**
     * Each cache is null until the first successful response for that tab; that response's list
     * becomes the cache, and later pages are appended to it.
     */
    private List<RadioItem> songItems = null;//Songs
    private List<RadioItem> podcastItems = null;//Podcasts
    private List<RadioItem> playlistItems = null;//Playlists
    private List<RadioItem> stationItems = null;//RadioList
    FragmentActivity activity;
    private TextView searchMessageText;
    Button searchButton;
    RadioNetLoader radioLoader;
    /**
     * Written by onScroll as raw list positions, header rows included; the last one is exclusive
     * (first plus visible count).
     */
    private int firstVisibleItem;
    private int lastVisibleItem;
    private SearchDialog searchDialog;
    /**
     * Built once on first use and moved between tab buttons by updateTabBackground.
     */
    Drawable tabSelectedDrawable = null;

    public FragSearchMain() {
    }

    /**
     * Needs the views from initView and the dialog from onCreate. It runs again each time the view
     * is recreated, so listeners are replaced; Observable.addObserver skips an observer that is
     * already registered.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });
        AlbumInfoManager.getInstance().addObserver(this);
        // Each group switches the tab, then checks the button at currentTab in the other group so
        // both strips show the same tab; the null check covers a group with no button at that
        // index.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
                RadioButton rb = (RadioButton) headerRadioGroup.getChildAt(currentTab);
                if (rb != null)
                    rb.setChecked(true);
            }
        });
        this.headerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
                RadioButton rb = (RadioButton) radioGroup.getChildAt(currentTab);
                if (rb != null)
                    rb.setChecked(true);
            }
        });
        // Choosing a category shows the header tabs, puts the label on the search button and
        // empties every tab before searching the current one. Other tabs then search the same
        // label on demand when switchTab finds their cache empty.
        this.searchDialog.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
            @Override
            public void onCategorySelected(FileEntry entry) {
                headerTabLayout.setVisibility(View.VISIBLE);
                searchButton.setText(entry.label);
                searchButton.setCompoundDrawables(null, null, null, null);
                resetSearchResults();
                if (currentTab == 0)
                    searchStations(entry.label);
                else if (1 == currentTab)
                    searchSongs(entry.label);
                else if (2 == currentTab)
                    searchPodcasts(entry.label);
                else if (3 == currentTab)
                    searchPlaylists(entry.label);
            }

        });

        // Opening the dialog reports the fragment as shown; the dismiss listener below reports it
        // hidden, so the two calls stay paired.
        this.searchBoxLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                searchDialog.showAt(v);
                FragmentUtils.onFragmentShown(getActivity(), FragSearchMain.this);
            }
        });
        this.searchDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentUtils.onActivityHidden(getActivity());
            }
        });
        // Only load-more is used. The footer is completed at once, and the callbacks call
        // loadmoreCompleted again when the request ends.
        vptrList.setCanPullDown(false);
        vptrBox.setOnRefreshListener(new com.pulltolist.pulltorefresh.PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                if (currentTab == 0)
                    searchStations(searchText);
                else if (1 == currentTab)
                    searchSongs(searchText);
                else if (2 == currentTab)
                    searchPodcasts(searchText);
                else if (3 == currentTab)
                    searchPlaylists(searchText);
            }

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
            }
        });
        vptrList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling is flagged on every state change; once the list goes idle, icons for
                // the rows last seen by onScroll are loaded directly.
                getRadioAdapter().setScrolling(true);

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadVisibleIcons(firstVisibleItem, lastVisibleItem);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
                firstVisibleItem = firstVisible;
                lastVisibleItem = firstVisible + visibleItemCount;
            }
        });
    }


    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        // Strings come from SkinUtils by key, and drawables come from the fragment's own
        // resources.
        resources = WAApplication.instance.getResources();
        contentLayout = (RelativeLayout) cview.findViewById(R.id.vcontent);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        emptyHintText = (TextView) cview.findViewById(R.id.vemptyHint);

        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        radioGroup = cview.findViewById(R.id.radiogroup);
        stationsRadio = cview.findViewById(R.id.radio_one);
        songsRadio = cview.findViewById(R.id.radio_two);
        podcastsRadio = cview.findViewById(R.id.radio_three);
        playlistsRadio = cview.findViewById(R.id.radio_four);
        stationsRadio.setText(SkinUtils.getString("radionet_station"));//stations
        songsRadio.setText(SkinUtils.getString("radionet_Songs"));//Songs
        podcastsRadio.setText(SkinUtils.getString("radionet_Podcasts"));//Podcasts
        // Only the playlists label is upper-cased.
        playlistsRadio.setText(SkinUtils.getString("radionet_Playlists").toUpperCase());//PLAYLISTS

        searchMessageText = cview.findViewById(R.id.vsearch_msg);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is disabled and hidden on this screen.
        moreButton.setEnabled(false);
        moreButton.setVisibility(View.INVISIBLE);
        searchMessageText.setText(SkinUtils.getString("radionet_Find_your_favorite_station_n"));
        emptyHintText.setText(SkinUtils.getString("radionet_No_Result"));

        initPageView(cview);

        moreButton.setBackgroundResource(R.drawable.select_icon_more);
        initPTRBox(cview);

        // Connectivity is checked only when the view is built: Wi-Fi on gives the search prompt,
        // Wi-Fi off gives the not-available message, each with its own top icon.
        WifiManager _wifiManager = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        if (_wifiManager.isWifiEnabled()) {
            searchMessageText.setText(SkinUtils.getString("radionet_Find_your_favorite_station_n"));
            Drawable drawableUp = getResources().getDrawable(R.drawable.icon_available_search_an);
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
            // the drawable's minimum size first.
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
            searchMessageText.setCompoundDrawables(null, drawableUp, null, null);
        } else {
            searchMessageText.setText(SkinUtils.getString("radionet_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet").toString());
            Drawable drawableUp = getResources().getDrawable(R.drawable.icon_not_available_search_an);
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
            searchMessageText.setCompoundDrawables(null, drawableUp, null, null);
        }


        // Header order matters: the search box comes first and the tab strip second, and
        // loadVisibleIcons and the item ids rely on two header rows.
        // The header views are built once; a kept view already holds them.
        if (searchBoxLayout == null) {
            // The search box header opens the search dialog when clicked (see bindSlots).
            View searchBox = View.inflate(getActivity(), R.layout.item_ttpod_search_box, null);
            searchBoxLayout = searchBox.findViewById(R.id.vsearch_box);
            searchButton = searchBox.findViewById(R.id.vearch_btn);
            searchButton.setText(SkinUtils.getString("search_Search"));
            vptrList.addHeaderView(searchBox);
            vptrList.setHeaderDividersEnabled(false);

            tabHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_radiogroup_3_radiobtns, null);
            headerTabLayout = tabHeaderView.findViewById(R.id.tabhost_layout);
            headerRadioGroup = tabHeaderView.findViewById(R.id.radiogroup);
            RadioButton rb0 = (RadioButton) headerRadioGroup.getChildAt(0);
            rb0.setText(SkinUtils.getString("radionet_Stations"));
            RadioButton rb1 = (RadioButton) headerRadioGroup.getChildAt(1);
            rb1.setText(SkinUtils.getString("radionet_Songs"));
            RadioButton rb2 = (RadioButton) headerRadioGroup.getChildAt(2);
            rb2.setText(SkinUtils.getString("radionet_Podcasts"));
            // The header tab strip stays hidden until a category is chosen in the dialog.
            headerTabLayout.setVisibility(View.GONE);

            vptrList.addHeaderView(tabHeaderView);
        }
        // The fixed tab strip and the empty hint start hidden; the header rows carry the search
        // box and tabs.
        tabHostLayout.setVisibility(View.GONE);
        emptyHintText.setVisibility(View.GONE);
        titleText.setText(SkinUtils.getString("radionet_Search"));
    }

    /**
     * Toggles the favorite state of a row. The row's station detail is loaded using its AlbumInfo
     * id, so every RadioItem handed to the adapter must be an AlbumInfo. In onSuccess the items
     * parameter hides the outer list, so position indexes the returned list. That item is wrapped
     * in a one-item list and toggled at index 0; failures and the toggle result are ignored.
     */
    RadioItemAdapter.ItemActionListener itemActionListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int position, List<RadioItem> items) {
            radioLoader.getStationDetail(items, items.get(position), ((AlbumInfo) items.get(position)).id, new RadioNetLoader.RadioLoadCallback() {
                @Override
                public void onFailure(Throwable e) {

                }

                @Override
                public void onSuccess(String key, int total, List<RadioItem> items) {
                    List<RadioItem> data = new ArrayList<>();
                    data.add(items.get(position));
                    FavoriteManager.getInstance(activity).toggleFavorite(data, 0, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map data) {
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
                }

                @Override
                public void onPageLoaded(String key, int total, int page, List<RadioItem> results) {

                }
            });
        }
    };

    /**
     * Every adapter starts with check index 0 (stations) and routes row actions to
     * itemActionListener.
     */
    private RadioItemAdapter createAdapter() {
        RadioItemAdapter adapter = new RadioItemAdapter(getActivity(), 0);
        adapter.setItemActionListener(itemActionListener);
        return adapter;
    }

    /**
     * Once header views are added, ListView wraps the adapter in a HeaderViewListAdapter, so the
     * adapter from createAdapter is unwrapped here. Returns null when no list exists yet.
     */
    private RadioItemAdapter getRadioAdapter() {
        if (vptrList == null)
            return null;
        if (vptrList.getAdapter() instanceof HeaderViewListAdapter) {
            return (RadioItemAdapter) ((HeaderViewListAdapter) vptrList.getAdapter()).getWrappedAdapter();
        } else {
            return (RadioItemAdapter) vptrList.getAdapter();
        }
    }

    private void clearImageCache() {
    }

    private void resetSearchResults() {
        // Pages go back to 1 for every tab and cached lists are emptied in place, so the adapter's
        // current list is cleared too. Totals go back to 0.
        stationsPage = songsPage = podcastsPage = playlistsPage = 1;
        stationsTotal = songsTotal = podcastsTotal = playlistsTotal = 0;
        if (stationItems != null)
            stationItems.clear();
        if (songItems != null)
            songItems.clear();
        if (podcastItems != null)
            podcastItems.clear();
        if (playlistItems != null)
            playlistItems.clear();

        // The caches are reset even when the view is gone; only the adapter step needs a list.
        if (vptrList == null)
            return;

        RadioItemAdapter adapter = getRadioAdapter();
        if (adapter == null)
            return;

        if (adapter.getItems() != null)
            adapter.getItems().clear();
        // Redraws the list as empty.
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by switchTab when a tab already has results; checkindex tells the adapter which tab the
     * items belong to, and a null or empty list shows the no-result hint.
     */
    private void showResults(int checkindex, List<RadioItem> data) {
        RadioItemAdapter adapter = getRadioAdapter();
        if (adapter == null)
            return;
        if (data != null && data.size() > 0) {
            emptyHintText.setVisibility(View.GONE);
        } else {
            emptyHintText.setVisibility(View.VISIBLE);
        }
        adapter.setCheckIndex(checkindex);
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends a request that needs no network call, such as one past the last page.
     */
    private void finishSearch() {

        if (handler == null) {
            dismissLoadingView();
            loadmoreCompleted();
            return;
        }
        // Drops every pending post on this handler, for example the 15-second loading dismiss or a
        // 100 ms footer completion, before posting the reset of the searching flag.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                dismissLoadingView();
                searching = false;
                loadmoreCompleted();
            }
        });
    }

    /**
     * start and end are list positions from onScroll, headers included. i runs from start to end
     * minus 3, paired with child j+2 where j counts from 0. Example: start 0, end 6 loads data
     * items 0 to 3 into children 2 to 5. Indexes past the item count are skipped.
     */
    private void loadVisibleIcons(int start, int end) {
        List<RadioItem> infos = getRadioAdapter().getItems();

        for (int i = start, j = 0; i < end - 2; i++, j++) {
            View view = vptrList.getChildAt(j + 2);
            ImageView iconView = view.findViewById(R.id.vicon);
            if (infos.size() > i) {
                if (iconView != null) {
                    // Icons are cached on disk from the source, and one shared placeholder serves
                    // both while loading and on error.
                    ImageLoadConfig _loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .build();
                    GlideMgtUtil.loadStringRes(activity, iconView, infos.get(i).albumArtURI, _loadConfig, null);
                }
            }
        }
    }

    /**
     * Works like searchStations with the playlists endpoint and counters, except it shows no
     * loading view and instead schedules a loading dismiss 15 seconds later.
     */
    private void searchPlaylists(final String seachText) {
        emptyHintText.setVisibility(View.GONE);
        if (searching)
            return;
        clearImageCache();
        // A new query stores the text and posts a clear of the adapter's current list, so rows
        // from the old query go away before new pages arrive.
        if (!seachText.equals(searchText)) {
            searchText = seachText;
            if (null == handler)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null)
                        return;

                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (adapter.getItems() != null)
                        adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // A blank query sends no request; it only completes the load-more footer 100 ms later.
        if (searchText.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
        } else {
            searching = true;
            vptrList.setVisibility(View.VISIBLE);
            searchMessageText.setVisibility(View.GONE);
            String loadingText = SkinUtils.getString("radionet_Searching");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 15000);
            // With total nonzero and equal to the next page no request is made, for example total
            // 3 and page 3; a total of 0 always requests.
            if (playlistsTotal == playlistsPage && 0 != playlistsTotal) {
                finishSearch();
            } else {
                // The page number and page size go as strings, for example page 2 becomes "2" and
                // size "50".
                radioLoader.search("playlists", searchText, playlistsPage + "", 50 + "", RadioListType.DEFAULT, playlistsCallback);
            }
        }
    }

    /**
     * The one search method that shows the loading view, and it does not hide the empty hint
     * first. It returns if a request is running, clears the adapter on a new query and does
     * nothing for a blank one. Otherwise it sets searching, shows the list and requests the next
     * stations page, unless the total says none is left.
     */
    private void searchStations(final String seachText) {
        if (searching)
            return;
        clearImageCache();
        if (!seachText.equals(searchText)) {
            searchText = seachText;
            if (null == handler)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null)
                        return;

                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (adapter.getItems() != null)
                        adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (searchText.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
        } else {
            searching = true;
            vptrList.setVisibility(View.VISIBLE);
            searchMessageText.setVisibility(View.GONE);
            showLoadingView(SkinUtils.getString("radionet_Searching"));
            if (stationsTotal == stationsPage && 0 != stationsTotal) {
                finishSearch();
            } else {
                radioLoader.search("stations", searchText, stationsPage + "", 50 + "", RadioListType.DEFAULT, stationsCallback);
            }
        }
    }

    /**
     * Results for the stations tab, check index 0.
     */
    RadioNetLoader.RadioLoadCallback stationsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable e) {
            // The spinner and footer are closed on the calling thread; the view changes are done
            // on the UI thread.
            dismissLoadingView();
            loadmoreCompleted();

            if (handler == null)
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMessageText.setVisibility(View.GONE);
                    // The empty hint shows only when no stations are cached; cached results stay
                    // visible after a failed page.
                    if (stationItems != null && stationItems.size() > 0) {
                        emptyHintText.setVisibility(View.GONE);
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    // searching is cleared inside the UI runnable, so a new search can start only
                    // after this runs.
                    searching = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Search_Failed"));
                        RadioItemAdapter adapter = getRadioAdapter();
                        if (adapter == null)
                            return;
                        // Puts the cached stations back into the adapter; any exception from the
                        // toast or the adapter is swallowed.
                        adapter.setCheckIndex(0);
                        adapter.setItems(stationItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onSuccess(String key, int total, List<RadioItem> items) {
            // The total is stored before the page check in searchStations uses it next time.
            stationsTotal = total;
            dismissLoadingView();
            searching = false;
            loadmoreCompleted();
            // Parsed as (1 == flag) ? 1 : 0, so the page moves on by one when items is non-null,
            // for example 1 to 2, and stays put for null.
            stationsPage += 1 == (null != items ? 1 : 0) ? 1 : 0;
            if (handler == null) {
                dismissLoadingView();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    // The first page's list becomes the cache itself; later pages are appended, so
                    // the adapter keeps the whole result so far.
                    if (stationItems == null)
                        stationItems = items;
                    else if (items != null)
                        stationItems.addAll(items);
                    List<RadioItem> data = stationItems;

                    if (null != data && 0 < data.size()) {
                        emptyHintText.setVisibility(View.GONE);
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    // The header tab strip is made visible once a result arrives.
                    tabHeaderView.setVisibility(View.VISIBLE);
                    adapter.setCheckIndex(0);
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onPageLoaded(String key, int total, int page,
                      List<RadioItem> results) {

        }
    };

    /**
     * Works like searchStations with the podcasts endpoint and counters, but hides the empty hint
     * first and shows no loading view.
     */
    private void searchPodcasts(final String seachText) {
        emptyHintText.setVisibility(View.GONE);
        if (searching)
            return;
        clearImageCache();
        if (!seachText.equals(searchText)) {
            searchText = seachText;
            if (null == handler)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null)
                        return;

                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (adapter.getItems() != null)
                        adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (searchText.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
        } else {
            searching = true;
            vptrList.setVisibility(View.VISIBLE);
            searchMessageText.setVisibility(View.GONE);
            String loadingText = SkinUtils.getString("radionet_Searching");
            if (podcastsTotal == podcastsPage && 0 != podcastsTotal) {
                finishSearch();
            } else {
                radioLoader.search("podcasts", searchText, podcastsPage + "", 50 + "", RadioListType.DEFAULT, podcastsCallback);
            }
        }
    }

    /**
     * Works like searchPodcasts but calls the "stationsbysong" endpoint with the songs counters.
     */
    private void searchSongs(final String seachText) {
        emptyHintText.setVisibility(View.GONE);
        if (searching)
            return;
        clearImageCache();
        if (!seachText.equals(searchText)) {
            searchText = seachText;
            if (null == handler)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null)
                        return;

                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (adapter.getItems() != null)
                        adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (searchText.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
        } else {
            searching = true;
            vptrList.setVisibility(View.VISIBLE);
            searchMessageText.setVisibility(View.GONE);
            String loadingText = SkinUtils.getString("radionet_Searching");
            if (songsTotal == songsPage && 0 != songsTotal) {
                finishSearch();
            } else {
                radioLoader.search("stationsbysong", searchText, songsPage + "", 50 + "", RadioListType.DEFAULT, songsCallback);
            }
        }
    }

    /**
     * Results for the podcasts tab, check index 2; same flow as stationsCallback, but
     * loadmoreCompleted runs inside the UI runnable on failure.
     */
    final RadioNetLoader.RadioLoadCallback podcastsCallback = new RadioNetLoader.RadioLoadCallback() {

        @Override
        public void onFailure(Throwable e) {
            dismissLoadingView();
            if (handler == null)
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                    vptrList.setVisibility(View.VISIBLE);
                    searchMessageText.setVisibility(View.GONE);
                    // With podcasts already cached the hint is left unchanged, not hidden.
                    if (podcastItems != null && podcastItems.size() > 0) {
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    searching = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Search_Failed"));
                        RadioItemAdapter adapter = getRadioAdapter();
                        if (adapter == null)
                            return;
                        adapter.setCheckIndex(2);
                        adapter.setItems(podcastItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onSuccess(String key, int total, List<RadioItem> items) {
            dismissLoadingView();
            searching = false;
            loadmoreCompleted();
            podcastsTotal = total;
            // Moves the page on by one for a non-null page of items, as for stations.
            podcastsPage += 1 == (null != items ? 1 : 0) ? 1 : 0;
            if (handler == null)
                return;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (podcastItems == null)
                        podcastItems = items;
                    else if (items != null)
                        podcastItems.addAll(items);
                    List<RadioItem> data = podcastItems;
                    if (null != data && 0 < data.size()) {
                        emptyHintText.setVisibility(View.GONE);
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    tabHeaderView.setVisibility(View.VISIBLE);

                    adapter.setCheckIndex(2);
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onPageLoaded(String key, int total, int page,
                      List<RadioItem> results) {

        }
    };
    /**
     * Results for the songs tab, check index 1; same flow as podcastsCallback, and the loading
     * view is dismissed again once the list is updated.
     */
    final RadioNetLoader.RadioLoadCallback songsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable e) {
            dismissLoadingView();
            if (handler == null)
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMessageText.setVisibility(View.GONE);

                    loadmoreCompleted();
                    if (null != songItems && 0 < songItems.size()) {
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    searching = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Search_Failed"));
                        RadioItemAdapter adapter = getRadioAdapter();
                        if (adapter == null)
                            return;
                        adapter.setCheckIndex(1);
                        adapter.setItems(songItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onSuccess(String key, int total, List<RadioItem> items) {
            dismissLoadingView();
            searching = false;
            loadmoreCompleted();
            songsTotal = total;
            // Moves the page on by one for a non-null page of items.
            songsPage += 1 == (null != items ? 1 : 0) ? 1 : 0;
            if (handler == null)
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    if (songItems == null)
                        songItems = items;
                    else if (items != null)
                        songItems.addAll(items);
                    List<RadioItem> data = songItems;

                    tabHeaderView.setVisibility(View.VISIBLE);
                    if (null != data && 0 < data.size()) {
                        emptyHintText.setVisibility(View.GONE);
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }

                    adapter.setCheckIndex(1);
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                }
            });
        }

        @Override
        public void onPageLoaded(String key, int total, int page, List<RadioItem> results) {

        }
    };

    /**
     * Results for the playlists tab, check index 3; unlike the other callbacks it posts through
     * the fragment's handler instead of runOnUiThread.
     */
    final RadioNetLoader.RadioLoadCallback playlistsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable e) {
            dismissLoadingView();
            if (handler == null)
                return;
            //loading playlist data failed
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMessageText.setVisibility(View.GONE);
                    loadmoreCompleted();
                    if (playlistItems != null && playlistItems.size() > 0) {

                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    searching = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Search_Failed"));
                        RadioItemAdapter adapter = getRadioAdapter();
                        if (adapter == null)
                            return;
                        adapter.setCheckIndex(3);
                        adapter.setItems(playlistItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onSuccess(String key, int total, List<RadioItem> items) {
            dismissLoadingView();
            searching = false;
            loadmoreCompleted();
            playlistsTotal = total;
            playlistsPage += null != items ? items.size() : 0;
            // The cache is merged on the calling thread, before the post, and the runnable only
            // reads it.
            if (playlistItems == null)
                playlistItems = items;
            else if (items != null)
                playlistItems.addAll(items);
            //成功loading playlist data
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    RadioItemAdapter adapter = getRadioAdapter();
                    if (adapter == null)
                        return;

                    List<RadioItem> data = playlistItems;
                    tabHeaderView.setVisibility(View.VISIBLE);
                    if (null != data && 0 < data.size()) {
                        emptyHintText.setVisibility(View.GONE);
                    } else {
                        emptyHintText.setVisibility(View.VISIBLE);
                    }
                    adapter.setCheckIndex(3);
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onPageLoaded(String key, int total, int page,
                      List<RadioItem> results) {

        }
    };

    /**
     * A new adapter is attached every time, so kept caches show again only through switchTab or a
     * new result.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vptrList.setAdapter(createAdapter());
        vptrList.setTag("FragSearchMain");
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The view id is cast to int and used as an index into the adapter's items; the
                // podcasts tab opens podcast detail, and every other tab opens station detail.
                if (podcastsRadio.isChecked())
                    openPodcastDetail((int) id, getRadioAdapter().getItems());
                else
                    openStationDetail((int) id, getRadioAdapter().getItems());
            }
        });
        // On the first activity creation after onCreate, a non-blank kept query is trimmed and
        // searched on the stations tab; after that the list is just made visible.
        if (firstCreate) {
            if (searchText != null && searchText.trim().length() > 0) {
                searchText = searchText.trim();
                searchStations(searchText);
            }
            firstCreate = false;
        } else
            vptrList.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog and the loader are made once per fragment instance; activity is captured here for
     * the runOnUiThread calls in the callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchDialog = new SearchDialog(getActivity(), "radiode_search");
        activity = getActivity();
        radioLoader = new RadioNetLoader();
        firstCreate = true;
    }

    /**
     * The root view is kept across view recreation and detached from its old parent first, since a
     * view with a parent cannot be added again. initView, bindSlots and initUtils must run in that
     * order because the later two use fields set by initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_search_main, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    /**
     * Stops AlbumInfoManager updates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * Reports the fragment hidden when it detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        FragmentUtils.onActivityHidden(getActivity());
    }

    /**
     * Sets currentTab, then shows that tab's cache or searches with the current query. Example:
     * picking songs with no songs cached calls searchSongs; if a request is already running it
     * returns at once and the adapter keeps its current items. An id that matches no button leaves
     * currentTab unchanged.
     */
    private void switchTab(int checkedId) {
        if (checkedId == stationsRadio.getId()) {
            currentTab = 0;
            if (stationItems != null && stationItems.size() > 0) {
                showResults(currentTab, stationItems);
            } else {
                searchStations(searchText);
            }
        } else if (checkedId == songsRadio.getId()) {
            currentTab = 1;
            if (songItems != null && songItems.size() > 0) {
                showResults(currentTab, songItems);
            } else {
                searchSongs(searchText);
            }
        } else if (checkedId == podcastsRadio.getId()) {
            currentTab = 2;
            if (podcastItems != null && podcastItems.size() > 0) {
                showResults(currentTab, podcastItems);
            } else {
                searchPodcasts(searchText);
            }
        } else if (checkedId == playlistsRadio.getId()) {
            currentTab = 3;
            if (playlistItems != null && playlistItems.size() > 0) {
                showResults(currentTab, playlistItems);
            } else {
                searchPlaylists(searchText);
            }
        }
        updateTabBackground();
    }

    /**
     * Opens station detail for the item at pos in the fragment container and reports this fragment
     * as shown.
     */
    private void openStationDetail(int pos, List<RadioItem> items) {
        FragStationDetail newFragment = new FragStationDetail();
        newFragment.setInitData(items.get(pos), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, newFragment, true);
        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    /**
     * Same as openStationDetail, but opens podcast detail.
     */
    private void openPodcastDetail(int pos, List<RadioItem> items) {
        FragPodcastDetail newFragment = new FragPodcastDetail();
        newFragment.setPodcastData(items.get(pos), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, newFragment, true);
        FragmentUtils.onFragmentShown(getActivity(), this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here fires the dialog's dismiss listener, which reports the activity hidden.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }


    /**
     * super.update runs first. A fragment-hide menu message and a play-status album message each
     * trigger a redraw of the adapter on the UI thread, so row state stays current.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) data;
            if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vptrList == null)
                            return;
                        BaseAdapter adapter = getRadioAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });

            }
        }
        if (data instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage) data;
            if (msg.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getRadioAdapter().notifyDataSetChanged();
                    }
                });
            }
        }

    }

    /**
     * Uses headerTabLayout, so it must run after initView has built the header rows.
     */
    private void updateTheme() {
        updateNormalTheme();
        emptyHintText.setTextColor(ThemeColors.hintTextColor);
        searchMessageText.setTextColor(ThemeColors.hintTextColor);
        tabHostLayout.setBackgroundColor(ThemeColors.backgroundColor);
        contentLayout.setBackgroundColor(ThemeColors.backgroundColor);
        headerTabLayout.setBackgroundColor(ThemeColors.backgroundColor);
    }

    private void updateNormalTheme() {
        updateTabTextColor();
        updateTabBackground();
    }

    private void updateTabTextColor() {
        stationsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextCheckedColor));
        songsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextCheckedColor));
        podcastsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextCheckedColor));
        playlistsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextCheckedColor));
    }

    /**
     * The selected-tab drawable is wrapped and tinted with the tab indicator color once. All four
     * buttons are cleared before one gets it, so the single instance sits on one button at a time.
     */
    private void updateTabBackground() {
        if (tabSelectedDrawable == null) {
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            Drawable dw = SkinUtils.wrapDrawable(d);
            tabSelectedDrawable = SkinUtils.tintDrawable(dw, ThemeColors.tabIndicatorColor);
        }
        stationsRadio.setBackground(null);
        songsRadio.setBackground(null);
        podcastsRadio.setBackground(null);
        playlistsRadio.setBackground(null);
        if (tabSelectedDrawable != null)
            if (currentTab == 0)
                stationsRadio.setBackground(tabSelectedDrawable);
            else if (currentTab == 1)
                songsRadio.setBackground(tabSelectedDrawable);
            else if (currentTab == 2)
                podcastsRadio.setBackground(tabSelectedDrawable);
            else if (currentTab == 3)
                playlistsRadio.setBackground(tabSelectedDrawable);
    }
}
