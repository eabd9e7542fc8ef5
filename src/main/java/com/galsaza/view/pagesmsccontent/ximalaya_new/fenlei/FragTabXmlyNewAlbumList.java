/*
 * Lists the albums of one category in three sort tabs (sort 1, 2 and 3), keeping for each tab its
 * own cached item list, page counter and has-more flag, so switching back to a tab shows what was
 * already fetched. loadAlbums stores the requested sort and page in shared fields and calls
 * XimalayaActions.getCategoryAlbums with albumCallback. The callback files the results under that
 * stored sort, merges them on the handler, and then refreshTab either shows them or starts loading
 * the tab the user switched to in the meantime. The loading flag allows only one request at a time
 * across all tabs. setCategory has to run before initView and onActivityCreated for the title and
 * the first request to use the category.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.ximalaya.XmlyNewAlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * vptrBox, vptrList and cview, used below, come from the inherited base classes, as do the loading
 * and content view helpers.
 */
public class FragTabXmlyNewAlbumList extends FragTabXmlyNewBase {
    
    private LinearLayout tabhostLayout;

    private TextView titleView = null;

    private TextView emptyLabel = null;

    private Button backButton = null;

    private Button moreButton = null;

    Handler handler = new Handler();

    XmlyNewAlbumListAdapter adapter;

    /**
     * True from loadAlbums until albumCallback answers, and it blocks every further request,
     * including one for a different tab.
     */
    private boolean loading = false;

    /**
     * Sort of the request in flight; the callback reads it because its arguments carry only the
     * results, not the sort they were asked for.
     */
    private int loadingSort = 1;

    /**
     * Page of the request in flight, read by onFailure to decide whether a page counter must be
     * stepped back.
     */
    private int loadingPage = 1;

    private RadioGroup radioGroup = null;

    private RadioButton hotRadio = null;

    private RadioButton recentRadio = null;

    private RadioButton classicRadio = null;

    private int tabType = 1; // 1=最热，2=最新，3=经典

    /**
     * Cache for sort 1. The callback may replace it with the list object it received, or with null
     * if it received null, which is why every reader checks for null.
     */
    private List<XmlyNewBaseItem> hotItems = new ArrayList<XmlyNewBaseItem>();

    private List<XmlyNewBaseItem> recentItems = new ArrayList<XmlyNewBaseItem>();

    private List<XmlyNewBaseItem> classicItems = new ArrayList<XmlyNewBaseItem>();

    /**
     * Set true whenever the last page of sort 1 returned at least one item, so one extra request
     * that returns nothing is made at the end of the list.
     */
    private boolean hotHasMore = false;

    private boolean recentHasMore = false;

    private boolean classicHasMore = false;

    /**
     * Last page requested for sort 1; it starts at 1, is raised by a pull-up and lowered again
     * when that page fails.
     */
    private int hotPage = 1;

    private int recentPage = 1;

    private int classicPage = 1;

    private Resources resources = null;

    /**
     * Stays 0 and the name stays empty until setCategory is called.
     */
    private int categoryId = 0;

