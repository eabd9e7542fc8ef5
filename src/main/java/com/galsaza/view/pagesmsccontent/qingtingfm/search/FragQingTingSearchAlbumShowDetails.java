/*
 * Shows the programs of one QingTing album, given through setAlbumItem before the view is built,
 * as a header banner above a pull-to-refresh list. From it the user can play the tracks on the
 * current device, preset them, or, in alarm mode, pick them as alarm music. Tracks arrive page by
 * page from QingTingRequests.requestProgramList through searchCallback, which stamps album fields
 * on them, appends them to dataList and passes the list to setListData. setListData and
 * refreshPlayState run on handler's thread and push the list into the adapter and the play icon.
 * The fields isLoading, hasMore, pageIndex, totalCount and loadedCount are shared by searching,
 * the load-more listener and the callback, and they decide which page is asked for next.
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
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.request.QingTingRequests;
import com.galsaza.action.request.QingTingUrls;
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
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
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

/**
 * Implements Observer so that a menu message hiding another fragment can trigger a play state
 * refresh here.
 */
public class FragQingTingSearchAlbumShowDetails extends FragTabQingTingBase implements Observer {
    /**
     * Every track loaded so far, in page order; it stays null until the first non-empty page
     * arrives.
     */
    private List<TrackItem> dataList;
    private Resources resources;
    private int totalCount;// 总共有多少条
    private int loadedCount;// 当前已经加载了多少条
    private boolean isLoading;
    /**
     * The album being shown; it must be set through setAlbumItem before onCreateView, since
     * initView, createAdapter and every request read its title, id and imageUrl without a null
     * check.
     */
    private ChannelItem albumItem;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment;
     * list and icon updates go through it.
     */
    public Handler handler;
    /**
     * One-based page number sent with each request; it starts at 1 and grows only in onLoadMore
     * after a page that returned tracks.
     */
    private int pageIndex;
    /**
     * Page size used both for the request and for the search URL handed to presets and the play
     * queue.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Set true by each non-empty page and false by an empty or failed one.
     */
    private boolean hasMore;

    public View headView;
    public TextView titleView;
    public Button backButton;
    public Button moreButton;
    public ImageView headFavoriteBg;
    public ImageView playButton;
    public ImageView presetButton;

