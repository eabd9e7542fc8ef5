/*
 * Shows the playlists of a Deezer entry in a two-column pull-to-refresh grid and loads further
 * pages when the user pulls up from the end. The caller sets the entry and display options before
 * the view is built. onResume requests the entry's url when the adapter is empty. Both the direct
 * return value and PlaylistEntryCallback results go through showEntries, which replaces the stored
 * entry and either fills the adapter or appends to it. nextUrl records the last url requested, so
 * failed requests retry the same page; tapping a cell opens a detail page that holds a reference
 * back to this fragment.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.GridDimens;
import com.galsaza.adapter.deezer.EntryListAdapter2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.action.log.AppLogger;

import java.util.List;

public class FragDeezerPlaylists extends FragDeezerBase {

    View headerView;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;

    private DeezerEntry entry = null;
    private EntryListAdapter2 adapter = null;
    private PTRGridView pullGridView;
    /**
     * showHeader, statusBarPadding, selectable and title are read while the view is built, so
     * their setters must run before the fragment's view is created.
     */
    private boolean showHeader = false;
    private boolean statusBarPadding = true;
    private boolean selectable = false;
    String title = "";
    String emptyMessage = "";
    /**
     * Handed to each playlist detail page opened from the grid.
     */
    private boolean fromLibrary = false;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_gridview;
    }

    @Override
    public void initUtils() {
    }

    @Override
    public void initView() {
        // Without a header, the back and more buttons are never looked up and stay null, which
        // bindSlots checks for.
        if (showHeader) {
            headerView = cview.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);
            titleView = (TextView) cview.findViewById(R.id.vtitle);
            titleView.setText(title);
            backButton = (Button) cview.findViewById(R.id.vback);
            moreButton = (Button) cview.findViewById(R.id.vmore);
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (statusBarPadding) {
            StatusBarUtils.applyStatusBarPadding(cview, true);
        }
        initPageView(cview);

        pullGridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        GridView gridView = pullGridView.getRefreshableView();
        gridView.setHorizontalSpacing(GridDimens.horizontalSpacing);
        pullGridView.getRefreshableView().setVerticalSpacing(0);
        pullGridView.getRefreshableView().setNumColumns(2);
        pullGridView.setPadding(GridDimens.padding, 0, GridDimens.padding, 0);
        adapter = new EntryListAdapter2(this);
        if (selectable) {
            adapter.setSelectable(true);
        }
        pullGridView.setAdapter(adapter);
        // Fills the grid at once when the entry already carries content; onResume then finds the
        // adapter non-empty and skips the fetch.
        if (entry != null && entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            adapter.setEntries(entry.content.entries);
        }
    }

    public void setShowHeader(boolean param) {
        showHeader = param;
    }

    public void setStatusBarPadding(boolean param) {
        this.statusBarPadding = param;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullGridView.setJustScrolling(false);
        // Only pulling up from the end starts a refresh, so onPullUpToRefresh is the handler that
        // does the work.
        pullGridView.setMode(com.pulltorefresh.library.view.PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void bindSlots() {
        pullGridView.setOnRefreshListener(new com.pulltorefresh.library.view.PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(com.pulltorefresh.library.view.PullToRefreshBase<GridView> refreshView) {
            }

            // loads the next page when pulled from the end
            @Override
            public void onPullUpToRefresh(com.pulltorefresh.library.view.PullToRefreshBase<GridView> refreshView) {
                // Paging follows the stored entry's pagination.next. Because showEntries replaces
                // entry with each page, every pull reads the newest page's link: page 1 links to
                // page 2, and once page 2 arrives its own next link drives the following pull. A
                // blank link or missing pagination just ends the refresh animation.
                if (entry != null && entry.content != null && entry.content.pagination != null) {
                    String next = entry.content.pagination.next;
                    if (StringUtils2.isBlank(next)) {
                        finishRefresh();
                        return;
                    }
                    if (entryCallback == null) {
                        entryCallback = new PlaylistEntryCallback();
                    }
                    // Recorded so that onError retries this same page.
                    nextUrl = entry.content.pagination.next;
                    DeezerApi.fetchEntry(nextUrl, true, entryCallback);
                    return;
                }
                finishRefresh();
            }
        });

        if (showHeader) {
            if (backListener == null) {
                backListener = new BackClickListener();
            }
            if (this.backButton != null) {
                this.backButton.setOnClickListener(backListener);
            }
            if (this.moreButton != null) {
                this.moreButton.setOnClickListener(backListener);
            }
        }
        pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes the adapter's list directly.
                DeezerEntry entry = adapter.getEntries().get(position);
                FragDeezerPlaylistDetail fragment = new FragDeezerPlaylistDetail();
                fragment.setPlaylistEntry(entry);
                fragment.setPlaylistsSource(fromLibrary, FragDeezerPlaylists.this);
                // Uses the outermost fragment rather than the direct parent, so the detail page is
                // pushed at the root level.
                Fragment parentFragment = FragmentHelper.getRootFragment(FragDeezerPlaylists.this);
                if (parentFragment != null) {
                    FragmentHelper.addFragment(parentFragment, fragment, true);
                } else {
                    FragTabBackBase.replaceFrag(FragDeezerPlaylists.this.getActivity(), R.id.vfrag, fragment, true);
                }
            }
        });
    }

    private Parcelable listState;

    @Override
    public void onPause() {
        super.onPause();
        // Saves the grid's scroll state so that onResume can restore it when the page comes back.
        listState = pullGridView.getRefreshableView().onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry != null) {
            // Fetches the first page only while the adapter is empty. nextUrl is set to the
            // first-page url so that retries target it.
            if (adapter.getEntries() == null || adapter.getEntries().size() == 0) {
                if (entryCallback == null) {
                    entryCallback = new PlaylistEntryCallback();
                }
                showLoadingView();
                nextUrl = entry.url;
                // The direct return is treated as a first page (loadMore false) with loading true,
                // so a null return keeps the loading view up until the callback answers.
                showEntries(DeezerApi.fetchEntry(nextUrl, false, entryCallback), false, true);
            }
            if (listState != null) {
                pullGridView.getRefreshableView().onRestoreInstanceState(listState);
            }
        }
    }

    public void setEntry(DeezerEntry param) {
        if (param != null) {
            // Setting an entry with the same url keeps the one already stored, together with its
            // loaded pages.
            if (entry == null || !entry.url.equals(param.url)) {
                entry = param;
            }
        }
    }

    public void setSelectable(boolean param) {
        selectable = param;
    }

    /**
     * loadMore chooses between appending a page and replacing the list. loading true marks a
     * direct return, where a null result leaves the loading view showing. Any non-null result
     * becomes the new entry, even an empty one.
     */
    private void showEntries(DeezerEntry param, boolean loadMore, boolean loading) {
        if (param != null) {
            entry = param;
            boolean haveData = entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0;
            if (loadMore) {
                if (!haveData) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
                } else {
                    List<DeezerEntry> dataList = adapter.getEntries();
                    if (dataList != null) {
                        // Appends into the adapter's own list, then sets it again to trigger a
                        // redraw. Example: 20 cells are shown and a page of 20 arrives, giving 40.
                        dataList.addAll(entry.content.entries);
                        if (adapter != null) {
                            adapter.setEntries(dataList);
                        }
                    }
                }
            } else if (!haveData) {
                // An empty first page clears the grid and shows emptyMessage.
                adapter.setEntries(null);
                setEmptyState(cview, true, emptyMessage);
            } else {
                adapter.setEntries(entry.content.entries);
                setEmptyState(cview, false, null);
            }
            dismissLoadingView();
        } else if (!loading) {
            dismissLoadingView();
        }
    }

    /**
     * Removes every row whose id equals the given entry's id, walking backwards so that a removal
     * does not shift rows not yet checked, then redraws. A null or empty adapter list is left
     * alone.
     */
    public void removeEntry(DeezerEntry param) {
        if (param != null) {
            List<DeezerEntry> dataList = adapter.getEntries();
            if (dataList != null && dataList.size() != 0) {
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if ((dataList.get(i).id).equals(param.id)) {
                        dataList.remove(i);
                    }
                }
                adapter.setEntries(dataList);
                DeezerApi.getEntry(entry.url, null);
            }
        }
    }

    String nextUrl = "";
    PlaylistEntryCallback entryCallback = null;

    private void finishRefresh() {
        // Runs the completion later on the UI thread through the view's message queue.
        cview.post(new Runnable() {
            @Override
            public void run() {
                pullGridView.onRefreshComplete();
            }
        });
    }

    /**
     * Only the back button pops, starting from the root fragment; the more button shares this
     * listener, but its clicks do nothing.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view == backButton) {
                Fragment fragment = FragmentHelper.getRootFragment(FragDeezerPlaylists.this);
                if (fragment != null) {
                    FragmentHelper.popBackStack(fragment);
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    }

    BackClickListener backListener = null;

    /**
     * The loading flag that onEntry receives is the loadMore flag the request was made with, and
     * it is passed on to showEntries.
     */
    class PlaylistEntryCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {

        private int failureCount = 0;

        PlaylistEntryCallback() {
        }

        @Override
        public void onEntry(DeezerEntry param, boolean loading) {
            if (param != null) {
                this.failureCount = 0;
                // Ends the pull animation before showing the page. A null result ends neither and
                // leaves the count as it was.
                finishRefresh();
                showEntries(param, loading, false);
            }
        }

        @Override
        public void onError(Throwable error, boolean loading) {
            // retry up to 3 times before giving up
            this.failureCount++;
            // Retries reuse nextUrl and the same loadMore flag, so a failed page-2 request is
            // repeated rather than page 1. Four failed requests in a row reset the count and show
            // the failure view.
            if (this.failureCount <= 3) {
                DeezerApi.fetchEntry(nextUrl, loading, this);
                return;
            }
            this.failureCount = 0;
            pullGridView.onRefreshComplete();
            dismissLoadingView();
            AppLogger.e("MUZO-UI", "Deezer FragDeezerPlaylists中获取PlaylistEntry失败超过3次");
            showLoadFailed(null);
        }
    }

    /**
     * Null is ignored, so the title stays an empty string unless it is set. It is read only when
     * the header is built.
     */
    public void setTitle(String param) {
        if (param != null) {
            title = param;
        }
    }

    /**
     * Null is ignored. The message is shown when the first page comes back empty.
     */
    public void setEmptyMessage(String param) {
        if (param != null) {
            emptyMessage = param;
        }
    }

    public void setFromLibrary(boolean param) {
        fromLibrary = param;
    }
}
