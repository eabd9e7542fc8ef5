/*
 * Searches QingTing FM channels by keyword and lists them, loading further pages of PAGE_SIZE on
 * pull-up. search sets isLoading and pageIndex before the request. searchCallback clears isLoading
 * and either replaces or appends the rows, so only one request runs at a time. A row opens a
 * stations page or an album page, depending on whether it is a QingTingChannel. cview is kept
 * across onCreateView calls, while the views, adapter and listeners are looked up and set again
 * each time.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.TokenStore;
import com.galsaza.adapter.qingtingfm.ChannelListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qingting.channel.ChannelItem;
import com.galsaza.model.qingting.channel.QingTingChannel;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragTabQingTingBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The QingTing FM search page: a keyword finds channels, in pages of 30. A live channel opens its
 * programmes (FragQingTingSearchStationsAlbumDetails), an album its programmes
 * (FragQingTingSearchAlbumShowDetails).
 */
public class FragQingTingSearchMain extends FragTabQingTingBase {
    private static final int PAGE_SIZE = 30;

    private Button backButton;
    private Button searchButton;
    private EditText keywordEdit;
    private TextView titleView;
    private ChannelListAdapter adapter;
    private final Handler handler = new Handler();
    /**
     * The list the adapter shows. Page 1 swaps in a new list and hands it to the adapter again, so
     * the adapter is always given the current rows.
     */
    private List<ChannelItem> results = new ArrayList<>();
    private String keyword = "";
    private int pageIndex = 1;
    /**
     * Set from the last page's size: a full page of 30 means another page may exist.
     */
    private boolean hasMore = false;
    /**
     * Blocks a second search or load-more until the current request's callback arrives.
     */
    private boolean isLoading = false;

    /** Page 1 replaces the rows; later pages are appended. An empty page ends the paging. */
    private final QingTingRequests.ListCallback searchCallback = new QingTingRequests.ListCallback() {
        public void onFailure(Throwable error) {
            isLoading = false;
            // A failed load-more steps back to the last page that loaded, so the next pull asks
            // for the same page again; e.g. a failed page 3 leaves pageIndex at 2, and the next
            // pull requests 3.
            if (pageIndex > 1)
                pageIndex--;
            loadmoreCompleted();
            dismissLoadingView();
            // Rows already shown stay after a failure; the empty view appears only when nothing
            // has loaded.
            if (results.isEmpty())
                showEmptyView(true);
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
        }

        public void onSuccess(List<ChannelItem> channels) {
            isLoading = false;
            loadmoreCompleted();
            dismissLoadingView();
            if (pageIndex == 1)
                results = new ArrayList<>();
            // A page of exactly 30 rows keeps paging on, and the next pull then gets an empty page
            // that sets hasMore false and adds nothing; a page of 29 ends paging at once.
            hasMore = channels != null && channels.size() >= PAGE_SIZE;
            if (channels != null)
                results.addAll(channels);
            showEmptyView(results.isEmpty());
            if (adapter != null) {
                adapter.setItems(results);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void search(int page) {
        if (keyword.isEmpty() || isLoading)
            return;
        isLoading = true;
        pageIndex = page;
        showLoadingView();
        // Hides the loading view after 15 seconds even if no callback has come; isLoading stays
        // set until the callback arrives, so further searches remain blocked.
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissLoadingView();
            }
        }, 15000L);
        showEmptyView(false);
        QingTingRequests.search(TokenStore.getInstance().getToken().accessToken, keyword, pageIndex, PAGE_SIZE, searchCallback);
    }

    private void startSearch() {
        // Each search takes the box's current text, trimmed. A blank box sets keyword to empty and
        // starts nothing, so later load-more pulls do nothing either.
        keyword = keywordEdit.getText() == null ? "" : keywordEdit.getText().toString().trim();
        if (keyword.isEmpty())
            return;
        search(1);
    }

    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startSearch();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        // Pull-down refresh just ends at once; only pull-up pages, and when hasMore is false it
        // closes the load-more spinner without a request.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onLoadMore(PullToRefreshLayout view) {
                if (hasMore)
                    search(pageIndex + 1);
                else
                    view.loadmoreCompleted();
            }

            public void onRefresh(PullToRefreshLayout view) {
                view.refreshCompleted();
            }
        });
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= results.size())
                    return;
                ChannelItem item = results.get(position);
                // Live channels are QingTingChannel; every other ChannelItem opens as an album.
                if (item instanceof QingTingChannel) {
                    FragQingTingSearchStationsAlbumDetails frag = new FragQingTingSearchStationsAlbumDetails();
                    frag.setChannel(item);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else {
                    FragQingTingSearchAlbumShowDetails frag = new FragQingTingSearchAlbumShowDetails();
                    frag.setAlbumItem(item);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                }
                FragmentUtils.onFragmentShown(getActivity(), FragQingTingSearchMain.this);
            }
        });
    }

    public void initUtils() {
        ViewUtils.applyStyle(cview, true);
    }

    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        keywordEdit = (EditText) cview.findViewById(R.id.vqingting_keyword);
        searchButton = (Button) cview.findViewById(R.id.vqingting_search);
        initPageView(cview);
        titleView.setText(SkinUtils.getString("qingtingfm_QINGTINGFM"));
        searchButton.setText(SkinUtils.getString("qingtingfm_Search"));
        initPTRBox(cview);
        setEmptyText(cview, SkinUtils.getString("qingtingfm_NO_Result"));
        showEmptyView(false);
        adapter = new ChannelListAdapter(getActivity());
        adapter.setTabIndex(1);
        adapter.setItems(results);
        vptrList.setAdapter(adapter);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent before it is returned, since a view can have
        // only one parent. results, keyword and paging carry over, and the new adapter is given
        // the same results.
        if (cview != null) {
            ViewGroup viewGroup = (ViewGroup) cview.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cview);
            }
        } else {
            cview = inflater.inflate(R.layout.frag_qingting_search_main, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }
}
