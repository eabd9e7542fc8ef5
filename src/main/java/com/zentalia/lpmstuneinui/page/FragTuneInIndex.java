/*
 * Shows a TuneIn list for one page type (home, browse or favorite), or a settings header, and
 * reloads it when told to. refreshPage picks the id for the current page type, shows the loading
 * view and calls loadData. loadData asks TuneInManager for that id, or for nextPageUrl while
 * loadingMore is set. showResult posts the reply to the main thread, where it either replaces the
 * adapter data or appends the first returned entry, and then updates paging. The load-more
 * listener sets loadingMore before calling loadData and showResult clears it, so that one flag
 * tells both methods which kind of load is in flight.
 */
package com.zentalia.lpmstuneinui.page;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.media.tunein.TuneInManager;
import com.media.tunein.callback.ListCallback;
import com.media.tunein.config.TuneInPageIds;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.PageRecyclerAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.lpmstuneinui.adapter.TuneInAdapter;
import com.zentalia.lpmstuneinui.listener.TuneInItemListener;
import com.zentalia.lpmstuneinui.menu.TuneInMenuHelper;
import com.zentalia.lpmstuneinui.view.SettingView;
import com.zentalia.observer.LPMSNotification;

import java.util.List;

/**
 * Without a page type, the page shows the title given to setTitleAndId in place of the mode,
 * search and more buttons, and it never switches between settings and list.
 */
public class FragTuneInIndex extends FragTuneInBase implements LPDeviceMediaInfoObservable {
    private LPRecyclerView recyclerView;
    private ImageView modeButton;
    private ImageView searchButton;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView emptyText;
    /**
     * Defaults to HOME, but hasPageType stays false until setPageType runs, and most branches
     * check that flag rather than this value.
     */
    private PageType pageType = PageType.HOME;
    private boolean hasPageType;
    private String title;
    private String tuneInId;
    private TuneInAdapter adapter;
    private PageRecyclerAdapter recyclerAdapter;
    /**
     * Holds the next-page link from the last header; while it is empty, showResult turns load-more
     * off.
     */
    private String nextPageUrl;
    /**
     * Stays true from a load-more request until showResult handles its reply, so loadData fetches
     * nextPageUrl rather than tuneInId.
     */
    private boolean loadingMore;

    /**
     * TuneInManager replies are posted through this handler so that all view and adapter work runs
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SettingView settingView;


    private void loadData() {
        String id = tuneInId;
        // A load-more request fetches the stored next-page link in place of the page id.
        if (loadingMore) {
            id = nextPageUrl;
        }

        // Both outcomes go through showResult; an error passes null so the loading view is still
        // dismissed and the empty state still updated.
        TuneInManager.getInstance().loadTuneIn(id, new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                showResult(list);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showResult(null);
            }
        });
    }


    private void showResult(final List<LPPlayMusicList> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                // The list is told that loading finished, using the item count from before this
                // result is applied.
                recyclerView.refreshComplete(adapter.getItemCount());

                boolean mixedView = false;
                // A full load starts with no next link; a load-more keeps its link until a
                // non-empty reply replaces it.
                if (!loadingMore) {
                    nextPageUrl = "";
                }
                if (null != list && !list.isEmpty() && null != list.get(0)) {
                    // A full load always clears the next link. A null or empty page result
                    // keeps the previous nextPageUrl. Browse pages ignore the header's next link,
                    // so they never page.
                    nextPageUrl = "";
                    // Only the first entry's header is read, for both the mixed-view flag and the
                    // next link.
                    TuneInHeader header = (TuneInHeader) list.get(0).getHeader();
                    if (null != header && pageType != PageType.BROWSE) {
                        mixedView = header.isMixedView();
                        nextPageUrl = header.getNext();
                    }
                }

                // For example, a home reply whose header gives a non-empty next link turns
                // load-more on; a browse reply leaves nextPageUrl empty, so it stays off.
                recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextPageUrl));

                // Load-more appends only the first returned entry through addHeader; a full load
                // replaces all data, passing the mixed-view flag.
                if (loadingMore) {
                    if (null != list && !list.isEmpty()) {
                        adapter.addHeader(list.get(0));
                    }
                    // Clearing the flag here lets the next scroll to the end start another page,
                    // and makes later loads full loads again.
                    loadingMore = false;
                } else {
                    adapter.setData(list, mixedView);
                }

                recyclerAdapter.notifyDataSetChanged();
                // After an error or an empty reply the count is 0, so the no-content text is
                // shown.
                setEmptyState(adapter.getItemCount() == 0, AppContext.getString(StringIds.noContent));
            }
        });
    }

    /**
     * Both entry points open the home page as a top-level page, so hasPageType is true.
     */
    public static void showInFragment(Fragment fragment) {
        FragTuneInIndex base = new FragTuneInIndex();
        base.setPageType(PageType.HOME);
        FragmentHelper.addFragment(fragment, base, true);
    }

