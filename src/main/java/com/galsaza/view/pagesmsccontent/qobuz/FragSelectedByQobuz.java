/*
 * Shows a paged list from QobuzApi.getSelectedByQobuzList, fetched 50 at a time with
 * pull-to-load-more, and opens a detail fragment for a tapped entry. Each resume and each
 * genre-filter message runs clearItems then loadItems. That resets paging and bumps a generation
 * counter, which loadItems stamps on its request so that replies to a superseded request are
 * dropped. Replies are posted to mainHandler and then handled by dataCallback, which merges pages
 * by id, advances nextOffset and refreshes the adapter. A pull at the list end copies nextOffset
 * into offset before the next loadItems.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.galsaza.adapter.qobuz.QobuzSelectedByQobuzAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzSelectedByQobuzItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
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

public class FragSelectedByQobuz extends FragQobuzBase {

    private Resources resources;
    /**
     * All reply handling is posted here, and clearItems empties its queue, so replies already
     * queued from an older load never run.
     */
    private Handler mainHandler = new Handler();

    private RelativeLayout container = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * The accumulated list handed to the adapter. It is null before the first page is accepted and
     * after clearItems.
     */
    private List<QobuzBaseItem> items = null;

    private QobuzSelectedByQobuzAdapter adapter = null;

    /**
     * Start index sent with the next request, reset to 0 by every clear.
     */
    private int offset = 0;
    /**
     * Index just past the last page fetched: offset plus the page's raw size. Ids dropped by
     * filterList as duplicates still advance it.
     */
    private int nextOffset = 0;
    /**
     * Incremented by every clearItems. A request keeps the value current when it was sent, and its
     * reply is ignored once the two differ.
     */
    private int generation = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_selectedbyqobuz;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.setupStatusBar(cview, false);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        container = (RelativeLayout) cview.findViewById(R.id.container);

        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // Only a pull at the end triggers a refresh, so onRefresh always means loading the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);

        setEmptyViewVisible(false);

        initPageView(cview);

        adapter = new QobuzSelectedByQobuzAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loading more continues after the items already fetched
                if (items != null) {
                    offset = nextOffset;
                }
                loadItems();
            }
        });

        adapter.setOnItemClickListener(new QobuzSelectedByQobuzAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is used directly as an index into items, the same list last handed to
                // the adapter.
                QobuzSelectedByQobuzItem item = (QobuzSelectedByQobuzItem) items.get(position);
                QobuzNewReleasesItem newItem = item.coverReleaseItem(item);

                FragQobuzDetail fragment = new FragQobuzDetail();
                fragment.setReleaseItem(newItem);

                // The detail opens in the root fragment when one exists; otherwise it is swapped
                // into the activity's R.id.vfrag container.
                Fragment parent = FragmentHelper.getRootFragment(FragSelectedByQobuz.this);
                if (parent != null) {
                    FragmentHelper.addFragment(parent, fragment, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over from the first page, dropping what was shown and any reply
        // still pending.
        clearItems();
        loadItems();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            // Only genre-filter messages reload the list; other messages go only to the base
            // class.
            if (((MessageItem) data).getType() == MessageType.Type_MainPage_Filter_Genres) {
                clearItems();
                loadItems();
            }
        }
    }

    private void clearItems() {
        // The adapter is emptied only when a list existed, but the generation and paging reset
        // below always runs.
        if (items != null) {
            items.clear();
            items = null;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // Bumping generation and emptying the handler queue together stop both replies still in
        // flight and replies already posted but not yet run.
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
        offset = 0;
        nextOffset = 0;
    }

    // Appends the loaded items whose id is not in the list yet
    private void filterList(List<QobuzBaseItem> list) {

        // Each incoming item is compared by id against every kept item, not against the other
        // items of the same page. Entries that are not QobuzSelectedByQobuzItem are skipped.
        List<QobuzBaseItem> newItems = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            QobuzBaseItem item = list.get(i);
            if (!(item instanceof QobuzSelectedByQobuzItem)) {
                continue;
            }

            int size2 = items.size();
            boolean exist = false;
            for (int j = 0; j < size2; j++) {
                QobuzBaseItem item2 = items.get(j);
                if ((item2 instanceof QobuzSelectedByQobuzItem)
                        && ((QobuzSelectedByQobuzItem) item2).id.equals(((QobuzSelectedByQobuzItem) item).id)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                newItems.add(item);
            }
        }

        items.addAll(newItems);
    }

    /**
     * Receives loadItems replies that passed the generation check. Both methods post again to
     * mainHandler, so their work runs after anything already queued.
     */
    QobuzApi.QobuzListCallback dataCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onError(Throwable e, int code) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On failure the items already loaded stay shown; the empty view appears only
                    // when nothing was loaded.
                    if (items != null && items.size() != 0) {
                        setEmptyViewVisible(false);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        setEmptyViewVisible(true);
                    }
                    listView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> result) {
            // The loading indicator is dismissed at once, before the list work is posted.
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            if (mainHandler == null) {
                return;
            }
            if (adapter == null) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    // && binds tighter than ||, so the list is updated when the page has entries
                    // or when this was a load-more (offset != 0). For example, offset 50 with an
                    // empty page keeps the loaded items shown, while offset 0 with an empty page
                    // shows the empty view.
                    if (result != null && result.size() != 0 || offset != 0) {
                        setEmptyViewVisible(false);
                        if (items != null && items.size() > 0) {
                            filterList(result);
                        } else {
                            // The first accepted page is used as is and becomes the list that
                            // later pages are appended to.
                            items = result;
                        }
                    } else {
                        setEmptyViewVisible(true);
                    }
                    if (result != null) {
                        // Example: offset 50 with 50 returned gives nextOffset 100, however many
                        // filterList kept.
                        nextOffset = offset + result.size();
                    }

                    // The adapter is refreshed on every success with the current items, even when
                    // the empty view is shown and items may be null.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private void loadItems() {
        setEmptyViewVisible(false);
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
        // Page size. The offset is the number of items fetched, not the number kept. For example,
        // a page of 50 with 3 ids already present adds 47, and the next request starts at 100.
        int count = 50;
        // Captured before the request so that the reply can be compared with generation as it
        // stands when the reply runs on mainHandler.
        final int requestGeneration = generation;
        QobuzApi.getSelectedByQobuzList(offset, count, new QobuzApi.QobuzListCallback() {
            @Override
            public void onError(final Throwable e, final int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replies to a request sent before the latest clearItems are dropped
                        // whole, including their dismissal of the loading indicator.
                        if (requestGeneration == generation) {
                            dataCallback.onError(e, code);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final List<QobuzBaseItem> result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration == generation) {
                            dataCallback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private void setEmptyViewVisible(boolean b) {
        if (b) {
            // The text is set each time the empty view is shown, from the qobuz_No_Results string
            // in SkinUtils.
            emptyLayout.setVisibility(View.VISIBLE);
            String str = SkinUtils.getString("qobuz_No_Results");
            emptyTextView.setText(str);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
