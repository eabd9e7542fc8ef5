/*
 * Shows a recently played list of radio stations and podcasts. The list is handed in through
 * setInitData and can be filtered by three tabs: all, stations and podcasts. onCreateView inflates
 * the layout on first use and then runs initView, bindSlots and initUtils in that order, because
 * binding and theming need the widgets that initView looks up. Tapping a row opens a station or
 * podcast detail fragment, and a row's action control fetches station detail and then toggles that
 * item as a favorite. The fragment observes AlbumInfoManager from view creation until onDestroy
 * and redraws the list when play status changes.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragPodcastDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragStationDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * Recently Played Page
 *
 */
public class FragRecentlyPlayed extends FragTabRadioNetBase implements Observer {
    /**
     * Assigned in onCreateView before initView runs, because the adapter is built with it; it is
     * also used for favorites and for UI-thread posting in update.
     */
    FragmentActivity activity;

    /**
     * Read only in initView, for the title bar and the empty-list text, so setInitData must be
     * called before the view is first created for the title to appear.
     */
    private String title = "";
    private RadioGroup tabGroup = null;
    private RadioButton allTabButton = null;
    private RadioButton stationsTabButton = null;
    private RadioButton podcastsTabButton = null;

    private Button backButton = null;
    private Button moreButton = null;

    private TextView titleView = null;
    /**
     * Created when the fragment object is constructed and used to post list changes made by
     * callbacks.
     */
    private Handler handler = new Handler();
    private Resources resources = null;

    private TextView loadingTextView = null;
    private TextView pageTextView = null;
    private TextView countTextView = null;
    private TextView hintTextView = null;
    private TextView emptyHintView = null;

    private TextView footerTextView = null;

    private TextView emptyTextView;

    private ExpendListView expandListView = null;
    PullToRefreshLayout refreshLayout;
    PullableListViewWithControl contentListView;
    RadioItemAdapter adapter;

    /**
     * Source list for every tab: the all tab shows it directly, the other tabs filter it, and
     * onPageLoaded appends to it.
     */
    private List<RadioItem> firstPageItems = new ArrayList<>();
    /**
     * Filled only by onPageLoaded when listIndex is 2, and read only by the empty-list check
     * there.
     */
    private List<RadioItem> secondPageItems = new ArrayList<>();
    private ContentListAdapter menuAdapter = null;

    /**
     * 1 means all, 2 means stations and 3 means podcasts; it chooses which tab button gets the
     * highlighted background.
     */
    int selectedTab = 1;

    RadioNetLoader dataLoader;

