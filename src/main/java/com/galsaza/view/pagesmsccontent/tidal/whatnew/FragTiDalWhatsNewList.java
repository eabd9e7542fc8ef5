/*
 * A fragment that loads the TIDAL "what's new" list through TidalApi and shows it in a
 * pull-to-refresh list, opening a detail fragment for a tapped row. onCreateView reuses one cached
 * view, then runs initView, bindSlots and initUtils in that order. Every resume and every
 * pull-down calls searching, which may show a loading dialog and starts the request. The callback
 * refills the items field on the main thread and notifies the adapter. The back button pops this
 * fragment and the search button pushes a search fragment.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TidalWhatsNewAdapter;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicMain;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTiDalWhatsNewList extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button searchButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private TidalWhatsNewAdapter adapter = null;

    /**
     * This list object is never reassigned: it is handed to the adapter in initView, refilled in
     * place by the callback, and indexed by position on item clicks.
     */
    private List<TiDalMainBaseItem> items = new ArrayList<>();

    private TiDalGetUserInfoItem userInfo = null;
    /**
     * Both outcomes call refreshCompleted on the calling thread and dismiss the dialog there and
     * again inside the posted runnable; only the view changes wait for the main-thread handler.
     */
    TidalApi.TidalListCallback listCallback = new TidalApi.TidalListCallback() {


        @Override
        public void onError(Throwable throwable) {
            vptrBox.refreshCompleted();
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    // A failed request shows the empty view but leaves any rows from an earlier
                    // load in the list.
                    showEmptyView(true);

                }
            });

        }

        @Override
        public void onSuccess(List<TiDalMainBaseItem> items) {
            vptrBox.refreshCompleted();
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result changes nothing, so old rows stay and the empty view
                    // stays hidden, because searching hid it before the request.
                    if (items != null && items.size() > 0) {
                        showEmptyView(false);
                        Log.e("getWhatsNew", "" + String.valueOf(items));
                        // The qualified name is needed here because the callback parameter shadows
                        // the field.
                        FragTiDalWhatsNewList.this.items.clear();
                        FragTiDalWhatsNewList.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }
    };


    @Override
    public void onDestroyView() {
        // Release the lists shared through FragTabMyMusicMain
        FragTabMyMusicMain.sharedBackupItems = null;
        FragTabMyMusicMain.sharedItems = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request reruns on every resume, not only when the fragment is first shown.
        searching();
    }

    private void searching() {
        // When the flag is set, the dialog opened here is dismissed by either callback outcome.
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Hides the empty view so an earlier error state does not show while the new request runs.
        showEmptyView(false);
        TidalApi.getWhatsNew(listCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; a reused view is detached from its old parent
        // first, because Android throws if a view that already has a parent is added again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_home, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // initView must run first: bindSlots uses the buttons and the vptrBox and vptrList set up
        // there.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void bindSlots() {
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                searching();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // Load-more finishes at once; initView also turns off pulling up on the list.
                pullToRefreshLayout.loadmoreCompleted();
            }
        });


        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                FragTiDalWhatsNewDetail fragTiDalWhatsNewDetail = new FragTiDalWhatsNewDetail();
                // Position i indexes items directly, with no header offset.
                fragTiDalWhatsNewDetail.setWhatsNewItem(items.get(i));
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalWhatsNewDetail, true);


            }
        });
    }

    /**
     * One listener serves both buttons; handleClick tells them apart by object identity.
     */
    View.OnClickListener clickListener = (v) -> handleClick(v);

    private void handleClick(View v) {

        if (v == backButton) {
            // When the flag is set, the dialog is closed before popping, since a request may still
            // be in flight.
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            FragmentUtils.popTop(getActivity());
        } else if (v == searchButton) {
            FragTiDalSearchMain tiDalSearchMain = new FragTiDalSearchMain();
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, tiDalSearchMain, true);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initUtils() {
        // Each of the five areas is painted with the theme background only if the layout contains
        // it, so missing ids are skipped.
        View headView = cview.findViewById(R.id.head_view);
        if (headView != null) {
            headView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        View loadmoreView = cview.findViewById(R.id.loadmore_view);
        if (loadmoreView != null) {
            loadmoreView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        View contentView = cview.findViewById(R.id.content_view);
        if (contentView != null) {
            contentView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        View refreshView = cview.findViewById(R.id.refresh_view);
        if (refreshView != null) {
            refreshView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        View vprtListBox = cview.findViewById(R.id.vprt_list_box);
        if (vprtListBox != null) {
            vprtListBox.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    @Override
    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        searchButton = (Button) cview.findViewById(R.id.vmore);
        // The vmore button serves as the search button and is made visible for this page.
        searchButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        titleView.setText(SkinUtils.getString("tidal_What_s_New"));
        initPTRBox(cview);
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        adapter = new TidalWhatsNewAdapter(getActivity());
        // The adapter is given the items field; the callback fills it later.
        adapter.setItems(items);

        vptrList.setAdapter(adapter);
        vptrList.setCanPullUp(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }
}
