/*
 * Shows the signed-in user's Pandora station list and keeps reloading it until every station has
 * artwork. onResume shows a loading view, creates a fresh PandoraQueueFetcher and starts a
 * RefreshThread that fetches the "Pandora" queue every 3 seconds. The shared missingArt flag is
 * written by the fetch callback and read by that thread, and it decides when polling ends; onPause
 * stops and interrupts the thread. Fetched stations are posted through a Handler to the adapter
 * and to the top-right button, which shows the account name and opens the login screen. Tapping a
 * row seeks the play queue to that station, and a row's more action builds a preset radio item
 * from it.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.pandora.PandoraBrowseAdapter;
import com.galsaza.action.pandora.PandoraLoginSessions;
import com.galsaza.action.pandora.PandoraQueueFetcher;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList;

public class FragTabPandoraContent extends FragTabPandoraBase {
    PTRListView listView;
    TextView titleView;
    Button backButton, moreButton;
    PandoraBrowseAdapter adapter;
    RelativeLayout contentLayout;

    /**
     * Stays null until onResume creates it, and loadStations dereferences it, so the refresh
     * thread must only start after this assignment, as onResume does.
     */
    PandoraQueueFetcher loader = null;
    private RefreshThread refreshThread = null;

    /**
     * Set by the adapter's more-click just before playCurrentRadio, which reads its Name and
     * PicUrl.
     */
    SourceItemBase currentSource = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so adapter updates posted
     * through it run on that thread rather than on the fetch thread.
     */
    Handler handler = new Handler();

    /**
     * Starts true so the first refresh pass always runs; onResume resets it to true on every
     * visit.
     */
    private boolean missingArt = true;
    private Resources resources = null;

    PandoraQueueFetcher.QueueCallback loadCallback = new PandoraQueueFetcher.QueueCallback() {
        @Override
        public void onQueueLoaded(String queueName, SourceItemList factory) {
            // Ends true as soon as one station has a blank PicUrl after trimming. For stations
            // [with url, with ""], the first pass sets false and the second sets true and breaks.
            // An empty list leaves the previous value unchanged.
            final List<SourceItemBase> sources = factory.a("Pandora");
            for (SourceItemBase item : sources) {
                SourceItemPandora spoti = (SourceItemPandora)item;
                if(spoti.PicUrl.trim().length()==0 ) {
                    missingArt = true;
                    break;
                } else {
                    missingArt = false;
                }
            }
            dismissLoadingView();
            // Pending posts are dropped first, so when fetches overlap only the newest list is
            // applied.
            if(handler!=null) handler.removeCallbacksAndMessages(null);
            if(handler!=null)
                handler.post(new Runnable() {
                    public void run() {
                        moreButton.setText(PandoraLoginSessions.Name);
                        adapter.setItems(sources);
                        adapter.notifyDataSetChanged();
                    }});
        }

        @Override
        public void onFailure(Throwable t) {
            dismissLoadingView();
            if(handler!=null) handler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * Requires currentSource to be non-null. The station name serves as both title and queue name,
     * and the item is flagged as a Pandora radio with no search paging, URL or metadata.
     */
    private void playCurrentRadio(){
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = cview;
        presetModeItem.search_id = 0;
        presetModeItem.searchUrl = "";
        presetModeItem.title = currentSource.Name;
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = currentSource.PicUrl;
        presetModeItem.albumlist = null;
        presetModeItem.queueName = presetModeItem.title;
        presetModeItem.sourceType = "Pandora";
        presetModeItem.Url = "";
        presetModeItem.Metadata = "";
        presetModeItem.isRadio = true;

        doPresetRadios(presetModeItem);
    }

    /** Reloads the station list every 3 seconds while some station still has no artwork. */
    private class RefreshThread extends Thread {
        private volatile boolean running = true;


        public void stopRunning() {
            this.running= false;
        }
        @Override
        public void run() {
            super.run();

            // The loop fetches again while any art is missing. running is checked after each
            // sleep, so onPause's stopRunning plus interrupt ends the thread before another fetch.
            while(missingArt) {
                loadStations();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(!running) {
                    return;
                }
            }
            stopRunning();
        }
    }

    private void loadStations() {
        loader.fetchQueue(loadCallback);
    }

    private void updateTheme() {
        if(contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragTabPandoraLogin f = new FragTabPandoraLogin();
                if(getActivity()==null) return;
                FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);

            }});
        adapter.setListener(new PandoraBrowseAdapter.BrowseMoreListener() {
            @Override
            public void onMoreClick(int index, List<SourceItemBase> source) {
                currentSource = source.get(index);
                playCurrentRadio();
            }});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the adapter index, so position 1 selects item
                // 0.
                SourceItemBase spoti = adapter.getItems().get(position-1);
                PlayQueueHelper.seekQueue(spoti.Name, 0);
                withWaiting3sShowing();

            }});
    }

    @Override
    public void initUtils() {
        ViewUtils.setStatusBarStyle(cview, true);
        updateTheme();

    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (PTRListView)cview.findViewById(R.id.vlist);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        contentLayout = (RelativeLayout)cview.findViewById(R.id.vcontent);
        titleView.setText(SkinUtils.getString("Pandora"));

        moreButton.setPadding(10,10,10,10);
        moreButton.setBackgroundDrawable(null);
        moreButton.setSingleLine(true);
        moreButton.setEllipsize(TextUtils.TruncateAt.END);
        moreButton.setMaxWidth(200);
        moreButton.setTextColor(ThemeColors.panelBackgroundColor);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        adapter = new PandoraBrowseAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call. initView must run before bindSlots and initUtils,
        // because they use the views and the adapter it assigns.
        cview = inflater.inflate(R.layout.frag_menu_netradio1, null);
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        // interrupt wakes the thread from its 3-second sleep, so it sees running as false and
        // returns at once instead of fetching once more.
        if(refreshThread != null) {
            refreshThread.stopRunning();
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    public void onResume() {
        super.onResume();
        // Each resume restarts polling: missingArt is reset so at least one fetch happens, any
        // earlier thread is told to stop, and a new fetcher and thread replace the old ones.
        showLoadingView(5000);
        missingArt = true;
        loader = new PandoraQueueFetcher();
        if(refreshThread != null) refreshThread.stopRunning();
        refreshThread = new RefreshThread();
        refreshThread.start();
    }

    public void updateThemeWisound() {

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof MessageMenuObject) {
            MessageMenuObject model = (MessageMenuObject)data;
            if(model.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // On a fragment-hide message the adapter is notified again on the handler's
                // thread; the null checks cover a message that arrives before initView.
                handler.post(new Runnable() {
                    public void run() {
                        if(listView != null && adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }});
            }
        } else if(data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }


}
