/*
 * Shows the user's favourite radio stations in a single list, with an empty-state layout when
 * there are none. onCreateView builds the view only once, registers with AlbumInfoManager, then
 * calls initView, bindSlots and initUtils in that order: initView finds the views and creates the
 * adapter, and bindSlots attaches listeners to them and starts the favourites load. Loaded items
 * are appended to the list handed in through setData, which onResume binds to the adapter.
 * Play-status messages from the observer redraw the rows on the UI thread.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragStationDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetGridAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FragFavouriteStation extends FragTabRadioNetBase implements Observer {

    /**
     * Captured in onCreateView before initView, so the adapter, loader and favourite manager all
     * get a non-null context.
     */
    FragmentActivity activity;
    PullToRefreshLayout refreshLayout;
    PullableListViewWithControl contentListView;
    private TextView emptyTextView;
    private RelativeLayout emptyLayout;

    private String title = "";
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler();
    private Resources resources = null;

    private TextView headerView = null;
    private TextView subtitleView = null;
    private TextView sectionView = null;
    private TextView footerView = null;
    private TextView hintView = null;
    private TextView statusView = null;

    private ExpendListView listView = null;

    private List<TiDalTracksBaseItem> tidalTracks = null;
    private List<TiDalTracksBaseItem> tidalAlbums = null;
    private List<TiDalTracksBaseItem> tidalPlaylists = null;

    private List<RadioItem> recentStations = null;
    private List<RadioItem> favouriteStations = null;
    private List<RadioItem> searchStations = null;

    private ContentListAdapter menuAdapter = null;
    RadioItemAdapter stationAdapter;
    RadioItemAdapter stationListAdapter = null;
    RadioNetGridAdapter radioItemStore = null;

    /**
     * Needs initView to have run first, since it dereferences the buttons, list view and adapter
     * that initView assigns.
     */
    @Override
    public void bindSlots() {

        backButton.setOnClickListener(navClickListener);
        moreButton.setOnClickListener(navClickListener);

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes favouriteStations directly, the same list the
                // adapter is given in onResume.
                openStationDetail(i, favouriteStations);
            }
        });

        // The per-row action button toggles the station's favourite state through
        // stationClickListener instead of opening its detail page.
        stationAdapter.setItemActionListener(stationClickListener);

        // Both load callbacks dismiss this loading view, so it closes whether the request succeeds
        // or fails.
        showLoadingView();
        RadioNetLoader.loadFavourites(activity, RadioDataType.STATION, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onPageLoaded(String dataType, int page, int pageCount, List<RadioItem> items) {

            }

            @Override
            public void onSuccess(String dataType, int total, List<RadioItem> items) {
                dismissLoadingView();
                // Results are appended to the list set through setData, so it must be non-null by
                // now; the adapter holds that same list after onResume, so notifying it is enough
                // to show the rows.
                favouriteStations.addAll(items);
                stationAdapter.notifyDataSetChanged();
                // With no favourites, for example an empty result, the empty layout and its
                // message appear over the list.
                if(favouriteStations.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                // On failure nothing is added, so the empty layout only reflects whatever the list
                // already held.
                if(favouriteStations.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Toggles the favourite state of the item at position i in the adapter's list; both result
     * callbacks are empty, so this list is not reloaded afterwards.
     */
    RadioItemAdapter.ItemActionListener stationClickListener = new RadioItemAdapter.ItemActionListener() {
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
    };

    /**
     * Opens the detail page for items[index], stacked into the R.id.vfrag container, then tells
     * FragmentUtils that this fragment is the one being shown.
     */
    private void openStationDetail(int index, List<RadioItem> items) {

        FragStationDetail fragStationDetail = new FragStationDetail();
        RadioItem stationItem = items.get(index);

        fragStationDetail.setInitData(stationItem, "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragStationDetail, true);
        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    /**
     * Handles both title-bar buttons by view identity: back pops the top fragment, more stacks the
     * search page.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == backButton) {
                FragmentUtils.popTop(getActivity());
            }
            if(v == moreButton) {
                FragSearchMain fragSearchMain = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragFavouriteStation.this);
            }
        }
    };

    /**
     * Inside MusicContentPagersActivity only the menu tabs are refreshed; under any other activity
     * the whole activity is closed.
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

    /**
     * Runs last in onCreateView, so cview already exists when ViewUtils applies to it.
     */
    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.apply(cview, true);

        updateTheme();
    }

    @Override
    public void initView() {

        resources = WAApplication.instance.getResources();
        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        // Page view
        initPageView(cview);

        titleView.setText(title);
        contentListView = cview.findViewById(R.id.content_view);
        // The adapter is built with the activity captured just before initView; it receives its
        // items later, in onResume.
        stationAdapter = new RadioItemAdapter(activity, 200);
        contentListView.setAdapter(stationAdapter);
        refreshLayout = cview.findViewById(R.id.refresh_view);
        emptyLayout = cview.findViewById(R.id.emtpy_layout);

        emptyTextView = cview.findViewById(R.id.emtpy_textview);
        emptyTextView.setText(SkinUtils.getString("radionet_You_haven_t_added_any_stations_yet_"));

        // Pulling is disabled both ways, so the list shows only what the single load in bindSlots
        // returned.
        contentListView.setCanPullDown(false);
        contentListView.setCanPullUp(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in cview, so on later calls the setup and observer
        // registration are skipped and the same view is returned.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_editorspicks_all, null);

            AlbumInfoManager.getInstance().addObserver(this);
            activity = getActivity();

            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the addObserver in onCreateView so the manager stops notifying this fragment
        // once it is destroyed.
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the adapter to favouriteStations on each resume, so it follows the list object
        // currently held.
        stationAdapter.setItems(favouriteStations);
        stationAdapter.notifyDataSetChanged();
    }

    private void updateTheme() {
    }

    /**
     * The list is kept by reference and later filled by the load; the title is only applied in
     * initView, so this must be called before the view is created. sectionTitle is not stored.
     */
    public void setData(List<RadioItem> data, String pageTitle, String sectionTitle) {
        this.favouriteStations = data;
        title = pageTitle;
    }

    /**
     * Two message kinds are handled: a fragment-hide menu message refreshes menuAdapter through
     * the handler, and a play-status album message redraws the station rows.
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
                // The redraw is posted with runOnUiThread because adapter changes must happen on
                // the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stationAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