    /**
     * Views stay null until initView runs; pageIndex starts at 1, so the first request asks for
     * page one.
     */
    public FragQingTingSearchAlbumShowDetails() {
        handler = new Handler();
        headView = null;
        totalCount = 0;
        loadedCount = 0;
        resources = null;
        dataList = null;
        albumItem = null;
        pageIndex = 1;
        isLoading = false;
        hasMore = false;
        titleView = null;
        backButton = null;
        moreButton = null;
        headFavoriteBg = null;
        playButton = null;
        presetButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreations, so loaded rows survive
        // a back navigation.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_qingting_basechoice_albuminfo_detail, null);
        } else {
            // A view can have only one parent, so a kept root still attached to its previous
            // container is detached before it is returned again.
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }
        // initView must run before bindSlots and initUtils, because those two use the buttons it
        // looks up.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // Throws if setAlbumItem was not called before the view is created.
        titleView.setText(albumItem.title);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        // The header is kept on the fragment like cview, so it is inflated, sized and added to the
        // list only the first time; a retained list already holds it.
        boolean newHead = headView == null;
        if (newHead) {
            headView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_albumdetail_head_layout, null);
            // Header height is two fifths of menuWidth; for example, a width of 1080 gives a
            // height of 432.
            headView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth * 2 / 5));
        }

        headFavoriteBg = (ImageView) headView.findViewById(R.id.vhead_favorite_bg);
        playButton = (ImageView) headView.findViewById(R.id.vplay);
        presetButton = (ImageView) headView.findViewById(R.id.vpreset);
        initPTRBox(cview);
        if (newHead) {
            vptrList.addHeaderView(headView);
        }
        setEmptyText(cview, SkinUtils.getString("content_No_Playlist"));
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyToView(cview, true);
        if (FeatureFlags.hidePresetButton) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }
        updateTheme();
    }

    private void updateTheme() {

    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search main fragment is opened on each tap; no album state is passed to
                // it.
                FragQingTingSearchMain fragment = new FragQingTingSearchMain();
                FragmentUtils.showFragment(getActivity(),
                        R.id.vfrag, fragment, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBack(getActivity());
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
                presetAlbum();
            }
        });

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
        // Load-more moves to the next page only when the last response returned tracks. After
        // an empty or failed page, hasMore is false, so the same page is requested again.
        // Pull-to-refresh only ends the gesture; nothing is reloaded.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (hasMore) {
                    pageIndex += 1;
                }
                searching();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                AlbumListAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            // Only TYPE_FRAGMENT_HIDE messages matter; the refresh is posted to handler because
            // the observable may notify from any thread and refreshPlayState touches views.
            if (messageMenuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayState();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so that a flag left set by an earlier view does not make searching return at
        // once.
        isLoading = false;
        // A new adapter is set each time; getAlbumAdapter still finds it when the list wraps it
        // for the header.
        vptrList.setAdapter(createAdapter());

        // The banner is decoded at menuWidth by the width_150 dimension and cached in memory and
        // on disk; global_banner shows while it loads and on error.
        final ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(
                WAApplication.instance.menuWidth,
                (int) (getResources().getDimension(R.dimen.width_150)));

        final ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size)
                .build();
        GlideMgtUtil.loadBitmap(getContext(), albumItem.imageUrl, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                BannerImageHelper.setDefaultImage(headFavoriteBg, getActivity(), R.drawable.global_banner);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmap(headFavoriteBg, bitmap);
            }
        });
        // First page request; later pages come only from load-more. When the view is created
        // again, the tracks already loaded are shown instead.
        if (dataList != null) {
            setListData(dataList);
        } else {
            searching();
        }
    }

    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt info = deviceItem.devInfoExt;
        // Only when the device is already playing a track of this album does the button toggle the
        // transport; otherwise it starts the album from its first row.
        if (isCurrentAlbumPlaying()) {
            // STOPPED and PAUSED_PLAYBACK go to PLAYING, and PLAYING goes to PAUSED_PLAYBACK; any
            // other status sends no command and is written back unchanged.
            String statusStr = info.getDlnaPlayStatus();
            if (statusStr.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                statusStr = "PLAYING";
            } else if (statusStr.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPause();
                statusStr = "PAUSED_PLAYBACK";
            } else if (statusStr.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                statusStr = "PLAYING";
            }
            // The new status is stored locally and the icon updated at once, without waiting for
            // the device to report it.
            info.setDlnaPlayStatusByLocal(statusStr);
            updatePlayIcon(statusStr);
        } else {
            playFromIndex(0);
        }
    }

    /**
     * Rows show the album image and title; row taps go to onItemClicked, and row play buttons go
     * to playFromIndex with the row position.
     */
    private AlbumListAdapter createAdapter() {
        AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
        adapter.setImageUrl(albumItem.imageUrl);
        adapter.setTitle(albumItem.title);
        adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position, List<TrackItem> list) {
                onItemClicked(position, list);
            }
        });
        adapter.setOnPlayClickListener(new AlbumListAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(int position, List<TrackItem> list) {
                playFromIndex(position);
            }
        });
        return adapter;
    }

    private void presetAlbum() {
        AlbumListAdapter adapter = getAlbumAdapter();
        if (adapter == null) {
            return;
        }
        // Every non-null track the mapper can convert goes into the preset as mapped, whereas
        // playFromIndex also rewrites album, creator and artist.
        int size = adapter.getItems() == null ? 0 : adapter.getItems().size();
        List<AlbumInfo> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TrackItem item = adapter.getItems().get(i);
            if (item == null) {
                continue;
            }
            AlbumInfo info = AlbumInfoMapper.toAlbumInfo(item);
            if (info == null) {
                continue;
            }
            data.add(info);
        }

        PresetModeItem item = new PresetModeItem();
        // The URL names the page last requested, pageIndex, not necessarily page one.
        String url = QingTingUrls.getProgramListUrl(TokenStore.getInstance().getToken().accessToken
                , albumItem.id, pageIndex, PAGE_SIZE);
        item.activity = getActivity();
        item.parent = cview;
        item.search_id = 0;
        item.searchUrl = url;
        item.title = albumItem.title;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = albumItem.imageUrl;
        item.albumlist = data;
        item.queueName = albumItem.title + "_#~qingting";
        item.sourceType = "Qingtingfm";
        item.isRadio = false;

        doPresetAlbums(item);
    }

    /**
     * A device track counts as this album's when its title, album and artist all equal those of
     * one listed row. Since onSuccess and playFromIndex both write the album title into album and
     * artist, this matches tracks queued from this album.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }

        // info.albumInfo and its title, album and artist are expected to be non-null here.
        DeviceInfoExt info = deviceItem.devInfoExt;
        AlbumListAdapter adapter = getAlbumAdapter();
        if (adapter == null) {
            return false;
        }
        List<TrackItem> items = adapter.getItems();
        if (items == null) {
            return false;
        } else {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    TrackItem item = items.get(i);
                    if (info.albumInfo.title.equals(item.title)
                            && info.albumInfo.album.equals(item.album)
                            && info.albumInfo.artist.equals(item.artist)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 播放，播放队列的index值就是这个
     *
     * @param index
     */
    private void playFromIndex(final int index) {
        // Nothing is played when the adapter is missing or holds no rows.
        AlbumListAdapter adapter = getAlbumAdapter();
        if (adapter == null) {
            return;
        }
        int size = adapter.getItems() == null ? 0 : adapter.getItems().size();
        if (size == 0) {
            return;
        }
        List<AlbumInfo> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TrackItem item = adapter.getItems().get(i);
            if (item == null) {
                continue;
            }
            // Each track gets the album image before mapping so the queue entries carry the cover;
            // album, creator and artist are then set to the album title so isCurrentAlbumPlaying
            // can recognise them later.
            item.imageUrl = albumItem.imageUrl;
            AlbumInfo info = AlbumInfoMapper.toAlbumInfo(item);
            if (info == null) {
                continue;
            }
            info.album = albumItem.title;
            info.creator = albumItem.title;
            info.artist = albumItem.title;
            data.add(info);
        }

        String url = QingTingUrls.getProgramListUrl(TokenStore.getInstance().getToken().accessToken,
                albumItem.id, pageIndex, PAGE_SIZE);
        // The queue source is named after the album and carries the program list URL for the page
        // last requested.
        SourceItemBase item = new SourceItemBase();
        item.Name = albumItem.title;
        item.Source = "Qingtingfm";
        item.SearchUrl = url;
        item.isRadio = false;
        item.SrcParent = item.Name;
        item.PicUrl = albumItem.imageUrl;

        // bAlarmMode turns a play request into an alarm selection; otherwise the queue starts at
        // index and withWaiting3sShowing follows.
        if (bAlarmMode) {
            setAlarm(item, data, index);
        } else {
            PlayQueueHelper.playAlbumsWindowed(item, data, index);
            withWaiting3sShowing();
        }

    }


    /**
     * Returns a new list that starts at index and wraps around: index 2 on [A, B, C, D, E] gives
     * [C, D, E, A, B], and index 0 gives a copy in the same order. Returns null for a null list or
     * an index at or past the end; a negative index makes subList throw.
     */
    public static List<AlbumInfo> rotateList(int index, List<AlbumInfo> list) {
        if (list == null || index >= list.size()) {
            return null;
        }

        List<AlbumInfo> result = new ArrayList<>();
        result.addAll(list.subList(index, list.size()));
        result.addAll(list.subList(0, index));
        return result;
    }


    /**
     * addHeaderView makes the list wrap its adapter in a HeaderViewListAdapter, so the wrapped one
     * is taken out; the cast expects the adapter set in onActivityCreated.
     */
    public AlbumListAdapter getAlbumAdapter() {
        if (vptrList == null) {
            return null;
        }
        AlbumListAdapter adapter;
        if (vptrList.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (AlbumListAdapter) ((HeaderViewListAdapter) vptrList.getAdapter())
                    .getWrappedAdapter();
        } else {
            adapter = (AlbumListAdapter) vptrList.getAdapter();
        }
        return adapter;
    }

    /**
     * Sets the icon from the device status while this album is playing, and to the STOPPED icon
     * otherwise, then redraws the rows. With a non-empty list and no device, it returns before
     * redrawing.
     */
    public void refreshPlayState() {
        AlbumListAdapter adapter = getAlbumAdapter();
        if (adapter == null) {
            return;
        }

        List<TrackItem> lists = adapter.getItems();
        if (lists != null && lists.size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null) {
                return;
            }
            DeviceInfoExt info = deviceItem.devInfoExt;
            if (isCurrentAlbumPlaying()) {
                String statusStr = info.getDlnaPlayStatus();
                updatePlayIcon(statusStr);
            } else {
                updatePlayIcon("STOPPED");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * STOPPED and PAUSED_PLAYBACK show the same drawable and PLAYING shows another; any other
     * status leaves the current icon.
     */
    private void updatePlayIcon(String status) {
        if (status.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (status.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (status.equals("PAUSED_PLAYBACK")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    public void setAlbumItem(ChannelItem albumItem) {
        this.albumItem = albumItem;
    }

    public void onItemClicked(final int pos, final List<TrackItem> list) {

    }

    /**
     * Callback for requestProgramList, and the only path by which tracks reach dataList.
     */
    QingTingRequests.SearchCallback searchCallback = new QingTingRequests.SearchCallback() {
        @Override
        public void onFailure(Throwable e) {
            // Clearing hasMore makes the next load-more ask for the same page again instead of
            // moving on.
            isLoading = false;
            hasMore = false;
            loadmoreCompleted();
            dismissLoadingView();
            String str = SkinUtils.getString("qingtingfm_Fail");
            WAApplication.instance.showToast(getActivity(), true, str);
            // Play and preset are disabled only when nothing at all has loaded; tracks from
            // earlier pages stay usable.
            if (dataList == null || dataList.size() <= 0) {
                presetButton.setEnabled(false);
                playButton.setEnabled(false);
                showEmptyView(true);
            }
            // dataList is still null here when the first page failed.
            setListData(dataList);
        }

        @Override
        public void onSuccess(int total, final List<TrackItem> tracks) {
            isLoading = false;
            loadmoreCompleted();
            // loadedCount grows by the size of each response and is compared with totalCount in
            // searching; for example, pages of 50, 50 and 20 against a total of 120 stop further
            // requests.
            totalCount = total;
            loadedCount += tracks != null ? tracks.size() : 0;
            dismissLoadingView();
            if (getAlbumAdapter() == null) {
                return;
            }
            if (handler == null) {
                return;
            }
            // List changes are posted to handler, since this callback may run off the thread that
            // owns the views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tracks == null || tracks.size() <= 0) {
                        if (dataList == null || dataList.size() <= 0) {
                            showEmptyView(true);
                            presetButton.setEnabled(false);
                            playButton.setEnabled(false);
                        }
                        // An empty page leaves pageIndex where it was, through hasMore.
                        hasMore = false;
                    } else {
                        hasMore = true;
                        int size = tracks.size();
                        for (int i = 0; i < size; i++) {
                            TrackItem t = tracks.get(i);
                            if (t == null) {
                                continue;
                            }
                            // Each track's image is taken from the album's large_thumb entry, and
                            // its album, creator and artist become the album title, the values
                            // isCurrentAlbumPlaying compares with the device.
                            t.imageUrl = albumItem.thumbs.get("large_thumb");
                            t.album = albumItem.title;
                            t.creator = albumItem.title;
                            t.artist = albumItem.title;
                        }
                        // The first page's list object becomes dataList itself and later pages are
                        // appended to it, so the adapter always receives the one growing list.
                        if (dataList == null) {
                            dataList = tracks;
                        } else {
                            dataList.addAll(tracks);
                        }
                        setListData(dataList);
                    }
                }
            });
        }
    };

    /**
     * The work is posted, so it runs after anything posted earlier; refreshPlayState follows so
     * the icon fits the new rows.
     */
    public void setListData(final List<TrackItem> data) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlbumListAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
                refreshPlayState();
            }
        });
    }

    /**
     * 开始进行搜索
     */
    private void searching() {
        // No second request goes out while one is pending; both callback paths clear isLoading,
        // and so does the all-loaded branch below.
        if (isLoading) {
            return;
        }
        isLoading = true;
        showLoadingView();
        showEmptyView(false);
        // Once a known, non-zero total has been fully loaded, no request is sent. All pending
        // handler work, including queued list updates, is dropped, and the loading view and
        // load-more gesture are ended on the next turn.
        if (totalCount != 0 && totalCount == loadedCount) {
            if (handler == null) {
                dismissLoadingView();
                return;
            }
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    isLoading = false;
                    loadmoreCompleted();
                }
            });
            return;
        }
        // Uses the current access token, the album id and pageIndex; the answer arrives in
        // searchCallback.
        QingTingRequests.requestProgramList(TokenStore.getInstance().getToken().accessToken, albumItem.id, pageIndex, PAGE_SIZE, searchCallback);
    }

    private void clearImageCache() {
    }

    private void setAlarm(SourceItemBase sourceItemBase, List<AlbumInfo> dataList, int selectPosition) {
        // The alarm play list starts at the chosen track and wraps around; the name below comes
        // from the same track in the unrotated list.
        List<AlbumInfo> playList = rotateList(selectPosition, dataList);
        AlarmSourceContext sourceContext = new AlarmSourceContext(sourceItemBase, playList);
        AlarmContextItem contextItem = new AlarmContextItem("Qingtingfm", sourceContext);
        // The host activity is cast to AlarmMusicSelectActivity, so this path works only when the
        // fragment sits in that activity.
        contextItem.setName(dataList.get(selectPosition).title);
        // set alarm item
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(contextItem);
    }
}
