/*
 * Lists the stations that the local album store returns for a fixed query key, and lets the user
 * either play the list or pass one station to the preset flow. onCreate builds the store, initView
 * finds the views, and onActivityCreated fills the list through refreshStationList, which builds a
 * new adapter on each call. A row click queues the whole list starting at that row, while the
 * adapter's own album callback records selectedStation and passes it to playPreset. The more
 * button pushes the TuneIn search page, and a fragment-hide message reloads the list from the
 * store.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.adapter.AlbumAdapter;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class FragTabRadioTuneMyStation extends FragTabTuneInBase {
    ListView stationList = null;
    TextView emptyLabel = null;
    Button backButton = null;
    Button moreButton = null;
    TextView titleView = null;

    View headerView = null;
    /**
     * Created in onCreate, so it exists before onActivityCreated first reaches
     * createStationAdapter.
     */
    AlbumAction tuneInStore = null;
    /**
     * Null until the adapter's album callback sets it, which it does right before calling
     * playPreset.
     */
    private AlbumInfo selectedStation = null;

    /**
     * Bound to the looper of the thread that constructs the fragment; update uses it to defer list
     * reloads.
     */
    Handler handler = new Handler();

    private Resources resources = null;

    private void updateTheme() {
        emptyLabel.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.applyStatusBarInset(cview, true);
        updateTheme();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_mystation;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = cview.findViewById(R.id.vheader);
        emptyLabel = cview.findViewById(R.id.id_lable_empty);
        stationList = cview.findViewById(R.id.vlist);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        // Forced visible because this button is the only route from this page to the search page.
        moreButton.setVisibility(View.VISIBLE);

        titleView.setText(SkinUtils.getString("tunein_My_Station"));
        initPageView(cview);

        emptyLabel.setText(SkinUtils.getString("tunein_No_stations"));
        // Stays hidden until createStationAdapter finds the store query empty.
        emptyLabel.setVisibility(View.GONE);
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTabRadioTunePageSearchMain main = new FragTabRadioTunePageSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, main, true);
                // Called after the search page is added, so FragmentUtils is told about this
                // fragment while the new page sits on top of it.
                FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneMyStation.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popTop(getActivity());
            }
        });
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The only adapters ever set on this list are AlbumAdapters from
                // createStationAdapter, and the list has no header rows, so pos indexes the
                // adapter list directly.
                AlbumAdapter adaper = (AlbumAdapter) stationList.getAdapter();
                List<AlbumInfo> albumsListAdapter = adaper.getAlbumList();

                String queueTitle = albumsListAdapter.get(pos).title;
                // The whole station list is queued and pos is the start index: with five stations
                // and pos 2, all five are queued and playback begins at the third.
                List<AlbumInfo> albumInfoList = AlbumInfoUtils.copyAlbumList(albumsListAdapter);
                SourceItemBase queueItem = new SourceItemBase();
                queueItem.Name = queueTitle;
                queueItem.Source = "TuneIn";
                queueItem.SearchUrl = "";
                queueItem.isRadio = true;
                PlayQueueHelper.playQueueWindow(queueItem,albumInfoList,pos);
                // Runs only after the queue has been handed to PlayQueueHelper.
                withWaiting3sShowing();
                setPlayStatus();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView has found stationList, so refreshStationList does not hit its null
        // guard here.
        showContentView(true);
        refreshStationList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tuneInStore = new AlbumAction();
    }

    /**
     * Queries the store, shows or hides the empty label based on the result size, then installs a
     * new AlbumAdapter on the list and also returns it.
     */
    private AlbumAdapter createStationAdapter() {
        List<AlbumInfo> list = tuneInStore.queryAlbums("@TuneInStation5_@_2_@_0Default");
        // An empty result still yields an adapter, with an empty list, so the list view is never
        // left holding stale stations.
        if (list.size() == 0) {
            emptyLabel.setText(SkinUtils.getString("tunein_No_stations"));
            emptyLabel.setVisibility(View.VISIBLE);
        } else {
            emptyLabel.setVisibility(View.GONE);
        }
        AlbumAdapter adapter = new AlbumAdapter(getActivity());
        adapter.setAlbumList(list);

        stationList.setAdapter(adapter);
        // This album callback is the preset path, separate from the row click set in bindSlots,
        // which plays the queue.
        adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position, List<AlbumInfo> list) {
                selectedStation = list.get(position);
                playPreset();
            }
        });
        return adapter;
    }

    /**
     * Marks the selected station as a TuneIn item by changing, in place, the AlbumInfo held in the
     * adapter's list, then passes a PresetModeItem to doPresetRadios in the base. That item has
     * zero search ids and pages and no album list. Requires selectedStation to be set, which the
     * album callback does first.
     */
    private void playPreset() {
        AlbumInfo station = selectedStation;
        station.creator = "TuneIn";
        station.artist = "TuneIn";
        station.playUri = station.playUri;
        station.sourceType = "TuneIn";
        // Serialization comes after the source fields are set, so the preset metadata carries the
        // TuneIn values.
        String xml = XmlAlbumInfo.convert2Xml(station, true);
        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = cview;
        item.search_id = 0;
        item.searchUrl = "";
        // Title and artwork come straight from the station; the queue name and Url are derived
        // from the title and play URI.
        item.title = selectedStation.title;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = selectedStation.albumArtURI;
        item.albumlist = null;
        item.queueName = XmlEscape.b(item.title);
        item.sourceType = "TuneIn";
        item.Url = QueueXmlBuilder.a.b(selectedStation.playUri);
        item.Metadata = xml;
        item.isRadio = true;
        doPresetRadios(item);
    }

    public void refreshStationList() {
        // update can arrive before initView has run, when there is no list view yet; the reload is
        // then skipped.
        if (stationList == null)
            return;
        stationList.setAdapter(createStationAdapter());
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof MessageMenuObject){
            if(((MessageMenuObject)data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE){
                // Posting moves the reload out of the observer notification and onto the handler's
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshStationList();
                    }
                });
            }
        }else if(data instanceof SkinChangeEvent){
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {

    }
}
