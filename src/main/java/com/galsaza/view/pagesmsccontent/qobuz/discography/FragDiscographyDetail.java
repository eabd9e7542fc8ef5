/*
 * Shows an artist's albums in a grid, taken from a list passed to setItems or fetched with
 * QobuzApi.getArtistReleases for the release item's artist_id. After the enter animation, a 100 ms
 * delayed task either shows the preset items or starts the request. resultCallback unwraps the
 * first result as an ArtistAlbumItem and adds its album list to items. Every display goes through
 * loadSorted: a pooled thread copies items, sorts the copy by release date when the saved order
 * asks for it, and posts showItems to the handler to refresh the adapter. The header sort icon
 * opens QobuzSortDialog under the key qobuz_discography_order, and doSort redisplays the albums
 * using that setting.
 */
package com.galsaza.view.pagesmsccontent.qobuz.discography;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.ThreadPools;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortDialog;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragDiscographyDetail extends FragQobuzSortBase
{
    private Resources appResources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton;
    private ImageView sortImageView;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    /**
     * Receives the UI work posted from the pooled sort thread and from resultCallback, which runs
     * in posting order.
     */
    private Handler uiHandler = new Handler();
    private AlbumGridAdapter adapter = null;
    /**
     * Starts as an empty list and holds albums in fetch order; sorting only touches a copy, so
     * this order is kept.
     */
    private List<QobuzBaseItem> items = new ArrayList<>();
    private QobuzNewReleasesItem releaseItem = null;
    /**
     * Sent as the request offset; this class never changes it, so every request starts at 0.
     */
    private int pageOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discography_detail;
    }

    @Override
    protected void onAnimationFinished() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-empty preset list skips the network and goes straight to sorting; null or
                // empty requests from the API.
                if (items != null && items.size() > 0)
                    loadSorted();
                else
                    requestAlbums();
            }
        }, 100);
    }

    @Override
    public void doSort() {
        loadSorted();
    }

    /**
     * Its artist_id selects the discography to fetch; leaving it null makes requestAlbums show the
     * current items without a request.
     */
    public void setReleaseItem(QobuzNewReleasesItem releaseItem) {
        this.releaseItem = releaseItem;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView()
    {
        appResources = WAApplication.instance.getResources();
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        sortImageView = (ImageView)cview.findViewById(R.id.vnext);
        emptyLayout = (RelativeLayout)cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView)cview.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView)cview.findViewById(R.id.vgrid);

        // The title is a fixed localized string, not the artist's name.
        titleView.setText(SkinUtils.getString("qobuz_Discography"));
        showEmptyState(false);
        initPageView(cview);
        
        moreButton.setVisibility(View.INVISIBLE);
        sortImageView.setVisibility(View.VISIBLE);
        
        // Resizes the sort icon to a width_28 square with a width_10 right margin; the cast needs
        // the icon's parent to be a RelativeLayout.
        int SORT_VIEW_SIZE = AppContext.resources.getDimensionPixelSize(R.dimen.width_28);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sortImageView.getLayoutParams();
        params.rightMargin = AppContext.resources.getDimensionPixelSize(R.dimen.width_10);
        params.height = SORT_VIEW_SIZE;
        params.width = SORT_VIEW_SIZE;
        sortImageView.setLayoutParams(params);
        sortImageView.setImageResource(R.drawable.select_lpms_detail_header_sort);

        adapter = new AlbumGridAdapter(getActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindSlots()
    {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        sortImageView.setOnClickListener(view -> onSortClick(view));

        // Pull-down does nothing, and pull-up only ends the refresh animation, so pulling loads
        // nothing.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                gridView.onRefreshComplete();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int pos,
                    long id) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads from the adapter's list, which is the sorted copy, so pos matches
                        // what is on screen rather than the fetch order in items; the size check
                        // drops a tap on a position the list no longer has.
                        List<QobuzBaseItem> listItems = adapter.getItems();
                        if (listItems != null) {
                            if (listItems.size() > pos) {
                                ArtistAlbumTracks albumItem = (ArtistAlbumTracks)listItems.get(pos);
                                QobuzNewReleasesItem detailItem = albumItem.coverReleaseItem(albumItem);
                                // itemType 2 is set on the converted item before it is handed to
                                // the detail page.
                                detailItem.itemType = 2;
                                
                                FragQobuzDetail fragQobuzDetail = new FragQobuzDetail();
                                fragQobuzDetail.setReleaseItem(detailItem);
                                
                                if(getParentFragment() != null) {
                                    FragmentHelper.addFragment(getParentFragment(),
                                            fragQobuzDetail, true);
                                } else {
                                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragQobuzDetail, true);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Unlike the similar-artist page, this passes false; pull mode and loading text color are
        // set the same way on every resume.
        gridView.setJustScrolling(false);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView
                .getLoadingLayoutProxy()
                .setLoadingTextColor(
                        ColorStateList.valueOf(ThemeColors.sectionColor));
    }

    public void setItems(List<QobuzBaseItem> items) {
        this.items = items;
    }

    private void onSortClick(View view) {
        // The dialog works with the same key that sortAndShow reads the order from.
        QobuzSortDialog.show(this, "qobuz_discography_order");
}

    private void showItems(List items) {
        // The empty check looks at this.items while the adapter gets the passed copy; both hold
        // the same entries, so they agree.
        if (this.items == null || this.items.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void sortAndShow() {
        // Copying first means the sort never reorders items itself, and it can run off the
        // handler's thread.
        List data = new ArrayList<>(items);
        // 按发行时间从新到旧排序
        if (1 == QobuzPlaybackUtils.getSortOrder("qobuz_discography_order")) {
            // Right is compared before left, so larger release times come first; entries that are
            // not ArtistAlbumTracks count as 0 and sink to the end. Example: times 100, 300, 200
            // come out as 300, 200, 100. Any stored order other than 1 keeps fetch order.
            data.sort((left, right) ->
                    Long.compare(right instanceof ArtistAlbumTracks ? ((ArtistAlbumTracks) right).getReleasedAt() : 0
                            , left instanceof ArtistAlbumTracks ? ((ArtistAlbumTracks) left).getReleasedAt() : 0));
        }
        if(uiHandler == null) {
            return;
        }
        // The adapter is only touched on the handler's thread, never on the pool thread.
        uiHandler.post(() -> showItems(data));
    }

    private void loadSorted() {
        // Sorting runs on a cached thread pool, so the grid updates asynchronously after this call
        // returns.
        ThreadPools.getCachedThreadPool().execute(() -> sortAndShow());
    }

    private void requestAlbums() {

        // Hides the empty layout while a request is pending; showItems sets it again once a result
        // is shown.
        showEmptyState(false);
        if (releaseItem == null) {
            loadSorted();
            return;
        }
        // The flag chooses between the special dialog and the plain loading view; resultCallback
        // closes the same kind.
        if (FeatureFlags.useSpecialLoadingDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        
        if (releaseItem != null) {
            // Asks for the albums releases of that artist with the current offset and 500,
            // answered through resultCallback.
            QobuzApi.getArtistReleases(releaseItem.artist_id,"albums", pageOffset, 500, resultCallback);
        }
    }

    private void showEmptyState(boolean showEmpty) {
        if (showEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            String noResults = SkinUtils.getString("qobuz_No_Results");
            emptyTextView.setText(noResults);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    QobuzApi.QobuzListCallback resultCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int errorCode) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    // On failure items is unchanged, so the previous albums, or the empty state,
                    // are shown again.
                    loadSorted();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> listResult) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            if (pageOffset != 0 || listResult != null) {
                if (listResult.size() > 0) {
                    // Only the first result entry is read, cast to ArtistAlbumItem. Its
                    // mArtistAlbumTrackses list is appended when items already has albums;
                    // otherwise it replaces items by reference. Example: 12 existing albums plus a
                    // result listing 8 gives 20; an empty items plus 8 gives that 8-entry list
                    // itself.
                    ArtistAlbumItem artistAlbumItem = (ArtistAlbumItem)listResult.get(0);
                    if (items != null && items.size() > 0) {
                        items.addAll(artistAlbumItem.mArtistAlbumTrackses);
                    } else {
                        items = artistAlbumItem.mArtistAlbumTrackses;
                    }
                }
            }
            // The sort thread's posted task lands after the cleanup task queued above, since that
            // cleanup is posted before the thread starts.
            loadSorted();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            if (messageMenuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if(uiHandler == null) {
                    return;
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }
}
