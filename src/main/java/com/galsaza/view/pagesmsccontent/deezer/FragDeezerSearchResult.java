/*
 * Shows a Deezer search result as a list that loads more pages when pulled up, under a header with
 * a title and a back button. A caller passes in the result entry and the title through
 * setResultEntry and setTitle before the view is built. initView shows any entries the passed
 * entry already holds, and onResume fetches the entry's url when the adapter is still empty.
 * Pulling up fetches the pagination's next URL through one shared SearchResultCallback, which
 * retries failures and hands successes to applyResult to replace or append the adapter data. Taps
 * open artist, album or playlist detail pages or send a track to playback or alarm selection, and
 * long presses fill and show the options dialog.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.util.Log;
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
import com.galsaza.adapter.deezer.BaseDeezerAdapter;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerSearchResult extends FragDeezerBase {

    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    /**
     * One instance handles both the first load and every page load, so its retry counter is shared
     * between them. Each retry fetches nextUrl again with the same append flag. With retryCount
     * starting at 0, failures one to three refetch, and the fourth consecutive failure stops the
     * refresh, hides loading, resets the count to 0 and shows the load-failed view.
     */
    class SearchResultCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {

        private int retryCount = 0;

        @Override
        public void onError(Throwable err, boolean isAppend) {
            // Retry the request up to three times before giving up
            if (++retryCount <= 3) {
                DeezerApi.fetchEntry(nextUrl, isAppend, this);
            } else {
                ptrListView.onRefreshComplete();
                dismissLoadingView();
                retryCount = 0;
                AppLogger.e("APP-UI", "Deezer FragDeezerSearchResult获取resultEntry失败超过3次");
                showLoadFailed(null);
            }
        }

        @Override
        public void onEntry(DeezerEntry entry, boolean append) {
            // A null entry returns at once, without stopping the pull spinner or resetting the
            // retry count.
            if (entry == null) {
                return;
            }

            retryCount = 0;
            completeRefresh();
            // isOldData is false here, so an empty non-append result clears the list and shows the
            // "no results" state.
            applyResult(entry, append, false);
        }

    }

    /**
     * Read only in initView, so setTitle must run before the view is created to take effect.
     */
    String title = "";
    private DeezerEntry resultEntry = null;
    private DeezerEntryAdapter adapter = null;
    /**
     * Set by setResultEntry to the result url followed by "&p=". A track tap appends the page
     * number to it.
     */
    private String baseSearchUrl = "";
    /**
     * Holds the URL of the most recent request. Error retries reuse it.
     */
    String nextUrl = "";

    /**
     * Created lazily by the first load or pull-up, then reused for every later request.
     */
    SearchResultCallback callback = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(title);

        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        adapter = new DeezerEntryAdapter(this);
        ptrListView.setAdapter(adapter);

        // Entries already carried by the passed-in entry are shown at once. onResume then finds
        // the adapter non-empty and skips the network fetch.
        if (resultEntry != null) {
            DeezerContent content = resultEntry.content;
            if (content != null) {
                List<DeezerEntry> entries = content.entries;
                if (entries != null && entries.size() > 0) {
                    adapter.setData(resultEntry.content.entries);
                }
            }
        }
    }

    @Override
    public void bindSlots() {
        // onActivityCreated sets the mode to PULL_FROM_END, so only the pull-up handler does work.
        // The pull-down handler is empty.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load the next page if the result has one
                if (resultEntry != null) {
                    // Every branch that finds no next page calls completeRefresh, so the pull
                    // spinner never stays stuck.
                    if (resultEntry.content != null) {
                        if (resultEntry.content.pagination != null) {
                            if (!StringUtils2.isBlank(resultEntry.content.pagination.next)) {
                                if (callback == null) {
                                    callback = new SearchResultCallback();
                                }

                                // Stored before the fetch so that SearchResultCallback retries
                                // request this same page.
                                nextUrl = resultEntry.content.pagination.next;
                                DeezerApi.fetchEntry(nextUrl, true, callback);
                            } else {
                                completeRefresh();
                            }
                        } else {
                            completeRefresh();
                        }
                    } else {
                        completeRefresh();
                    }
                } else {
                    completeRefresh();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        BaseDeezerAdapter.ItemListener<DeezerEntry> listener = new BaseDeezerAdapter.ItemListener<DeezerEntry>() {

            @Override
            public void onItemClick(int position, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(position);
                if (entry == null) {
                    return;
                }

                // The entry type comes from a substring of the lowercased id. The checks run in
                // the order artist, track, album, playlist, the first match wins, and an id
                // matching none of them does nothing.
                if (entry.id.toLowerCase().contains("artist")) {// 跳转到[Artist
                    FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
                    frag.setArtistEntry(entry);
                    // When this page sits inside a parent fragment, the detail page goes onto the
                    // parent's stack. Otherwise it replaces the activity's R.id.vfrag container
                    // with back-stack support.
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                    }
                } else if (entry.id.toLowerCase().contains("track")) {// 播放该歌曲
                    if (!(position >= 0 && position < list.size())) {
                        return;
                    }

                    // Page size defaults to 20 when the result gives no limit
                    int pageSize = resultEntry != null && resultEntry.content != null
                            && resultEntry.content.collection != null && resultEntry.content.collection.limit > 0 ? resultEntry.content.collection.limit : 20;
                    // pageIndex is 1-based and localIndex is the offset within that page. For
                    // example, with pageSize 20 and position 45, pageIndex is 45/20+1 = 3 and
                    // localIndex is 45%20 = 5.
                    int pageIndex = position / pageSize + 1;
                    int localIndex = position % pageSize;

                    SourceItemBase baseItem = new SourceItemBase();

                    baseItem.Name = resultEntry.title;

                    baseItem.Source = "Deezer";
                    // This builds the URL for the tapped track's page, for example the result url
                    // followed by "&p=3".
                    baseItem.SearchUrl = baseSearchUrl + pageIndex;
                    // This is the ceiling of the loaded item count over pageSize. For example, 45
                    // items at 20 per page gives 2 + 1 = 3 pages.
                    baseItem.TotalPages = adapter.getCount() / pageSize + (adapter.getCount() % pageSize == 0 ? 0 : 1);
                    baseItem.CurrentPage = pageIndex;
                    // This builds a list of pageSize empty AlbumInfo objects, which goes to the
                    // play queue together with localIndex.
                    List<AlbumInfo> list1 = new ArrayList<AlbumInfo>();
                    for (int val = 0; val < pageSize; val++) {
                        list1.add(new AlbumInfo());
                    }
                    {
                        // 自己赋值后传
                        if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                            baseItem.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                            if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null
                                    && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                                baseItem.isLogin = 1;
                            } else {
                                baseItem.isLogin = 0;
                            }
                        } else {
                            baseItem.isLogin = 0;
                        }
                    }
                    baseItem.sourceVersion = "1.0";
                    // In alarm mode, LastPlayIndex is the 1-based absolute position and Name
                    // becomes the tapped track's title. The host activity is cast to
                    // AlarmMusicSelectActivity, so any other host would throw ClassCastException
                    // here.
                    if (bAlarmMode) {

                        baseItem.LastPlayIndex = "" + (position + 1);
                        baseItem.Name = list.get(position).title;
                        Log.i("MYALARM11", "baseitem=" + baseItem.toString());
                        AlarmMusicHelper.onMusicSelected((AlarmMusicSelectActivity) getActivity(), baseItem, Arrays.asList(new AlbumInfo()));
                    } else {
                        // 加入序列
                        PlayQueueHelper.playQueueWindow(baseItem, list1, localIndex);

                        showPageLoading(true);
                    }

                } else if (entry.id.toLowerCase().contains("album")) {// 跳转到[Album详情页]
                    FragDeezerAlbumDetail frag = new FragDeezerAlbumDetail();
                    frag.setEntry(entry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                    }
                } else if (entry.id.toLowerCase().contains("playlist")) {// 跳转到Playlist详情页
                    FragDeezerPlaylistDetail frag = new FragDeezerPlaylistDetail();
                    frag.setPlaylistEntry(entry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                    }
                }
            }

        };
        adapter.setItemListener(listener);

        BaseDeezerAdapter.ItemLongClickListener<DeezerEntry> lvListener = new BaseDeezerAdapter.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> list) {
                // Each branch turns the pressed entry into a single AlbumInfo for the options
                // dialog and sets which options are visible before showing the dialog over cview.
                DeezerEntry entry = list.get(position);
                if (entry == null) {
                    return;
                }

                if (entry.id.toLowerCase().contains("artist")) {
                    DeezerEntry track = list.get(position);
                    if (track == null) {
                        return;
                    }
                    AlbumInfo albuminfo = DeezerAlbumInfo.convert(track);
                    List<AlbumInfo> albumInfos = Arrays.asList(albuminfo);

                    setAlbumInfos(albumInfos, 0);
                    setWiiMFavorite(false);
                    updateOptionVisibility(track.actions);
                    // For artists, options 2 through 7 are hidden after updateOptionVisibility has
                    // applied the entry's actions.
                    setOptionVisible(false, 2, 3, 4, 5, 6, 7);

                    loadFavoriteStatus(list, position);

                    showDlg(cview);

                } else if (entry.id.toLowerCase().contains("track")) {
                    DeezerEntry track = list.get(position);
                    if (track == null) {
                        return;
                    }

                    AlbumInfo albuminfo = DeezerAlbumInfo.convert(track);
                    List<AlbumInfo> albumInfos = Arrays.asList(albuminfo);

                    setAlbumInfos(albumInfos, 0);
                    // Only tracks are marked as WiiM favorites. In this branch options 6 and 7 are
                    // made visible before updateOptionVisibility runs, which is the reverse of the
                    // order used in the other branches.
                    setWiiMFavorite(true);

                    setOptionVisible(true, 6, 7);
                    updateOptionVisibility(track.actions);

                    loadFavoriteStatus(list, position);

                    // Only the track branch refreshes the song-list option.
                    updateSongListOption();

                    showDlg(cview);

                } else if (entry.id.toLowerCase().contains("album")) {
                    DeezerEntry track = list.get(position);
                    if (track == null) {
                        return;
                    }

                    AlbumInfo albuminfo = DeezerAlbumInfo.convert(track);
                    List<AlbumInfo> albumInfos = Arrays.asList(albuminfo);

                    setAlbumInfos(albumInfos, 0);
                    setWiiMFavorite(false);
                    updateOptionVisibility(track.actions);
                    // Unlike the artist, track and playlist branches, the album branch does not
                    // load the favorite status before showing the dialog.
                    setOptionVisible(false, 2, 3, 4, 5, 6, 7);

                    showDlg(cview);
                } else if (entry.id.toLowerCase().contains("playlist")) {
                    DeezerEntry track = list.get(position);
                    if (track == null) {
                        return;
                    }

                    AlbumInfo albuminfo = DeezerAlbumInfo.convert(track);
                    List<AlbumInfo> albumInfos = Arrays.asList(albuminfo);

                    setAlbumInfos(albumInfos, 0);
                    setWiiMFavorite(false);
                    updateOptionVisibility(track.actions);
                    setOptionVisible(false, 2, 3, 4, 5, 6, 7);

                    loadFavoriteStatus(list, position);

                    showDlg(cview);
                }
            }

        };
        adapter.setItemLongClickListener(lvListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restricts pulling to the list end, which is what makes onPullUpToRefresh the paging
        // trigger.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrListView.setJustScrolling(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a prior setResultEntry call, nothing is ever fetched and the page stays empty.
        if (resultEntry == null) {
            return;
        }
        // The fetch runs only when the adapter holds nothing, so pages already loaded survive the
        // fragment being resumed again.
        if (adapter.getData() == null || adapter.getData().size() == 0) {

            if (callback == null) {
                callback = new SearchResultCallback();
            }
            showLoadingView();

            nextUrl = resultEntry.url;
            // fetchEntry also returns an entry right away, which is applied with isOldData set to
            // true. If that entry is null or empty, the list is left untouched and the loading
            // view stays up until the callback answers.
            DeezerEntry entry = DeezerApi.fetchEntry(nextUrl, false, callback);

            applyResult(entry, false, true);
        }
    }

    /**
     * A null entry is ignored and the previous one is kept. The page base is derived once here,
     * for example "url" becomes "url&p=".
     */
    public void setResultEntry(DeezerEntry entry) {
        if (entry == null) {
            return;
        }
        resultEntry = entry;
        baseSearchUrl = resultEntry.url + "&p=";
    }

    /**
     * A null title is ignored, keeping the current value, which starts as an empty string.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    /**
     * Replaces resultEntry with each non-null result, so the next pull-up reads the newest
     * pagination. Appending adds entries to the adapter's current list, and otherwise the list is
     * replaced. isOldData marks the immediate result from onResume, which must not clear the list
     * or show the empty state.
     */
    private void applyResult(DeezerEntry entry, boolean isAppend, boolean isOldData) {
        // A null entry leaves resultEntry and its pagination unchanged. Loading is dismissed only
        // for callback results.
        if (entry == null) {
            if (!isOldData) {
                dismissLoadingView();
            }
            return;
        }

        resultEntry = entry;

        DeezerContent content = resultEntry.content;
        boolean isContent = true;
        if (content == null || content.entries == null || content.entries.size() <= 0) {
            isContent = false;
        }
        if (isAppend) {
            if (!isContent) {
                // An empty appended page keeps the loaded rows and only shows the "no more" toast.
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                List<DeezerEntry> list = adapter.getData();
                // When the adapter has no list yet, an appended page is dropped.
                if (list != null) {
                    list.addAll(resultEntry.content.entries);
                    adapter.setData(list);
                }

            }
        } else {
            if (!isContent) {
                // An empty immediate result is skipped so that the "no results" state is not shown
                // before the network answers.
                if (!isOldData) {
                    adapter.setData(null);
                    setEmptyState(cview, true,
                            SkinUtils.getString(WAApplication.instance, 0, "deezer_No_results"));
                    dismissLoadingView();
                }
            } else {
                adapter.setData(resultEntry.content.entries);
                setEmptyState(cview, false, null);
                dismissLoadingView();
            }
        }
    }

    /**
     * The back and more buttons share this listener, but only a click on the back button does
     * anything. It pops the parent fragment's stack when there is a parent, otherwise the
     * activity's top fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    };

    /**
     * onRefreshComplete is posted to handler instead of running on the caller's thread.
     */
    private void completeRefresh() {
        // Both the pull listener and the fetch callbacks end the pull spinner through this method.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ptrListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        Object commonItemInfo = data;
        // On a fragment-hide menu message, the list rows are redrawn on the handler. The adapter
        // is checked because an update can arrive before initView has created it.
        if (commonItemInfo instanceof MessageMenuObject
                && ((MessageMenuObject) commonItemInfo).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
