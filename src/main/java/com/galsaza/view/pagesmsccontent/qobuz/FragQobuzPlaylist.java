/*
 * Shows playlists in a grid that loads more when pulled from its end, fetching batches through
 * QobuzApi into one growing list. Each resume and each genre-filter message clears the list,
 * rewinds the offset and loads the first batch again; a pull-up uses the number of items held as
 * the next offset. The shared callback dismisses the loading indicator, then posts to the handler
 * to merge new playlists by id, show or hide the empty view and rebind the adapter. Tapping a cell
 * opens a detail fragment for that playlist.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.QobuzPlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 歌单(Playlist)页面
 */
public class FragQobuzPlaylist extends FragQobuzBase {
    private Resources resources;
    /**
     * Success results are posted through this handler so all view and adapter work runs on the
     * thread of its Looper.
     */
    private Handler handler = new Handler();

    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    /**
     * Playlists shown by the grid, null until a first batch is stored; the adapter and the click
     * handler read the same list.
     */
    private List<QobuzBaseItem> items = null;
    private QobuzPlaylistAdapter adapter = null;
    /**
     * Zero marks a first-page request, which is the only case where an empty reply shows the empty
     * view.
     */
    private int startIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_playlist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        containerLayout = (RelativeLayout) cview.findViewById(R.id.container);

        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // Mode and loading colour are set here and again on every resume; the inner grid's
        // scrolling cache is turned off.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        gridView.getRefreshableView().setScrollingCacheEnabled(false);
        showEmptyView(false);
        initPageView(cview);

        // The adapter starts with no items; the callback hands it the list once a reply arrives.
        adapter = new QobuzPlaylistAdapter(getActivity(), this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        gridView.setJustScrolling(false);
        // Only pulling from the end is enabled, so the gesture works as load-more rather than
        // refresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));

        // Every resume drops the loaded playlists and requests the first batch again, including on
        // return from a detail page.
        clearItems();
        loadItems();
    }

    private void loadItems() {
        // The feature flag decides which loading indicator appears; both callback paths dismiss
        // the same kind.
        showEmptyView(false);

        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }

        // Passes startIndex first and 50 second; the reply goes to the shared callback.
        QobuzApi.getPlaylists(startIndex, 50, callback);
    }

    /**
     * One callback serves every request: success merges on the handler thread, failure leaves
     * already loaded playlists in place.
     */
    QobuzApi.QobuzListCallback callback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> items) {
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }

            // The indicator was dismissed before these checks, so it closes even if no update
            // follows.
            if (handler == null) {
                return;
            }

            if (adapter == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    // In this runnable items is the received batch. A non-empty batch, or any
                    // reply when startIndex is not zero, hides the empty view; only an empty or
                    // null reply to the first request shows it. Example: a pull-up at offset 50
                    // that returns nothing leaves the 50 playlists visible.
                    if (items != null && items.size() != 0 || startIndex != 0) {
                        showEmptyView(false);
                        // When playlists are already held the batch is merged by id; otherwise the
                        // received list object becomes the field and later batches are added into
                        // it.
                        if (FragQobuzPlaylist.this.items != null && FragQobuzPlaylist.this.items.size() > 0) {
                            filterList(items);
                        } else {
                            FragQobuzPlaylist.this.items = items;
                        }
                    } else {
                        showEmptyView(true);
                    }
                    // The field is passed even if it is still null after an empty first reply.
                    adapter.setItems(FragQobuzPlaylist.this.items);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable error, int code) {
            // items refers to the field here, so a failed pull-up keeps earlier playlists bound
            // and the empty view hidden.
            if (FragQobuzPlaylist.this.items != null && FragQobuzPlaylist.this.items.size() != 0) {
                showEmptyView(false);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            // Ends the pull-up indicator whether or not anything was held, so the user can pull
            // again.
            gridView.onRefreshComplete();
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
        }
    };

    /**
     * Appends each playlist of the batch whose id, compared with equals, matches none already
     * held; other item types are skipped, and duplicates inside the same batch are not caught.
     * Example: 50 held plus a batch of 50 sharing 3 ids gives 97.
     */
    private void filterList(List<QobuzBaseItem> items) {
        List<QobuzBaseItem> results = new ArrayList<>();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            QobuzBaseItem item = items.get(i);
            if (item instanceof QobuzPlaylistItem) {
                boolean isExist = false;
                int size = FragQobuzPlaylist.this.items.size();
                for (int j = 0; j < size; j++) {
                    QobuzBaseItem tItem = FragQobuzPlaylist.this.items.get(j);
                    if (tItem instanceof QobuzPlaylistItem) {
                        if (((QobuzPlaylistItem) tItem).id.equals(((QobuzPlaylistItem) item).id)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    results.add(item);
                }
            }
        }
        // Adding after the loop keeps each inner scan over the list as it stood before this batch.
        FragQobuzPlaylist.this.items.addAll(results);
    }

    /**
     * Clears the list object in place before releasing it and resets the offset so the next load
     * counts as the first page.
     */
    private void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }

        startIndex = 0;
    }

    /**
     * The message comes from the skin string qobuz_No_Results; GONE removes the layout from
     * measurement when hidden.
     */
    protected void showEmptyView(boolean isVisible) {
        if (isVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
            String content = SkinUtils.getString("qobuz_No_Results");
            emptyTextView.setText(content);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);

        if (arg instanceof MessageItem) {
            MessageItem item = (MessageItem) arg;
            MessageType type = item.getType();

            // A genre-filter message discards the current playlists and reloads from offset zero.
            if (type == MessageType.Type_MainPage_Filter_Genres) {
                clearItems();
                loadItems();
            }
        }
    }

    @Override
    public void bindSlots() {
        // Base class slots are bound before the grid's own listeners are attached.
        super.bindSlots();
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (items != null) {
                    // The next offset equals the number of playlists held after duplicate removal,
                    // 97 in the filterList example; with none held it stays unchanged.
                    startIndex = items.size();
                }
                loadItems();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position maps straight into the field list, which the adapter was given, so
                // the cast assumes only playlist items were stored.
                QobuzPlaylistItem item = (QobuzPlaylistItem) items.get(position);
                FragQobuzDetail qobuzage = new FragQobuzDetail();
                qobuzage.setQobuzItem(item);
                // The detail is added on the root fragment when one exists, otherwise it replaces
                // the activity's vfrag container.
                Fragment frag = FragmentHelper.getRootFragment(FragQobuzPlaylist.this);
                if (frag != null) {
                    FragmentHelper.addFragment(frag, qobuzage, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, qobuzage, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.adjustStatusBar(cview, false);
    }
}
