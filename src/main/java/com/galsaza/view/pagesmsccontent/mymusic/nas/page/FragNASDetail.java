/*
 * Shows one container of a UPnP media server as a list and lets the user play, queue or open its
 * entries. loadContent sends a ContentDirectory browse for the current container. The callback
 * stores the reply in three lists: as received, sorted by title, and sorted by index.
 * updateContentItems then shows whichever list NasSourceUtil.getTracksOrder() selects, together
 * with a cover and the empty-state text. Work that touches the list or its views is posted to the
 * main-looper handler. Clicks on type-5 entries turn those entries into AlbumInfo objects and hand
 * them to the play queue, or to the alarm picker when the host activity is
 * AlarmMusicSelectActivity.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.widget.CustomDetailView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.BrowseItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.nas.adapter.NasItemAdapter;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;
import com.galsaza.view.pagesmsccontent.mymusic.nas.view.NasDetailViewHelper;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.contentdirectory.tree.ContainerBrowse;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragNASDetail extends FragTabLocBase {

    //------content items Album List--------//
    private WrapperAdapter wrapperAdapter;

    private NasItemAdapter listAdapter;

    /**
     * Entry whose "more" button was tapped last; optionAddToQueue queues only this one.
     */
    private LPPlayItem selectedItem;

    /**
     * Browse results in the order the server returned them; shown when the track order is neither
     * 1 nor 2.
     */
    private List<LPPlayItem> allItems = new ArrayList<>();

    /**
     * Browse results sorted with ContainerBrowse.titleComparator(); shown when the track order is
     * 1.
     */
    private List<LPPlayItem> cachedItems = new ArrayList<>();

    /**
     * Browse results sorted with ContainerBrowse.indexComparator(); shown when the track order is
     * 2.
     */
    private List<LPPlayItem> searchItems = new ArrayList<>();

    String title = "";

    private LPRecyclerView recyclerView;

    private CustomDetailView detailView;

    private SongOptionItem addToQueueOption;

    /**
     * Set in onCreate, so initView applies the title only after onCreate has run.
     */
    private boolean titleRequested = false;

    /**
     * Multiplied by the batch size of 2000 to give the browse start offset.
     */
    private int pageIndex = 0;

    public FragNASDetail() {
        // Created here rather than in onCreate because onCreate configures it and showSongOptions
        // toggles it, and both need a live instance.
        addToQueueOption = new SongOptionItem();
    }

    private void dismissSongOptions() {
        // The dialog may be missing or already detached, so any exception is logged instead of
        // crashing the posted runnable.
        try {
            dlgSongOptions.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the visible list, derives the header state from it, and pushes it into the adapter;
     * run through the main handler.
     */
    private void updateContentItems() {
        List<LPPlayItem> contentItems = allItems;
        int sortType = NasSourceUtil.getTracksOrder();
        if (sortType == 1) {
            contentItems = cachedItems;
        } else if (sortType == 2) {
            contentItems = searchItems;
        }
        // On an empty or null selection the adapter keeps its previous data, and only the
        // empty-state view is refreshed.
        if (contentItems == null || contentItems.size() == 0) {
            updateEmptyState();
            AppLogger.appLog.e("MediaServer", "contentItems empty");
            return;
        }
        String cover = "";
        hasAlbumItem = false;
        // Takes the image of the first type-5 entry that has one. For example, with images "",
        // "a.jpg", "b.jpg" the loop stops at "a.jpg". If no type-5 entry has an image, cover ends
        // as the last type-5 entry's empty or null value.
        for (LPPlayItem item : contentItems) {
            if (item.getItemType() != 5) {
                continue;
            }
            hasAlbumItem = true;
            cover = item.getTrackImage();
            if (!TextUtils.isEmpty(cover)) {
                break;
            }
        }
        // The add-to-queue header button needs all three: a type-5 entry in this list, service
        // version 1.2 support, and "UPnPServer" as the current source. showSongOptions applies the
        // same rule.
        boolean show = hasAlbumItem && MusicSourceAccount.isServiceVersionSupported("1.2") && "UPnPServer".equals(AppContext.currentSource);
        detailView.setMenuOneVisible(show);
        detailView.setCover(cover);
        listAdapter.setData(contentItems);
        wrapperAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapterChanged() {
        // Null until initView has built the adapters, so an early skin or menu event does nothing.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts an asynchronous browse of one batch. Results arrive in onBrowseResult and errors in
     * failure; each early return below logs the missing piece.
     */
    private void loadContent(int pageIndex) {
        boolean isDeviceNull = isDeviceNull();
        // This branch ends the load-more state, while the separate device check below only logs.
        // Both test the same field.
        if (isDeviceNull) {
            loadmoreCompleted();
            AppLogger.appLog.e("MediaServer", "Music Remote Media Server Null.");
            return;
        }
        if (device == null) {
            AppLogger.appLog.e("MediaServer", "Music Remote device Null.");
            return;
        }
        Service contentDirectory = device.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (contentDirectory == null) {
            AppLogger.appLog.e("MediaServer", "Music Remote service Null.");
            return;
        }
        AndroidUpnpService service = WAApplication.instance.upnpService;
        if (service == null) {
            loadmoreCompleted();
            AppLogger.appLog.e("MediaServer", "Music Remote upnpService Null.");
            return;
        }
        // Without a playItem the container carries only "0", the root object ID in the
        // ContentDirectory standard; with one it is also given the item's track id and name.
        Container parentRoot = new Container();
        parentRoot.u("0");
        if (playItem != null) {
            parentRoot.u(playItem.getTrackId());
            parentRoot.x(playItem.getTrackName());
        }
        int batchCount = 2000;
        AppLogger.appLog.log("MediaServer", "FragNASDetail:loadContent:objectId=" + parentRoot.i() + ",title=" + parentRoot.o());
        // With pageIndex 0 the request asks for entries 0–1999; with pageIndex 1 it would start at
        // offset 2000.
        service.c().j(new ContainerBrowse(contentDirectory, pageIndex * batchCount, batchCount, parentRoot) {

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                super.failure(invocation, operation, defaultMsg);
                AppLogger.appLog.e("MediaServer", "FragNASDetail:ContentBrowseActionCallbackImpl failure:" + (operation != null ? operation.toString() : "" + defaultMsg));
                // refreshComplete touches the view, so it is posted instead of being run in the
                // callback.
                KeyboardUtils2.postRunnable(
                        () -> refreshRecyclerView()
                );
                loadmoreCompleted();
                updateEmptyState();
            }

            @Override
            public void onBrowseResult(ArrayList<BrowseItem> dataList) {
                AppLogger.appLog.e("MediaServer", "FragNASDetail:ContentBrowseActionCallbackImpl receive callback size:" + (dataList != null ? dataList.size() : 0));
                // The three orders are kept as NasSourceUtil builds them for a new page.
                setAllItems(NasSourceUtil.toPlayItems(dataList));
                dataList.sort(ContainerBrowse.titleComparator());
                setCachedItems(NasSourceUtil.toPlayItems(dataList));
                dataList.sort(ContainerBrowse.indexComparator());
                setSearchItems(NasSourceUtil.toPlayItems(dataList));
                KeyboardUtils2.postRunnable(
                        () -> refreshRecyclerViewAfterLoad()
                );
                loadmoreCompleted();
                // The adapter switches to the new lists only through this posted update; the
                // setters alone change nothing on screen.
                scheduleContentUpdate();
            }

            private void refreshRecyclerViewAfterLoad() {
                recyclerView.refreshComplete(listAdapter.getItemCount());
            }

            private void refreshRecyclerView() {
                recyclerView.refreshComplete(listAdapter.getItemCount());
            }
        });
    }


    /**
     * The show flag is ignored; the title saved in the field is always applied.
     */
    private void applyTitle(boolean show) {
        detailView.setTitle(title);
    }

    private void updateEmptyState() {
        // Posted, so the adapter's data is read when the runnable runs, after any setData already
        // queued ahead of it, not when this method is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<LPPlayItem> itemList = listAdapter.getData();
                if (itemList != null && itemList.size() > 0) {
                    detailView.getEmptyView().setVisibility(View.GONE);
                } else {
                    detailView.getEmptyView().setText(SkinUtils.getLocalizedString("mymusic_NO_Songs"));
                    detailView.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Recomputed on each updateContentItems pass; read by showSongOptions to decide whether
     * add-to-queue is offered.
     */
    private boolean hasAlbumItem;

    @Override
    public void bindSlots() {
        // Load-more is disabled in initView, so this listener does nothing.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        listAdapter.setListener(new NasItemAdapter.ItemListener() {
            @Override
            public void onDeleteClick(LPPlayItem itemAt) {
            }

            @Override
            public void onItemClick(LPPlayItem item, int pos) {
                // Type-5 entries start playback, and every other entry is opened through
                // NasSourceUtil.browseItem into the R.id.vfrag container.
                if (item.getItemType() == 5) {
                    List<LPPlayItem> list = listAdapter.getData();
                    if (list == null) {
                        return;
                    }
                    List<AlbumInfo> albumInfoList = new ArrayList<>();
                    // Rebuilds pos as the clicked entry's index among type-5 entries only, matched
                    // by reference. For example, in [folder, A, folder, B], tapping B at adapter
                    // position 3 gives pos 1. If no entry matches, pos keeps the adapter position.
                    for (LPPlayItem album : list) {
                        if (album != null && album.getItemType() == 5) {
                            if (item == album) {
                                pos = albumInfoList.size();
                            }
                            albumInfoList.add(AlbumInfo.convertFromItem(album));
                        }
                    }
                    if (device != null) {
                        String deviceName = device.j() != null ? device.j().d() : "";
                        SourceItemBase sourceItem = new SourceItemBase();
                        sourceItem.Name = deviceName;
                        // Any exception while reading the model name leaves modelName unset and
                        // does not stop playback.
                        try {
                            sourceItem.modelName = device.j().f().b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sourceItem.Source = "UPnPServer";
                        sourceItem.SearchUrl = "";
                        sourceItem.isRadio = false;
                        sourceItem.isLogin = 0;
                        sourceItem.sourceVersion = "1.0";
                        sourceItem.userID = "";
                        // When picking alarm music, the selection is saved to the alarm instead of
                        // being played.
                        if (getActivity() instanceof AlarmMusicSelectActivity) {
                            addToAlarm(albumInfoList, deviceName, sourceItem, pos);
                            return;
                        }
                        EventTracker.getInstance().trackEvent("Recently played", "favorite", NasSourceUtil.buildPlayList(device, playItem));
                        PlayQueueHelper.playAlbumsWindowed(sourceItem, albumInfoList, pos);
                        // Runs only after playback has been requested; nothing happens when device
                        // is null.
                        withWaiting3sShowing();
                    }
                } else {
                    NasSourceUtil.browseItem(device, item, FragNASDetail.this, getActivity(), R.id.vfrag);
                }
            }

            @Override
            public void onMoreClick(LPPlayItem item, int pos) {
                List<LPPlayItem> list = listAdapter.getData();
                if (list == null) {
                    return;
                }
                List<AlbumInfo> albumList = new ArrayList<>();

                selectedItem = item;
                // Every entry is converted here, not only type-5 ones, so pos stays an adapter
                // position that indexes straight into albumList.
                for (LPPlayItem album : list) {
                    albumList.add(AlbumInfo.convertFromItem(album));
                }
                showSongOptions(pos, albumList);
            }
        });
        detailView.setOnMenuItemClickListener(new CustomDetailView.MenuItemClickListener() {
            @Override
            public void onMenuOneClick() {
                // Queues every type-5 entry currently shown, in the displayed order, as one play
                // list built from the device and playItem.
                List<LPPlayItem> itemList = listAdapter.getData();
                if (itemList == null) {
                    return;
                }
                List<LPPlayItem> albumList = new ArrayList<>();
                for (LPPlayItem album : itemList) {
                    if (album != null && album.getItemType() == 5) {
                        albumList.add(album);
                    }
                }
                LPPlayMusicList playMusicList = NasSourceUtil.buildPlayList(device, playItem);
                playMusicList.setList(albumList);
                MusicSourceDispatcher.getInstance().queueMusicList(getActivity(), playMusicList);
            }

            @Override
            public void onMenuTwoClick() {
                // Opens the sort menu; after a choice, refreshOrder redraws the list in the new
                // order.
                NasDetailViewHelper.showDetailMenu(FragNASDetail.this);
            }

            @Override
            public void onMenuThreeClick() {

            }

            @Override
            public void onMenuFourClick() {

            }

            @Override
            public void onPlayClick() {
                // Same steps as tapping an entry, but always starts at the first type-5 entry. The
                // list may be empty when no type-5 entries are shown.
                List<LPPlayItem> itemList = listAdapter.getData();
                if (itemList == null) {
                    return;
                }
                List<AlbumInfo> albumInfoList = new ArrayList<>();
                for (LPPlayItem album : itemList) {
                    if (album == null || album.getItemType() != 5) {
                        continue;
                    }
                    albumInfoList.add(AlbumInfo.convertFromItem(album));
                }
                int pos = 0;
                if (device != null) {
                    String deviceName = device.j() != null ? device.j().d() : "";
                    SourceItemBase sourceItem = new SourceItemBase();
                    sourceItem.Name = deviceName;
                    try {
                        sourceItem.modelName = device.j().f().b();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sourceItem.Source = "UPnPServer";
                    sourceItem.SearchUrl = "";
                    sourceItem.isRadio = false;
                    sourceItem.isLogin = 0;
                    sourceItem.sourceVersion = "1.0";
                    sourceItem.userID = "";
                    if (getActivity() instanceof AlarmMusicSelectActivity) {
                        addToAlarm(albumInfoList, deviceName, sourceItem, pos);
                        return;
                    }
                    EventTracker.getInstance().trackEvent("Recently played", "favorite", NasSourceUtil.buildPlayList(device, playItem));
                    PlayQueueHelper.playAlbumsWindowed(sourceItem, albumInfoList, pos);
                    withWaiting3sShowing();
                }

            }

            @Override
            public void onShuffleClick() {

            }
        });
    }

    /**
     * Wraps the albums and source in an alarm context and hands it to the hosting
     * AlarmMusicSelectActivity. Callers check the activity type before calling, which keeps the
     * cast valid.
     */
    private void addToAlarm(List<AlbumInfo> albumInfoList, String deviceName, SourceItemBase sourceItem, int pos) {
        if (device != null) {
            AlarmSourceContext sourceContext = new AlarmSourceContext(sourceItem, albumInfoList);
            AlarmContextItem contextItem = new AlarmContextItem("UPnPServer", sourceContext);
            contextItem.setName(deviceName);
            // The preset index is one-based: pos 0 is stored as 1.
            contextItem.setPresetIndex(pos + 1);

            AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
            activity.saveAlarmItem(contextItem);
        }
    }

    /** Shows the rows again in the order NasSourceUtil.getTracksOrder() now names. */
    public void refreshOrder() {
        // The data was already fetched, so only the choice among the three lists changes and no
        // new browse is sent.
        updateContentItems();
    }

    public void setTitle(String title) {
        // Empty or null titles are ignored, so a title restored in onCreate or set earlier is
        // kept.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    /**
     * Container being browsed; supplies the object id for loadContent and the play-list details
     * through NasSourceUtil.buildPlayList.
     */
    private LPPlayItem playItem;

    public void setPlayItem(LPPlayItem playItem) {
        this.playItem = playItem;
    }

    /**
     * This and the next two setters only swap references; scheduleContentUpdate must run before
     * the adapter shows the new lists.
     */
    public void setAllItems(List<LPPlayItem> allItems) {
        this.allItems = allItems;
    }

    Device device;

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setSearchItems(List<LPPlayItem> searchItems) {
        this.searchItems = searchItems;
    }

    public void setCachedItems(List<LPPlayItem> cachedItems) {
        this.cachedItems = cachedItems;
    }

    public void scheduleContentUpdate() {
        // Keeps adapter updates on the main looper even when called from the browse callback.
        handler.post(() -> updateContentItems());
    }

    /**
     * Bound to the main looper; runs posted UI updates and starts a browse of the current page
     * when it receives message 1.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadContent(pageIndex);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_nas_music_track;
    }

    @Override
    public void initView() {
        // cview must already be inflated from getLayoutId() before the view and adapters are set
        // up here.
        detailView = (CustomDetailView) cview.findViewById(R.id.nas_detail);
        recyclerView = detailView.getRecyclerView();
        detailView.setMenuOneImage(R.drawable.select_lpms_detail_header_add_to_queue);
        detailView.setMenuTwoImage(R.drawable.select_lpms_detail_header_sort);
        detailView.setMenuTwoVisible(true);
        listAdapter = new NasItemAdapter();
        wrapperAdapter = new WrapperAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        FragmentActivity activity = getActivity();
        // Setting the header toolbar as the action bar only works for an AppCompatActivity; other
        // hosts get no up button.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            compatActivity.setSupportActionBar(detailView.getToolbar());
            setHasOptionsMenu(true);
            // On phones the toolbar is pushed down by the status bar height so it is not drawn
            // under the bar.
            if (!AppContext.isTablet) {
                ViewGroup.LayoutParams lp = detailView.getToolbar().getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(0, KeyboardUtils2.getStatusBarHeight(), 0, 0);
                    detailView.getToolbar().requestLayout();
                }
            }
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.select_lpms_header_back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        ViewUtils3.applySkin((ViewGroup) cview);
        if (titleRequested) {
            applyTitle(true);
        }
        // The base layout's content and progress containers are optional; when present, content is
        // shown and the spinner hidden.
        if (contentContainer != null) {
            contentContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (progressContainer != null) {
            progressContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first display uses whatever item lists were already set, because this posts an
        // update without starting a browse.
        scheduleContentUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRequested = true;
        // A recreated fragment gets back the title stored by onSaveInstanceState under
        // "detailTitle".
        if (savedInstanceState != null) {
            String savedTitle = savedInstanceState.getString("detailTitle");
            if (!TextUtils.isEmpty(savedTitle)) {
                title = savedTitle;
            }
        }
        // Adds the add-to-queue entry hidden, and showSongOptions turns it on per tap. With no
        // option list or dialog, the entry is never added.
        if (hasMoreDialog() && moptionList != null) {
            addToQueueOption.strTitle = SkinUtils.getLocalizedString("NewPlayView_Add_to_queue");
            addToQueueOption.bVisible = false;
            addToQueueOption.bEnable = true;
            addToQueueOption.option_Type = 10;
            addToQueueOption.icon_ID = R.drawable.icon_option9;
            moptionList.add(addToQueueOption);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button navigates, popping from the parent fragment when there is one,
        // otherwise from the activity. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(getActivity());
            }
        }
        return true;
    }

    public void showSongOptions(int index, List<AlbumInfo> itemList) {
        // Hides delete, singer and album options for server entries and adds favorite before the
        // dialog is shown.
        setAlbumInfos(itemList, index);
        setDelOption(false);
        setFavoriteOption();
        setSingerOption(false);
        setAlbumOption(false);
        if (hasAlbumItem && MusicSourceAccount.isServiceVersionSupported("1.2") && "UPnPServer".equals(AppContext.currentSource)) {
            addToQueueOption.bVisible = true;
        } else {
            addToQueueOption.bVisible = false;
        }
        showDlg(this.cview);
    }


    @Override
    public void initUtils() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On tablets the base padding is kept; on phones it is cleared.
        if (!AppContext.isTablet) {
            view.setPadding(0, 0, 0, 0);
        }
        view.requestLayout();
        // Consume all touch events on this view
        view.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void optionAddToQueue() {
        // Does nothing unless a "more" tap has set selectedItem first.
        if (selectedItem != null) {
            LPPlayMusicList list = NasSourceUtil.buildPlayList(device, playItem);
            list.setList(Collections.singletonList(selectedItem));
            MusicSourceDispatcher.getInstance().queueMusicList(getActivity(), list);
            // The option dialog is dismissed on a posted runnable after the queue request has been
            // sent.
            KeyboardUtils2.postRunnable(
                    () -> dismissSongOptions()
            );
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable arg0, Object arg1) {
        super.update(arg0, arg1);
        // Skin changes need nothing here beyond the base handling.
        if (arg1 instanceof SkinChangeEvent) {

        } else if (arg1 instanceof MessageMenuObject) {
            MessageMenuObject messageMenuOject = (MessageMenuObject) arg1;
            // When a fragment-hide menu message arrives, the list is redrawn on the main looper.
            if (messageMenuOject.getType().equals(MessageMenuType.TYPE_FRAGMENT_HIDE) && handler != null) {
                handler.post(()->notifyAdapterChanged());
            }
        }
    }

    private boolean isDeviceNull() {
        return device == null;
    }
}
