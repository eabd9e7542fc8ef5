/*
 * Shows the user's favorite artists as a list that can be filtered by name and sorted by name or
 * by when each was favorited. Whenever items load, the filter text changes, the sort order changes
 * or the page resumes, scheduleFilter runs filterAndSortItems on a single background thread. That
 * pass builds a sorted, filtered copy of artistItems and posts it through the handler, which
 * updates the adapter and the empty-state view. Data arrives through loadArtists: cached favorites
 * are shown at once if present, and a network request always follows, with dataCallback replacing
 * artistItems. Tapping a row opens a detail page, and a delete-artist message triggers a reload.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.adapter.qobuz.ArtistListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortDialog;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.utils.StatusBarUtils;
import com.skin.SkinUtils;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.KeyboardUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragFavoriteArtists extends FragQobuzSortBase {
    /**
     * Views are only touched inside Runnables posted here, because filtering runs on the executor
     * thread.
     */
    private Handler handler = new Handler();
    private Resources resources;
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;
    private ImageView iconView;
    private EditText filterEdit = null;
    private ImageView filterClearButton = null;
    private ImageView sortButton = null;
    /**
     * Created lazily by scheduleFilter and single-threaded, so filter passes run one at a time in
     * the order they were submitted. It is shut down in onDestroy, after which new requests are
     * dropped.
     */
    private ExecutorService executor;
    /**
     * Last text typed in the filter box. It is written on the main thread by afterTextChanged and
     * read on the executor thread.
     */
    private String filterText;
    /**
     * Full favorites list as last received from the cache or the network. It is never sorted in
     * place, because filterAndSortItems works on a copy.
     */
    private List<QobuzBaseItem> artistItems = new ArrayList<>();
    private List<QobuzBaseItem> displayItems = new ArrayList<>();
    private ArtistListAdapter adapter = null;
    private int loadCount = 0;

    /**
     * Receives the getFavorites result. Both outcomes hide whichever loading UI
     * FeatureFlags.useMusicSourceDialog selected, end the pull-to-refresh state and run a new
     * filter pass.
     */
    QobuzApi.QobuzListCallback dataCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            if (null == handler) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useMusicSourceDialog){
                        dismissMusicSourceSpecialDialog();
                    }else{
                        dismissLoadingView();
                    }
                    listView.onRefreshComplete();
                }
            });
            // A null list keeps the previous items, so cached artists set by loadArtists stay on
            // screen.
            if (list != null) {
                artistItems = list;
            }
            scheduleFilter();
        }

        @Override
        public void onFailure(Throwable e1, int errorCode) {
            if (null == handler) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (FeatureFlags.useMusicSourceDialog){
                        dismissMusicSourceSpecialDialog();
                    }else{
                        dismissLoadingView();
                    }
                }
            });
            // artistItems is left unchanged here. The pass still refreshes the empty view: for
            // example, an empty cache followed by a failed request ends with the "no artists" hint
            // shown.
            scheduleFilter();
        }
    };

    /**
     * Picks the source list for a filter pass. A non-empty artistItems is shared by reference, not
     * copied. An empty or null one gives an empty list and posts the empty hint immediately.
     */
    private void syncDisplayItems() {
        if (artistItems != null && artistItems.size() > 0) {
            if (displayItems == null) displayItems = new ArrayList<>();
            displayItems = artistItems;
        } else {
            displayItems = new ArrayList<>();
            setEmptyVisible(true);
        }
    }

    private void onSortClicked(View view) {
        QobuzSortDialog.show(this, "qobuz_favorite_artists_order");
    }

    private void onClearFilterClicked(View view) {
        filterEdit.setText("");
    }

    /**
     * Runs on the executor thread. It copies and sorts, then filters, and hands only the final
     * list to the main thread.
     */
    private void filterAndSortItems() {
        syncDisplayItems();

        // sort...
        List<QobuzBaseItem> sorted = new ArrayList<>();
        // Copying keeps the sort below from reordering artistItems itself.
        if (displayItems != null && !displayItems.isEmpty()) {
            sorted.addAll(displayItems);
        }
        // The order is read from QobuzPlaybackUtils on every comparison, under the same key the
        // sort dialog is opened with. Under order 2, items that are not SearchArtistsItem count as
        // favoriteAt 0 and sort last, and Long.compare with i2 first gives descending order:
        // favoriteAt 200 comes before 100.
        sorted.sort((i1, i2) -> {
            int order = QobuzPlaybackUtils.getSortOrder("qobuz_favorite_artists_order");
            // order 2: newest favorites first, otherwise by name
            if (order == 2) {
                return Long.compare(i2 instanceof SearchArtistsItem ? ((SearchArtistsItem) i2).getFavoriteAt() : 0,
                        (i1 instanceof SearchArtistsItem ? ((SearchArtistsItem) i1).getFavoriteAt() : 0));
            } else {
                // Any order other than 2 sorts ascending by the name field read through SortModel.
                String name1 = ((SortModel) i1).name;
                String name2 = ((SortModel) i2).name;
                // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zed"
                // sorts before "abba". A missing or empty name sorts first.
                return (name1 == null ? "" : name1).compareTo(name2 == null ? "" : name2);
            }
        });

        // filter..
        List<QobuzBaseItem> filterList = new ArrayList<>();
        // A null or empty filter keeps every sorted item, including nameless ones.
        if (TextUtils.isEmpty(filterText)) {
            filterList.addAll(sorted);
        } else {
            for (QobuzBaseItem item : sorted) {
                if (item == null) {
                    continue;
                }
                SortModel sortModel = (SortModel) item;
                // Null items and items without a name are dropped only while a filter is active.
                if (sortModel == null || TextUtils.isEmpty(sortModel.name)) {
                    continue;
                }
                // Case-insensitive substring match using Locale.ROOT, so the result does not
                // depend on the device language. For example, filter "beat" matches "The Beatles".
                if (sortModel.name.toUpperCase(Locale.ROOT).contains(filterText.toUpperCase(Locale.ROOT))) {
                    filterList.add(item);
                }
            }
        }

        // Without a handler the computed list is discarded.
        if (handler == null) {
            return;
        }

        final List<QobuzBaseItem> filtered = filterList;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The empty view follows the filtered result, so a filter with no matches also
                // shows the "no artists added" hint.
                if (filtered.size() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }

                // The adapter is null until initView runs; results posted earlier are dropped.
                if (adapter == null) return;
                adapter.setItems(filtered);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void scheduleFilter() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Calling execute on a shut-down executor would throw RejectedExecutionException, so
        // requests made after onDestroy are ignored instead.
        if (executor.isShutdown()) return;
        executor.execute(() -> filterAndSortItems());
    }

    /**
     * Shows cached favorites at once if there are any; otherwise it shows a loading indicator.
     */
    private void loadArtists() {
        setEmptyVisible(false);

        // Both the cached read and the network request ask for at most 500 artists.
        List<QobuzBaseItem> localItems = QobuzApi.getCachedFavorites("artists", 500);
        if (localItems != null && !localItems.isEmpty()) {
            artistItems = localItems;
            scheduleFilter();
        } else {
            if (FeatureFlags.useMusicSourceDialog){
                loadingDialogItem.cxt = getActivity();
                loadingDialogItem.message = SkinUtils.getString("");
                loadingDialogItem.visible = true;
                loadingDialogItem.bNavigationBackClick = true;
                loadingDialogItem.bAutoDefineDialog=true;
                showMusicSourceSpecialLoadingDialog(loadingDialogItem);

            }else{
                showLoadingView();
            }
        }

        // Runs in both branches, so a cached list is later replaced by fresh data through
        // dataCallback.
        QobuzApi.getFavorites("artists", 500, dataCallback);
    }

    /**
     * Posting lets this be called from the executor thread. The hint text is set again each time
     * the empty view is shown.
     */
    private void setEmptyVisible(boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    String hint = SkinUtils.getString("qobuz_No_artists_added_to_favorites");
                    emptyHintView.setText(hint);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void doSort() {
        // Re-runs the filter pass, which reads the sort order afresh through its comparator.
        scheduleFilter();
    }

    /**
     * Uses views and the adapter assigned in initView, so those fields must already be set.
     */
    @Override
    public void bindSlots() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh is disabled in initView, and this listener only ends the refresh
                // without reloading.
                listView.onRefreshComplete();
            }
        });

        adapter.setOnItemClickListener(new ArtistListAdapter.OnArtistClickListener() {
            @Override
            public void onArtistClick(int position) {
                KeyboardUtils.hideSoftInput(getActivity());

                // position indexes the adapter's current filtered list, not artistItems. The size
                // check skips taps that arrive after the list shrank.
                List<QobuzBaseItem> items = adapter.getItems();
                if (items != null && items.size() > position) {
                    SearchArtistsItem artistsItem = (SearchArtistsItem) items.get(position);
                    // The artist is converted to a release item because the detail page is given
                    // its data through setReleaseItem.
                    QobuzNewReleasesItem item = artistsItem.coverReleaseItem(artistsItem);
                    FragQobuzDetail frag = new FragQobuzDetail();
                    frag.setTabMode(true);
                    frag.setReleaseItem(item);
                    // Pushes the detail page onto the root fragment when one is found; otherwise
                    // it replaces the vfrag container.
                    Fragment rootFrag = FragmentHelper.getRootFragment(FragFavoriteArtists.this);
                    if (rootFrag != null) {
                        FragmentHelper.addFragment(rootFrag, frag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                    }
                }
            }
        });

        sortButton.setOnClickListener((View v) -> onSortClicked(v));
        filterClearButton.setOnClickListener((View v) -> onClearFilterClicked(v));

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since filtering already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    return true;
                } else {
                    return false;
                }
            }
        });
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a new pass, including the empty text set by the clear
                // button. The clear button is visible only while text is present.
                filterText = s.toString();
                filterClearButton.setVisibility(TextUtils.isEmpty(filterText) ? View.GONE : View.VISIBLE);
                scheduleFilter();
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();

        StatusBarUtils.applyToView(cview, false);
        // the page of the host (FragQobuzFavorites) behind the rows, whose text is dark
        cview.setBackgroundColor(ThemeColors.contentBackgroundColor);

        Drawable iconBg = SkinUtils.getTintedDrawable("sourcemanage_qobue_019",
                ThemeColors.secondaryTextColor);
        // If the tinted drawable cannot be built, the icon keeps its layout background.
        if (iconBg != null) {
            iconView.setBackground(iconBg);
        }
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        iconView = (ImageView) cview.findViewById(R.id.vicon);
        containerLayout = (RelativeLayout) cview.findViewById(R.id.container);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);

        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // Pull-to-refresh stays off, so the refresh listener in bindSlots is only reached if this
        // mode changes.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);

        filterEdit = (EditText) cview.findViewById(R.id.qobuz_favorite_filter_et);
        filterEdit.setHint("Filter my artists");
        filterClearButton = (ImageView) cview.findViewById(R.id.qobuz_favorite_filter_del);
        sortButton = (ImageView) cview.findViewById(R.id.qobuz_favorite_sort);

        // A filter pass that finishes before this line finds a null adapter and shows nothing.
        adapter = new ArtistListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.listScrollEnabled = false;
    }

    @Override
    public void onDestroy() {
        // shutdown still lets queued passes finish, so their posted updates may arrive after this
        // method returns.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Items that are already loaded are only re-filtered on resume; no network request is
        // made.
        if (artistItems != null && artistItems.size() > 0) {
            scheduleFilter();
            return;
        }

        loadArtists();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_favorite_artists;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only MessageType.Type_Delete_Artist causes a reload here; other messages get only the
        // base class handling.
        super.update(o, arg);

        // reload when a favorite artist was removed
        if (arg instanceof MessageItem) {
            MessageItem item = (MessageItem) arg;
            if (item.getType() == MessageType.Type_Delete_Artist) {
                loadArtists();
            }
        }
    }
}
