/*
 * Shows one list that switches between categories, live stations and hosts through three radio
 * tabs, with a search page behind the more button and a detail page for each tapped row. When the
 * activity is created it requests the tabs once, and on success loads the categories into the
 * first tab; the other tabs load when first selected. Each response is cached in that tab's own
 * list, so reselecting a filled tab redraws from memory. Every list update goes through
 * refreshList, and currentTab decides which cache is shown and which detail page a row opens.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.ActionCallback;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.adapter.xmlynew.XmlyNewListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei.FragTabXmlyNewTagList;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo.FragTabXmlyNewZhiboStation;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo.FragTabXmlyNewZhuboDetail;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragTabXmlyNewMain extends FragTabXmlyNewBase {

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView emptyLabel = null;
    private Resources resources = null;
    private XmlyNewListAdapter listAdapter = null;
    Handler handler = new Handler();
    /**
     * Set when the tab request succeeds, so later onActivityCreated calls on this instance don't
     * request the tabs again.
     */
    private boolean dataLoaded = false;

    private RadioGroup tabGroup = null;
    private RadioButton tabOne = null;
    private RadioButton tabTwo = null;
    private RadioButton tabThree = null;

    /**
     * Per-tab caches that createDataCallback replaces with each response; openItem indexes the
     * current tab's cache with the clicked row's position.
     */
    private List<XmlyNewBaseItem> categoryItems = new ArrayList<>();
    private List<XmlyNewBaseItem> zhiboStations = new ArrayList<>();
    private List<XmlyNewBaseItem> zhuboHosts = new ArrayList<>();
    // 1 = categories, 2 = live stations, 3 = hosts
    private int currentTab = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_main;
    }

    @Override
    public void bindSlots() {

        this.bindSlotsForBackView(this.backButton);

        // Both handlers only end the gesture, and initView also turns pulling off, so nothing
        // reloads from here.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();

            }
        });

        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabXmlyNewSearchMain frag = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            }

        });

        // The checked button's id goes to selectTab, which compares it with the three tab ids.
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                selectTab(id);
            }
        });

    }

    /**
     * currentTab is set first so the posted refresh and any response that arrives later see the
     * new tab. A filled cache is shown at once. An empty cache is still passed to refreshList,
     * which makes the empty label visible, and loadData then requests that tab. For example, the
     * first switch to tab 2 shows the empty label, then loads the stations.
     */
    private void selectTab(int id) {
        if (id == this.tabOne.getId()) {
            this.currentTab = 1;
            if (this.categoryItems != null && this.categoryItems.size() > 0) {
                this.refreshList(this.categoryItems);
            } else {
                this.refreshList(this.categoryItems);
                loadData();
            }

        } else if (id == this.tabTwo.getId()) {
            this.currentTab = 2;
            if (this.zhiboStations != null && this.zhiboStations.size() > 0) {
                this.refreshList(this.zhiboStations);
            } else {
                this.refreshList(this.zhiboStations);
                loadData();
            }

        } else if (id == this.tabThree.getId()) {
            this.currentTab = 3;
            if (this.zhuboHosts != null && this.zhuboHosts.size() > 0) {
                this.refreshList(this.zhuboHosts);
            } else {
                this.refreshList(this.zhuboHosts);
                loadData();
            }
        }
    }

    // After the initial request succeeds, the category list is loaded
    ActionCallback initCallback = new ActionCallback() {
        // The returned tab list is not used; success only marks the data as loaded and chains the
        // category request, whose callback closes the loading view.
        @Override
        public void onSuccess(List<XmlyNewBaseItem> list) {
            dataLoaded = true;
            XimalayaActions.loadCategories(dataCallback);
        }

        @Override
        public void onError(Throwable error) {
            // The loading view closes and the empty label shows; dataLoaded stays false, so the
            // next onActivityCreated asks for the tabs again.
            dataLoaded = false;
            dismissLoadingView();
            emptyLabel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Tab 1 reuses the shared dataCallback, while tabs 2 and 3 get a new callback on each call;
     * every callback carries its tab number, so a late reply still fills the right cache.
     */
    private void loadData() {
        this.showLoadingView();

        if (this.currentTab == 1) {
            XimalayaActions.loadCategories(this.dataCallback);
        } else if (this.currentTab == 2) {
            XimalayaActions.loadZhiboStations(createDataCallback(2));
        } else if (this.currentTab == 3) {
            XimalayaActions.loadZhuboHosts(createDataCallback(3));
        }
    }

    /**
     * The response is stored under the tab that asked for it, and shown only if that tab is
     * still current.
     */
    ActionCallback dataCallback = createDataCallback(1);

    /**
     * The tab is fixed when the callback is made, not read from currentTab. So if the user
     * switches from tab 2 to tab 3 before the stations arrive, they are still stored in
     * zhiboStations but not shown.
     */
    private ActionCallback createDataCallback(final int tab) {
        return new ActionCallback() {
        @Override
        public void onSuccess(List<XmlyNewBaseItem> list) {
            // The loading view closes on every reply, even one for a tab that is no longer shown.
            dismissLoadingView();
            if (tab == 1) {
                categoryItems = list;
            } else if (tab == 2) {
                zhiboStations = list;
            } else if (tab == 3) {
                zhuboHosts = list;
            }
            if (tab != currentTab) {
                return;
            }
            if (tab == 1) {
                refreshList(categoryItems);
            } else if (tab == 2) {
                refreshList(zhiboStations);
            } else if (tab == 3) {
                refreshList(zhuboHosts);
            }

        }

        @Override
        public void onError(Throwable error) {
            // A failure leaves the cache as it was; redrawing it replaces any rows from another
            // tab and shows the empty label when the cache is empty.
            dismissLoadingView();
            if (tab != currentTab) {
                return;
            }
            if (tab == 1) {
                refreshList(categoryItems);
            } else if (tab == 2) {
                refreshList(zhiboStations);
            } else if (tab == 3) {
                refreshList(zhuboHosts);
            }
        }
        };
    }

    /**
     * Returns early without a handler; otherwise the adapter update is posted, so it runs later on
     * the handler's thread, not inside the caller.
     */
    private void refreshList(final List<XmlyNewBaseItem> items) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (listAdapter == null) {
                    return;
                }
                if (items != null && items.size() > 0) {
                    emptyLabel.setVisibility(View.GONE);
                } else {
                    emptyLabel.setVisibility(View.VISIBLE);
                }

                // currentTab is read when the runnable runs, not when it was posted, so the row
                // type follows the tab that is current at that moment.
                listAdapter.setTabType(currentTab);
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each tab gets a text color state list built from the secondary and slider colors, and a
     * background tinted with the slider color from one shared drawable.
     */
    private void updateTheme() {

        tabOne.setTextColor(SkinUtils.createTextColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tabTwo.setTextColor(SkinUtils.createTextColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tabThree.setTextColor(SkinUtils.createTextColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);

        Drawable rslt1 = SkinUtils.tintDrawable(d, ThemeColors.sliderColor);
        Drawable rslt2 = SkinUtils.tintDrawable(d, ThemeColors.sliderColor);
        Drawable rslt3 = SkinUtils.tintDrawable(d, ThemeColors.sliderColor);

        tabOne.setBackground(rslt1);
        tabTwo.setBackground(rslt2);
        tabThree.setBackground(rslt3);
    }

    @Override
    public void initUtils() {
        // updateTheme uses tabOne to tabThree, so it relies on initView having found them.
        this.showContentView(true);
        updateTheme();
    }

    @Override
    public void initView() {

        this.resources = WAApplication.instance.getResources();
        this.emptyLabel = (TextView) this.cview.findViewById(R.id.id_emptylable);
        this.titleView = (TextView) this.cview.findViewById(R.id.vtitle);
        this.backButton = (Button) this.cview.findViewById(R.id.vback);
        this.moreButton = (Button) this.cview.findViewById(R.id.vmore);
        this.moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        this.tabGroup = (RadioGroup) this.cview.findViewById(R.id.radiogroup);
        this.tabOne = (RadioButton) this.cview.findViewById(R.id.radio_one);
        this.tabTwo = (RadioButton) this.cview.findViewById(R.id.radio_two);
        this.tabThree = (RadioButton) this.cview.findViewById(R.id.radio_three);

        this.tabOne.setText(SkinUtils.getStringByKey("fenlei"));
        this.tabTwo.setText(SkinUtils.getStringByKey("zhibo"));
        this.tabThree.setText(SkinUtils.getStringByKey("zhubo"));
        this.emptyLabel.setText(SkinUtils.getStringByKey("search_No_search_result"));
        this.titleView.setText(SkinUtils.getStringByKey("ximalaya_XIMALAYA"));


        // The empty label starts hidden; only refreshList and the error path of initCallback show
        // it.
        this.emptyLabel.setVisibility(View.GONE);

        // vptrList is cast and configured only after initPTRBox(cview); turning off both pull
        // directions means the list neither refreshes nor pages.
        initPTRBox(cview);
        ((PullableListViewWithControl) vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) vptrList).setCanPullUp(false);

        // refreshList returns early until this adapter exists.
        this.listAdapter = new XmlyNewListAdapter(getActivity());
        vptrList.setAdapter(listAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Always goes back to the categories tab in code; the radio group's checked button isn't
        // changed here.
        this.currentTab = 1;
        if (!dataLoaded) {
            fetchTabs();
        }
    }

    private void fetchTabs() {
        // This loading view stays until the category reply arrives or the tab request fails.
        this.showLoadingView();
        XimalayaActions.loadTabs(this.initCallback);
    }

    /**
     * The clicked position indexes the current tab's cache, and the item is cast to that tab's
     * item type before its detail fragment is added into vfrag.
     */
    private void openItem(int position) {
        if (this.currentTab == 1) {
            FragTabXmlyNewTagList tagList = new FragTabXmlyNewTagList();
            tagList.setTitle(((XmlyNewCategoriesListItem) this.categoryItems.get(position)).category_name);
            tagList.setItem(this.categoryItems.get(position));
            FragmentUtils.addFragment(this.getActivity(), R.id.vfrag, tagList, true);
        } else if (this.currentTab == 2) {
            FragTabXmlyNewZhiboStation zhiboStation = new FragTabXmlyNewZhiboStation();
            zhiboStation.setZhiboInfo((XmlyNewZhiboItemInfo) this.zhiboStations.get(position));
            FragmentUtils.addFragment(this.getActivity(), R.id.vfrag, zhiboStation, true);
        } else if (this.currentTab == 3) {
            FragTabXmlyNewZhuboDetail zhuboDetail = new FragTabXmlyNewZhuboDetail();
            zhuboDetail.setItemInfo((XmlyNewZhuboItemInfo) this.zhuboHosts.get(position));
            FragmentUtils.addFragment(this.getActivity(), R.id.vfrag, zhuboDetail, true);
        }
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ActivityCleaner gets the host activity after the base class has finished its teardown.
        ActivityCleaner.clean(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
