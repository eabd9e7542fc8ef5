/*
 * Shows the tracks found for one title, set through setHeaderTitle, as a list under a play header
 * whose banner is the first track's art. onActivityCreated builds the adapter and runs loadAlbums
 * on a worker thread. loadAlbums merges search results into the adapter's list, sorts them by
 * track and posts them to the UI through handler, then starts an AlbumArtLoader that resolves art
 * URIs and posts a second refresh. The header's play button pauses or resumes the device when it
 * is playing one of these tracks, and otherwise queues the whole list. Hide and skin-change
 * notifications arrive through update.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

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

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.adapter.localmusic.LocalMusicAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.dlg.SongOptionsDialog;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.action.popup.playlist.menu.PlayListAction;
import com.galsaza.action.skin.SkinChangeEvent;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.styleables.cache.PinyinCache;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames;
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MediaServerConfig;
import org.wireme.mediaserver.MusicSplitPageItem;

public class FragNormalLocalMusicAlbumDetails extends FragTabLocBase {

    private Button vback;
    private Button vmore;
    private TextView vtitle;
    protected TextView emptyView;
    View header;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment;
     * the loading threads use it to touch views from that thread.
     */
    protected Handler handler;
    private Resources resources;

    /**
     * Holds the sorted result of the latest load. It is written by the loader thread and read by
     * the header code, ListRefresher and isAlbumPlaying.
     */
    List<AlbumInfo> albumInfos;

    /**
     * Must be set through setHeaderTitle before the view is created, since initView shows it and
     * onActivityCreated builds the search from it.
     */
    private String title;

    private MusicSplitPageItem pageItem;

    private View playHeaderView;
    private ImageView headerBgView;
    private ImageView playButtonView;
    private ImageView presetView;
    /**
     * Shared by every instance and filled from the loader thread, hence the synchronized wrapper.
     * cacheArtUrls keys it by title, artist or album name and stores that name's pinyin with no
     * separator.
     */
    public static final Map<String, String> albumArtUrls = Collections.synchronizedMap(new HashMap<String, String>());

    public FragNormalLocalMusicAlbumDetails() {
        super();
        vback = null;
        vmore = null;
        vtitle = null;
        emptyView = null;
        handler = new Handler();
        resources = null;
        albumInfos = null;
        title = "";
        pageItem = null;

        playHeaderView = null;
        headerBgView = null;
        playButtonView = null;
        presetView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        header = cview.findViewById(R.id.vheader);
        vback = (Button) cview.findViewById(R.id.vback);
        vtitle = (TextView) cview.findViewById(R.id.vtitle);
        vmore = (Button) cview.findViewById(R.id.vmore);
        vmore.setVisibility(View.INVISIBLE);

        emptyView = (TextView) cview.findViewById(R.id.emtpy_textview);

        initPTRBox(cview);

        vtitle.setText(title);

        initPageView(cview);

        // The header is added here, before onActivityCreated sets the adapter, so the list wraps
        // the adapter in a HeaderViewListAdapter; getListAdapter unwraps it.
        addPlayHeader();

        setEmptyText(cview, SkinUtils.getSkinString("search_NO_Result"));

        showEmptyView(false);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyTheme(cview, true);
        updateTheme();
    }

    /**
     * Uses vback, vmore and the pull-to-refresh views that initView looks up, so it must run after
     * initView.
     */
    @Override
    public void bindSlots() {
        vback.setOnClickListener(view -> onBackClick(view));

        vmore.setOnClickListener(view -> onPlayAllClick(view));

        // Pulling in both directions is disabled in onActivityCreated, so both callbacks only end
        // the gesture without loading anything.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                vptrBox.loadmoreCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onItemVisible(final AbsListView view, int first) {
                LocalMusicAdapter adapter = getListAdapter();
                if (null == adapter) {
                    return;
                }

                final ImageView imgBg = FragTabPTRBase.getDestImageView(vptrList, first, R.id.vicon);
                if (null == imgBg) {
                    return;
                }

                AlbumInfo util = (AlbumInfo) adapter.getItem(first);

                if (util == null) {
                    return;
                }
                // Strips the text formed from that prefix and MediaServerConfig.serverAddress out
                // of the art URI before the URI is handed to Glide.
                String albumArtURI = util.albumArtURI.replaceAll("http://##:"+ MediaServerConfig.serverAddress, "");

                // Requests a square image at the width_80 dimension, uses one drawable as both
                // placeholder and error image, and caches the source on disk.
                int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size, size);
                ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.sourcemanage_mymusic_007_an)
                        .setErrorResId(R.drawable.sourcemanage_mymusic_007_an)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .build();
                GlideMgtUtil.loadStringRes(mContext,imgBg,albumArtURI,imageLoadConfig,null);
            }

            @Override
            public void onStateChanged(AbsListView absListView, int i) {
                BaseListAdapter adapter = getListAdapter();
                if (null == adapter) {
                    return;
                }

                // Any scroll-state change puts the adapter in loading mode; loadAlbums and
                // refreshOnHide clear it again.
                adapter.setLoading(true);
            }

            @Override
            public void onScrolled(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Both callbacks receive the tapped position and the adapter's item list. The options callback
     * opens the song menu for that item; the play callback shows a SongOptionsDialog and queues
     * the list from that position.
     */
    private LocalMusicAdapter createAdapter() {
        LocalMusicAdapter adapter = new LocalMusicAdapter(getActivity());
        adapter.setOnOptionsListener(new LocalMusicAdapter.OnOptionsListener() {
            @Override
            public void onOptions(int pos, List<AlbumInfo> items) {
                showSongOptions(pos, items);
            }
        });
        adapter.setOnPlayListener(new LocalMusicAdapter.OnPlayListener() {
            @Override
            public void onPlay(int pos, List<AlbumInfo> items) {
                SongOptionsDialog dialog = new SongOptionsDialog(FragNormalLocalMusicAlbumDetails.this.getActivity());
                dialog.show();
                playAlbum(pos, items);
            }
        });

        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalMusicAdapter adapter = createAdapter();

        // Pull-down and pull-up are turned off once the adapter is attached, so the refresh
        // listener never has to fetch more.
        vptrList.setAdapter(adapter);
        ((PullableListViewWithControl) vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) vptrList).setCanPullUp(false);
        // Doubles each single quote in the title, so Don't becomes Don''t. Loading starts only
        // after the adapter is set, because loadAlbums returns early without one.
        pageItem = new MusicSplitPageItem(true, 50,1,1,title.replace("'", "''"),true);
        startLoading();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls. A reused view is first detached from its old
        // parent, because Android throws when a view that already has a parent is added again.
        if (this.cview == null) {
            cview = inflater.inflate(R.layout.frag_normal_local_music_artist_details, null);
        } else {
            if (this.cview.getParent() != null) {
                ViewGroup vg = (ViewGroup) this.cview.getParent();
                vg.removeView(this.cview);
            }
        }
        // The order matters: bindSlots and initUtils use views that initView looks up.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references. The UI runnable posted by loadAlbums checks vptrBox for null,
        // so a load that finishes after destruction changes no views.
        vptrView = null;
        vptrList = null;
        pageItem = null;
        cview = null;
        resources = null;
        vback = null;
        vmore = null;
        vtitle = null;
        emptyView = null;
        vptrBox = null;
        dlgSongOptions = null;
        vptrBox = null;
        vptrList = null;
        vptrGrid = null;
        vptrView = null;
    }

    private LocalMusicAdapter getListAdapter() {

        if (vptrList == null) return null;

        LocalMusicAdapter adapter;

        // Once the list has header views, getAdapter returns the HeaderViewListAdapter wrapper, so
        // the LocalMusicAdapter is taken from inside it; otherwise the adapter is cast directly.
        if (vptrList.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) vptrList.getAdapter();
            adapter = (LocalMusicAdapter) headerViewListAdapter.getWrappedAdapter();
        } else {
            adapter = (LocalMusicAdapter) vptrList.getAdapter();
        }

        return adapter;
    }

    /**
     * Orders by numeric track when both tracks parse as integers, e.g. "2" before "10" since 2 -
     * 10 = -8. If either fails to parse, the stack trace is printed and the raw strings are
     * compared, so "10" sorts before "1a".
     */
    protected Comparator<AlbumInfo> createTrackComparator() {
        return new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo a, AlbumInfo b) {
                try {
                    int at = Integer.parseInt(a.track);
                    int bt = Integer.parseInt(b.track);
                    return at - bt;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return a.track.compareTo(b.track);
            }
        };
    }

    /**
     * For each new non-null entry, the key is chosen by pageItem.classify: 2 picks title, 0 artist
     * and 1 album, and any other value skips the entry. A key not yet in albumArtUrls gets its
     * pinyin, reused from PinyinCache or computed and then cached there. The loop stops once
     * onDestroy has cleared pageItem.
     */
    private void cacheArtUrls(Collection<AlbumInfo> newAlbums) {
        for (final AlbumInfo a : newAlbums) {
            if (pageItem == null) break;
            if (a == null) continue;
            String name = null;
            if (pageItem.classify == 2) {
                name = a.title;
            } else if (pageItem.classify == 0) {
                name = a.artist;
            } else if (pageItem.classify == 1) {
                name = a.album;
            }
            if (name == null) continue;

            if (albumArtUrls.containsKey(name)) continue;

            String py = PinyinCache.get(name);
            if (py == null) {
                py = PinyinConverter.toPinyinWithSeparator(name, "");
                if (py == null) continue;
                PinyinCache.put(name, py);
            }

            albumArtUrls.put(name, py);
        }
    }

    /**
     * Runs on the worker thread from startLoading, so the search does not block the UI; adapter
     * changes are posted to handler.
     */
    private void loadAlbums() {
        LocalMusicAdapter adapter = getListAdapter();
        if (null == adapter) return;
        Collection<AlbumInfo> newAlbums = MediaSearch.search(pageItem);

        // When the adapter already holds items, new results are appended to that same list rather
        // than to a copy; otherwise a fresh list is used.
        List<AlbumInfo> albums = adapter.getItems();
        List<AlbumInfo> items = new ArrayList<>();
        if (albums != null && albums.size() > 0)
            items = albums;

        if (newAlbums != null) {
            items.addAll(newAlbums);
            cacheArtUrls(newAlbums);
        }

        Comparator<AlbumInfo> trackComparator = createTrackComparator();    //排序，按曲目
        if (trackComparator != null) {
            Collections.sort(items, trackComparator);
        }

        this.albumInfos = items;

        // The page advances only when this search returned something, so an empty page is
        // requested again the next time.
        if (newAlbums != null && newAlbums.size() > 0 && pageItem != null) {
            pageItem.page++;
        }

        adapter.setLoading(false);
        final LocalMusicAdapter fAdapter = adapter;

        // The vptrBox check skips the view updates if onDestroy ran first. The list is shown now
        // with the art URIs the entries already carry, and ListRefresher redraws it once
        // AlbumArtLoader finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (vptrBox == null) return;

                dismissLoadingView();
                fAdapter.setPageIndex(0);
                fAdapter.setItems(albumInfos);
                fAdapter.notifyDataSetChanged();
                fAdapter.setLoading(false);
                vptrBox.loadmoreCompleted();

                if (albumInfos != null && albumInfos.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });

        // Started after the post, so art resolution runs alongside the first redraw.
        Thread loader = new Thread(new AlbumArtLoader(this, adapter));
        loader.start();
    }

    /**
     * Shows the loading view on the calling thread and moves the search to a new thread;
     * dismissLoadingView runs in the runnable that loadAlbums posts.
     */
    private void startLoading() {
        showLoadingView();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAlbums();
            }
        });

        t.start();
    }

    /**
     * Uses the first album's art URI, or an empty string when the list is empty. On error it falls
     * back to the banner drawable; on success the bitmap is stretched over the header with FIT_XY.
     */
    private void loadHeaderBitmap() {
        final int width = WAApplication.instance.menuWidth;
        final float height = WAApplication.appResources.getDimension(R.dimen.width_150);

        String url = "";
        if (albumInfos != null && albumInfos.size() > 0)
            url = albumInfos.get(0).albumArtURI;

        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(width, (int) height);
        ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideMgtUtil.loadBitmap(getContext(), url, imageLoadConfig, new BitmapLoadingListener() {
            @Override
            public void onError() {
                BannerImageHelper.showPlaceholder(headerBgView,getActivity(),R.drawable.global_banner);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmap(headerBgView, bitmap, ImageView.ScaleType.FIT_XY);

            }
        });
    }

    /**
     * Called on the handler's thread from ListRefresher and refreshOnHide. An empty list removes
     * the play header. Otherwise, when there is a current device, the play icon shows the device
     * state if it plays one of these tracks and STOPPED if not, and the banner is reloaded.
     */
    final void updateHeader() {
        if (albumInfos == null || albumInfos.size() == 0) {
            vptrList.removeHeaderView(playHeaderView);
            return;
        }

        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;

        DeviceInfoExt devExt = currentDevice.devInfoExt;
        if (isAlbumPlaying()) {
            String ds = devExt.getDlnaPlayStatus();
            updatePlayIcon(ds);
        } else {
            updatePlayIcon("STOPPED");
        }

        loadHeaderBitmap();
    }

    /**
     * Posts the redraw to handler when the page is hidden. It refreshes the header and shows the
     * empty view only when the adapter holds no items.
     */
    private void refreshOnHide() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalMusicAdapter adapter = getListAdapter();
                if (adapter == null) return;

                updateHeader();
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();

                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    /**
     * Queues the given list from pos under a source with an empty search URL, then opens the
     * center menu. The cast requires the hosting activity to be a MusicContentPagersActivity.
     */
    protected void playAlbum(int pos, List<AlbumInfo> audios) {
        SourceItemBase testSource = new SourceItemBase();
        testSource.Source = testSource.Name = AppSourceNames.b;
        testSource.SearchUrl = "";
        testSource.isRadio = false;

        PlayQueueHelper.playQueueWindow(testSource, audios, pos);
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Prepares the options dialog for the item at pos with deletion turned off. The singer and
     * album options are enabled only when that field is non-null, not <UNKNOWN> in any letter
     * case, and not blank; an artist of "<unknown>" or "  " disables the singer option.
     */
    public void showSongOptions(int pos, List<AlbumInfo> audios) {
        setAlbumInfos(audios, pos);
        setDelOption(false);
        setFavoriteOption();

        AlbumInfo folder = audios.get(pos);
        if (folder.artist != null && !folder.artist.toUpperCase().equals("<UNKNOWN>") && folder.artist.trim().length() != 0) {
            setSingerOption(true);
        } else {
            setSingerOption(false);
        }

        if (folder.album != null && !folder.album.toUpperCase().equals("<UNKNOWN>") && folder.album.trim().length() != 0) {
            setAlbumOption(true);
        } else {
            setAlbumOption(false);
        }

        showDlg(vptrList);
    }

    /**
     * Call this before the view is created; the title is read in initView and onActivityCreated.
     */
    public void setHeaderTitle(String title) {
        this.title = title;
    }

    @Override
    public void updateThemeWisound() {
        updateTheme();
    }

    private void updateTheme() {

    }

    private void onPresetClick() {
    }

    /**
     * Pops the parent fragment's back stack when this fragment is nested, otherwise the activity's
     * top fragment.
     */
    private void onBackClick(View view) {
        if (getParentFragment() != null) {
            FragmentHelper.popBackStack(getParentFragment());
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * True only when one entry matches the device's current track on title, album and artist
     * together; false when there is no device or no loaded list.
     */
    private boolean isAlbumPlaying() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return false;

        boolean isPlaying = false;
        if (albumInfos == null) return false;
        DeviceInfoExt devExt = currentDevice.devInfoExt;

        for (AlbumInfo a : albumInfos) {
            if (!devExt.albumInfo.title.equals(a.title))
                continue;
            if (!devExt.albumInfo.album.equals(a.album))
                continue;
            if (!devExt.albumInfo.artist.equals(a.artist))
                continue;

            isPlaying = true;
            break;
        }

        return isPlaying;
    }

    /**
     * Replaces any earlier header so repeated initView calls do not stack headers. The header is
     * menuWidth wide and two fifths of that high, e.g. 1080 gives 432 pixels.
     */
    private void addPlayHeader() {
        if (playHeaderView != null) {
            vptrList.removeHeaderView(playHeaderView);
        }

        playHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_head_layout, null);
        int itemPadding = WAApplication.instance.menuWidth;
        int itemHeight = itemPadding * 2 / 5;
        playHeaderView.setLayoutParams(new AbsListView.LayoutParams(itemPadding, itemHeight));

        headerBgView = (ImageView) playHeaderView.findViewById(R.id.vhead_favorite_bg);
        playButtonView = (ImageView) playHeaderView.findViewById(R.id.vplay);
        presetView = (ImageView) playHeaderView.findViewById(R.id.vpreset);

        // presetPlaceholder hides the preset button but keeps its space, otherwise the button is
        // removed from the layout; presetEnabled, checked last, makes it visible in either case.
        if (presetView != null) {
            if (FeatureFlags.presetPlaceholder)
                presetView.setVisibility(View.INVISIBLE);
            else
                presetView.setVisibility(View.GONE);

            if (FeatureFlags.presetEnabled)
                presetView.setVisibility(View.VISIBLE);

        }

        playButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        presetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPresetClick();
            }
        });

        vptrList.addHeaderView(playHeaderView);

    }

    /**
     * STOPPED and PAUSED_PLAYBACK both show the pause drawable and PLAYING shows the play
     * drawable; any other state leaves the icon unchanged.
     */
    private void updatePlayIcon(String playState) {
        if (playHeaderView != null) {
            if (playState.equals("STOPPED")) {
                playButtonView.setImageResource(R.drawable.select_icon_mymusic_pause);
            } else if (playState.equals("PLAYING")) {
                playButtonView.setImageResource(R.drawable.select_icon_mymusic_play);
            } else if (playState.equals("PAUSED_PLAYBACK")) {
                playButtonView.setImageResource(R.drawable.select_icon_mymusic_pause);
            }
        }
    }

    /**
     * When the device plays one of these tracks, STOPPED or PAUSED_PLAYBACK becomes PLAYING and
     * PLAYING becomes PAUSED_PLAYBACK through the DLNA provider. The new state is recorded locally
     * and the icon is updated, and other states are recorded unchanged. Without a provider it
     * returns with nothing changed. Otherwise it queues the whole list from its first entry and
     * calls withWaiting3sShowing.
     */
    private void togglePlayback() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;

        DeviceInfoExt devExt = currentDevice.devInfoExt;
        if (isAlbumPlaying()) {
            String playState = devExt.getDlnaPlayStatus();
            if (playState.equals("STOPPED")) {
                DlnaServiceProvider dsp = WAApplication.instance.getOrCreateCurrentProvider();
                if (dsp == null)
                    return;
                dsp.makeDlnaPlay();
                playState = "PLAYING";

            } else if (playState.equals("PLAYING")) {
                DlnaServiceProvider dsp = WAApplication.instance.getOrCreateCurrentProvider();
                if (dsp == null)
                    return;
                dsp.makeDlnaPause();
                playState = "PAUSED_PLAYBACK";
            } else if (playState.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider dsp = WAApplication.instance.getOrCreateCurrentProvider();
                if (dsp == null)
                    return;
                dsp.makeDlnaPlay();
                playState = "PLAYING";
            }

            devExt.setDlnaPlayStatusByLocal(playState);
            updatePlayIcon(playState);
        } else {
            LocalMusicAdapter adapter = getListAdapter();
            List<AlbumInfo> items = adapter.getItems();

            SourceItemBase testSource = new SourceItemBase();
            testSource.Source = testSource.Name = AppSourceNames.b;
            testSource.SearchUrl = "";
            testSource.isRadio = false;

            PlayQueueHelper.playQueueWindow(testSource, items, 0);
            withWaiting3sShowing();
        }
    }

    /**
     * Builds a play list for PlayListAction from the title in vtitle, head type 2 and each
     * non-null item converted by covert2PlayItem. It does nothing before the adapter exists.
     */
    private void onPlayAllClick(View view) {
        LocalMusicAdapter adapter = getListAdapter();
        if (null == adapter) return;
        LPPlayMusicList playMusicList = new LPPlayMusicList();

        LPPlayHeader playHeader = new LPPlayHeader();
        playHeader.setHeadTitle(vtitle.getText().toString());
        playHeader.setMediaSource(AppSourceNames.b);
        playHeader.setHeadType(2);
        List items = new ArrayList<>();
        playMusicList.setHeader(playHeader);
        List<AlbumInfo> albumInfos = adapter.getItems();
        if (albumInfos!=null){
            for (AlbumInfo item: albumInfos){
                if (item!=null){
                    items.add(item.covert2PlayItem());
                }
            }
        }

        playMusicList.setList(items);
        PlayListAction.show(playMusicList,null,this);

    }



    /**
     * A fragment-hide menu message triggers refreshOnHide, a skin change reapplies the theme, and
     * any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshOnHide();
            }
        } else if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }


}