    public static void showInActivity(FragmentActivity activity, int containerId) {
        FragTuneInIndex base = new FragTuneInIndex();
        base.setPageType(PageType.HOME);
        FragmentHelper.addFragmentToActivity(activity, base, containerId, true, true);
    }

    /**
     * Choosing the type already shown returns without reloading.
     */
    public void switchPage(PageType pageType) {
        if (this.pageType == pageType) {
            return;
        }
        setPageType(pageType);
        refreshPage();
    }

    /**
     * Does nothing until the settings page has been shown once; FragTuneInWeb calls it after a
     * successful login.
     */
    public void initSettingView() {
        if (null != settingView) {
            settingView.initData();
        }
    }

    public void setPageType(PageType type) {
        this.pageType = type;
        hasPageType = true;
    }

    public void setTitleAndId(String title, String id) {
        this.title = title;
        this.tuneInId = id;
    }

    @Override
    public void onNewTuneInNotification(LPMSNotification lpmsNotification) {
        // Reloads on type 6 from the newTuneIn source, which FragTuneInWeb dispatches after
        // requestAuth succeeds; on a favorite page, any type from that source reloads it.
        if (lpmsNotification != null && "newTuneIn".equals(lpmsNotification.getSource()) && (6 == lpmsNotification.getType() || pageType == PageType.FAVORITE)) {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragTuneInIndex;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void refreshPage() {
        // Only top-level pages clear the list and add or remove the settings header; sub-pages go
        // straight to loading.
        if (hasPageType) {
            adapter.setData(null, false);
            recyclerAdapter.notifyDataSetChanged();

            if (pageType == PageType.SETTING) {
                dismissLoadingView();
                setEmptyState(false, "");

                if (null == settingView) {
                    // The settings view is created once and reused every time the page switches
                    // back to settings.
                    settingView = new SettingView(this);
                }
                recyclerAdapter.setHeaderView(settingView);
                initSettingView();
            } else if (null != settingView) {
                // Leaving settings detaches its header, but only if one was ever created.
                recyclerAdapter.removeHeaderView();
            }
        }

        // A sub-page keeps the id from setTitleAndId; a top-level page swaps in the id for its
        // type, and a type with no branch keeps the current id.
        if (pageType != PageType.SETTING) {
            if (hasPageType) {
                if (pageType == PageType.HOME) {
                    tuneInId = TuneInPageIds.getHomeId();
                } else if (pageType == PageType.BROWSE) {
                    tuneInId = TuneInPageIds.getBrowseId();
                } else if (pageType == PageType.FAVORITE) {
                    tuneInId = TuneInPageIds.getFavoriteId();
                }
            }

            showLoadingView();
            loadData();
        }
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top-level page hands control to the launcher when it is ready and set;
                // otherwise, or on a sub-page, the fragment is popped.
                if (hasPageType && AppContext.ready && AppContext.launcher != null) {
                    AppContext.launcher.launch(FragTuneInIndex.this);
                } else {
                    FragmentHelper.popBackStack(FragTuneInIndex.this);
                }
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuneInMenuHelper.showMenu(FragTuneInIndex.this, modeButton, pageType);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTuneInSearch search = new FragTuneInSearch();
                FragmentHelper.addFragment(FragTuneInIndex.this, search, true);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("LPMSTuneInUI", "load more...");
                // The flag must be set before loadData so that the request uses nextPageUrl and
                // the reply is appended.
                loadingMore = true;
                loadData();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(ViewIds.indexList);

        modeButton = rootView.findViewById(ViewIds.modeButton);
        searchButton = rootView.findViewById(ViewIds.searchButton);
        backButton = rootView.findViewById(ViewIds.backButton);
        moreButton = rootView.findViewById(ViewIds.moreButton);
        emptyText = rootView.findViewById(ViewIds.pageTitleText);

        // TuneInAdapter holds the items, and PageRecyclerAdapter wraps it to add an optional
        // header; change notices go to the wrapper.
        adapter = new TuneInAdapter(new TuneInItemListener(this));
        recyclerAdapter = new PageRecyclerAdapter(adapter);
        setTitleView(rootView.findViewById(ViewIds.titleText));

        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh stays off here; load-more is turned on or off by showResult.
        recyclerView.setPullRefreshEnabled(false);

        // Top-level pages show the page controls; sub-pages hide them and show their title in this
        // text view.
        if (hasPageType) {
            modeButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            modeButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);

            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(title);
        }
    }


    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        // A queue change redraws the list only while the current source is newTuneIn; source and
        // metadata changes always redraw it.
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("newTuneIn".equalsIgnoreCase(AppContext.currentSource)) {
                // The redraw is run on the main thread before the adapter is touched.
                KeyboardUtils2.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || lpNotification.getType() == LPNotificationType.META_DATA_CHANGED
        ) {
            KeyboardUtils2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
