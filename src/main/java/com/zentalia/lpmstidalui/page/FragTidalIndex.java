/*
 * Lists TIDAL content. With no play item it shows the home list, for a "users" path a locally
 * built my-music list, and otherwise paged results for the item's URL, optionally split into
 * playlist, artist, album and track tabs. initView builds the adapters and picks the first tab
 * that is available. loadData sets the title and calls requestData, and every request callback
 * ends in showResults, which runs on the main thread and either replaces or appends to the list.
 * pageIndex, loadingMore, nextOffset and totalTracks are shared across these steps to drop
 * outdated replies and drive load-more.
 */
package com.zentalia.lpmstidalui.page;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.player.ui.ViewTypes;
import com.l.x.adapter.TidalCommonAdapter;
import com.l.x.factory.ViewHolderFactory;
import com.l.x.tidal.TidalPageHelper;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PlaylistCallback;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.zentalia.tidal.url.TidalUrls;

import java.util.Collections;
import java.util.List;

public class FragTidalIndex extends FragTidalBase implements LPDeviceMediaInfoObservable {

    private View backButton;
    private ImageView searchButton;
    private TextView titleText;
    private LPRecyclerView recyclerView;
    private RadioGroup tabGroup;
    private RadioButton artistsTab;
    private RadioButton albumsTab;
    private RadioButton tracksTab;
    private RadioButton playlistsTab;

    private TidalCommonAdapter listAdapter;
    private WrapperAdapter wrapperAdapter;
    /**
     * Private copy of the item being browsed; null means the root home page. selectTab changes its
     * layout type.
     */
    private TidalPlayItem playItem;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tab sub-path added to the item's base URL, e.g. "albums"; empty when no tab is selected.
     */
    private String currentPath;
    /**
     * Counts paged requests started since the last reset. requestData raises it and showResults
     * sets it back to 0; a reply that finds it above 1 is treated as outdated.
     */
    private int pageIndex;
    /**
     * Total from the last standard reply's header; if the header value is not numeric, the
     * previous value is kept.
     */
    private int totalTracks;
    /**
     * Offset of the next page from the last header; it is sent as the request offset only while
     * loading more.
     */
    private int nextOffset;
    /**
     * True while a load-more request is pending, so its reply is appended instead of replacing the
     * list.
     */
    private boolean loadingMore;

    /**
     * Maps the checked tab id to a sub-path and layout. An id that matches no tab, e.g. 0 when no
     * has-flag is set, leaves both unchanged.
     */
    private void selectTab(int checkId) {
        if (playItem == null) {
            return;
        }
        if (checkId == playlistsTab.getId()) {
            currentPath = "playlists";
            playItem.setLayoutType("Gallery");
        } else if (checkId == artistsTab.getId()) {
            currentPath = "artists";
            playItem.setLayoutType("Gallery");
        } else if (checkId == albumsTab.getId()) {
            currentPath = "albums";
            playItem.setLayoutType("Gallery");
        } else if (checkId == tracksTab.getId()) {
            currentPath = "tracks";
            // Tracks use the "intact" layout, which createLayoutManager turns into a single-column
            // list.
            playItem.setLayoutType("intact");
        }
        Log.e("LPMSTidalUI", "current Path = " + currentPath);
    }

