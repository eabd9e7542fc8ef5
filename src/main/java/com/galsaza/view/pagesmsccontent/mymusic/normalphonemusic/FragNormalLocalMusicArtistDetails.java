/*
 * Shows the albums found for one artist in a list whose header holds banner art and play and
 * preset buttons. onActivityCreated attaches the adapter, builds the search page and starts
 * loadData; a worker thread then runs fetchAlbums, which merges results into albumInfos and posts
 * the list update through handler. An ArtistArtLoader then resolves art URLs and posts a
 * ListRefreshTask that calls refreshHeader. The header's play button either toggles the current
 * device's DLNA playback, when its track is among these albums, or queues the whole list from the
 * first item.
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

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.account.popup.play.PopupActionHelper;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.localmusic.AlbumListAdapter;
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
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.styleables.cache.PinyinCache;
import com.skin.SkinUtils;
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
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MediaServerConfig;
import org.wireme.mediaserver.MusicSplitPageItem;

public class FragNormalLocalMusicArtistDetails extends FragTabLocBase
{
    /**
     * Static and shared by every instance, mapping a displayed title, artist or album string to
     * its pinyin text. It is synchronized because cacheSortKeys fills it from the fetch worker
     * thread.
     */
    public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap());
    View header ;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    protected TextView emptyTextView = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; worker threads post their UI
     * work through it.
     */
    protected Handler handler = new Handler();
    private Resources resources = null;
    /**
     * Package-private so ArtistArtLoader and ListRefreshTask can read and change it. It is
     * reassigned on the fetch worker thread and read on the handler's thread.
     */
    List<AlbumInfo> albumInfos = null;
    private String artistName = "";
    /**
     * Search paging state passed to MediaSearch. It is null until onActivityCreated and again
     * after onDestroy.
     */
    private MusicSplitPageItem pageItem = null;

    /**
     * Adds pinyin keys to sortKeyCache for each fetched album. Nothing is done while pageItem is
     * null, and null entries are skipped.
     */
    private void cacheSortKeys(Collection<AlbumInfo> infos) {
        for (AlbumInfo info : infos) {
            String value;
            if (pageItem != null && info != null) {
                value = null;
                // pageItem.classify picks the field to convert: 2 uses the title, 0 the artist, 1
                // the album; any other value stores nothing.
                if (pageItem.classify == 2) {
                    value = info.title;
                } else if (pageItem.classify == 0) {
                    value = info.artist;
                } else if (pageItem.classify == 1) {
                    value = info.album;
                }

                if (value != null) {
                    // A string already in the map is not converted again, so duplicates across
                    // pages cost one lookup.
                    if (!sortKeyCache.containsKey(value)) {
                        // PinyinCache is checked first, and a fresh conversion is written back to
                        // it, so both caches end up holding the same value.
                        String pinyin = PinyinCache.get(value);
                        if (pinyin == null) {
                            pinyin = PinyinConverter.toPinyinWithSeparator(value, "");
                            if (pinyin != null) {
                                PinyinCache.put(value, pinyin);
                            }
                        }
                        // A null conversion is never stored, so the same string is tried again on
                        // the next fetch.
                        if (pinyin != null) {
                            sortKeyCache.put(value, pinyin);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the list adapter. A row tap opens the options dialog for that album; the option
     * action shows a SongOptionsDialog and then queues the list starting at the tapped position.
     */
    private AlbumListAdapter createAdapter() {
        AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
        adapter.setItemClickListener(new AlbumListAdapter.ItemClickListener() {
            public void onItemClick(int position, List<AlbumInfo> albumInfos) {
                FragNormalLocalMusicArtistDetails.this.showAlbumOptions(position, albumInfos);
            }
        });
        adapter.setItemOptionListener(new AlbumListAdapter.ItemOptionListener() {
            public void onItemOption(int position, List<AlbumInfo> albumInfos) {
                new SongOptionsDialog(FragNormalLocalMusicArtistDetails.this.getActivity()).show();
                FragNormalLocalMusicArtistDetails.this.playAlbums(position, albumInfos);
            }
        });
        return adapter;
    }

    /**
     * Returns the AlbumListAdapter behind vptrList, or null once the list is gone.
     */
    private AlbumListAdapter findAdapter() {
        if (vptrList == null) {
            return null;
        }
        AlbumListAdapter adapter;
        // A ListView that has header views wraps its adapter in a HeaderViewListAdapter, so the
        // real adapter has to be unwrapped.
        if ((vptrList.getAdapter() instanceof HeaderViewListAdapter)) {
            HeaderViewListAdapter wadapter = (HeaderViewListAdapter) vptrList.getAdapter();
            adapter = (AlbumListAdapter) wadapter.getWrappedAdapter();
        } else {
            adapter = (AlbumListAdapter) vptrList.getAdapter();
        }
        return adapter;
    }

    private View favoriteHeadView = null;
    private ImageView headBgView = null;
    private ImageView playView = null;
    private ImageView presetView = null;

    /**
     * True when the current device's track matches an album here on title, album and artist all at
     * once. It is false when no device is selected, and it stops at the first match.
     */
    private boolean isPlayingInList() {
        WAApplication waApp = WAApplication.instance;
        DeviceItem dev = waApp.currentDevice;
        if (dev == null) {
            return false;
        }
        boolean inList = false;
        DeviceInfoExt devExt = dev.devInfoExt;
        for (AlbumInfo info : this.albumInfos) {
            if ((devExt.albumInfo.title.equals(info.title)) && (devExt.albumInfo.album.equals(info.album)) && (devExt.albumInfo.artist.equals(info.artist))) {
                inList = true;
                break;
            }
        }
        return inList;
    }

    /**
     * Inflates a fresh header and attaches it to vptrList. Any earlier header is removed first so
     * repeated calls never stack two headers.
     */
    private void initHeaderView() {
        if (this.favoriteHeadView != null) {
            this.vptrList.removeHeaderView(this.favoriteHeadView);
        }
        this.favoriteHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_head_layout, null);
        // The header is as wide as menuWidth and two fifths as tall; for example, a menuWidth of
        // 1080 gives 1080 * 2 / 5 = 432.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth * 2 / 5);
        this.favoriteHeadView.setLayoutParams(param);
        this.headBgView = ((ImageView) this.favoriteHeadView.findViewById(R.id.vhead_favorite_bg));
        this.playView = ((ImageView) this.favoriteHeadView.findViewById(R.id.vplay));
        this.presetView = ((ImageView) this.favoriteHeadView.findViewById(R.id.vpreset));
        if (this.presetView != null) {
            // presetKeepsSpace chooses between INVISIBLE, which keeps the layout slot, and GONE,
            // which collapses it.
            if (FeatureFlags.presetKeepsSpace) {
                this.presetView.setVisibility(View.INVISIBLE);
            } else {
                this.presetView.setVisibility(View.GONE);
            }
            // presetVisible is checked last, so when set it overrides either hidden state.
            if (FeatureFlags.presetVisible) {
                this.presetView.setVisibility(View.VISIBLE);
            }
        }
        this.playView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragNormalLocalMusicArtistDetails.this.onPlayPauseClicked();
            }
        });
        this.presetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragNormalLocalMusicArtistDetails.this.onPresetClicked();
            }
        });
        this.vptrList.addHeaderView(this.favoriteHeadView);
    }

    /**
     * Pops the parent fragment's back stack when nested, otherwise pops the top fragment of the
     * activity.
     */
    private void onBackClicked(View view) {
        if (getParentFragment() != null) {
            FragmentHelper.popBackStack(getParentFragment());
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Shows the loading view and runs fetchAlbums on a new thread, keeping the media search off
     * the UI thread.
     */
    private void loadData() {
        showLoadingView();
        new Thread(new Runnable() {
            public void run() {
                FragNormalLocalMusicArtistDetails.this.fetchAlbums();
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It searches the next page, merges and sorts the results, advances
     * the page, posts the UI update and then starts the art loader.
     */
    private void fetchAlbums() {
        AlbumListAdapter adapter = findAdapter();
        // Without an attached adapter nothing is searched or posted, so the adapter must be set
        // before loadData runs.
        if (adapter == null) {
            return;
        }
        Collection<AlbumInfo> infos = MediaSearch.searchAlbums(this.pageItem);
        List<AlbumInfo> albums = adapter.getAlbums();
        List<AlbumInfo> temp = new ArrayList();
        // A null or empty adapter list is replaced with a new list. A non-empty one is appended to
        // in place, so results from each page build up in the adapter's own list.
        if (albums == null || albums.size() <= 0) {
            albums = temp;
        }
        if (infos != null) {
            albums.addAll(infos);
            // Only the newly fetched page is converted, because earlier pages were cached when
            // they arrived.
            cacheSortKeys(infos);
        }

        // Ascending by trackValue over the whole merged list, so albums from a later page can move
        // ahead of earlier ones.
        Collections.sort(albums, Comparator.comparingInt(AlbumInfo::trackValue));

        albumInfos = albums;
        // The page advances only when this search returned something; for example page 1 becomes 2
        // after a non-empty result and stays 1 after an empty one.
        if (infos != null && infos.size() > 0) {
            pageItem.page += 1;
        }
        adapter.setLoading(false);
        handler.post(new Runnable() {
            public void run() {
                // onDestroy clears vptrBox, so an update posted after the fragment is destroyed
                // returns here without touching views.
                if (FragNormalLocalMusicArtistDetails.this.vptrBox == null) {
                    return;
                }
                FragNormalLocalMusicArtistDetails.this.dismissLoadingView();
                adapter.resetPosition(0);
                adapter.setAlbums(FragNormalLocalMusicArtistDetails.this.albumInfos);
                adapter.notifyDataSetChanged();
                adapter.setLoading(false);
                FragNormalLocalMusicArtistDetails.this.vptrBox.loadmoreCompleted();
                // The empty view is shown only when the merged list has no albums.
                if ((FragNormalLocalMusicArtistDetails.this.albumInfos != null) && (FragNormalLocalMusicArtistDetails.this.albumInfos.size() > 0)) {
                    FragNormalLocalMusicArtistDetails.this.showEmptyView(false);
                } else {
                    FragNormalLocalMusicArtistDetails.this.showEmptyView(true);
                }

            }
        });
        // Started after the post, so the list first appears with its current art URLs and is
        // redrawn once ArtistArtLoader finishes.
        new Thread(new ArtistArtLoader(this, adapter)).start();
    }

    /**
     * Loads the first album's art as the header banner. With no albums the URL stays empty and the
     * global banner drawable is used.
     */
    private void loadHeaderArt() {
        String url = "";
        if (this.albumInfos != null) {
            if (this.albumInfos.size() > 0) {
                url = this.albumInfos.get(0).albumArtURI;
            }
        }
        int sw = WAApplication.instance.menuWidth;
        int sh = (int) WAApplication.appResources.getDimension(R.dimen.width_150);
        // The size is built but not passed to the load config.
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(sw, sh);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        // On failure the banner drawable is shown; on success the bitmap is stretched with FIT_XY
        // to fill the header.
        GlideMgtUtil.loadBitmap(this.getContext(), url, config, new BitmapLoadingListener() {
            public void onError() {
                BannerImageHelper.showErrorImage(FragNormalLocalMusicArtistDetails.this.headBgView, FragNormalLocalMusicArtistDetails.this.getActivity(), R.drawable.global_banner);
            }

            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmapScaled(FragNormalLocalMusicArtistDetails.this.headBgView, bitmap, ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Called on the handler's thread by ListRefreshTask and refreshAfterHide. It syncs the play
     * icon and banner with the current list and device.
     */
    final void refreshHeader() {
        // An empty list drops the header entirely and returns before any device check.
        if ((this.albumInfos == null) || (this.albumInfos.size() == 0)) {
            this.vptrList.removeHeaderView(this.favoriteHeadView);
            return;
        }
        WAApplication waApp = WAApplication.instance;
        DeviceItem dev = waApp.currentDevice;
        // With no device selected the icon and banner are left as they were.
        if (dev == null) {
            return;
        }
        DeviceInfoExt devExt = dev.devInfoExt;
        // Albums not being played show the stopped icon whatever state the device reports.
        if (isPlayingInList()) {
            updatePlayIcon(devExt.getDlnaPlayStatus());
        } else {
            updatePlayIcon("STOPPED");
        }
        loadHeaderArt();
    }

    /**
     * Posts a header and list refresh to the handler after a fragment-hide message. It does
     * nothing once handler is null.
     */
    private void refreshAfterHide() {
        if (this.handler == null) {
            return;
        }
        this.handler.post(new Runnable() {
            public void run() {
                AlbumListAdapter adapter = FragNormalLocalMusicArtistDetails.this.findAdapter();
                if (adapter == null) {
                    return;
                }
                FragNormalLocalMusicArtistDetails.this.refreshHeader();
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                if ((adapter.getAlbums() != null) && (adapter.getAlbums().size() > 0)) {
                    FragNormalLocalMusicArtistDetails.this.showEmptyView(false);
                } else {
                    FragNormalLocalMusicArtistDetails.this.showEmptyView(true);
                }
            }
        });
    }

    /**
     * Maps a DLNA state string to an icon; STOPPED and PAUSED_PLAYBACK share one drawable, and any
     * other string leaves the icon unchanged.
     */
    private void updatePlayIcon(String playState) {
        if (this.favoriteHeadView != null) {
            if (playState.equals("STOPPED")) {
                this.playView.setImageResource(R.drawable.select_icon_mymusic_pause);
            } else if (playState.equals("PLAYING")) {
                this.playView.setImageResource(R.drawable.select_icon_mymusic_play);
            } else if (playState.equals("PAUSED_PLAYBACK")) {
                this.playView.setImageResource(R.drawable.select_icon_mymusic_pause);
            }
        }
    }

    /**
     * Toggles device playback when its current track belongs to this list; otherwise it starts
     * this list as a new play queue.
     */
    private void onPlayPauseClicked() {
        WAApplication waApp = WAApplication.instance;
        DeviceItem dev = waApp.currentDevice;
        if (dev == null) {
            return;
        }
        DeviceInfoExt devExt = dev.devInfoExt;
        if (isPlayingInList()) {
            String playState = devExt.getDlnaPlayStatus();
            DlnaServiceProvider provider;
            // STOPPED and PAUSED_PLAYBACK both lead to play and PLAYING leads to pause. When no
            // provider is available the method returns before any local state changes.
            if (playState.equals("STOPPED")) {
                provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                playState = "PLAYING";
            } else if (playState.equals("PLAYING")) {
                provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPause();
                playState = "PAUSED_PLAYBACK";
            } else if (playState.equals("PAUSED_PLAYBACK")) {
                provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                playState = "PLAYING";
            }
            // The new state is recorded locally and shown at once, before the device reports back.
            // An unrecognized state passes through unchanged.
            devExt.setDlnaPlayStatusByLocal(playState);
            updatePlayIcon(playState);
        } else {
            // Queues every album in the adapter starting at index 0 and shows the three-second
            // waiting indicator.
            List<AlbumInfo> infos = findAdapter().getAlbums();
            SourceItemBase source = new SourceItemBase();
            source.Source = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
            source.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
            source.SearchUrl = "";
            source.isRadio = false;
            PlayQueueHelper.playQueueWindow(source, infos, 0);
            withWaiting3sShowing();
        }
    }

    /**
     * Queues albums starting at index and then shows the activity's center menu, which requires
     * the host to be a MusicContentPagersActivity.
     */
    protected void playAlbums(int index, List<AlbumInfo> albums) {
        SourceItemBase source = new SourceItemBase();
        source.Source = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        source.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        source.SearchUrl = "";
        source.isRadio = false;
        PlayQueueHelper.playQueueWindow(source, albums, index);
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Builds a play list titled with the artist shown in the header and passes it to
     * PopupActionHelper to add to the play queue.
     */
    private void onPlayAllClicked(View view) {
        AlbumListAdapter adapter = findAdapter();
        if (adapter == null) {
            return;
        }
        LPPlayMusicList playMusicList = new LPPlayMusicList();
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(titleView.getText().toString());
        header.setMediaSource(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b);
        header.setHeadType(3);
        List items = new ArrayList();
        playMusicList.setHeader(header);
        List<AlbumInfo> albumslist = adapter.getAlbums();
        if (albumslist != null) {
            for (AlbumInfo albumInfo : albumslist) {
                // Null albums are skipped, so the list can be shorter than the adapter's.
                if (albumInfo != null) {
                    items.add(albumInfo.covert2PlayItem());
                }
            }
        }
        playMusicList.setList(items);
        PopupActionHelper.addToPlayQueue(playMusicList, null, this);
    }

    /**
     * Prepares the options dialog for one album and shows it anchored on the list. Delete is
     * always off.
     */
    public void showAlbumOptions(int index, List<AlbumInfo> albums) {
        setAlbumInfos(albums, index);
        setDelOption(false);
        setFavoriteOption();
        AlbumInfo info = albums.get(index);
        // The singer option needs a non-blank artist other than "<UNKNOWN>" in any case; for
        // example "<unknown>" upper-cases to a match and " " trims to length 0, so both turn it
        // off.
        if ((info.artist != null) && (!info.artist.toUpperCase().equals("<UNKNOWN>")) && (info.artist.trim().length() != 0)) {
            setSingerOption(true);
        } else {
            setSingerOption(false);
        }
        if ((info.album != null) && (!info.album.toUpperCase().equals("<UNKNOWN>")) && (info.album.trim().length() != 0)) {
            setAlbumOption(true);
        } else {
            setAlbumOption(false);
        }
        showDlg(vptrList);
    }

    public void setArtistName(String name) {
        this.artistName = name;
    }

    private void onPresetClicked() {
    }

    @Override
    public void bindSlots() {
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.moreButton.setOnClickListener(view -> onPlayAllClicked(view));
        // Both callbacks finish at once, and pulling is disabled in onActivityCreated.
        this.vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }
        });
        vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onScrollStarted(AbsListView view, int scrollState) {
                // Flags the adapter as loading as soon as scrolling starts; fetchAlbums and
                // refreshAfterHide clear the flag again.
                BaseListAdapter adapter = FragNormalLocalMusicArtistDetails.this.findAdapter();
                if (adapter == null) {
                    return;
                }
                adapter.setLoading(true);
            }

            @Override
            public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // Loads the icon of a row when it becomes visible, so art is fetched only for rows on
            // screen.
            @Override
            public void onItemVisible(AbsListView view, int pos) {
                AlbumListAdapter adapter = FragNormalLocalMusicArtistDetails.this.findAdapter();
                if (adapter == null) {
                    return;
                }
                ImageView imgIcon = FragTabPTRBase.getDestImageView(FragNormalLocalMusicArtistDetails.this.vptrList, pos, R.id.vicon);
                if (imgIcon == null) {
                    return;
                }
                AlbumInfo dev = (AlbumInfo) adapter.getItem(pos);
                if (dev == null) {
                    return;
                }
                String url = dev.albumArtURI;
                // Strips the media-server address prefix from the art URL before it is handed to
                // the image loader.
                url = url.replaceAll("http://##:" + MediaServerConfig.serverAddress, "");
                // The icon is loaded as a square whose side is the width_80 dimension in pixels.
                int sw = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
                int sh = sw;
                ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(sw, sh);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getPlaceholderResId())
                        .setErrorResId(adapter.getPlaceholderResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(size)
                        .build();
                GlideMgtUtil.loadStringRes(FragNormalLocalMusicArtistDetails.this.mContext, imgIcon, url, config, null);
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyStatusBarStyle(this.cview, true);
        updateTheme();
    }

    /**
     * Finds the header widgets, sets the title from artistName and attaches the list header.
     * setArtistName must therefore be called before the view is created.
     */
    @Override
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        header = this.cview.findViewById(R.id.vheader);
        this.backButton = ((Button) this.cview.findViewById(R.id.vback));
        this.titleView = ((TextView) this.cview.findViewById(R.id.vtitle));
        this.moreButton = ((Button) this.cview.findViewById(R.id.vmore));
        // The play-all button starts hidden, so onPlayAllClicked is reached only if something else
        // makes it visible.
        this.moreButton.setVisibility(View.INVISIBLE);
        this.emptyTextView = ((TextView) this.cview.findViewById(R.id.emtpy_textview));
        initPTRBox(this.cview);
        this.titleView.setText(this.artistName);
        initPageView(this.cview);
        // initHeaderView adds to vptrList, so it runs after the list setup calls above.
        initHeaderView();
        setEmptyText(this.cview, SkinUtils.getSkinString("search_NO_Result"));
        showEmptyView(false);
    }

    /**
     * Turns off pull gestures, attaches the adapter and creates the search page before loadData.
     * fetchAlbums returns early without an adapter and searches with pageItem.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PullableListViewWithControl) this.vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) this.vptrList).setCanPullUp(false);
        this.vptrList.setAdapter(createAdapter());
        // Single quotes are doubled for the media store query.
        this.pageItem = new MusicSplitPageItem(true, 50, 1, 0, this.artistName.replace("'", "''"), true);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses the cached root view across view recreations, detaching it from its old parent before
     * it is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.cview == null) {
            this.cview = inflater.inflate(R.layout.frag_normal_local_music_artist_details, null);
        } else if (this.cview.getParent() != null) {
            ((ViewGroup) this.cview.getParent()).removeView(this.cview);
        }
        // initView must run before bindSlots, which sets listeners on the buttons it finds.
        initView();
        bindSlots();
        initUtils();
        return this.cview;
    }

    /**
     * Clears view and state references. Updates posted by worker threads check vptrBox and return
     * once it is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.vptrView = null;
        this.vptrList = null;
        this.pageItem = null;
        this.artistName = null;
        this.cview = null;
        this.resources = null;
        this.backButton = null;
        this.moreButton = null;
        this.titleView = null;
        this.emptyTextView = null;
        this.vptrBox = null;
        this.dlgSongOptions = null;
        this.vptrBox = null;
        this.vptrList = null;
        this.vptrGrid = null;
        this.vptrView = null;
    }

    private void updateTheme() {

    }

    @Override
    public void updateThemeWisound() {

    }

    /**
     * Observer callback: a fragment-hide menu message refreshes the header and list, and a skin
     * change calls the theme hook.
     */
    @Override
    public void update(Observable arg0, Object data) {
        if ((data instanceof MessageMenuObject)) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshAfterHide();
            }
        } else if ((data instanceof SkinChangeEvent)) {
            updateThemeWisound();
        }
    }
}