    private String categoryName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_albumlist;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    public void bindSlots() {

        // Opens the search fragment in the R.id.vfrag container.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                FragTabXmlyNewSearchMain f = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentUtils.popTop(getActivity());
            }
        });

        // The pull-to-refresh box drives paging: a pull-up asks for the next page of the current
        // tab only.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout v) {
                // load the next page of the current tab, if it may have more
                if (tabType == 1) {
                    // The page is raised only when no request is running, so two pages are never
                    // requested at once; for example hotPage 1 becomes 2 and page 2 is requested,
                    // and onFailure puts it back to 1.
                    if (hotHasMore && !loading) {
                        hotPage++;
                        loadAlbums(1, hotPage);
                    }
                    else {
                        // Nothing is fetched, so the pull-up indicator has to be ended here.
                        loadmoreCompleted();
                    }
                }
                else if (tabType == 2) {
                    if (recentHasMore && !loading) {
                        recentPage++;
                        loadAlbums(2, recentPage);
                    }
                    else {
                        loadmoreCompleted();
                    }
                }
                else if (tabType == 3) {
                    if (classicHasMore && !loading) {
                        classicPage++;
                        loadAlbums(3, classicPage);
                    }
                    else {
                        loadmoreCompleted();
                    }
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout v) {
                // A pull-down only stops the indicator; the cached lists are kept and nothing is
                // fetched again.
                v.refreshCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener() {

            @Override
            public void onLoadItemImage(AbsListView view, int dstIndex) {

                // Finds the icon of the row at dstIndex; rows without an R.id.vicon view get no
                // image.
                ImageView vicon = FragTabPTRBase.getDestImageView(view, dstIndex,
                        R.id.vicon);
                if (vicon == null) {
                    return;
                }

                // Stays empty if tabType is outside 1 to 3.
                String imgUrl = "";
                if (tabType == 1) {
                    if (hotItems == null || hotItems.size() == 0) {
                        return;
                    }

                    // Indexes at or past the end of the cached list get no image.
                    if (dstIndex >= hotItems.size()) {
                        return;
                    }

                    // The cast requires every cached item, in all three tabs, to be an
                    // XmlyNewAlbumListHotItem.
                    XmlyNewAlbumListHotItem item = (XmlyNewAlbumListHotItem) hotItems
                            .get(dstIndex);
                    imgUrl = item.cover_url_large;
                }
                else if (tabType == 2) {
                    if (recentItems == null || recentItems.size() == 0) {
                        return;
                    }

                    if (dstIndex >= recentItems.size()) {
                        return;
                    }

                    XmlyNewAlbumListHotItem item = (XmlyNewAlbumListHotItem) recentItems
                            .get(dstIndex);
                    imgUrl = item.cover_url_large;
                }
                else if (tabType == 3) {
                    if (classicItems == null || classicItems.size() == 0) {
                        return;
                    }

                    if (dstIndex >= classicItems.size()) {
                        return;
                    }

                    XmlyNewAlbumListHotItem item = (XmlyNewAlbumListHotItem) classicItems
                            .get(dstIndex);
                    imgUrl = item.cover_url_large;
                }

                // The image is requested as a square of the width_80 dimension on both sides.
                int sz = WAApplication.instance.getResources()
                        .getDimensionPixelSize(R.dimen.width_80);
                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(
                        sz, sz);

                // The adapter's default image serves as both placeholder and error image, and the
                // source is cached on disk.
                ImageLoadConfig config = ImageLoadConfig
                        .parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getDefaultImageResId())
                        .setErrorResId(adapter.getDefaultImageResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize).build();
                GlideMgtUtil.loadStringRes(getContext(), vicon, imgUrl, config,null);
            }

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onListScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change marks the list scrolled; a tab switch sets it back to
                // false.
                adapter.setScrolled(true);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    clearImageCache();
                }
            }

        });

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        clearImageCache();

                        adapter.setScrolled(false);

                        // A tab that already has items is shown on a posted runnable; an empty tab
                        // is cleared at once, which shows the empty label, and then its current
                        // page is fetched.
                        if (checkedId == hotRadio.getId()) {
                            tabType = 1;

                            if (hotItems != null && hotItems.size() > 0) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshList(hotItems);
                                    }
                                });
                            }
                            else {
                                // Refreshing with the empty list first also hands the adapter the
                                // new tabType before the request. If another request is still
                                // running, loadAlbums ignores this call and refreshTab loads this
                                // tab once that request ends.
                                refreshList(hotItems);
                                loadAlbums(1, hotPage);
                            }

                        }
                        else if (checkedId == recentRadio.getId()) {
                            tabType = 2;

                            if (recentItems != null && recentItems.size() > 0) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshList(recentItems);
                                    }
                                });
                            }
                            else {
                                refreshList(recentItems);
                                loadAlbums(2, recentPage);
                            }
                        }
                        else if (checkedId == classicRadio.getId()) {
                            tabType = 3;

                            if (classicItems != null && classicItems.size() > 0) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshList(classicItems);
                                    }
                                });
                            }
                            else {
                                refreshList(classicItems);
                                loadAlbums(3, classicPage);
                            }
                        }

                    }
                });
    }

    private XmlyNewAlbumListAdapter createAdapter() {

        XmlyNewAlbumListAdapter albumAdapter = new XmlyNewAlbumListAdapter(getActivity());

        // A click is resolved against the current tab's own cached list by position, not the list
        // argument, and opens the details fragment for that album.
        albumAdapter.setOnItemClickListener(new XmlyNewAlbumListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> list) {

                if (tabType == 1) {
                    // position indexes the same list that refreshList last gave the adapter for
                    // this tab.
                    XmlyNewBaseItem m = hotItems.get(position);

                    FragTabXmlyNewAlbumListDetails f = new FragTabXmlyNewAlbumListDetails();
                    f.setAlbumItem((XmlyNewAlbumListHotItem) m);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                }
                else if (tabType == 2) {
                    XmlyNewBaseItem m = recentItems.get(position);

                    FragTabXmlyNewAlbumListDetails f = new FragTabXmlyNewAlbumListDetails();
                    f.setAlbumItem((XmlyNewAlbumListHotItem) m);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                }
                else if (tabType == 3) {
                    XmlyNewBaseItem m = classicItems.get(position);

                    FragTabXmlyNewAlbumListDetails f = new FragTabXmlyNewAlbumListDetails();
                    f.setAlbumItem((XmlyNewAlbumListHotItem) m);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                }

            }
        });

        return albumAdapter;
    }

    private XmlyNewAlbumListAdapter getAdapter() {

        return adapter;
    }

    @Override
    public void initUtils() {

        updateTheme();

    }

    /**
     * Returns without effect while a request is running; callers that raise a page counter check
     * loading first, so the counter is not raised for an ignored call.
     */
    private void loadAlbums(final int sort, final int page) {

        if (loading) {
            return;
        }

        loading = true;
        loadingSort = sort;
        loadingPage = page;

        showLoadingView();

        // Pages are 20 items long.
        XimalayaActions.getCategoryAlbums(categoryId, categoryName,
                sort, page, 20, albumCallback);
    }


    XmlyListCallback albumCallback = new XmlyListCallback() {

        @Override
        public void onSuccess(XmlyNewAlbumListItem parent,
                final List<XmlyNewBaseItem> items) {

            // The sort is copied now because the posted runnable runs later, when loading is
            // already false and a new loadAlbums call may have overwritten loadingSort.
            final int sort = loadingSort;

            dismissLoadingView();

            // Cleared before the posted merge runs, so a new request can start in between.
            loading = false;

            if (handler == null) {
                return;
            }

            // Results are filed under the sort that was requested, so they land in hotItems,
            // recentItems or classicItems according to that sort.
            if (sort == 1) {

                // always refresh data
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Example: a page of 20 items leaves hotHasMore true; the next page with
                        // none sets it false and stops further pull-ups.
                        if (items != null && items.size() > 0) {
                            hotHasMore = true;
                        }
                        else {
                            hotHasMore = false;
                        }

                        // The first non-empty result replaces the list object and later pages are
                        // appended: 20 items become hotItems, and a second page of 20 makes it 40.
                        // A null page leaves a non-empty list unchanged.
                        if (hotItems != null && hotItems.size() > 0) {
                            if (items != null) {
                                hotItems.addAll(items);
                            }
                        }
                        else {
                            hotItems = items;
                        }

                        // Shows the merged list only if sort 1 is still the selected tab.
                        refreshTab(sort);
                    }
                });

            }
            else if (sort == 2) {

                // always refresh data
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (items != null && items.size() > 0) {
                            recentHasMore = true;
                        }
                        else {
                            recentHasMore = false;
                        }

                        if (recentItems != null && recentItems.size() > 0) {
                            if (items != null) {
                                recentItems.addAll(items);
                            }
                        }
                        else {
                            recentItems = items;
                        }

                        refreshTab(sort);
                    }
                });
            }
            else if (sort == 3) {

                // always refresh data
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (items != null && items.size() > 0) {
                            classicHasMore = true;
                        }
                        else {
                            classicHasMore = false;
                        }

                        if (classicItems != null && classicItems.size() > 0) {
                            if (items != null) {
                                classicItems.addAll(items);
                            }
                        }
                        else {
                            classicItems = items;
                        }

                        refreshTab(sort);
                    }
                });
            }

        }

        @Override
        public void onFailure(Throwable error) {

            // a failed later page is requested again on the next pull-up
            if (loadingPage > 1) {
                // Steps back the counter of the sort that failed, e.g. recentPage 3 goes to 2, so
                // the next pull-up asks for page 3 again. A failed page 1 leaves the counter
                // alone, so counters never drop below 1.
                if (loadingSort == 1) {
                    hotPage--;
                }
                else if (loadingSort == 2) {
                    recentPage--;
                }
                else if (loadingSort == 3) {
                    classicPage--;
                }
            }

            loading = false;

            dismissLoadingView();

            // always refresh data
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // p stays null if tabType is outside 1 to 3, and refreshList then shows the
                    // empty label.
                    List<XmlyNewBaseItem> p = null;
                    if (tabType == 1) {
                        p = hotItems;
                    }
                    else if (tabType == 2) {
                        p = recentItems;
                    }
                    else if (tabType == 3) {
                        p = classicItems;
                    }
                    refreshList(p);
                }
            });
        }

    };

    /**
     * Does nothing until initView has created the adapter; otherwise ends the pull-up, shows the
     * empty label for a null or empty list, and gives the adapter the list together with the
     * current tabType.
     */
    private void refreshList(List<XmlyNewBaseItem> list) {

        XmlyNewAlbumListAdapter adapter = getAdapter();

        if (adapter == null) {
            return;
        }

        loadmoreCompleted();

        if (list != null && list.size() > 0) {
            emptyLabel.setVisibility(View.GONE);
        }
        else {
            emptyLabel.setVisibility(View.VISIBLE);
        }

        adapter.setData(list);
        adapter.setSortType(tabType);
        adapter.notifyDataSetChanged();
    }

    private void refreshTab(int sort) {
        // Results for a tab that is no longer selected stay cached and are not shown.
        if (sort != tabType) {
            // load the tab that was selected while this request was running
            List<XmlyNewBaseItem> p = tabType == 1 ? hotItems : tabType == 2 ? recentItems : classicItems;
            // Only an empty selected tab is fetched. Example: the user switches from hot to recent
            // while hot page 1 loads; the switch's loadAlbums(2, 1) was ignored because loading
            // was true, so recent page 1 is requested here.
            if (p == null || p.size() == 0) {
                loadAlbums(tabType, tabType == 1 ? hotPage : tabType == 2 ? recentPage : classicPage);
            }
            return;
        }
        // The finished sort is the selected tab, so its updated list is shown.
        refreshList(sort == 1 ? hotItems : sort == 2 ? recentItems : classicItems);
    }

    @Override
    public void initView() {

        resources = WAApplication.instance.getResources();

        emptyLabel = (TextView) cview.findViewById(R.id.id_emptylable);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        // The sort tabs are shown on this page.
        tabhostLayout.setVisibility(View.VISIBLE);

        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        hotRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        recentRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        classicRadio = (RadioButton) cview.findViewById(R.id.radio_three);

        hotRadio.setText(SkinUtils.getString("ximalaya_Hot"));
        recentRadio.setText(SkinUtils.getString("ximalaya_Recent_update"));
        classicRadio.setText(SkinUtils.getString("ximalaya_Classic"));

        // The title is taken from categoryName as it stands when this runs.
        titleView.setText(categoryName);
        emptyLabel.setText(SkinUtils.getString("ximalaya_No_Results"));
        // Hidden until a refresh finds an empty list.
        emptyLabel.setVisibility(View.GONE);

        initPTRBox(cview);

        // Until this point refreshList returns at once because the adapter is null.
        adapter = createAdapter();
        vptrList.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        showContentView(true);
        // Fetches the current page of sort 1, matching tabType's starting value of 1.
        loadAlbums(1, hotPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        clearImageCache();
    }

    private void clearImageCache() {
    }

    /**
     * Must run after initView, which sets resources, tabhostLayout, radioGroup and the radio
     * buttons used here; initUtils is its only caller.
     */
    private void updateTheme() {
        tabhostLayout.setBackgroundColor(resources
                .getColor(R.color.content_bg));
        radioGroup.setBackgroundColor(resources
                .getColor(R.color.content_bg));
        // Each tab's text uses secondaryTextColor and sliderColor through one color state list.
        hotRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        recentRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        classicRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));

        Drawable drawable = WAApplication.instance.getResources()
                .getDrawable(R.drawable.select_tabs_radiobtn_color);
        // Each radio button gets its own tinted drawable, all made from the same source drawable.
        Drawable drawable1 = SkinUtils.tintDrawable(drawable,
                ThemeColors.sliderColor);
        Drawable drawable2 = SkinUtils.tintDrawable(drawable,
                ThemeColors.sliderColor);
        Drawable drawable3 = SkinUtils.tintDrawable(drawable,
                ThemeColors.sliderColor);

        hotRadio.setBackground(drawable1);
        recentRadio.setBackground(drawable2);
        classicRadio.setBackground(drawable3);
    }

    /**
     * Sets the category used for the title and for every album request.
     */
    public void setCategory(int id, String name) {

        this.categoryId = id;
        this.categoryName = name;
    }

}
