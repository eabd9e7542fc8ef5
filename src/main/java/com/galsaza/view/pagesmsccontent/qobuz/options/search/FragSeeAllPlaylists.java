/*
 * Shows every playlist that matches a search query in a list that loads more when pulled past its
 * bottom. setQuery has to run before initView for the title to show the query. Loading starts 100
 * ms after the enter animation ends, and each pull sets offset to the number of playlists already
 * held before requesting up to 500 more through QobuzApi.searchPlaylists. Both search callbacks
 * post to the handler, where a page is appended to items and pushed into the adapter, or the empty
 * panel is shown. Tapping a row converts it to a QobuzPlaylistItem and opens a detail fragment,
 * nested in the parent fragment when there is one.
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

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.PlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragSeeAllPlaylists extends FragQobuzBase {

    private Resources resources;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; the
     * callbacks use it to touch views from that thread.
     */
    private Handler handler = new Handler();

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;

    /**
     * Accumulates results across pages: null until the first successful page, then only appended
     * to and never cleared here, so it is also the adapter's whole data set.
     */
    private List<QobuzBaseItem> items = null;
    private PlaylistAdapter adapter = null;
    /**
     * Start index sent with each search; it stays 0 for the first load and becomes items.size() on
     * each pull to load more.
     */
    private int offset = 0;
    private String queryText = "";


    /**
     * Expects the first element of a successful result to be a SearchPlaylistsData whose list
     * holds one page of playlists; any other elements are ignored.
     */
    QobuzApi.QobuzListCallback searchCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> data) {

            // The loading indicator is dismissed before the guards, so it clears even when the
            // handler or adapter checks return early.
            if (FeatureFlags.useMusicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            else
                dismissLoadingView();
            if (handler == null)
                return;
            if (adapter == null)
                return;

            handler.post(
                    new Runnable() {
                        public void run() {
                            listView.onRefreshComplete();
                            if (data != null && data.size() > 0) {
                                // The cast throws ClassCastException if the first element is of
                                // another type.
                                final List<SearchPlaylistsItem> mPlaylistsItemsList = ((SearchPlaylistsData) data.get(0)).mPlaylistsItemsList;
                                if (items == null) {
                                    items = new ArrayList();
                                }
                                if (mPlaylistsItemsList != null && mPlaylistsItemsList.size() > 0)
                                    items.addAll(mPlaylistsItemsList);
                            }

                            // Example: a first page of 0 results shows the empty panel, while an
                            // empty second page after 20 earlier playlists keeps those 20 on
                            // screen.
                            if (items == null || items.size() == 0) {
                                showEmptyState(true);
                                return;
                            }

                            showEmptyState(false);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
            );
        }

        @Override
        public void onError(Throwable error, int errorCode) {
            handler.post(
                    new Runnable() {
                        public void run() {
                            // On failure the playlists already loaded stay visible; the empty
                            // panel appears only when nothing has loaded yet.
                            if (items == null || items.size() == 0) {
                                showEmptyState(true);
                            } else {
                                showEmptyState(false);
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            }

                            listView.onRefreshComplete();
                            if (FeatureFlags.useMusicSourceSpecialDialog)
                                dismissMusicSourceSpecialDialog();
                            else
                                dismissLoadingView();
                        }
                    }
            );
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_see_all_playlist;
    }

    public void setQuery(String query) {
        this.queryText = query;
    }

    /**
     * Shows one of two loading indicators, chosen by the feature flag, then requests a page of up
     * to 500 playlists starting at offset.
     */
    private void loadPlaylists() {
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getText("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        // Example: after 500 playlists have loaded, a pull sets offset to 500 and this asks for
        // entries 500 to 999.
        QobuzApi.searchPlaylists(queryText, offset, 500, searchCallback);
    }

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
        // PULL_FROM_END makes the refresh gesture a pull past the last row, used here as load-more
        // rather than reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(cview);

        // INVISIBLE hides the button but keeps its space in the layout.
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        titleView.setText(queryText == null ? "" : queryText);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // The empty panel stays hidden until a search result or error decides whether anything was
        // found.
        showEmptyState(false);

        adapter = new PlaylistAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the no-results hint or removes the panel; GONE frees its space so the list fills the
     * container.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);

            String model_tag = SkinUtils.getText("qobuz_No_Results");
            emptyHintView.setText(model_tag);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onAnimationFinished() {
        // The first search runs 100 ms after the enter animation finishes, not when the view is
        // built.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadPlaylists();
                    }
                },
                100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the special loading dialog so it is not left showing after leaving the
                // page.
                if (FeatureFlags.useMusicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                // Pops from the parent fragment's back stack when nested, otherwise from the
                // activity's top.
                if (getParentFragment() != null)
                    FragmentHelper.popBackStack(getParentFragment());
                else
                    FragmentUtils.popTop(getActivity());
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continue loading after the items already shown
                if (items != null)
                    offset = items.size();

                // Reuses the same callback, which appends the new page after the existing items.
                loadPlaylists();
            }
        });

        adapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                QobuzPlaylistItem playlistItem;
                // position indexes items, the same list given to the adapter; the cast holds
                // because only SearchPlaylistsItem entries are ever added.
                SearchPlaylistsItem searchPlaylistItem = (SearchPlaylistsItem) items.get(position);
                playlistItem = searchPlaylistItem.covert(searchPlaylistItem);
                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setPlaylistItem(playlistItem);
                // Same nesting choice as the back button: add inside the parent fragment, else
                // replace the activity's fragment container.
                if (getParentFragment() != null)
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                else
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        });
    }
}
