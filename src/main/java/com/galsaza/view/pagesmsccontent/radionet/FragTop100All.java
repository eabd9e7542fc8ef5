/*
 * Shows the full Top 100 station list. On every resume it shows the current items, displays a
 * loading view and asks a new RadioNetLoader for a top list of 100. A successful load replaces the
 * items and redraws, and a failure retries with the same callback. Both pull gestures are off, so
 * loading only happens on resume. Tapping a row opens FragStationDetail, the back and more buttons
 * act as on the other radio pages, and play-status messages redraw the rows.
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
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

//Top 100 全部列表页
public class FragTop100All   extends FragTabRadioNetBase implements Observer {
    /**
     * Set in onCreateView before initView so the adapter and FavoriteManager get the activity.
     */
    FragmentActivity activity;

    PullableListViewWithControl listView;
    RadioItemAdapter adapter;
    PullToRefreshLayout refreshLayout;
    /**
     * A new loader is made on each resume, and failure retries use whichever instance is current.
     */
    RadioNetLoader loader;

    /**
     * Set by setData and copied into titleView once in initView.
     */
    private String title = "";
    private String subtitle = "";

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler uiHandler = new Handler();

    private Resources pageResources = null;

    @Override
    public void initView() {
        pageResources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        titleView.setText(title);

        listView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);
        adapter = new RadioItemAdapter(this.activity, 200);
        listView.setAdapter(adapter);
        refreshLayout = (PullToRefreshLayout) cview.findViewById(R.id.refresh_view);
        // Turning off both pull directions means the list never pages or refreshes by gesture.
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);
    }

    private TextView subtitleView = null;

    private TextView hintView = null;

    private TextView countView = null;

    private TextView footerView = null;

    private TextView statusView = null;

    private TextView tipView = null;

    private ExpendListView expandListView = null;

    /**
     * The list the rows and clicks use. setData replaces it, and so does each non-empty load
     * result.
     */
    private List<RadioItem> items = new ArrayList<>();
    private ContentListAdapter menuAdapter = null;

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    /**
     * Empty, so initUtils only fits the status bar.
     */
    private void updateTheme() {
    }




    /**
     * position indexes items directly. An out-of-range value throws IndexOutOfBoundsException.
     */
    private void openStationDetail(int position, List<RadioItem> items) {
        FragStationDetail fragment = new FragStationDetail();
        fragment.setInitData(items.get(position), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
    }

    /**
     * Toggles the favorite state of items[index]. The result callbacks are empty.
     */
    RadioItemAdapter.ItemActionListener loadListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int index, List<RadioItem> items) {
            FavoriteManager.getInstance(activity).toggleFavorite(items, index, new ServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (view == moreButton) {
                FragSearchMain fragment = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    };

    @Override
    protected void goBack() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the items field, which after setItems is the same list the adapter
                // shows.
                openStationDetail(position, items);
            }
        });
        adapter.setItemActionListener(loadListener);
    }

    RadioNetLoader.RadioLoadCallback loadCallback = new RadioNetLoader.RadioLoadCallback() {
        // The counter belongs to the callback object and is never reset. Values 0 to 3 pass the
        // test, so four retries are made and the fifth failure dismisses the loading view. After
        // that, failures on later resumes dismiss at once.
        int retryCount = 0;
        // Retries the request a few times before giving up
        @Override
        public void onFailure(Throwable e) {
            if (retryCount <= 3) {
                retryCount++;
                // Passing this keeps the same counter across retries.
                loader.loadTopList(this, 100);
            } else {
                dismissLoadingView();
            }
        }

        @Override
        public void onSuccess(String s, int code, List<RadioItem> radioItems) {
            dismissLoadingView();
            // An empty non-empty-checked list keeps the previous items. The loading view is
            // already dismissed by then.
            if (radioItems != null && radioItems.size() <= 0) return;
            // setItems runs on the thread that delivers the callback. Only the redraw is posted to
            // uiHandler.
            items = radioItems;
            adapter.setItems(items);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onPageLoaded(String s, int code, int type, List<RadioItem> radioItems) {
        }
    };

    /**
     * Must run before onCreateView for the title to appear. subtitle is stored but is not read in
     * this class.
     */
    public void setData(List<RadioItem> items, String titleStr, String subtitleStr) {
        this.items = items;
        this.title = titleStr;
        this.subtitle = subtitleStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused. The observer added here is removed in onDestroy.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_editorspicks_all, null);
            AlbumInfoManager.getInstance().addObserver(this);
            this.activity = this.getActivity();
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
        // Shows the current items right away while a fresh load runs. The load repeats on every
        // resume, including after returning from a detail page.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        showLoadingView();
        loader = new RadioNetLoader();
        loader.loadTopList(loadCallback, 100);

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageObject = (MessageMenuObject) data;
            MessageMenuType messageType = messageObject.getType();
            if (messageType == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (uiHandler == null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        if (data instanceof AlbumMessage) {
            AlbumMessage messageObject = (AlbumMessage) data;
            MessageAlbumType messageType = messageObject.getType();
            // A play-status change redraws the rows through runOnUiThread, since Observer
            // notifications may come from another thread.
            if (messageType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
