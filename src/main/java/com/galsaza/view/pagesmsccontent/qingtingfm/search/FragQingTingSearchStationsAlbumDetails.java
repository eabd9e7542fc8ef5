/*
 * Shows the programs of one QingTing channel in a pull-to-refresh list, under a banner header with
 * play and preset buttons. setChannel, and optionally setPinned, must be called before the view is
 * built, because view setup, the adapter and every request read and cast the channel.
 * onActivityCreated installs the adapter and calls searching, which fetches one page through
 * QingTingRequests.getChannelPrograms; searchCallback appends each page to items and passes the
 * list to refreshList, which updates the adapter and then the play icon through refreshPlayState.
 * Paging state (pageIndex, totalCount, loadedCount, isLoading, hasData) is shared by the request
 * path and the load-more listener, and the button handlers turn items into AlbumInfo queues for
 * playback, an alarm or a preset.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm.search;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.TokenStore;
import com.galsaza.adapter.qingtingfm.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qingting.AlbumInfoMapper;
import com.galsaza.model.qingting.TrackItem;
import com.galsaza.model.qingting.channel.ChannelItem;
import com.galsaza.model.qingting.channel.QingTingChannel;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragTabQingTingBase;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQingTingSearchStationsAlbumDetails extends FragTabQingTingBase implements Observer {
    /**
     * Header row added above the list; kept so a rebuilt view can remove the previous header
     * before adding a new one.
     */
    public View albumHeadView = null;
    public TextView titleText = null;
    public Button backButton = null;
    public Button moreButton = null;
    public ImageView headerBgImage = null;
    public ImageView playButton = null;
    public ImageView presetButton = null;

    /**
     * Main-thread handler used to move callback results onto the UI thread and to schedule the
     * loading-view timeout.
     */
    public Handler handler = new Handler();

    private ChannelItem channel = null;
    /**
     * Track from setPinned; after the first page arrives it is found in, or put at the front of,
     * the loaded list and playback starts there.
     */
    private TrackItem pinnedTrack = null;
    /**
     * True until the first non-empty page is handled, so the pinned track is inserted and played
     * at most once per setPinned call.
     */
    private boolean pendingInsert = false;
    /**
     * One-based page number sent with the next request; load-more raises it only after a page has
     * come back non-empty.
     */
    private int pageIndex = 1;
    /**
     * Guards against overlapping requests: set in searching and cleared by either callback or the
     * all-loaded branch.
     */
    private boolean isLoading = false;
    /**
     * Whether the last response had items; false after a failure or an empty page, so the next
     * load-more asks for the same page again.
     */
    private boolean hasData = false;
    private final int pageSize = 50;
    /**
     * Total reported by the server, compared with loadedCount to stop paging; zero means nothing
     * has been reported yet.
     */
    private int totalCount = 0;
    /**
     * Running sum of received items. With a total of 120 and pages of 50 it goes 50, 100, 120, and
     * at 120 searching stops requesting.
     */
    private int loadedCount = 0;
    private Resources resources = null;
    /**
     * Every program loaded so far, in page order. It is the list handed to the adapter and the
     * source for playAlbums, and it survives view recreation.
     */
    private List<TrackItem> items = null;

    /**
     * Receives each page from getChannelPrograms. The counters and loading flags are updated at
     * once, but the list changes are posted to the handler so the adapter is touched only on the
     * main thread.
     */
    QingTingRequests.SearchCallback searchCallback = new QingTingRequests.SearchCallback() {
        @Override
        public void onSuccess(int totalAmount, final List<TrackItem> searchItems) {
            isLoading = false;
            loadmoreCompleted();

            totalCount = totalAmount;
            // Counts the page even if the adapter is gone, so the all-loaded check in searching
            // stays consistent with what the server sent.
            loadedCount += (searchItems != null ? searchItems.size() : 0);
            dismissLoadingView();

            // No adapter means the view was not set up or has gone, so the page is dropped before
            // items changes.
            AlbumListAdapter adapter = getListAdapter();
            if (adapter == null)
                return;

            Handler h = handler;

            if (h == null)
                return;
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (searchItems != null && searchItems.size() > 0) {
                        hasData = true;
                        int size = searchItems.size();
                        for (int i = 0; i < size; i++) {
                            TrackItem item = searchItems.get(i);
                            // Stamps channel image and name onto each track so isCurrentlyPlaying
                            // and isPinnedMissing, which compare title, album and artist, match
                            // tracks from this channel.
                            item.imageUrl = channel.imageUrl;
                            item.creator = ((QingTingChannel) channel).channelName;
                            item.album = ((QingTingChannel) channel).channelName;
                            item.artist = ((QingTingChannel) channel).channelName;
                        }
                        if (items == null) {
                            // The first non-empty page becomes the list itself, and later pages
                            // are appended to it, so items and that first page list are the same
                            // object.
                            items = searchItems;
                        } else {
                            items.addAll(searchItems);
                        }
                        // If the pinned track is not among the loaded items it goes to the front,
                        // and playback starts at index 0. Otherwise playback starts at the
                        // matching item.
                        if (pendingInsert) {
                            pendingInsert = false;
                            // Stays 0 when the pinned track is inserted at the front, because it
                            // then sits at index 0.
                            int pinnedIndex = 0;
                            if (isPinnedMissing(items)) {
                                items.add(0, pinnedTrack);
                            } else {
                                pinnedIndex = indexOfPinned(items);
                            }
                            // Runs before refreshList; playAlbums reads items directly, so it
                            // already sees the inserted track.
                            playAlbums(pinnedIndex);
                        }
                        refreshList(items);
                    } else {
                        // An empty page after earlier pages keeps what is shown; the empty view
                        // and disabled buttons appear only when nothing has loaded at all.
                        if (items == null || items.size() <= 0) {
                            showEmptyView(true);
                            presetButton.setEnabled(false);
                            playButton.setEnabled(false);
                        }
                        hasData = false;
                    }
                }
            });
        }

        // Unlike onSuccess this runs its UI work directly on the callback's thread, and it clears
        // hasData so the next load-more retries the same pageIndex.
        @Override
        public void onFailure(Throwable t) {
            isLoading = false;
            hasData = false;
            loadmoreCompleted();

            dismissLoadingView();

            String failString = SkinStrings.getString("qingtingfm_Fail");
            WAApplication.instance.showToast(getActivity(), true, failString);

            if (items == null || items.size() <= 0) {
                showEmptyView(true);
                presetButton.setEnabled(false);
                playButton.setEnabled(false);
            }
            // Reposts the current list, possibly null, so the adapter and play icon stay in step
            // after the toast.
            refreshList(items);
        }
    };

    /**
     * The inflated view is kept in cview and reused when the fragment's view is created again; a
     * view can have only one parent, so it is detached from its old container first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_qingting_basechoice_albuminfo_detail, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // Order matters: initView finds the buttons and list that bindSlots attaches listeners to
        // and that initUtils shows or hides.
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    /**
     * Builds the header as a fixed-size list row whose height is two fifths of menuWidth, for
     * example 1080 by 432. setChannel must have been called, since the title reads the channel
     * name through a cast.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        View oldHeadView = albumHeadView;
        albumHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_head_layout, null);
        int imgW = WAApplication.instance.menuWidth;
        int imgH = imgW * 2 / 5;
        albumHeadView.setLayoutParams(new AbsListView.LayoutParams(imgW, imgH));
        headerBgImage = (ImageView) albumHeadView.findViewById(R.id.vhead_favorite_bg);
        playButton = (ImageView) albumHeadView.findViewById(R.id.vplay);
        presetButton = (ImageView) albumHeadView.findViewById(R.id.vpreset);

        initPTRBox(cview);
        // On a reused view the list still holds the previous header; removing it keeps a single
        // header row.
        if (oldHeadView != null) {
            vptrList.removeHeaderView(oldHeadView);
        }
        vptrList.addHeaderView(albumHeadView);

        titleText.setText(((QingTingChannel) channel).channelName);
        setEmptyText(cview, SkinStrings.getString("content_No_Playlist"));
    }

    /**
     * featureFlag011 hides the preset button entirely; otherwise it is shown.
     */
    @Override
    public void initUtils() {
        ViewUtils.apply(cview, true);

        if (FeatureFlags.featureFlag011) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }
        updateTheme();
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragQingTingSearchMain frag = new FragQingTingSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presetAll();
            }
        });
        // This listener is replaced by the next setOnRefreshListener call, which is the one that
        // stays in effect.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });

        // Load-more moves to the next page only after a non-empty response, so an empty or failed
        // page is retried. Pull-down refresh only clears the image cache and ends the refresh
        // without requesting again.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (hasData) {
                    pageIndex++;
                }
                searching();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
            }
        });
    }

    /**
     * Runs after onCreateView: installs a fresh adapter, loads the channel banner into the header,
     * then shows or fetches the programs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isLoading = false;

        vptrList.setAdapter(createAdapter());


        // Banner is fetched at menu width by the width_150 dimension, with global_banner as both
        // placeholder and error image.
        GlideMgtUtil.loadBitmap(getContext(),
                channel.imageUrl,
                ImageLoadConfig
                        .parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_banner)
                        .setErrorResId(R.drawable.global_banner)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(new ImageLoadConfig.OverrideSize(WAApplication.instance.menuWidth, (int) getResources().getDimension(R.dimen.width_150)))
                        .build(), new BitmapLoadingListener() {
                    @Override
                    public void onError() {
                        BannerImageHelper.showPlaceholder(headerBgImage, getActivity(), R.drawable.global_banner);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        BitmapImageHelper.setBitmap(headerBgImage, bitmap);
                    }
                });

        // Requests the first page, after the adapter is set so the callback can find it. When the
        // view is created again, the programs already loaded are shown instead.
        if (items != null) {
            // Posts the list to the adapter just installed; refreshList looks the adapter up again
            // when the post runs.
            refreshList(items);
        } else {
            searching();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before the fragment is shown; every later step casts this value to
     * QingTingChannel.
     */
    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }

    /**
     * Stamps the channel name on the pinned track only when the channel is already set, so calling
     * setChannel first lets the pinned track match loaded items by album and artist.
     */
    public void setPinned(boolean pinned, TrackItem item) {
        pendingInsert = pinned;
        pinnedTrack = item;
        if (channel != null) {
            item.creator = ((QingTingChannel) channel).channelName;
            item.album = ((QingTingChannel) channel).channelName;
            item.artist = ((QingTingChannel) channel).channelName;
        }
    }

    /**
     * Row taps are forwarded here by the adapter and currently do nothing.
     */
    public void onAlbumClicked(int position, List<TrackItem> aList) {
    }

    /**
     * Can be called from any thread: the adapter update is posted to the handler, and nothing
     * happens when the handler or adapter is missing.
     */
    public void refreshList(final List<TrackItem> list) {
        Handler h = handler;
        if (h == null)
            return;

        h.post(new Runnable() {
            @Override
            public void run() {
                AlbumListAdapter adapter = getListAdapter();
                if (adapter == null)
                    return;
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
                refreshPlayState();
            }
        });
    }

    /**
     * The adapter gets the channel image and title, row taps go to onAlbumClicked, and row play
     * taps start the queue at that row's index in items.
     */
    private AlbumListAdapter createAdapter() {
        AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
        adapter.setImageUrl(channel.imageUrl);
        adapter.setTitle(channel.title);
        adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int index, List<TrackItem> aList) {
                onAlbumClicked(index, aList);
            }
        });
        adapter.setOnPlayClickListener(new AlbumListAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(int index, List<TrackItem> aList) {
                playAlbums(index);
            }
        });
        return adapter;
    }

    /**
     * Maps a DLNA transport state to the header icon; STOPPED and PAUSED_PLAYBACK show the same
     * icon, and any other state leaves the icon as it is.
     */
    private void updatePlayIcon(String playStatus) {
        if (playStatus.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (playStatus.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    /**
     * True when the current device's track has the same title, album and artist as any row in the
     * adapter; false without a device, an adapter or rows.
     */
    private boolean isCurrentlyPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return false;
        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;

        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null)
            return false;

        List<TrackItem> list = adapter.getItems();
        if (list == null || list.size() <= 0)
            return false;

        for (int i = 0; i < list.size(); i++) {
            TrackItem trackItm = list.get(i);
            if (devInfoExt.albumInfo.title.equals(trackItm.title)
                    && devInfoExt.albumInfo.album.equals(trackItm.album)
                    && devInfoExt.albumInfo.artist.equals(trackItm.artist)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When a header is added, ListView wraps the adapter in a HeaderViewListAdapter, so the
     * AlbumListAdapter is unwrapped before it is returned.
     */
    public AlbumListAdapter getListAdapter() {
        if (vptrList == null)
            return null;

        if (vptrList.getAdapter() instanceof HeaderViewListAdapter) {
            return (AlbumListAdapter) ((HeaderViewListAdapter) vptrList.getAdapter()).getWrappedAdapter();
        } else {
            return (AlbumListAdapter) vptrList.getAdapter();
        }
    }

    /**
     * The playing icon is shown only when the device is on one of these tracks; otherwise the
     * stopped icon is shown. The adapter is redrawn in every case except when there are rows but
     * no device.
     */
    public void refreshPlayState() {
        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null)
            return;

        List<TrackItem> list = adapter.getItems();
        if (list != null && list.size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null)
                return;
            DeviceInfoExt devInfoExt = deviceItem.devInfoExt;

            if (isCurrentlyPlaying()) {
                updatePlayIcon(devInfoExt.getDlnaPlayStatus());
            } else {
                updatePlayIcon("STOPPED");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the next page request unless one is running. A 15-second delayed dismiss keeps the
     * loading view from staying up if no callback arrives.
     */
    private void searching() {
        if (isLoading)
            return;

        clearImageCache();
        isLoading = true;
        showLoadingView();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 15 * 1000);

        showEmptyView(false);

        // every item has already been loaded
        if (totalCount == loadedCount && totalCount != 0) {
            Handler h = handler;
            if (h == null) {
                dismissLoadingView();
                return;
            }

            // Drops every pending message on this handler, including the 15-second dismiss just
            // posted, and finishes the load-more on the next main-thread pass.
            h.removeCallbacksAndMessages(null);
            h.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    isLoading = false;
                    loadmoreCompleted();
                }
            });

        } else {
            // Uses the stored access token and the channel id, and asks for pageIndex with 50
            // items per page; the result arrives in searchCallback.
            QingTingRequests.getChannelPrograms(
                    TokenStore.getInstance().getToken().accessToken,
                    ((QingTingChannel) channel).channelId,
                    pageIndex,
                    pageSize,
                    searchCallback);
        }
    }

    /**
     * Scans the whole list by title, album and artist; null rows are skipped, and only an item
     * matching all three marks the pinned track as present.
     */
    private boolean isPinnedMissing(List<TrackItem> aList) {
        boolean isMissing = true;
        for (int i = 0, size = aList.size(); i < size; i++) {
            TrackItem track = aList.get(i);
            if (track != null && track.title.equals(pinnedTrack.title) && track.album.equals(pinnedTrack.album) && track.artist.equals(pinnedTrack.artist)) {
                isMissing = false;
            }
        }
        return isMissing;
    }

    /**
     * Returns the first row matching the pinned track on title, album and artist, or 0 when none
     * matches.
     */
    private int indexOfPinned(List<TrackItem> aList) {
        for (int i = 0, size = aList.size(); i < size; i++) {
            TrackItem track = aList.get(i);
            if (track != null && track.title.equals(pinnedTrack.title) && track.album.equals(pinnedTrack.album) && track.artist.equals(pinnedTrack.artist)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Converts every non-null item to an AlbumInfo labelled with the channel name and sends the
     * list with the start index either to the alarm picker or to the play queue.
     */
    private void playAlbums(int index) {
        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null)
            return;
        // Nothing is played before the first page has loaded.
        int size = items == null ? 0 : items.size();
        if (size == 0) {
            return;
        } else {
            List<AlbumInfo> aList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                TrackItem track = items.get(i);
                if (track != null) {
                    track.imageUrl = channel.imageUrl;
                    AlbumInfo info = AlbumInfoMapper.toAlbumInfo(track);
                    if (info != null) {
                        info.album = ((QingTingChannel) channel).channelName;
                        info.creator = ((QingTingChannel) channel).channelName;
                        info.artist = ((QingTingChannel) channel).channelName;

                        aList.add(info);
                    }
                }
            }
            SourceItemBase source = new SourceItemBase();
            source.Name = channel.title;
            source.Source = "Qingtingfm";
            source.SearchUrl = "";
            source.isRadio = false;

            // In alarm mode the selection is saved as the alarm source and playback is not
            // started.
            if (bAlarmMode) {
                setAlarm(source, aList, index);
                return;
            }

            PlayQueueHelper.playQueueWindow(source, aList, index);
            withWaiting3sShowing();
        }
    }

    /**
     * If the device is already on one of this channel's tracks, play and pause are toggled;
     * otherwise the whole list is queued from the first item.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return;

        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;

        boolean isPlaying = isCurrentlyPlaying();

        if (isPlaying) {
            String playStatus = devInfoExt.getDlnaPlayStatus();

            // STOPPED and PAUSED_PLAYBACK both send play and PLAYING sends pause. The expected
            // state is stored locally so the icon changes before the device reports back.
            if (playStatus.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null)
                    return;
                provider.makeDlnaPlay();
                playStatus = "PLAYING";

            } else if (playStatus.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null)
                    return;
                provider.makeDlnaPause();
                playStatus = "PAUSED_PLAYBACK";

            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null)
                    return;
                provider.makeDlnaPlay();
                playStatus = "PLAYING";
            }

            // For any other status, playStatus is unchanged and the same value is written back.
            devInfoExt.setDlnaPlayStatusByLocal(playStatus);
            updatePlayIcon(playStatus);
        } else {
            playAlbums(0);
        }
    }

    /**
     * Builds the preset from the adapter's rows, not from items, and hands the channel title,
     * image and track list to doPresetAlbums.
     */
    private void presetAll() {
        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null)
            return;
        int size = adapter.getItems() == null ? 0 : adapter.getItems().size();
        List<AlbumInfo> aList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TrackItem track = adapter.getItems().get(i);
            if (track != null) {
                AlbumInfo info = AlbumInfoMapper.toAlbumInfo(track);
                if (info != null)
                    aList.add(info);
            }
        }

        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = getActivity();
        modeItem.parent = cview;
        modeItem.search_id = 0;
        modeItem.searchUrl = "";
        modeItem.title = channel.title;
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        modeItem.strImgUrl = channel.imageUrl;
        modeItem.albumlist = aList;
        // Queue name is the channel title followed by a fixed suffix.
        modeItem.queueName = modeItem.title + "_#~qingting";
        modeItem.sourceType = "Qingtingfm";
        modeItem.isRadio = false;
        doPresetAlbums(modeItem);
    }

    /**
     * Rotates the list so the alarm queue begins at the chosen track. The alarm is named after
     * list.get(index), which is that same track in the unrotated list, and the hosting activity
     * must be an AlarmMusicSelectActivity.
     */
    private void setAlarm(SourceItemBase source, List<AlbumInfo> list, int index) {
        List<AlbumInfo> aList = rotateList(index, list);
        AlarmSourceContext context = new AlarmSourceContext(source, aList);
        AlarmContextItem alarmItem = new AlarmContextItem("Qingtingfm", context);
        alarmItem.setName(list.get(index).title);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);
    }

    /**
     * Moves the items from position onward to the front, so position 2 of A B C D E gives C D E A
     * B. Returns null for a null list or a position at or past the end.
     */
    public static List<AlbumInfo> rotateList(int position, List<AlbumInfo> sourcePlayList) {
        if (sourcePlayList == null || position >= sourcePlayList.size())
            return null;
        List<AlbumInfo> newPlayList = new ArrayList<>();
        newPlayList.addAll(sourcePlayList.subList(position, sourcePlayList.size()));
        newPlayList.addAll(sourcePlayList.subList(0, position));
        return newPlayList;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Observer hook: when a fragment-hide menu message arrives, the play icon and list are
     * refreshed on the main thread.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) arg;
            if (msgObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayState();
                    }
                });
            }
        }
    }

    private void clearImageCache() {

    }

    private void updateTheme() {
    }
}
