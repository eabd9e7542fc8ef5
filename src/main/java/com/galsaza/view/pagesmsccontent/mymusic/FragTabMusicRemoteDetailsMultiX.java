/*
 * Shows one container of a UPnP media server as a pull-to-load list, and sends a tapped track list
 * either to playback or to alarm selection. The caller sets device, containerId, title and
 * optionally pendingItems before the fragment is shown. onActivityCreated then either displays
 * pendingItems or posts message 1, which makes loadPage browse up to 2000 entries starting at the
 * offset browsedCount. handleBrowseResult filters each page, appends it to items and posts message
 * 2, which rebuilds the adapter from items. Tapping an entry opens a child container through
 * NasSourceUtil, or builds an AlbumInfo list of the playable tracks and either starts playback or
 * saves an alarm item when hosted in AlarmMusicSelectActivity.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.DeviceServerDetailsMultiXAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.BrowseItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASSearch;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.utils.DIDLContentScanner;

import config.ThemeColors;

public class FragTabMusicRemoteDetailsMultiX extends FragTabLocBase {
    View header;
    Button backButton;
    Button moreButton;

    /** 当前列表标题 */
    String title = "";
    /** 当前列表 */
    List<BrowseItem> items = new ArrayList<>();
    /**device Content Browser*/
    Device device;
    private ImageView selectLine = null;
    private String containerId = "0";
    /**
     * Entries the caller has already fetched; when this is non-null at onActivityCreated they are
     * shown and no browse is started.
     */
    private ArrayList<BrowseItem> pendingItems;

    /**
     * 页码
     */
    private int pageIndex = 0;
    /**
     * Count of raw entries received so far, including the ones the filter drops; it is the start
     * offset of the next browse. Example: a first page of 2000 entries with 30 left out sets it to
     * 2000 while items holds 1970.
     */
    private int browsedCount = 0;

    private TextView emptyLabel = null;
    TextView titleView = null;
    /**
     * Set in onCreate, so initView writes the title into titleView once the view exists.
     */
    private boolean titleRequested = false;
    /**
     * 更新主题
     */
    private void updateTheme() {
        setEmptyViewColor(cview, ThemeColors.emptyViewColor);
    }

    /**
     * A blank title is shown as empty text rather than as its raw value.
     */
    private void updateTitle(boolean animation) {
        String tmpTitle = "";
        if (!StringUtils2.isBlank(title))
            tmpTitle = title;
        titleView.setText(tmpTitle);
    }

    /**
     * Bound to the main looper, so adapter and empty-label changes run on the UI thread whichever
     * thread delivers the browse results. Message 1 browses the next page. Message 2 replaces the
     * adapter content with the whole items list, so each new page redraws every entry gathered so
     * far.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadPage(pageIndex);
                    break;
                case 2:
                    adapter.clear();
                    adapter.addAll(items);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    DeviceServerDetailsMultiXAdapter adapter;

    private boolean isDeviceMissing() {
        return device == null;
    }

    /**
     * Opens the NAS search page for the same device. When nested in a parent fragment it goes onto
     * that fragment's stack; otherwise it is added into the activity's vfrag container and this
     * fragment is reported as shown.
     */
    private void openSearch(View v) {
        FragNASSearch fragNASSearch = new FragNASSearch();
        fragNASSearch.setDevice(device);
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), fragNASSearch, true);
        } else {
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragNASSearch, true);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }

    /**
     * Browses one page of containerId: up to 2000 entries, starting after those already received.
     * Both callbacks end the loading view and the load-more gesture, whether the browse
     * succeeds or fails.
     */
    private void loadPage(int index) {
        if (this.isDeviceMissing()) {
            loadmoreCompleted();
            AppLogger.AppLog.e("MediaServer", "Music Remote Media Server Null.");
            return;
        }
        Device mediaServer = device;
        if (mediaServer == null) {
            AppLogger.AppLog.e("MediaServer", "Music Remote device Null.");
            return;
        }
        // If this returns null for the ContentDirectory service type, the loading view and the
        // load-more gesture are ended without browsing.
        Service service = mediaServer.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (service == null) {
            dismissLoadingView();
            loadmoreCompleted();
            AppLogger.AppLog.e("MediaServer", "Music Remote service Null.");
            return;
        }

        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            loadmoreCompleted();
            AppLogger.AppLog.e("MediaServer", "Music Remote upnpService Null.");
            return;
        }

        // The start offset is taken from browsedCount rather than from the index argument, so each
        // load continues after the last raw entry received.
        int start = browsedCount;
        int count = 2000;
        Container parentContainer = new Container();
        parentContainer.u(containerId);

        org.teleal.cling.support.contentdirectory.tree.ContainerBrowse csac = new org.teleal.cling.support.contentdirectory.tree.ContainerBrowse(service, start, count, parentContainer) {
            @Override
            public void failure(org.teleal.cling.model.action.ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                super.failure(invocation, operation, defaultMsg);
                AppLogger.AppLog.e("MediaServer", "FragTabMusicRemoteDetailsMultiX:ContentBrowseActionCallbackImpl failure:" + (operation != null ? operation.toString() : ("" + defaultMsg)));
                dismissLoadingView();
                loadmoreCompleted();
                updateEmptyView();
            }

            @Override
            public void onBrowseResult(ArrayList<BrowseItem> browseItems) {
                AppLogger.AppLog.e("MediaServer", "FragTabMusicRemoteDetailsMultiX:ContentBrowseActionCallbackImpl receive callback size:" + (browseItems != null ? browseItems.size() : 0));
                dismissLoadingView();
                loadmoreCompleted();
                handleBrowseResult(browseItems);
            }
        };
        upnpService.c().j(csac);
    }

    /**
     * A null or empty page only refreshes the empty label and leaves items and browsedCount
     * unchanged. Otherwise browsedCount grows by the full page size before filtering, which keeps
     * the offset aligned with the server's own list.
     */
    private void handleBrowseResult(ArrayList<BrowseItem> contentItems) {
        if (contentItems == null || contentItems.size() == 0) {
            updateEmptyView();
            AppLogger.AppLog.e("MediaServer", "contentItems empty");
        } else {
            browsedCount += contentItems.size();
            List<BrowseItem> filtered = new ArrayList<>();
            for (BrowseItem item : contentItems) {
                if (item.isContainer()) {
                    Container childcon = item.getContainer();
                    if (childcon != null) {
                        // A container is kept when the first check is true, or when both of the
                        // other checks are false. A container entry whose getContainer() is null
                        // is dropped.
                        boolean isAlbumCont = DIDLContentScanner.e(childcon);
                        boolean isArtistCont = DIDLContentScanner.f(childcon);
                        boolean isGenreCont = DIDLContentScanner.g(childcon);

                        if (isAlbumCont) {
                            filtered.add(item);
                        } else if (!isArtistCont && !isGenreCont) {
                            // artist and genre containers are left out
                            filtered.add(item);
                        }
                    }
                } else {
                    // Non-container entries are always kept, whether playable or not; playability
                    // is only checked when an entry is tapped.
                    filtered.add(item);
                }

            }

            if (items == null) {
                items = new ArrayList<>();
            }

            items.addAll(filtered);
            updateEmptyView();
            // Message 2 redraws the adapter from items on the main thread.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Wraps the source description and track list into an AlarmContextItem tagged UPnPServer and
     * hands it to the hosting AlarmMusicSelectActivity. The preset index is one-based, so track
     * position 0 becomes 1. Does nothing when device is null; the cast relies on the caller having
     * checked the activity type.
     */
    private void sendToAlarmSelect(List<AlbumInfo> albumList, String Name, SourceItemBase sourceItemBase, int index) {
        if (device != null) {
            AlarmSourceContext context = new AlarmSourceContext(sourceItemBase, albumList);
            String msource = "UPnPServer";
            AlarmContextItem alarmItem = new AlarmContextItem(msource, context);
            alarmItem.setName(Name);
            alarmItem.setPresetIndex(index + 1);
            ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);
        }
    }

    /**
     * Posted to the handler so the label changes on the main thread; the label is visible exactly
     * when items is null or empty.
     */
    private void updateEmptyView() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (items == null || items.size() <= 0) {
                    emptyLabel.setVisibility(View.VISIBLE);
                } else {
                    emptyLabel.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * These setters take effect only if called before onActivityCreated, which starts the first
     * browse with the current containerId and device.
     */
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setPendingItems(ArrayList<BrowseItem> items) {
        this.pendingItems = items;
    }

    public void setTitleText(String headerText) {
        title = headerText;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener((View v) -> {
                openSearch(v);
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        // Pulling up loads the next page; pulling down only ends the refresh gesture and does not
        // reload.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉加载更多
                pageIndex++;
                // The browse is started through message 1 on the main-looper handler, not directly
                // from the listener.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

        });

        adapter.setItemSelectListener(new DeviceServerDetailsMultiXAdapter.ItemSelectListener() {


        });

        adapter.setItemClickListener(new DeviceServerDetailsMultiXAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int p, BrowseItem o) {
                // Taps are ignored while the adapter is empty.
                if (adapter == null || adapter.getCount() == 0 || adapter.getCount() < p)
                    return;
                BrowseItem obj = adapter.getItem(p);
                BrowseItem item = obj;
                // A container is opened as a deeper browse through NasSourceUtil, placed into the
                // vfrag container.
                if (item.isContainer()) {

                    NasSourceUtil.browseItem(device, NasSourceUtil.toPlayItem(item),FragTabMusicRemoteDetailsMultiX.this,getActivity(),R.id.vfrag);
                } else {
                    // Builds the playlist from every non-null, non-container, playable entry in
                    // adapter order, and converts the tapped position into its position within
                    // that list, matched by identity. Example: entries [folder, A, B unplayable,
                    // C] with C tapped at p = 3 give albumList [A, C] and index 1.
                    ArrayList<AlbumInfo> albumList = new ArrayList<>();
                    int index = p;
                    int mounts = adapter.getCount();
                    for (int i = 0; i < mounts; i++) {
                        BrowseItem obj1 = adapter.getItem(i);
                        BrowseItem item1 = obj1;
                        if (item1 == null)
                            continue;

                        if ((!item1.isContainer()) && !item1.isUnplayable()) {
                            if (item == item1) {
                                index = albumList.size();
                            }
                            AlbumInfo item2 = AlbumInfo.convertFromItem(item1.getItem());
                            albumList.add(item2);
                        }
                    }
                    if (device != null) {
                        String Name = device.j().d();
                        String source = "UPnPServer";
                        String searchUrl = "";
                        SourceItemBase sourceItemBase = new SourceItemBase();
                        sourceItemBase.Name = Name;
                        sourceItemBase.Source = source;
                        sourceItemBase.SearchUrl = searchUrl;
                        sourceItemBase.isRadio = false;
                        // A failure while reading the model name is printed and leaves modelName
                        // unset; the rest of the source description is still used.
                        try {
                            sourceItemBase.modelName = device.j().f().b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sourceItemBase.isLogin = 0;
                        sourceItemBase.sourceVersion = "1.0";
                        sourceItemBase.userID = "";
                        // Inside the alarm picker the list is saved as an alarm source instead of
                        // being played.
                        if (getActivity() instanceof AlarmMusicSelectActivity) {
                            sendToAlarmSelect(albumList, Name, sourceItemBase, index);
                        } else {
                            // Otherwise the list is queued for playback starting at index, and the
                            // waiting view is shown.
                            PlayQueueHelper.playAlbumsWindowed(sourceItemBase, albumList, index);
                            withWaiting3sShowing();
                        }
                    }
                }
            }

        });
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        selectLine = (ImageView) cview.findViewById(R.id.tv_select_line);

        header = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        emptyLabel = (TextView) cview.findViewById(R.id.id_emptylabel);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        // The search button stays invisible unless a remote device has a service whose g().b()
        // string equals ContentDirectory, that service offers a Search action, and
        // isbSupportSearch() is true; only then is it shown with the search icon.
        if (device instanceof RemoteDevice) {
            RemoteDevice remoteDevice = (RemoteDevice) device;
            RemoteService[] services = remoteDevice.r();
            if (services != null) {
                for (Service service : services) {

                    if (service != null && service.g() != null) {
                        String typeVer = service.g().b();
                        if ("ContentDirectory".equals(typeVer)) {
                            if (service.a("Search") != null && remoteDevice.j.isbSupportSearch()) {
                                moreButton.setVisibility(View.VISIBLE);
                                moreButton.setBackgroundResource(R.drawable.select_lpms_header_search);
                            }
                        }

                    }

                }
            }
        }

        ViewUtils3.apply((ViewGroup) cview);
        // The title is applied here, after titleView has been found.
        if (titleRequested) {
            updateTitle(true);
        }
        initPageView(cview);

        selectLine.setVisibility(View.VISIBLE);
        initPTRBox(cview); //从父类继承

        // The adapter is created here, so bindSlots, which attaches listeners to it, needs
        // initView to have run first.
        adapter = new DeviceServerDetailsMultiXAdapter(getActivity(), android.R.layout.simple_list_item_1);
        vptrList.setAdapter(adapter);
        emptyLabel.setText(SkinUtils.getString("mymusic_NO_Songs"));
        showContentView(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With pendingItems the list is filled without any network browse. Otherwise the first
        // page is requested with the loading view up, and either browse callback dismisses it.
        if (pendingItems == null) {
            //show wait dialog
            showLoadingView();
            handler.sendEmptyMessage(1);
        } else {
            handleBrowseResult(pendingItems);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRequested = true;
        if (savedInstanceState != null) {
            // Restores the title written by onSaveInstanceState; the title is the only value kept
            // across recreation.
            title = savedInstanceState.getString("detailTitle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_music_remote_details_multix;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        } else {
            if (data != null && data instanceof MessageMenuObject) {
                // A fragment-hide menu message makes the list redraw through the handler.
                if (((MessageMenuObject) data).getType().equals(MessageMenuType.TYPE_FRAGMENT_HIDE)) {
                    if (handler != null) {
                        handler.post(new Runnable() { // 更新界面
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void updateThemeWisound() {
    }
}
