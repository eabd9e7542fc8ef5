/*
 * Lists one chart of albums in a pull-to-refresh list and opens the album detail page when a row
 * is tapped. Each resume clears the list and asks for the first page. Each pull from the bottom
 * sets the offset to the number of items held and asks for the next page of 50. The shared
 * callback posts results to the main thread: the first page becomes the list, and later pages are
 * merged in without duplicate ids. The refresh listener, the click listener and the callback all
 * share items, pageOffset and the adapter.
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
import com.galsaza.adapter.qobuz.ChartsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzDownloadChartsItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragDownloadCharts extends FragQobuzBase {
    private Handler uiHandler = new Handler();

    private Resources appResources;
    private RelativeLayout container = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;

    private List<QobuzBaseItem> items = null;
    private ChartsAdapter adapter = null;

    /**
     * Start index of the next request: 0 after clearItems, otherwise the size of items at the last
     * pull.
     */
    private int pageOffset = 0;

    @Override
    public void bindSlots() {
        // This relies on initView having created listView and adapter; run before it, these calls
        // throw a NullPointerException.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (items != null) {
                    // With 50 items held, a pull sets the offset to 50, so the request asks for
                    // entries 50 to 99.
                    pageOffset = items.size();
                }

                loadCharts();
            }
        });

        adapter.setOnItemClickListener(new ChartsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                QobuzDownloadChartsItem item = null;

                // A null list, an index past the end or a row of another type all leave item null,
                // and the tap is then ignored.
                try {
                    item = (QobuzDownloadChartsItem) items.get(index);
                } catch (Exception e) {}

                if (item == null) {
                   return;
                }

                // The detail page takes a new-release item, so the chart item is converted before
                // it is handed over.
                QobuzNewReleasesItem album = item.coverReleaseItem(item);

                // Open the album detail in the root fragment if there is one, else in the tab container
                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setAlbumItem(album);

                Fragment parent = FragmentHelper.getRootFragment(FragDownloadCharts.this);
                if (parent != null) {
                    FragmentHelper.addFragment(parent, frag, true);

                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    /**
     * Drops the held list and resets the offset, so the next load starts again at the first page.
     */
    private void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }

        pageOffset = 0;
    }

    // Appends only the chart items whose id is not already in the list
    private void filterList(List<QobuzBaseItem> datalist) {
        // Only chart items are kept; entries of other types in the page are dropped. New items are
        // collected apart and appended at the end, so the duplicate scan compares each one only
        // against items already held.
        List<QobuzBaseItem> subItems = new ArrayList<QobuzBaseItem>();

        int destSize = datalist.size();
        for (int index = 0; index < destSize; index++) {
            QobuzBaseItem item = datalist.get(index);
            if (item instanceof QobuzDownloadChartsItem) {
                boolean isExisted = false;
                // This is a linear scan for each new item, so merging m new items into n held ones
                // takes about n times m comparisons.
                int toSize = items.size();
                for (int toIndex = 0; toIndex < toSize; toIndex++) {
                    QobuzBaseItem toItem = items.get(toIndex);
                    if (toItem instanceof QobuzDownloadChartsItem) {
                        if (((QobuzDownloadChartsItem) toItem).id.equals(((QobuzDownloadChartsItem) item).id)) {
                            isExisted = true;
                            break;
                        }
                    }
                }

                if (isExisted == false) {
                    subItems.add(item);
                }
            }
        }

        items.addAll(subItems);
    }

    /**
     * One callback serves every request. The list work in both branches is posted through
     * uiHandler, so items and the views are only touched on the main thread.
     */
    QobuzApi.QobuzListCallback callback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int errCode) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failure keeps and redraws whatever was already loaded; with nothing
                    // loaded, the list is left as it is.
                    if (items != null && items.size() != 0) {
                        setEmptyVisible(false);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }

                    // The pull indicator is ended on failure as well, so the list can be pulled
                    // again.
                    listView.onRefreshComplete();

                    if (FeatureFlags.useMusicSourceSpecialDialog){
                        dismissMusicSourceSpecialDialog();
                    }else{
                        dismissLoadingView();
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> result) {
            if (FeatureFlags.useMusicSourceSpecialDialog){
                dismissMusicSourceSpecialDialog();
            }else{
                dismissLoadingView();
            }
            if (uiHandler == null) {
                return;
            }

            // A null adapter means initView has not run yet, so there is no list to update.
            if (adapter == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();

                    // && binds tighter than ||, so this branch runs for any non-empty result, and
                    // for any result once an offset is set. An empty first page leaves items
                    // untouched.
                    if (result != null && result.size() != 0 || pageOffset != 0) {
                        setEmptyVisible(false);
                        if (items != null && items.size() > 0) {
                            filterList(result);

                        } else {
                            // The first page is taken as is, so items and the result then refer to
                            // the same list.
                            items = result;
                        }
                    }

                    // The adapter is rebound even when nothing was added, so it always shows the
                    // current items list.
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private void loadCharts() {
        // Hides the empty view before each request. Both callback branches dismiss the loading
        // indicator shown here.
        setEmptyVisible(false);
        if (FeatureFlags.useMusicSourceSpecialDialog){
            loadingDialogItem.cxt= getActivity();
            loadingDialogItem.message= SkinUtils.getString("");
            loadingDialogItem.visible=true;
            loadingDialogItem.bNavigationBackClick=true;
            loadingDialogItem.bAutoDefineDialog=true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        }else{
            showLoadingView();
        }
        // Every request asks for a page of 50 entries, starting at the current offset.
        requestCharts(pageOffset, 50, callback);
    }

    /** One page of the chart this tab shows: the best sellers. */
    protected void requestCharts(int offset, int limit, QobuzApi.QobuzListCallback callback) {
        // A subclass can override this method to fetch another chart and still use the paging and
        // merging above.
        QobuzApi.getDownloadCharts(offset, limit, callback);
    }

    private void setEmptyVisible(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            // Showing the empty view also fills it with the localized failure message.
            String err = SkinUtils.getString("content_Fail");
            emptyText.setText(err);

        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();

        StatusBarUtils.fitStatusBar(cview, false);
    }

    @Override
    public void initView() {
        appResources = WAApplication.instance.getResources();

        container = (RelativeLayout) cview.findViewById(R.id.container);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) cview.findViewById(R.id.emtpy_textview);


        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // Only a pull at the bottom starts a refresh, so the pull works as a way to load more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        setEmptyVisible(false);

        initPageView(cview);
        // The adapter starts empty and is filled by the callback after the first load.
        adapter = new ChartsAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards what was loaded and starts again from the first page, including on
        // return from the detail page.
        clearItems();
        loadCharts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_downloadcharts;
    }
}
