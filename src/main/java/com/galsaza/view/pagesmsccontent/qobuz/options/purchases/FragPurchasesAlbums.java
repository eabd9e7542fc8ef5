/*
 * Lists the user's purchased Qobuz albums, filtered by the genres checked in the shared
 * FragQobuzFavorites.genreList. loadPurchases shows a loading indicator and calls
 * QobuzApi.getPurchases. The callback hides the indicator, stores the album list of the first
 * returned item and calls refreshList. refreshList filters on the calling thread and posts the
 * empty hint and adapter update through the handler. onResume loads on first show and otherwise
 * only refilters; pulling from the list end reloads, a Type_Purchases_Filter_Genres observer
 * message refilters, and tapping a row opens a detail page for that album.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzApi.QobuzListCallback;
import com.galsaza.adapter.qobuz.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesAlbumItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragPurchasesAlbums extends FragQobuzBase {
    private ImageView iconView = null;
    private Resources resources;
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it; the callbacks use it to touch views.
     */
    private Handler handler = new Handler();
    private RelativeLayout containerLayout = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHintView = null;
    /**
     * Full purchase list; after a successful load it is the same list object as the response's
     * album list.
     */
    private List<QobuzBaseItem> purchasedItems = new ArrayList();
    /**
     * What the adapter shows and what row clicks index into; it is rebuilt on every refreshList
     * call.
     */
    private List<QobuzBaseItem> filteredItems = new ArrayList();
    private AlbumListAdapter albumAdapter = null;
    private QobuzPurchasesItem purchasesItem = null;
    QobuzListCallback purchasesCallback = new QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int errorCode) {
            FragPurchasesAlbums.this.handler.post(new Runnable() {
                public void run() {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        FragPurchasesAlbums.this.dismissMusicSourceSpecialDialog();
                    } else {
                        FragPurchasesAlbums.this.dismissLoadingView();
                    }
                    FragPurchasesAlbums.this.listView.onRefreshComplete();
                }
            });
            FragPurchasesAlbums.this.refreshList();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> parsedItems) {
            FragPurchasesAlbums.this.handler.post(new Runnable() {
                public void run() {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        FragPurchasesAlbums.this.dismissMusicSourceSpecialDialog();
                    } else {
                        FragPurchasesAlbums.this.dismissLoadingView();
                    }
                    FragPurchasesAlbums.this.listView.onRefreshComplete();
                }
            });
            // A null or empty response, or a first item with no album list, leaves purchasedItems
            // as it was. Only the first parsed item is used, and it must be a QobuzPurchasesItem
            // or the cast throws.
            if (parsedItems != null && parsedItems.size() > 0) {
                FragPurchasesAlbums.this.purchasesItem = (QobuzPurchasesItem) parsedItems.get(0);
                if (FragPurchasesAlbums.this.purchasedItems == null) {
                    FragPurchasesAlbums.this.purchasedItems = new ArrayList();
                }
                if (FragPurchasesAlbums.this.purchasesItem.mPurchasesAlbumList != null) {
                    FragPurchasesAlbums fragPurchasesAlbums = FragPurchasesAlbums.this;
                    fragPurchasesAlbums.purchasedItems = fragPurchasesAlbums.purchasesItem.mPurchasesAlbumList;
                }
            }
            FragPurchasesAlbums.this.refreshList();
        }
    };

    // Keeps only albums whose genre path contains a checked genre; no checked list means no filter.
    private void applyGenreFilter() {
        List<QobuzBaseItem> list = this.purchasedItems;
        // No purchases: the hint is shown and filteredItems is left unchanged for refreshList to
        // inspect.
        if (list == null || list.size() <= 0) {
            showEmptyHint(true);
            return;
        }
        if (this.filteredItems == null) {
            this.filteredItems = new ArrayList();
        }
        List<QobuzBaseItem> list2 = FragQobuzFavorites.genreList;
        // Without a genre list, the filtered list is the purchase list object itself.
        if (list2 == null || list2.size() <= 0) {
            this.filteredItems = this.purchasedItems;
            return;
        }
        // The search stops at the first match, so an album is added once even when several
        // genres in its path are checked. For example, path [10, 20] with both checked adds it once.
        List<QobuzBaseItem> newList = new ArrayList<>();
        // Only QobuzPurchasesAlbumItem entries with a non-empty genre path can match; all others
        // are left out. With genre 10 checked, path [5, 10] is kept and path [5] is not. A
        // non-empty genreList with nothing checked keeps no album at all.
        int dcount = this.purchasedItems.size();
        for (int i = 0; i < dcount; i++) {
            QobuzBaseItem hItem = this.purchasedItems.get(i);
            if (hItem instanceof QobuzPurchasesAlbumItem) {
                QobuzPurchasesAlbumItem album = (QobuzPurchasesAlbumItem) hItem;
                if (album.genre_path != null && album.genre_path.size() != 0) {
                    int ccount = album.genre_path.size();
                    for (int j = 0; j < ccount; j++) {
                        int nGenreID = album.genre_path.get(j).intValue();
                        int checkCount = list2.size();
                        int k = 0;
                        while (true) {
                            if (k >= checkCount) {
                                break;
                            }
                            QobuzBaseItem checkItem = list2.get(k);
                            if (checkItem instanceof GenresItem) {
                                GenresItem genreItem = (GenresItem) checkItem;
                                // Genre ids are strings parsed on each comparison, so a
                                // non-numeric id throws NumberFormatException.
                                if (genreItem.bChecked && nGenreID == Integer.parseInt(genreItem.id)) {
                                    newList.add(hItem);
                                    // Setting j to ccount before the break also ends the outer for
                                    // loop, so the scan moves straight to the next album.
                                    j = ccount;
                                    break;
                                }
                            }
                            k++;
                        }
                    }
                }
            }
        }
        this.filteredItems = newList;
    }

    /**
     * Does nothing until initView has created the adapter. Filtering runs on the caller's thread,
     * which may be the API callback's; only the hint and adapter update are posted.
     */
    private void refreshList() {
        if (this.handler == null) {
            return;
        }
        if (this.albumAdapter == null) {
            return;
        }
        applyGenreFilter();
        this.handler.post(new Runnable() {
            public void run() {
                if (FragPurchasesAlbums.this.filteredItems == null || FragPurchasesAlbums.this.filteredItems.size() == 0) {
                    FragPurchasesAlbums.this.showEmptyHint(true);
                } else {
                    FragPurchasesAlbums.this.showEmptyHint(false);
                }
                FragPurchasesAlbums.this.albumAdapter.setItems(FragPurchasesAlbums.this.filteredItems);
                FragPurchasesAlbums.this.albumAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The empty hint is hidden while loading. Both callback paths dismiss whichever loading
     * indicator is shown here, chosen by the same feature flag.
     */
    private void loadPurchases() {
        showEmptyHint(false);
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            // The shared loadingDialogItem is refilled on every call with the current activity and
            // its flags before it is shown.
            this.loadingDialogItem.cxt = getActivity();
            this.loadingDialogItem.message = SkinUtils.getString("");
            CusDialogProgItem dialogItem = this.loadingDialogItem;
            dialogItem.visible = true;
            dialogItem.bNavigationBackClick = true;
            dialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(dialogItem);
        } else {
            showLoadingView();
        }
        QobuzApi.getPurchases(this.purchasesCallback);
    }

    /**
     * The hint text is set again each time it is shown, so it reflects the current skin string.
     */
    private void showEmptyHint(boolean show_empty) {
        if (show_empty) {
            this.infoLayout.setVisibility(android.view.View.VISIBLE);
            this.emptyHintView.setText(SkinUtils.getString("qobuz_No_available_albums_in_your_purchases"));
            return;
        }
        this.infoLayout.setVisibility(android.view.View.GONE);
    }

    @Override
    public void bindSlots() {
        // The list mode is PULL_FROM_END, so pulling past the bottom reloads the whole purchase
        // list rather than paging.
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> hListRefreshView) {
                FragPurchasesAlbums.this.loadPurchases();
            }
        });
        this.albumAdapter.setOnItemClickListener(new AlbumListAdapter.AlbumClickListener() {
            @Override
            public void onItemClick(final int idx) {
                QobuzPurchasesAlbumItem detailItem = null;
                QobuzBaseItem item = FragPurchasesAlbums.this.filteredItems.get(idx);
                FragQobuzDetail frag = new FragQobuzDetail();
                if (item instanceof QobuzPurchasesAlbumItem) {
                    detailItem = (QobuzPurchasesAlbumItem) FragPurchasesAlbums.this.filteredItems.get(idx);
                }
                if (detailItem != null) {
                    // The album is converted into a release item, and itemType is set to 2 before
                    // the detail page receives it.
                    QobuzNewReleasesItem releaseItem = detailItem.coverReleaseItem(detailItem);
                    releaseItem.itemType = 2;
                    frag.setReleaseItem(releaseItem);
                }
                // The detail page is added on the root fragment when there is one; otherwise it
                // replaces the vfrag container in the activity.
                Fragment f = FragmentHelper.getRootFragment(FragPurchasesAlbums.this);
                if (f != null) {
                    FragmentHelper.addFragment(f, frag, true);
                } else {
                    FragTabBackBase.replaceFrag(FragPurchasesAlbums.this.getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.applyStyle(this.cview, false);
        // The empty-state icon is tinted with the secondary text color and applied only when the
        // skin supplies the drawable.
        Drawable icon = SkinUtils.getTintedDrawable("sourcemanage_qobue_018", ThemeColors.secondaryTextColor);
        if (icon != null) {
            this.iconView.setBackground(icon);
        }
        TextView textView = this.emptyHintView;
        if (textView != null) {
            textView.setTextColor(ThemeColors.sectionColor);
        }
    }

    @Override
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        this.iconView = (ImageView) this.cview.findViewById(R.id.vicon);
        this.containerLayout = (RelativeLayout) this.cview.findViewById(R.id.container);
        this.infoLayout = (RelativeLayout) this.cview.findViewById(R.id.vinfolayout);
        this.emptyHintView = (TextView) this.cview.findViewById(R.id.vemptyHint);
        this.listView = (PTRListView) this.cview.findViewById(R.id.vlist);
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        this.listView.getRefreshableView().setScrollingCacheEnabled(false);
        // bindSlots and refreshList both use this adapter, so initView has to run before either of
        // them does anything.
        this.albumAdapter = new AlbumListAdapter(getActivity(), this);
        this.listView.setAdapter(this.albumAdapter);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listScrollEnabled = false;
    }

    /**
     * First show fetches purchases; later resumes only refilter the cached list, picking up genre
     * checks changed while paused.
     */
    public void onResume() {
        super.onResume();
        List<QobuzBaseItem> list = this.purchasedItems;
        if (list == null || list.size() <= 0) {
            loadPurchases();
        } else {
            refreshList();
        }
    }

    /**
     * The base class sees every message; only the genre-filter message triggers a refilter here,
     * without reloading from the API.
     */
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if ((data instanceof MessageItem) && ((MessageItem) data).getType() == MessageType.Type_Purchases_Filter_Genres) {
            refreshList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_purcharses_albums;
    }
}
