/*
 * Drives a four-tab Tidal search screen (artists, tracks, albums and playlists, held in
 * currentType as 0 to 3) whose results are paged into one pull-to-refresh list. A category picked
 * in the SearchDialog popup resets every tab and calls the search method of the shown tab. Each
 * search method keeps one request in flight through isLoading, asks TidalApi for 50 items starting
 * at that tab's loaded count, and hands over a per-tab callback. The callbacks drop replies whose
 * requestKeyword no longer matches keyword, append items to the tab's list and post adapter
 * updates through handler. Two radio groups, one pinned above the list and one added as a list
 * header, mirror each other and share selectTab; onCreate marks a pending search, onCreateView
 * builds or reuses the layout and runs initView, bindSlots and initUtils in that order, and
 * onActivityCreated installs a new adapter.
 */
package com.galsaza.view.pagesmsccontent.tidal.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.tidal.SearchResultAdapter2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTidalArtistDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Implements Observer so update() can redraw the list when a fragment-hide menu message arrives;
 * the base class's update runs first.
 */
public class FragTiDalSearchMain extends FragTidalBase implements Observer {
    private Button backButton;
    private Button moreButton;

    private RelativeLayout headerLayout;
    private RelativeLayout searchBox;
    private Button searchButton;
    private TextView titleView;
    private TextView emptyHint;
    private TextView searchMsgView;
    private SearchDialog searchPopup;

    private LinearLayout tabLayout;
    private LinearLayout headerTabLayout;

    /**
     * Used only to work out the page offset of a clicked track; each search call passes its own
     * literal 50, so the two have to change together for the offset to line up with the pages
     * actually requested.
     */
    private final int pageSize = 50;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; all UI updates from the callbacks and all delayed dialog dismissals go
     * through it, and cancelPendingLoad wipes everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * The inflated tab-bar header; once it is non-null both list headers exist, so initView does
     * not add them again when the layout is reused.
     */
    private View headerView;

    /**
     * Tab group that scrolls with the list as its second header; its four children are read by
     * index 0 to 3 in the same order as currentType.
     */
    private RadioGroup headerRadioGroup;
    /**
     * Pinned tab group, visible only while the headers are scrolled away; its buttons' ids are
     * what selectTab matches against.
     */
    private RadioGroup radioGroup;
    private RadioButton artistsRadio;
    private RadioButton tracksRadio;
    private RadioButton albumsRadio;
    private RadioButton playlistsRadio;
    /**
     * Shown tab: 0 artists, 1 tracks, 2 albums, 3 playlists; it picks the search method, the
     * adapter type, the row icon id and the click behaviour.
     */
    private int currentType;
    /**
     * Per tab, the Total field holds the count the last reply reported and the Loaded field the
     * number of items received so far; Loaded is also the offset of the next request, and Total
     * equal to Loaded with Total non-zero marks the tab as complete.
     */
    private int artistTotal;
    private int artistLoaded;
    private int trackTotal;
    private int trackLoaded;
    private int albumTotal;
    private int albumLoaded;
    private int playlistTotal;
    private int playlistLoaded;
    /**
     * Accumulated results per tab; each starts null, adopts the first reply's list object, then
     * has later pages appended, and resetResults empties them without setting them back to null.
     */
    private List<TiDalTracksBaseItem> artistItems;
    private List<TiDalTracksBaseItem> trackItems;
    private List<TiDalTracksBaseItem> albumItems;
    private List<TiDalTracksBaseItem> playlistItems;
    /**
     * Set in onCreate and cleared in the first onActivityCreated whether or not a search ran, so
     * the startup search happens at most once per fragment instance and not on later view
     * rebuilds.
     */
    private boolean searchPending;
    /**
     * True from the moment a request is sent until its callback clears it; while true, any search
     * call only records the new keyword, which isStaleReply searches for once the running reply
     * returns.
     */
    private boolean isLoading;
    /**
     * keyword is the latest search text asked for, requestKeyword the text of the last request
     * actually sent; they differ when the search changes during a request, which is how a late
     * reply is recognised.
     */
    private String keyword;
    private String requestKeyword = "";

    /**
     * Only sets starting values; every view field is bound later in initView.
     */
    public FragTiDalSearchMain() {
        this.moreButton = null;
        this.emptyHint = null;
        this.searchPending = false;
        this.isLoading = false;
        this.keyword = "";
    }

    private void clearImageCache() {
    }

