/*
 * Shows one page of Amazon Music entries: the root page from the settings fetch when no item was
 * given, or the detail list of the item passed to setPlayItem. loadData and the load-more listener
 * call fetchPage, which picks a source and reports to playCallback. applyPlayList then posts a UI
 * update that replaces the list on the first page or appends on later pages, and uses the header's
 * next page to turn load-more on or off. For item types 1 and 2 a header offers play all, options
 * and follow, each checked through showErrorReport and buildPlayListForItem. Media notifications
 * redraw the list.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.media.amazon.AmazonMusicManager;
import com.amazonmusic.manager.callback.FastPlayCallback;
import com.media.amazon.callback.MusicListCallback;
import com.amazonmusic.ui.Drawables;
import com.lib.pandora.Ids;
import com.amazonmusic.ui.Layouts;
import com.core.res.Strings;
import com.amazonmusic.ui.adapter.AMListAdapter;
import com.amazonmusic.ui.dialog.ErrorReportDialog;
import com.amazonmusic.ui.handler.AMItemHandler;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.bean.PopOptionsBean;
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
import com.zentalia.lpmsamazonmusicui.view.AMDetailHeadView;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.HeaderWrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragAMIndex extends FragAMBase implements LPDeviceMediaInfoObservable {

    private LPRecyclerView recyclerView;
    private TextView statusView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView settingsButton;
    private TextView titleView;
    private AMListAdapter listAdapter;
    private HeaderWrapperAdapter wrapperAdapter;

    /**
     * Item whose children this page lists; null makes this the root page, fed by fetchSettings,
     * with no header and a back button that goes to the launcher.
     */
    private AmazonPlayItem playItem;
    /**
     * First page of results, later used by the header buttons to build play and follow lists;
     * appended pages do not replace it.
     */
    private LPPlayMusicList playList;
    /**
     * Suffix appended to the browse URL to get the next page; empty means there is no further
     * page.
     */
    private String nextPage;
    /**
     * Set by the load-more listener; while true, fetchPage always uses the remote browse path and
     * applyPlayList appends instead of replacing.
     */
    private boolean loadingMore;
    /**
     * Whether the status text is visible; while it is, the empty-list tip is not shown.
     */
    private boolean statusShown;
    private boolean following;
    /**
     * Name shown in the header title, or in the top bar for item types without a header.
     */
    private String trackName;
    /**
     * Error report taken from the first item of the first page; while set, every header button
     * shows it instead of acting.
     */
    private ErrorReportData errorReport;

    /**
     * The track name is read from the argument only when it is non-null; the stored item is a JSON
     * round-trip of the argument rather than its reference. initView and setupHeader read
     * playItem, so it takes effect on the view only if set before the view is built.
     */
    public void setPlayItem(AmazonPlayItem playItem) {
        if (playItem != null) {
            trackName = playItem.getTrackName();
        }
        this.playItem = JsonUtils.fromJson(JsonUtils.toJson(playItem), AmazonPlayItem.class);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.frag_am_index;
    }

    @Override
    protected void loadData() {
        showLoadingView();
        // The first request uses an empty suffix, so the item's base browse URL is fetched.
        fetchPage("");
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        // 开始加载更多数据
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before fetching so fetchPage takes the remote path even for a local node and
                // the result is appended.
                loadingMore = true;
                Log.i("LPMSAmazonMusicUI", "onLoadMore...");
                fetchPage(nextPage);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the root page hands back to the launcher; detail pages pop themselves off
                // the fragment stack.
                if (playItem == null && AppContext.launcherEnabled && AppContext.launcher != null) {
                    AppContext.launcher.goBack(FragAMIndex.this);
                    return;
                }
                FragmentHelper.popBackStack(FragAMIndex.this);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.addFragment(FragAMIndex.this, new FragAMSearch(), true);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragAMSettings f = new FragAMSettings();
                f.setCallback(listAdapter);
                FragmentHelper.addFragment(FragAMIndex.this, f, true);
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(Ids.list_view);
        titleView = contentView.findViewById(Ids.title_text);
        backButton = contentView.findViewById(Ids.back_button);
        searchButton = contentView.findViewById(Ids.search_button);
        // Search is offered only on the root page.
        if (this.playItem != null) {
            searchButton.setVisibility(View.GONE);
        }
        settingsButton = contentView.findViewById(Ids.settings_button);
        statusView = contentView.findViewById(Ids.status_text);
        setTipView((TextView) contentView.findViewById(Ids.tip_text));

        listAdapter = new AMListAdapter(new AMItemHandler(this));
        wrapperAdapter = new HeaderWrapperAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more starts off and is enabled by applyPlayList once a page reports a next page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setArrowImageView(Drawables.refresh_arrow);
        recyclerView.setFooterViewHint("Loading...", "我是有底线的", "网络不给力啊，点击再试一次吧");
        setupHeader();
    }

    private void setupHeader() {
        if (playItem == null) {
            return;
        }
        // Only item types 1 and 2 get the detail header; for any other type the track name goes
        // into the top bar instead.
        if (playItem.getItemType() == 2 || playItem.getItemType() == 1) {
            AMDetailHeadView headView = new AMDetailHeadView(getActivity());
            ImageView imageUrl = headView.findViewById(Ids.head_image);
            TextView title = headView.findViewById(Ids.head_title);
            TextView subTitle = headView.findViewById(Ids.head_subtitle);
            headView.findViewById(Ids.head_desc);
            ImageView buttonPlay = headView.findViewById(Ids.head_play_icon);
            Button playAll = headView.findViewById(Ids.head_play_all);
            playAll.setText(AppContext.getText(Strings.play_all));
            Button options = headView.findViewById(Ids.head_options);
            options.setText(AppContext.getText(Strings.more_options));
            Button follow = headView.findViewById(Ids.head_follow);
            wrapperAdapter.addHeaderView(headView);

            // In launcher mode, play all is dimmed and disabled, while options and follow stay
            // active.
            if (AppContext.launcherEnabled) {
                playAll.setAlpha(0.4f);
                playAll.setEnabled(false);
            }

            GlideLoader.load(getContext(), imageUrl, playItem.getTrackImage(), ImageLoadConfig.builder(GlideLoader.appContext)
                    .setCrossFade(false)
                    .setCenterCrop(true)
                    .setPlaceHolderResId(Drawables.default_cover)
                    .setErrorResId(Drawables.default_cover)
                    .setCornerRadius(50)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .build(), null);
            // The top bar title is cleared because the header shows the name.
            titleView.setText("");
            if (!TextUtils.isEmpty(trackName)) {
                title.setText(trackName);
            }
            // The subtitle falls back to the artist; if both are empty, the line is hidden.
            String subTitleText = playItem.getSubTitle();
            if (TextUtils.isEmpty(subTitleText)) {
                subTitleText = playItem.getTrackArtist();
            }
            if (TextUtils.isEmpty(subTitleText)) {
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(subTitleText);
            }

            playAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An error report on the first loaded item blocks every header action and
                    // shows its dialog instead.
                    if (showErrorReport()) {
                        return;
                    }
                    // Passing true makes buildPlayListForItem show the header's error dialog. It
                    // returns null when the header carries an error or no page has loaded yet, and
                    // the click then ends.
                    LPPlayMusicList listOnTap = buildPlayListForItem(true);
                    if (listOnTap != null) {
                        LPPlayItem item1 = null;
                        LPPlayItem item2 = null;
                        // The first two loaded entries are handed over as the tracks to prepare.
                        // For example, a one-entry list gives item1 and a null item2, and an empty
                        // list gives two nulls.
                        if (playList != null && playList.getList() != null) {
                            if (!playList.getList().isEmpty()) {
                                item1 = playList.getList().get(0);
                            }
                            if (playList.getList().size() > 1) {
                                item2 = playList.getList().get(1);
                            }
                        }
                        showLoadingView();
                        final LPPlayItem trackItemSelected = item1;
                        AmazonMusicManager.getInstance().prepareFastPlay(listOnTap, (AmazonPlayItem)item1, (AmazonPlayItem) item2, new FastPlayCallback() {
                            @Override
                            public void onSuccess(LPPlayMusicList playList) {
                                // The prepared queue starts at the first loaded track's id, or at
                                // an empty id when nothing was loaded.
                                if (AppContext.launcher != null) {
                                    dismissLoadingView();
                                    LogUtils.info("LPMSAmazonMusicUI", "play = " + JsonUtils.toJson(playList));
                                    String trackId = trackItemSelected != null ? trackItemSelected.getTrackId() : "";
                                    AppContext.launcher.playTrack(getActivity(), playList, trackId);
                                }
                            }
                        });
                    }
                }
            });

            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showErrorReport()) {
                        return;
                    }
                    // Passing false means a header error ends the click silently, without a
                    // dialog.
                    if (buildPlayListForItem(false) == null) {
                        return;
                    }
                    PopOptionsBean bean = new PopOptionsBean();
                    bean.LPMS_ADD_TO_MUZO_PLAYLIST = 8;
                    bean.LPMS_PRESET = 8;
                }
            });

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showErrorReport()) {
                        return;
                    }
                    LPPlayMusicList listOnTap = buildPlayListForItem(false);
                    if (listOnTap == null) {
                        return;
                    }
                    FragmentLauncher launcher = AppContext.launcher;
                    if (launcher != null) {
                        // The follow state is queried from the launcher on each tap and then
                        // toggled. The label shows the new state, so a tap while following
                        // unfollows and sets "Follow".
                        following = launcher.isFollowing(listOnTap);
                        if (following) {
                            AppContext.launcher.unfollow(listOnTap);
                        } else {
                            AppContext.launcher.follow(listOnTap);
                        }
                        follow.setText(!following ? "Following" : "Follow");
                    }
                }
            });
        } else if (!TextUtils.isEmpty(trackName)) {
            titleView.setText(trackName);
        }
    }

    /**
     * 重新拼装数据
     */
    private LPPlayMusicList buildPlayListForItem(boolean showError) {
        if (playList == null) {
            return null;
        }
        if (playList.getHeader() != null && playList.getHeader() instanceof AmazonPlayHeader) {
            AmazonPlayHeader header = (AmazonPlayHeader) playList.getHeader();
            if (header.getErrorReportData() != null) {
                if (showError) {
                    ErrorReportDialog.show(getActivity(), header.getErrorReportData());
                }
                return null;
            }
        }
        if (playList == null) {
            return null;
        }
        LPPlayMusicList listOnTap = new LPPlayMusicList();
        if (playList.getHeader() instanceof AmazonPlayHeader) {
            AmazonPlayHeader header = JsonUtils.fromJson(JsonUtils.toJson(playList.getHeader()), AmazonPlayHeader.class);
            if (playItem != null && header != null) {
                header.setHeadType(playItem.getItemType());
            }
            listOnTap.setHeader(header);
        }
        listOnTap.setIndex(1);
        List<LPPlayItem> list = new ArrayList<>();
        list.add(playItem);
        listOnTap.setList(list);
        listOnTap.setAccount(AmazonMusicManager.getInstance().createAccount());
        return listOnTap;
    }

    @Override
    public void updateMediaInfo(LPNotification notification) {
        // A queue change redraws the list only on the "Prime" channel, while track source and
        // metadata changes always redraw. The redraw is posted rather than run inside the
        // notification.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Prime".equalsIgnoreCase(AppContext.channel)) {
                KeyboardUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Chooses among three sources. A remote browse of currentUrl + detailPath + suffix is used
     * when there is an item and it is either paging or not a local node. A local parse of the
     * item's stored result is used on the first load of a local node. The settings list is used
     * when there is no item. For example, a local node parses locally first, then pages remotely
     * with nextPage.
     */
    private void fetchPage(String nextUrl) {
        if (playItem != null && (loadingMore || !playItem.isLocalNode())) {
            AmazonMusicManager.getInstance().fetchBrowseNode(playItem.getCurrentUrl() + playItem.getDetailPath() + nextUrl, playItem.getParseLab(), playCallback);
        } else if (playItem != null && !loadingMore && playItem.isLocalNode()){
            AmazonMusicManager.getInstance().parseLocalData(playItem.getCurrentSearchUrl(), playItem.getParseLab(), playItem.getNowResult(), playCallback);
        } else {
            AmazonMusicManager.getInstance().fetchSettings(playCallback);
        }
    }

    /**
     * Every outcome first ends the pull/load-more state and the loading view.
     */
    MusicListCallback playCallback = new MusicListCallback() {
        @Override
        public void onSuccess(final LPPlayMusicList playList) {
            applyPlayList(playList);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // A failed request is treated as no data: only the refresh state and the empty tip are
            // updated.
            applyPlayList(null);
        }

        @Override
        public void onNeedBuy(String errorData) {
            LogUtils.debug("LPMSAmazonMusicUI", "onNeedBuy = " + errorData);
            recyclerView.refreshComplete(listAdapter.getItemCount());
            dismissLoadingView();

            try {
                JSONObject json = new JSONObject(errorData);
                if (json.has("generalErrorReports")) {
                    JSONObject errorJson = json.getJSONObject("generalErrorReports");
                    if (errorJson.has("upsell_banner")) {
                        String upsell_banner = errorJson.getString("upsell_banner");
                        Log.e("LPMSAmazonMusicUI", "upsell_banner = " + upsell_banner);
                        ErrorReportData bean = JsonUtils.fromJson(upsell_banner, ErrorReportData.class);
                        if (bean != null && bean.getOptions() != null && !bean.getOptions().isEmpty()) {
                            Log.e("LPMSAmazonMusicUI", "00000000000");
                            if (AppContext.launcher != null) {
                                AppContext.launcher.close();
                            }
                            Uri uri = Uri.parse(bean.getOptions().get(0).getUri());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FragmentHelper.popBackStack(FragAMIndex.this);
        }

        @Override
        public void onErrorCode(final int errorCode) {
            KeyboardUtils2.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete(listAdapter.getItemCount());
                    dismissLoadingView();
                    // Code 401 shows the unauthorized text; any other code shows the generic
                    // request failure.
                    statusView.setText(AppContext.getText(errorCode == 401 ? Strings.error_unauthorized : Strings.error_request_failed));
                    statusView.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void applyPlayList(final LPPlayMusicList playList) {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete(listAdapter.getItemCount());
                dismissLoadingView();
                if (playList != null) {
                    AmazonPlayHeader header = (AmazonPlayHeader) playList.getHeader();
                    // The header is tagged with this page's item before the adapter receives the
                    // list.
                    header.setFatherPlayItem(playItem);
                    ErrorReportData errorReportData = header.getErrorReportData();
                    if (errorReportData != null) {
                        ErrorReportDialog.show(getActivity(), errorReportData);
                        showStatus(true, errorReportData.getExplanation());
                    } else {
                        // A list made of a single setting item leaves the current status text as
                        // it is; any other list hides it.
                        if (!isSettingItemList(playList)) {
                            showStatus(false, "");
                        }
                        List<LPPlayItem> items = playList.getList();
                        if (items != null && !items.isEmpty()) {
                            if (loadingMore) {
                                listAdapter.appendItems(items);
                            } else {
                                AmazonPlayItem item = (AmazonPlayItem) items.get(0);
                                // The error report is taken only from the first page's first item;
                                // appended pages do not change it.
                                errorReport = item.getErrorReportData();
                                FragAMIndex.this.playList = playList;
                                listAdapter.setData(playList, "list");
                            }
                            listAdapter.notifyDataSetChanged();
                            nextPage = header.getNextPage();
                            // An empty or missing next page turns load-more off, so paging stops
                            // at the last page.
                            recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage));
                        }
                    }
                }
                // The empty tip shows only when the adapter has no rows and no status text is
                // shown, including after an error.
                showTip(listAdapter.getItemCount() == 0 && !statusShown, "");
            }
        });
    }

    private boolean showErrorReport() {
        if (errorReport != null) {
            ErrorReportDialog.show(getActivity(), errorReport);
            return true;
        }
         return false;
    }

    /**
     * True only for a list of exactly one AmazonPlayItem flagged as a setting item.
     */
    private boolean isSettingItemList(LPPlayMusicList playList) {
        if (playList != null && playList.getList() != null && playList.getList().size() == 1) {
            LPPlayItem item = playList.getList().get(0);
            if (item instanceof AmazonPlayItem) {
                return ((AmazonPlayItem) item).isSettingItem();
            }
        }
        return false;
    }

    private void showStatus(boolean gotIt, String status) {
        // Recording visibility here lets applyPlayList avoid covering the status with the empty
        // tip.
        statusShown = gotIt;
        statusView.setText(status);
        statusView.setVisibility(gotIt ? View.VISIBLE : View.GONE);
    }
}
