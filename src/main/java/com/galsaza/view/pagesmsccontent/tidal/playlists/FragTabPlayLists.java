/*
 * Shows the list of playlists. Once the activity is created it asks TidalApi for playlists with
 * 320x320 images, and on success it wraps the whole result in one TidalWhatsNewMainItem for the
 * adapter. onCreateView inflates the layout once and reuses it afterwards, then wires views,
 * listeners and theme in that order, because bindSlots uses the buttons and adapter that initView
 * assigns. The request and every adapter update go through handler, and a row click reads the
 * playlist list kept in items to open that playlist's tracks.
 */
package com.galsaza.view.pagesmsccontent.tidal.playlists;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TidalWhatsNewAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TidalWhatsNewMainItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabPlayLists extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it; it carries the request, the dialog timeout and the adapter update.
     */
    private Handler handler = new Handler();

    private Resources resources = null;

    /**
     * Raw playlists from the last successful request; row clicks index into it, and it stays null
     * until onSuccess sets it.
     */
    private List<TiDalMainBaseItem> items = null;
    private ListView listView = null;
    private TidalWhatsNewAdapter adapter = null;

    /**
     * Shared by both title-bar buttons and told apart by identity; with the flag on, a loading
     * dialog still showing is closed before the page is popped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain fragTiDalSearchMain = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabPlayLists.this);
            }
        }
    };

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);

        listView = (ListView) cview.findViewById(R.id.vlist);

        titleView.setText(SkinUtils.s("tidal_Playlists"));
        // The empty view gets the no-result text here but stays hidden until a request reports
        // nothing to show.
        setEmptyText(cview, SkinUtils.s("tidal_NO_Result"));
        showEmptyView(false);

        adapter = new TidalWhatsNewAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searching();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts one playlist request. With the flag on a loading dialog is shown, and a dismissal
     * delayed by 15000 ms closes it even if no callback arrives, while a callback closes it
     * earlier.
     */
    private void searching() {
        if (config.FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // hide the loading dialog at the latest after the timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        showEmptyView(false);
        handler.post(new Runnable() {
            public void run() {
                // The request is posted rather than called directly, so it starts after the
                // current message is handled; its result comes back through callback.
                TidalApi.requestPlaylists("320x320", callback);
            }
        });
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        adapter.setOnItemClickListener(new TidalWhatsNewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int parentPos, String type) {
                FragTabPlaylistsListViewTracks fragTabPlaylistsListViewTracks = new FragTabPlaylistsListViewTracks();
                // The clicked playlist is copied into a new TiDalMainBaseItem and passed with the
                // row type, which the tracks page keeps as its category.
                fragTabPlaylistsListViewTracks.setPlaylistItem(new TiDalMainBaseItem().covert2This(items.get(parentPos)), type);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabPlaylistsListViewTracks, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabPlayLists.this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // cview outlives the view hierarchy, so a later call reuses it and only detaches it from
        // its old parent, since a ViewGroup refuses a child that already has one.
        if (cview == null)
            cview = inflater.inflate(
                    R.layout.frag_tidal_playlists_main, null);
        else {
            // reuse the view inflated before, detached from its old parent
            if (cview.getParent() != null)
                ((ViewGroup) cview.getParent()).removeView(cview);
        }

        // initView assigns the fields that bindSlots uses, so this order must hold.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    private void updateTheme() {

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    /**
     * The adapter change and the dialog dismissal happen together in one posted step, after work
     * already queued on handler.
     */
    private void updateAdapter(final List<TidalWhatsNewMainItem> items) {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        });
    }

    TidalApi.TidalListCallback callback = new TidalApi.TidalListCallback() {
        public void onFailure(Throwable e) {
            if (handler == null) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (config.FeatureFlags.featureFlag164) {
                        dismissMusicSourceSpecialDialog();
                    }
                    // The empty view appears only if the adapter holds nothing from an earlier
                    // success, so a failed reload keeps the old list visible.
                    if (adapter == null) {
                        return;
                    }

                    if (adapter.getData() != null
                            && adapter.getData().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        public void onSuccess(final List<TiDalMainBaseItem> tracks) {
            if (handler == null) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            // A null or empty result closes the dialog and shows the empty view without touching
            // the adapter or items.
            if (tracks == null || tracks.size() <= 0) {
                if (config.FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                showEmptyView(true);
                return;
            }

            showEmptyView(false);

            items = tracks;
            // All playlists go into a single main item typed playlists with mShowNum -1, so the
            // adapter receives a one-element list; for example 12 playlists give one item whose
            // mFeatureList holds 12.
            List<TidalWhatsNewMainItem> itemList = new ArrayList<>();
            if (items != null) {
                TidalWhatsNewMainItem tidalWhatsNewItem = new TidalWhatsNewMainItem();
                tidalWhatsNewItem.mShowNum = -1;
                tidalWhatsNewItem.mTrackType = "playlists";
                tidalWhatsNewItem.mFeatureList.addAll(items);
                itemList.add(tidalWhatsNewItem);
            }
            updateAdapter(itemList);
        }
    };
}
