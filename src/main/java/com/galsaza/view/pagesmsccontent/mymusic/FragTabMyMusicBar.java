/*
 * Builds the "my music" menu: a list of bar items (phone, USB or TF storage, WLAN share, recent
 * playlists, all playlists, recently played, with empty spacer items between groups) shown through
 * MyMusicBarAdapter, where a tap on a bar pushes a matching child fragment onto the parent
 * fragment. onCreate creates the data actions, subscribes to MenuSlideManager, starts UPnP search
 * polling and registers a Wi-Fi network callback. onResume marks the page visible and rebuilds
 * every bar, and onDestroy undoes the subscriptions. Observer messages either refresh only the
 * WLAN bar or post a full rebuild to the main handler. When the current device reports USB or TF
 * storage, its play queue is browsed with retries and the tracks are stored on the storage bar.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.LastPlayedAction;
import com.galsaza.action.MusicFolderAction;
import com.galsaza.adapter.MyMusicBarAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MyMusicBarItem;
import com.galsaza.model.MyMusicBarType;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.AppState;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain;
import com.galsaza.view.pagesmsccontent.mymusic.usb.FragTabMusicUSBDiskRoot;
import com.galsaza.view.pagesmsccontent.mymusic.usb.UsbTrackHolder;
import com.galsaza.action.skin.SkinChangeEvent;
import com.skin.SkinUtils;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.service.DlnaServiceProvider;
import config.FeatureFlags;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.wireme.mediaserver.MediaSearch;

public class FragTabMyMusicBar extends FragTabLocBase {
    View rootView = null;
    ListView listView = null;
    TextView titleView = null;
    Button backButton = null;
    Button moreButton;
    View headerView;

    MusicFolderAction musicBarAction;
    AlbumAction historyAction;
    LastPlayedAction usbAction;

    List<MyMusicBarItem> barItems = new ArrayList<MyMusicBarItem>();
    MyMusicBarAdapter barAdapter = null;

    private Resources resources = null;

    private boolean visible = false;

    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registered in onCreate for Wi-Fi transport only and unregistered in onDestroy. When a
     * network becomes available, polling restarts; startNetworkPolling clears the earlier
     * subscriptions first, so the timers do not stack. When the network is lost, the device search
     * is stopped.
     */
    final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            startNetworkPolling();
        }

        @Override
        public void onLost(Network network) {
            WAApplication.stopDeviceSearch();
        }
    };

    /**
     * Used as a filter on the periodic search stream. The tick value is not read. The result
     * depends only on Fragment.isVisible() and the visible flag, which onResume sets and onPause
     * and goBack clear.
     */
    private boolean isActiveAt(Long l) {
        return isVisible() && visible;
    }

    /**
     * Schedules UPnP searches on the io scheduler in two streams, each gated on app foreground,
     * Wi-Fi being connected and a non-null upnpService. When alwaysShowWlanShare is set, it
     * returns before touching the container, so no search is scheduled.
     */
    public void startNetworkPolling() {
        if (FeatureFlags.alwaysShowWlanShare) return;

        // clear() disposes any earlier subscriptions but leaves the container reusable, unlike
        // dispose(). The first stream then emits ticks 0,1,2,3,4 at 0,1,2,3 and 4 seconds and
        // completes, giving a burst of up to five searches.
        disposables.clear();
        disposables.add(
            Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .filter(l -> AppUtils.isAppForeground())
                .filter(l -> NetworkUtils.isWifiConnected())
                .filter(l -> WAApplication.instance.upnpService != null)
                .subscribe(l -> WAApplication.instance.upnpService.getControlPoint().search())
        );
        // The second stream ticks first at 15 s, then at 30 s, 45 s and so on without end. It is
        // gated additionally by isActiveAt, so these searches happen only while this page is
        // shown.
        disposables.add(
            Flowable.interval(15, 15, TimeUnit.SECONDS, Schedulers.io())
                .filter(l -> AppUtils.isAppForeground())
                .filter(l -> NetworkUtils.isWifiConnected())
                .filter(l -> WAApplication.instance.upnpService != null)
                .filter(this::isActiveAt)
                .subscribe(l -> WAApplication.instance.upnpService.getControlPoint().search())
        );
    }

    private void updateTheme() {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.vcontent);
    }

    @Override
    public void updateThemeWisound() {

    }

    /**
     * Rebuilds barItems in a fixed order: phone, storage, WLAN (unless hidden), spacer, up to two
     * recent playlists, all playlists, spacer, recently played (unless hidden), spacer. With two
     * recent folders and no hiding flags this gives 10 items. With zero recent folders it gives 8.
     */
    private void loadMusicBars() {
        String content_Phone = SkinUtils.getString("content_Phone");
        MyMusicBarItem phoneItem = new MyMusicBarItem(MyMusicBarType.TYPE_LOCAL_PHONE, content_Phone, R.drawable.icon_mymusic_phone, "icon_mymusic_phone");
        String mymusic_USB_Disk = SkinUtils.getString("mymusic_USB_Disk");
        MyMusicBarItem usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, mymusic_USB_Disk, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
        String mymusic_Home_Music_Share = SkinUtils.getString("mymusic_Home_Music_Share");
        MyMusicBarItem wlanItem = new MyMusicBarItem(MyMusicBarType.TYPE_WLAN, mymusic_Home_Music_Share, R.drawable.icon_mymusic_wlan, "icon_mymusic_wlan");
        MyMusicBarItem emptyItem = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");
        String mymusic_My_Playlists = SkinUtils.getString("mymusic_My_Playlists");
        MyMusicBarItem listItem = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_SONG_LIST, mymusic_My_Playlists, R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        String mymusic_My_Playlists2 = SkinUtils.getString("mymusic_My_Playlists");
        MyMusicBarItem listItem1 = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_SONG_LIST, mymusic_My_Playlists2, R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        String mymusic_My_Playlists3 = SkinUtils.getString("mymusic_My_Playlists");
        MyMusicBarItem listAllItem = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_ALL, mymusic_My_Playlists3, R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        MyMusicBarItem emptyItem2 = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");
        String mymusic_Recently_Played = SkinUtils.getString(WAApplication.instance, 0, "mymusic_Recently_Played");
        MyMusicBarItem historyItem = new MyMusicBarItem(MyMusicBarType.TYPE_LAST_PLAYED, mymusic_Recently_Played, R.drawable.icon_mymusic_lastplayed, "icon_mymusic_lastplayed");
        MyMusicBarItem emptyItem3 = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");
        // barItems is the list handed to the adapter in initView. It is emptied and refilled in
        // place rather than replaced, and the adapter is told about the empty state before
        // refilling.
        barItems.clear();
        if (barAdapter != null) {
            barAdapter.notifyDataSetChanged();
        }

        barItems.add(phoneItem);
        // With no current device, the default USB item is added unchanged: its valid flag is left
        // as constructed and its capacity is not set to -1, so no queue browse follows.
        DeviceItem curDev = WAApplication.instance.currentDevice;
        if (curDev != null) {
            String mymusic_USB_Disk2 = SkinUtils.getString("mymusic_USB_Disk");
            // When both modes are on, the TF check runs after the USB check. If both result
            // strings match, the TF card item wins. If neither matches, the default USB item
            // remains and its valid flag is not changed.
            if (curDev.usbMode && curDev.tfMode) {
                if (curDev.usbResult.contains("AXX+USB+001")) {
                    usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, mymusic_USB_Disk2, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                    usbItem.valid = true;
                }
                if (curDev.tfResult.contains("AXX+MMC+001")) {
                    String mymusic_TF_Card = SkinUtils.getString("mymusic_TF_Card");
                    usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, mymusic_TF_Card, R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                    usbItem.valid = true;
                }
            } else if (curDev.usbMode && !curDev.tfMode) {
                usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, mymusic_USB_Disk2, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                usbItem.valid = true;
            } else if (!curDev.usbMode && curDev.tfMode) {
                String mymusic_TF_Card = SkinUtils.getString("mymusic_TF_Card");
                usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, mymusic_TF_Card, R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                usbItem.valid = true;
            } else {
                usbItem.valid = false;
            }

            // The device's DLNA play medium overrides the mode-based choice: "songlist-local"
            // forces a valid USB item and "songlist-local_tf" forces a valid TF item, compared
            // ignoring case.
            if (curDev.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local")) {
                String mymusic_USB_Disk_ = SkinUtils.getString("mymusic_USB_Disk");
                usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, mymusic_USB_Disk_, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                usbItem.valid = true;
            }
            if (curDev.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf")) {
                String mymusic_TF_Card = SkinUtils.getString("mymusic_TF_Card");
                usbItem = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, mymusic_TF_Card, R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                usbItem.valid = true;
            }
            // The -1 capacity is set on whichever storage item survived the choices above. The
            // click handler's folder path treats any capacity that is not positive as having
            // nothing to open.
            usbItem.barCapacity = -1;
        }

        barItems.add(usbItem);
        if (!FeatureFlags.hideWlanShare) {
            barItems.add(wlanItem);
        }
        emptyItem.setValid(true);
        barItems.add(emptyItem);
        // Only a count of exactly one or two folder names fills playlist bars. For any other
        // count, including zero, no individual playlist bar is added.
        List<String> folders = musicBarAction.getRecentFolderNames();
        if (folders.size() == 1) {
            String folderName = folders.get(0);
            listItem.barName = folderName;
            // A playlist bar's capacity is the song count historyAction reports for that folder
            // name.
            listItem.setBarCapacity(historyAction.getSongCount(folderName));
            listItem.setValid(true);
            barItems.add(listItem);
        } else if (folders.size() == 2) {
            String folderName0 = folders.get(0);
            String folderName1 = folders.get(1);
            listItem.barName = folderName0;
            listItem1.barName = folderName1;
            listItem.setBarCapacity(historyAction.getSongCount(listItem.barName));
            listItem1.setBarCapacity(historyAction.getSongCount(listItem1.barName));
            listItem.setValid(true);
            listItem1.setValid(true);
            barItems.add(listItem);
            barItems.add(listItem1);
        }
        listAllItem.setValid(true);
        emptyItem2.setValid(true);
        barItems.add(listAllItem);
        barItems.add(emptyItem2);
        historyItem.setValid(true);
        emptyItem3.setValid(true);
        if (!FeatureFlags.hideRecentlyPlayed) {
            barItems.add(historyItem);
        }
        barItems.add(emptyItem3);
        // Capacities are set after the items are already in the list. They show up because the
        // same item objects are in barItems when refreshBars runs below.
        phoneItem.setBarCapacity(MediaSearch.getLocalSongCount());
        phoneItem.setValid(true);
        listAllItem.setBarCapacity(musicBarAction.getFolderNames().size());
        historyItem.setBarCapacity(usbAction.countItems());
        if (!FeatureFlags.hideWlanShare) {
            int deviceCount = UpnpDeviceRegistry.getInstance().getDeviceCount();
            wlanItem.setBarCapacity(deviceCount);
            // Priority for the WLAN bar: disableWlanShare beats alwaysShowWlanShare, and otherwise
            // the bar is valid only when the registry holds at least one device. For example, 0
            // devices gives an invalid bar and 3 devices gives a valid bar with capacity 3.
            if (FeatureFlags.disableWlanShare) {
                wlanItem.setValid(false);
            } else if (FeatureFlags.alwaysShowWlanShare) {
                wlanItem.setValid(true);
            } else {
                wlanItem.setValid(deviceCount != 0);
            }
        }

        if (barAdapter != null) {
            barAdapter.refreshBars();
        }
        // The queue browse needs a device with USB or TF mode on. A device with both modes off but
        // a "songlist-local" medium gets a valid storage item yet no browse.
        if (curDev != null && (curDev.usbMode || curDev.tfMode) && usbItem.isValid()) {
            playUsbQueue(usbItem);
        }
    }

    /**
     * Updates only the WLAN item in the adapter's list, changing it in place, and posts only the
     * view refresh through mainHandler. Any exception is printed and swallowed, so an MDS-changed
     * notification never throws out of update().
     */
    private void refreshWlanBar() {
        try {
            if (barAdapter == null) {
                return;
            }
            List<MyMusicBarItem> items = barAdapter.getItems();
            for (MyMusicBarItem item : items) {
                if (item.musicBarType == MyMusicBarType.TYPE_WLAN) {
                    int deviceCount = UpnpDeviceRegistry.getInstance().getDeviceCount();
                    item.setBarCapacity(deviceCount);
                    // When hideWlanShare is set, the capacity is still updated but validity is
                    // left as it was. Otherwise this is the same priority as loadMusicBars, where
                    // deviceCount > 0 matches deviceCount != 0 for a count.
                    if (!FeatureFlags.hideWlanShare) {
                        if (FeatureFlags.disableWlanShare) {
                            item.setValid(false);
                        } else if (FeatureFlags.alwaysShowWlanShare) {
                            item.setValid(true);
                        } else {
                            item.setValid(deviceCount > 0);
                        }
                    }
                    if (mainHandler != null) {
                        mainHandler.post(() -> refreshAdapter());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshAdapter() {
        if(barAdapter != null) {
            barAdapter.refreshBars();
        }
    }

    /**
     * Pushes the history fragment onto the parent fragment with the localized title. If the
     * fragment is detached, it returns before navigating.
     */
    private void openRecentlyPlayed() {
        String title = SkinUtils.getString(WAApplication.instance, 0, "mymusic_Recently_Played");
        FragTabMusicHistory historyFrag = new FragTabMusicHistory();

        if (getActivity() == null) {
            return;
        }

        historyFrag.setTitle(title);
        FragmentHelper.addFragment(this.getParentFragment(), historyFrag, true);
    }

    /**
     * Each callback creates the target fragment and adds it to the parent fragment through
     * FragmentHelper. All handlers except onWlanClick return without navigating when getActivity()
     * is null.
     */
    private class BarClickListener implements MyMusicBarAdapter.OnBarClickListener {

        @Override
        public void onWlanClick(MyMusicBarItem item) {
            FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), ContainerIcons.createFragment(), true);
        }

        @Override
        public void onAllPlaylistsClick(MyMusicBarItem item) {
            String title = SkinUtils.getString("mymusic_My_Playlists");
            FragTabMyLocalFolder frag = new FragTabMyLocalFolder();

            if (getActivity() == null) {
                return;
            }

            frag.setTitle(title);
            FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), frag, true);
        }

        @Override
        public void onLocalPhoneClick(MyMusicBarItem item) {
            //Reports
            AutoTrackReporter.getInstance().reportBrowseSource("LocalMusic");

            FragNormalLocalPhoneMusicMain frag = new FragNormalLocalPhoneMusicMain();
            frag.setFolderEnabled(true);
            // Folder browsing is enabled by default, and the disableLocalFolders flag turns it
            // back off before the fragment is added.
            if (FeatureFlags.disableLocalFolders) {
                frag.setFolderEnabled(false);
            }

            if (getActivity() == null) {
                return;
            }

            FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), frag, true);
        }

        @Override
        public void onUsbDiskClick(MyMusicBarItem item) {
            // There are two USB paths. The root browser receives the tracks through the
            // UsbTrackHolder singleton, while the fragment's own track list is set to null. The
            // folder path passes the tracks directly but needs barCapacity > 0, so a capacity of
            // -1 from loadMusicBars or 0 after failed retries makes the tap do nothing.
            if (FeatureFlags.usbDiskRootBrowse) {
                FragTabMusicUSBDiskRoot root = new FragTabMusicUSBDiskRoot();

                if (getActivity() == null) {
                    return;
                }

                UsbTrackHolder.getInstance().setTracks(item.albumInfos);
                root.setTracks(null);
                FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), root, true);
            } else {
                if(item.barCapacity > 0){
                    FragTabMusicUSBFolder folder = new FragTabMusicUSBFolder();

                    if (getActivity() == null) {
                        return;
                    }

                    folder.setTracks(item.albumInfos);
                    FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), folder, true);
                }
            }
        }

        @Override
        public void onPlaylistClick(MyMusicBarItem item) {
            // A bar with a null name opens nothing. Otherwise the folder name serves as the queue
            // name, the detail title and the folder name.
            String folderName = item.barName;
            if(folderName != null) {
                FragTabMusicFolderList frag = new FragTabMusicFolderList();

                if (getActivity() == null) {
                    return;
                }

                frag.setQueueName(folderName);
                frag.setDetailTitle(folderName);
                frag.setFolderName(folderName);
                FragmentHelper.addFragment(FragTabMyMusicBar.this.getParentFragment(), frag, true);
            }
        }

        @Override
        public void onLastPlayedClick(MyMusicBarItem item) {
            openRecentlyPlayed();
        }

        @Override
        public void onRecentlyPlayedClick(MyMusicBarItem item) {
            openRecentlyPlayed();
        }
    }

    /**
     * The retry state is a field shared across playUsbQueue calls and is reset to 0 both on
     * success and after giving up.
     */
    private final int maxRetries = 5;
    private int retryCount = 0;

    // Browses the device's USB/TF queue, retrying up to five times one second apart.
    private void playUsbQueue(final MyMusicBarItem barItem) {
        // With no provider the method returns silently, so the storage bar keeps the state
        // loadMusicBars gave it.
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if(provider == null) return;
        provider.makeDlnaBrowseUSBDiskQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                // A non-empty track list marks the bar valid. An empty list is still stored, and a
                // null list leaves the stored tracks untouched. Each track is tagged with source
                // type "USBDiskQueue", and the view refresh is posted through mainHandler.
                retryCount = 0;
                List<AlbumInfo> tracks = sourceCurrentQueueItem.tracksList;
                if (tracks != null) {
                    if (tracks.size() > 0) {
                        barItem.setValid(true);
                    }
                    for (AlbumInfo info : tracks) {
                        info.sourceType = "USBDiskQueue";
                    }
                    barItem.setAlbumInfos(tracks);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (barAdapter != null) {
                            barAdapter.refreshBars();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures 1 to 4 sleep one second on the callback's thread and request again from
                // inside the callback. On the fifth failure the counter resets, capacity drops to
                // 0 and the bar becomes invalid, so one run makes at most five requests.
                retryCount++;
                if(retryCount >= maxRetries) {
                    retryCount = 0;
                    barItem.setBarCapacity(0);
                    barItem.valid = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (barAdapter != null) {
                                barAdapter.refreshBars();
                            }
                        }
                    });
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playUsbQueue(barItem);
            }
        });
    }

    /**
     * This relies on initView running first in onCreateView: the views and the adapter must
     * already exist, and without an adapter no bar click listener is attached.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragTabMyMusicBar.this.goBack();

            }
        });


        if (barAdapter != null) {
            barAdapter.setOnBarClickListener(new BarClickListener());
        }
    }

    /**
     * Clearing visible after navigating back stops the 15-second search stream through isActiveAt.
     */
    @Override
    protected void goBack() {
        super.goBack();
        visible = false;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setLightStatusBar(rootView, true);
        updateTheme();
    }

    /**
     * Looks up the header, list, title and buttons, then sets the localized title. The edit button
     * gets its text but stays invisible. The adapter is built over barItems, so later rebuilds of
     * that list feed the list view.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);
        listView = (ListView) rootView.findViewById(R.id.vlist);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);

        moreButton = (Button) rootView.findViewById(R.id.vmore);

        String mymusic_My_Music = SkinUtils.getString("mymusic_My_Music");

        titleView.setText(mymusic_My_Music);
        initPageView(rootView);

        moreButton.setText(SkinUtils.getString("mymusic_Edit"));
        moreButton.setVisibility(View.INVISIBLE);

        barAdapter = new MyMusicBarAdapter(getActivity(), barItems);
        listView.setAdapter(barAdapter);
    }

    /**
     * A static Handler created without a Looper argument, bound to the looper of the thread that
     * initializes this class. Every adapter refresh and full rebuild from callbacks is posted
     * here.
     */
    static Handler mainHandler = new Handler();

    /**
     * The actions are created here before any rebuild, because loadMusicBars in onResume reads all
     * three. The observer registration, polling and network callback set up here are each undone
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicBarAction = new MusicFolderAction();
        usbAction = new LastPlayedAction();
        historyAction = new AlbumAction();
        MenuSlideManager.getInstance().addObserver(this);

        // Requests the permission with request code 10. onRequestPermissionsResult only forwards
        // the result to the superclass.
        if (!AppState.hasPermission()) {
            AppState.requestPermission(getActivity(), 10);
        }

        startNetworkPolling();

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        WAApplication.instance.connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, then sets up the views, bindings and status
        // bar in that order before returning the root.
        rootView = inflater.inflate(R.layout.frag_menu_mymusic_bar, null);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * dispose() stops both search timers for good. After this the container disposes anything
     * added to it, so polling cannot be restarted on this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        WAApplication.instance.connectivityManager.unregisterNetworkCallback(networkCallback);
        MenuSlideManager.getInstance().deleteObserver(this);

        ActivityCleaner.clean(getActivity());
    }

    /**
     * Clearing visible here pauses the periodic searches while the page is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume rebuilds all bars from current device and library state, which may also start a
     * new USB queue browse.
     */
    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        loadMusicBars();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * TYPE_MDS_CHANGED refreshes only the WLAN bar in place. TYPE_LOC_MUSIC_BARS posts a full
     * loadMusicBars to mainHandler. Data that is not a MessageMenuObject is passed only to the
     * superclass.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject result = (MessageMenuObject) data;
            if (result.getType() == MessageMenuType.TYPE_MDS_CHANGED) {
                refreshWlanBar();
            } else if (result.getType() == MessageMenuType.TYPE_LOC_MUSIC_BARS) {
                if (mainHandler != null) {
                    mainHandler.post(() -> loadMusicBars());
                }
            } else if (data instanceof SkinChangeEvent) {
                updateThemeWisound();
            }
        }
    }
}
