/*
 * Shows up to three tabs of Tidal "rising" tracks in a pull-to-refresh list, fetching each tab's
 * tracks in pages of 50. Each tab keeps its own list, a count of tracks kept and the last offset a
 * reply reported, in separate fields. setTabData must run before the view is built, because
 * initView labels the radio buttons from tabItems and onActivityCreated starts loading the first
 * tab. Tab switches and load-more calls go through loadTracks, where a single loading flag allows
 * one request at a time; loadCallback merges each reply into the tab that asked for it. Playing a
 * track hands the whole shown list, plus a paging URL, to the play queue.
 */
package com.galsaza.view.pagesmsccontent.tidal.rising;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * As an Observer, it receives menu messages through update, which refreshes the list when a
 * fragment-hide message arrives.
 */
public class FragTabRisingListViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * The Handler binds to the looper of the thread that built the fragment. List updates, hiding
     * the tab bar and finishing a load are all posted through it.
     */
    private Handler handler = new Handler();
    private LinearLayout tabHostLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * setTabData sets this to the number of tabs kept. initView uses it to label the radio buttons
     * and to hide the whole tab bar or only the third button.
     */
    public int tabCount = 0;
    /**
     * Ranges from 0 to 2. It indexes tabItems and picks which set of per-tab list, offset and
     * count fields is read or written.
     */
    private int currentTab = 0;
    private TidalTracksAdapter trackAdapter = null;
    private String title = "";
    private String type = "";
    private List<TiDalMainBaseItem> tabItems = null;
    private Resources resources = null;
    /**
     * Null until the tab's first non-empty reply arrives. That reply's list object is stored as
     * is, and later pages are appended to it after duplicate filtering.
     */
    private List<TiDalTracksBaseItem> firstTabTracks = null;
    private List<TiDalTracksBaseItem> secondTabTracks = null;
    private List<TiDalTracksBaseItem> thirdTabTracks = null;
    /**
     * True from the start of loadTracks until a reply, an error or the cache shortcut clears it.
     * While it is set, further loadTracks calls return without doing anything.
     */
    private boolean loading = false;
    /**
     * Holds the tab that was current when the request was sent, so loadCallback can tell whether
     * the reply still matches the tab on screen.
     */
    private int requestTab = 0;
    private Runnable dialogTimeout = null;
    /**
     * A tab's count is the number of tracks kept and is sent as the next request's offset. Its
     * offset is the value the last non-empty reply reported. When the two are equal and not zero,
     * loadTracks skips the request.
     */
    private int firstTabOffset = 0;
    private int firstTabCount = 0;
    private int secondTabOffset = 0;
    private int secondTabCount = 0;
    private int thirdTabOffset = 0;
    private int thirdTabCount = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back dismisses the special loading dialog (only when featureFlag164 is set) before
            // popping this fragment, so a pending load does not leave the dialog open over the
            // previous page.
            if (v == backButton) {
                if(FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                // More opens the search page on top of this one in the R.id.vfrag container, then
                // reports this fragment through onFragmentShown.
                FragTiDalSearchMain frag = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabRisingListViewTracks.this);

            }
        }
    };

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The pull indicator is closed at once. The next page then loads into the current
                // tab, and loadCallback reports the result.
                pullToRefreshLayout.loadmoreCompleted();
                // Guards against setTabData never having run, or a tab index beyond the tabs kept,
                // before tabItems is indexed.
                if (tabItems == null || currentTab >= tabItems.size()) {
                    return;
                }

                // The tab's count is used as the offset. For example, with 50 tracks kept in the
                // first tab, the request asks for offset 50 and a limit of 50.
                if (currentTab == 0) {
                    loadTracks(tabItems.get(0).path, type, firstTabCount);
                } else if (currentTab == 1) {
                    loadTracks(tabItems.get(1).path, type, secondTabCount);
                } else if (currentTab == 2) {
                    loadTracks(tabItems.get(2).path, type, thirdTabCount);
                }

            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh fetches nothing again; it only closes the indicator and clears every
                // check mark in the adapter.
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();

                if (trackAdapter == null) {
                    return;
                }
                trackAdapter.setAllChecked(false);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // A tab with tracks already stored is shown from memory. An empty tab is fetched
                // from offset 0. If another load is running, loadTracks ignores the call, and
                // loadCallback fetches the shown tab once that reply arrives.
                if (arg1 == radioOne.getId()) {
                    currentTab = 0;
                    if (firstTabTracks != null && firstTabTracks.size() > 0) {
                        updateAdapterList(firstTabTracks);
                    } else {
                        loadTracks(tabItems.get(0).path, type, 0);
                    }
                } else if (arg1 == radioTwo.getId()) {
                    currentTab = 1;
                    if (secondTabTracks != null && secondTabTracks.size() > 0) {
                        updateAdapterList(secondTabTracks);
                    } else {
                        loadTracks(tabItems.get(1).path, type, 0);
                    }
                } else if (arg1 == radioThree.getId()) {
                    currentTab = 2;
                    if (thirdTabTracks != null && thirdTabTracks.size() > 0) {
                        updateAdapterList(thirdTabTracks);
                    } else {
                        loadTracks(tabItems.get(2).path, type, 0);
                    }
                }
                // The accent background moves to the chosen button whether the tracks came from
                // memory or a fetch is still pending.
                updateTabSelection(currentTab);
            }
        });

        trackAdapter.setPlayListener(new TidalTracksAdapter.PlayListener() {

            @Override
            public void onPlay(int position) {
                // Every track in the adapter becomes an AlbumInfo. Tracks that covert2AlbumInfo
                // turns into null are left out of the queue.
                List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();
                if (tracks != null && tracks.size() > 0) {
                    int count = tracks.size();
                    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < count; i++) {
                        AlbumInfo album = TiDalTracksBaseItem.covert2AlbumInfo(tracks.get(i));
                        if (album != null) {
                            albums.add(album);
                        }
                    }
                    // Picks the current tab's kept-track count. For example, on the second tab
                    // with 100 tracks kept, the URL is built with offset 100 and page size 50, so
                    // the queue can page on past what is already listed.
                    int playCount = currentTab == 1 ? secondTabCount : (currentTab == 2 ? thirdTabCount : firstTabCount);
                    String url = TidalUrlBuilder.buildTracksUrl("rising", tabItems.get(currentTab).path, type, playCount, 50);
                    SourceItemBase base = new SourceItemBase();
                    base.Name = title;
                    base.Source = "Tidal";
                    base.SearchUrl = url;
                    base.isRadio = false;

                    TiDalGetUserInfoItem uinfo = TidalUserManager.getInstance().getUserInfo();
                    // User info whose msg is exactly "Auto_Define" marks the queue as logged in
                    // and carries the user id. In every other case, including missing user info,
                    // isLogin is 0.
                    if (uinfo != null && uinfo.msg != null && uinfo.msg.equals("Auto_Define")) {
                        base.isLogin = 1;
                        base.userID = uinfo.userId;
                    } else {
                        base.isLogin = 0;
                    }

                    PlayQueueHelper.playQueueWindow(base, albums, position);
                    // Shows a waiting state after handing the queue and the tapped position to the
                    // play queue helper.
                    withWaiting3sShowing();
                }

            }
        });
        trackAdapter.setMoreListener(new TidalTracksAdapter.MoreListener() {

            @Override
            public void onMore(int position, List<TiDalTracksBaseItem> items) {
                if (items != null && items.size() > 0) {
                    int count = items.size();
                    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < count; i++) {
                        AlbumInfo album = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                        if (album != null) {
                            albums.add(album);
                        }
                    }

                    // Sets up the options dialog for the tapped item: no delete entry, with
                    // favorite, Tidal inherit, singer and album entries, shown against the list
                    // view.
                    setAlbumInfos(albums, position);
                    setDelOption(false);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    showDlg(vptrList);
                }
            }
        });
    }

    /**
     * Built on the first call to updateTabSelection, then reused for every later selection change.
     */
    Drawable selectedBackground = null;

    private void updateTabSelection(int position) {
        // The selection background is loaded once from the tab drawable, passed through SkinUtils
        // and tinted with the theme accent color.
        if (selectedBackground == null) {
            selectedBackground = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectedBackground = SkinUtils.mutateDrawable(selectedBackground);
            selectedBackground = SkinUtils.tintDrawable(selectedBackground, ThemeColors.accentColor);
        }

        // All three backgrounds are cleared first, so only the chosen button keeps the accent. A
        // position outside 0 to 2 leaves every button plain.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (selectedBackground != null) {
            if (position == 0) {
                radioOne.setBackground(selectedBackground);
            } else if (1 == position) {
                radioTwo.setBackground(selectedBackground);
            } else if (2 == position) {
                radioThree.setBackground(selectedBackground);
            }
        }
    }

    private void updateTheme() {
        tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        // The same two-color state list, made from the secondary text color and the slider color,
        // goes on each radio button.
        radioOne.setTextColor(SkinUtils.createTextColorStates(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createTextColorStates(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createTextColorStates(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        // The highlight is reset to the first tab, which matches currentTab's starting value and
        // the tab that onActivityCreated loads.
        updateTabSelection(0);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);
        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);
        // Names come from tabItems in order. Only the first three tabs have a button, so any tab
        // beyond the third gets no label.
        for (int i = 0; i < tabCount; i++) {
            TiDalMainBaseItem item = tabItems.get(i);
            String tabName = item.name;
            if (i == 0) {
                radioOne.setText(tabName);
            } else if (i == 1) {
                radioTwo.setText(tabName);
            } else if (i == 2) {
                radioThree.setText(tabName);
            }
        }
        initPTRBox(cview);
        titleView.setText(title);

        // With zero or one tab the whole tab bar is hidden. With two tabs only the third button is
        // hidden. Three or more tabs leave all buttons visible.
        if (tabCount <= 1) {
            hideTabLayout();
        } else if (tabCount == 2) {
            radioThree.setVisibility(View.GONE);
        }

        setEmptyText(cview, SkinUtils.getSkinString("tidal_NO_Result"));
        showEmptyView(false);
        // The adapter is created here and stays the same object for the fragment's lifetime. Each
        // tab switch only replaces its track list.
        trackAdapter = new TidalTracksAdapter(getActivity(), -1);
        trackAdapter.setSelectable(true);
        vptrList.setAdapter(trackAdapter);
    }

    /**
     * Returns the reply items whose key is not already in the current tab's stored list. For the
     * "playlists" type the key is the uuid, and for other types it is song_id. When the tab has
     * nothing stored yet, the items come back unchanged.
     */
    private List<TiDalTracksBaseItem> filterDuplicateTracks(String type, List<TiDalTracksBaseItem> tracks) {
        if (currentTab == 0) {
            if (firstTabTracks == null || firstTabTracks.size() == 0) {
                return tracks;
            }
            List<TiDalTracksBaseItem> filtered = new ArrayList<TiDalTracksBaseItem>();
            int tsize = tracks.size();
            for (int i = 0; i < tsize; i++) {
                TiDalTracksBaseItem item = tracks.get(i);
                int duplicated = 0;
                int fsize = firstTabTracks.size();
                for (int j = 0; j < fsize; j++) {
                    TiDalTracksBaseItem item2 = firstTabTracks.get(j);
                    // The uuid check runs only when the stored item is a TiDalPlaylistsTracksItem.
                    // The new item is then cast to that type as well.
                    if (type.equals("playlists")) {
                        if (item2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem existingItem = (TiDalPlaylistsTracksItem) item2;
                            TiDalPlaylistsTracksItem newItem = (TiDalPlaylistsTracksItem) item;
                            if (existingItem.uuid.equals(newItem.uuid)) {
                                duplicated = 1;
                                break;
                            }
                        }
                    } else {
                        // For example, if stored song ids are 7 and 9 and a reply holds 9 and 12,
                        // only the track with id 12 is returned.
                        if (item2.song_id == item.song_id) {
                            duplicated = 1;
                            break;
                        }
                    }
                }
                if (duplicated == 0) {
                    filtered.add(item);
                }
            }
            // Each new item is compared with every stored item, so the cost grows with the reply
            // size times the stored list size.
            return filtered;
        } else if (currentTab == 1) {
            if (secondTabTracks == null || secondTabTracks.size() == 0) {
                return tracks;
            }

            List<TiDalTracksBaseItem> filtered = new ArrayList<TiDalTracksBaseItem>();
            int tsize = tracks.size();
            for (int i = 0; i < tsize; i++) {
                TiDalTracksBaseItem item = tracks.get(i);
                int duplicated = 0;
                int fsize = secondTabTracks.size();

                for (int j = 0; j < fsize; j++) {
                    TiDalTracksBaseItem item2 = secondTabTracks.get(j);

                    if (type.equals("playlists")) {
                        if (item2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem existingItem = (TiDalPlaylistsTracksItem) item2;
                            TiDalPlaylistsTracksItem newItem = (TiDalPlaylistsTracksItem) item;
                            if (existingItem.uuid.equals(newItem.uuid)) {
                                duplicated = 1;
                                break;
                            }
                        }
                    } else {
                        if (item2.song_id == item.song_id) {
                            duplicated = 1;
                            break;
                        }
                    }
                }

                if (duplicated == 0) {
                    filtered.add(item);
                }
            }
            return filtered;
        } else if (currentTab == 2) {
            if (thirdTabTracks == null || thirdTabTracks.size() == 0) {
                return tracks;
            }
            List<TiDalTracksBaseItem> filtered = new ArrayList<TiDalTracksBaseItem>();
            int tsize = tracks.size();
            for (int i = 0; i < tsize; i++) {
                TiDalTracksBaseItem item = tracks.get(i);
                int duplicated = 0;
                int fsize = thirdTabTracks.size();
                for (int j = 0; j < fsize; j++) {
                    TiDalTracksBaseItem item2 = thirdTabTracks.get(j);
                    if (type.equals("playlists")) {
                        if (item2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem existingItem = (TiDalPlaylistsTracksItem) item2;
                            TiDalPlaylistsTracksItem newItem = (TiDalPlaylistsTracksItem) item;
                            if (existingItem.uuid.equals(newItem.uuid)) {
                                duplicated = 1;
                                break;
                            }
                        }

                    } else {
                        if (item2.song_id == item.song_id) {
                            duplicated = 1;
                            break;
                        }
                    }
                }
                if (duplicated == 0) {
                    filtered.add(item);
                }
            }
            return filtered;
        } else {
            return tracks;
        }
    }

    private void clearImageCache() {
    }

    private void hideTabLayout() {
        if (handler == null) {
            return;
        }
        // Posted rather than done at once, because initView calls this before the view has been
        // returned from onCreateView.
        handler.post(new Runnable() {

            @Override
            public void run() {
                tabHostLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Ends a load that needed no request. It closes the dialog when featureFlag164 is set, clears
     * the loading flag and closes the load-more indicator.
     */
    private void completeLoadingFromCache() {
        if (handler == null) {
            if(FeatureFlags.featureFlag164) {
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }
        // Drops every pending callback on the handler before posting, which includes the 20-second
        // dialog timeout and any list update not yet run.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();

            }
        });
    }

    /**
     * The adapter receives the list object itself, so later appends to that tab's list appear
     * after the next notify.
     */
    private void updateAdapterList(final List<TiDalTracksBaseItem> tracks) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                trackAdapter.setTracks(tracks);
                trackAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts a page fetch for the current tab at the given offset. The path and type select what
     * to fetch, and loadCallback gets the reply. While a load is running, a call does nothing,
     * even one for a different tab.
     */
    private void loadTracks(String path, String type, int offset) {
        if (loading) {
            return;
        } else {
            clearImageCache();
            // Records which tab asked, before any reply can arrive, so a reply that comes after a
            // tab switch can be recognised.
            requestTab = currentTab;
            loading = true;
        }

        if(FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Closes the loading dialog after 20 seconds even if no callback arrives. A timer left
        // from an earlier load is cancelled first.
        if (dialogTimeout != null) {
            handler.removeCallbacks(dialogTimeout);
        }
        dialogTimeout = new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        handler.postDelayed(dialogTimeout, 20 * 1000);

        showEmptyView(false);
        if (currentTab == 0) {
            // For example, if the first tab's last reply reported offset 50 and 50 tracks are
            // kept, no request is made and the load just finishes. On the first load both values
            // are 0, so the request is always sent.
            if (firstTabOffset == firstTabCount && firstTabOffset != 0) {
                completeLoadingFromCache();
            } else {
                // Each fetch asks for 50 items at the "320x320" image size, in the "rising"
                // category.
                TidalApi.fetchTracks("rising", path, type, "320x320", offset, 50, loadCallback);
            }
        } else if (currentTab == 1) {
            if (secondTabOffset == secondTabCount && secondTabOffset != 0) {
                completeLoadingFromCache();
            } else {
                TidalApi.fetchTracks("rising", path, type, "320x320", offset, 50, loadCallback);
            }
        } else if (currentTab == 2) {
            if (thirdTabOffset == thirdTabCount && thirdTabOffset != 0) {
                completeLoadingFromCache();
            } else {
                TidalApi.fetchTracks("rising", path, type, "320x320", offset, 50, loadCallback);
            }
        }
    }

    TidalApi.TidalTracksCallback loadCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onSuccess(String type, int offset, List<TiDalTracksBaseItem> items) {
            if(FeatureFlags.featureFlag164) {
                dismissMusicSourceSpecialDialog();
            }
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                return;
            }

            if (requestTab != currentTab) {
                // The reply belongs to a tab that is no longer shown, so it is dropped. The shown
                // tab is fetched if it has nothing yet.
                List<TiDalTracksBaseItem> shown = currentTab == 0 ? firstTabTracks : (currentTab == 1 ? secondTabTracks : thirdTabTracks);
                if (shown == null || shown.size() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the fragment's type field, because the callback's own type
                            // parameter has the same name.
                            loadTracks(tabItems.get(currentTab).path, FragTabRisingListViewTracks.this.type, 0);
                        }
                    });
                }
                return;
            }

            if (currentTab == 0) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    // Stores the offset the reply reported. Along with the count, it decides
                    // whether the next load for this tab sends a request.
                    firstTabOffset = offset;
                    // The first reply's list becomes the tab's list, and the count grows by its
                    // size. Later replies are filtered first, so a page made up entirely of
                    // duplicates leaves the count unchanged.
                    if (firstTabTracks == null) {
                        firstTabTracks = items;
                        firstTabCount += items.size();
                    } else {
                        List<TiDalTracksBaseItem> uniqueTracks = filterDuplicateTracks(type, items);
                        if (uniqueTracks != null) {
                            firstTabCount += uniqueTracks.size();
                            firstTabTracks.addAll(uniqueTracks);
                        }

                    }
                    // The list update is posted to the handler, even though the callback may
                    // already run on that thread.
                    updateAdapterList(firstTabTracks);
                } else {
                    // An empty reply shows the empty view only when the tab has no tracks yet. A
                    // tab that already has tracks stays as it is.
                    if (firstTabTracks == null || firstTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 1) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    secondTabOffset = offset;
                    if (secondTabTracks == null) {
                        secondTabTracks = items;
                        secondTabCount += items.size();
                    } else {
                        List<TiDalTracksBaseItem> uniqueTracks = filterDuplicateTracks(type, items);
                        if (uniqueTracks != null) {
                            secondTabCount += uniqueTracks.size();
                            secondTabTracks.addAll(uniqueTracks);
                        }

                    }
                    updateAdapterList(secondTabTracks);
                } else {
                    if (secondTabTracks == null || secondTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 2) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    thirdTabOffset = offset;
                    if (thirdTabTracks == null) {
                        thirdTabTracks = items;
                        thirdTabCount += items.size();
                    } else {
                        List<TiDalTracksBaseItem> uniqueTracks = filterDuplicateTracks(type, items);
                        if (uniqueTracks != null) {
                            thirdTabCount += uniqueTracks.size();
                            thirdTabTracks.addAll(uniqueTracks);
                        }

                    }
                    updateAdapterList(thirdTabTracks);
                } else {
                    if (thirdTabTracks == null || thirdTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            }

        }

        @Override
        public void onError(Throwable t) {
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                if(FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if(FeatureFlags.featureFlag164) {
                        dismissMusicSourceSpecialDialog();
                    }

                    if (trackAdapter == null) {
                        return;
                    }

                    if (trackAdapter.getTracks() == null || trackAdapter.getTracks().size() <= 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }
                }
            });
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first tab is fetched starting from its kept count, which is 0 unless tracks were
        // already kept. Without tabs, the empty view is shown.
        super.onActivityCreated(savedInstanceState);

        if (tabItems != null && tabItems.size() > 0) {
            loadTracks(tabItems.get(0).path, type, firstTabCount);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Must run before the view is created. Items are kept only when the type is "tracks" and the
     * item has tracks. Any other type leaves tabItems empty and tabCount 0.
     */
    public void setTabData(List<TiDalMainBaseItem> items, String title, String type) {
        this.title = title;
        this.type = type;
        // A null or empty list leaves tabItems and tabCount unchanged, so they keep their previous
        // values, null and 0 when this is the first call.
        if (items != null && items.size() > 0) {
            int count = items.size();
            tabItems = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < count; i++) {
                TiDalMainBaseItem item = items.get(i);
                if (this.type.equals("tracks")) {
                    if (item.hasTracks) {
                        tabItems.add(item);
                    }
                }
            }
            // The count can be less than items.size() when some items are skipped, for example 3
            // items with only 2 having tracks gives 2 tabs.
            tabCount = tabItems.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated view is kept in cview and reused, after being detached from any old parent.
        // initView, bindSlots and initUtils still run on every call, in that order, because
        // bindSlots needs the adapter that initView creates.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_whatsnew_listview_tracks, null);
        } else {
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null) {
                parent.removeView(cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        super.update(arg0, arg1);
        if (arg1 instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) arg1;

            if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (trackAdapter == null) {
                    return;
                }
                List<TiDalTracksBaseItem> tracks = trackAdapter.getTracks();
                if (tracks != null && tracks.size() > 0) {
                    updateAdapterList(tracks);
                }
            }
        }
    }
}
