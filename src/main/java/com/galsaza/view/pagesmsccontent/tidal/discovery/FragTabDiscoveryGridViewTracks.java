/*
 * Shows a paged grid of "playlists" or "albums" discovery items, split over up to three
 * radio-button tabs, one for each filtered entry passed to setItems. setItems must run before the
 * view is built, because initView labels the tabs from the filtered list. onCreateView then runs
 * initView, bindSlots and initUtils, and onActivityCreated requests the selected tab's next page.
 * Each tab keeps its own cached list, server total and loaded count. loadTracks sends one request
 * at a time, and requestCallback merges each page into the tab it was sent for, posting adapter
 * updates and resets through one shared Handler.
 */
package com.galsaza.view.pagesmsccontent.tidal.discovery;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so menu messages reach update. cview, vptrBox, vptrGrid, progItem and the
 * empty-view helpers used here are inherited.
 */
public class FragTabDiscoveryGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. Adapter changes and loading
     * resets are posted here, so stopLoading's removeCallbacksAndMessages also cancels any of them
     * still queued.
     */
    private Handler handler = new Handler();

    private LinearLayout tabLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Number of entries left after setItems filters by category. Tabs 0, 1 and 2 map to radioOne,
     * radioTwo and radioThree.
     */
    public int tabCount = 0;
    /**
     * Index of the tab whose list is shown. It outlives view recreation, so onActivityCreated and
     * updateTheme restore the same tab.
     */
    private int selectedTab = 0;

    private GenresGridAdapter adapter = null;

    private String title = "";
    private String category = "";
    /**
     * Filtered entries, one per tab, whose path fields are the request paths. Null until setItems
     * receives a non-empty list.
     */
    private List<TiDalMainBaseItem> mainItems = null;

    private Resources resources = null;

    /**
     * Per-tab caches. The first successful page becomes the list itself, and later pages are
     * appended after duplicate filtering.
     */
    private List<TiDalTracksBaseItem> tabOneTracks = null;
    private List<TiDalTracksBaseItem> tabTwoTracks = null;
    private List<TiDalTracksBaseItem> tabThreeTracks = null;
    /**
     * True while a request is outstanding. loadTracks ignores calls while it is set, so at most
     * one request runs at a time.
     */
    private boolean loading = false;
    /**
     * Tab that was selected when the outstanding request was sent. onSuccess compares it with
     * selectedTab to drop pages for a tab the user has left.
     */
    private int loadingTab = 0;

    /**
     * The total fields hold the last count the server reported for a tab. The loaded fields count
     * items actually appended and double as the offset for that tab's next page.
     */
    private int tabOneTotal = 0;
    private int tabOneLoaded = 0;
    private int tabTwoTotal = 0;
    private int tabTwoLoaded = 0;
    private int tabThreeTotal = 0;
    private int tabThreeLoaded = 0;

    /**
     * Back dismisses any loading dialog before popping. More adds the search fragment into
     * R.id.vfrag and then passes this fragment to FragmentUtils.onFragmentShown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (FeatureFlags.useSpecialLoadingDialog)
                    FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain frag = new FragTiDalSearchMain();
                FragmentUtils.addFragment(FragTabDiscoveryGridViewTracks.this.getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(FragTabDiscoveryGridViewTracks.this.getActivity(), FragTabDiscoveryGridViewTracks.this);
            }
        }
    };

    /**
     * Title and category are stored even when items is empty. In that case mainItems stays null,
     * tabCount keeps its earlier value and onActivityCreated shows the empty view. An entry is
     * kept only if its flag matches the category, so any other category gives zero tabs. Example:
     * flags true, false, true with "playlists" give tabCount 2.
     */
    public void setItems(List<TiDalMainBaseItem> items, String prank, String cate) {
        title = prank;
        category = cate;

        if (items == null || items.size() <= 0) {
            return;
        }

        int count = items.size();
        mainItems = new ArrayList<TiDalMainBaseItem>();

        for (int i = 0; i < count; i++) {
            TiDalMainBaseItem item = items.get(i);
            if (category.equals("playlists") && item.hasPlaylists) {
                mainItems.add(item);
            } else if (category.equals("albums") && item.hasAlbums) {
                mainItems.add(item);
            }
        }

        tabCount = mainItems.size();
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Must run before bindSlots and updateTheme, which use the views and the adapter set up here.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);
        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);

        // Only the first three entries get a tab label. tabCount decides below which radios and
        // whether the strip stay visible.
        for (int i = 0; i < tabCount; i++) {
            String py = mainItems.get(i).name;
            if (i == 0) {
                radioOne.setText(py);
            } else if (i == 1) {
                radioTwo.setText(py);
            } else if (i == 2) {
                radioThree.setText(py);
            }
        }

        // With zero or one tab the whole strip is hidden. The hide is posted, so it happens after
        // this call returns.
        if (tabCount <= 1) {
            hideTabLayout();
        }
        radioThree.setVisibility(tabCount > 2 ? View.VISIBLE : View.GONE);

        initPTRBox(cview);

        titleView.setText(title);

        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        // A new adapter is made each time the view is built, so cached tab lists reach it only
        // through updateAdapter, as onActivityCreated does.
        adapter = new GenresGridAdapter(getActivity(), category, -1);
        vptrGrid.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the selected tab (the first, initially) is fetched up front. The others load on
        // first selection.
        if (mainItems != null && mainItems.size() > 0) {
            // The offset is the tab's loaded count, so on a rebuilt view the page after the cached
            // items is requested rather than the first page again.
            TiDalMainBaseItem main = mainItems.get(selectedTab);
            List<TiDalTracksBaseItem> cached = selectedTab == 0 ? tabOneTracks : selectedTab == 1 ? tabTwoTracks : tabThreeTracks;
            // Loaded before the cache is posted: a fully loaded tab clears the handler's queue.
            loadTracks(main.path, category, selectedTab == 0 ? tabOneLoaded : selectedTab == 1 ? tabTwoLoaded : tabThreeLoaded);
            if (cached != null && cached.size() > 0)
                updateAdapter(cached);
        } else {
            // There are no filtered entries, so there is nothing to request.
            showEmptyView(true);
        }
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // The pull-up indicator is completed before the request is made. The request asks for the
        // page starting at the selected tab's loaded count.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                // Guards a tab index with no matching entry, such as when setItems got an empty
                // list.
                if (mainItems == null || selectedTab >= mainItems.size())
                    return;
                if (selectedTab == 0) {
                    FragTabDiscoveryGridViewTracks.this.loadTracks(mainItems.get(0).path, category, tabOneLoaded);
                } else if (selectedTab == 1) {
                    FragTabDiscoveryGridViewTracks.this.loadTracks(mainItems.get(1).path, category, tabTwoLoaded);
                } else if (selectedTab == 2) {
                    FragTabDiscoveryGridViewTracks.this.loadTracks(mainItems.get(2).path, category, tabThreeLoaded);
                }
            }

            // Pull-down only ends the gesture. No request is sent, and the cached lists stay as
            // they are.
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                if (adapter == null)
                    return;
                adapter.setRefreshing(false);
            }
        });


        // Switching to a tab with cached items just reposts them; otherwise its first page is
        // requested from offset 0. If another tab's request is still running, loadTracks returns
        // at once, and requestCallback requests this tab when that request finishes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioOne.getId()) {
                    selectedTab = 0;

                    if (tabOneTracks != null && tabOneTracks.size() > 0) {
                        updateAdapter(tabOneTracks);
                    } else {
                        loadTracks(mainItems.get(0).path, category, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    selectedTab = 1;

                    if (tabTwoTracks != null && tabTwoTracks.size() > 0) {
                        updateAdapter(tabTwoTracks);
                    } else {
                        loadTracks(mainItems.get(1).path, category, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    selectedTab = 2;

                    if (tabThreeTracks != null && tabThreeTracks.size() > 0) {
                        updateAdapter(tabThreeTracks);
                    } else {
                        loadTracks(mainItems.get(2).path, category, 0);
                    }
                }

                updateTabSelection(selectedTab);
            }
        });

        // The position is looked up in the selected tab's cache, the list last passed to
        // updateAdapter for that tab.
        adapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(int postion) {
                if (selectedTab == 0) {
                    FragTabGenresTracksDetail fragDetail = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem bse = new TiDalTracksBaseItem();

                    // bse is replaced by the cached element, so copying song_id into album_id
                    // changes the cached item itself before it goes to the detail fragment.
                    bse = tabOneTracks.get(postion);
                    bse.album_id = bse.song_id;
                    fragDetail.setItemData(bse, category);
                    FragmentUtils.addFragment(FragTabDiscoveryGridViewTracks.this.getActivity(), R.id.vfrag, fragDetail, true);
                } else if (selectedTab == 1) {
                    FragTabGenresTracksDetail fragDetail = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem bse = new TiDalTracksBaseItem();

                    bse = tabTwoTracks.get(postion);
                    bse.album_id = bse.song_id;
                    fragDetail.setItemData(bse, category);
                    FragmentUtils.addFragment(FragTabDiscoveryGridViewTracks.this.getActivity(), R.id.vfrag, fragDetail, true);
                } else if (selectedTab == 2) {
                    FragTabGenresTracksDetail fragDetail = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem bse = new TiDalTracksBaseItem();

                    bse = tabThreeTracks.get(postion);
                    bse.album_id = bse.song_id;
                    fragDetail.setItemData(bse, category);
                    FragmentUtils.addFragment(FragTabDiscoveryGridViewTracks.this.getActivity(), R.id.vfrag, fragDetail, true);
                }

                // Runs after every branch, including when selectedTab matches none of them.
                FragmentUtils.onFragmentShown(FragTabDiscoveryGridViewTracks.this.getActivity(), FragTabDiscoveryGridViewTracks.this);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every message is forwarded to the base class first.
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in cview and reused when the view is built again. A View can
        // have only one parent, so it is detached from its old container first.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_discovery_gridview_tracks, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // Runs on every build, so listeners are rebound and a new adapter replaces the old one.
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    /**
     * Built once on first use and then shared. Only one radio holds it at a time, because all
     * three backgrounds are cleared first.
     */
    private Drawable tabBackground = null;

    /**
     * An index outside 0 to 2 leaves every tab without a highlight.
     */
    private void updateTabSelection(int index) {
        if (tabBackground == null) {
            Drawable tmp = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabBackground = SkinUtils.mutateDrawable(tmp);
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }

        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (tabBackground != null) {
            if (0 == index) {
                radioOne.setBackground(tabBackground);
            } else if (1 == index) {
                radioTwo.setBackground(tabBackground);
            } else if (2 == index) {
                radioThree.setBackground(tabBackground);
            }
        }
    }

    private void updateTheme() {
        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);

        // Each radio's text color is a two-color state list that SkinUtils builds from the
        // secondary text and slider colors.
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        // The highlight follows selectedTab, which survives view recreation.
        updateTabSelection(selectedTab);
    }

    private void hideTabLayout() {
        if (handler == null)
            return;

        handler.post(new Runnable() {

            @Override
            public void run() {
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears everything queued on handler, including the dialog timeout and any pending adapter
     * update, then posts the reset. loading stays true until that posted runnable runs, so
     * loadTracks calls made in between are ignored.
     */
    private void stopLoading() {
        // Without a handler, the dialog and the load-more indicator are ended directly.
        if (handler == null) {
            if (FeatureFlags.useSpecialLoadingDialog)
                FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
            loadmoreCompleted();
            return;
        }

        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog)
                    FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
                loading = false;
                loadmoreCompleted();
            }
        });
    }

    /**
     * The list reference itself is posted, so the adapter gets whatever the cache holds when the
     * runnable runs.
     */
    private void updateAdapter(final List<TiDalTracksBaseItem> items) {
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void clearImageCache() {
    }

    /**
     * Fallback that dismisses the loading dialog if no response has done so. It is rescheduled for
     * each request.
     */
    private final Runnable dialogTimeout = new Runnable() {

        @Override
        public void run() {
            if (FeatureFlags.useSpecialLoadingDialog)
                FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
        }
    };

    private void loadTracks(String path, final String type, int offset) {
        if (loading)
            return;

        clearImageCache();
        loading = true;
        loadingTab = selectedTab;
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            FragTabDiscoveryGridViewTracks.this.showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Removing it first keeps at most one timeout pending. 20000 ms gives each request 20
        // seconds before the dialog is dismissed anyway.
        handler.removeCallbacks(dialogTimeout);
        handler.postDelayed(dialogTimeout, 20000);

        showEmptyView(false);

        // The image size string is chosen by category. Any other type sends an empty string.
        String imageQuailty = "";
        if (type.equals("playlists"))
            imageQuailty = "320x214";
        else if (type.equals("albums"))
            imageQuailty = "160x160";

        // loading and the dialog are already set, so stopLoading is what undoes them when the tab
        // is complete. Example: total 120 with loaded 120 stops here without a request. A total of
        // 0 means nothing has been fetched yet, so the request goes out.
        if (selectedTab == 0) {
            if (tabOneTotal == tabOneLoaded && 0 != tabOneTotal) {
                stopLoading();
                return;
            }

        } else if (selectedTab == 1) {
            if (tabTwoTotal == tabTwoLoaded && 0 != tabTwoTotal) {
                stopLoading();
                return;
            }
        } else if (selectedTab == 2) {
            if (tabThreeTotal == tabThreeLoaded && 0 != tabThreeTotal) {
                stopLoading();
                return;
            }
        }

        // Requests up to 50 items from offset. The result arrives in requestCallback.
        TidalApi.requestTracks("discovery", path, type, imageQuailty, offset, 50, requestCallback);
    }

    /**
     * Returns the page minus items already in the selected tab's cache, or the page unchanged when
     * that cache is null or empty. Example: cached song_ids 1, 2, 3 and a page of 3, 4 return only
     * 4. The nested scan makes up to page size times cache size comparisons.
     */
    private List<TiDalTracksBaseItem> filterNewTracks(String type, List<TiDalTracksBaseItem> list) {
        if (selectedTab == 0) {
            if (tabOneTracks != null && tabOneTracks.size() != 0) {
                List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
                int count = list.size();

                for (int i = 0; i < count; i++) {
                    TiDalTracksBaseItem item = list.get(i);
                    boolean isExist = false;

                    int exist = tabOneTracks.size();
                    for (int j = 0; j < exist; j++) {
                        TiDalTracksBaseItem existItem = tabOneTracks.get(j);

                        // Playlists are matched by uuid, and cached items that are not playlist
                        // items are skipped. Each page item is cast without a check, so for
                        // "playlists" every page item must be a TiDalPlaylistsTracksItem. Other
                        // types are matched by song_id.
                        if (type.equals("playlists")) {
                            if (!(existItem instanceof TiDalPlaylistsTracksItem))
                                continue;

                            if (((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)) {
                                isExist = true;
                                break;
                            }
                        } else {
                            if (existItem.song_id == item.song_id) {
                                isExist = true;
                                break;
                            }
                        }
                    }

                    if (!isExist) {
                        items.add(item);
                    }
                }

                return items;
            } else {
                return list;
            }
        } else if (selectedTab == 1) {
            if (tabTwoTracks != null && tabTwoTracks.size() != 0) {
                List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
                int count = list.size();

                for (int i = 0; i < count; i++) {
                    TiDalTracksBaseItem item = list.get(i);
                    boolean isExist = false;

                    int exist = tabTwoTracks.size();
                    for (int j = 0; j < exist; j++) {
                        TiDalTracksBaseItem existItem = tabTwoTracks.get(j);

                        if (type.equals("playlists")) {
                            if (!(existItem instanceof TiDalPlaylistsTracksItem))
                                continue;

                            if (((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)) {
                                isExist = true;
                                break;
                            }
                        } else {
                            if (existItem.song_id == item.song_id) {
                                isExist = true;
                                break;
                            }
                        }
                    }

                    if (!isExist) {
                        items.add(item);
                    }
                }

                return items;
            } else {
                return list;
            }
        } else if (selectedTab == 2) {
            if (tabThreeTracks != null && tabThreeTracks.size() != 0) {
                List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
                int count = list.size();

                for (int i = 0; i < count; i++) {
                    TiDalTracksBaseItem item = list.get(i);
                    boolean isExist = false;

                    int exist = tabThreeTracks.size();
                    for (int j = 0; j < exist; j++) {
                        TiDalTracksBaseItem existItem = tabThreeTracks.get(j);

                        if (type.equals("playlists")) {
                            if (!(existItem instanceof TiDalPlaylistsTracksItem))
                                continue;

                            if (((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)) {
                                isExist = true;
                                break;
                            }
                        } else {
                            if (existItem.song_id == item.song_id) {
                                isExist = true;
                                break;
                            }
                        }
                    }

                    if (!isExist) {
                        items.add(item);
                    }
                }

                return items;
            } else {
                return list;
            }
        }

        return list;
    }

    /**
     * Handles one page. It ends the loading state first, then drops stale pages or merges the page
     * into the selected tab.
     */
    TidalApi.TidalTracksCallback requestCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onSuccess(final String type, int total, final List<TiDalTracksBaseItem> value) {
            if (FeatureFlags.useSpecialLoadingDialog)
                FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
            loading = false;
            loadmoreCompleted();

            if (handler == null)
                return;

            // A page for a tab that is no longer selected is dropped, and the selected tab's
            // first page, skipped while that request was running, is requested instead.
            if (loadingTab != selectedTab) {
                List<TiDalTracksBaseItem> shown = selectedTab == 0 ? tabOneTracks : selectedTab == 1 ? tabTwoTracks : tabThreeTracks;
                if (shown == null || shown.size() <= 0)
                    loadTracks(mainItems.get(selectedTab).path, category, 0);
                return;
            }

            // An empty page leaves the counts unchanged and shows the empty view only when the tab
            // has nothing cached.
            if (selectedTab == 0) {
                if (value == null || value.size() <= 0) {
                    if (tabOneTracks == null || tabOneTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }

                showEmptyView(false);
                // The total is overwritten with each page's reported value.
                tabOneTotal = total;


                // The first page's list becomes the cache itself, so later pages are appended to
                // the list the callback delivered.
                if (tabOneTracks == null) {
                    tabOneTracks = value;
                    tabOneLoaded += value.size();
                } else {
                    //filter out tracks already loaded
                    List<TiDalTracksBaseItem> newValue = filterNewTracks(type, value);
                    // loaded grows only by new items. Example: total 100 and a first page of 50
                    // give loaded 50. A second page of 50 with 2 duplicates adds 48, so loaded is
                    // 98 and the next load-more asks from offset 98 instead of stopping.
                    if (newValue != null) {
                        tabOneLoaded += newValue.size();
                        tabOneTracks.addAll(newValue);
                    }
                }

                // Posted, so the adapter receives the updated list on the handler's looper.
                updateAdapter(tabOneTracks);
            } else if (selectedTab == 1) {
                if (value == null || value.size() <= 0) {
                    if (tabTwoTracks == null || tabTwoTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }

                showEmptyView(false);
                tabTwoTotal = total;


                if (tabTwoTracks == null) {
                    tabTwoTracks = value;
                    tabTwoLoaded += value.size();
                } else {
                    //filter out tracks already loaded
                    List<TiDalTracksBaseItem> newValue = filterNewTracks(type, value);
                    if (newValue != null) {
                        tabTwoLoaded += newValue.size();
                        tabTwoTracks.addAll(newValue);
                    }
                }
                updateAdapter(tabTwoTracks);
            } else if (selectedTab == 2) {
                if (value == null || value.size() <= 0) {
                    if (tabThreeTracks == null || tabThreeTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }

                showEmptyView(false);
                tabThreeTotal = total;


                if (tabThreeTracks == null) {
                    tabThreeTracks = value;
                    tabThreeLoaded += value.size();
                } else {
                    //filter out tracks already loaded
                    List<TiDalTracksBaseItem> newValue = filterNewTracks(type, value);
                    if (newValue != null) {
                        tabThreeLoaded += newValue.size();
                        tabThreeTracks.addAll(newValue);
                    }
                }

                updateAdapter(tabThreeTracks);
            }
        }

        @Override
        public void onError(Throwable error) {
            loading = false;
            loadmoreCompleted();

            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog)
                    FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
                return;
            }

            // Shows the empty view only when the adapter holds no items, so a failed later page
            // keeps earlier results on screen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog)
                        FragTabDiscoveryGridViewTracks.this.dismissMusicSourceSpecialDialog();
                    if (adapter == null)
                        return;

                    if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }
    };
}
