/*
 * Shows a list of local-music search results whose title and row mode come from an integer type (0
 * songs, 1 artists, 2 albums) and whose rows come from an album list handed in before the view
 * exists. The caller sets these with setType and setAlbums. onCreateView then runs initView,
 * bindSlots and initUtils in that order, and onActivityCreated attaches the adapter and fills it
 * through refreshList. Row taps either start playback at the tapped position or push an artist or
 * album detail fragment, onto the parent fragment's stack when nested or into the activity
 * container otherwise. While scrolling, the adapter's pendingReload flag is raised; a
 * fragment-hide message from the observer clears it and rechecks the empty view.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.content.res.Resources;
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
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.lpmdp.player.list.MusicListPlayer;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.localmusic.LocalAlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.SongOptionsDialog;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.MediaServerConfig;

public class FragNormalLocalMusicSearchListByType extends FragTabLocBase {

    public static final Map<String, String> cache = Collections.synchronizedMap(new HashMap());

    /**
     * Button back
     */
    private Button backButton = null;

    /**
     * Button more
     */
    private Button moreButton = null;

    /**
     * TextView Title
     */
    private TextView titleView = null;

    /**
     * TextView EmptyView
     */
    protected TextView emptyView = null;

    /**
     * View header
     */
    private View headerView;

    /**
     * Handler handler
     */
    protected Handler handler = new Handler();

    /**
     * Resources resources
     */
    private Resources resources = null;

    /**
     * List<AlbumInfo> albumInfos
     */
    private List<AlbumInfo> albumInfos = null;

    /**
     * int type
     */
    private int type = 0;

    /**
     * Builds the adapter with two listeners. The click listener maps btnDone 0 to playback from
     * the tapped position, 1 to the artist detail page for that row's artist and 2 to the album
     * detail page for that row's album; any other value does nothing. The more listener opens the
     * per-row options dialog.
     */
    private LocalAlbumAdapter createAdapter() {
        LocalAlbumAdapter local_adapter = new LocalAlbumAdapter(getActivity());
        local_adapter.setClickListener(new LocalAlbumAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int pos, int btnDone, List<AlbumInfo> infos) {
                if (btnDone == 0) {
                    new SongOptionsDialog(getActivity()).show();
                    playAlbumsFrom(pos, infos);
                } else if (btnDone == 1) {
                    FragNormalLocalMusicArtistDetails f1 = new FragNormalLocalMusicArtistDetails();
                    f1.setArtistName(infos.get(pos).artist);

                    // When this fragment sits inside a parent fragment, the detail page goes onto
                    // the parent's back stack; otherwise it is added to the activity's R.id.vfrag
                    // container and this fragment is reported to FragmentUtils.
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), f1, true);
                    } else {
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, f1, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragNormalLocalMusicSearchListByType.this);
                    }
                } else if (btnDone == 2) {
                    FragNormalLocalMusicAlbumDetails f1 = new FragNormalLocalMusicAlbumDetails();
                    f1.setHeaderTitle(infos.get(pos).album);

                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), f1, true);
                    } else {
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, f1, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragNormalLocalMusicSearchListByType.this);
                    }
                }
            }
        });

        local_adapter.setMoreListener(new LocalAlbumAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int index, List<AlbumInfo> infos) {
                showItemOptions(index, infos);
            }
        });

        return local_adapter;

    }

    /**
     * Unwraps the adapter, because the list hands back a HeaderViewListAdapter wrapper once
     * headers or footers are attached. Returns null after onDestroy has cleared vptrList. The cast
     * assumes the adapter is the one from createAdapter.
     */
    private LocalAlbumAdapter getListAdapter() {
        if (vptrList == null) return null;
        return vptrList.getAdapter() instanceof HeaderViewListAdapter ? (LocalAlbumAdapter) ((HeaderViewListAdapter) vptrList.getAdapter()).getWrappedAdapter()
                : (LocalAlbumAdapter) vptrList.getAdapter();
    }

    /**
     * Queues every non-null album entry, each converted by covert2PlayItem, as one play list
     * titled with the current header text. A null album list still sends an empty list to
     * MusicListPlayer. The only caller is the more button, which initView makes INVISIBLE, so it
     * takes no clicks unless made visible again.
     */
    private void playAll(View v) {
        LocalAlbumAdapter adapter = getListAdapter();
        if (adapter == null) return;
        LPPlayMusicList mListInfo = new LPPlayMusicList();
        LPPlayHeader mListHeader = new LPPlayHeader();
        mListHeader.setHeadTitle(titleView.getText().toString());
        mListHeader.setMediaSource(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b);
        List listItem = new ArrayList<>();
        mListInfo.setHeader(mListHeader);
        List<AlbumInfo> infos = adapter.getAlbums();
        if (infos != null) {
            for (AlbumInfo info : infos) {
                if (info != null) {
                    listItem.add(info.covert2PlayItem());
                }
            }
        }
        mListInfo.setList(listItem);
        MusicListPlayer.playList(mListInfo, null, FragNormalLocalMusicSearchListByType.this);
    }

    /**
     * Callers pass the search type as mode, so the adapter draws rows for songs, artists or
     * albums. A null or empty list shows the empty text, and any other list hides it.
     */
    private void refreshList(int mode, List<AlbumInfo> albumInfo) {
        LocalAlbumAdapter adapter = getListAdapter();
        if (adapter == null) return;
        if (albumInfo != null && albumInfo.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.setMode(mode);
        adapter.setAlbums(albumInfo);
        adapter.notifyDataSetChanged();

    }

    /**
     * Posting to the handler defers the work until after the current main-thread message. It
     * clears pendingReload, which onScrollStart sets, then redraws and shows the empty view only
     * when the adapter holds no albums.
     */
    private void refreshEmptyState() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalAlbumAdapter adapter = getListAdapter();
                if (adapter == null) return;
                adapter.pendingReload = false;
                adapter.notifyDataSetChanged();

                if (adapter.getAlbums() != null && adapter.getAlbums().size() > 0) showEmptyView(false);
                else showEmptyView(true);

            }
        });

    }

    @Override
    public void bindSlots() {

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
        moreButton.setOnClickListener(v -> {
            playAll(v);
        });

        /**
         * add OnRefresh/loadMore listener for vptrBox
         */
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            // Both pull callbacks end the gesture at once without loading anything, since rows
            // come only from setAlbums and pulling is switched off in onActivityCreated.
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }
        });

        /**
         * set scrollListener for vptrList
         */
        vptrList.setOnScrollListener(new ListScrollListener() {

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void loadItemIcon(AbsListView view, int position) {
                LocalAlbumAdapter adapter = getListAdapter();
                if (adapter == null) return;
                ImageView vicon = FragTabPTRBase.getDestImageView(vptrList, position, R.id.vicon);
                if (vicon == null) return;

                String albumArtURI = ((AlbumInfo) adapter.getItem(position)).albumArtURI.replaceAll("http://##:" + MediaServerConfig.port, "");
                int iconSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
                ImageLoadConfig.OverrideSize resize = new ImageLoadConfig.OverrideSize(iconSize, iconSize);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getDefaultIcon())
                        .setErrorResId(adapter.getDefaultIcon())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(resize)
                        .build();
                GlideMgtUtil.loadStringRes(mContext, vicon, albumArtURI, config, null);
            }

            // Marks the adapter as needing a reload while the list moves; refreshEmptyState resets
            // the flag.
            @Override
            public void onScrollStart(AbsListView view, int scrollState) {
                LocalAlbumAdapter adapter = getListAdapter();
                if (adapter == null) return;
                adapter.pendingReload = true;
            }
        });

    }

    @Override
    public void initUtils() {
        StatusBarUtils.setLightStatusBar(cview, true);

        updateTheme();

    }

    /**
     * Must run before bindSlots, which sets listeners on the views found here. It reads type, so
     * setType has to be called before the view is created.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        emptyView = (TextView) cview.findViewById(R.id.emtpy_textview);
        initPTRBox(cview);
        initPageView(cview);

        String key = "";
        // A type outside 0 to 2 leaves the title as an empty string.
        switch (type){
            case 0:
                key = SkinUtils.getString("search_Song");
                break;
            case 1:
                key = SkinUtils.getString("search_Artist");
                break;
            case 2:
                key = SkinUtils.getString("search_Album");
        }
        titleView.setText(key);
        setEmptyText(cview, SkinUtils.getString("search_NO_Result"));
        // Starts hidden; refreshList or refreshEmptyState later decide from the actual data.
        showEmptyView(false);

    }

    /**
     * Pulling is disabled in both directions, so the refresh listeners never load data. The
     * adapter is created here and filled with the type and albums stored by setType and setAlbums,
     * so both setters must come before this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PullableListViewWithControl) vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) vptrList).setCanPullUp(false);
        vptrList.setAdapter(createAdapter());
        refreshList(type, albumInfos);
    }

    /**
     * A retained cview is reused instead of being inflated again. It is first detached from its
     * old parent, because a view can belong to only one parent. Inflating with a null root means
     * the layout's root params are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_normal_local_music_song_list, null);
        } else if (cview.getParent() != null) {
            ((ViewGroup) cview.getParent()).removeView(cview);
        }
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    private void updateTheme() {
    }

    /**
     * Drops view references so the destroyed fragment does not hold its layout. Afterwards
     * getListAdapter returns null, so a refreshEmptyState runnable still queued on the handler
     * returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        vptrView = null;
        vptrList = null;
        cview = null;
        resources = null;
        backButton = null;
        moreButton = null;
        titleView = null;
        emptyView = null;
        vptrBox = null;
        dlgSongOptions = null;
        vptrBox = null;
        vptrList = null;
        vptrView = null;
        vptrGrid = null;
    }

    /**
     * Describes the queue source by the AppSourceNames.b name with no search URL and no radio
     * flag. It then passes the whole list plus the start position to PlayQueueHelper. The host
     * activity must be a MusicContentPagersActivity, or the cast throws.
     */
    protected void playAlbumsFrom(int position, List<AlbumInfo> albumsList) {
        SourceItemBase sib = new SourceItemBase();
        sib.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        sib.Source = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        sib.SearchUrl = "";
        sib.isRadio = false;
        PlayQueueHelper.playQueueWindow(sib, albumsList, position);
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Only TYPE_FRAGMENT_HIDE menu messages are acted on; other observer data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) data;
            if (msgObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshEmptyState();
            }
        }
    }

    /**
     * Prepares the inherited options dialog for one row: the row list and index, no delete entry,
     * and the favorite entry. Singer and album entries appear only when that field is non-null,
     * not blank and not "<unknown>" in any letter case. For example, "<Unknown>" upper-cases to
     * "<UNKNOWN>" and hides the entry. The dialog is anchored to the list.
     */
    public void showItemOptions(int index, List<AlbumInfo> katagory) {
        setAlbumInfos(katagory, index);
        setDelOption(false);
        setFavoriteOption();
        AlbumInfo albumInfo = katagory.get(index);
        if (albumInfo.artist != null && !albumInfo.artist.toUpperCase().equals("<UNKNOWN>") &&
                albumInfo.artist.trim().length() != 0) {
            setSingerOption(true);
        } else {
            setSingerOption(false);
        }

        if (albumInfo.album != null && !albumInfo.album.toUpperCase().equals("<UNKNOWN>") &&
                albumInfo.album.trim().length() != 0) {
            setAlbumOption(true);
        } else {
            setAlbumOption(false);
        }
        showDlg(vptrList);
    }

    /**
     * 0, 1 or 2 choose the title in initView and the adapter mode in onActivityCreated. It has to
     * be set before onCreateView.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the reference only. The list is read once in onActivityCreated, so a later call does
     * not change rows already shown.
     */
    public void setAlbums(List<AlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
    }

}
