/*
 * Detail screen for one browse item. It loads the item's track list page by page into a recycler
 * view under a header with title, subtitle and cover, and offers play, add-to-playlist and
 * favorite actions. setPlayItem must be called before the view is built. loadData then calls
 * loadPage, results come back through loadCallback, and onListLoaded applies them on the UI
 * thread. The first page fills playMusicList and errorReportData, which the menu handlers check;
 * later pages are appended once loadingMore is set. Media notifications refresh the rows and the
 * favorite button's enabled state.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.common.util.KeyboardUtils2;
import com.media.amazon.AmazonMusicManager;
import com.music.api.callback.BrowseCallback;
import com.music.api.callback.PlayListCallback;
import com.zentalia.wiimu.common.DrawableIds;
import com.music.ui.FavoriteResultCallback;
import com.music.ui.PairingTypes;
import com.zentalia.wiimu.common.ViewIds;
import com.music.ui.adapter.TrackAdapter;
import com.music.ui.listener.TrackAdapterListener;
import com.music.ui.helper.ErrorReportHelper;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.widget.CustomDetailView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragAMDetail extends FragAMBase implements LPDeviceMediaInfoObservable {

    /**
     * Set by setPlayItem from a JSON round trip of the caller's item. Its URL, detail path and
     * parse label drive every page request.
     */
    private AmazonPlayItem playItem;

    private TrackAdapter adapter;
    private WrapperAdapter wrapperAdapter;
    private CustomDetailView detailView;
    private LPRecyclerView recyclerView;

    private String title;
    /**
     * Suffix for the next page request, taken from the last page's header. Empty or null turns
     * load-more off.
     */
    private String nextPage;
    /**
     * Once a load-more request sets this, pages are appended instead of replacing the adapter
     * data, and loadPage skips the local-data branch.
     */
    private boolean loadingMore;
    /**
     * Tells whether the tip view currently shows an error or empty message. Only setErrorState
     * changes it.
     */
    private boolean errorShown;

    /**
     * The first page as loaded. Favorites use it, play uses it to pick tracks, and
     * buildPlayMusicList uses its header.
     */
    private LPPlayMusicList playMusicList;
    /**
     * Error report attached to the first track of the first page. While it is non-null,
     * handleErrorReport blocks the playlist, favorite and play actions.
     */
    private ErrorReportData errorReportData;

    public void setPlayItem(AmazonPlayItem playItem) {
        if (playItem != null) {
            // The title is read before the round trip, and a null item leaves the previous title
            // unchanged.
            title = playItem.getTrackName();
        }
        this.playItem = JsonUtils.fromJson(JsonUtils.toJson(playItem), AmazonPlayItem.class);
    }

    @Override
    protected int getLayoutId() {
        return PairingTypes.layoutDetail;
    }

    @Override
    protected void loadData() {
        showLoadingView();
        // An empty suffix requests the first page.
        loadPage("");
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before loadPage so the request takes the remote branch and its result is
                // appended.
                loadingMore = true;
                loadPage(nextPage);
            }
        });
        detailView.setOnMenuItemClickListener(new CustomDetailView.MenuItemClickListener() {
            @Override
            public void onMenuOneClick() {
                if (handleErrorReport()) return;
                // buildPlayMusicList returns null when the loaded header carries an error report
                // or nothing has loaded yet, and the launcher then gets null.
                LPPlayMusicList list = buildPlayMusicList();
                FragmentLauncher launcher = AppContext.launcher;
                if (launcher != null) {
                    launcher.addToPlaylist(FragAMDetail.this, list);
                }
            }

            @Override
            public void onMenuTwoClick() {
                if (handleErrorReport()) return;
                FragmentLauncher launcher = AppContext.launcher;
                if (launcher != null) {
                    // Favorites get the loaded page list itself, not the one-item list built for
                    // play and playlist.
                    launcher.addToFavorites(getActivity(), playMusicList);
                }
            }

            @Override
            public void onMenuThreeClick() {

            }

            @Override
            public void onMenuFourClick() {

            }

            @Override
            public void onShuffleClick() {

            }

            @Override
            public void onPlayClick() {
                // list holds only this detail's own item plus the loaded header. The loaded tracks
                // serve only to pick the first and second items for fast play.
                LPPlayMusicList list = buildPlayMusicList();
                if (list != null) {

                    AmazonPlayItem firstItem = null;
                    AmazonPlayItem secondItem = null;

                    if (playMusicList != null && playMusicList.getList() != null) {
                        if (!playMusicList.getList().isEmpty()) {
                            firstItem = (AmazonPlayItem) playMusicList.getList().get(0);
                        }
                        if (playMusicList.getList().size() > 1) {
                            secondItem = (AmazonPlayItem) playMusicList.getList().get(1);
                        }
                    }


                    // The explicit check comes before the error-report check. So an explicit first
                    // track with a nonzero setting shows the limit dialog and stops there.
                    int limitType = ErrorReportHelper.getExplicitSetting();
                    if (firstItem.isExplicit() && limitType != 0) {
                        String vipTitle = AppContext.getString(FavoriteResultCallback.vipTitle);
                        String vipMessage = AppContext.getString(FavoriteResultCallback.vipMessage);
                        String vipButton = AppContext.getString(FavoriteResultCallback.vipButton);
                        KeyboardUtils2.showDialog(getActivity(), vipTitle, vipMessage, "", vipButton, null);
                        return;
                    }

                    if (handleErrorReport()) return;

                    showLoadingView();
                    // Final copy so the callback can pass the first track's id as the track to
                    // start. The id is empty when there was no first track.
                    final AmazonPlayItem playedItem = firstItem;
                    AmazonMusicManager.getInstance().prepareFastPlay(list, firstItem, secondItem, new PlayListCallback() {
                        @Override
                        public void onPlayListReady(LPPlayMusicList playList) {
                            if (AppContext.launcher != null) {
                                dismissLoadingView();
                                LogUtils.debug("LPMSAmazonMusicUI", "play = " + JsonUtils.toJson(playList));
                                String trackId = (playedItem != null) ? playedItem.getTrackId() : "";
                                AppContext.launcher.playMusicList(getActivity(), playList, trackId);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void initView() {

        // The recycler view, the tip view used by showTip, and the toolbar all come from the same
        // detail view.
        detailView = contentView.findViewById(ViewIds.detailView);
        recyclerView = detailView.getRecyclerView();
        setTipView(detailView.getEmptyView());

        adapter = new TrackAdapter(new TrackAdapterListener(this));
        // The wrapper, not the track adapter, is attached to the recycler view, so the media
        // refreshes below notify wrapperAdapter.
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more stays off until a loaded page reports a next page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        detailView.setMenuOneImage(DrawableIds.menuOneIcon);
        detailView.setMenuOneVisible(!AppContext.hideMenuOne);


        detailView.setMenuTwoImage(DrawableIds.menuTwoIcon);
        detailView.setMenuTwoVisible(AmazonMusicManager.getInstance().isAllowSearch());
        // Whether the favorite button is enabled follows the launcher's source check.
        // updateMediaInfo checks it again when the source or metadata changes.
        detailView.setMenuTwoEnable(AppContext.launcher.isSourceEnabled("Prime"));


        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(detailView.getToolbar());
            // Needed so onOptionsItemSelected receives the home-as-up press.
            setHasOptionsMenu(true);

            if (!AppContext.fullScreen) {
                ViewGroup.LayoutParams layoutParams = detailView.getToolbar().getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) layoutParams;
                    // Outside full-screen mode, the toolbar is pushed down by the status bar
                    // height.
                    marginLayoutParams.setMargins(0, KeyboardUtils2.getStatusBarHeight(), 0, 0);
                    detailView.getToolbar().requestLayout();
                }
            }

            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(DrawableIds.backIcon);
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        detailView.setTitle(title);
        if (playItem != null) {
            String subTitle = playItem.getSubTitle();
            // The artist is the fallback subtitle. The subtitle row is made visible only when one
            // of the two is non-empty.
            if (TextUtils.isEmpty(subTitle)) {
                subTitle = playItem.getTrackArtist();
            }
            if (!TextUtils.isEmpty(subTitle)) {
                detailView.setSubTitleVisible(true);
                detailView.setSubTitle(subTitle);
            }
            detailView.setCover(playItem.getTrackImage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            FragmentHelper.popBackStack(this);
        }
        // Returns true for every item, so the fragment consumes all menu selections, not only
        // home.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppContext.fullScreen) {
            // Outside full-screen mode the root padding is cleared, and the toolbar's top margin
            // set in initView gives the status-bar offset instead.
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void loadPage(String suffix) {


        // With no item there is nothing to request. onListLoaded(null) still ends loading and
        // shows the empty tip unless an error is already shown.
        if (playItem == null) {
            onListLoaded(null);
            return;
        }

        if (loadingMore) {
            // Follow-up pages are always fetched remotely by appending the suffix to the item's
            // URL and detail path, even when the first page was local.
            AmazonMusicManager.getInstance().fetchBrowseNode(playItem.getCurrentUrl() + playItem.getDetailPath() + suffix, playItem.getParseLab(), loadCallback);
            return;
        }

        // A local node takes its first page from the item's stored result instead of a request,
        // and the suffix is not used.
        if (playItem.isLocalNode()) {
            AmazonMusicManager.getInstance().parseLocalData(playItem.getCurrentSearchUrl(), playItem.getParseLab(), playItem.getNowResult(), loadCallback);
        } else {
            AmazonMusicManager.getInstance().fetchBrowseNode(playItem.getCurrentUrl() + playItem.getDetailPath() + suffix, playItem.getParseLab(), loadCallback);
        }
    }

    /**
     * onSuccess and onError both go through onListLoaded, which works on the UI thread. An error
     * is treated like an empty result.
     */
    BrowseCallback loadCallback = new BrowseCallback() {

        @Override
        public void onSuccess(LPPlayMusicList playMusicList) {
            onListLoaded(playMusicList);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            onListLoaded(null);
        }

        @Override
        public void onNeedBuy(String errorMessage) {
            LogUtils.info("LPMSAmazonMusicUI", "onNeedBuy = " + errorMessage);

            // Ends the refresh and loading state before the purchase redirect and the back-stack
            // pop below.
            recyclerView.refreshComplete(adapter.getItemCount());
            dismissLoadingView();

            try {
                JSONObject response = new JSONObject(errorMessage);

                // Expected shape: an object under "generalErrorReports" holding "upsell_banner",
                // whose value is read as text and parsed again as ErrorReportData.
                if (response.has("generalErrorReports")) {
                    JSONObject generalErrorReports = response.getJSONObject("generalErrorReports");
                    if (generalErrorReports.has("upsell_banner")) {

                        String upsell_banner = generalErrorReports.getString("upsell_banner");

                        Log.e("LPMSAmazonMusicUI", "upsell_banner = " + upsell_banner);

                        ErrorReportData errorReportData = JsonUtils.fromJson(upsell_banner, ErrorReportData.class);

                        if (errorReportData != null && errorReportData.getOptions() != null && !errorReportData.getOptions().isEmpty()) {
                            Log.e("LPMSAmazonMusicUI", "00000000000");

                            FragmentLauncher fl = AppContext.launcher;
                            if (fl != null) {
                                fl.onVipBuyClick();
                            }
                            // Only the first option's URI is opened.
                            Uri uri = Uri.parse(errorReportData.getOptions().get(0).getUri());
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            FragAMDetail.this.startActivity(intent);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fragment is popped whether or not a purchase page was opened, including when the
            // JSON could not be parsed.
            FragmentHelper.popBackStack(FragAMDetail.this);
        }

        @Override
        public void onErrorCode(final int codeId) {
            KeyboardUtils2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // 401 picks the unauthorized message, and any other code shows the general
                    // error.
                    int strResId = (codeId == 401) ? FavoriteResultCallback.errorUnauthorized : FavoriteResultCallback.errorGeneral;
                    recyclerView.refreshComplete(adapter.getItemCount());
                    dismissLoadingView();
                    setErrorState(true, AppContext.getString(strResId));
                }
            });
        }
    };

    /**
     * Applies one page result on the UI thread. A null list only ends loading. A header error
     * report shows the report and an error tip. Otherwise the first page replaces the adapter data
     * and records playMusicList and errorReportData, and later pages append.
     */
    private void onListLoaded(final LPPlayMusicList musicList) {

        KeyboardUtils2.runOnUi(new Runnable() {
            @Override
            public void run() {

                recyclerView.refreshComplete(adapter.getItemCount());
                dismissLoadingView();

                if (musicList != null) {
                    AmazonPlayHeader head = (AmazonPlayHeader) musicList.getHeader();
                    // Links the header to the item this page was loaded for.
                    head.setFatherPlayItem(playItem);

                    ErrorReportData errorReportData = head.getErrorReportData();

                    if (errorReportData != null) {
                        ErrorReportHelper.showErrorReport(getActivity(), errorReportData);
                        setErrorState(true, errorReportData.getExplanation());
                    } else {

                        setErrorState(false, "");
                        List<LPPlayItem> items = musicList.getList();
                        // An empty or missing page leaves the adapter and nextPage as they were,
                        // so load-more keeps its previous state.
                        if (items != null && !items.isEmpty()) {
                            if (loadingMore) {
                                adapter.addItems(items);
                            } else {

                                AmazonPlayItem first = (AmazonPlayItem) items.get(0);
                                // Only the first track's report is kept, and it blocks the
                                // playlist, favorite and play actions through handleErrorReport.
                                FragAMDetail.this.errorReportData = first.getErrorReportData();

                                FragAMDetail.this.playMusicList = musicList;
                                adapter.setData(musicList, "list");
                            }
                            adapter.notifyDataSetChanged();

                            nextPage = head.getNextPage();
                            // A non-empty nextPage keeps load-more on, and an empty or null one
                            // turns it off after this page.
                            recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage));
                        }

                    }
                }

                // With no rows at all, the detail menu is hidden.
                if (adapter.getItemCount() <= 0) {
                    detailView.hideMenu();
                }

                // When no error is shown, this call runs last, so its flag decides the final
                // errorShown value and the tip.
                boolean showEmpty = (adapter.getItemCount() == 0 && !errorShown);
                if (!errorShown) {
                    setErrorState(showEmpty, AppContext.getString(FavoriteResultCallback.emptyList));
                }
            }
        });
    }

    /**
     * Shows the stored first-track report and returns true so the caller stops its action.
     */
    private boolean handleErrorReport() {
        if (errorReportData != null) {
            ErrorReportHelper.showErrorReport(getActivity(), errorReportData);
            return true;
        }
        return false;
    }

    /**
     * If the loaded header has an error report, it is shown and null is returned. Otherwise a new
     * one-item list is built around this detail's own item. Its header is rebuilt from the loaded
     * one through JSON and given the item's name, image and type, with index 1 and a freshly
     * created account. Before anything has loaded it returns null.
     */
    private LPPlayMusicList buildPlayMusicList() {
        if (playMusicList != null) {
            if (playMusicList.getHeader() != null && playMusicList.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader header = (AmazonPlayHeader) playMusicList.getHeader();
                if (header.getErrorReportData() != null) {
                    ErrorReportHelper.showErrorReport(getActivity(), header.getErrorReportData());
                    return null;
                }
            }
        }

        if (this.playMusicList != null) {
            LPPlayMusicList playMusicList = new LPPlayMusicList();

            if (this.playMusicList.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader header =
                        JsonUtils.fromJson(JsonUtils.toJson(this.playMusicList.getHeader()), AmazonPlayHeader.class);
                if (this.playItem != null && header != null) {
                    header.setHeadTitle(this.playItem.getTrackName());
                    header.setImageUrl(this.playItem.getTrackImage());
                    header.setHeadType(this.playItem.getItemType());
                }
                playMusicList.setHeader(header);
            }

            playMusicList.setIndex(1);
            List<LPPlayItem> list = new ArrayList<>();
            list.add(this.playItem);
            playMusicList.setList(list);
            playMusicList.setAccount(AmazonMusicManager.getInstance().createAccount());
            return playMusicList;
        } else {
            return null;
        }
    }

    private void setErrorState(boolean show, String message) {
        // onListLoaded reads this flag to decide whether the empty tip may replace an error.
        errorShown = show;
        showTip(show, message);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification notification) {
        // A queue change refreshes the rows only while the current source matches. Source and
        // metadata changes also check the favorite button again.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {

            if (!"Prime".equalsIgnoreCase(AppContext.currentSource)) return;
            KeyboardUtils2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });

        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    detailView.setMenuTwoEnable(AppContext.launcher.isSourceEnabled("Prime"));
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
