/*
 * Lists, in track-number order, the entries MediaSearch.searchAlbums returns for the name given to
 * setItemName, inside a pull-to-refresh list driven by a LocalFolderAdapter. onCreateView builds
 * or reuses the root view, wires it and adjusts it for the status bar. onActivityCreated then
 * attaches the adapter, creates the MusicSplitPageItem query and starts the first load. Results
 * are merged with what the adapter holds, sorted, stored in albumInfos and posted through the
 * Handler to the list. Rows play the list from the tapped position or open a menu whose entries
 * follow that row's artist and album fields.
 */
package com.galsaza.view.pagesmsccontent.mymusic.phonemusic;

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
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.localmusic.LocalFolderAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.styleables.cache.PinyinCache;
import com.skin.SkinUtils;
import com.galsaza.service.PlayQueueHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.MusicSplitPageItem;
import org.wireme.mediaserver.MediaSearch;

public class FragLocalMusicArtistDetails extends FragTabLocBase {
    private View headerView;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private TextView emptyTextView = null;
    /**
     * A no-argument Handler, bound to the looper of the thread that creates the fragment. All
     * adapter and view updates are posted through it.
     */
    private Handler handler = new Handler();
    private Resources resources = null;
    /**
     * Holds the most recent merged list. The posted update reads the field at run time, so it
     * shows whatever loadAlbums stored last.
     */
    private List<AlbumInfo> albumInfos = null;

