/*
 * Shows one announcer's albums as a paged, pull-to-load-more list, for the announcer passed to
 * setItemData. setItemData must run before the view is built, because initView and the search both
 * read that announcer. onActivityCreated requests page 1. Each pull-up requests the next page
 * through XimalayaActions. The shared callback appends the returned page to oneList and posts an
 * adapter refresh. Item clicks and the scroll listener index into that same oneList, so its order
 * must match the adapter's rows.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.ximalaya.XmlyAlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei.FragTabXmlyNewAlbumListDetails;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;
import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class FragTabXmlyNewZhuboDetailInfo extends FragTabXmlyNewBase {
    XmlyAlbumAdapter adapter;
    private TextView vtitle = null;
    private TextView vEmptyLable = null;
    private Button vback = null, vmore = null;
    Handler uihd = new Handler();
    /**
     * Set when a request starts and cleared in both callback branches, so at most one page request
     * from this fragment is in flight at a time.
     */
    private boolean isSearching = false;
    private List<XmlyNewBaseItem> oneList = new ArrayList<XmlyNewBaseItem>();
    /**
     * True after a page came back non-empty. Loading stops only once a page returns empty, even if
     * the last full page was shorter than Page_Size.
     */
    private boolean bOneNextPage = false;
    /**
     * One-based page number of the last requested page: 1 for the first request, then 2, 3 and so
     * on with each load-more.
     */
    private int mSearchOneIndex = 1;
    private static final int Page_Size = 10;
    private Resources mResources = null;
    private XmlyNewZhuboAnnouncersItemInfo mZhuboDetailItem = null;
    XmlyListCallback callback = new XmlyListCallback() {
        @Override
        public void onSuccess(XmlyNewAlbumListItem item, List<XmlyNewBaseItem> list) {
            dismissLoadingView();
            isSearching = false;
            loadmoreCompleted();

            // Any non-empty page, even a single item, allows another load-more attempt. An empty
            // or null page ends paging.
            if (null != list && list.size() > 0) {
                bOneNextPage = true;
            } else {
                bOneNextPage = false;
            }

            // The first page replaces the list reference outright. Later pages are appended, so
            // page 2's items follow page 1's in oneList.
            if (null != oneList && oneList.size() > 0) {
                oneList.addAll(list);
            } else {
                oneList = list;
            }
            refreshList(oneList);
        }

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
            isSearching = false;
            loadmoreCompleted();
            // Undoes the increment made in onLoadMore, so the failed page is asked for again on
            // the next pull. For example, a failure at index 3 goes back to 2, and the next pull
            // requests 3 again. It never drops below 1.
            if (mSearchOneIndex > 1) {
                mSearchOneIndex = mSearchOneIndex - 1;
            }
            List<XmlyNewBaseItem> ls = oneList;
            refreshList(ls);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_zhubo_detail_list;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void bindSlots() {
        // more 按钮
        vmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabXmlyNewSearchMain f = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
            }
        });
        // Back 按钮
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout v) {
                // Without the isSearching check, a second pull during a pending request would skip
                // a page index. When no request is made, the load-more spinner must still be ended
                // here.
                if (bOneNextPage && !isSearching) {
                    mSearchOneIndex = mSearchOneIndex + 1;
                    searchZhuboDetailInfoByAnnouncer();
                } else {
                    loadmoreCompleted();
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout v) {
                v.refreshCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onItemVisible(AbsListView view, int position) {
                // Position is used both to find the row's icon view and as an index into oneList.
                // This assumes every item is an XmlyNewAlbumListHotItem carrying cover_url_large.
                ImageView img = FragTabPTRBase.getDestImageView(view, position, R.id.vicon);
                if (null == img)
                    return;

                String sithumUrl = ((XmlyNewAlbumListHotItem) oneList.get(position)).cover_url_large;
                int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(width, width);
                // Covers are loaded as bitmaps at a square size of the width_60 dimension. The
                // adapter's default image is used both while loading and on error.
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getDefaultImageResId())
                        .setErrorResId(adapter.getDefaultImageResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(size)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), img, sithumUrl, config, null);
            }

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onListScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setScrolling(true);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    clearImageCache();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView(true);
        // Starts the first page request as soon as the activity exists, using the index still at
        // 1.
        searchZhuboDetailInfoByAnnouncer();
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        mResources = WAApplication.instance.getResources();
        vEmptyLable = (TextView) cview.findViewById(R.id.id_emptylable);
        vtitle = (TextView) cview.findViewById(R.id.vtitle);
        vback = (Button) cview.findViewById(R.id.vback);
        vmore = (Button) cview.findViewById(R.id.vmore);
        vmore.setVisibility(View.VISIBLE);
        initPageView(cview);
        // Throws if setItemData was not called before the view was initialised, since the title
        // comes from the announcer's nickname.
        vtitle.setText(mZhuboDetailItem.nickname);
        vEmptyLable.setText(SkinUtils.getString("ximalaya_No_Results"));
        vEmptyLable.setVisibility(View.GONE);
        initPTRBox(cview);

        adapter = createAdapter();
        vptrList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearImageCache();
    }

    private void clearImageCache() {
    }

    private XmlyAlbumAdapter createAdapter() {
        XmlyAlbumAdapter a = new XmlyAlbumAdapter(getActivity());
        a.setOnItemClickListener(new XmlyAlbumAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> mainDirList) {
                // Reads the clicked album from this fragment's oneList rather than the list handed
                // in by the adapter, then opens its detail page on top of the current fragment.
                XmlyNewBaseItem obj = oneList.get(position);
                FragTabXmlyNewAlbumListDetails f = new FragTabXmlyNewAlbumListDetails();
                f.setAlbumItem((XmlyNewAlbumListHotItem) obj);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
            }
        });
        return a;
    }

    /**
     * 根据id搜索主播节目
     */
    private void searchZhuboDetailInfoByAnnouncer() {
        // Returns without a request while one is pending. Callers that have already bumped
        // mSearchOneIndex rely on onLoadMore's own isSearching check to avoid that.
        if (isSearching)
            return;
        isSearching = true;
        showLoadingView();
        // Requests Page_Size (10) albums of the announcer's id for page mSearchOneIndex. The
        // results arrive in callback.
        XimalayaActions.searchAnnouncerAlbums(mZhuboDetailItem.id, mSearchOneIndex, Page_Size, callback);
    }

    private void updateTheme() {
    }

    private void refreshList(final List<XmlyNewBaseItem> list) {
        // Does nothing before initView has created the adapter, so results arriving earlier are
        // only kept in oneList.
        if (null == uihd) {
            return;
        }

        if (null == adapter) {
            return;
        }

        // The update is posted through uihd, the handler created with the fragment, so the views
        // and adapter are touched on that handler's thread rather than the network callback's.
        uihd.post(new Runnable() {
            @Override
            public void run() {
                // The empty label appears when the whole accumulated list is null or empty, not
                // just the latest page.
                if (null != list && list.size() > 0) {
                    vEmptyLable.setVisibility(View.GONE);
                } else {
                    vEmptyLable.setVisibility(View.VISIBLE);
                }

                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Must be called before the fragment is shown, because the title and every request use this
     * item's nickname and id.
     */
    public void setItemData(XmlyNewZhuboAnnouncersItemInfo item) {
        mZhuboDetailItem = item;
    }

}
