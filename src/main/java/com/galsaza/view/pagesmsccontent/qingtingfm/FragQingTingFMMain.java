/*
 * Shows a two-tab radio browser with a station tab and a favorite tab. Each tab is backed by its
 * own list in this fragment, and both are drawn by one shared ChannelListAdapter. After the
 * activity is created, a category request runs first; its success stores the returned token and
 * only then starts the station request, because loadStations and loadFavorites read that token
 * from TokenStore. A tab change either redraws a cached list or fetches it, and every adapter
 * update goes through showListData, which posts to the fragment's handler and drops results for a
 * tab that is no longer selected. Item clicks open a station or category detail page in the shared
 * container.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.TokenStore;
import com.galsaza.adapter.qingtingfm.ChannelListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qingting.CategoryItem;
import com.galsaza.model.qingtingfm.Category;
import com.galsaza.model.qingting.channel.ChannelItem;
import com.galsaza.model.qingtingfm.PlayListResult;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives fragment visibility messages through update; on a hide message it redraws the list of
 * the current tab.
 */
public class FragQingTingFMMain extends FragTabQingTingBase implements Observer {
    private Button backButton;
    private Button moreButton;
    private TextView titleView;

    private RadioGroup tabGroup;
    private LinearLayout tabLayout;
    private RadioButton stationRadio;
    private RadioButton favoriteRadio;

