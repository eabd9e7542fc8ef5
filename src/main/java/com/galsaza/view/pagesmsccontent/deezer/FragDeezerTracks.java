/*
 * Shows the tracks of one Deezer entry in a pull-to-refresh list. Tracks load through a
 * cache-aware fetch when the fragment resumes, and later pages are appended when the user pulls up
 * from the end. Callers configure the fragment through its setters before the view is built, and
 * setCurrentEntry fixes the entry URL and the page-URL format used later for playback. Fetch
 * results come back through TrackEntryCallback, which retries and then passes entries to
 * applyEntries. A tap builds a paged queue description and either gives it to alarm selection or
 * starts playback; a long tap opens the options dialog, whose remove path can also drop the track
 * from the list.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerTracks extends FragDeezerBase {
    /**
     * 当前考录的Deezer Entry
     */
    private DeezerEntry currentEntry = null;
    /**
     * When set, a tap records the play with this entry and code 3; otherwise sourceEntry is
     * recorded with code 0.
     */
    private DeezerEntry favoriteEntry = null;
    private DeezerEntry sourceEntry = null;
    private TrackAdapter trackAdapter = null;
    /**
     * Built by setCurrentEntry as the entry URL plus "?p=%s"; for URL "u", page 2 gives "u?p=2" at
     * tap time.
     */
    private String searchUrlFormat = "";

    String title = "";
    String pageUrl = "";
    /**
     * Must be set before initView, because the header views are only looked up when this is true
     * and otherwise stay null.
     */
    private boolean showHeader = false;
    private boolean showStatusBar = true;
    /**
     * When true, a successful favorite removal also deletes every list item with the same id.
     */
    public boolean removeOnUnfavorite = false;

    private View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    public void setSourceEntry(DeezerEntry sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    /**
     * A null argument is ignored and the previous value is kept; this URL is passed to
     * setEmptyState when a replacing load has no tracks.
     */
    public void setPageUrl(final String pageUrl) {
        if (pageUrl != null) {
            this.pageUrl = pageUrl;
        }
    }

    public void setFavoriteEntry(DeezerEntry deezerEntry) {
        this.favoriteEntry = deezerEntry;
    }

    public void setRemoveOnUnfavorite(boolean b) {
        removeOnUnfavorite = b;
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    /**
     * Shared by the back and more buttons but acts only on back, so clicks on the hidden more
     * button do nothing. When nested, it pops the parent fragment's back stack; otherwise it pops
     * the activity's top fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (arg0 == backButton) {
                if (FragDeezerTracks.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragDeezerTracks.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    @Override
    public void initView() {
        // The title text is assigned once here, so setTitle has to be called before the view is
        // built.
        if (showHeader) {
            headerView = cview.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);
            titleView = (TextView) cview.findViewById(R.id.vtitle);
            titleView.setText(title);
            backButton = (Button) cview.findViewById(R.id.vback);
            moreButton = (Button) cview.findViewById(R.id.vmore);
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (showStatusBar) {
            StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
        }
        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);

        ptrListView.getRefreshableView().setDivider(null);
        trackAdapter = new TrackAdapter(FragDeezerTracks.this);
        ptrListView.setAdapter(trackAdapter);
        // If the entry already carries tracks when the view is built, they are shown at once,
        // without waiting for onResume to fetch.
        if (this.currentEntry != null && this.currentEntry.content != null &&
                this.currentEntry.content.entries != null && this.currentEntry.content.entries.size() > 0) {
            trackAdapter.setData(this.currentEntry.content.entries);
        }
    }

    public void setShowStatusBar(boolean show) {
        showStatusBar = show;
    }


    /**
     * Only stores the entry and the page format; nothing is fetched here. onResume fetches later
     * if the adapter is empty.
     */
    public void setCurrentEntry(final DeezerEntry e) {
        if (e == null) {
            return;
        }
        if (this.currentEntry != null && this.currentEntry.url.equals(e.url)) {
            // Same as current one. Do not request again.
            return;
        }
        this.currentEntry = e;
        searchUrlFormat = this.currentEntry.url + "?p=%s";
    }

    /**
     * With append true, the page's tracks are added to the existing list; with false, they replace
     * it. isLocalLoad marks the immediate result from onResume: a null there leaves the loading
     * view up, because the network callback will follow.
     */
    private void applyEntries(DeezerEntry e, boolean append, boolean isLocalLoad) {
        if (e == null) {
            if (!isLocalLoad)
                dismissLoadingView();
            return;
        }
        // The newest page becomes currentEntry, so its pagination.next and collection.limit drive
        // the next pull-up and the paging of taps.
        this.currentEntry = e;

        boolean hasEntries = false;
        if (e.content != null && e.content.entries != null && e.content.entries.size() > 0) {
            hasEntries = true;
        }
        if (append) {
            // An appended page with no tracks only shows the "no more" toast and leaves the list
            // unchanged.
            if (!hasEntries) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                // Adds to the adapter's own list and sets it back so the adapter redraws; if the
                // adapter has no list yet, the page is not added.
                List<DeezerEntry> tracks = trackAdapter.getData();
                if (tracks != null) {
                    tracks.addAll(e.content.entries);
                    trackAdapter.setData(tracks);
                }
            }
        } else if (!hasEntries) {
            trackAdapter.setData(null);
            setEmptyState(cview, true, pageUrl);
        } else {
            trackAdapter.setData(e.content.entries);
            setEmptyState(cview, false, null);
        }

        dismissLoadingView();
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void bindSlots() {
        // The mode is PULL_FROM_END, so only pull-up is used and the pull-down handler is empty.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When there is no next-page URL, the spinner is just stopped and no request is
                // made.
                if (currentEntry == null || currentEntry.content == null ||
                        currentEntry.content.pagination == null || StringUtils2.isBlank(currentEntry.content.pagination.next)) {
                    completeRefresh();
                    return;
                }
                if (trackCallback == null) {
                    trackCallback = new TrackEntryCallback();
                }
                // Stored so that onError can retry the same page URL.
                currentUrl = currentEntry.content.pagination.next;
                // The true append flag is returned with the result, so the page is appended rather
                // than replacing the list.
                DeezerApi.fetchEntry(currentUrl, true, trackCallback);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });


        if (showHeader) {
            if (backButton != null) {
                backButton.setOnClickListener(backClickListener);
            }
            if (moreButton != null) {
                moreButton.setOnClickListener(backClickListener);
            }
        }

        trackAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(int pos, List<DeezerEntry> data) {
                if(data.get(pos) == null){
                    return;
                }

                // A track without streams cannot be queued, so the tap shows a toast and stops.
                if (data.get(pos).streams == null) {
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }

                // The page size defaults to 20 and is overridden by the latest entry's collection
                // limit when that limit is positive.
                int numPerRequest = 20;
                if (currentEntry != null && currentEntry.content != null &&
                        currentEntry.content.collection != null && currentEntry.content.collection.limit > 0) {
                    numPerRequest = currentEntry.content.collection.limit;
                }
                // Worked example: pos 45 with page size 20 gives page 45/20+1 = 3 and an index of
                // 45%20 = 5 within that page.
                int currentPage = pos / numPerRequest + 1;
                int pageIndex = pos % numPerRequest;

                SourceItemBase sourceItemBase = new SourceItemBase();
                sourceItemBase.Name = FragDeezerTracks.this.currentEntry.title;
                sourceItemBase.Source = "Deezer";
                sourceItemBase.SearchUrl = String.format(searchUrlFormat, currentPage);
                // The page count is the ceiling of loaded items divided by page size: 45 items at
                // 20 per page gives 2 + 1 = 3.
                int totalpage = trackAdapter.getCount() / numPerRequest + (trackAdapter.getCount() % numPerRequest == 0 ? 0 : 1);
                sourceItemBase.CurrentPage = currentPage;
                sourceItemBase.TotalPages = totalpage;


                // One empty AlbumInfo is created for each slot on the page, and the list goes to
                // the play queue together with pageIndex.
                List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
                for (int i = 0; i < numPerRequest; i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfos.add(albumInfo);
                }
                // isLogin is 1 only when current user info exists and its msg equals
                // "Auto_Define"; every other case gives 0.
                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                    sourceItemBase.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null) {
                        if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                            sourceItemBase.isLogin = 1;
                        }
                        else {
                            sourceItemBase.isLogin = 0;
                        }
                    }else {
                        sourceItemBase.isLogin = 0;
                    }
                }else {
                    sourceItemBase.isLogin = 0;
                }
                sourceItemBase.sourceVersion = "1.0";

                // In alarm mode, LastPlayIndex is the 1-based overall position (pos 45 gives
                // "46"). The return skips both the recently-played record and playback.
                if (bAlarmMode) {
                    sourceItemBase.LastPlayIndex = "" + (pos + 1);
                    AlarmMusicHelper.selectMusic((AlarmMusicSelectActivity) getActivity(), sourceItemBase, Arrays.asList(new AlbumInfo()));

                    return;
                }

                if (favoriteEntry != null) {
                    EventTracker.getInstance().addRecord("Recently played", "favorite",
                            AccountSourceHelper.DeezerEntryConverter.convert(favoriteEntry, 3, pos));
                } else {
                    EventTracker.getInstance().addRecord("Recently played", "favorite",
                            AccountSourceHelper.DeezerEntryConverter.convert(sourceEntry, 0, pos));
                }

                // Playback starts at the tapped index within the computed page, and the page
                // loading indicator is then shown.
                PlayQueueHelper.playQueueWindow(sourceItemBase, albumInfos, pageIndex);
                showPageLoading(true);
            }
        });

        trackAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {

            @Override
            public void onItemLongClick(int pos, List<DeezerEntry> data) {
                // Wraps the pressed track into a single DeezerAlbumInfo at selected index 0, sets
                // up the dialog options from the track's actions and favorite status, and then
                // shows the dialog.
                if (data != null && data.get(pos) != null) {
                    DeezerEntry deezerEntry = data.get(pos);
                    List<AlbumInfo> items = Arrays.asList(DeezerAlbumInfo.convert(deezerEntry));
                    setAlbumInfos(items, 0);
                    setWiiMFavorite(true);
                    setOptionVisible(true, 6, 7);

                    updateOptionVisibility(deezerEntry.actions);
                    loadFavoriteStatus(data, pos);

                    // Tracks without streams show option 5 disabled; playable tracks go through
                    // updateSongListOption instead.
                    if (deezerEntry.streams == null) {
                        setOptionVisible(true, 5);
                        setOptionEnabled(5, false);
                    } else {
                        updateSongListOption();
                    }

                    showDlg(cview);
                }

            }
        });
    }

    /**
     * Called when no next page exists and after each non-null fetch result, so the pull-up spinner
     * always ends in those cases.
     */
    private void completeRefresh() {
        // Posted to handler rather than run directly, so the list is touched on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ptrListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Allows only pulling from the end, which is the gesture used for paging.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrListView.setJustScrolling(false);
    }

    /**
     * Filled in onPause and restored in onResume, so returning to the page keeps its scroll place.
     * The offset is the pixel top of the first visible child, or 0 when the list has no children.
     */
    int savedFirstPosition = 0, savedOffsetTop = 0;
    @Override
    public void onPause() {
        super.onPause();

        // Save position
        savedFirstPosition = ptrListView.getRefreshableView().getFirstVisiblePosition();
        View view = ptrListView.getRefreshableView().getChildAt(0);
        savedOffsetTop = view != null ? view.getTop() : 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Without an entry there is no URL to load, and no scroll position is restored.
        if (currentEntry == null) {
            return;
        }

        // Fetches only when the adapter is empty, so returning to a loaded list, including pages
        // that were appended, does not reload it.
        if (trackAdapter.getData() == null || trackAdapter.getData().size() == 0) {
            if (trackCallback == null) {
                trackCallback = new TrackEntryCallback();
            }
            showLoadingView();
            currentUrl = currentEntry.url;
            // The returned entry, if any, is shown at once as a local load. A null return leaves
            // the loading view for the callback to close.
            DeezerEntry cachedE = DeezerApi.fetchEntry(currentUrl, false, trackCallback);
            applyEntries(cachedE, false, true);
        }
        ptrListView.getRefreshableView().setSelectionFromTop(savedFirstPosition, savedOffsetTop);
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }


    String currentUrl = "";
    TrackEntryCallback trackCallback = null;

    /**
     * One shared instance serves both the first load and pull-up pages, so failureCount is shared
     * across them. The count is reset on a non-null result or after giving up.
     */
    class TrackEntryCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {
        private int failureCount = 0;

        @Override
        public void onError(Throwable t, boolean append) {
            // Failures 1 to 3 each re-request currentUrl with the same append flag. The 4th
            // failure stops the spinner, closes loading, resets the count and shows the failure
            // view.
            if (++failureCount <= 3) {
                DeezerApi.fetchEntry(currentUrl, append, this);
            } else {
                ptrListView.onRefreshComplete();
                dismissLoadingView();
                failureCount = 0;
                AppLogger.error("MUZO-UI", "Deezer FragDeezerTracks获取trackEntry失败超过3次");
                showLoadFailed(null);
            }
        }

        @Override
        public void onEntry(DeezerEntry e, boolean append) {
            // A null result is ignored, so the counter is not reset and the spinner is not
            // stopped.
            if (e == null) {
                return;
            }
            failureCount = 0;
            completeRefresh();
            applyEntries(e, append, false);
        }
    }

    @Override
    protected void removeFavorite() {
        if (!hasMoreDialog()) {
            return;
        }

        // The removal target is the dialog's selected item; only DeezerAlbumInfo items carry the
        // entry whose actions are searched.
        AlbumInfo ai = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (ai != null && ai instanceof DeezerAlbumInfo) {
            DeezerEntry removeEntry = ((DeezerAlbumInfo) ai).deezerEntry;
            if (removeEntry != null && removeEntry.actions != null && removeEntry.actions.size() != 0) {
                // Get remove-from-favorite entry
                for(int i=0;i < ((DeezerAlbumInfo) ai).deezerEntry.actions.size();i++){
                    DeezerEntry e;
                    e = ((DeezerAlbumInfo) ai).deezerEntry.actions.get(i);
                    if (e.id.contains("favorite.remove")) {
                        String url = e.url;
                        DeezerApi.getEntry(url, new RemoveFavoriteCallback(((DeezerAlbumInfo) ai).deezerEntry, url));
                        break;
                    }
                }
                // Close dialog
                if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                    dlgSongOptions.dismiss();
                }
            }
        }
    }

    /**
     * Listener for removing from favorites
     */
    class RemoveFavoriteCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        /**
         * A new callback is made for each removal, so the retry count is kept per request.
         */
        private int failureCount = 0;
        private DeezerEntry entry = null;
        private String url;

        public RemoveFavoriteCallback(DeezerEntry e, String url) {
            entry = e;
                this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry e) {
            if (e == null) {
                return;
            }
            failureCount = 0;

            // The toast shows the description returned by the server.
            WAApplication.instance.showToast(getActivity(), true, e.description);
            // 从列表中删除移除的项目
            if (removeOnUnfavorite && entry != null) {
                List<DeezerEntry> items = trackAdapter.getData();
                if (items == null || items.size() == 0) {
                    return;
                }
                // Walks backward so that removing an index does not skip the next item; every item
                // with a matching id is removed.
                for (int i = items.size() - 1; i >= 0; i--) {
                    DeezerEntry tmp = items.get(i);
                    if (tmp == null) {
                        continue;
                    }
                    if (tmp.id.equals(entry.id)) {
                        items.remove(i);
                    }
                }
                // After the list is updated, the current entry URL is requested again with a null
                // callback, so this fragment does not apply that response.
                trackAdapter.setData(items);
                // Refresh
                DeezerApi.getEntry(currentEntry.url, null);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // Retries up to 3 times, and only while both url and entry are present. After that it
            // logs and shows the failure view, and the counter is not reset.
            if (++failureCount <= 3) {
                if (!StringUtils2.isBlank(url)) {
                    if (entry != null) {
                        DeezerApi.getEntry(url, this);
                    }
                }
            } else {
                AppLogger.error("MUZO-UI", "Deezer FragDeezerTracks1 RemoveFromFavorite失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only a fragment-hide menu message triggers the redraw, which is posted to handler; other
        // messages are handled only by the superclass.
        if (data instanceof MessageMenuObject) {
            // The redraw is posted to handler when a fragment-hide message arrives.
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackAdapter != null) {
                            trackAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
