/*
 * Loads an album's tracks page by page through XimalayaActions.getAlbumTracks and appends each
 * answer to tracks. The state page, hasNextPage and loading ties the calls together: onLoadMore
 * advances page only when another page is known and none is loading, and loadTracks refuses
 * overlapping requests. The shared callback updates that state and posts a redraw of the list
 * through handler. A tap turns the loaded tracks into AlbumInfo items and either queues them from
 * the tapped position or saves them as the alarm's source. The first load starts in
 * onActivityCreated, only while tracks is empty.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.adapter.ximalaya.XmlyAlbumAdapter;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one Ximalaya album, PAGE_SIZE at a time, appended as the list is pulled up. A tap
 * plays the loaded tracks from the tapped one (in alarm mode: hands them to the alarm picker).
 * setAlbumItem must be called before the view is built.
 */
public class FragTabXmlyNewAlbumListDetails extends FragTabXmlyNewBase {
    /**
     * The number of tracks asked for with each request.
     */
    private static final int PAGE_SIZE = 20;

    private XmlyNewAlbumListHotItem albumItem = null;
    private XmlyAlbumAdapter adapter;
    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null, moreButton = null;
    private final Handler handler = new Handler();
    private final List<XmlyNewBaseItem> tracks = new ArrayList<>();
    /**
     * The page number to request, starting at 1; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Starts false, so no load-more is possible until a first answer has arrived.
     */
    private boolean hasNextPage = false;
    /**
     * Set by loadTracks and cleared by either callback method, so at most one request is in
     * flight.
     */
    private boolean loading = false;

    public void setAlbumItem(XmlyNewAlbumListHotItem albumItem) {
        this.albumItem = albumItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_zhubo_detail_list;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    private final XmlyListCallback callback = new XmlyListCallback() {
        @Override
        public void onSuccess(XmlyNewAlbumListItem info, List<XmlyNewBaseItem> list) {
            dismissLoadingView();
            loading = false;
            // Called on the first load too, not only after a pull.
            loadmoreCompleted();
            // For example, current_page 2 of total_page 5 allows another page and page 5 of 5 does
            // not; a total_page of 0 keeps paging as long as answers hold tracks, and an empty or
            // null list always stops it.
            hasNextPage = list != null && list.size() > 0
                    && (info == null || info.total_page == 0 || info.current_page < info.total_page);
            if (list != null) {
                // Tracks are only appended; a second answer for the same page would show its
                // tracks twice.
                tracks.addAll(list);
            }
            refreshList();
        }

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
            loading = false;
            // Stepping back lets the next pull ask again for the page that failed; page 1 is never
            // lowered.
            if (page > 1) {
                page--;
            }
            // hasNextPage keeps its earlier value here, so another pull retries.
            loadmoreCompleted();
            refreshList();
        }
    };

    private void loadTracks() {
        // With no album set nothing is requested, and the list stays empty.
        if (loading || albumItem == null) {
            return;
        }
        loading = true;
        showLoadingView();
        XimalayaActions.getAlbumTracks(albumItem.id, page, PAGE_SIZE, callback);
    }

    /**
     * All adapter and empty-label changes happen in the posted runnable on the handler's thread.
     */
    private void refreshList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback can answer before initView has made the adapter; the redraw is then
                // skipped.
                if (adapter == null) {
                    return;
                }
                // The empty label is shown only when no track at all has been loaded.
                emptyLabel.setVisibility(tracks.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter gets the same list object that the callback keeps appending to.
                adapter.setData(tracks);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void playTracks(int position) {
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = albumItem.album_title;
        sourceItem.Source = "Ximalaya";
        sourceItem.SearchUrl = "";
        sourceItem.isRadio = false;
        List<AlbumInfo> infoList = new ArrayList<>();
        // The index of the tapped track within infoList; here it equals position, since every
        // track is added.
        int start = 0;
        for (int i = 0; i < tracks.size(); i++) {
            if (i == position) {
                start = infoList.size();
            }
            // Every loaded element is treated as an XmlyNewAlbumListDetailItem.
            infoList.add(XmlyNewAlbumListDetailItem.convert2AlbumInfo((XmlyNewAlbumListDetailItem) tracks.get(i)));
        }
        // In alarm mode the activity is expected to be an AlarmMusicSelectActivity.
        if (bAlarmMode) {
            // The alarm stores a 1-based index: tapping the first track (start 0) saves "1".
            sourceItem.LastPlayIndex = (start + 1) + "";
            AlarmContextItem selectedItem = new AlarmContextItem("Ximalaya",
                    new AlarmSourceContext(sourceItem, infoList));
            selectedItem.setName(sourceItem.Name);
            ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(selectedItem);
        } else {
            // Plays the whole loaded list starting at the tapped track; tracks not loaded yet are
            // not queued.
            PlayQueueHelper.playQueueWindow(sourceItem, infoList, start);
            withWaiting3sShowing();
        }
    }

    @Override
    public void initView() {
        emptyLabel = (TextView) cview.findViewById(R.id.id_emptylable);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        // An album set after the view is built is not shown in the title.
        titleView.setText(albumItem == null ? "" : albumItem.album_title);
        emptyLabel.setText(SkinUtils.getString("ximalaya_No_Results"));
        emptyLabel.setVisibility(View.GONE);
        initPTRBox(cview);
        adapter = new XmlyAlbumAdapter(getActivity());
        // The adapter is attached empty; refreshList fills it once tracks arrive.
        vptrList.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, new FragTabXmlyNewSearchMain(), true);
            }
        });
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps outside the loaded tracks are ignored.
                if (position >= 0 && position < tracks.size()) {
                    playTracks(position);
                }
            }
        });
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout v) {
                // Pull-down only ends the refresh animation; nothing is reloaded.
                v.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout v) {
                // Without another page, or while a request runs, the pull just ends.
                if (hasNextPage && !loading) {
                    page++;
                    loadTracks();
                } else {
                    loadmoreCompleted();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView(true);
        // Loads only when nothing is loaded yet, so coming back to this page keeps the tracks and
        // page already loaded.
        if (tracks.isEmpty()) {
            loadTracks();
        }
    }
}
