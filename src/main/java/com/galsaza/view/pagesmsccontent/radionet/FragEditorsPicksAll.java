/*
 * Shows a fixed list of radio items that the caller hands over with setItems before the page is
 * displayed. Tapping an item opens a station or podcast detail page, or flips a section's height
 * flag. The item action button toggles a favourite through FavoriteManager. The page observes
 * AlbumInfoManager, registering on the first inflate and unregistering in onDestroy, and redraws
 * the list on play-status and fragment-hide messages. The view is built once, so initView,
 * bindSlots and initUtils run only on the first onCreateView.
 */
package com.galsaza.view.pagesmsccontent.radionet;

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

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FragEditorsPicksAll extends FragTabRadioNetBase implements Observer {
    private String title = "";
    private String contentType = "";
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler();
    private Resources resources = null;
    PullableListViewWithControl listView;
    PullToRefreshLayout refreshLayout;
    private TextView headerView = null;
    private TextView emptyView = null;
    private TextView errorView = null;
    private TextView loadingView = null;
    private TextView subtitleView = null;
    private TextView countView = null;

    private ExpendListView expandList = null;
    /**
     * The same list object goes to the adapter and is indexed by the click listener, so a list
     * position maps straight to its item.
     */
    private List<RadioItem> radioItems = new ArrayList<RadioItem>();

    private ContentListAdapter listAdapter = null;
    /**
     * Captured on the first onCreateView. The adapter, FavoriteManager and the play-status refresh
     * use it.
     */
    FragmentActivity hostActivity;

    RadioItemAdapter adapter;



    /**
     * Shared by the back and more buttons, which are told apart by comparing the view identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragSearchMain fragment = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), FragEditorsPicksAll.this);
            }
        }

    };


    /**
     * Toggles the favourite state of the item at pos in the given list. Both result callbacks are
     * empty, so the outcome is not shown here.
     */
    RadioItemAdapter.ItemActionListener dataCallback = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int pos, List<RadioItem> aList) {
            FavoriteManager.getInstance(hostActivity).toggleFavorite(aList, pos, new ServiceMessages.ServiceCallback() {

                @Override
                public void onSuccess(Map result) {
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });

        }
    };

    /**
     * Opens the station detail page with the chosen item. addFragment is called with true for this
     * page and for the podcast page, so back returns to this list.
     */
    private void openStation(int pos, List<RadioItem> aList) {
        FragStationDetail fragment = new FragStationDetail();

        fragment.setInitData(aList.get(pos), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
        FragmentUtils.onFragmentShown(getActivity(), FragEditorsPicksAll.this);

    }

    private void openPodcast(int pos, List<RadioItem> aList) {
        FragPodcastDetail fragment = new FragPodcastDetail();

        fragment.setPodcastData(aList.get(pos), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
        FragmentUtils.onFragmentShown(getActivity(), FragEditorsPicksAll.this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_editorspicks_all, null);
            // Registering only when inflating first matches the single deleteObserver in
            // onDestroy, so each instance is registered at most once.
            AlbumInfoManager.getInstance().addObserver(this);
            hostActivity = getActivity();
            initView();
            bindSlots();
            initUtils();

        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is handed to the adapter again on each resume, so a list swapped in by setItems
        // shows up here.
        adapter.setItems(radioItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the caller's list reference itself. The title is applied only in initView, which runs
     * once, so a later call changes the items but not the shown title.
     */
    public void setItems(List<RadioItem> aList, String title, String contentType) {
        radioItems = aList;
        this.title = title;
        this.contentType = contentType;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // A fragment-hide menu message triggers a redraw posted through the handler.
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (data instanceof AlbumMessage) {
            if (((AlbumMessage) data).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                // Observable delivers updates on the notifying thread, so the redraw is moved to
                // the UI thread.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        titleView.setText(title);

        listView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);
        adapter = new RadioItemAdapter(hostActivity, 200);
        listView.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout) cview.findViewById(R.id.refresh_view);
        // Both pull directions are turned off, so the list neither refreshes nor loads more.
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.adjustForStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RadioItem item = radioItems.get(position);
                // Dispatch uses the tapped item's dataType. For example, a section with
                // isCustomHeight false becomes true and is redrawn. A type matching none of the
                // three does nothing.
                contentType = item.dataType;

                if (contentType.equals(RadioDataType.STATION)) {
                    openStation(position, radioItems);
                } else if (contentType.equals(RadioDataType.PODCAST)) {
                    openPodcast(position, radioItems);
                } else if (contentType.equals(RadioDataType.SECTION)) {
                    radioItems.get(position).isCustomHeight = !radioItems.get(position).isCustomHeight;
                    adapter.notifyDataSetChanged();
                }

            }
        });
        adapter.setItemActionListener(dataCallback);

    }

    @Override
    protected void goBack() {
        // Inside MusicContentPagersActivity the menu tabs are refreshed instead of closing
        // anything. Any other host activity is finished.
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    private void updateTheme() {
    }

}
