/*
 * Pages through one playlist's tracks. setPlaylistItem stores the playlist, its name and its type
 * before the view exists, onActivityCreated sends the first request, and each pull-up sends the
 * next one from the offset loadedCount. loadTracks, tracksCallback and stopLoading share two
 * values: the loading flag, which blocks a new request until the current one ends, and total,
 * which ends paging once loadedCount reaches it. Each successful page passes through
 * filterNewTracks before being appended, and the accumulated list reaches the adapter through
 * handler. A row click opens the track detail page with that track and the playlist type.
 */
package com.galsaza.view.pagesmsccontent.tidal.playlists;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TidalListViewAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the tracks of the playlist given by setPlaylistItem, loaded 50 at a time on pull-up.
 * tracks accumulates every page, and loadedCount counts the items returned so far and is the
 * offset of the next request.
 */
public class FragTabPlaylistsListViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler();
    private TidalListViewAdapter adapter = null;
    private String title = "";
    private String category = "";
    /**
     * Set only by setPlaylistItem; while it is null no request is made and the empty view is
     * shown.
     */
    private TiDalMainBaseItem selectedItem = null;

    private Resources resources = null;

    /**
     * Accumulated tracks of every page; the first page's list becomes this list itself and later
     * pages are appended to it.
     */
    private List<TiDalTracksBaseItem> tracks = null;

    /**
     * True from loadTracks until a success, a failure or stopLoading clears it.
     */
    private boolean loading = false;
    private int total = 0;
    private int loadedCount = 0;
    private int pageNumber = 0;
    private int retryCount = 0;
    private int lastErrorCode = 0;
    private int scrollOffset = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain fragTiDalSearchMain = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabPlaylistsListViewTracks.this);
            }
        }
    };

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        initPTRBox(cview);

        titleView.setText(title);
        setEmptyText(cview, SkinUtils.s("tidal_NO_Result"));
        showEmptyView(false);

        adapter = new TidalListViewAdapter(getActivity());
        vptrList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (selectedItem != null) {
            // The first request starts at the current offset, which is 0 for a fresh fragment.
            loadTracks(selectedItem.path, category, loadedCount);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Used once every track is loaded. Removing all handler callbacks also drops the pending
     * dialog timeout and any queued adapter update. loading is cleared only when the posted
     * runnable runs, so a pull in between is still ignored.
     */
    private void stopLoading() {
        if (handler == null) {
            if (config.FeatureFlags.featureFlag164) {
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }

        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();
            }
        });
    }

    // Keeps only the tracks not loaded yet; playlist tracks are compared by uuid, others by song id.
    private List<TiDalTracksBaseItem> filterNewTracks(String category, List<TiDalTracksBaseItem> tracks) {
        // With nothing loaded yet the incoming list is returned as it is, without filtering.
        if (this.tracks == null || this.tracks.size() == 0) {
            return tracks;
        }

        List<TiDalTracksBaseItem> newTrackList = new ArrayList<>();
        // Each incoming track is compared with every stored track, so the cost grows with both
        // sizes; for example stored song ids 1 and 2 with incoming 2 and 3 give a list holding
        // only 3.
        for (int j = 0, sizeJ = tracks.size(); j < sizeJ; j++) {
            boolean found = false;
            TiDalTracksBaseItem trackItem = tracks.get(j);

            for (int i = 0, size = this.tracks.size(); i < size; i++) {
                TiDalTracksBaseItem tidalTrackItem = this.tracks.get(i);
                if (category.equals("playlists")) {
                    // In the playlists category a stored item that is not a
                    // TiDalPlaylistsTracksItem never counts as a match.
                    if (tidalTrackItem instanceof TiDalPlaylistsTracksItem
                            && ((TiDalPlaylistsTracksItem) tidalTrackItem).uuid.equals(((TiDalPlaylistsTracksItem) trackItem).uuid)) {
                        found = true;
                        break;
                    }
                } else {
                    if (tidalTrackItem.song_id == trackItem.song_id) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                newTrackList.add(trackItem);
            }
        }
        return newTrackList;
    }

    TidalApi.TidalTracksCallback tracksCallback = new TidalApi.TidalTracksCallback() {
        public void onFailure(Throwable e) {
            // Clearing loading lets the next pull retry, and since loadedCount is unchanged the
            // retry asks for the same offset.
            loading = false;
            loadmoreCompleted();

            if (handler == null) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (config.FeatureFlags.featureFlag164) {
                        dismissMusicSourceSpecialDialog();
                    }
                    if (adapter == null) {
                        return;
                    }

                    // The empty view is shown only when nothing was loaded before, so pages
                    // already shown stay visible.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        @Override
        public void onSuccess(String category, int total, List<TiDalTracksBaseItem> tracks) {
            if (config.FeatureFlags.featureFlag164) {
                dismissMusicSourceSpecialDialog();
            }

            loading = false;
            loadmoreCompleted();

            if (handler == null) {
                return;
            }

            // An empty page changes neither loadedCount nor total; the empty view appears only if
            // no earlier page was stored.
            if (tracks == null || tracks.size() <= 0) {
                if (FragTabPlaylistsListViewTracks.this.tracks == null || FragTabPlaylistsListViewTracks.this.tracks.size() <= 0) {
                    showEmptyView(true);
                }
                return;
            }

            showEmptyView(false);
            // Taken from every successful response and compared with loadedCount in loadTracks to
            // stop paging.
            FragTabPlaylistsListViewTracks.this.total = total;

            if (FragTabPlaylistsListViewTracks.this.tracks == null) {
                FragTabPlaylistsListViewTracks.this.tracks = tracks;
                loadedCount += tracks.size();
            } else {
                List<TiDalTracksBaseItem> newTracks = filterNewTracks(category, tracks);
                if (newTracks != null) {
                    // The offset advances by the whole page returned, so if 3 of 50 are
                    // duplicates, loadedCount still rises by 50 while only 47 are added.
                    loadedCount += tracks.size();
                    FragTabPlaylistsListViewTracks.this.tracks.addAll(newTracks);
                }
            }

            // The whole accumulated list is passed on every page, so the adapter always gets all
            // tracks, not just the new page.
            updateAdapter(FragTabPlaylistsListViewTracks.this.tracks);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cview == null)
            cview = inflater.inflate(
                    R.layout.frag_tidal_playlists_listview_tracks, null);
        else {
            // reuse the view inflated before, detached from its old parent
            if (cview.getParent() != null)
                ((ViewGroup) cview.getParent()).removeView(cview);
        }

        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * currentPage receives the item offset loadedCount, not a page index, and 50 items are asked
     * for each time. The first call always requests, since total starts at 0; with total 120,
     * offsets 0, 50 and 100 are requested, loadedCount reaches 120, and the next pull calls
     * stopLoading instead.
     */
    private void loadTracks(String categoryPath, String category, int currentPage) {
        if (loading) {
            return;
        }

        loading = true;

        if (config.FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // hide the loading dialog at the latest after the timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 20000);

        showEmptyView(false);
        // everything is loaded already
        if (total == loadedCount && total != 0) {
            stopLoading();
        } else {
            TidalApi.requestTracks("moods", categoryPath, category, "320x214", currentPage, 50, tracksCallback);
        }
    }

    /**
     * Must be called before the view and activity are created, because initView reads title and
     * onActivityCreated reads selectedItem; a null item leaves all three fields unchanged.
     */
    public void setPlaylistItem(TiDalMainBaseItem itemData, String type) {
        if (itemData == null) {
            return;
        }

        selectedItem = itemData;
        title = itemData.name;
        category = type;
    }

    private void updateTheme() {

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only TYPE_FRAGMENT_HIDE messages are handled: the adapter's current data is set again
        // and redrawn, while other types and an empty list do nothing.
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() != MessageMenuType.TYPE_FRAGMENT_HIDE) {
                return;
            }

            if (adapter == null) {
                return;
            }

            List<TiDalTracksBaseItem> tracks = adapter.getData();
            if (tracks != null && tracks.size() > 0) {
                updateAdapter(tracks);
            }
        }
    }

    /**
     * The data change is posted so it follows work already queued on handler;
     * removeCallbacksAndMessages in stopLoading can cancel an update still waiting.
     */
    private void updateAdapter(final List<TiDalTracksBaseItem> items) {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout ptr) {
                // The pull indicator is completed at once. The loading flag stops repeated pulls
                // from sending duplicate requests, and nothing is requested without selectedItem.
                ptr.loadmoreCompleted();

                if (selectedItem == null) {
                    return;
                }

                loadTracks(selectedItem.path, category, loadedCount);
            }

            // Pull-down only completes the indicator and reloads nothing.
            @Override
            public void onRefresh(PullToRefreshLayout ptr) {
                if (ptr != null) {
                    ptr.refreshCompleted();
                }

                if (adapter == null) {
                    return;
                }
            }
        });

        adapter.setOnItemClickListener(new TidalListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked track and the playlist type given to setPlaylistItem are passed to
                // the detail page.
                TiDalTracksBaseItem playItem = adapter.getData().get(position);

                if (adapter == null) {
                    return;
                }

                FragTabGenresTracksDetail fragTabGenresTracksDetail = new FragTabGenresTracksDetail();
                fragTabGenresTracksDetail.setItemData(playItem, category);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabGenresTracksDetail, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabPlaylistsListViewTracks.this);
            }
        });
    }
}