    /**
     * Two-column grid for the three gallery layouts (case-insensitive); a linear list otherwise,
     * including on the root page.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        if (playItem != null && ("Gallery".equalsIgnoreCase(playItem.getLayoutType()) || "Artists_Gallery".equalsIgnoreCase(playItem.getLayoutType()) || "Home_Gallery".equalsIgnoreCase(playItem.getLayoutType()))) {
            return new GridLayoutManager(getContext(), 2);
        }
        return new LinearLayoutManager(getContext());
    }

    private void requestData() {
        if (playItem == null) {
            // Root page: refreshes the token first, then shows the built-in home list whether the
            // refresh succeeded or failed.
            TidalManager.getInstance().refreshToken(new PremiumStateCallback() {
                @Override
                public void onComplete(String responseString, String freeTier) {
                    showResults(Collections.singletonList(TidalPageHelper.buildHomeList()));
                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                    showResults(Collections.singletonList(TidalPageHelper.buildHomeList()));
                }
            });
        } else if ("users".equalsIgnoreCase(playItem.getPath())) {
            // The my-music list is built locally with no request; this branch and the root branch
            // leave pageIndex untouched.
            showResults(Collections.singletonList(TidalPageHelper.buildMyMusicList()));
        } else {
            // Counts one more request in flight; showResults uses this to spot replies overtaken
            // by a newer request.
            pageIndex++;
            // Base URL plus "/" and the tab path, with nextOffset when loading more and 0
            // otherwise, and a page size argument of 50. E.g. the albums tab loading more after
            // nextOffset 50 asks for offset 50.
            final String url = TidalUrls.buildPagedUrl(playItem.getBaseUrl() + (TextUtils.isEmpty(currentPath) ? "" : "/" + currentPath), loadingMore ? nextOffset : 0, 50);
            if (isStandardLayout()) {
                // A clone, so the tracks renaming below does not change playItem, which the tabs
                // still use. On the tracks tab it gets a " Tracks" name suffix, all has-flags
                // cleared and a "/tracks" path before parsing.
                final TidalPlayItem item = playItem.clone();
                if ("tracks".equalsIgnoreCase(currentPath)) {
                    item.setTrackName(playItem.getTrackName() + " Tracks");
                    item.setHasAlbums(false);
                    item.setHasArtists(false);
                    item.setHasPlaylists(false);
                    item.setHasTracks(false);
                    item.setPath(playItem.getPath() + "/tracks");
                }
                TidalManager.getInstance().fetchUrl(url, new PremiumStateCallback() {
                    @Override
                    public void onComplete(String responseString, String freeTier) {
                        showResults(Collections.singletonList(TidalManager.getInstance().parsePlaylist(item, url, responseString)));
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        showResults(null);
                    }
                });
            } else {
                // "Reveal" items are fetched as several lists in one call; showResults reads no
                // paging header for these results.
                TidalManager.getInstance().getMultipleData(playItem, AppContext.launcher.getActivityContext(), new PlaylistCallback() {
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        Log.e("LPMSTidalUI", "getdata error = " + error.getMessage());
                        showResults(null);
                    }

                    @Override
                    public void onSuccess(List<LPPlayMusicList> musicLists) {
                        showResults(musicLists);
                    }
                });
            }
        }
    }

    /**
     * Any layout other than "Reveal" (case-sensitive) counts as standard, and so does the root
     * page.
     */
    private boolean isStandardLayout() {
        if (playItem != null) {
            return !"Reveal".equals(playItem.getLayoutType());
        }
        return true;
    }

    /**
     * Tabs appear only when the item asks for them; the root page never has tabs.
     */
    private boolean shouldShowTabs() {
        if (playItem != null) {
            return playItem.isShowRadioGroup();
        }
        return false;
    }