    /**
     * 0 selects the station tab and 1 the favorite tab; the same numbers go to showListData and
     * setTabIndex, and serve as the RadioGroup child index in the checked-change listener.
     */
    private int currentTab;
    /**
     * Filled only by appending, so each station result extends what is already there; station item
     * clicks index it directly by list position.
     */
    public List<ChannelItem> stationList;
    /**
     * Replaced wholesale by each successful favorites result rather than appended to.
     */
    public List<ChannelItem> favoriteList;
    /**
     * Created on the thread that constructs the fragment; all adapter updates and the 15-second
     * loading timeouts run on its looper.
     */
    private Handler handler;
    private Resources resources;
    public FragQingTingFMMain() {
        backButton = null;
        moreButton = null;
        titleView = null;
        tabGroup = null;
        stationRadio = null;
        favoriteRadio = null;
        currentTab = 0;
        stationList = new ArrayList<>();
        favoriteList = new ArrayList<>();
        handler = new Handler();
        resources = null;
        tabDrawable = null;
        // Shared by the back and search buttons; the search page is pushed into the R.id.vfrag
        // container and this fragment is then reported as shown.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v == backButton)
                    goBack();
                else if (v == moreButton) {
                    FragQingTingSearchMain frag = new FragQingTingSearchMain();
                    FragmentUtils.addFragment(getActivity(),
                            R.id.vfrag, frag, true);
                    FragmentUtils.onFragmentShown(getActivity(),
                            FragQingTingFMMain.this);
                }
            }
        };
        // A failure does nothing here, so no station request follows it and the station list stays
        // as it was.
        rankingCallback = new QingTingRequests.RankingCallback() {
            public void onFailure(Throwable error) { }

            public void onSuccess(PlayListResult result) {
                // The token must be stored before loadStations runs, because loadStations reads
                // its accessToken.
                TokenStore.getInstance().setToken(result);
                loadStations();
            }
        };
        stationCallback = new QingTingRequests.ListCallback() {
            public void onFailure(Throwable error) {
                dismissLoadingView();
                // The empty view shows only when nothing was loaded earlier; an earlier list is
                // redrawn below so it stays visible after the failure toast.
                if(stationList == null || stationList.size() <= 0)
                    showEmptyView(true);

                try {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                    showListData(0, stationList);
                }
                catch(Exception e) {

                }

            }

            public void onSuccess(List<ChannelItem> channels) {
                dismissLoadingView();
                // A non-empty result gets three fixed category rows in front of it: the ranking
                // row with id 0, and rows with ids 1242 and 1243. FragQingTingStationDetails
                // passes these ids to fetchStationTracks, but it recognizes the ranking row by its
                // title and calls fetchRanking for it instead.
                if(channels != null && channels.size() > 0)
                {
                    CategoryItem cateItemRank = new CategoryItem();
                    cateItemRank.id = 0;
                    cateItemRank.title = SkinUtils.getString("qingtingfm_Ranking_List");
                    cateItemRank.disabled = false;
                    // CategoryItem must be a ChannelItem subtype to enter this list; on click,
                    // station rows are cast back to CategoryItem.
                    stationList.add(cateItemRank);

                    CategoryItem cateItemState= new CategoryItem();
                    cateItemState.id = 1242;
                    cateItemState.title = SkinUtils.getString("qingtingfm_States_Station");
                    cateItemState.disabled = false;
                    stationList.add(cateItemState);

                    CategoryItem cateItemNet= new CategoryItem();
                    cateItemNet.id = 1243;
                    cateItemNet.title = SkinUtils.getString("qingtingfm_Net_Station");
                    cateItemNet.disabled = false;
                    stationList.add(cateItemNet);
                }
                else
                    showEmptyView(true);

                // Channels are appended after the fixed rows; an empty but non-null result adds
                // nothing and leaves the empty view showing.
                if (channels != null)
                    stationList.addAll(channels);

                showListData(0, stationList);
            }
        };
        favoriteCallback = new QingTingRequests.ListCallback() {
            public void onFailure(Throwable error) {
                dismissLoadingView();
                if(favoriteList == null || favoriteList.size() <= 0)
                    showEmptyView(true);

                try {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                    showListData(1, favoriteList);
                }
                catch(Exception e) {

                }

            }

            public void onSuccess(List<ChannelItem> channels) {
                dismissLoadingView();
                // Unlike stations, a favorites result replaces the list entirely. A null result
                // is stored as an empty list, so the adapter is cleared.
                if(channels == null || channels.size() <= 0)
                    showEmptyView(true);

                favoriteList = channels != null ? channels : new ArrayList<ChannelItem>();
                showListData(1, favoriteList);
            }
        };
    }
    Drawable tabDrawable;
    QingTingRequests.RankingCallback rankingCallback;
    View.OnClickListener clickListener;

    /**
     * The adapter change is posted to the handler created with the fragment, so the adapter is
     * only modified on that handler's looper thread. Null items, or items of the tab not selected
     * (a late answer after a tab switch), change nothing. The index tells the adapter which tab it
     * is showing.
     */
    private void showListData(int index, final List<ChannelItem> items) {
        if (items == null || index != currentTab)
            return;

        // Without a handler the list can't be drawn, so only the spinner is dismissed.
        if (handler == null) {
            dismissLoadingView();
            return;
        }

        final int tab = index;
        handler.post(new Runnable() {

            @Override
            public void run() {

                // The adapter is looked up when the runnable runs, so if the list has no adapter
                // yet the redraw is simply skipped.
                ChannelListAdapter adapter = getListAdapter();
                if (adapter != null) {
                    adapter.setTabIndex(tab);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadCategories() {
        // Starts the load chain: on success rankingCallback stores the token and then calls
        // loadStations.
        QingTingRequests.fetchCategories(rankingCallback);
    }

    public void loadStations() {
        // The spinner is dismissed after 15 seconds even if no answer arrives; the callbacks also
        // dismiss it, whichever happens first.
        showLoadingView();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissLoadingView();
            }
        }, 15000L);
        showEmptyView(false);
        // Depends on the token that rankingCallback stored.
        String accessToken = TokenStore.getInstance().getToken().accessToken;
        QingTingRequests.fetchStations(accessToken, stationCallback);
    }

    QingTingRequests.ListCallback stationCallback;
    private void loadFavorites() {
        showLoadingView();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissLoadingView();
            }
        }, 15000L);
        showEmptyView(false);
        String accessToken = TokenStore.getInstance().getToken().accessToken;
        QingTingRequests.fetchFavorites(accessToken, favoriteCallback);
    }

    QingTingRequests.ListCallback favoriteCallback;
    /**
     * A cached non-empty list is redrawn without a request, while an empty or null list triggers a
     * fetch. For example, opening favorites for the first time calls loadFavorites, and switching
     * back to stations reuses stationList.
     */
    private void onTabSelected(int id) {
        if (id == stationRadio.getId()) {
            currentTab = 0;
            if (stationList != null && stationList.size() > 0)
                showListData(currentTab, stationList);
            else
                loadStations();
        } else if (id == favoriteRadio.getId()) {
            currentTab = 1;
            if (favoriteList != null && favoriteList.size() > 0)
                showListData(currentTab, favoriteList);
            else
                loadFavorites();
        }
        updateTabHighlight(currentTab);
    }

    private void updateTabHighlight(int coming) {
        // The tinted drawable is built on first use and then reused, so one drawable instance
        // moves between the two buttons.
        if (tabDrawable == null) {
            tabDrawable = SkinUtils.wrapDrawable(tabDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabDrawable = SkinUtils.tintDrawable(tabDrawable, ThemeColors.accentColor);
        }

        // Both backgrounds are cleared first so that only the selected tab keeps the highlight; a
        // value other than 0 or 1 leaves both buttons plain.
        stationRadio.setBackground(null);
        favoriteRadio.setBackground(null);

        if (tabDrawable != null) {
            if (coming == 0)
                stationRadio.setBackground(tabDrawable);
            else if (1 == coming)
                favoriteRadio.setBackground(tabDrawable);
        }
    }

    /**
     * Needs the views that initView looked up, and runs from initUtils after initView. It starts
     * with the station tab highlighted, matching currentTab's initial 0.
     */
    private void updateTheme() {
        RelativeLayout layout = (RelativeLayout) cview.findViewById(R.id.vcontent);
        layout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        tabGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        stationRadio.setTextColor(SkinUtils.createColorStateList(
                ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        favoriteRadio.setTextColor(SkinUtils.createColorStateList(
                ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        updateTabHighlight(0);
    }

    private ChannelListAdapter getListAdapter() {
        ChannelListAdapter adapter;
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are
        // present, so in that case the ChannelListAdapter is unwrapped from it.
        if (vptrList.getAdapter() instanceof HeaderViewListAdapter)
            adapter = (ChannelListAdapter) ((HeaderViewListAdapter) vptrList
                    .getAdapter()).getWrappedAdapter();
        else
            adapter = (ChannelListAdapter) vptrList.getAdapter();
        return adapter;
    }

    private ChannelListAdapter createAdapter() {
        ChannelListAdapter adapter = new ChannelListAdapter(getActivity());
        return adapter;
    }

    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // After the id is handled, the button at index currentTab is checked again so the checked
        // radio stays in step with currentTab; this relies on the station and favorite radios
        // being the group's first and second children.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                onTabSelected(id);
                RadioButton button = (RadioButton) tabGroup.getChildAt(currentTab);
                if (button != null)
                    button.setChecked(true);
            }
        });

        // Pull-to-refresh and load-more gestures are ended at once, and neither reloads the list.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onLoadMore(PullToRefreshLayout view) {
                view.loadmoreCompleted();
            }

            public void onRefresh(PullToRefreshLayout view) {
                view.refreshCompleted();
            }
        });
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A station row opens a detail page for the CategoryItem at the clicked position,
                // and disabled rows are ignored; the three fixed rows built in stationCallback are
                // all enabled.
                if (currentTab == 0) {
                    CategoryItem station = (CategoryItem) stationList.get(arg2);
                    if(station.disabled)
                        return;

                    FragQingTingStationDetails frag = new FragQingTingStationDetails();
                    frag.setStation(station);
                    FragmentUtils.addFragment(getActivity(),
                            R.id.vfrag, frag, true);

                } else if (currentTab == 1) {
                    // A favorite row is cast to Category and opens the category info page.
                    Category category = (Category) favoriteList.get(arg2);
                    FragQingTingdianBoClassifyInfo frag = new FragQingTingdianBoClassifyInfo();
                    frag.setCategriesItem(category);
                    FragmentUtils.addFragment(getActivity(),
                            R.id.vfrag, frag, true);
                }

                FragmentUtils.onFragmentShown(getActivity(),
                        FragQingTingFMMain.this);
            }
        });
    }

    public void initUtils() {
        ViewUtils.applyStyle(cview, true);
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);

        tabGroup = (RadioGroup) cview.findViewById(R.id.vradio_group);
        stationRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        favoriteRadio = (RadioButton) cview.findViewById(R.id.radio_two);

        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        stationRadio.setText(SkinUtils.getString("qingtingfm_Station"));
        favoriteRadio.setText(SkinUtils.getString("qingtingfm_Favorite"));
        titleView.setText(SkinUtils.getString("qingtingfm_QINGTINGFM"));
        initPTRBox(cview);
        setEmptyText(cview, SkinUtils.getString("qingtingfm_NO_Result"));
        showEmptyView(false);
    }

    /**
     * The adapter is set before loadCategories, so results that arrive later find it through
     * getListAdapter.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vptrList.setAdapter(createAdapter());
        loadCategories();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier creation is reused, and it is first detached from its old
        // parent because Android will not add a view that still has one. The view lookups and
        // listeners are redone on every creation.
        if (cview != null) {
            ViewGroup viewGroup = (ViewGroup) cview.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cview);
            }
        } else {
            cview = inflater.inflate(R.layout.frag_qingting_main, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * On a hide message the current tab's list is posted to the adapter again; the vptrList check
     * skips this if the page view was never set up.
     */
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menu = (MessageMenuObject) data;
            if (menu.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (vptrList == null) {
                            return;
                        }
                        if (currentTab == 0)
                            showListData(0, stationList);
                        else if (currentTab == 1)
                            showListData(1, favoriteList);
                    }
                });
            }
        }
    }
}
