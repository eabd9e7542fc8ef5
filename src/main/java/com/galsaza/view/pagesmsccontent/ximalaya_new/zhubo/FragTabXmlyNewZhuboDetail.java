/*
 * Lists the announcers of one category, taken from itemInfo, across three tabs. Each tab keeps its
 * own list, page counter and has-more flag. Tab 1 loads when the activity is created; choosing
 * another tab shows its cached list and asks for a page only when that list is empty, and pulling
 * up asks for the next page of the selected tab. Only one request runs at a time: isLoading blocks
 * others, and loadingTab records which tab the answer belongs to, so dataCallback files it there
 * and then loads the selected tab if the user moved to an empty one meanwhile. All list updates
 * reach the shared adapter through refreshList on the handler.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo;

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
import com.galsaza.adapter.ximalaya.XmlyZhuboAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * setItemInfo must be called before the view is built, since initView reads the title from
 * itemInfo and every request uses its id.
 */
public class FragTabXmlyNewZhuboDetail extends FragTabXmlyNewBase {

    /**
     * One adapter serves all three tabs; refreshList swaps in the selected tab's items and tab
     * number instead of keeping an adapter per tab.
     */
    XmlyZhuboAdapter adapter;
    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null;
    private Button moreButton = null;
    private LinearLayout tabhostLayout;
    Handler handler = new Handler();
    /**
     * True from loadData until either callback runs; while it is true, loadData returns at once
     * and load-more is refused, so at most one request is in flight across all tabs.
     */
    private boolean isLoading = false;
    /**
     * The tab, 1 to 3, whose request is in flight; it can differ from currentTab when the user
     * switches tabs before the answer arrives.
     */
    private int loadingTab = 1;

    private RadioGroup radioGroup = null;

    private RadioButton radioOne = null;

    private RadioButton radioTwo = null;

    private RadioButton radioThree = null;
    /**
     * The selected tab, 1 to 3, set by the radio group listener; it decides which list item
     * clicks, avatar loading, load-more and refreshList work on.
     */
    private int currentTab = 1;

    /**
     * Per-tab caches filled by dataCallback. They start empty but can be replaced by the list a
     * callback returns, which may be null, so readers check for null.
     */
    private List<XmlyNewBaseItem> hotItems = new ArrayList<>();
    private List<XmlyNewBaseItem> latestItems = new ArrayList<>();
    private List<XmlyNewBaseItem> fansItems = new ArrayList<>();
    /**
     * Each flag becomes true when the last page for its tab returned at least one item and false
     * when it returned none; load-more for that tab goes ahead only while it is true.
     */
    private boolean hasMoreHot = false;
    private boolean hasMoreLatest = false;
    private boolean hasMoreFans = false;
    /**
     * Page counters start at 1 and move forward by one per load-more, and back by one when that
     * load-more fails.
     */
    private int hotPage = 1;
    private int latestPage = 1;
    private int fansPage = 1;

    private Resources resources = null;
    private XmlyNewZhuboItemInfo itemInfo = null;

