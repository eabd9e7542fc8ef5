/*
 * Shows the first level of an internet radio directory. When the activity is created it shows a
 * loading view and calls VTunerActions.login with a callback; on success the returned list is
 * filtered, then posted to the adapter through the handler. Tapping a directory pushes a
 * FragTabVTunerLinks page, and tapping a station turns it into a one-track queue that goes either
 * to the alarm picker or to playback. The more button opens the search page. The adapter is
 * created in initView, so bindSlots works only after initView has run.
 */
package com.galsaza.view.pagesmsccontent.vtuner;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import com.galsaza.adapter.vtuner.VTunerListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabVTunerMain extends FragTabBackBase {
    private TextView titleView = null;
    private TextView emptyView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private Resources resources = null;
    private VTunerListAdapter adapter = null;
    Handler handler = new Handler();
    /**
     * Holds the list now shown; refreshList replaces it, and a failed load shows it again, so
     * earlier entries stay on screen.
     */
    private List<VTunerBaseItem> items = new ArrayList<VTunerBaseItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_vtuner_main;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        // Both pull gestures only end their animation; neither requests the directory again.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });
        adapter.setOnItemMoreListener(new VTunerListAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int position, VTunerBaseItem item) {
                // The cast assumes the adapter raises this only for station items; a directory
                // item would throw ClassCastException here.
                VTunerMorePopup.show(FragTabVTunerMain.this, (VTunerStationItem) item);
            }
        });
        adapter.setOnItemClickListener(new VTunerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VTunerBaseItem item) {
                // The ItemType string picks the branch; an item whose type is neither "Dir" nor
                // "Station" does nothing when tapped.
                if (item.ItemType.equals("Dir")) {
                    FragTabVTunerLinks fragment = new FragTabVTunerLinks();
                    fragment.setCurrentItem(item);

                    VTunerDirItem vTunerDirItem = (VTunerDirItem) item;
                    fragment.setOptions(true, true, vTunerDirItem.Title, null);
                    // Inside a parent fragment the page goes through that parent's helper;
                    // otherwise it is added to the activity's vfrag container.
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), fragment, true);
                    } else
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (item.ItemType.equals("Station")) {
                    onStationSelected(item);
                }

            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabVTunerSearchMain fragment = new FragTabVTunerSearchMain();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                } else
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    @Override
    public void initUtils() {
        showContentView(true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        emptyView = (TextView) cview.findViewById(R.id.id_emptylabel);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        // The feature flag chooses between the upper-cased "Internet Radio" text and the vTuner
        // title.
        if (FeatureFlags.showInternetRadioTitle){
            titleView.setText(SkinUtils.getText("Internet Radio").toUpperCase());
        } else {
            titleView.setText(SkinUtils.getText("vtuner_vTuner"));
        }
        emptyView.setText(SkinUtils.getText("vtuner_NO_Result"));
        emptyView.setVisibility(View.GONE);
        initPTRBox(cview);

        adapter = new VTunerListAdapter(getActivity());
        vptrList.setAdapter(adapter);
    }

    private void updateTheme() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Both paths close the loading view. Failure shows the current items again, so the first
     * failure shows an empty list and the empty label.
     */
    private VTunerListCallback callback = new VTunerListCallback() {

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
            refreshList(items);
        }

        @Override
        public void onSuccess(List<VTunerBaseItem> list) {
            dismissLoadingView();
            refreshList(filterItems(list));
        }
    };

    /**
     * Adapter changes are posted to the handler, which is bound to the thread that built the
     * fragment, because callbacks may arrive on another thread. The field items is replaced with
     * list, so later failures show this list.
     */
    private void refreshList(final List<VTunerBaseItem> list) {
        if (handler == null) return;
        if (adapter == null) return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A null or empty list shows the "no result" label and hides nothing else; the
                // adapter still gets the list.
                if (list == null || list.size() <= 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
                items = list;
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Keeps stations, and directories whose title does not contain "Podcast" (case-sensitive);
     * nulls and other types are dropped. Example: [Dir "Podcasts", Dir "Genres", Station X, null]
     * becomes [Dir "Genres", Station X]. The result is always a new list, empty for null or empty
     * input.
     */
    private List<VTunerBaseItem> filterItems(List<VTunerBaseItem> list) {
        List<VTunerBaseItem> items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                VTunerBaseItem item = list.get(i);
                if (item != null) {
                    if (item.ItemType.equals("Dir")) {
                        VTunerDirItem vTunerDirItem = (VTunerDirItem) item;
                        if (!vTunerDirItem.Title.contains("Podcast")) {
                            items.add(item);
                        }
                    } else if (item.ItemType.equals("Station")) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    private void loadData() {
        showLoadingView();
        VTunerActions.login(false, callback);
    }

    /**
     * The waiting view is shown before conversion; if covert2AlbumInfo returns null the method
     * returns with no queue built. Otherwise the station becomes a one-element list with a radio
     * SourceItemBase and an empty search URL.
     */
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
        // In alarm mode the station is handed to the alarm picker and not played or tracked.
        if (bAlarmMode) {
            sendToAlarm(sourceItem, list);
        } else {
            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(stationItem));
            // Index 0 starts the only track in the list.
            PlayQueueHelper.playQueueWindow(sourceItem, list, 0);
        }
    }

    /**
     * The alarm item is saved only when the host activity is an AlarmMusicSelectActivity; in any
     * other activity it is dropped without notice.
     */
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
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.clean(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
