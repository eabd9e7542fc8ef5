/*
 * Shows the programs of one QingTing FM category as a pageable list under a banner header, and
 * lets the user play the list, pause or resume it, save it as a preset, or pick a track as an
 * alarm source. The category must be set through setCategoryItem before the view is built, because
 * initView, createAdapter and every request read it. Pages are fetched by searching() into
 * searchCallback, which appends them to dataList and pushes the list to the adapter through
 * updateList and refreshPlayState. The play icon is kept in step with the current device by
 * matching the device's album info against the listed tracks.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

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
import android.widget.ListAdapter;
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
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQingTingdianBoCategoriesShowDetails extends FragTabQingTingBase implements Observer {
    public View headerView = null;

    public TextView title = null;
    public Button backButton = null;
    public Button moreButton = null;

    public ImageView favoriteBg = null;
    public ImageView playButton = null;
    public ImageView presetButton = null;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructed
     * the fragment; every list and icon update below goes through it.
     */
    private Handler handler = new Handler();
    private TrackItem categoryItem = null;
    /**
     * One-based page number sent with each program-list request; it only moves forward on
     * load-more, and only after a page returned items.
     */
    private int pageIndex = 1;

    private boolean loading = false;
    /**
     * True when the last response brought items; when false, a load-more asks for the same page
     * again instead of skipping ahead.
     */
    private boolean hasData = false;

    private final int pageSize = 50;
    private int totalCount = 0;
    /**
     * Running sum of items received across pages, compared with totalCount to stop requesting once
     * everything is in; e.g. a total of 120 gives pages of 50, 50 and 20, and the fourth load-more
     * makes no request.
     */
    private int loadedCount = 0;

    private Resources resources = null;
    /**
     * Accumulates every page received; it outlives the view, so a recreated view shows it again
     * instead of reloading.
     */
    private List<TrackItem> dataList = null;

    public FragQingTingdianBoCategoriesShowDetails() {
        dataList = null;
    }

    public void onSongsSelected(int position, List<TrackItem> musiclist) {
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragQingTingSearchMain frag = new FragQingTingSearchMain();
                // Opens the search screen in the vfrag container and then tells FragmentUtils that
                // this fragment is the one being shown from.
                FragmentUtils.addFragment(getActivity(),
                        R.id.vfrag,
                        frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragQingTingdianBoCategoriesShowDetails.this);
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
                // In alarm mode the button picks the first track as the alarm source instead of
                // toggling playback on the device.
                if (bAlarmMode) {
                    playFromIndex(0);
                    return;
                }
                togglePlayback();
            }
        });

        presetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPresetAlbums();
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
        // This listener replaces the one set just above, so it is the one the pull-to-refresh box
        // uses.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number only advances when the previous page had data; after an empty or
                // failed page the same page is requested again.
                if (hasData) {
                    pageIndex = pageIndex + 1;
                }
                searching();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();

                pullToRefreshLayout.refreshCompleted();
                if (null == getListAdapter()) {
                    return;
                }
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.applyStyle(cview, true);

        // The preset button is shown only when featureFlag011 is off and the screen is not picking
        // an alarm.
        if (!FeatureFlags.featureFlag011 && !bAlarmMode) {
            presetButton.setVisibility(View.VISIBLE);
        } else {
            presetButton.setVisibility(View.GONE);
        }

        updateTheme();
    }

    private void updateTheme() {
    }

    private void clearImageCache() {
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        title = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        // Needs categoryItem already set; a null category throws here.
        title.setText(categoryItem.title);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The root view is reused across view recreations, so the old header is removed before a
        // new one is inflated; otherwise the list would collect one header per recreation.
        if (headerView != null && vptrList != null) {
            vptrList.removeHeaderView(headerView);
        }
        headerView = inflater.inflate(R.layout.item_albumdetail_head_layout, null);

        {
            int width = WAApplication.instance.menuWidth;
            // The header keeps a 5:2 shape from the menu width, e.g. a width of 1080 gives a
            // height of 432.
            int height = width * 2 / 5;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
            headerView.setLayoutParams(lp);
        }

        favoriteBg = (ImageView) headerView.findViewById(R.id.vhead_favorite_bg);
        playButton = (ImageView) headerView.findViewById(R.id.vplay);
        presetButton = (ImageView) headerView.findViewById(R.id.vpreset);
        initPTRBox(cview);

        // The header goes in before the adapter is set in onActivityCreated, which older ListView
        // versions require for addHeaderView.
        vptrList.addHeaderView(headerView);

        setEmptyText(cview, SkinUtils.getString("content_No_Playlist"));
    }

    public void setCategoryItem(TrackItem item) {
        this.categoryItem = item;
    }

    private AlbumListAdapter createAdapter() {
        AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
        // The adapter shows the category's small thumbnail and title, while playback and the
        // header banner use the large thumbnail.
        adapter.setImageUrl(categoryItem.thumbs.get("small_thumb"));
        adapter.setTitle(categoryItem.title);
        adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position, List<TrackItem> list) {
                FragQingTingdianBoCategoriesShowDetails.this.onSongsSelected(position, list);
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

    private void openPresetAlbums() {
        AlbumListAdapter adapter = getListAdapter();

        if (null == adapter)
            return;

        // Treats a missing item list as empty, so a preset with no albums is still built and
        // passed on.
        int count = adapter.getItems() == null ? 0 : adapter.getItems().size();

        List<AlbumInfo> dataList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TrackItem item = adapter.getItems().get(i);
            // Null tracks and tracks the mapper cannot convert are left out of the preset list.
            if (null == item) continue;

            AlbumInfo info = AlbumInfoMapper.toAlbumInfo(item);
            if (info == null)
                continue;

            dataList.add(info);
        }

        // The preset stores the request URL for the current page, so the same program list can be
        // fetched again from it.
        String url = QingTingUrls.getProgramListUrl(
                TokenStore.getInstance().getToken().accessToken,
                categoryItem.id,
                pageIndex,
                pageSize);

        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = cview;
        item.search_id = 0;
        item.searchUrl = url;
        item.title = categoryItem.title;
        item.search_page = 0;
        item.page_count = 0;

        item.strImgUrl = categoryItem.thumbs.get("large_thumb");
        item.albumlist = dataList;
        // The queue name joins the category title with a fixed separator and source tag.
        item.queueName = categoryItem.title + "_#~" + "qingting";
        item.sourceType = "Qingtingfm";
        item.isRadio = false;

        doPresetAlbums(item);
    }

    /**
     * 是否就是当前歌单的歌曲正在播放
     */
    private boolean isCurrentAlbumPlaying() {
        // Returns false when there is no current device or no adapter, so callers fall back to
        // starting the list from the beginning.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return false;

        DeviceInfoExt deviceInfoExt = device.devInfoExt;

        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null) return false;

        List<TrackItem> items = adapter.getItems();
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                TrackItem item = items.get(i);
                // A track counts only when title, album and artist all equal the device's values;
                // album and artist are stamped with the category title on load and on play, so
                // both sides carry the same value when this list was queued.
                if (!deviceInfoExt.albumInfo.title.equals(item.title)) // Title
                {
                    continue;
                }

                if (!deviceInfoExt.albumInfo.album.equals(item.album)) // Album
                {
                    continue;
                }

                if (!deviceInfoExt.albumInfo.artist.equals(item.artist)) // Artist
                {
                    continue;
                }

                // Got a match, it must be this list
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * 从特定的下标开始播放
     */
    private void playFromIndex(final int fromIndex) {
        AlbumListAdapter adapter = getListAdapter();
        if (adapter == null) return;

        // Nothing is queued for an empty list, so the play button does nothing until a page has
        // loaded.
        int count = adapter.getItems() == null ? 0 : adapter.getItems().size();

        if (count == 0) return;

        List<AlbumInfo> ls = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TrackItem item = adapter.getItems().get(i);
            if (item != null) {
                // Each track gets the category's large thumbnail, and its album, creator and
                // artist are set to the category title, the same values searchCallback stamps on
                // loaded items.
                item.thumbUrl = categoryItem.thumbs.get("large_thumb");
                AlbumInfo info = AlbumInfoMapper.toAlbumInfo(item);
                if (info != null) {
                    info.album = categoryItem.title;
                    info.creator = categoryItem.title;
                    info.artist = categoryItem.title;
                    ls.add(info);
                }
            }
        }

        // The queue source carries the URL of the current page, built the same way as in
        // openPresetAlbums.
        String url = QingTingUrls.getProgramListUrl(
                TokenStore.getInstance().getToken().accessToken,
                categoryItem.id,
                pageIndex,
                pageSize);

        SourceItemBase sib = new SourceItemBase();
        sib.Name = categoryItem.title;
        sib.Source = "Qingtingfm";
        sib.SearchUrl = url;
        sib.isRadio = false;
        sib.SrcParent = categoryItem.title;
        sib.PicUrl = categoryItem.thumbs.get("large_thumb");

        // In alarm mode the track list is saved as an alarm source instead of being sent to the
        // device.
        if (bAlarmMode) {
            setAlarm(sib, ls, fromIndex);
            return;
        }

        // Sends the whole list to the device starting at fromIndex, then shows a waiting
        // indicator.
        PlayQueueHelper.playQueueWindow(sib, ls, fromIndex);
        withWaiting3sShowing();
    }

    /**
     * Moves the element at from to the front while keeping the cyclic order, e.g. from 2 on [A, B,
     * C, D] gives [C, D, A, B]; returns null for a null list or an index past the end.
     */
    public static List<AlbumInfo> rotateList(int from, List<AlbumInfo> source) {
        if (null == source || from >= source.size())
            return null;

        List<AlbumInfo> newList = new ArrayList<>();
        newList.addAll(source.subList(from, source.size()));
        newList.addAll(source.subList(0, from));
        return newList;
    }

    private void setAlarm(SourceItemBase sib, List<AlbumInfo> albumList, int index) {
        // The list is rotated so the chosen track comes first in the alarm source, while the
        // alarm's display name is taken from the unrotated list at the same index.
        List<AlbumInfo> sourceList = rotateList(index, albumList);
        AlarmSourceContext s = new AlarmSourceContext(sib, sourceList);
        AlarmContextItem ai = new AlarmContextItem("Qingtingfm", s);
        AlbumInfo item = albumList.get(index);
        ai.setName(item.title);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(ai);
    }

    /**
     * 播放、暂停 toggle
     */
    private void togglePlayback() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (null == device)
            return;

        DeviceInfoExt deviceInfoExt = device.devInfoExt;
        // Only a list that is already on the device is paused or resumed; any other case queues
        // this list from its first track.
        if (isCurrentAlbumPlaying()) {
            // STOPPED and PAUSED_PLAYBACK resume and PLAYING pauses; any other status sends no
            // command and is stored unchanged.
            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            if (playStatus.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (null == provider) return;
                provider.makeDlnaPlay();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (null == provider) return;
                provider.makeDlnaPause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (null == provider) return;
                provider.makeDlnaPlay();
                playStatus = "PLAYING";
            }
            // The new status is stored locally so the icon changes at once, without waiting for
            // the device to report back.
            deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
            updatePlayIcon(playStatus);
        } else {
            playFromIndex(0);
        }
    }

    private void updatePlayIcon(String playStatus) {
        // Alarm mode never changes the icon.
        if (bAlarmMode)
            return;

        // STOPPED and PAUSED_PLAYBACK share one drawable; any other status leaves the icon as it
        // was.
        if (playStatus.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (playStatus.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    private QingTingRequests.SearchCallback searchCallback = new QingTingRequests.SearchCallback() {
        @Override
        public void onSuccess(final int count, final List<TrackItem> items) {
            // Loading state and counters are updated on the calling thread; only the list work
            // below is posted to the handler.
            loading = false;
            loadmoreCompleted();

            // The server's total replaces the stored one on every response, while the received
            // count keeps adding up for searching() to compare.
            totalCount = count;
            loadedCount += items != null ? items.size() : 0;
            dismissLoadingView();
            if (null == getListAdapter()) return;
            if (null == handler) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (items != null && items.size() > 0) {
                        hasData = true;

                        for (int i = 0, c = items.size(); i < c; i++) {
                            TrackItem item = items.get(i);
                            if (item != null) {
                                // Loaded items are stamped with the category's thumbnail and title
                                // so they match what playFromIndex sends and what
                                // isCurrentAlbumPlaying compares.
                                item.thumbUrl = categoryItem.thumbs.get("large_thumb");
                                item.album = categoryItem.title;
                                item.creator = categoryItem.title;
                                item.artist = categoryItem.title;
                            }
                        }

                        if (null == dataList) {
                            // The first page's list itself becomes dataList, and later pages are
                            // appended to it.
                            dataList = items;
                        } else {
                            dataList.addAll(items);
                        }

                        updateList(dataList);
                    } else {
                        // An empty page only shows the empty view and disables playing and presets
                        // when nothing was loaded before; an empty later page keeps the existing
                        // list.
                        if (null == dataList || dataList.size() <= 0) {
                            showEmptyView(true);
                            presetButton.setEnabled(false);
                            playButton.setEnabled(false);
                        }
                        hasData = false;
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable err) {
            loading = false;
            // After a failure hasData is false, so the next load-more retries the same page.
            hasData = false;
            loadmoreCompleted();

            dismissLoadingView();
            String text = SkinUtils.getString("qingtingfm_Fail");
            WAApplication.instance.showToast(getActivity(), true, text);

            if (null == dataList || dataList.size() <= 0) {
                presetButton.setEnabled(false);
                playButton.setEnabled(false);
                showEmptyView(true);
            }
            // The adapter is given whatever is already loaded, so earlier pages stay visible after
            // a failed page.
            updateList(dataList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations; it must be detached from its old
        // parent first, because a view with a parent cannot be added again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_qingting_basechoice_albuminfo_detail, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        // Order matters: initView finds the buttons and header, bindSlots attaches listeners to
        // them, and initUtils sets the preset button's visibility.
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears any loading flag left from a previous view so the first search below is not
        // skipped.
        loading = false;

        // A new adapter is made on each view creation and filled either from dataList or from the
        // first request.
        vptrList.setAdapter(createAdapter());

        // The banner image is requested at the menu width by the width_150 dimension, with the
        // global banner drawable as both placeholder and error image.
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.menuWidth, (int) getResources().getDimension(R.dimen.width_150));
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size)
                .build();
        GlideMgtUtil.loadBitmap(getContext(), categoryItem.thumbs.get("large_thumb"), config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                BannerImageHelper.showErrorImage(favoriteBg, getActivity(), R.drawable.global_banner);
            }

            @Override
            public void onSuccess(Bitmap resource) {
                BitmapImageHelper.setBitmap(favoriteBg, resource);
            }
        });

        // When the view is created again, the tracks already loaded are shown instead.
        if (dataList != null) {
            updateList(dataList);
        } else {
            searching();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void searching() {
        // Only one request runs at a time; a load-more during a running request is dropped.
        if (loading) return;

        clearImageCache();

        loading = true;
        showLoadingView();

        // The loading view is dismissed after 15 seconds even if no response has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 15000);
        showEmptyView(false);

        // Everything has been loaded already: just finish the load-more state
        if (totalCount == loadedCount && totalCount != 0) {
            if (null != handler) {
                // Clears every pending callback on the handler, including the 15-second dismiss
                // posted above, before finishing the load-more state.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        loading = false;
                        loadmoreCompleted();
                    }
                });
            } else {
                dismissLoadingView();
                loadmoreCompleted();
            }
        } else {
            // Requests the current page; the response arrives in searchCallback, which resets
            // loading.
            QingTingRequests.requestProgramList(
                    TokenStore.getInstance().getToken().accessToken,
                    categoryItem.id,
                    pageIndex,
                    pageSize, searchCallback);
        }
    }

    public void refreshPlayState() {
        if (null == handler) return;
        // Posted so the icon and list are updated on the handler's thread; it runs after the item
        // update posted by updateList.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlbumListAdapter adapter = getListAdapter();
                if (adapter == null) return;

                List<TrackItem> items = adapter.getItems();
                // The icon is only recomputed when the list has items; the adapter is refreshed
                // either way.
                if (items != null && items.size() > 0) {
                    DeviceItem device = WAApplication.instance.currentDevice;
                    if (null == device) return;

                    DeviceInfoExt deviceInfoExt = device.devInfoExt;
                    if (isCurrentAlbumPlaying()) {
                        String playStatus = deviceInfoExt.getDlnaPlayStatus();
                        updatePlayIcon(playStatus);
                    } else {
                        // When another source is playing, the icon shows the stopped state.
                        updatePlayIcon("STOPPED");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the adapter's items and then refreshes the play icon; does nothing once the adapter
     * is gone.
     */
    public void updateList(List<TrackItem> items) {
        if (null == handler) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlbumListAdapter adapter = getListAdapter();
                if (adapter == null)
                    return;

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                refreshPlayState();
            }
        });
    }

    /**
     * Once a header view is added, ListView wraps the adapter in a HeaderViewListAdapter, so the
     * wrapped adapter is unwrapped before the cast.
     */
    public AlbumListAdapter getListAdapter() {
        if (vptrList == null) return null;
        ListAdapter adapter = vptrList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            return (AlbumListAdapter) wrappedAdapter;
        }
        return (AlbumListAdapter) vptrList.getAdapter();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only menu messages are handled; of those, only TYPE_FRAGMENT_HIDE brings a play-state
        // refresh, any other message is ignored.
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) arg;
            MessageMenuType messageMenuType = messageMenuObject.getType();
            switch (messageMenuType) {
                case TYPE_FRAGMENT_HIDE: {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshPlayState();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }
}