    public void setItemInfo(XmlyNewZhuboItemInfo info) {
        this.itemInfo = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_zhubo_detail;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    public void bindSlots() {
        // Opens the search fragment on top of this one in the vfrag container.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTabXmlyNewSearchMain main = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, main, true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popTop(getActivity());
            }
        });

        // When the selected tab has more and nothing is loading, its page counter is advanced
        // before the request, so hotPage goes from 1 to 2 and page 2 is asked for; otherwise the
        // pull-up indicator is closed at once so it does not stay spinning.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout arg0) {
                if (currentTab == 1) {
                    if (hasMoreHot && !isLoading) {
                        hotPage++;
                        loadData(currentTab, hotPage);
                    } else {
                        loadmoreCompleted();
                    }
                } else if (currentTab == 2) {
                    if (hasMoreLatest && !isLoading) {
                        latestPage++;
                        loadData(currentTab, latestPage);
                    } else {
                        loadmoreCompleted();
                    }
                } else if (currentTab == 3) {
                    if (hasMoreFans && !isLoading) {
                        fansPage++;
                        loadData(currentTab, fansPage);
                    } else {
                        loadmoreCompleted();
                    }
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout arg0) {
                // Pull-down refresh reloads nothing; it only closes the indicator.
                arg0.refreshCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener() {

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateUpdate(AbsListView view, int scrollState) {
                // Any change in scroll state marks the adapter as scrolling; the flag goes back to
                // false only when the tab changes.
                adapter.setScrolling(true);
                // 0 is AbsListView's idle scroll state.
                if (scrollState == 0) {
                    clearImageCache();
                }
            }

            @Override
            public void loadItemImage(AbsListView view, int position) {
                // Returns early when the row at this position has no vicon image view.
                ImageView imgView = FragTabPTRBase.getDestImageView(view, position, R.id.vicon);
                if (imgView == null) return;
                String uri = "";
                // The position indexes the selected tab's list, so it has to match the list the
                // adapter was last given by refreshList.
                if (currentTab == 1) {
                    uri = ((XmlyNewZhuboAnnouncersItemInfo) hotItems.get(position)).avatar_url;
                } else if (currentTab == 2) {
                    uri = ((XmlyNewZhuboAnnouncersItemInfo) latestItems.get(position)).avatar_url;
                } else if (currentTab == 3) {
                    uri = ((XmlyNewZhuboAnnouncersItemInfo) fansItems.get(position)).avatar_url;
                }
                // The avatar is requested as a bitmap sized to a square of the width_60 dimension,
                // with the adapter's placeholder shown both while loading and on error.
                int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                ImageLoadConfig.OverrideSize oSize = new ImageLoadConfig.OverrideSize(size, size);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getPlaceholderResId())
                        .setErrorResId(adapter.getPlaceholderResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(oSize)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), imgView, uri, config, null);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int currentCheckdId) {
                clearImageCache();
                adapter.setScrolling(false);
                // Each branch shows the tab's cached list right away; an empty one also shows the
                // empty view and asks for the tab's current page. If another tab's request is
                // still running, that loadData call returns without asking, and dataCallback later
                // calls loadCurrentTabIfEmpty to catch up.
                if (currentCheckdId == radioOne.getId()) {
                    currentTab = 1;
                    if (hotItems != null && hotItems.size() > 0) {
                        refreshList(hotItems);
                    } else {
                        refreshList(hotItems);
                        loadData(currentTab, hotPage);
                    }
                } else if (currentCheckdId == radioTwo.getId()) {
                    currentTab = 2;
                    if (latestItems != null && latestItems.size() > 0) {
                        refreshList(latestItems);
                    } else {
                        refreshList(latestItems);
                        loadData(currentTab, latestPage);
                    }
                } else if (currentCheckdId == radioThree.getId()) {
                    currentTab = 3;
                    if (fansItems != null && fansItems.size() > 0) {
                        refreshList(fansItems);
                    } else {
                        refreshList(fansItems);
                        loadData(currentTab, fansPage);
                    }
                }
            }
        });
    }

    @Override
    public void initUtils() {
        // Uses the layout and radio views found in initView, so it needs initView to have run
        // first.
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        emptyLabel = (TextView) cview.findViewById(R.id.id_emptylable);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);

        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);


        emptyLabel.setText(SkinUtils.getString("ximalaya_No_Results"));
        radioOne.setText(SkinUtils.getString("ximalaya_Hot"));
        radioTwo.setText(SkinUtils.getString("zuixin"));
        radioThree.setText(SkinUtils.getString("fans_zuiduo"));
        // itemInfo must already be set here; a null value fails at this line.
        titleView.setText(itemInfo.vcategory_name);
        initPTRBox(cview);
        adapter = createAdapter();
        vptrList.setAdapter(adapter);
    }

    private XmlyZhuboAdapter createAdapter() {
        XmlyZhuboAdapter adapter = new XmlyZhuboAdapter(getActivity());
        adapter.setOnItemClickListener(new XmlyZhuboAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> data) {
                if (currentTab == 1) {
                    FragTabXmlyNewZhuboDetailInfo fragTabXmlyNewZhuboDetailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    fragTabXmlyNewZhuboDetailInfo.setItemData((XmlyNewZhuboAnnouncersItemInfo) hotItems.get(position));
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabXmlyNewZhuboDetailInfo, true);
                } else if (currentTab == 2) {
                    FragTabXmlyNewZhuboDetailInfo fragTabXmlyNewZhuboDetailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    fragTabXmlyNewZhuboDetailInfo.setItemData((XmlyNewZhuboAnnouncersItemInfo) latestItems.get(position));
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabXmlyNewZhuboDetailInfo, true);
                } else if (currentTab == 3) {
                    FragTabXmlyNewZhuboDetailInfo fragTabXmlyNewZhuboDetailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    fragTabXmlyNewZhuboDetailInfo.setItemData((XmlyNewZhuboAnnouncersItemInfo) fansItems.get(position));
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabXmlyNewZhuboDetailInfo, true);
                }
            }
        });

        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView(true);
        // Only tab 1 is requested at start; the other tabs load when first selected.
        loadData(1, hotPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearImageCache();
    }

    private void clearImageCache() {
    }

    private void loadData(int category, int page) {
        // Asks for ten items per page of the given category. A call made while a request is in
        // flight is dropped, not queued, and loadCurrentTabIfEmpty in the callbacks makes up for a
        // dropped tab switch.
        if (isLoading) return;
        isLoading = true;
        loadingTab = category;
        showLoadingView();

        XimalayaActions.getAnnouncerItems(itemInfo.id, page, 10,category, dataCallback);
    }

    private void loadCurrentTabIfEmpty() {
        // Any tab value other than 1 or 2 is treated as tab 3.
        List<XmlyNewBaseItem> items = currentTab == 1 ? hotItems : (currentTab == 2 ? latestItems : fansItems);
        int page = currentTab == 1 ? hotPage : (currentTab == 2 ? latestPage : fansPage);
        // Only a null or empty list triggers a load, so a tab that holds data is not fetched
        // again; its page counter is reused as it stands.
        if (items == null || items.size() == 0) {
            loadData(currentTab, page);
        }
    }

    /**
     * Results are filed under the category that was requested, and shown only if that tab is still
     * selected. The paging flag and the list for that tab are updated together.
     */
    XmlyListCallback dataCallback = new XmlyListCallback() {
        @Override
        public void onSuccess(XmlyNewAlbumListItem albums, List<XmlyNewBaseItem> arrays) {
            // Loading state is cleared before the result is filed, so the loadCurrentTabIfEmpty
            // call at the end is able to start a new request.
            dismissLoadingView();
            isLoading = false;
            loadmoreCompleted();

            if (loadingTab == 1) {
                // A non-empty page keeps load-more open even if it held fewer than ten items: a
                // page of 4 sets the flag true, the next load-more gets 0 items, and only then
                // does it turn false.
                if (arrays != null && arrays.size() > 0) {
                    hasMoreHot = true;
                } else {
                    hasMoreHot = false;
                }

                // A non-empty cache is extended in place, so 10 cached items plus a page of 10
                // become 20; an empty cache is replaced by the returned list itself.
                if (hotItems != null && hotItems.size() > 0) {
                    hotItems.addAll(arrays);
                } else {
                    hotItems = arrays;
                }

                // The result is shown only while its tab is still selected; otherwise it stays
                // cached until that tab is chosen.
                if (loadingTab == currentTab) refreshList(hotItems);
            } else if (loadingTab == 2) {
                if (arrays != null && arrays.size() > 0) {
                    hasMoreLatest = true;
                } else {
                    hasMoreLatest = false;
                }

                if (latestItems != null && latestItems.size() > 0) {
                    latestItems.addAll(arrays);
                } else {
                    latestItems = arrays;
                }

                if (loadingTab == currentTab) refreshList(latestItems);
            } else if (loadingTab == 3) {
                if (arrays != null && arrays.size() > 0) {
                    hasMoreFans = true;
                } else {
                    hasMoreFans = false;
                }

                if (fansItems != null && fansItems.size() > 0) {
                    fansItems.addAll(arrays);
                } else {
                    fansItems = arrays;
                }

                if (loadingTab == currentTab) refreshList(fansItems);
            }
            // If the user moved to a tab whose first request was dropped while this one ran, that
            // request is made now.
            if (loadingTab != currentTab) loadCurrentTabIfEmpty();
        }

        // A failed load-more page is given back to its counter, and the has-more flag is left as it
        // was. The current tab's cached list is shown again, so the empty view matches what is held.
        @Override
        public void onFailure(Throwable arg0) {
            isLoading = false;
            // Only the counter of the tab that failed changes, and a counter at 1 stays there, so
            // a failed first load asks for page 1 again next time.
            if (loadingTab == 1 && hotPage > 1) {
                hotPage--;
            } else if (loadingTab == 2 && latestPage > 1) {
                latestPage--;
            } else if (loadingTab == 3 && fansPage > 1) {
                fansPage--;
            }
            loadmoreCompleted();
            dismissLoadingView();
            List<XmlyNewBaseItem> info = null;
            if (currentTab == 1) {
                info = hotItems;
            } else if (currentTab == 2) {
                info = latestItems;
            } else if (currentTab == 3) {
                info = fansItems;
            }
            refreshList(info);
            // The same catch-up as in onSuccess, so a tab selected during the failed request still
            // gets its load.
            if (loadingTab != currentTab) loadCurrentTabIfEmpty();
        }
    };

    private void refreshList(final List<XmlyNewBaseItem> items) {
        if (handler == null) return;
        if (adapter == null) return;

        // The update is posted to the handler's thread rather than run inline, so callbacks reach
        // the adapter on that thread; currentTab is read when the runnable runs, not when it is
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list turns the empty view on, any other list turns it off.
                if (items != null && items.size() > 0) {
                    showEmptyView(cview, false);
                } else {
                    showEmptyView(cview, true);
                }
                adapter.setItems(items);
                adapter.setTab(currentTab);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Tab text uses a color list built from the secondary and slider theme colors, and each tab's
     * background is the same drawable resource tinted with the slider color.
     */
    private void updateTheme() {
        tabhostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioOne.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        Drawable drawableRes = WAApplication.instance.getResources().getDrawable(
                R.drawable.select_tabs_radiobtn_color);
        Drawable drawableOne = SkinUtils.tintDrawable(drawableRes, ThemeColors.sliderColor);
        Drawable drawableTow = SkinUtils.tintDrawable(drawableRes, ThemeColors.sliderColor);
        Drawable drawableThree = SkinUtils.tintDrawable(drawableRes, ThemeColors.sliderColor);

        radioOne.setBackground(drawableOne);
        radioTwo.setBackground(drawableTow);
        radioThree.setBackground(drawableThree);
    }
}