    /**
     * Source of both the title and the query text. It must be set through setItemName before the
     * view and activity callbacks run, or both stay empty.
     */
    private String itemName = "";
    /**
     * One synchronized map shared by all instances, mapping display text to its pinyin sort key.
     * cacheSortKeys fills it only for texts not yet present.
     */
    private static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Search state, created in onActivityCreated. Its page number grows by one after each search
     * that returns something.
     */
    private MusicSplitPageItem pageItem = null;
    /**
     * The search itself runs on the calling thread. When the adapter already has albums, the new
     * results are added to that same list; otherwise a fresh list is used. Example: 4 shown plus 3
     * found gives 7 entries, which are then sorted together. Without an adapter it returns before
     * the loading view is dismissed.
     */
    private void loadAlbums() {
        clearImageCache();
        final LocalFolderAdapter adapter = currentAdapter();
        if (adapter == null) return;

        Collection<AlbumInfo> songs = MediaSearch.searchAlbums(pageItem);
        dismissLoadingView();

        List<AlbumInfo> list = adapter.getAlbums();
        List<AlbumInfo> mlist = new ArrayList<AlbumInfo>();
        if (list == null || list.size() <= 0) {
            list = mlist;
        }
        if (songs != null) {
            list.addAll(songs);
            cacheSortKeys(songs);
        }
        // The sort is stable, so entries with equal track numbers keep their merged order.
        Comparator<AlbumInfo> comparator = trackComparator();
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        albumInfos = list;

        // An empty search leaves the page unchanged, so the next load asks for the same page
        // again.
        if (songs != null && songs.size() > 0) {
            pageItem.page++;
        }
        adapter.setScrolling(false);

        // Runs on the Handler's thread. Both pull-to-refresh completions are signalled, so either
        // a refresh or a load-more gesture ends here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> l = albumInfos;
                adapter.setStartIndex(0);
                adapter.setAlbums(l);
                adapter.notifyDataSetChanged();

                adapter.setScrolling(false);
                vptrBox.loadmoreCompleted();
                vptrBox.refreshCompleted();
                // Null or no entries shows the empty view with the no-result text from initView.
                if (l == null || l.size() <= 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
            }
        });
    }


    /**
     * Shared by the first load and pull-to-refresh. loadAlbums hides the loading view again after
     * its search.
     */
    private void reload() {
        showLoadingView();
        loadAlbums();
    }

    /**
     * Repaints the existing data without a new search. The adapter is fetched inside the Runnable,
     * so the update is skipped if none is attached by then.
     */
    private void refreshAdapterView() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalFolderAdapter adapter = currentAdapter();
                if (adapter == null) return;
                adapter.setScrolling(false);
                adapter.notifyDataSetChanged();
                if (adapter.getAlbums() == null || adapter.getAlbums().size() <= 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
            }
        });
    }

    /**
     * The key text comes from pageItem.classify: 2 picks title, 0 artist, 1 album, and other
     * values give null, so the entry is skipped. PinyinConverter runs with an empty separator only
     * when PinyinCache has no key. A non-null result goes into both caches, and a null result is
     * left out so it is tried again later.
     */
    private void cacheSortKeys(Collection<AlbumInfo> songs) {
        for (AlbumInfo a: songs) {

            if(pageItem == null)
                continue;

            if (a == null)
                continue;

            String s = null;
            switch (pageItem.classify) {
                case 2:
                    s = a.title;
                    break;
                case 0:
                    s = a.artist;
                    break;
                case 1:
                    s = a.album;
            }

            if (s != null && !sortKeyCache.containsKey(s)) {
                String sortKey = PinyinCache.getSortKey(s);
                if (sortKey == null) {
                    sortKey = PinyinConverter.toPinyinWithSeparator(s, "");
                    if (sortKey != null) {
                        PinyinCache.putSortKey(s, sortKey);
                    }
                }

                if (sortKey != null) {
                    sortKeyCache.put(s, sortKey);
                }
            }
        }
    }

    /**
     * The row callbacks get the adapter's list with the position, so the menu and playback read
     * from exactly the list that was displayed.
     */
    private LocalFolderAdapter createAdapter() {


        LocalFolderAdapter localMusicAlbumAdapter = new LocalFolderAdapter(getActivity());
        localMusicAlbumAdapter.setMoreListener(new LocalFolderAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int position, List<AlbumInfo> infos) {

                showItemMenu(position, infos);
            }
        });

        localMusicAlbumAdapter.setClickListener(new  LocalFolderAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, List<AlbumInfo> list) {
                playItems(position, list);
            }
        });

        return localMusicAlbumAdapter;
    }

    /**
     * Unwraps the HeaderViewListAdapter that ListView puts around its adapter once headers or
     * footers exist. Returns null when vptrList is not yet set, and throws ClassCastException for
     * any other adapter type.
     */
    private LocalFolderAdapter currentAdapter(){

        if(vptrList == null)
            return null;

        LocalFolderAdapter adapter = vptrList.getAdapter() instanceof HeaderViewListAdapter ?
                (LocalFolderAdapter)((HeaderViewListAdapter)vptrList.getAdapter()).getWrappedAdapter() :
                (LocalFolderAdapter) vptrList.getAdapter();
        return adapter;
    }

    /**
     * Passes the row to the base class's menu state with delete disabled. The singer and album
     * entries are turned off for null, blank or "<UNKNOWN>" in any letter case. Example: album " "
     * trims to length 0, so the album entry is hidden. infos.get throws IndexOutOfBoundsException
     * if position is out of range.
     */
    public void showItemMenu(final int position , final List<AlbumInfo> infos){
        setAlbumInfos(infos,position);
        setDelOption(false);
        setFavoriteOption();

        AlbumInfo albumInfo = infos.get(position);
        String artist = albumInfo.artist;
        if(artist == null || artist.toUpperCase().equals("<UNKNOWN>") || albumInfo.artist.trim().length() == 0){
            setSingerOption(false);
        }else{
            setSingerOption(true);
        }
        String album = albumInfo.album;
        if(album == null || album.toUpperCase().equals("<UNKNOWN>") || albumInfo.album.trim().length() == 0){
            setAlbumOption(false);
        }else{
            setAlbumOption(true);
        }

        // 显示Dialog
        showDlg(vptrList);
    }

    /**
     * Call before onCreateView and onActivityCreated; both read the name.
     */
    public void setItemName(final String name){
        itemName = name;
    }

    /**
     * Repeated on each onCreateView. The click and scroll setters replace any earlier listener
     * instead of stacking them.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a parent fragment the parent's back stack is popped; otherwise
                // FragmentUtils.popTop removes this page from the activity.
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragLocalMusicArtistDetails.this.getParentFragment());
                }else{
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            // Only finishes the load-more gesture; no search is started.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                vptrBox.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                reload();
            }
        });
        this.vptrList.setOnScrollListener(new ListScrollListener() {
            // For a visible row this loads albumArtURI into its R.id.vicon image, with the
            // adapter's default icon as placeholder and error image. The row is skipped when no
            // image view is found.
            @Override
            public void loadItemImage(AbsListView absListView, int position) {
                LocalFolderAdapter adapter =  currentAdapter();
                if (adapter == null) return;
                ImageView imgF = getDestImageView(vptrList, position, R.id.vicon);
                if (imgF == null) return;
                AlbumInfo usbItem = (AlbumInfo) adapter.getItem(position);

                // One dimension, converted to pixels, is used for both sides of the requested
                // image size.
                int radius = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_120);

                ImageLoadConfig cfg = ImageLoadConfig.parseBuilder( GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getDefaultIcon())
                        .setErrorResId(adapter.getDefaultIcon())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)

                        .setSize(new ImageLoadConfig.OverrideSize(radius, radius))
                        .build();
               GlideMgtUtil.loadStringRes(getActivity().getApplicationContext(), imgF, usbItem.albumArtURI, cfg, null);
            }

            @Override
            public void onListScroll(AbsListView absListView, int first, int count, int total) {
            }

            // Flags the adapter as scrolling. The flag is cleared again by loadAlbums and
            // refreshAdapterView.
            @Override
            public void onScrollBusy(AbsListView view, int scrollState) {
                LocalFolderAdapter adapter = currentAdapter();
                if (adapter == null) return;
                adapter.setScrolling(true);
            }
        });
    }

    /**
     * Runs from onCreateView once cview exists. The empty view starts hidden until a load decides.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        emptyTextView = (TextView)cview.findViewById(R.id.emtpy_textview);

       initPTRBox(cview);

        // Upper-cased with the default locale.
        titleView.setText(itemName.toUpperCase());
        initPageView(cview);


        setEmptyText(cview, SkinUtils.getString("search_NO_Result"));
        // 初始Empty页面显示
        showEmptyView(false);
    }




    /**
     * The adapter is attached before reload, because loadAlbums does nothing without it, and
     * pageItem is built before any search uses it. Doubling single quotes turns O'Neil into
     * O''Neil in the query text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vptrList.setAdapter(createAdapter());
        pageItem = new MusicSplitPageItem(true, 50, 1, 0, itemName.replace("'", "''"), true);
        reload();
    }

    /**
     * Keeps one root view for the fragment's lifetime. On a later call it is detached from its
     * previous parent, since Android throws if a view with a parent is added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(this.cview == null)
            this.cview = inflater.inflate(R.layout.frag_local_music_artist_details, null);
        else {
            final ViewGroup parent = (ViewGroup) this.cview.getParent();
            if (parent != null)
                parent.removeView(this.cview);
        }
        initView();
        bindSlots();

        initUtils();
        // The status bar adjustment follows initUtils here.
        StatusBarUtils.adjustView(this.cview, true);
        return this.cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImageCache();
    }

    /**
     * Observer callback. Only a MessageMenuObject whose type is TYPE_FRAGMENT_HIDE triggers a
     * repaint; all other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject objMsg = (MessageMenuObject) data;

            if (objMsg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshAdapterView();
            }
        }
    }

    /**
     * Ascending numeric track order, so "2" comes before "10". A track that does not parse as an
     * int sorts as 0.
     */
    protected Comparator<AlbumInfo> trackComparator(){
        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                if (parseTrack(lhs.track) > parseTrack(rhs.track)) {
                    return  1;
                }else if (parseTrack(lhs.track) ==parseTrack(rhs.track)) {
                    return 0;
                } else if (parseTrack(lhs.track) <parseTrack(rhs.track)) {
                    return -1;
                }
                return 0;
            }

        };
    }
    /**
     * Creates a non-radio queue source with an empty search URL and passes it, the whole list and
     * the tapped position to PlayQueueHelper.playQueueWindow. It then opens the activity's center
     * menu, which requires a MusicContentPagersActivity host or the cast throws
     * ClassCastException.
     */
    protected void playItems(int position , List<AlbumInfo> infos ){
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = sourceItem.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        sourceItem.SearchUrl = "";
        sourceItem.isRadio = false;
        PlayQueueHelper.playQueueWindow(sourceItem, infos, position);
        ((MusicContentPagersActivity)getActivity()).showCenterMenu(true);
    }

    private void clearImageCache() {
    }

    /**
     * Trims before parsing, so " 3" gives 3. Null and anything still unparsable, such as "3/12",
     * become 0, which ties with a real track 0 and sorts before track 1.
     */
    private static int parseTrack(String track) {
        if (track == null) return 0;
        try {
            return Integer.parseInt(track.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