    private void showResults(final List<LPPlayMusicList> results) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Outdated-reply check. On a tab switch, loadData's request makes pageIndex 1 and
                // the listener then makes it 2. The first reply sees 2, resets the state and asks
                // again from offset 0, and that second reply (pageIndex 1) is the one shown.
                if (pageIndex > 1) {
                    pageIndex = 0;
                    loadingMore = false;
                    requestData();
                } else {
                    pageIndex = 0;
                    dismissLoadingView();
                    // Closes the refresh or load-more footer before the list changes.
                    recyclerView.refreshComplete(listAdapter.getItemCount());
                    // Only standard replies whose first list has a TidalHeader update paging. E.g.
                    // a total of "120" and a next offset of 50 enable load-more because 120 > 50.
                    if (results != null && !results.isEmpty() && isStandardLayout() && results.get(0) != null && results.get(0).getHeader() instanceof TidalHeader) {
                        TidalHeader header = (TidalHeader) results.get(0).getHeader();
                        if (CryptoUtils.isNumeric(header.getTotalTracks())) {
                            totalTracks = Integer.parseInt(results.get(0).getHeader().getTotalTracks());
                        }
                        nextOffset = header.getNextPageOffset();
                        recyclerView.setLoadMoreEnabled(totalTracks > nextOffset);
                    }
                    // Load-more replies are appended; once nextOffset reaches totalTracks the list
                    // is marked as having no more.
                    if (loadingMore) {
                        listAdapter.appendList(results);
                        loadingMore = false;
                        if (nextOffset >= totalTracks) {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        listAdapter.setMusicLists(results);
                    }
                    wrapperAdapter.notifyDataSetChanged();
                    // Shows the empty tip when the list has no items after the update.
                    showTip(listAdapter.getItemCount() == 0, AppContext.getString(StringKeys.EMPTY_MESSAGE));
                }
            }
        });
    }

    /**
     * A null item leaves the page as the root home page; cloning keeps selectTab's layout changes
     * away from the caller's item.
     */
    public void setPlayItem(TidalPlayItem item) {
        if (item != null) {
            this.playItem = item.clone();
        }
    }

    @Override
    protected int getLayoutId() {
        return ViewTypes.TIDAL_INDEX;
    }

    @Override
    protected void loadData() {
        // Sub-pages use the item's name as the title; the root page has a fixed title and is the
        // only one that shows search.
        if (playItem != null) {
            titleText.setText(playItem.getTrackName());
        } else {
            titleText.setText("TIDAL");
            searchButton.setVisibility(View.VISIBLE);
        }
        showLoadingView();
        // Resets load-more so the request starts at offset 0.
        loadingMore = false;
        showTip(false, "");
        requestData();
    }

    @Override
    protected void initListener() {
        // If nextOffset has already reached totalTracks, the footer is closed and load-more turned
        // off instead of sending a request.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("LPMSTidalUI", "onLoadMore...");
                loadingMore = true;
                if (nextOffset >= totalTracks) {
                    loadingMore = false;
                    recyclerView.refreshComplete(listAdapter.getItemCount());
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    requestData();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the root page with login enabled and a launcher set, back hands control to
                // the launcher instead of popping.
                if (AppContext.loginEnabled && playItem == null && AppContext.launcher != null) {
                    AppContext.launcher.launch(FragTidalIndex.this);
                } else {
                    FragmentHelper.popBackStack(FragTidalIndex.this);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTidalSearch searchFragment = new FragTidalSearch();
                FragmentHelper.addFragment(FragTidalIndex.this, searchFragment, true);
            }
        });
        // A tab switch clears the list and turns load-more off before the new data arrives. It
        // rebuilds the layout manager, since the layout may change between grid and list, then
        // reattaches the adapter and reloads.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("LPMSTidalUI", "onCheckedChanged...");
                selectTab(checkedId);
                recyclerView.setLoadMoreEnabled(false);
                listAdapter.setMusicLists(null);
                wrapperAdapter.notifyDataSetChanged();
                recyclerView.setLayoutManager(createLayoutManager());
                recyclerView.setAdapter(wrapperAdapter);
                loadData();
                // This makes pageIndex 2 by the time the first reply lands, so showResults drops
                // that reply and requests once more.
                pageIndex++;
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(ResIds.RECYCLER_VIEW);
        titleText = contentView.findViewById(ResIds.TITLE_TEXT);
        backButton = contentView.findViewById(ResIds.BACK_VIEW);
        searchButton = contentView.findViewById(ResIds.SEARCH_BUTTON);
        tabGroup = contentView.findViewById(ResIds.TAB_GROUP);
        playlistsTab = contentView.findViewById(ResIds.PLAYLISTS_TAB);
        artistsTab = contentView.findViewById(ResIds.ARTISTS_TAB);
        albumsTab = contentView.findViewById(ResIds.ALBUMS_TAB);
        tracksTab = contentView.findViewById(ResIds.TRACKS_TAB);
        playlistsTab.setText(AppContext.getString(StringKeys.TAB_PLAYLISTS));
        artistsTab.setText(AppContext.getString(StringKeys.TAB_ARTISTS));
        albumsTab.setText(AppContext.getString(StringKeys.TAB_ALBUMS));
        tracksTab.setText(AppContext.getString(StringKeys.TAB_TRACKS));
        setTipView((TextView) contentView.findViewById(ResIds.TIP_VIEW));
        // isStandardLayout is read once here; later tab changes do not change the adapter's mode.
        listAdapter = new TidalCommonAdapter(new ViewHolderFactory(this), isStandardLayout());
        wrapperAdapter = new WrapperAdapter(listAdapter);
        // Only tabs whose has-flag is set are shown, and the first of playlists, artists, albums,
        // tracks in that order is selected.
        if (shouldShowTabs()) {
            tabGroup.setVisibility(View.VISIBLE);
            playlistsTab.setVisibility(playItem.isHasPlaylists() ? View.VISIBLE : View.GONE);
            artistsTab.setVisibility(playItem.isHasArtists() ? View.VISIBLE : View.GONE);
            albumsTab.setVisibility(playItem.isHasAlbums() ? View.VISIBLE : View.GONE);
            tracksTab.setVisibility(playItem.isHasTracks() ? View.VISIBLE : View.GONE);
            int checkId = 0;
            if (playItem.isHasPlaylists()) {
                checkId = playlistsTab.getId();
            } else if (playItem.isHasArtists()) {
                checkId = artistsTab.getId();
            } else if (playItem.isHasAlbums()) {
                checkId = albumsTab.getId();
            } else if (playItem.isHasTracks()) {
                checkId = tracksTab.getId();
            }
            // selectTab is called directly, so currentPath and the layout are set before the first
            // request without relying on the check listener.
            selectTab(checkId);
            tabGroup.check(checkId);
        }
        // Runs after selectTab, so the chosen tab's layout decides between grid and list.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(wrapperAdapter);
        // Pull-to-refresh is off; only load-more fetches further data.
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void updateMediaInfo(LPNotification notification) {
        // A queue change refreshes the rows only while the current source is Tidal; a track-source
        // or metadata change always refreshes them. Both are posted to the main thread.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Tidal".equalsIgnoreCase(AppContext.currentSource)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
