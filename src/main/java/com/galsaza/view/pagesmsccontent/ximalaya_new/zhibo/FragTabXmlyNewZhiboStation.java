/*
 * Lists the live radio stations of the province held in zhiboInfo across three tabs, sent to the
 * server as request types 1 to 3, and plays or picks a station when its row is tapped. Each tab
 * keeps its own row list, last loaded page and has-more flag. loadData sends one request at a time
 * and records its type and page, and albumCallback files the reply under that tab, redrawing the
 * list only when that tab is showing. The initial load, load-more paging and switching to an empty
 * tab all go through loadData, and loadPendingTab catches a tab switch whose request was dropped
 * while another was pending.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo;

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
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.action.ximalaya.XmlyAlbumListCallback;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.ximalaya.ZhiboStationAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabXmlyNewZhiboStation extends FragTabXmlyNewBase {


    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null;
    private Button moreButton = null;

    /**
     * Runnables posted here run on the looper of the thread that built the fragment; every list
     * redraw and every deferred load goes through it.
     */
    Handler handler = new Handler();

    /**
     * Shared by the scroll listener, the callbacks and refreshList; it stays null until initView
     * runs, and refreshList does nothing before then.
     */
    ZhiboStationAdapter stationAdapter;

    /**
     * Set by loadData and cleared only in onSuccess or onFailure, so exactly one station request
     * is outstanding while it is true.
     */
    private boolean loading = false;

    /**
     * Type and page of the request in flight; albumCallback reads them to decide which tab's list,
     * page and flag to update.
     */
    private int requestType = 1;
    private int requestPage = 1;

    private RadioGroup tabGroup = null;
    private RadioButton countryRadio = null;
    private RadioButton cityRadio = null;
    private RadioButton networkRadio = null;


    /**
     * Also handed to the adapter as its tab type, and used to resolve a tapped row or image
     * position against the right list.
     */
    private int currentTab = 1; // 1-country;2-city;3-network

    /**
     * Rows gathered so far per tab; a reply is appended, or becomes the tab's list when the tab
     * was empty, so a null first reply leaves the field null.
     */
    private List<XmlyNewBaseItem> countryItems = new ArrayList<>();
    private List<XmlyNewBaseItem> cityItems = new ArrayList<>();
    private List<XmlyNewBaseItem> networkItems = new ArrayList<>();

    /**
     * Set true by any non-empty reply and false by an empty one, so paging goes on until a page
     * comes back empty.
     */
    private boolean countryHasMore = false;
    private boolean cityHasMore = false;
    private boolean networkHasMore = false;

    /**
     * Last page that loaded successfully for each tab; load-more asks for one past it, and a
     * failed request leaves it unchanged.
     */
    private int countryPage = 1;
    private int cityPage = 1;
    private int networkPage = 1;

    private Resources resources = null;


    /**
     * Must be set before initView, which shows province_name, and before any load, which sends
     * province_code.
     */
    private XmlyNewZhiboItemInfo zhiboInfo = null;

    public void setZhiboInfo(XmlyNewZhiboItemInfo info) {
        this.zhiboInfo = info;
    }


    private LinearLayout tabhostLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_zhibo_detail;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    /**
     * Finds the views inside the already inflated cview and forces the tab bar and the more button
     * visible; the list only gets its adapter after initPTRBox has run.
     */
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

        tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        countryRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        cityRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        networkRadio = (RadioButton) cview.findViewById(R.id.radio_three);


        emptyLabel.setText(com.skin.SkinUtils.getString("ximalaya_No_Results"));

        countryRadio.setText(com.skin.SkinUtils.getString("ximalaya_Country"));
        cityRadio.setText(com.skin.SkinUtils.getString("ximalaya_City"));
        networkRadio.setText(com.skin.SkinUtils.getString("ximalaya_Network"));

        // Throws if setZhiboInfo was not called before the view is set up.
        titleView.setText(zhiboInfo.province_name);

        initPTRBox(cview);

        ZhiboStationAdapter adapter = createAdapter();
        this.stationAdapter = adapter;
        vptrList.setAdapter(adapter);
    }

    /**
     * The tap listener ignores the list the adapter passes and looks the position up in the list
     * of the tab showing now; a currentTab outside 1 to 3 ignores the tap.
     */
    private ZhiboStationAdapter createAdapter()
    {
        ZhiboStationAdapter adapter = new ZhiboStationAdapter(getActivity());
        adapter.setOnStationClickListener(new ZhiboStationAdapter.StationClickListener() {
            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> items) {
                if (currentTab == 1) {
                    playStation((XmlyNewZhiboStationItemInfo) countryItems.get(position), position);
                } else if (currentTab == 2) {
                    playStation((XmlyNewZhiboStationItemInfo) cityItems.get(position), position);
                } else if (currentTab == 3) {
                    playStation((XmlyNewZhiboStationItemInfo) networkItems.get(position), position);
                }
            }
        });
        return adapter;
    }

    /**
     * Plays or picks a single station: a null row or a failed conversion to AlbumInfo returns
     * quietly without playing anything.
     */
    private void playStation(XmlyNewZhiboStationItemInfo info, int position) {
        if (info == null)
            return;

        AlbumInfo albumInfo = XmlyNewZhiboStationItemInfo.covert2AlbumInfo(info);
        if (albumInfo == null) return;

        List<AlbumInfo> items = new ArrayList<>();
        items.add(albumInfo);


        // Describes where the station came from, marked as a radio source, so the queue or the
        // alarm can trace it back to the station list.
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = info.radio_name;
        sourceItem.Source = "Ximalaya";
        sourceItem.SearchUrl = "";
        sourceItem.isRadio = true;

        // SearchUrl records the station-list query for the tab's last loaded page with size 10;
        // after the country tab has loaded two pages countryPage is 2, so the URL is built from
        // (1, province_code, 2, 10).
        if (currentTab == 1) {
            sourceItem.SearchUrl = XimalayaActions.getStationUrl(1, zhiboInfo.province_code, countryPage, 10);
        } else if (currentTab == 2) {
            sourceItem.SearchUrl = XimalayaActions.getStationUrl(2, zhiboInfo.province_code, cityPage, 10);
        } else if (currentTab == 3) {
            sourceItem.SearchUrl = XimalayaActions.getStationUrl(3, zhiboInfo.province_code, networkPage, 10);
        }

        // In alarm mode LastPlayIndex is the row number counted from 1, so tapping the third row
        // (position 2) stores "3"; the host activity must then be AlarmMusicSelectActivity, since
        // returnToAlarm casts to it.
        if (bAlarmMode) {
            sourceItem.LastPlayIndex = (position + 1) + "";
            sourceItem.Name = albumInfo.title + " - " + info.radio_name;
            returnToAlarm(sourceItem, items);
        } else {
            // Otherwise the one-item list is queued starting at its only entry, index 0.
            PlayQueueHelper.playQueueWindow(sourceItem, items, 0);
            withWaiting3sShowing();
        }
    }

    private void loadData(final int type, final int page) {
        // Only one request runs at a time. A call made while one is pending is dropped; an empty
        // tab selected meanwhile is loaded once the pending reply arrives.
        if (loading) return;
        loading = true;
        requestType = type;
        requestPage = page;
        showLoadingView();
        // The page size of 10 matches the one used for SearchUrl in playStation; the loading view
        // stays up until the callback dismisses it.
        XimalayaActions.requestStations(type, zhiboInfo.province_code, page, 10, albumCallback);
    }

    /**
     * Wraps the station and its album list in an alarm context tagged "Ximalaya", named after the
     * source, and saves it through the host activity.
     */
    private void returnToAlarm(SourceItemBase sourceItem, List<AlbumInfo> itemList) {
        AlarmSourceContext sourceContext = new AlarmSourceContext(sourceItem, itemList);
        AlarmContextItem selectedItem = new AlarmContextItem("Ximalaya", sourceContext);
        selectedItem.setName(sourceItem.Name);

        AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
        activity.saveAlarmItem(selectedItem);
    }


    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goto search ui
                FragTabXmlyNewSearchMain mainFrag = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, mainFrag, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });

        // Pull-up loads the next page of the showing tab; once that tab has no more pages, the
        // footer is closed at once without sending a request.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout refreshView) {
                if (currentTab == 1) {
                    if (countryHasMore) {
                        // The next page is requested; the tab's page moves to it only when that
                        // request succeeds.
                        loadData(1, countryPage + 1);
                    } else {
                        loadmoreCompleted();
                    }
                } else if (currentTab == 2) {
                    if (cityHasMore) {
                        loadData(2, cityPage + 1);
                    } else {
                        loadmoreCompleted();
                    }
                } else if (currentTab == 3) {
                    if (networkHasMore) {
                        loadData(3, networkPage + 1);
                    } else {
                        loadmoreCompleted();
                    }
                }
            }

            // Pulling down does not reload anything; the header is simply closed.
            @Override
            public void onRefresh(PullToRefreshLayout refreshView) {
                refreshView.refreshCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener() {

            // scrollState is used here as a row index into the showing tab's list; an index past
            // the end of that list, or no icon view found, skips loading.
            @Override
            public void loadItemImage(AbsListView view, int scrollState) {
                ImageView iv = FragTabPTRBase.getDestImageView(view, scrollState, R.id.vicon);
                if (iv == null) return;

                String cover_url_large = "";
                if (currentTab == 1) {
                    if (scrollState >= countryItems.size()) {
                        return;
                    }
                    XmlyNewZhiboStationItemInfo info = (XmlyNewZhiboStationItemInfo) countryItems.get(scrollState);
                    cover_url_large = info.cover_url_large;
                } else if (currentTab == 2) {
                    if (scrollState >= cityItems.size()) return;
                    XmlyNewZhiboStationItemInfo info = (XmlyNewZhiboStationItemInfo) cityItems.get(scrollState);
                    cover_url_large = info.cover_url_large;
                } else if (currentTab == 3) {
                    if (scrollState >= networkItems.size()) return;
                    XmlyNewZhiboStationItemInfo info = (XmlyNewZhiboStationItemInfo) networkItems.get(scrollState);
                    cover_url_large = info.cover_url_large;
                }

                // The cover is loaded as a bitmap at a square size taken from the width_60
                // dimension, with the adapter's default image as both placeholder and error image.
                int vs = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                ImageLoadConfig.OverrideSize or = new ImageLoadConfig.OverrideSize(vs, vs);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false).setAsBitmap(true)
                        .setPlaceHolderResId(stationAdapter.getDefaultImageResId())
                        .setErrorResId(stationAdapter.getDefaultImageResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(or)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), iv, cover_url_large, config, null);
            }

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            // Any change of scroll state marks the adapter as scrolled; 0 is AbsListView's idle
            // state.
            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
                stationAdapter.setScrolled(true);
                if (scrollState == 0) {
                    clearImageCache();
                }
            }
        });

        // Switching tabs redraws the chosen tab's rows at once and, if it has none, also asks for
        // its current page, which starts at 1; that request is dropped while another is pending,
        // and loadPendingTab retries it. setScrolled(false) resets the adapter's flag for the new
        // list.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clearImageCache();
                stationAdapter.setScrolled(false);
                if (checkedId == countryRadio.getId()) {
                    currentTab = 1;
                    if (countryItems != null && countryItems.size() > 0) {
                        refreshList(countryItems);
                    } else {
                        refreshList(countryItems);
                        loadData(1, countryPage);
                    }

                } else if (checkedId == cityRadio.getId()) {
                    currentTab = 2;
                    if (cityItems != null && cityItems.size() > 0) {
                        refreshList(cityItems);
                    } else {
                        refreshList(cityItems);
                        loadData(2, cityPage);
                    }

                } else if (checkedId == networkRadio.getId()) {
                    currentTab = 3;
                    if (networkItems != null && networkItems.size() > 0) {
                        refreshList(networkItems);
                    } else {
                        refreshList(networkItems);
                        loadData(3, networkPage);
                    }
                }
            }
        });

    }

    /**
     * updateTheme touches views found in initView, so initView must have run first.
     */
    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Results are filed under the tab that made the request.
     */
    XmlyAlbumListCallback albumCallback = new XmlyAlbumListCallback() {

        // A country reply for page 2 with 10 rows sets countryHasMore, appends the rows and sets
        // countryPage to 2; an empty reply adds nothing and clears countryHasMore. loading is
        // cleared before loadPendingTab so its request is not dropped.
        @Override
        public void onSuccess(XmlyNewAlbumListItem info, List<XmlyNewBaseItem> items) {
            dismissLoadingView();
            loading = false;
            loadmoreCompleted();

            if (requestType == 1) {
                if (items != null && items.size() > 0) {
                    countryHasMore = true;
                } else {
                    countryHasMore = false;
                }

                // When the tab was empty the reply list itself becomes the tab's list instead of
                // being copied in.
                if (countryItems != null && countryItems.size() > 0) {
                    countryItems.addAll(items);
                } else {
                    countryItems = items;
                }

                countryPage = requestPage;
                if (currentTab == 1) refreshList(countryItems);
            } else if (requestType == 2) {
                if (items != null && items.size() > 0) {
                    cityHasMore = true;
                } else {
                    cityHasMore = false;
                }

                if (cityItems != null && cityItems.size() > 0) {
                    cityItems.addAll(items);
                } else {
                    cityItems = items;
                }

                cityPage = requestPage;
                if (currentTab == 2) refreshList(cityItems);
            } else if (requestType == 3) {
                if (items != null && items.size() > 0) {
                    networkHasMore = true;
                } else {
                    networkHasMore = false;
                }

                if (networkItems != null && networkItems.size() > 0) {
                    networkItems.addAll(items);
                } else {
                    networkItems = items;
                }

                networkPage = requestPage;
                if (currentTab == 3) refreshList(networkItems);
            }
            loadPendingTab();
        }

        // The failing tab keeps its page and flag, so a later load-more asks for the same page
        // again; the showing tab is redrawn so the empty label appears if it has no rows.
        @Override
        public void onFailure(Throwable arg0) {
            loading = false;
            loadmoreCompleted();
            dismissLoadingView();

            List<XmlyNewBaseItem> items = null;
            if (currentTab == 1) {
                items = countryItems;
            } else if (currentTab == 2) {
                items = cityItems;
            } else if (currentTab == 3) {
                items = networkItems;
            }

            refreshList(items);
            loadPendingTab();
        }
    };

    /**
     * Runs after the callback returns. If the country request for page 1 is pending and the user
     * switches to the empty city tab, that switch's request is dropped; when the country reply
     * arrives, doneType is 1, currentTab is 2 and cityItems is empty, so city page 1 is requested.
     */
    private void loadPendingTab() {
        if (handler == null) return;
        final int doneType = requestType;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipping the tab that was just answered keeps an empty reply from requesting
                // that same tab again and again.
                if (currentTab == doneType) return;
                if (currentTab == 1 && (countryItems == null || countryItems.isEmpty())) {
                    loadData(1, countryPage);
                } else if (currentTab == 2 && (cityItems == null || cityItems.isEmpty())) {
                    loadData(2, cityPage);
                } else if (currentTab == 3 && (networkItems == null || networkItems.isEmpty())) {
                    loadData(3, networkPage);
                }
            }
        });
    }

    /**
     * Posted, so currentTab is read when the runnable runs rather than when it was posted; a null
     * or empty list shows the empty label and is still handed to the adapter.
     */
    private void refreshList(final List<XmlyNewBaseItem> items) {
        if (handler == null) return;

        if (stationAdapter == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (items != null && items.size() > 0) {
                    showEmptyView(cview, false);
                } else {
                    showEmptyView(cview, true);
                }

                stationAdapter.setItems(items);
                stationAdapter.setTabType(currentTab);
                stationAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The first load is page 1 of tab 1, matching the initial value of currentTab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showContentView(true);
        loadData(1, countryPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearImageCache();
    }

    /**
     * An album info update only redraws the rows already held, posted to the handler; other
     * messages are handled by super alone.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) data;
            if (message.getType().equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stationAdapter != null) {
                            stationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Each tab button gets a text selector between the secondary text color and the slider color,
     * and a background tinted with the slider color from one shared drawable.
     */
    private void updateTheme() {
        tabhostLayout.setBackgroundColor(ThemeColors.CONTENT_BACKGROUND_COLOR);
        tabGroup.setBackgroundColor(ThemeColors.CONTENT_BACKGROUND_COLOR);

        //text color
        countryRadio.setTextColor(com.skin.SkinUtils.createTextColorSelector(ThemeColors.SECONDARY_TEXT_COLOR, ThemeColors.SLIDER_COLOR));
        cityRadio.setTextColor(com.skin.SkinUtils.createTextColorSelector(ThemeColors.SECONDARY_TEXT_COLOR, ThemeColors.SLIDER_COLOR));
        networkRadio.setTextColor(com.skin.SkinUtils.createTextColorSelector(ThemeColors.SECONDARY_TEXT_COLOR, ThemeColors.SLIDER_COLOR));

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
        Drawable drawable1 = com.skin.SkinUtils.tintDrawable(drawable, ThemeColors.SLIDER_COLOR);
        Drawable drawable2 = com.skin.SkinUtils.tintDrawable(drawable, ThemeColors.SLIDER_COLOR);
        Drawable drawable3 = com.skin.SkinUtils.tintDrawable(drawable, ThemeColors.SLIDER_COLOR);
        countryRadio.setBackground(drawable1);
        cityRadio.setBackground(drawable2);
        networkRadio.setBackground(drawable3);
    }

    // Intentionally does nothing.
    private void clearImageCache() {
    }

}