    /**
     * Looks up station detail by the item's AlbumInfo id, so each item reaching this listener must
     * be an AlbumInfo or the cast throws. The page-loaded and failure callbacks are empty, so a
     * failed lookup shows nothing to the user.
     */
    RadioItemAdapter.ItemActionListener itemActionListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int index, List<RadioItem> data) {
            dataLoader.getStationDetail(data,  data.get(index), ((AlbumInfo)data.get(index)).id, new RadioNetLoader.RadioLoadCallback() {
                @Override
                public void onPageLoaded(String title, int page, int count, List<RadioItem> items) {}

                @Override
                public void onFailure(Throwable error) {}

                @Override
                public void onSuccess(String aliasName, int requestId, List<RadioItem> data) {
                    // Wraps a single item with index 0 so toggleFavorite acts on just that entry.
                    // The item is taken from the returned list at the original index, so that list
                    // must hold at least index + 1 entries in the same order.
                    List<RadioItem> fData = new ArrayList<RadioItem>();
                    fData.add(data.get(index));

                    FavoriteManager.getInstance(activity).toggleFavorite(fData, 0, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map result) {
                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }
                    });
                }
            });
        }
    };

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button pops the top fragment, and the more button pushes the search page
            // into the same container.
            if (v == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragSearchMain frag = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(),
                        R.id.vfrag, frag, true);

                FragmentUtils.onFragmentShown(getActivity(), FragRecentlyPlayed.this);
            }
        }

    };

    /**
     * Both detail openers pass the tapped item together with the source string "playlists", then
     * add the new fragment to R.id.vfrag and report it shown with this fragment as the argument.
     */
    private void openStationDetail(int index, List<RadioItem> data) {
        FragStationDetail frag = new FragStationDetail();
        frag.setInitData(data.get(index), "playlists");
        FragmentUtils.addFragment(getActivity(),
                R.id.vfrag, frag, true);

        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    private void openPodcastDetail(int index, List<RadioItem> data) {
        FragPodcastDetail frag = new FragPodcastDetail();
        frag.setPodcastData(data.get(index), "playlists");
        FragmentUtils.addFragment(getActivity(),
                R.id.vfrag, frag, true);

        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in cview, so when the view is recreated the same view is
        // returned and observer registration and setup are not repeated.
        if (cview == null) {
            cview = inflater.inflate(
                    R.layout.frag_radiode_recently_played, null);
            // Paired with deleteObserver in onDestroy rather than in a view callback, so
            // notifications keep arriving for as long as the fragment object exists.
            AlbumInfoManager.getInstance().addObserver(this);

            activity = this.getActivity();

            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void goBack() {
        // Inside MusicContentPagersActivity, going back refreshes that activity's menu tabs; any
        // other host activity is finished.
        if(getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    Drawable tabBackground = null;

    /**
     * Builds the tinted highlight drawable once and caches it. Each call clears all three buttons
     * and then applies the shared drawable to the selected one; for example, selectedTab 2
     * highlights only the stations button.
     */
    private void updateTabBackground(){
        if(tabBackground == null){
            tabBackground = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabBackground =  SkinUtils.tintDrawable(tabBackground,ThemeColors.accentColor);
        }

        allTabButton.setBackground(null);
        stationsTabButton.setBackground(null);
        podcastsTabButton.setBackground(null);

        if(tabBackground != null) {
            if (selectedTab == 1) {
                allTabButton.setBackground(tabBackground);
            } else if (selectedTab == 2) {
                stationsTabButton.setBackground(tabBackground);
            } else if (selectedTab == 3) {
                podcastsTabButton.setBackground(tabBackground);
            }
        }
    }

    private void updateTabTextColor(){
        // Each button gets its own selector built from the secondary text color and the slider
        // color.
        allTabButton.setTextColor(SkinUtils.createColorSelector(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
        stationsTabButton.setTextColor(SkinUtils.createColorSelector(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
        podcastsTabButton.setTextColor(SkinUtils.createColorSelector(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
    }

    private void updateNormalTheme(){
        updateTabTextColor();
        updateTabBackground();
    }

    private void updateTheme(){
        updateNormalTheme();
    }

    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.ViewUtils.fitStatusBar(cview,true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        // The empty text is formatted with the title as it stands now, so a later title change
        // does not update it.
        emptyTextView.setText(String.format(SkinUtils.getString("radionet_No_stations_available_for__"),title));
        emptyTextView.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        titleView.setText(title);
        contentListView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);

        adapter = new RadioItemAdapter(activity, 200);
        contentListView.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout) cview.findViewById(R.id.refresh_view);
        initPTRBox(cview);
        // Both pull directions are switched off, so the list does not start refresh or load-more
        // gestures on its own.
        contentListView.setCanPullDown(false);
        contentListView.setCanPullUp(false);

        tabGroup = (RadioGroup) cview.findViewById(R.id.rg_tab);
        allTabButton = (RadioButton) cview.findViewById(R.id.radio_one);
        stationsTabButton = (RadioButton) cview.findViewById(R.id.radio_two);
        podcastsTabButton = (RadioButton) cview.findViewById(R.id.radio_three);

        dataLoader = new RadioNetLoader();

        allTabButton.setText(SkinUtils.getString("radionet_All"));
        stationsTabButton.setText(SkinUtils.getString("radionet_Stations"));
        podcastsTabButton.setText(SkinUtils.getString("radionet_Podcasts"));
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(tabClickListener);
        moreButton.setOnClickListener(tabClickListener);

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long mi) {
                List<RadioItem> children = adapter.getItems();

                // The row id, not the position, is used as the index into adapter.getItems(), so
                // the adapter's item ids must equal positions in that list.
                int index = (int)mi;
                RadioItem parentItem = children.get(index);
                // A station match is tested first, so an item whose type matches both kinds opens
                // station detail; an item matching neither is ignored.
                if (parentItem.dataType.contains(RadioDataType.STATION)) {
                    openStationDetail(index, adapter.getItems());
                } else if (parentItem.dataType.contains(RadioDataType.PODCAST)) {
                    openPodcastDetail(index, adapter.getItems());
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change rebuilds the shown list from firstPageItems. For example, with
                // three items of which two are stations, the stations tab shows two rows and the
                // podcasts tab shows one.
                if (checkedId == allTabButton.getId()) {
                    selectedTab = 1;
                    adapter.setItems(firstPageItems);
                    adapter.notifyDataSetChanged();
                } else if (checkedId == stationsTabButton.getId()) {
                    selectedTab = 2;
                    adapter.setItems(filterByDataType(firstPageItems, RadioDataType.STATION));
                    adapter.notifyDataSetChanged();
                } else if (checkedId == podcastsTabButton.getId()) {
                    selectedTab = 3;
                    adapter.setItems(filterByDataType(firstPageItems, RadioDataType.PODCAST));
                    adapter.notifyDataSetChanged();
                }

                updateTabBackground();
            }
        });

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                // Ends the load indicator at once; no data is fetched here.
                view.loadmoreCompleted();
                if (selectedTab == 1) {

                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {

            }
        });

        // The change listener is registered first, so check() runs the all-tab branch if the
        // checked id changes. The items are then set again directly so the adapter has them even
        // when no change event fires.
        if (selectedTab == 1) {
            tabGroup.check(allTabButton.getId());
            adapter.setItems(firstPageItems);
            if (firstPageItems.size() != 0)
                adapter.notifyDataSetChanged();
        }

        // The action listener is attached after the adapter and its items are in place.
        adapter.setItemActionListener(itemActionListener);
    }

    RadioNetLoader.RadioLoadCallback loadCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onSuccess(String name, int requestId, List<RadioItem> data) {

        }

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
        }

        @Override
        public void onPageLoaded(String title, int page, final int listIndex, final List<RadioItem> items) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();

                    if (listIndex == 1) {
                        firstPageItems.addAll(items);
                    } else if (listIndex == 2) {
                        secondPageItems.addAll(items);
                    }

                    // The empty text shows only when both lists are empty; for example, zero
                    // first-page items and three second-page items hide it.
                    if (firstPageItems.size() == 0 && secondPageItems.size() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    dismissLoadingView();
                }
            });
        }
    };

    /**
     * Returns a new list and leaves the input unchanged; an empty input, or one with no matching
     * type, gives an empty list.
     */
    List<RadioItem> filterByDataType(List<RadioItem> playItems, String dataType) {
        List<RadioItem> items = new ArrayList<RadioItem>();
        for (RadioItem item : playItems) {
            if (item.dataType.contains(dataType)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Stores the caller's list reference without copying, so later appends in onPageLoaded also
     * change the caller's list.
     */
    public void setInitData(List<RadioItem> items, String title) {
        this.firstPageItems = items;
        this.title = title;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof MessageMenuObject){
            MessageMenuObject obj = (MessageMenuObject)data;
            if(obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE){
                if(handler== null)
                    return;

                // The refresh is posted to the handler so it runs after the notification returns
                // instead of inside the notifier's call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(menuAdapter != null){
                            menuAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        if(data instanceof AlbumMessage){
            AlbumMessage msg = (AlbumMessage)data;
            if(msg.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)){
                // Observer notifications can come from any thread, so the redraw is moved to the
                // UI thread. It relies on activity having been set in onCreateView, which also
                // registers this observer.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
