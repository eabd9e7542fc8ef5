/*
 * Shows every album matching a search query in a pull-to-page list. After the entry animation
 * ends, loadData asks QobuzApi.searchAlbums for up to 500 albums starting at pageOffset.
 * searchCallback then appends the returned albums to the items list on the handler's thread and
 * hands that list to the adapter, or shows the no-results panel when nothing has been gathered.
 * Pulling from the end sets pageOffset to the number of albums already held and loads again, so
 * results build up across pages. Tapping a row turns that album into a detail item and opens the
 * detail fragment; setQuery must run before initView and the first load, since both read query.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragSeeAllAlbums extends FragQobuzBase {
    private Resources resources;

    private Handler handler = new Handler();
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;
    /**
     * Albums collected across all successful pages; it stays null until the first success whose
     * result list is non-empty, and click indexes map straight into it.
     */
    private List<QobuzBaseItem> items = null;
    private AlbumListAdapter adapter = null;
    /**
     * Start index for the next search: 0 for the first load, then set to items.size() before each
     * pull-to-page request.
     */
    private int pageOffset = 0;
    private String query = "";

    @Override
    protected int getLayoutId() {
     return R.layout.frag_qobuz_see_all_artists;
 }

    @Override
    protected void onAnimationFinished() {
     // Delays the first search by 100 ms after the entry animation; the runnable runs on the
     // looper of the thread that built this fragment.
     handler.postDelayed(new Runnable() {
         @Override
         public void run() {
             loadData();
         }
     }, 100);
 }



    /**
     * Shows either the special loading dialog (when featureFlag164 is set) or the base loading
     * view, then starts the search; searchCallback dismisses the same one on both success and
     * failure.
     */
    private void loadData() {
     if(FeatureFlags.featureFlag164){
         loadingDialogItem.cxt = getActivity();
         loadingDialogItem.message = SkinUtils.s("");
         loadingDialogItem.visible = true;
         loadingDialogItem.bNavigationBackClick = true;
         loadingDialogItem.bAutoDefineDialog = true;
         showMusicSourceSpecialLoadingDialog(loadingDialogItem);
     }else{
         showLoadingView();
     }


        // Requests at most 500 albums from pageOffset. Example: after a first page of 500 albums,
        // a pull sets pageOffset to 500, so this call asks for albums from 500 onward.
        QobuzApi.searchAlbums(query, pageOffset, 500, searchCallback);
    }

    @Override
    public void bindSlots() {
     // Dismisses the special dialog first so it cannot outlive the page, then pops the parent
     // fragment's back stack when nested, or the activity's top fragment otherwise.
     backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if(FeatureFlags.featureFlag164) dismissMusicSourceSpecialDialog();
             if (getParentFragment() != null) {
                 FragmentHelper.popBackStack(getParentFragment());
             } else {
                 FragmentUtils.popTop(getActivity());
             }
         }
     });

     // With the PULL_FROM_END mode set in initView this acts as load more; if items is still null,
     // pageOffset stays 0 and the first page is requested again.
     listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
         @Override
         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
             if (items != null) {
                 pageOffset = items.size();
             }
             loadData();
         }
     });

     adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
         @Override
         public void onAlbumClick(int index) {
             // The cast assumes every entry in items came from SearchAlbumsData, which is the only
             // source searchCallback appends from.
             SearchAlbumsItem searchItem = (SearchAlbumsItem) items.get(index);
             QobuzNewReleasesItem item = searchItem.coverReleaseItem(searchItem);
             item.itemType = 2;

             FragQobuzDetail frag = new FragQobuzDetail();
             frag.setItem(item);

             if (getParentFragment() != null) {
                 FragmentHelper.addFragment(getParentFragment(), frag, true);
             } else {
                 FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
             }
         }
     });
 }

    /**
     * Only stores the query; the title reads it in initView and the search reads it in loadData,
     * so a later call leaves the title unchanged.
     */
    public void setQuery(String query) {
     this.query = query;
 }

    /**
     * Finds the views, sets the list up for paging and creates the adapter; bindSlots dereferences
     * backButton, listView and adapter, so it depends on this having run first.
     */
    @Override
    public void initView() {
     resources = WAApplication.instance.getResources();

     containerLayout = (RelativeLayout) cview.findViewById(R.id.container);
     emptyLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);
     emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);

     titleView = (TextView) cview.findViewById(R.id.vtitle);
     backButton = (Button) cview.findViewById(R.id.vback);
     moreButton = (Button) cview.findViewById(R.id.vmore);
     listView = (PTRListView) cview.findViewById(R.id.vlist);
     // init mode, start paging
     listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

     ColorStateList scl= ColorStateList.valueOf(ThemeColors.sectionColor);
     listView.getLoadingLayoutProxy().setLoadingTextColor(scl);

     ListView ls = listView.getRefreshableView();
     ls.setScrollingCacheEnabled(false);

     initPageView( cview );

        // Guards against a null query passed to setQuery.
        titleView.setText(query==null?"":query);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        // hide empty first
        showEmptyState(false);

        adapter = new AlbumListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
 }

    /**
     * Toggles the no-results panel, fetching the hint text from the skin strings each time it is
     * shown.
     */
    private void showEmptyState(boolean show) {
     if (show) {
         emptyLayout.setVisibility(View.VISIBLE);

         String s = SkinUtils.s("qobuz_No_Results");
         emptyHintView.setText(s);
     } else {
         emptyLayout.setVisibility(View.GONE);
     }
 }

    /**
     * Both branches post their UI updates through handler so they run on its looper's thread.
     */
    QobuzApi.QobuzListCallback searchCallback = new QobuzApi.QobuzListCallback() {
     @Override
     public void onSuccess(final List<QobuzBaseItem> result) {

         // On success the loading UI is dismissed directly in the callback before the post,
         // whereas onFailure dismisses it inside its posted runnable.
         if(FeatureFlags.featureFlag164){
             dismissMusicSourceSpecialDialog();
         }else{
             dismissLoadingView();
         }

         if (handler == null) return;
         if (adapter == null) return;
         handler.post(new Runnable() {
             @Override
             public void run() {
                 // Ends the pull animation even when the page is empty, so the user can pull
                 // again.
                 listView.onRefreshComplete();

                 if (result != null && result.size() > 0) {
                     // Only the first element of the result is read; it is cast to
                     // SearchAlbumsData and its albums are appended, so earlier pages stay in
                     // place.
                     QobuzBaseItem itemB = result.get(0);
                     List<SearchAlbumsItem> albItems = ((SearchAlbumsData) itemB).mAlbumItemsList;
                     if (items == null) {
                         items = new ArrayList<>();
                     }

                     if (albItems != null && albItems.size() > 0) {
                         items.addAll(albItems);
                     }
                 }

                 // An empty page after earlier pages still keeps the previous albums on screen;
                 // the panel appears only when nothing has ever been collected.
                 if (items == null || items.size() == 0) {
                     showEmptyState(true);
                     return;
                 }
                 showEmptyState(false);
                 adapter.setItems(items);
                 adapter.notifyDataSetChanged();
             }
         });

     }

     @Override
     public void onFailure(Throwable e, final int errCode) {

         handler.post(new Runnable() {
             @Override
             public void run() {
                 // A failed page leaves the collected albums intact, so a failed load-more keeps
                 // the list; only a failure with nothing gathered shows the no-results panel.
                 if (items == null || items.size() == 0) {
                     showEmptyState(true);
                 } else {
                     showEmptyState(false);
                     adapter.setItems(items);
                     adapter.notifyDataSetChanged();
                 }
                 listView.onRefreshComplete();

                 if(FeatureFlags.featureFlag164){
                     dismissMusicSourceSpecialDialog();
                 }else{
                     dismissLoadingView();
                 }
             }
         });
     }
 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     // Sets the base-class flag listScrollEnabled to false before the views are built.
     listScrollEnabled = false;
 }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
