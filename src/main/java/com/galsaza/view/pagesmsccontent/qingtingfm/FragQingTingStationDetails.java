/*
 * Lists the tracks of one station chosen on the QingTing main page and lets the user play a track,
 * add it to an alarm or save it as a preset. setStation must be called before the view is created,
 * because initView takes the title from the station and searching picks its request from it. The
 * first page is requested in onActivityCreated and later pages by load-more. itemsCallback merges
 * each answer into loadedItems without duplicates and pushes the list to detailAdapter on the
 * handler thread. isLoading, hasMore, pageIndex and totalCount carry the paging state between
 * these calls.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.TokenStore;
import com.galsaza.adapter.qingtingfm.ProgramListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qingting.CategoryItem;
import com.galsaza.model.qingtingfm.ProgramConverter;
import com.galsaza.model.qingting.TrackItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class FragQingTingStationDetails extends FragTabQingTingBase
        implements Observer {
    private Button backButton;
    private Button moreButton;
    private TextView titleView;

    private CategoryItem selectedStation;
    private ProgramListAdapter detailAdapter;
    private Handler handler;
    /**
     * Set while a request is out so that searching won't start a second one; both callbacks clear
     * it.
     */
    private boolean isLoading;
    /**
     * Decides whether load-more moves to the next page; when false, load-more fetches the current
     * page again.
     */
    private boolean hasMore;
    /**
     * One-based page number, sent with a page size of 50.
     */
    private int pageIndex;
    /**
     * Total reported by the last successful answer; it is compared with the size of loadedItems to
     * end paging.
     */
    private int totalCount;
    private Resources resources;
    /**
     * Null until the first successful answer, which installs that answer's own list; later pages
     * are appended to it.
     */
    private List<TrackItem> loadedItems;

    public FragQingTingStationDetails() {
        backButton = null;
        moreButton = null;
        titleView = null;
        selectedStation = null;
        detailAdapter = null;
        handler = new Handler();
        isLoading = false;
        hasMore = false;
        pageIndex = 1;
        totalCount = 0;
        resources = null;
        loadedItems = null;
        clickListener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (v == backButton)
                    FragmentUtils.popTop(getActivity());
                else if (v == moreButton) {
                    FragQingTingSearchMain frag = new FragQingTingSearchMain();
                    FragmentUtils.addFragment(getActivity(),
                            R.id.vfrag, frag, true);
                    FragmentUtils.onFragmentShown(getActivity(),
                            FragQingTingStationDetails.this);
                }
            }
        };
        itemsCallback = new QingTingRequests.SearchCallback() {
            // hasMore is cleared so that the next load-more repeats the same page instead of
            // skipping one.
            public void onFailure(Throwable error) {
                isLoading = false;
                hasMore = false;
                loadmoreCompleted();
                dismissLoadingView();

                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Fail"));

                if (handler == null)
                    return;
                if(loadedItems == null || loadedItems.size() <= 0)
                    showEmptyView(true);
            }

            public void onSuccess(int count, final List<TrackItem> items) {
                totalCount = count;
                isLoading = false;
                loadmoreCompleted();
                dismissLoadingView();
                if (handler == null)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        // A non-empty page means more tracks may follow; the totalCount check
                        // below can still end paging.
                        if (items != null && items.size() > 0) {
                            hasMore = true;
                            showEmptyView(false);
                        } else {
                            hasMore = false;
                            showEmptyView(loadedItems == null || loadedItems.size() <= 0);
                        }
                        // The first answer's list becomes loadedItems directly; later answers add
                        // only items that are not yet present.
                        if (loadedItems == null) {
                            loadedItems = items;
                        } else if (items != null) {
                            List<TrackItem> a = filterNewItems(items);
                            loadedItems.addAll(a);
                        }
                        // Example: with a total of 120 and pages of 50, the loaded count goes 50,
                        // 100, then 120, and hasMore turns false at 120. A further load-more then
                        // asks for page 3 again, and filterNewItems drops every item in it.
                        if (totalCount <= (loadedItems == null ? 0 : loadedItems
                                .size())) {
                            hasMore = false;
                        }
                        detailAdapter.setItems(loadedItems);
                        detailAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    QingTingRequests.SearchCallback itemsCallback;
    View.OnClickListener clickListener;
    private void addPresetRadio(TrackItem item) {
        // The track is cast to ProgramConverter to build the album info whose XML becomes the
        // preset metadata.
        AlbumInfo albumInfo = ProgramConverter.toAlbumInfo((ProgramConverter) item);
        String Metadata = XmlAlbumInfo.convert2Xml(albumInfo, true);

        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = cview;
        presetModeItem.search_id = 0L;
        presetModeItem.searchUrl = "";
        presetModeItem.title = item.title;
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        // The cover image is the track's "large_thumb" thumbnail.
        presetModeItem.strImgUrl = item.thumbnails.get("large_thumb");
        presetModeItem.albumlist = null;
        // The queue name is the track title followed by the local time from PresetModeItem,
        // escaped for XML.
        presetModeItem.queueName = XmlEscape.b((new StringBuilder())
                .append(item.title)
                .append(PresetModeItem.getLocalFormatTime()).toString());
        presetModeItem.sourceType = "Qingtingfm";
        presetModeItem.Url = QueueXmlBuilder.a.b(item.url);
        presetModeItem.Metadata = Metadata;
        presetModeItem.isRadio = true;
        doPresetRadios(presetModeItem);
    }

    /**
     * Keeps only the items whose url and title together don't match an item already loaded,
     * comparing each new item with every loaded one. For example, a loaded item with url A and
     * title X drops a new (A, X) but keeps (A, Y). Requires loadedItems to be non-null.
     */
    private List<TrackItem> filterNewItems(List<TrackItem> items) {
        int count = items.size();
        List<TrackItem> kick = new ArrayList<>();
        boolean filter = true;
        int loadedSize = loadedItems.size();
        for (int index = 0; index < count; index++) {
            TrackItem item = items.get(index);
            filter = true;
            for (int jndex = 0; jndex < loadedSize; jndex++) {
                TrackItem pre = loadedItems.get(jndex);
                if (pre.url.equals(item.url) && pre.title.equals(item.title)) {
                    filter = false;
                    break;
                }
            }
            if (filter) {
                kick.add(item);
            }
        }
        return kick;
    }

    /**
     * The host activity must be AlarmMusicSelectActivity; the alarm item wraps the source together
     * with a single album and takes the album title as its name.
     */
    private void addToAlarm(SourceItemBase itemBase, AlbumInfo info) {
        AlarmSourceContext sourceContext = new AlarmSourceContext(itemBase,
                Arrays.asList(new AlbumInfo[]{info}));
        AlarmContextItem contextItem = new AlarmContextItem("Qingtingfm",
                sourceContext);
        contextItem.setName(info.title);
        AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
        activity.saveAlarmItem(contextItem);
    }

    /**
     * The host must be MusicContentPagersActivity, and the spinner stays up for at most 3 seconds.
     */
    private void showPlayerLoading() {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        showLoadingView();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissLoadingView();
            }
        }, 3000L);
    }

    /**
     * The ranking row from the main page is recognized by its localized title and fetched without
     * paging; any other station fetches page pageIndex with 50 tracks by station id.
     */
    private void searching() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        clearImageCache();
        showLoadingView();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissLoadingView();
            }
        }, 15000L);
        showEmptyView(false);
        String accessToken = TokenStore.getInstance().getToken().accessToken;

        if(selectedStation.title.equals(SkinUtils.getString("qingtingfm_Ranking_List")))
            QingTingRequests.fetchRanking(accessToken, itemsCallback);
        else
            QingTingRequests.fetchStationTracks(accessToken, pageIndex, 50,
                    selectedStation.id, itemsCallback);
    }

    public void setStation(CategoryItem station) {
        selectedStation = station;
    }

    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                // pageIndex advances only when the last answer left hasMore true; searching
                // returns early if a request is still running.
                if (hasMore) {
                    pageIndex++;
                }
                searching();
            }

            // Refresh only ends the gesture and does not reload the tracks.
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                if (detailAdapter == null) {
                    return;
                }
            }
        });
        vptrList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's own items, which itemsCallback set
                        // from loadedItems.
                        TrackItem item = detailAdapter.getItems().get(position);
                        AlbumInfo albumInfo = ProgramConverter.toAlbumInfo((ProgramConverter) item);

                        SourceItemBase detailSource = new SourceItemBase();
                        detailSource.Name = albumInfo.title;
                        detailSource.Source = "Qingtingfm";
                        detailSource.SearchUrl = item.url;
                        detailSource.isRadio = true;
                        // bAlarmMode decides between saving the track to an alarm and playing it
                        // at once as a one-item queue that starts at index 0.
                        if (bAlarmMode) {
                            addToAlarm(detailSource, albumInfo);
                        } else {
                            PlayQueueHelper.playQueueWindow(detailSource,
                                    Arrays.asList(new AlbumInfo[]{albumInfo}), 0);
                            showPlayerLoading();
                        }
                    }
                });
        // detailAdapter exists at this point because initView creates it before bindSlots runs;
        // its item callback saves the chosen track as a preset.
        detailAdapter.setItemCallback(new ProgramListAdapter.ItemCallback() {
            public void onItemSelected(int index, TrackItem item) {
                if (item == null) {
                    return;
                }
                addPresetRadio(item);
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
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        titleView.setText(selectedStation.title);
        initPTRBox(cview);
        setEmptyText(cview, SkinUtils.getString("qingtingfm_NO_Result"));
        showEmptyView(false);
        // A new adapter is created each time initView runs, so a reused view gets an empty adapter
        // until the next answer fills it.
        detailAdapter = new ProgramListAdapter(getActivity());
        detailAdapter.setAlarmMode(bAlarmMode);
        vptrList.setAdapter(detailAdapter);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first page once the host activity exists.
        searching();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent before it is
        // returned again.
        if (cview != null) {
            ViewGroup viewGroup = (ViewGroup) cview.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cview);
            }
        } else {
            cview = inflater.inflate(R.layout.frag_qingting_stations_details, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    private void updateTheme() {
    }

    private void clearImageCache() {
    }

    /**
     * On a hide message the adapter is told to redraw on the handler thread; nothing happens if
     * initView has not yet created the adapter.
     */
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menu = (MessageMenuObject) data;
            if (menu.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;
                if (detailAdapter == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        detailAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

}
