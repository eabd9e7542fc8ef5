/*
 * Searches an internet radio directory and lists the results. A header search box opens a
 * SearchDialog; picking an entry resets the page state and calls search, which asks for results 1
 * to 50. Each request carries a sequence number, so only the newest reply reaches the shared
 * callback, which appends to items and posts a list refresh. Taps on results open a links page or
 * play or alarm-save a station. onCreateView reuses the inflated view and runs initView, bindSlots
 * and initUtils in that order, since bindSlots uses the dialog, box and adapter created in
 * initView.
 */
package com.galsaza.view.pagesmsccontent.vtuner;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.vtuner.more.VTunerMorePopup;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.adapter.vtuner.VTunerSearchAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabVTunerSearchMain extends FragTabBackBase {
    Button backButton = null;
    Button moreButton = null;
    TextView titleView = null;
    TextView emptyView = null;
    private List<VTunerBaseItem> items = new ArrayList<VTunerBaseItem>();
    private Resources resources = null;
    Handler handler = new Handler();
    VTunerSearchAdapter adapter;
    /**
     * 1-based page number. It is reset to 1 before each category search, so a request asks for
     * items 1 to 50.
     */
    private int pageNumber = 1;
    private String keyword = "";
    /**
     * Counter for requests in flight. search increments it and captures the new value, and a reply
     * whose captured value no longer matches is ignored. It is volatile because replies may be
     * checked on another thread.
     */
    private volatile int searchSeq = 0;
    /**
     * Set to true when the last reply had at least one entry.
     */
    private boolean hasMore = false;
    Button searchButton;
    SearchDialog searchDialog;
    private RelativeLayout searchBox;
    private TextView searchMessage;

    @Override
    public void bindSlots() {
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is anchored at the tapped search box.
                searchDialog.showAt(v);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else
                    FragmentUtils.popTop(getActivity());
            }
        });

        searchDialog.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
            @Override
            public void onSelected(FileEntry folder) {
                // State is cleared before the new search so that results do not append to the
                // previous ones. items is set to null after clearing, so the next successful reply
                // builds a fresh list.
                pageNumber = 1;
                hasMore = false;
                if (items != null) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    items = null;
                }
                // The label of the chosen entry becomes the search keyword; an empty label is
                // ignored by search.
                search(folder.label);
            }
        });
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Ends the load-more state without asking for another page.
                loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });
        adapter.setOnItemClickListener(new VTunerSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VTunerBaseItem item) {
                // Unlike the main page, the links page opened here is given no title options.
                if (item.ItemType.equals("Dir")) {
                    FragTabVTunerLinks fragment = new FragTabVTunerLinks();
                    fragment.setCurrentItem(item);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), fragment, true);
                    } else
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (item.ItemType.equals("Station")) {
                    onStationSelected(item);
                }
            }
        });
        adapter.setOnItemMoreListener(new VTunerSearchAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int position, VTunerBaseItem item) {
                VTunerMorePopup.show(FragTabVTunerSearchMain.this, (VTunerStationItem) item);
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.applyStatusBarStyle(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        emptyView = (TextView) cview.findViewById(R.id.vemptyHint);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(SkinUtils.getText("vtuner_NO_Result"));
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.GONE);

        searchDialog = new SearchDialog(getActivity(), "vtuner_search");
        titleView.setText(SkinUtils.getText("vtuner_vTuner") + SkinUtils.getText("vtuner__search"));
        initPTRBox(cview);

        // cview is reused when the view is recreated, and initView runs again. Without this check
        // a second search header would be added to the list each time.
        if (searchBox == null) {
            View headerView = View.inflate(getActivity(), R.layout.item_ttpod_search_box, null);
            searchBox = (RelativeLayout) headerView.findViewById(R.id.vsearch_box);
            searchButton = (Button) headerView.findViewById(R.id.vearch_btn);
            searchButton.setText(SkinUtils.getText("search_Search"));
            vptrList.addHeaderView(headerView);
        }

        // This hint stays visible until the first search hides it.
        searchMessage = cview.findViewById(R.id.vsearch_msg);
        searchMessage.setText(SkinUtils.getText("vtuner_Find_") + SkinUtils.getText("vtuner__your_favorite_station_n"));
        adapter = new VTunerSearchAdapter(getActivity());
        vptrList.setAdapter(adapter);
    }

    private void updateTheme() {
    }

    /**
     * list only decides whether the empty label shows; the adapter always gets the items field as
     * read when the posted code runs. Callers pass items, so both are the same list.
     */
    private void refreshList(final List<VTunerBaseItem> list) {
        if (handler == null) return;
        if (adapter == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.size() <= 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onStationSelected(VTunerBaseItem item) {
        withWaiting3sShowing();
        List<AlbumInfo> list = new ArrayList<>();
        VTunerStationItem stationItem = (VTunerStationItem) item;
        AlbumInfo track = VTunerStationItem.covert2AlbumInfo(stationItem);
        if (track == null) return;
        list.add(track);
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = track.title;
        sourceItem.Source = "vTuner";
        sourceItem.SearchUrl = "";
        sourceItem.isRadio = true;
        if (bAlarmMode) {
            sendToAlarm(sourceItem, list);
        } else {
            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(stationItem));
            PlayQueueHelper.playQueueWindow(sourceItem, list, 0);
        }
    }

    private void sendToAlarm(SourceItemBase data, List<AlbumInfo> list) {
        AlarmContextItem item = new AlarmContextItem(data.Source, list);
        item.setName(data.Name);
        item.setSearchUrl(data.SearchUrl);
        FragmentActivity activity = getActivity();
        if (activity instanceof AlarmMusicSelectActivity) {
            ((AlarmMusicSelectActivity) activity).saveAlarmItem(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tab_vtuner_search_main, container, false);
        } else {
            // A view can have only one parent, so a reused view still attached to its old
            // container is detached first; adding it again while attached would throw
            // IllegalStateException.
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onPause() {
        // Closing the dialog on pause keeps the popup from staying up over a page that is no
        // longer shown.
        if (searchDialog != null) searchDialog.dismiss();
        super.onPause();
    }

    /**
     * Shared by every search. Failure only redraws the current items, which may be null after a
     * category reset and then shows the empty label.
     */
    final VTunerListCallback callback = new VTunerListCallback() {

        @Override
        public void onFailure(Throwable error) {
            refreshList(items);
            dismissLoadingView();
        }

        @Override
        public void onSuccess(List<VTunerBaseItem> list) {
            // The load-more state is ended on the handler thread, because this reply may arrive on
            // another thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();
                }
            });
            if (list == null || list.size() <= 0)
                hasMore = false;
            else
                hasMore = true;
            // After a reset items is null, so a fresh list is made. Example: a reply of 20
            // stations gives 20 items, sets hasMore, and hides the empty label; an empty reply
            // leaves items empty and shows the label.
            if (items == null) items = new ArrayList<VTunerBaseItem>();
            if (list != null) items.addAll(list);
            refreshList(items);
            dismissLoadingView();
        }
    };

    void search(String songName) {
        // Null or empty text returns before any state changes, and no loading view is shown.
        if (TextUtils.isEmpty(songName)) return;
        searchDialog.dismiss();
        searchMessage.setVisibility(View.GONE);
        showLoadingView();
        keyword = songName;
        // Results are requested in pages of 50, with 1-based start and end indexes
        final int seq = ++searchSeq;
        // With pageNumber 1 the range is 1 to 50; page 2 would give 51 to 100.
        VTunerActions.search(songName, (pageNumber - 1) * 50 + 1, pageNumber * 50, false, new VTunerListCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (seq == searchSeq) callback.onFailure(error);
            }

            @Override
            public void onSuccess(List<VTunerBaseItem> list) {
                if (seq == searchSeq) callback.onSuccess(list);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only a fragment-hide menu message leads to a posted list redraw; any other data stops
        // here after the base class handles it.
        if (!(data instanceof MessageMenuObject)) return;
        MessageMenuObject messageMenuObject = (MessageMenuObject) data;
        if (messageMenuObject.getType() != MessageMenuType.TYPE_FRAGMENT_HIDE) return;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read into a local and checked inside the posted code, because the
                // adapter may not exist yet when the message arrives.
                BaseAdapter adapter = FragTabVTunerSearchMain.this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
