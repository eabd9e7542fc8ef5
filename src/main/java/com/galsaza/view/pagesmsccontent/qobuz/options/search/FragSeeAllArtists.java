/*
 * Lists every artist matching a search query, loading them page by page into a pull-to-refresh
 * list. The first search starts 100 ms after the entry animation. loadData calls
 * QobuzApi.searchArtists with the current pageOffset and a page size of 500, and searchCallback
 * appends each returned page to items on the handler's thread before passing the list to the
 * adapter. A pull from the bottom sets pageOffset to the count already held, so the next page
 * continues where the last one ended. Selecting a row turns the artist into a detail item and
 * opens the detail fragment in artist mode; the query must be set before initView and the first
 * load.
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
import com.galsaza.adapter.qobuz.ArtistListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragSeeAllArtists extends FragQobuzBase {
    private Resources resources;

    private Handler handler = new Handler();
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;
    /**
     * Artists gathered from all successful pages; it is null until a success arrives with a
     * non-empty result list, and click positions index straight into it.
     */
    private List<QobuzBaseItem> items = null;
    private ArtistListAdapter adapter = null;
    /**
     * Offset sent with each search: 0 at first, then items.size() whenever the user pulls for
     * more.
     */
    private int pageOffset = 0;
    private String query = "";

    @Override
    protected int getLayoutId() {
     return R.layout.frag_qobuz_see_all_albums;
 }

    @Override
    protected void onAnimationFinished() {
     // Waits 100 ms after the entry animation before the first search, running on the looper of
     // the thread that created this fragment.
     handler.postDelayed(new Runnable() {
         @Override
         public void run() {
             loadData();
         }
     }, 100);
 }



    /**
     * Raises the special loading dialog when featureFlag164 is set, or the base loading view
     * otherwise, before the search; searchCallback dismisses the same one in both of its outcomes.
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


        // Asks for up to 500 artists from pageOffset. Example: with 500 artists already held, a
        // pull makes pageOffset 500, so this returns the next page after them.
        QobuzApi.searchArtists(query, pageOffset, 500, searchCallback);
    }

    @Override
    public void bindSlots() {
     // Dismisses the special dialog before leaving, then pops the parent fragment's back stack if
     // nested, or the activity's top fragment otherwise.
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

     // Paging trigger under PULL_FROM_END; while items is null, pageOffset stays 0 and the first
     // page is fetched again.
     listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
         @Override
         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
             if (items != null) {
                 pageOffset = items.size();
             }
             loadData();
         }
     });

     adapter.setOnArtistClickListener(new ArtistListAdapter.OnArtistClickListener() {
         @Override
         public void onArtistClick(int index) {
             // Casting is valid because searchCallback only appends entries taken from
             // SearchArtistsData.
             SearchArtistsItem artItem = (SearchArtistsItem) items.get(index);
             QobuzNewReleasesItem item = artItem.coverReleaseItem(artItem);

             FragQobuzDetail frag = new FragQobuzDetail();
             // Artist mode is set before the item is passed to the detail fragment.
             frag.setArtistMode(true);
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
     * Stores the query only; initView uses it for the title and loadData for the search, so it
     * must be set before both.
     */
    public void setQuery(String query) {
     this.query = query;
 }

    /**
     * Binds the views, enables bottom-pull paging and builds the adapter; bindSlots uses
     * backButton, listView and adapter, so it needs this to have run first.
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

        // Shows an empty title when setQuery received null.
        titleView.setText(query==null?"":query);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        // hide empty first
        showEmptyState(false);

        adapter = new ArtistListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
 }

    /**
     * Shows or hides the no-results panel, reloading the hint text from the skin strings whenever
     * it is shown.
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
     * UI work in both outcomes is posted to handler so it runs on that handler's looper thread.
     */
    QobuzApi.QobuzListCallback searchCallback = new QobuzApi.QobuzListCallback() {
     @Override
     public void onSuccess(final List<QobuzBaseItem> result) {

         // Success dismisses the loading UI immediately on the callback's thread; failure does it
         // later inside its runnable.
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
                 // Completes the pull gesture regardless of the outcome, so another pull can
                 // start.
                 listView.onRefreshComplete();

                 if (result != null && result.size() > 0) {
                     // Reads only the first result element, cast to SearchArtistsData, and appends
                     // its artists after the existing ones.
                     QobuzBaseItem itemB = result.get(0);
                     List<SearchArtistsItem> artistsItems = ((SearchArtistsData) itemB).mArtistsItemList;
                     if (items == null) {
                         items = new ArrayList<>();
                     }

                     if (artistsItems != null && artistsItems.size() > 0) {
                         items.addAll(artistsItems);
                     }
                 }

                 // If a later page is empty, the artists already collected remain shown; the empty
                 // panel appears only when none were ever gathered.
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
                 // On failure the previously loaded artists are redisplayed unchanged; the
                 // no-results panel appears only when the list is still null or empty.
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
     // Turns off the base class's listScrollEnabled flag before the view is created.
     listScrollEnabled = false;
 }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
