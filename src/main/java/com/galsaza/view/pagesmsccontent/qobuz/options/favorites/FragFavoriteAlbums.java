/*
 * Shows the user's favorite Qobuz albums with a genre filter, a text filter and a selectable sort
 * order. loadAlbums shows cached favorites at once and then requests a fresh list, and
 * albumsCallback stores that list in albumItems. Every trigger goes through scheduleFilterUpdate:
 * loading, typing, sorting, a genre-filter message or resuming. scheduleFilterUpdate runs
 * applySortAndFilter on one background thread. That method narrows albumItems by the checked
 * genres in FragQobuzFavorites.genreList, sorts a copy, applies the filter text and posts the
 * result to the adapter through handler. albumItems, filteredAlbums and filterText are read on
 * that background thread but written from callbacks and listeners.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.FavoriteAlbumsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortDialog;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragFavoriteAlbums extends FragQobuzSortBase {

    /**
     * Bound to the looper of the thread that constructs the fragment. Every view update from
     * background work is posted through it.
     */
    private Handler handler = new Handler();

    private ImageView iconView;

    private RelativeLayout container = null;

    private RelativeLayout emptyInfoLayout = null;

    private TextView emptyHintView = null;

    private EditText filterEditText = null;

    private ImageView filterClearButton = null;

    private ImageView sortButton = null;

    /**
     * The latest filter text. It is written on each edit and read by applySortAndFilter on the
     * executor thread.
     */
    private String filterText;

    /**
     * albumItems is the unfiltered source. filteredAlbums holds its genre-filtered subset and may
     * be the same list object.
     */
    private List<QobuzBaseItem> albumItems = new ArrayList<>();
    private List<QobuzBaseItem> filteredAlbums = new ArrayList<>();

    private FavoriteAlbumsAdapter adapter = null;

    private int selectedIndex = 0;

    /**
     * Created on first use by scheduleFilterUpdate and shut down in onDestroy.
     */
    private ExecutorService executor;

    private Resources resources;

    @Override
    public void bindSlots() {
        // Refreshing only ends the refresh animation, and initView disables pull mode anyway.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.onRefreshComplete();
            }
        });

        adapter.setOnItemClickListener(new FavoriteAlbumsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                KeyboardUtils2.hideSoftInput(getActivity());
                List<QobuzBaseItem> list = adapter.getData();
                // Ignores clicks whose position is beyond the adapter's current data, for example
                // after the list shrank.
                if (list == null || list.size() <= position) return;
                // Assumes every row in the adapter is a SearchAlbumsItem; any other item type
                // would throw a ClassCastException here.
                SearchAlbumsItem albumsItem = (SearchAlbumsItem) list.get(position);
                QobuzNewReleasesItem releasesItem = albumsItem.coverReleaseItem(albumsItem);
                releasesItem.itemType = 2;
                FragQobuzDetail detailFragment = new FragQobuzDetail();
                detailFragment.setReleaseItem(releasesItem);
                // Opens the album detail on the root fragment when one exists. Otherwise it
                // replaces the activity's R.id.vfrag container.
                Fragment rootFragment = FragmentHelper.getRootFragment(FragFavoriteAlbums.this);
                if (rootFragment != null) {
                    FragmentHelper.addFragment(rootFragment, detailFragment, true);
                } else {
                    FragTabBackBase.replaceFrag(FragFavoriteAlbums.this.getActivity(), R.id.vfrag, detailFragment, true);
                }
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortClick(v);
            }
        });

        filterClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearFilterClick(v);
            }
        });

        filterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 3 is EditorInfo.IME_ACTION_SEARCH. Filtering already runs on each
                // keystroke, so the search key only hides the keyboard and consumes the event.
                if (actionId == 3) {
                    KeyboardUtils2.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the text, shows the clear button only for non-empty text and
                // queues a full recompute.
                filterText = s.toString();
                filterClearButton.setVisibility(TextUtils.isEmpty(filterText) ? View.GONE : View.VISIBLE);
                scheduleFilterUpdate();
            }
        });
    }

    /**
     * Filters according to Favorite Genres
     */
    private void filterFavoriteGenres() {
        // Fills filteredAlbums from albumItems. An empty source shows the empty hint and empties
        // filteredAlbums. With no genres selected, filteredAlbums becomes the same list
        // object as albumItems.
        List<QobuzBaseItem> tempList = albumItems;
        if (tempList == null || tempList.size() <= 0) {
            filteredAlbums = new ArrayList<>();
            showEmptyHint(true);
            return;
        }

        if (filteredAlbums == null) {
            filteredAlbums = new ArrayList<>();
        }

        List<QobuzBaseItem> qobuzBaseItems = FragQobuzFavorites.genreList;
        if (qobuzBaseItems == null || qobuzBaseItems.size() <= 0) {
            filteredAlbums = tempList;
            return;
        }
        // If genreList has entries but none are checked, nothing matches, and filteredAlbums ends
        // up empty.
        final List<QobuzBaseItem> list = new ArrayList<>();
        int count = tempList.size();
        for (int i = 0; i < count; i++) {
            QobuzBaseItem mData = tempList.get(i);
            if (mData instanceof SearchAlbumsItem) {
                SearchAlbumsItem item = (SearchAlbumsItem) mData;
                List<Integer> genre_path = item.genre_path;
                // Albums without a genre path are dropped whenever a genre list is present.
                if (genre_path == null || genre_path.size() == 0) continue;
                // An album is added once, at its first match. For example, genre_path [10, 20] with
                // both 10 and 20 checked adds the album only once.
                genreLoop:
                for (int j = 0; j < item.genre_path .size(); j++) {
                    int id = item.genre_path.get(j);
                    int sm_c = qobuzBaseItems.size();
                    for (int k = 0; k < sm_c; k++) {
                        QobuzBaseItem sm = qobuzBaseItems.get(k);
                        if (sm instanceof GenresItem) {
                            // GenresItem.id is parsed as an int on each comparison. A non-numeric
                            // id throws a NumberFormatException, which ends that background
                            // update.
                            if (((GenresItem) sm).bChecked && id == Integer.parseInt(((GenresItem) sm).id)) {
                                list.add(mData);
                                break genreLoop;
                            }
                        }
                    }
                }
            }
        }
        filteredAlbums = list;
    }

    private void onSortClick(View v){
        // The dialog works with the same preference key that the comparator in applySortAndFilter
        // reads.
        QobuzSortDialog.show(FragFavoriteAlbums.this,"qobuz_favorite_albums_order");
    }

    private void onClearFilterClick(View v){
        // Setting empty text fires afterTextChanged, which hides the clear button and reschedules
        // the filter.
        filterEditText.setText("");
    }

    /**
     * Sort and filter lists
     */
    private void applySortAndFilter() {
        // Runs on the executor thread.
        filterFavoriteGenres();
        // Sorting a copy keeps albumItems in its original order, since filteredAlbums may be the
        // albumItems list itself.
        final List<QobuzBaseItem> sortedFiltered = new ArrayList<>();
        if (filteredAlbums != null && !filteredAlbums.isEmpty()) {
            sortedFiltered.addAll(filteredAlbums);
        }
        // The sort order is read on every comparison. Order 2 puts the newest favorite first, and
        // non-album items get timestamp 0, so they go last. Order 3 compares titles and order 4
        // compares artist names, both case-sensitive. Empty values go after non-empty ones.
        // ArrayList.sort is stable, so any other order keeps the original sequence.
        sortedFiltered.sort(new Comparator<QobuzBaseItem>() {
            @Override
            public int compare(QobuzBaseItem o1, QobuzBaseItem o2) {
                String value1 = "";
                String value2 = "";
                String key1 = "qobuz_favorite_albums_order";
                int sortOrder = QobuzPlaybackUtils.getSortOrder(key1);
                if (2 == sortOrder) {
                    long t1 = o1 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o1).getFavoriteAt() : 0L;
                    long t2 = o2 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o2).getFavoriteAt() : 0L;
                    return Long.compare(t2,t1);
                }
                if (3 == sortOrder) {
                    value1 = o1 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o1).title : "";
                    value2 = o2 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o2).title : "";
                } else if (4 == sortOrder) {
                    value1 = o1 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o1).artist_name : "";
                    value2 = o2 instanceof SearchAlbumsItem ? ((SearchAlbumsItem)o2).artist_name : "";
                }
                if (!TextUtils.isEmpty(value1)
                        && !TextUtils.isEmpty(value2)) {
                    return value1.compareTo(value2);
                }
                return Boolean.compare(TextUtils.isEmpty(value1), TextUtils.isEmpty(value2));
            }
        });
        final List<QobuzBaseItem> list = new ArrayList<>();
        // With empty text, all sorted items pass, including non-album items. Otherwise only albums
        // whose title, or failing that artist name, contains the text ignoring case in Locale.ROOT
        // pass. For example, the filter "beat" matches an artist named "The Beatles".
        if (TextUtils.isEmpty(this.filterText)) {
            list.addAll(sortedFiltered);
        } else {
            for (QobuzBaseItem item : sortedFiltered) {
                if (item instanceof SearchAlbumsItem) {
                    boolean contain = false;
                    if (!TextUtils.isEmpty(item.title)) {
                        contain = item.title.toUpperCase(Locale.ROOT).contains(this.filterText.toUpperCase(Locale.ROOT));
                    }
                    SearchAlbumsItem albumsItem = (SearchAlbumsItem)item;
                    if (!contain && !TextUtils.isEmpty(albumsItem.artist_name)) {
                        contain = albumsItem.artist_name.toUpperCase(Locale.ROOT).contains(this.filterText.toUpperCase(Locale.ROOT));
                    }
                    if (contain) {
                        list.add(item);
                    }
                }
            }
        }

        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The empty hint also appears when the filters exclude every album, even though
                // its text speaks of no favorites.
                if (list.size() == 0) {
                    showEmptyHint(true);
                } else {
                    showEmptyHint(false);
                }
                if (adapter == null) return;
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * to filter list
     */
    private void scheduleFilterUpdate() {
        // A single thread runs updates one at a time in the order they were queued, so their
        // results reach the handler in that same order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // After onDestroy has shut the executor down, new requests are dropped here. Calling
        // execute would otherwise throw a RejectedExecutionException.
        if (executor.isShutdown()) return;
        executor.execute(() -> applySortAndFilter());
    }

    /**
     * Callback for loading favorite albums
     */
    QobuzApi.QobuzListCallback albumsCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable throwable, int code) {
            // Dismisses the special dialog or the plain loading view, matching the choice made in
            // loadAlbums.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                    listView.onRefreshComplete();
                }
            });
            // A failure still reruns the filter on the current albumItems, so any cached albums
            // stay on screen.
            scheduleFilterUpdate();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                    listView.onRefreshComplete();
                }
            });
            // A null result keeps the current albumItems.
            if (list != null) {
                // A non-empty albumItems is replaced by a copy of the returned list; otherwise the
                // returned list is adopted.
                if (albumItems != null && albumItems.size() > 0) {
                    albumItems = new ArrayList<>(list);
                } else {
                    albumItems = list;
                }
            }
            scheduleFilterUpdate();
        }
    };

    @Override
    public void doSort() {
        scheduleFilterUpdate();
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.updateStatusBar(cview, false);
        // the page of the host (FragQobuzFavorites) behind the rows, whose text is dark
        cview.setBackgroundColor(ThemeColors.contentBackgroundColor);
        // When no tinted drawable is returned, the icon keeps its existing background.
        Drawable drawable1 = SkinUtils.getTintedDrawable("sourcemanage_qobue_018", ThemeColors.secondaryTextColor);
        if (drawable1 != null) {
            iconView.setBackground(drawable1);
        }
    }

    /**
     * Obtaining Albums data
     */
    private void loadAlbums() {
        showEmptyHint(false);
        List<QobuzBaseItem> list = QobuzApi.getCachedFavorites("albums", 500);
        // Without cached favorites a loading indicator is shown. With a cache, the albums are
        // displayed at once. The network load below runs in both cases and replaces them through
        // albumsCallback.
        if (list == null || list.isEmpty()) {
            boolean useSpecialLoadingDialog = FeatureFlags.useSpecialLoadingDialog;
            if (useSpecialLoadingDialog) {
                loadingDialogItem.cxt = getActivity();
                loadingDialogItem.message = SkinUtils.getString("");
                loadingDialogItem.visible = true;
                loadingDialogItem.bNavigationBackClick = true;
                loadingDialogItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(loadingDialogItem);
            } else {
                showLoadingView();
            }
        } else {
            if (albumItems != null && albumItems.size() > 0) {
                // Refills the existing list object in place, and filteredAlbums may share that
                // object.
                albumItems.clear();
                albumItems.addAll(list);
            } else {
                albumItems = list;
            }
            scheduleFilterUpdate();
        }

        QobuzApi.loadFavorites("albums", 500, albumsCallback);
    }

    /**
     * is show empty layout
     */
    private void showEmptyHint(final boolean b) {
        // Posted through handler so that applySortAndFilter can call it from the executor thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    emptyInfoLayout.setVisibility(View.VISIBLE);
                    String hint = SkinUtils.getString("qobuz_No_albums_added_to_favorites");
                    emptyHintView.setText(hint);
                } else {
                    emptyInfoLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        iconView = (ImageView) cview.findViewById(R.id.vicon);

        container = (RelativeLayout) cview.findViewById(R.id.container);

        emptyInfoLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);

        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);

        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // Pull-to-refresh is turned off, so the refresh listener set in bindSlots is not triggered
        // by pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setScrollingCacheEnabled(false);

        filterEditText = (EditText) cview.findViewById(R.id.qobuz_favorite_filter_et);
        filterEditText.setHint("Filter my albums");

        filterClearButton = (ImageView) cview.findViewById(R.id.qobuz_favorite_filter_del);

        sortButton = (ImageView) cview.findViewById(R.id.qobuz_favorite_sort);

        showEmptyHint(false);

        adapter = new FavoriteAlbumsAdapter(getActivity(), this);

        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);

        listScrollEnabled = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_favorite_albums;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page with data already loaded only recomputes the view. With no data it
        // loads again.
        if (albumItems != null && albumItems.size() > 0) {
            scheduleFilterUpdate();
        } else {
            loadAlbums();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown lets already queued updates finish but refuses new ones, which
            // scheduleFilterUpdate checks with isShutdown.
            executor.shutdown();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            // Deleting a favorite reloads the albums from the cache and the network. A
            // genre-filter change only recomputes from the current albumItems.
            if (item.getType() == MessageType.Type_Delete_Albums) {
                loadAlbums();
            } else if (item.getType() == MessageType.Type_Favorites_Filter_Genres) {
                scheduleFilterUpdate();
            }
        }
    }
}
