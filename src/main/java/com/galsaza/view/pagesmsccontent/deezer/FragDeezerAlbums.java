/*
 * Shows a two-column grid of the entries in a DeezerEntry's content, loading the entry from its
 * url in onResume while the adapter is empty and appending the next page each time the user pulls
 * up from the end. initView reads the title, header, skin, entry and empty-message settings once,
 * so their setters only take effect when called before the view is built. initView also finds the
 * grid that bindSlots, onActivityCreated and onPause use, so it must run before them. The first
 * load and every page load share one AlbumLoadCallback and the nextUrl field its retries reuse,
 * and applyEntry merges each result into the adapter. Tapping a cell opens an album detail page
 * for that entry.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.EntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.skin.ViewSkinHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;

public class FragDeezerAlbums extends FragDeezerBase {
    /**
     * The entry on screen; applyEntry replaces it with every page it applies, so a pull-up reads
     * the latest page's pagination.next.
     */
    private DeezerEntry entry = null;
    private EntryAdapter adapter = null;
    private boolean showHeader = false;
    private boolean applySkin = true;
    /**
     * Grid scroll state saved in onPause and put back in onResume when an entry is set.
     */
    private Parcelable listState;
    String title = "";
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    String emptyMessage = "";
    BackClickListener backClickListener = null;
    /**
     * URL of the latest request: entry.url on the first load, pagination.next on a page load;
     * onError retries exactly this URL.
     */
    String nextUrl = "";
    /**
     * Created lazily and reused for every request, so its retry count carries across loads until a
     * non-null entry resets it.
     */
    AlbumLoadCallback loadCallback = null;

    private void completeRefresh() {
        // Posted through handler, so the refresh ends later on that handler's thread rather than
        // inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragDeezerAlbums.this.ptrGridView.onRefreshComplete();
            }
        });
    }

    /**
     * Merges a loaded entry into the grid. With append true, a page with entries is added after
     * the rows already shown (25 shown plus 25 loaded gives 50), an empty page only shows a
     * no-more toast, and nothing is added if the adapter holds no list. With append false, the
     * entries replace the adapter data, or an empty entry clears it and shows emptyMessage.
     */
    private void applyEntry(DeezerEntry entry2, boolean append, boolean isCache) {
        boolean hasContent = false;
        if (entry2 == null) {
            // a missing cached result keeps the loading view until the callback answers
            if (!isCache) {
                dismissLoadingView();
            }
            return;
        }
        this.entry = entry2;
        if (!(entry2.content == null || entry2.content.entries == null || entry2.content.entries.size() <= 0)) {
            hasContent = true;
        }
        if (append) {
            if (!hasContent) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                List<DeezerEntry> dataList = this.adapter.getData();
                if (dataList != null) {
                    dataList.addAll(entry2.content.entries);
                    this.adapter.setData(dataList);
                }
            }
        } else if (!hasContent) {
            this.adapter.setData(null);
            setEmptyState(this.cview, true, this.emptyMessage);
        } else {
            this.adapter.setData(entry2.content.entries);
            setEmptyState(this.cview, false, null);
        }
        dismissLoadingView();
    }

    /**
     * Takes a new entry only when none is set or its url differs, so passing the same url again
     * keeps the entry already loaded; null is ignored.
     */
    public void setEntry(DeezerEntry entry2) {
        if (entry2 != null) {
            if (this.entry == null || !this.entry.url.equals(entry2.url)) {
                this.entry = entry2;
            }
        }
    }

    public void setEmptyMessage(String emptyMessage2) {
        if (emptyMessage2 != null) {
            this.emptyMessage = emptyMessage2;
        }
    }

    public void setShowHeader(boolean showHeaderView) {
        this.showHeader = showHeaderView;
    }

    public void setApplySkin(boolean flag) {
        this.applySkin = flag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_gridview;
    }

    @Override
    public void initUtils() {
    }

    @Override
    public void bindSlots() {
        // Only pull-up does anything, since onActivityCreated limits the mode to pulling from the
        // end; the pull-down handler is empty.
        this.ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (FragDeezerAlbums.this.entry == null || FragDeezerAlbums.this.entry.content == null || FragDeezerAlbums.this.entry.content.pagination == null || StringUtils2.isBlank(FragDeezerAlbums.this.entry.content.pagination.next)) {
                    FragDeezerAlbums.this.completeRefresh();
                    return;
                }
                if (FragDeezerAlbums.this.loadCallback == null) {
                    FragDeezerAlbums fragDeezerAlbums = FragDeezerAlbums.this;
                    FragDeezerAlbums.this.loadCallback = fragDeezerAlbums.new AlbumLoadCallback();
                }
                // Set before the request so a failed page is retried, not the first load.
                FragDeezerAlbums.this.nextUrl = FragDeezerAlbums.this.entry.content.pagination.next;
                DeezerApi.fetchEntry(FragDeezerAlbums.this.nextUrl, true, FragDeezerAlbums.this.loadCallback);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        // Wiring happens only for the header initView built under showHeader; both buttons share
        // one listener, which acts only on the back button.
        if (this.showHeader) {
            if (this.backClickListener == null) {
                this.backClickListener = new BackClickListener();
            }
            if (this.backButton != null) {
                this.backButton.setOnClickListener(this.backClickListener);
            }
            if (this.moreButton != null) {
                this.moreButton.setOnClickListener(this.backClickListener);
            }
        }
        this.ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DeezerEntry deezerEntry = FragDeezerAlbums.this.adapter.getData().get(i);
                FragDeezerAlbumDetail album = new FragDeezerAlbumDetail();
                album.setEntry(deezerEntry);
                // Pushes the detail page onto the root fragment when there is one; otherwise it
                // falls back to replacing the activity's vfrag container.
                Fragment root = FragmentHelper.getRootFragment(FragDeezerAlbums.this);
                if (root != null) {
                    FragmentHelper.addFragment(root, album, true);
                } else {
                    FragTabBackBase.replaceFrag(FragDeezerAlbums.this.getActivity(), R.id.vfrag, album, true);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Header views are looked up only under showHeader, so titleView and both buttons stay
        // null otherwise; the title shown is whatever setTitle stored earlier.
        if (this.showHeader) {
            this.headerView = this.cview.findViewById(R.id.vheader);
            this.headerView.setVisibility(View.VISIBLE);
            this.titleView = (TextView) this.cview.findViewById(R.id.vtitle);
            this.titleView.setText(this.title);
            this.backButton = (Button) this.cview.findViewById(R.id.vback);
            this.moreButton = (Button) this.cview.findViewById(R.id.vmore);
            this.moreButton.setVisibility(View.INVISIBLE);
        }
        if (this.applySkin) {
            ViewSkinHelper.applySkin(this.cview, true);
        }
        initPageView(this.cview);
        this.ptrGridView = (PTRGridView) this.cview.findViewById(R.id.vgrid);
        this.ptrGridView.getRefreshableView().setHorizontalSpacing(GridDimens.itemSpacing);
        this.ptrGridView.getRefreshableView().setVerticalSpacing(0);
        this.ptrGridView.getRefreshableView().setNumColumns(2);
        this.ptrGridView.setPadding(GridDimens.sidePadding, 0, GridDimens.sidePadding, 0);
        this.adapter = new EntryAdapter(this);
        this.ptrGridView.setAdapter(this.adapter);
        // With nothing to show yet, the empty state appears with the caller's message or, if none
        // was set, the skin's no-results string; a later load in onResume can clear it.
        if (this.entry == null || this.entry.content == null || this.entry.content.entries == null || this.entry.content.entries.size() <= 0) {
            if (TextUtils.isEmpty(this.emptyMessage)) {
                this.emptyMessage = SkinUtils.getString("deezer_No_results");
            }
            setEmptyState(this.cview, true, this.emptyMessage);
            return;
        }
        this.adapter.setData(this.entry.content.entries);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.ptrGridView.setJustScrolling(false);
        this.ptrGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.listState = this.ptrGridView.getRefreshableView().onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the adapter is empty, so coming back from a detail page keeps the rows
        // and pages already appended.
        if (this.entry != null) {
            if (this.adapter.getData() == null || this.adapter.getData().size() == 0) {
                if (this.loadCallback == null) {
                    this.loadCallback = new AlbumLoadCallback();
                }
                showLoadingView();
                this.nextUrl = this.entry.url;
                // The value fetchEntry returns at once is applied as a cache result: if it is null
                // the loading view stays up, and the callback's onEntry later applies the entry
                // with isCache false.
                applyEntry(DeezerApi.fetchEntry(this.entry.url, false, this.loadCallback), false, true);
            }
            if (this.listState != null) {
                this.ptrGridView.getRefreshableView().onRestoreInstanceState(this.listState);
            }
        }
    }

    public void setTitle(String title2) {
        if (title2 != null) {
            this.title = title2;
        }
    }

    /**
     * Pops the root fragment's back stack when there is one, else the activity's top page; clicks
     * on any other view, such as the more button, do nothing.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (v == FragDeezerAlbums.this.backButton) {
                Fragment root = FragmentHelper.getRootFragment(FragDeezerAlbums.this);
                if (root != null) {
                    FragmentHelper.popBackStack(root);
                } else {
                    FragmentUtils.popTop(FragDeezerAlbums.this.getActivity());
                }
            }
        }
    }

    class AlbumLoadCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {
        private int retryCount = 0;

        AlbumLoadCallback() {
        }

        @Override
        public void onError(Throwable e, boolean append) {
            // retry up to three times before giving up
            this.retryCount++;
            // Counting example: failures one, two and three each re-send nextUrl with the same
            // append flag; the fourth closes the refresh indicator, hides loading, logs and shows
            // the failure view.
            if (this.retryCount <= 3) {
                DeezerApi.fetchEntry(FragDeezerAlbums.this.nextUrl, append, this);
                return;
            }
            FragDeezerAlbums.this.ptrGridView.onRefreshComplete();
            FragDeezerAlbums.this.dismissLoadingView();
            AppLogger.e("MUZO-UI", "FragDeezerAlbums中获取AlbumEntry失败超过3次");
            FragDeezerAlbums.this.showLoadFailed(null);
        }

        @Override
        public void onEntry(DeezerEntry entry, boolean append) {
            // A null entry is ignored, leaving the loading view and retry count as they were; a
            // real entry resets the count so the next failing request gets three fresh retries.
            if (entry != null) {
                this.retryCount = 0;
                FragDeezerAlbums.this.completeRefresh();
                FragDeezerAlbums.this.applyEntry(entry, append, false);
            }
        }
    }
}