    /**
     * Builds a fresh adapter carrying the fragment's alarm mode and both click handlers; the
     * anonymous handlers read the fragment's fields at click time, so they always see the current
     * tab and keyword.
     */
    private SearchResultAdapter2 createAdapter() {
        SearchResultAdapter2 _adapter = new SearchResultAdapter2(getActivity());
        _adapter.setAlarmMode(bAlarmMode);

        _adapter.setOnItemClickListener(new SearchResultAdapter2.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, List<TiDalTracksBaseItem> data) {
                // A click with no adapter on the list is ignored; data is the adapter's list,
                // indexed by the clicked position.
                if (getListAdapter() == null) {
                    return;
                }
                TiDalTracksBaseItem tiDalTracksBaseItem = data.get(position);
                // Artist rows open an artist detail page built from the row's artist name and
                // Singer_ID, added into R.id.vfrag, after which FragmentUtils is told this
                // fragment is shown.
                if (currentType == 0) {
                    FragTidalArtistDetail artistDetail = new FragTidalArtistDetail();
                    TiDalMainBaseItem item = new TiDalMainBaseItem();
                    item.name = tiDalTracksBaseItem.artist;
                    item.id = tiDalTracksBaseItem.Singer_ID;
                    artistDetail.setArtist(item, "artists");
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, artistDetail, true);
                    FragmentUtils.onFragmentShown(getActivity(), FragTiDalSearchMain.this);
                    return;
                }

                int i;
                if (currentType == 1) {
                    // Track rows: the whole list is converted to AlbumInfo for the play queue,
                    // leaving out any row whose conversion returns null.
                    List<AlbumInfo> infos = new ArrayList<>();
                    int size = data.size();
                    for (i = 0; i < size; i++) {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(data.get(i));

                        if (info != null) {
                            infos.add(info);
                        }
                    }
                    AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(tiDalTracksBaseItem);
                    // start index of the result page that holds the clicked track
                    int currentPageIndex = (position / pageSize) * pageSize;
                    // Worked example: position 73 gives (73 / 50) * 50 = 50, so the stored URL
                    // asks for results 50 to 99; integer division drops the remainder.
                    String url = TidalUrlBuilder.searchTracksUrl(keyword, currentPageIndex, pageSize);
                    // The queue source records the clicked track's title, the source name Tidal
                    // and that search URL, and is marked as not a radio.
                    SourceItemBase item2 = new SourceItemBase();
                    item2.Name = albumInfo.title;
                    item2.Source = "Tidal";
                    item2.SearchUrl = url;
                    item2.isRadio = false;

                    // In alarm mode the click hands the source, list and position to setAlarm
                    // instead of starting playback.
                    if (bAlarmMode) {
                        setAlarm(item2, infos, position);
                        return;
                    }

                    // Login is marked only when stored user info exists and its message equals
                    // Auto_Define; then the user id travels with the source, otherwise isLogin is
                    // 0.
                    TiDalGetUserInfoItem userInfo = TidalUserManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                        item2.isLogin = 1;
                        item2.userID = userInfo.userId;
                    } else {
                        item2.isLogin = 0;
                    }

                    // Playback starts at the clicked position, then the centre menu and a loading
                    // dialog closed after five seconds are shown.
                    PlayQueueHelper.playAlbumsWindowed(item2, infos, position);
                    showDelayedLoading();
                } else if (currentType == 2) {
                    // Album rows pass a converted item with the albums mode; playlist rows below
                    // pass the row item itself with the playlists mode, and the last flag differs
                    // between the two.
                    FragTabMyMusicTracksDetail fragTabMyMusicTracksDetail = new FragTabMyMusicTracksDetail();
                    fragTabMyMusicTracksDetail.initData(TiDalTracksBaseItem.covert2TracksBaseItem(tiDalTracksBaseItem), "albums", false, true);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabMyMusicTracksDetail, true);
                    FragmentUtils.onFragmentShown(getActivity(), FragTiDalSearchMain.this);
                } else if (currentType == 3) {
                    FragTabMyMusicTracksDetail fragTabMyMusicTracksDetail = new FragTabMyMusicTracksDetail();
                    fragTabMyMusicTracksDetail.initData(tiDalTracksBaseItem, "playlists", false, false);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabMyMusicTracksDetail, true);
                    FragmentUtils.onFragmentShown(getActivity(), FragTiDalSearchMain.this);
                }
            }
        });
        _adapter.setOnItemLongClickListener(new SearchResultAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, List<TiDalTracksBaseItem> data) {
                // A long press on a non-empty list loads every row as AlbumInfo into the base
                // class's option menu with the pressed position, sets the menu's options (delete
                // off; favourite, Tidal, singer, album and next-play on) and shows the dialog
                // anchored to the list.
                if (data != null && data.size() > 0) {
                    int size = data.size();
                    List<AlbumInfo> infos = new ArrayList<>();

                    for (int i = 0; i < size; ++i) {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(data.get(i));

                        if (info != null) {
                            infos.add(info);
                        }
                    }

                    FragTiDalSearchMain.this.setAlbumInfos(infos, position);
                    FragTiDalSearchMain.this.setDelOption(false);
                    FragTiDalSearchMain.this.setFavoriteOption();
                    FragTiDalSearchMain.this.setTidalInherit(true);
                    FragTiDalSearchMain.this.setSingerOption(true);
                    FragTiDalSearchMain.this.setAlbumOption(true);
                    FragTiDalSearchMain.this.setNextPlayOptionStatus();
                    FragTiDalSearchMain.this.showDlg(FragTiDalSearchMain.this.vptrList);
                }
            }
        });
        return _adapter;
    }

    /**
     * Picks the icon view of the row using the id of the shown tab's row layout: vicon1 to vicon4
     * for types 0 to 3.
     */
    private void updateIconAt(int position) {
        SearchResultAdapter2 adapter = getListAdapter();
        if (adapter == null) {
            return;
        }
        ImageView imageView = null;
        if (currentType == 0) {
            imageView = FragTabPTRBase.getDestImageView(vptrList, position, R.id.vicon1);
        } else if (currentType == 1) {
            imageView = FragTabPTRBase.getDestImageView(vptrList, position, R.id.vicon2);
        } else if (currentType == 2) {
            imageView = FragTabPTRBase.getDestImageView(vptrList, position, R.id.vicon3);
        } else if (currentType == 3) {
            imageView = FragTabPTRBase.getDestImageView(vptrList, position, R.id.vicon4);
        }

        if (imageView != null) {
            try {
                AlbumInfo info = (AlbumInfo) adapter.getData().get(position);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Unwraps the adapter because a ListView with header views wraps the set adapter in a
     * HeaderViewListAdapter; both branches cast to SearchResultAdapter2, so any other adapter type
     * would throw ClassCastException. Returns null before the list exists.
     */
    private SearchResultAdapter2 getListAdapter() {
        if (vptrList == null) {
            return null;
        }
        ListAdapter adapter = vptrList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
            adapter = (SearchResultAdapter2) headerViewListAdapter.getWrappedAdapter();
        } else {
            adapter = (SearchResultAdapter2) vptrList.getAdapter();
        }
        return (SearchResultAdapter2) adapter;
    }

    /**
     * Used when a tab already holds every result, to end the loading state without a request.
     * removeCallbacksAndMessages(null) drops everything queued on handler, including the 15-second
     * dismissal the search method posted just before, which is why the dismissal is repeated
     * inside the posted runnable.
     */
    private void cancelPendingLoad() {
        if (handler == null) {
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }

            loadmoreCompleted();
            return;
        }

        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
                isLoading = false;
                loadmoreCompleted();
            }
        });
    }

    /**
     * Shows cached rows of a tab without any request: the empty hint follows whether the list has
     * rows, and the adapter gets the tab type before the data and the change notice.
     */
    private void showItems(int type, List<TiDalTracksBaseItem> items) {
        SearchResultAdapter2 adapter = getListAdapter();
        if (adapter == null) {
            return;
        }

        if (items != null && items.size() > 0) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }

        adapter.setType(type);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A reply for a keyword other than the current one is dropped, and the shown tab is searched
     * again with the current keyword.
     */
    private boolean isStaleReply() {
        // Worked example: a search for abba is sent; while it runs the user picks abbey, which
        // only updates keyword. The abba reply arrives, keyword differs from requestKeyword, the
        // reply is dropped and abbey is searched; since key now equals keyword, no list clearing
        // runs. isLoading is cleared inside the runnable so that search is not stopped by its
        // loading guard.
        if (keyword.equals(requestKeyword) || handler == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                if (currentType == 0) {
                    searchArtists(keyword);
                } else if (1 == currentType) {
                    searchTracks(keyword);
                } else if (2 == currentType) {
                    searchAlbums(keyword);
                } else if (3 == currentType) {
                    searchPlaylists(keyword);
                }
            }
        });
        return true;
    }

    /**
     * Sends the next playlist page for key, or ends without a request when there is nothing to ask
     * for; the other three search methods follow the same steps with their own counters, callback
     * and tab type.
     */
    private void searchPlaylists(String key) {
        emptyHint.setVisibility(View.GONE);
        // While a request is running only the wanted keyword is stored; the running request's
        // reply then sees the mismatch and searches again.
        if (isLoading) {
            keyword = key;
            return;
        }
        clearImageCache();
        // A new keyword empties the adapter's current list through handler, so rows of the old
        // search disappear before new ones arrive.
        if (!key.equals(keyword)) {
            keyword = key;
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null) {
                        return;
                    }

                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }

                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // A blank or whitespace-only keyword sends nothing and only ends the load-more indicator
        // after 100 ms, leaving isLoading false.
        if (keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
            return;
        }
        // isLoading stays true until a reply callback or the runnable posted by cancelPendingLoad
        // clears it.
        isLoading = true;
        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        SkinUtils.getString("tidal_Loading____");
        if (FeatureFlags.sourceLoadingDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // The loading dialog is closed after 15 seconds even if no reply comes; this timer is
        // queued before the completeness check, which can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        // Worked example: playlistTotal 120 with playlistLoaded 120 means every page is held, so
        // no request goes out; a total of 0, before any reply or after an empty one, always leads
        // to a request.
        if (playlistTotal == playlistLoaded && playlistTotal != 0) {
            cancelPendingLoad();
            return;
        }

        // requestKeyword is stored before the call so the reply can be matched to it; the offset
        // is the loaded count, so with 50 already held the next page starts at 50.
        requestKeyword = keyword;
        TidalApi.searchPlaylists(keyword, "playlists", "160x107", playlistLoaded, 50, playlistCallback);
    }

    /**
     * Same flow as searchPlaylists for the artists tab, except that the empty hint is not hidden
     * first.
     */
    private void searchArtists(String key) {
        if (isLoading) {
            keyword = key;
            return;
        }
        clearImageCache();
        if (!key.equals(keyword)) {
            keyword = key;
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null) {
                        return;
                    }

                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }

                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
            return;
        }
        isLoading = true;
        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        if (FeatureFlags.sourceLoadingDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        // Same completeness rule as the other tabs: artistTotal 37 with artistLoaded 37 stops
        // paging here.
        if (artistTotal == artistLoaded && artistTotal != 0) {
            cancelPendingLoad();
            return;
        }

        requestKeyword = keyword;
        TidalApi.searchArtists(keyword, "artists", "160x107", artistLoaded, 50, artistCallback);
    }

    /**
     * Same flow as searchPlaylists for the albums tab, with albumLoaded as offset and
     * albumCallback for the reply.
     */
    private void searchAlbums(String key) {
        emptyHint.setVisibility(View.GONE);
        if (isLoading) {
            keyword = key;
            return;
        }
        clearImageCache();
        if (!key.equals(keyword)) {
            keyword = key;
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null) {
                        return;
                    }

                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }

                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
            return;
        }
        isLoading = true;
        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        SkinUtils.getString("tidal_Loading____");
        if (FeatureFlags.sourceLoadingDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        if (albumTotal == albumLoaded && albumTotal != 0) {
            cancelPendingLoad();
            return;
        }

        requestKeyword = keyword;
        TidalApi.searchAlbums(keyword, "albums", "320x320", albumLoaded, 50, albumCallback);
    }

    /**
     * Same flow as searchPlaylists for the tracks tab, with trackLoaded as offset and
     * trackCallback for the reply.
     */
    private void searchTracks(String key) {
        emptyHint.setVisibility(View.GONE);
        if (isLoading) {
            keyword = key;
            return;
        }
        clearImageCache();
        if (!key.equals(keyword)) {
            keyword = key;
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (vptrList == null) {
                        return;
                    }

                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }

                    if (adapter.getData() != null) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                }
            }, 100);
            return;
        }
        isLoading = true;
        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        SkinUtils.getString("tidal_Loading____");
        if (FeatureFlags.sourceLoadingDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        if (trackTotal == trackLoaded && trackTotal != 0) {
            cancelPendingLoad();
            return;
        }

        requestKeyword = keyword;
        TidalApi.searchTracks(keyword, "tracks", "320x320", trackLoaded, 50, trackCallback);
    }

    /**
     * Maps a checked button id, compared only with the pinned group's buttons, to currentType; a
     * tab with cached rows is shown at once and an empty one is searched with the current keyword.
     * An id matching none of the four leaves currentType as it was, and highlightTab still runs
     * for that value.
     */
    private void selectTab(int checkedId) {
        if (checkedId == artistsRadio.getId()) {
            currentType = 0;
            if (artistItems != null && artistItems.size() > 0) {
                showItems(currentType, artistItems);
            } else {
                searchArtists(keyword);
            }
        } else if (checkedId == tracksRadio.getId()) {
            currentType = 1;
            if (trackItems != null && trackItems.size() > 0) {
                showItems(currentType, trackItems);
            } else {
                searchTracks(keyword);
            }
        } else if (checkedId == albumsRadio.getId()) {
            currentType = 2;
            if (albumItems != null && albumItems.size() > 0) {
                showItems(currentType, albumItems);
            } else {
                searchAlbums(keyword);
            }
        } else if (checkedId == playlistsRadio.getId()) {
            currentType = 3;
            if (playlistItems != null && playlistItems.size() > 0) {
                showItems(currentType, playlistItems);
            } else {
                searchPlaylists(keyword);
            }
        }
        highlightTab(currentType);
    }

    /**
     * Casts the host activity to MusicContentPagersActivity, so it only works inside that
     * activity; it shows the centre menu and, when enabled, a loading dialog closed after five
     * seconds.
     */
    private void showDelayedLoading() {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);

        if (FeatureFlags.sourceLoadingDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 5000);
    }

    /**
     * Built on the first highlightTab call and reused afterwards; the same drawable instance is
     * set on both the pinned and the header button of the chosen tab.
     */
    Drawable tabIndicator = null;

    /**
     * Clears the background of all eight tab buttons, then sets the indicator on the pinned and
     * header buttons at index model; a model outside 0 to 3 leaves every tab unmarked.
     */
    private void highlightTab(int model) {
        int color = ThemeColors.accentColor;
        // indicator tinted with the accent color, built once
        if (tabIndicator == null) {
            tabIndicator = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color)), color);
        }
        artistsRadio.setBackground(null);
        tracksRadio.setBackground(null);
        albumsRadio.setBackground(null);
        playlistsRadio.setBackground(null);

        ((RadioButton) headerRadioGroup.getChildAt(0)).setBackground(null);
        ((RadioButton) headerRadioGroup.getChildAt(1)).setBackground(null);
        ((RadioButton) headerRadioGroup.getChildAt(2)).setBackground(null);
        ((RadioButton) headerRadioGroup.getChildAt(3)).setBackground(null);

        if (tabIndicator != null) {
            if (model == 0) {
                artistsRadio.setBackground(tabIndicator);
                ((RadioButton) headerRadioGroup.getChildAt(0)).setBackground(tabIndicator);
            } else if (1 == model) {
                tracksRadio.setBackground(tabIndicator);
                ((RadioButton) headerRadioGroup.getChildAt(1)).setBackground(tabIndicator);
            } else if (2 == model) {
                albumsRadio.setBackground(tabIndicator);
                ((RadioButton) headerRadioGroup.getChildAt(2)).setBackground(tabIndicator);
            } else if (3 == model) {
                playlistsRadio.setBackground(tabIndicator);
                ((RadioButton) headerRadioGroup.getChildAt(3)).setBackground(tabIndicator);
            }
        }
    }

    /**
     * Gives each of the eight buttons a color list built from secondaryTextColor and sliderColor
     * that switches by checked state, so the text follows selection without further calls.
     */
    private void applyTextColors() {
        artistsRadio.setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tracksRadio.setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        albumsRadio.setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        playlistsRadio.setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        ((RadioButton) headerRadioGroup.getChildAt(0)).setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        ((RadioButton) headerRadioGroup.getChildAt(1)).setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        ((RadioButton) headerRadioGroup.getChildAt(2)).setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        ((RadioButton) headerRadioGroup.getChildAt(3)).setTextColor(SkinUtils.checkedColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }


    /**
     * Applies ThemeColors to the header, content area, hints and both tab bars, then marks the
     * artists tab; the more button is recolored only when both the color list and the drawable
     * exist.
     */
    private void updateTheme() {
        Drawable _drawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_more));
        ColorStateList csl = SkinUtils.pressedColorList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        if (csl != null && _drawable != null) {
            _drawable = SkinUtils.tintDrawableWithList(_drawable, csl);
            this.moreButton.setTextColor(csl);
            this.moreButton.setBackground(_drawable);
        }

        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.headerBackgroundColor);
        }
        // Needs cview inflated and initView already run, since emptyHint, searchMsgView and both
        // tab layouts are used without null checks; onCreateView keeps that order.
        RelativeLayout relativeLayout = (RelativeLayout) this.cview.findViewById(R.id.vcontent);
        emptyHint.setTextColor(ThemeColors.sectionColor);
        searchMsgView.setTextColor(ThemeColors.sectionColor);
        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        relativeLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        headerTabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        applyTextColors();
        highlightTab(0);

    }

    /**
     * Readies every tab for a new keyword: loaded counts go to 0 so the next request starts at
     * offset 0, and the lists are emptied but kept, so later replies append into them. Totals are
     * left alone; with loaded at 0 the completeness check fails for any non-zero total, so a
     * request still goes out.
     */
    private void resetResults() {
        artistLoaded = 0;
        trackLoaded = 0;
        albumLoaded = 0;
        playlistLoaded = 0;
        if (artistItems != null) {
            artistItems.clear();
        }
        if (trackItems != null) {
            trackItems.clear();
        }
        if (albumItems != null) {
            albumItems.clear();
        }
        if (playlistItems != null) {
            playlistItems.clear();
        }
        if (vptrList == null) {
            return;
        }
        SearchResultAdapter2 adapter = getListAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.getData() != null) {
            adapter.getData().clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires every listener; runs on each onCreateView after initView, so a reused view gets its
     * listeners set again.
     */
    @Override
    public void bindSlots() {
        // Back closes any loading dialog before popping this fragment, so the dialog does not stay
        // up over the previous page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            }
        });
        // Each group mirrors its selection into the other. Checking the other group's button fires
        // its listener, which calls selectTab again for the same tab and then re-checks the
        // already checked button here; RadioGroup does not report re-checking a checked button, so
        // the chain stops there.
        headerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectTab(checkedId);
                RadioButton radio = (RadioButton) radioGroup.getChildAt(currentType);
                if (radio != null) {
                    radio.setChecked(true);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectTab(checkedId);
                RadioButton radio = (RadioButton) headerRadioGroup.getChildAt(currentType);
                if (radio != null) {
                    radio.setChecked(true);
                }
            }
        });
        // A picked category starts a fresh search: the header tabs appear, all tabs are reset, the
        // label is shown on the search button and only the shown tab is searched; the other tabs
        // search when they are selected.
        searchPopup.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
            @Override
            public void onCategorySelected(FileEntry file) {
                headerTabLayout.setVisibility(View.VISIBLE);
                resetResults();
                searchButton.setText(file.label);
                if (currentType == 0) {
                    searchArtists(file.label);
                } else if (1 == currentType) {
                    searchTracks(file.label);
                } else if (2 == currentType) {
                    searchAlbums(file.label);
                } else if (3 == currentType) {
                    searchPlaylists(file.label);
                }
            }
        });
        // Opening the popup tells FragmentUtils this fragment is shown; the dismiss listener below
        // reports the activity hidden again.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopup.showAt(v);
                FragmentUtils.onFragmentShown(getActivity(), FragTiDalSearchMain.this);
            }
        });
        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentUtils.onActivityHidden(getActivity());
            }
        });

        // The pull indicator is ended at once; the shown tab's search then fetches the next page
        // at its loaded offset, or ends through cancelPendingLoad when the tab is already
        // complete.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                if (currentType == 0) {
                    searchArtists(keyword);
                } else if (1 == currentType) {
                    searchTracks(keyword);
                } else if (2 == currentType) {
                    searchAlbums(keyword);
                } else if (3 == currentType) {
                    searchPlaylists(keyword);
                }
            }

            // A pull to refresh only ends its indicator; results are not reloaded.
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                SearchResultAdapter2 adapter = getListAdapter();
                if (adapter == null) {
                    return;
                }
            }
        });
        // Scroll stop updates the icon of the row at the reported position, and scrolling toggles
        // the pinned tab bar.
        vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onScrollStop(AbsListView view, int position) {
                updateIconAt(position);
            }

            // firstVisibleItem counts the headers: position 0 is the search-box header and 1 the
            // header tab bar, both added in initView.
            @Override
            public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the pinned tab bar shows once the header tabs scroll away
                if (firstVisibleItem >= 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStart(AbsListView view, int state) {
                if (getListAdapter() == null) {
                }
            }
        });
    }

    /**
     * The theme pass runs last in onCreateView, after views and listeners exist.
     */
    @Override
    public void initUtils() {
        updateTheme();
    }

    private Resources resources = null;

    /**
     * Binds views from cview, sets upper-cased tab labels, hides and disables the more button and
     * runs the base page and pull-to-refresh setup before the list headers are added below.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) this.cview.findViewById(R.id.vback);
        titleView = (TextView) this.cview.findViewById(R.id.vtitle);
        emptyHint = (TextView) this.cview.findViewById(R.id.vemptyHint);
        tabLayout = (LinearLayout) this.cview.findViewById(R.id.tabhost_layout);
        radioGroup = (RadioGroup) this.cview.findViewById(R.id.radiogroup);
        artistsRadio = (RadioButton) this.cview.findViewById(R.id.radio_one);
        tracksRadio = (RadioButton) this.cview.findViewById(R.id.radio_two);
        albumsRadio = (RadioButton) this.cview.findViewById(R.id.radio_three);
        playlistsRadio = (RadioButton) this.cview.findViewById(R.id.radio_four);
        String tabText = SkinUtils.getString("tidal_Artists");
        String upCase = tabText.toUpperCase();
        artistsRadio.setText(upCase);
        tabText = SkinUtils.getString("tidal_Tracks");
        upCase = tabText.toUpperCase();
        tracksRadio.setText(upCase);
        tabText = SkinUtils.getString("tidal_Albums");
        upCase = tabText.toUpperCase();
        albumsRadio.setText(upCase);
        tabText = SkinUtils.getString("tidal_Playlists");
        upCase = tabText.toUpperCase();
        playlistsRadio.setText(upCase);
        searchMsgView = (TextView) this.cview.findViewById(R.id.vsearch_msg);
        moreButton = (Button) this.cview.findViewById(R.id.vmore);
        moreButton.setEnabled(false);
        moreButton.setVisibility(View.INVISIBLE);
        emptyHint.setText(SkinUtils.getString("tidal_NO_Result"));
        initPageView(this.cview);
        initPTRBox(this.cview);

        // Only whether Wi-Fi is switched on is checked; the hint text and icon chosen here stay
        // until a search hides searchMsgView.
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService("wifi");
        if (wifi.isWifiEnabled()) {
            searchMsgView.setText(Html.fromHtml(String.format("%s <br> %s", new Object[]{SkinUtils.getString("tidal_Find_your_favorite_music"), "<font color=#999999>" + SkinUtils.getString("tidal_Search_for_artists_tracks_albums_playlists") + "</font>"})));
            Drawable drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "icon_available_search_an");
            if (drawable != null) {
                // setCompoundDrawables draws with the bounds as given, so they are set to the
                // drawable's minimum size first; empty bounds would draw nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                searchMsgView.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            searchMsgView.setText(SkinUtils.getString("tidal_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Drawable drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "icon_not_available_search_an");
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                searchMsgView.setCompoundDrawables(null, drawable, null, null);
            }
        }

        // A reused view keeps the header views built the first time.
        if (headerView == null) {
            // The search-box header is added first and the tab header second, which fixes their
            // list positions at 0 and 1.
            View headView = View.inflate(getActivity(), R.layout.item_ttpod_search_box, null);
            headerLayout = (RelativeLayout) headView.findViewById(R.id.relayout1);
            searchBox = (RelativeLayout) headView.findViewById(R.id.vsearch_box);
            searchButton = (Button) headView.findViewById(R.id.vearch_btn);
            searchButton.setHint(SkinUtils.getString("tidal_Search"));
            searchButton.setTextColor(0xFF000000);
            searchButton.setHintTextColor(WAApplication.instance.getResources().getColor(R.color.gray));

            vptrList.addHeaderView(headView);
            vptrList.setHeaderDividersEnabled(false);

            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_radiogroup_4_radiobtns, null);
            headerTabLayout = (LinearLayout) headerView.findViewById(R.id.tabhost_layout);
            headerRadioGroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
            ((RadioButton) headerRadioGroup.getChildAt(0)).setText(SkinUtils.getString("tidal_Artists").toUpperCase());
            ((RadioButton) headerRadioGroup.getChildAt(1)).setText(SkinUtils.getString("tidal_Tracks").toUpperCase());
            ((RadioButton) headerRadioGroup.getChildAt(2)).setText(SkinUtils.getString("tidal_Albums").toUpperCase());
            ((RadioButton) headerRadioGroup.getChildAt(3)).setText(SkinUtils.getString("tidal_Playlists").toUpperCase());
            // The header tab bar stays hidden until a category is picked in the popup.
            headerTabLayout.setVisibility(View.GONE);
            vptrList.addHeaderView(headerView);
        }

        // The pinned tab bar and the empty hint start hidden on every view build, reused or not.
        tabLayout.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
        titleView.setText(SkinUtils.getString("tidal_Tidal_Search"));
    }

    /**
     * A new adapter is set on every call. Only the first call after onCreate, with a non-blank
     * keyword, trims it and searches artists; later calls just make the list visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vptrList.setAdapter(createAdapter());
        if (!searchPending) {
            vptrList.setVisibility(View.VISIBLE);
            return;
        }
        if (keyword != null && keyword.trim().length() > 0) {
            keyword = keyword.trim();
            searchArtists(keyword);
        }
        searchPending = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPopup = new SearchDialog(getActivity(), "tidal_search");
        searchPending = true;
    }

    /**
     * A kept cview is detached from its old parent first, since an Android view may have only one
     * parent and adding it again would throw. initView, bindSlots and initUtils then run in that
     * order because listeners and theming need the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.cview == null) {
            this.cview = inflater.inflate(R.layout.frag_tidal_search_main, null);
        } else {
            ViewGroup parent = (ViewGroup) this.cview.getParent();
            if (parent != null) {
                parent.removeView(this.cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return this.cview;
    }

    /**
     * Reports the activity hidden when the fragment leaves it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        FragmentUtils.onActivityHidden(getActivity());
    }

    /**
     * Closes the search popup so it does not stay on screen over a paused page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    /**
     * On a fragment-hide menu message the list is redrawn through handler; other messages are left
     * to the base class's update.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vptrList == null) {
                            return;
                        }

                        BaseAdapter currentAdapter = getListAdapter();
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives artist search replies; the four callbacks share one pattern and differ in counters,
     * list and adapter type.
     */
    TidalApi.TidalTracksCallback artistCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable cause) {
            // A failure is not checked for staleness: it ends the dialog and load-more at once,
            // then through handler shows the list, sets the empty hint from rows already held,
            // clears isLoading, shows a toast and redisplays the held artists. Exceptions from the
            // toast or the adapter are swallowed.
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMsgView.setVisibility(View.GONE);
                    if (artistItems != null && artistItems.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    isLoading = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                        SearchResultAdapter2 adapter = getListAdapter();
                        if (adapter == null) {
                            return;
                        }

                        adapter.setType(0);
                        adapter.setData(artistItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onSuccess(String name, final int total, List<TiDalTracksBaseItem> items) {
            // Staleness is checked before any field changes, so an old reply's items and total
            // never mix into the new search.
            if (isStaleReply()) {
                return;
            }
            artistTotal = total;
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            isLoading = false;
            loadmoreCompleted();
            // Worked example: a total of 120 in pages of 50, 50 and 20 makes artistLoaded 50, 100
            // and 120; at 120 the next load-more ends in cancelPendingLoad. A null page adds
            // nothing.
            artistLoaded += items != null ? items.size() : 0;
            // The first page's list object becomes artistItems itself, so later pages are appended
            // into the list the API returned.
            if (artistItems == null) {
                artistItems = items;
            } else if (items != null) {
                artistItems.addAll(items);
            }

            if (handler == null) {
                if (FeatureFlags.sourceLoadingDialogEnabled) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            // The adapter is switched to type 0 and given the whole accumulated list, not just the
            // new page, and the header view is made visible.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }
                    List<TiDalTracksBaseItem> items = artistItems;
                    if (items != null && items.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    headerView.setVisibility(View.VISIBLE);
                    adapter.setType(0);
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Receives playlist replies; on failure, unlike the artist path, load-more is ended inside the
     * posted runnable and the empty hint is only made visible, never hidden.
     */
    final TidalApi.TidalTracksCallback playlistCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable cause) {
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMsgView.setVisibility(View.GONE);
                    loadmoreCompleted();
                    if (playlistItems == null || playlistItems.size() <= 0) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    isLoading = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                        SearchResultAdapter2 adapter = getListAdapter();
                        if (adapter == null) {
                            return;
                        }

                        adapter.setType(3);
                        adapter.setData(playlistItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onSuccess(String name, final int total, List<TiDalTracksBaseItem> items) {
            // Same order as the artist reply: staleness check, then the dialog and loading state
            // cleared, then total and offset updated, then the list grown.
            if (isStaleReply()) {
                return;
            }
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            isLoading = false;
            loadmoreCompleted();
            playlistTotal = total;
            // With 50 held and a reply of 30, playlistLoaded becomes 80, which is the offset of
            // the next request.
            playlistLoaded += items != null ? items.size() : 0;
            if (playlistItems == null) {
                playlistItems = items;
            } else if (items != null) {
                playlistItems.addAll(items);
            }
            if (handler == null) {
                return;
            }

            // Posted so the list and views change on handler's thread; the header is shown and the
            // adapter gets type 3 with the accumulated playlists.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }
                    List<TiDalTracksBaseItem> items = playlistItems;
                    headerView.setVisibility(View.VISIBLE);
                    if (items != null && items.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    adapter.setType(3);
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Receives track replies; trackItems grown here are the rows the click handler turns into the
     * play queue.
     */
    final TidalApi.TidalTracksCallback trackCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable cause) {
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }

            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrList.setVisibility(View.VISIBLE);
                    searchMsgView.setVisibility(View.GONE);
                    loadmoreCompleted();
                    if (trackItems == null || trackItems.size() <= 0) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    isLoading = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                        SearchResultAdapter2 adapter = getListAdapter();
                        if (adapter == null) {
                            return;
                        }

                        adapter.setType(1);
                        adapter.setData(trackItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onSuccess(String name, final int total, List<TiDalTracksBaseItem> items) {
            if (isStaleReply()) {
                return;
            }
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            isLoading = false;
            loadmoreCompleted();
            // trackTotal is stored only after the staleness check, so a dropped reply never
            // changes the completeness check.
            trackTotal = total;
            trackLoaded += items != null ? items.size() : 0;
            if (trackItems == null) {
                trackItems = items;
            } else if (items != null) {
                trackItems.addAll(items);
            }
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }

                    List<TiDalTracksBaseItem> items = trackItems;
                    headerView.setVisibility(View.VISIBLE);
                    if (items != null && items.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                    adapter.setType(1);
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                    // The dialog is dismissed once more after the rows are set, in addition to the
                    // dismissal before the post.
                    if (FeatureFlags.sourceLoadingDialogEnabled) {
                        dismissMusicSourceSpecialDialog();
                    }
                }
            });
        }
    };

    /**
     * Receives album replies; on failure load-more is ended first inside the posted runnable.
     */
    final TidalApi.TidalTracksCallback albumCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable cause) {
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadmoreCompleted();
                    vptrList.setVisibility(View.VISIBLE);
                    searchMsgView.setVisibility(View.GONE);
                    if (albumItems == null || albumItems.size() <= 0) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    isLoading = false;
                    try {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("qingtingfm_Search_failed"));
                        SearchResultAdapter2 adapter = getListAdapter();
                        if (adapter == null) {
                            return;
                        }

                        adapter.setType(2);
                        adapter.setData(albumItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onSuccess(String name, final int total, List<TiDalTracksBaseItem> items) {
            if (isStaleReply()) {
                return;
            }
            if (FeatureFlags.sourceLoadingDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            isLoading = false;
            loadmoreCompleted();
            albumTotal = total;
            // albumLoaded counts rows received, so a short last page of 13 after 50 leaves 63 and
            // matches a total of 63.
            albumLoaded += items != null ? items.size() : 0;
            if (albumItems == null) {
                albumItems = items;
            } else if (items != null) {
                albumItems.addAll(items);
            }

            if (handler == null) {
                return;
            }

            // Posted so the list and views change on handler's thread; the adapter gets type 2
            // before the accumulated albums.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchResultAdapter2 adapter = getListAdapter();
                    if (adapter == null) {
                        return;
                    }
                    List<TiDalTracksBaseItem> items = albumItems;
                    headerView.setVisibility(View.VISIBLE);
                    if (items != null && items.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }

                    adapter.setType(2);
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };
}
