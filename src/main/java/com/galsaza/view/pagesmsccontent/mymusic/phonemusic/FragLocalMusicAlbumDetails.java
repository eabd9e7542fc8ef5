/*
 * Lists, in track-number order, the entries MediaSearch.searchAlbums returns for the name passed
 * to setItemName, in a pull-to-refresh list backed by a LocalFolderAdapter. onCreateView inflates
 * or reuses the root view and wires its listeners. onActivityCreated then attaches the adapter,
 * builds the MusicSplitPageItem query and calls reload. reload searches, merges and sorts the
 * results, then posts them to the adapter through the Handler. Tapping a row plays the whole list
 * from that row, and the row's more action opens a menu whose singer and album entries depend on
 * that row's metadata.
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

public class FragLocalMusicAlbumDetails extends FragTabLocBase {
    private View headerView;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    protected TextView emptyTextView = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. loadAlbums and refreshAdapterView use it to touch the adapter and
     * views on that thread.
     */
    protected Handler handler = new Handler();
    private Resources resources = null;
    /**
     * Latest merged and sorted result of loadAlbums. The posted Runnable reads this field when it
     * runs rather than capturing a local, so it hands over whatever list was stored last.
     */
    private List<AlbumInfo> albumInfos = null;

    /**
     * Used both as the upper-cased title and, with its quotes doubled, as the search text. It
     * stays empty unless setItemName runs before onCreateView and onActivityCreated.
     */
    private String itemName = "";
    /**
     * Adjusts the root view for the status bar before the base setup runs. cview must already
     * exist, which onCreateView ensures by calling this after inflating.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.adjustView(cview, true );
        super.initUtils();
    }

    /**
     * Static and synchronized, so every instance shares one map from display text to pinyin sort
     * key and any thread may write it. cacheSortKeys only adds texts that are not yet present.
     */
    public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Query state for MediaSearch. It is null until onActivityCreated, and its page counter
     * advances after each non-empty search.
     */
    private MusicSplitPageItem pageItem = null;
    /**
     * Searches on the calling thread, then merges. If the adapter already holds albums, the
     * results are appended to that same list; otherwise they go into a fresh list. Example: the
     * adapter holds 3 tracks and the search returns 2, so its list grows to 5 and is re-sorted.
     * With no adapter attached it returns before dismissing the loading view.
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
        // Collections.sort is stable, so tracks whose numbers compare equal keep the order they
        // had after the merge.
        Comparator<AlbumInfo> comparator = trackComparator();
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        albumInfos = list;


        // The page advances only on a non-empty result, so an empty search leaves the query on the
        // same page for the next load.
        if (songs != null && songs.size() > 0) {
            pageItem.page++;
        }
        adapter.setScrolling(false);

        // Adapter and pull-to-refresh updates happen in this Runnable. Both loadmoreCompleted and
        // refreshCompleted are called, so whichever gesture started the load is ended.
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
                // A null or empty list switches to the empty view, whose no-result text initView
                // set.
                if (l == null || l.size() <= 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
            }
        });
    }


    /**
     * Used for the first load and for pull-to-refresh. The loading view shown here is dismissed
     * inside loadAlbums once the search returns.
     */
    private void reload() {
        showLoadingView();
        loadAlbums();
    }

    /**
     * Redraws the adapter's current data without searching again. The adapter is looked up inside
     * the Runnable, so a list that lost its adapter before the post runs is skipped.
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
     * Picks the text to key on from pageItem.classify: 2 uses title, 0 artist and 1 album. Any
     * other value leaves the text null, so the entry is skipped. PinyinCache is checked first, and
     * PinyinConverter runs only on a miss, with an empty separator. Its result is stored in both
     * caches; a null conversion is stored in neither and is tried again on the next load.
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




    private void clearImageCache() {
    }


    /**
     * Both row callbacks receive the adapter's list along with the position, so the menu and
     * playback index into the same list the row came from.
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
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added,
     * so this unwraps it. Any other adapter type makes the cast throw ClassCastException. Returns
     * null before vptrList exists.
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
     * Feeds the row into the base class's menu state with delete turned off. The singer and album
     * entries are enabled only for usable metadata: null, blank or any letter case of "<UNKNOWN>"
     * disables them. Example: artist "<unknown>" upper-cases to "<UNKNOWN>" and hides the singer
     * entry. A position outside infos throws IndexOutOfBoundsException.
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
        if(album == null || album.toUpperCase().equals("<UNKNOWN>") || albumInfo.album.trim().length() == 0) {
            setAlbumOption(false);
        }else{
            setAlbumOption(true);
        }

        // 显示Dialog
        showDlg(vptrList);
    }

    /**
     * Must run before onCreateView, which reads the name for the title, and before
     * onActivityCreated, which builds the query from it.
     */
    public void setItemName(final String name){
        itemName = name;
    }

    /**
     * Runs on every onCreateView, so listeners are bound again each time. View.setOnClickListener
     * and AbsListView.setOnScrollListener replace the earlier listener rather than adding another.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nested fragment is popped from its parent's back stack; a top-level one is
                // removed through FragmentUtils.popTop on the activity.
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragLocalMusicAlbumDetails.this.getParentFragment());
                }else{
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            // Ends the load-more gesture at once without searching.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                vptrBox.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                reload();
            }
        });
        // loadItemImage loads a visible row's albumArtURI into its R.id.vicon image, using the
        // adapter's default icon as both placeholder and error image. A row whose image view is
        // not found is skipped.
        this.vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void loadItemImage(AbsListView absListView, int position) {
                LocalFolderAdapter adapter =  currentAdapter();
                if (adapter == null) return;
                ImageView imgF = getDestImageView(vptrList, position, R.id.vicon);
                if (imgF == null) return;
                AlbumInfo usbItem = (AlbumInfo) adapter.getItem(position);

                // The width_120 dimension, in pixels, serves as both the width and the height of
                // the requested image size.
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

            // Marks the adapter as scrolling. loadAlbums and refreshAdapterView clear the flag
            // again.
            @Override
            public void onScrollBusy(AbsListView view, int scrollState) {
                LocalFolderAdapter adapter = currentAdapter();
                if (adapter == null) return;
                adapter.setScrolling(true);
            }
        });
    }

    /**
     * Needs cview inflated, so it runs from onCreateView. The empty view starts hidden until a
     * load finishes and decides.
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
        // String.toUpperCase() with no argument uses the default locale.
        titleView.setText(itemName.toUpperCase());
        initPageView(cview);


        setEmptyText(cview, SkinUtils.getString("search_NO_Result"));
        // 初始Empty页面显示
        showEmptyView(false);
    }




    /**
     * Order matters here. The adapter must be attached before reload, because loadAlbums returns
     * early without one, and pageItem must exist before the search. Single quotes in the name are
     * doubled, so O'Neil becomes O''Neil in the query text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vptrList.setAdapter(createAdapter());
        pageItem = new MusicSplitPageItem(true, 50, 1, 1, itemName.replace("'", "''"), true);
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout once and keeps the same root across view recreation. A kept root is
     * first removed from its old parent, because Android refuses to add a view that already has a
     * parent.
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
        return this.cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImageCache();
    }

    /**
     * Observer callback. Only a MessageMenuObject of type TYPE_FRAGMENT_HIDE triggers a redraw;
     * all other data is ignored.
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
     * Ascending by track parsed as an int, so "2" sorts before "10", unlike string order. A track
     * that is missing or not a decimal integer string sorts after all numbered ones.
     */
    protected Comparator<AlbumInfo> trackComparator(){
        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                if (trackNumber(lhs.track) > trackNumber(rhs.track)) {
                    return  1;
                }else if (trackNumber(lhs.track) ==trackNumber(rhs.track)) {
                    return 0;
                } else if (trackNumber(lhs.track) <trackNumber(rhs.track)) {
                    return -1;
                }
                return 0;
            }

        };
    }

    /**
     * Integer.parseInt accepts a sign and leading zeros but no spaces. So "03" gives 3, while " 3"
     * throws and maps to Integer.MAX_VALUE, the same as null.
     */
    private static int trackNumber(String track) {
        if (track == null) return Integer.MAX_VALUE;
        try {
            return Integer.parseInt(track);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
    /**
     * Builds a non-radio queue source with an empty search URL and passes the whole list plus the
     * tapped position to PlayQueueHelper.playQueueWindow. It then shows the activity's center
     * menu, so the host must be a MusicContentPagersActivity or the cast throws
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
}
