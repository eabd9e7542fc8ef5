/*
 * Shows the tracks of one category as a paged pull-to-refresh list, with the category set through
 * setCategriesItem before the view is built. onActivityCreated starts the first request, and each
 * pull-up calls searching again. searching either asks QingTingRequests for the next Page_Size
 * tracks or, once the counted tracks reach the reported total, only closes the loading state. The
 * callback appends each non-empty page to mCurrList and hands it to the adapter. Tapping a row
 * opens a details fragment, the more button opens search, and isSearching keeps requests from
 * overlapping.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.TokenStore;
import com.galsaza.adapter.qingtingfm.QingTingTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.qingting.CategoryItem;
import com.galsaza.model.qingting.TrackItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragQingTingdianBoClassifyInfo extends FragTabQingTingBase implements
        Observer {
    /**
     * Tracks asked for per request; pages are numbered from 1.
     */
    private static final int Page_Size = 50;

    private Button vback = null;
    private Button vmore = null;
    private TextView vtitle = null;
    private CategoryItem mMainItem = null;
    private QingTingTrackAdapter adapter = null;
    private Handler uihd = new Handler();
    /**
     * Page index sent with each request, advanced only in onLoadMore and only when bSearchNextPage
     * is set.
     */
    private int mSearchPage = 1;
    private boolean isSearching = false;
    /**
     * Set after a page that returned tracks, so the next pull-up moves on; cleared after an empty
     * or failed page, so the same page is asked for again.
     */
    private boolean bSearchNextPage = false;
    /**
     * Total reported by the last successful response; searching compares it with requestCount.
     */
    private int mTotal = 0;
    /**
     * Sum of tracks received so far; for a total of 120 and pages of 50, 50 and 20 it reaches 120,
     * and the next pull-up sends no request.
     */
    private int requestCount = 0;
    /**
     * The first non-empty page becomes this list and later pages are added to it, so it holds
     * every track loaded.
     */
    private List<TrackItem> mCurrList = null;


    private Resources mResources = null;
    public FragQingTingdianBoClassifyInfo() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; it is detached from its old parent first because a
        // view can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_qingting_stations_details, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }
        // initView must come first, since bindSlots uses the buttons and list views it looks up.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so the first request is not skipped by the guard in searching.
        isSearching = false;
        searching();
    }

    /**
     * Must be called before onCreateView, because initView reads the item's title and searching
     * sends its id.
     */
    public void setCategriesItem(CategoryItem item) {
        mMainItem = item;

    }

    @Override
    public void bindSlots() {
        vmore.setOnClickListener(btnListener);

        vback.setOnClickListener(btnListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped track is passed to a details fragment added on R.id.vfrag over this
                // one.
                TrackItem item = adapter.getItems().get(position);
                FragQingTingdianBoCategoriesShowDetails details = new FragQingTingdianBoCategoriesShowDetails();
                details.setCategoryItem(item);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, details, true);
                FragmentUtils.onFragmentShown(getActivity(), FragQingTingdianBoClassifyInfo.this);
            }
        });
        // replaces the listener set above: pull-up loads the next page
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Without a page of results since the last pull-up, the same page is requested
                // again.
                if (bSearchNextPage) {
                    mSearchPage++;
                }

                searching();
            }

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down does not reload the list; it only clears the image cache and ends the
                // refresh.
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyTo(cview, true);
        updateTheme();
    }

    private void clearImageCache() {
    }

    private void updateTheme() {

    }

    @Override
    public void initView() {
        mResources = WAApplication.instance.getResources();
        vback = (Button) cview.findViewById(R.id.vback);
        vtitle = (TextView) cview.findViewById(R.id.vtitle);
        vmore = (Button) cview.findViewById(R.id.vmore);
        vmore.setVisibility(View.VISIBLE);
        initPageView(cview);
        // Fails if setCategriesItem was not called before the view is built.
        vtitle.setText(mMainItem.title);

        initPTRBox(cview);
        setEmptyText(cview, SkinUtils.getString("qingtingfm_NO_Result"));
        showEmptyView(false);
        adapter = new QingTingTrackAdapter(getActivity());
        vptrList.setAdapter(adapter);
    }

    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, told apart by identity.
            if (v == vback) {
                FragmentUtils.popTop(getActivity());
            } else if (v == vmore) {
                FragQingTingSearchMain fragQingTingSearchMain = new FragQingTingSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragQingTingSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragQingTingdianBoClassifyInfo.this);
            }
        }
    };

    QingTingRequests.SearchCallback albumInfoListener = new QingTingRequests.SearchCallback() {

        @Override
        public void onFailure(Throwable throwable) {
            // Flags are reset so the next pull-up retries the same page.
            isSearching = false;
            bSearchNextPage = false;
            dismissLoadingView();
            loadmoreCompleted();
            if (uihd == null) {
                return;
            }

            if (adapter == null) {
                return;
            }

            List<TrackItem> listItems = adapter.getItems();
            // Tracks already shown stay visible; the empty view appears only when nothing has
            // loaded.
            if (listItems == null || (listItems != null && listItems.size() <= 0)) {
                showEmptyView(true);
            }

            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Fail"));

        }

        @Override
        public void onSuccess(final int total, final List<TrackItem> tracks) {
            isSearching = false;
            loadmoreCompleted();
            mTotal = total;
            // A null track list counts as zero.
            requestCount += tracks != null ? tracks.size() : 0;
            if (uihd == null) {
                dismissLoadingView();
                return;
            }
            // The list and adapter are changed inside a Runnable posted to the handler.
            uihd.post(new Runnable() {
                @Override
                public void run() {
                    if (tracks != null && tracks.size() > 0) {
                        showEmptyView(false);
                        bSearchNextPage = true;
                        if (mCurrList == null) {
                            // From here on, later pages are added to this same list.
                            mCurrList = tracks;
                        } else {
                            mCurrList.addAll(tracks);
                        }
                        adapter.setItems(mCurrList);
                        adapter.notifyDataSetChanged();
                        dismissLoadingView();
                    } else {
                        // An empty page leaves the tracks already shown in place.
                        if (mCurrList == null || mCurrList.size() <= 0) {
                            showEmptyView(true);
                        }
                        bSearchNextPage = false;
                        dismissLoadingView();
                    }
                }
            });
        }
    };

    private void searching() {
        // A call made while a request is pending is dropped; the flag is cleared by the callbacks
        // or by the completion runnable below.
        if (isSearching) {
            return;
        }
        clearImageCache();
        isSearching = true;
        showLoadingView();
        // Hides the loading indicator after 15 seconds if no callback has done so.
        uihd.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 15000);
        showEmptyView(false);
        // everything has been loaded already
        if (mTotal == requestCount && mTotal != 0) {
            if (uihd == null) {
                dismissLoadingView();
                loadmoreCompleted();
                return;
            }
            // Cancels the 15-second timeout and any other pending posts before posting the
            // completion.
            uihd.removeCallbacksAndMessages(null);
            uihd.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    isSearching = false;
                    loadmoreCompleted();
                }
            });
        } else {
            // The access token comes from TokenStore at call time; the result arrives in
            // albumInfoListener.
            QingTingRequests.requestAlbumList(TokenStore.getInstance().getToken().accessToken,
                    mMainItem.id,
                    mSearchPage,
                    Page_Size,
                    albumInfoListener);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MessageMenuObject) {
            ((MessageMenuObject) arg).getType();
        }
    }
}
