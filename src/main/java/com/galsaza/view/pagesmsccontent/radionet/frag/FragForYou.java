/*
 * Builds a "for you" page with two short lists, recently played stations and recommended stations,
 * each with an empty message and a "see all" link. onCreateView builds the view once and runs
 * initView, bindSlots and initUtils in order; bindSlots attaches listeners and starts both loads.
 * The pendingRequests counter, shared by the two load callbacks, keeps the loading view up until
 * both loads have finished, whether each succeeded or failed. Each load trims its result for the
 * short list but keeps the full result for the matching "see all" page. Clicking a row opens a
 * station or podcast detail depending on its data type, and the row action toggles the favourite.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragEditorsPicksAll;
import com.galsaza.view.pagesmsccontent.radionet.FragPodcastDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragStationDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FragForYou extends FragTabRadioNetBase implements Observer {

    /**
     * Captured in onCreateView before initView, so adapters, loaders and the favourite manager
     * receive a non-null context.
     */
    FragmentActivity activity;
    private String title = "";
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler();
    private Resources resources = null;

    private ExpendListView recentListView = null;
    private ExpendListView recommendListView = null;

    private TextView recentTitleView;
    private TextView recommendTitleView;
    private TextView recentSeeAllView;
    private TextView recommendSeeAllView;

    private TextView recentEmptyView;
    private TextView recommendEmptyView;

    RadioItemAdapter recentAdapter = null;
    RadioItemAdapter recommendAdapter = null;
    /**
     * Created in onCreateView before bindSlots, which calls loadRecent on this instance.
     */
    RadioNetLoader radioNetLoader;
    /**
     * One count per load started in bindSlots: the recent one and the recommended one.
     */
    int pendingRequests = 2;

    /**
     * The trimmed lists shown on this page; the adapters hold these same objects, so appending and
     * notifying updates the rows.
     */
    private List<RadioItem> recentStations = new ArrayList<>();
    private List<RadioItem> recommendStations = new ArrayList<>();
    /**
     * The untrimmed results, handed to the "see all" pages.
     */
    private List<RadioItem> recentPlayed = new ArrayList<>();
    private List<RadioItem> recommendedAll = new ArrayList<>();

    private ContentListAdapter menuAdapter = null;

    // The loading view is dismissed once both the recent and the recommended requests have finished
    void onRequestDone() {
        // Each finished load decrements the count: e.g. recent succeeds (2 → 1), recommended fails
        // (1 → 0), and only then is the loading view dismissed.
        pendingRequests--;
        if(pendingRequests == 0) {
            dismissLoadingView();
        }
    }

    /**
     * Resets the count to 2 before the loads start; a callback arriving before this reset would be
     * counted against a stale value.
     */
    void startLoading() {
        showLoadingView();
        pendingRequests = 2;
    }

    /**
     * The title is applied to titleView in initView, so this only takes effect if called before
     * the view is created.
     */
    public void setPageTitle(String pageTitle) {
        title = pageTitle;
    }

    /**
     * Dereferences views and adapters assigned in initView, so it must run after it.
     */
    @Override
    public void bindSlots() {

        backButton.setOnClickListener(sectionClickListener);
        moreButton.setOnClickListener(sectionClickListener);

        recentSeeAllView.setOnClickListener(sectionClickListener);
        recommendSeeAllView.setOnClickListener(sectionClickListener);

        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, cast to int, is used as the index into recentStations. A STATION
                // type is checked before PODCAST; an item matching neither opens nothing.
                RadioItem radioItem = recentStations.get((int)l);
                if(radioItem.dataType.contains(RadioDataType.STATION)) {
                    openStationDetail((int)l, recentStations);
                } else if(radioItem.dataType.contains(RadioDataType.PODCAST)) {
                    openPodcastDetail((int)l, recentStations);
                }
            }
        });
        // The row action toggles the favourite state of item i in the adapter's list; both result
        // callbacks are empty, so neither list is reloaded afterwards.
        recentAdapter.setItemActionListener(new RadioItemAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int i, List<RadioItem> list) {
                FavoriteManager.getInstance(activity).toggleFavorite(list, i, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map map) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });

            }
        });

        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same dispatch as the recent list, but indexing recommendStations.
                RadioItem radioItem = recommendStations.get((int) l);
                if(radioItem.dataType.contains(RadioDataType.STATION)) {
                    openStationDetail((int) l, recommendStations);
                } else if(radioItem.dataType.contains(RadioDataType.PODCAST)) {
                    openPodcastDetail((int)l, recommendStations);
                }
            }
        });
        recommendAdapter.setItemActionListener(new RadioItemAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int i, List<RadioItem> list) {
                FavoriteManager.getInstance(activity).toggleFavorite(list, i, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map map) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });

            }
        });


        // Must come before either load is issued, since each callback decrements the counter reset
        // here.
        startLoading();
        radioNetLoader.loadRecent(activity, RadioDataType.STATION, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onPageLoaded(String dataType, int page, int pageCount, List<RadioItem> items) {

            }

            @Override
            public void onSuccess(String dataType, int total, List<RadioItem> items) {
                // Counted first, so the loading view closes even when this list turns out empty.
                onRequestDone();
                // Only the first 3 items are shown: e.g. 5 results put 3 in recentStations, while
                // all 5 go to recentPlayed for "see all".
                if(items.size() > 3) {
                    recentStations.addAll(items.subList(0,3));
                } else {
                    recentStations.addAll(items);
                }
                recentPlayed.addAll(items);
                recentAdapter.notifyDataSetChanged();
                // With nothing recent, the empty message appears and "see all" turns INVISIBLE
                // rather than GONE, so it keeps its space in the layout.
                if(recentStations.size() == 0) {
                    recentEmptyView.setVisibility(View.VISIBLE);
                    recentSeeAllView.setVisibility(View.INVISIBLE);
                } else {
                    recentEmptyView.setVisibility(View.GONE);
                    recentSeeAllView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed load only counts toward closing the loading view; the empty message and
                // "see all" keep their layout state.
                onRequestDone();
            }
        });
        RadioNetLoader.loadRecommended(activity, RadioDataType.STATION, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onPageLoaded(String dataType, int page, int pageCount, List<RadioItem> items) {

            }

            @Override
            public void onSuccess(String dataType, int total, List<RadioItem> items) {
                onRequestDone();
                // Up to 10 items are shown: e.g. 25 results put 10 in recommendStations, while all
                // 25 go to recommendedAll.
                if(items.size() > 10) {
                    recommendStations.addAll(items.subList(0,10));
                } else {
                    recommendStations.addAll(items);
                }
                recommendedAll.addAll(items);
                recommendAdapter.notifyDataSetChanged();
                if(recommendStations.size() == 0) {
                    recommendEmptyView.setVisibility(View.VISIBLE);
                    recommendSeeAllView.setVisibility(View.INVISIBLE);
                } else {
                    recommendEmptyView.setVisibility(View.GONE);
                    recommendSeeAllView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure only decrements the counter; the recommended section's views are left as
                // they were.
                onRequestDone();
            }
        });

    }

    /**
     * Dispatches by identity on the clicked view, covering the back and more buttons and the two
     * "see all" links.
     */
    View.OnClickListener sectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == backButton) {
                FragmentUtils.popTop(getActivity());
            }
            if(view == moreButton) {
                FragSearchMain fragSearchMain = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragSearchMain, true);
            }
            if(view == recentSeeAllView) {
                FragRecentlyPlayed fragRecentlyPlayed = new FragRecentlyPlayed();
                // Passes the full recentPlayed list, not the three-item list shown here.
                fragRecentlyPlayed.setInitData(recentPlayed, SkinUtils.getString("radionet_Recently_played"));
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragRecentlyPlayed, true);
            }
            if(view == recommendSeeAllView) {
                FragEditorsPicksAll fragEditorsPicksAll = new FragEditorsPicksAll();
                // Passes the full recommendedAll list with the STATION data type and the localized
                // "Recommended" title.
                fragEditorsPicksAll.setItems(recommendedAll, SkinUtils.getString("radionet_Recommended"), RadioDataType.STATION);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragEditorsPicksAll, true);
            }
        }
    };

    /**
     * Opens the station detail page for items[index], stacked into the R.id.vfrag container.
     */
    private void openStationDetail(int index, List<RadioItem> items) {

        FragStationDetail fragStationDetail = new FragStationDetail();
        RadioItem stationItem = items.get(index);

        fragStationDetail.setInitData(stationItem, "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragStationDetail, true);
    }

    /**
     * Opens the podcast detail page for items[index], stacked into the same R.id.vfrag container.
     */
    private void openPodcastDetail(int index, List<RadioItem> items) {
        FragPodcastDetail fragPodcastDetail = new FragPodcastDetail();
        RadioItem radioItem = items.get(index);

        fragPodcastDetail.setPodcastData(radioItem, "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragPodcastDetail, true);
    }

    /**
     * Inside MusicContentPagersActivity only the menu tabs are refreshed; under any other activity
     * the activity is closed.
     */
    @Override
    protected void goBack() {
        if(getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
        }
        else {
            getActivity().finish();
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Runs after initView and bindSlots, once cview and its children exist.
        ViewUtils.apply(cview, true);
    }

    @Override
    public void initView() {

        resources = WAApplication.instance.getResources();
        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);

        recentTitleView = (TextView) cview.findViewById(R.id.grounp_tracks);
        recommendTitleView = (TextView) cview.findViewById(R.id.grounp_tracks2);

        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        // Page view
        initPageView(cview);

        titleView.setText(title);

        recentEmptyView = (TextView)cview.findViewById(R.id.empty_recently);
        recommendEmptyView = (TextView)cview.findViewById(R.id.empty_recommended);

        recentSeeAllView = (TextView)cview.findViewById(R.id.foryou_seeall1);
        recommendSeeAllView = (TextView)cview.findViewById(R.id.foryou_seeall2);

        recentListView = (ExpendListView)cview.findViewById(R.id.listview_station1);
        recommendListView = (ExpendListView)cview.findViewById(R.id.listview_station2);

        recentAdapter = new RadioItemAdapter(activity, -1);
        recommendAdapter = new RadioItemAdapter(activity, -1);

        // Each adapter is bound to the list object the load callbacks later append to, so
        // notifyDataSetChanged alone shows new rows.
        recentAdapter.setItems(recentStations);
        recommendAdapter.setItems(recommendStations);

        recentListView.setAdapter(recentAdapter);
        recommendListView.setAdapter(recommendAdapter);

        recentTitleView.setText(SkinUtils.getString("radionet_Recently_played"));
        recommendTitleView.setText(SkinUtils.getString("radionet_Recommended"));

        recentSeeAllView.setText(SkinUtils.getString("radionet_See_all__"));
        recommendSeeAllView.setText(SkinUtils.getString("radionet_See_all__"));

        // Empty messages are set now but only made visible by the load callbacks when a list comes
        // back empty.
        recentEmptyView.setText(SkinUtils.getString("radionet_You_haven_t_listened_to_any_stations_yet_"));
        recommendEmptyView.setText(SkinUtils.getString("radionet_Please_listen_to_some_stations_to_get_recommendations_"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call; later calls return the cached
        // cview.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_for_you, null);

            AlbumInfoManager.getInstance().addObserver(this);
            activity = getActivity();
            // The loader must exist before bindSlots uses it.
            radioNetLoader = new RadioNetLoader();

            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with addObserver in onCreateView so this fragment stops receiving manager
        // notifications once destroyed.
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A fragment-hide menu message refreshes menuAdapter through the handler; a play-status album
     * message redraws both station lists.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (menuAdapter != null)
                            menuAdapter.notifyDataSetChanged();
                    }

                });
            }
        }

        if (data instanceof AlbumMessage) {
            if (((AlbumMessage) data).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                // Both adapters are refreshed inside one runOnUiThread task, since adapter changes
                // must happen on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recentAdapter.notifyDataSetChanged();
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

}
