/*
 * Searches local music for the typed keyword and shows up to three matches each for songs, artists
 * and albums, with a link to the full list of each. A text change that passes the text watcher's
 * checks calls searching(), which cancels pending work on the main-looper taskHandler and after
 * 100 ms starts a chain: songs, then artists, then albums, then album art. Each step runs on a new
 * thread and posts the trigger for the next step. Each load fetches one page from MediaSearch,
 * caches pinyin sort keys in the shared static sortKeyCache, sorts the page, filters it by
 * case-insensitive substring, then posts adapter updates and a count message. Loading flags block
 * new searches while a chain runs, and once all three categories have reported, an empty-state
 * check decides whether the no-result view shows.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.styleables.cache.PinyinCache;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.dlg.ToastUtils2;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MusicSplitPageItem;

/**
 * Views are looked up from cview, which onCreateView inflates once and reuses afterwards.
 */
public class FragNewNormalLocalPhoneMusicMainSearch extends FragTabLocBase {

    private Button backButton;
    protected TextView emptyText = null;
    private Resources resources = null;
    private ListView songListView;
    private ListView artistListView;
    /**
     * Each adapter is given at most three preview rows for its category.
     */
    private com.galsaza.adapter.localmusic.LocalAlbumAdapter songAdapter;
    private com.galsaza.adapter.localmusic.LocalAlbumAdapter artistAdapter;
    private com.galsaza.adapter.localmusic.LocalAlbumAdapter albumAdapter;
    private ListView albumListView = null;
    private boolean searchOnLaunch;
    private View headerView;
    private Button searchButton;
    private Button moreButton = null;
    private TextView titleText = null;
    /**
     * Page cursors passed to MediaSearch.queryPage. They are created in onActivityCreated;
     * albumPageItem is also replaced by searching() and advanced by loadAlbums.
     */
    private org.wireme.mediaserver.MusicSplitPageItem songPageItem;
    private org.wireme.mediaserver.MusicSplitPageItem artistPageItem;
    private org.wireme.mediaserver.MusicSplitPageItem albumPageItem;
    private RelativeLayout contentLayout;
    private TextView songMoreText;
    private TextView artistMoreText;
    private TextView albumMoreText;
    private com.galsaza.view.custom_view.ClearEditText inputEditText;
    private RelativeLayout searchContainer;
    private RelativeLayout headerLayout;
    private Button backBtn;
    private TextView cancelText;
    /**
     * Each flag is set at the start of its load. The song and artist flags clear once the list is
     * attached on the main looper, and the album flag clears just before the album results are
     * posted. While any flag is true the text watcher starts no new search.
     */
    private boolean songsLoading;
    private boolean artistsLoading;
    private boolean albumsLoading;
    /**
     * Count the result reports per category since resultCountHandler last reset them; the empty
     * check runs once all three are above zero.
     */
    private int songsDone;
    private int artistsDone;
    private int albumsDone = 0;
    private TextView songHeader;
    private TextView artistHeader;
    private TextView albumHeader;
    private TextView searchMsg;
    private TextView searchMsgSub;
    private ImageView searchImage;
    private RelativeLayout searchToast;
    private RelativeLayout searchBox;
    /**
     * Obtained in onCreate and used only by assignSortLetters to build sort letters for song
     * matches.
     */
    private com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter sortHelper;
    /**
     * Maps a title, artist or album name to its pinyin sort key. The map is static, so every
     * instance shares it and it persists across searches. It is synchronized because the load
     * threads write to it.
     */
    public static final Map<String, String> sortKeyCache =
            Collections.synchronizedMap(new HashMap<String, String>());
    private int searchIndex = 0;
    /**
     * Hold the filtered matches of the latest load per category. The adapters only get the first
     * three, while the "more" handlers pass the whole list on.
     */
    private List<AlbumInfo> songResults = null;
    private List<AlbumInfo> artistResults = null;
    private List<AlbumInfo> albumResults = null;
    private ViewGroup contentGroup = null;
    /**
     * True while the prompt screen set up by enterSearchMode is shown; the text watcher ignores
     * every change then.
     */
    private boolean searchShowing = false;
    /**
     * Set through setFromContentPager; when true, goBack refreshes the host's tabs instead of
     * popping a fragment.
     */
    private boolean fromContentPager = false;
    /**
     * When set, folderMatches lets song matches also come from the folder name; artist and album
     * filtering never use it.
     */
    private boolean folderSearchEnabled = false;

    /**
     * taskHandler runs each load through one of these on a fresh thread. The load methods are also
     * synchronized on the fragment, so a load waits for any other load still running.
     */
    private Runnable loadSongsTask = new Runnable() {
        public synchronized void run() {
            loadSongs();
        }
    };

    private Runnable loadArtistsTask = new Runnable() {
        public synchronized void run() {
            loadArtists();
        }
    };

    private Runnable loadAlbumsTask = new Runnable() {
        public synchronized void run() {
            loadAlbums();
        }
    };

    /**
     * Shows the input bar and content group, hides the prompt and result layout, and focuses the
     * input with the keyboard shown after a delay. Clearing searchShowing first lets typing start
     * searches again.
     */
    private void exitSearchMode() {
        searchShowing = false;

        searchContainer.setVisibility(View.VISIBLE);
        contentGroup.setVisibility(View.VISIBLE);
        searchToast.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.INVISIBLE);
        showEmptyView(cview, false);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        showKeyboardDelayed();
    }

    public void setFromContentPager(boolean isFrom) {
        fromContentPager = isFrom;
    }

    public void setSearchOnLaunch(boolean flag) {
        searchOnLaunch = flag;
    }

    public void setFolderSearchEnabled(boolean enabled) {
        folderSearchEnabled = enabled;
    }

    /**
     * With folder search on, a song also matches when the name of the folder that holds its file
     * contains the keyword (case-insensitively).
     */
    private boolean folderMatches(AlbumInfo item, String keyword) {
        // Only LocalMusicAlbumInfo carries folderName, so other item types never match by folder.
        // Example: the keyword "Rock" matches a song in the folder "classic rock", because both
        // sides are lowercased.
        if (!folderSearchEnabled || !(item instanceof LocalMusicAlbumInfo)) {
            return false;
        }
        String folder = ((LocalMusicAlbumInfo) item).folderName;
        return !TextUtils.isEmpty(folder) && folder.toLowerCase().indexOf(keyword.toLowerCase()) != -1;
    }

    /**
     * Runs on a worker thread. It fetches one song page, sorts it, and keeps the songs whose title
     * or folder contains the keyword. It then hands the top three to the adapter and posts the
     * artist step.
     */
    private synchronized void loadSongs() {
        songsLoading = true;
        // visibilityHandler uses the message code as the visibility value; 8 is View.GONE's value,
        // so the result layout hides while loading.
        visibilityHandler.sendEmptyMessage(8);
        Collection<AlbumInfo> pageSong = MediaSearch.queryPage(songPageItem);

        List<AlbumInfo> songDisplayList = new ArrayList<>();
        if (pageSong != null) {
            songDisplayList.addAll(pageSong);
            // Sort keys are cached before sorting, so the comparator finds keys for this page's
            // titles.
            cacheSortKeys(songPageItem, pageSong);
        }
        // A new list is used each time, so lists still held from the previous search are left
        // untouched. songResults is replaced below by the filtered matches.
        songResults = songDisplayList;

        // titleComparator as written always returns a comparator; the null check lets an override
        // return null to keep the query order.
        Comparator<AlbumInfo> titCom = titleComparator();
        if (titCom != null) {
            Collections.sort(songResults, titCom);
        }

        List<AlbumInfo> search_results = new ArrayList<>();
        // The keyword is read when this load runs, not when the search started, so text typed in
        // between is used.
        String keyword = inputEditText.getText().toString();
        // An empty keyword leaves search_results empty, so no song is shown.
        if (!TextUtils.isEmpty(keyword)) {
            if (songResults.size() > 0) {
                for (AlbumInfo item : songResults) {
                    // A folder match is added and skips the title test, so a song with an empty
                    // title can still match by its folder.
                    if (folderMatches(item, keyword)) {
                        search_results.add(item);
                        continue;
                    }
                    if (TextUtils.isEmpty(item.getTitle()))
                        continue;
                    // Case-insensitive substring match: the keyword "lov" matches the title "Love
                    // Me".
                    if (item.getTitle().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                        search_results.add(item);
                    }
                }
            }
        }
        // Mode 0 comes back as adapterType in onResultItemClick, which then plays the list.
        songAdapter.setMode(0);
        // Sets each match's name to its title and gives it a sort letter; the result is a new list
        // of the same objects.
        search_results = assignSortLetters(search_results);

        songResults = search_results;
        final List<AlbumInfo> results = search_results;
        // Shows at most three rows. Above three, subList(0,3) is copied into a new list so the
        // adapter does not hold a view backed by the full results. With five matches, the adapter
        // gets items 0 to 2.
        taskHandler.post(new Runnable() {
            public void run() {
                songAdapter.setAlbums(results.size() > 3 ? new ArrayList<>(results.subList(0,3)) : results);
                songAdapter.setLoading(false);
            }
        });

        // what selects the category in resultCountHandler. arg1 is the visibility of the section
        // row, VISIBLE for any match. arg2 is the full match count, which shows "more" only above
        // three.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = results.size() > 0 ? View.VISIBLE : View.GONE;
        msg.arg2 = results.size();
        this.resultCountHandler.sendMessage(msg);
        bindAdapterListeners(songAdapter);

        // Posts run in order on the main looper, so the list is attached after its data is set,
        // and songsLoading clears only then.
        taskHandler.post(new Runnable() {
            public void run() {
                songListView.setAdapter(songAdapter);
                songAdapter.notifyDataSetChanged();
                songsLoading = false;
            }
        });

        // Posting the artist trigger after the attach keeps the chain in order: songs finish on
        // screen before artists load.
        taskHandler.post(() -> triggerArtistLoad());
    }

    /**
     * Follows the same flow as loadSongs over the artist page, but filters on the artist field,
     * with no folder match and no sort letters. It ends by attaching the list and posting the
     * album step.
     */
    private synchronized void loadArtists() {
        artistsLoading = true;
        visibilityHandler.sendEmptyMessage(8);
        Collection<AlbumInfo> pageArtist = MediaSearch.queryPage(artistPageItem);

        List<AlbumInfo> artistDisplayList = new ArrayList<>();
        if (pageArtist != null) {
            artistDisplayList.addAll(pageArtist);
            cacheSortKeys(artistPageItem, pageArtist);
        }

        Comparator<AlbumInfo> artCom = artistComparator();
        if (artCom != null) {
            Collections.sort(artistDisplayList, artCom);
        }

        artistResults = artistDisplayList;
        List<AlbumInfo> search_results = new ArrayList<>();
        String keyword = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (artistResults.size() > 0) {
                for (AlbumInfo item : artistResults) {
                    // Items with an empty artist never match.
                    if (TextUtils.isEmpty(item.getArtist()))
                        continue;
                    if (item.getArtist().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                        search_results.add(item);
                    }
                }
            }
        }
        artistDisplayList = search_results;
        artistResults = artistDisplayList;
        // Mode 1 makes a click open the artist details page.
        artistAdapter.setMode(1);

        final List<AlbumInfo> results = artistDisplayList;
        taskHandler.post(new Runnable() {
            public void run() {
                artistAdapter.setAlbums(results.size() > 3 ? new ArrayList<>(results.subList(0, 3)) : results);
                artistAdapter.setLoading(false);
            }
        });

        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = results.size() > 0 ? View.VISIBLE : View.GONE;
        msg.arg2 = results.size();
        this.resultCountHandler.sendMessage(msg);
        bindAdapterListeners(artistAdapter);

        // showArtistResults clears artistsLoading after attaching the list, before the album
        // trigger runs.
        taskHandler.post(() -> showArtistResults());
        taskHandler.post(() -> triggerAlbumLoad());
    }

    /**
     * Follows the same flow over the album page, filtering on the album field. It is the last
     * content step of the chain, and the album-art step follows 100 ms later.
     */
    private synchronized void loadAlbums() {
        albumsLoading = true;
        visibilityHandler.sendEmptyMessage(8);

        Collection<AlbumInfo> pageAlbum = MediaSearch.queryPage(albumPageItem);

        List<AlbumInfo> albumDisplayList = new ArrayList<>() ;
        if (pageAlbum != null) {
            albumDisplayList.addAll(pageAlbum);
            cacheSortKeys(albumPageItem, pageAlbum);
        }

        Comparator<AlbumInfo> albComparator = albumComparator();
        if (albComparator != null) {
            Collections.sort(albumDisplayList, albComparator);
        }

        albumResults = albumDisplayList;

        // The page is advanced only after a non-empty page. searching() restores the starting page
        // for each new search. Songs and artists keep their page.
        if (pageAlbum != null && pageAlbum.size() > 0) {
            albumPageItem.page++;
        }

        List<AlbumInfo> search_results = new ArrayList<AlbumInfo>();
        String keyword = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (albumResults.size() > 0) {
                for (AlbumInfo item : albumResults) {
                    if (TextUtils.isEmpty(item.getAlbum()))
                        continue;
                    if (item.getAlbum().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                        search_results.add(item);
                    }
                }
            }
        }
        albumDisplayList = search_results ;
        albumResults = albumDisplayList;
        // Mode 2 makes a click open the album details page.
        albumAdapter.setMode(2);

        final List<AlbumInfo> results = albumDisplayList;
        taskHandler.post(new Runnable() {
            public void run() {
                albumAdapter.setAlbums(results.size() > 3 ? new ArrayList<>(results.subList(0, 3)) : results);
                albumAdapter.setLoading(false);
            }
        });

        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = results.size() > 0 ? View.VISIBLE : View.GONE;
        msg.arg2 = results.size();
        this.resultCountHandler.sendMessage(msg);
        bindAdapterListeners(albumAdapter);
        // Unlike songs and artists, the album flag clears here on the worker thread, before the
        // album list is attached on the main looper.
        albumsLoading = false;

        taskHandler.post(() -> showAlbumResults());
        // The art step reads all three result lists, which are final for this search by now.
        taskHandler.postDelayed(() -> triggerAlbumArtLoad(), 100);
    }

    /**
     * Runs on the main looper. Messages 0 to 3 each start a new thread for songs, artists, albums
     * and album art. searching() empties this handler, which drops any step or UI update still
     * queued from an earlier chain.
     */
    private Handler taskHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    Thread t = new Thread(loadSongsTask);
                    t.start();
                    break;
                }
                case 1: {
                    Thread t = new Thread(loadArtistsTask);
                    t.start();
                    break;
                }
                case 2: {
                    Thread t = new Thread(loadAlbumsTask);
                    t.start();
                    break;
                }
                case 3: {
                    Thread t = new Thread(loadAlbumArtTask);
                    t.start();
                    break;
                }
            }
        }
    };

    /**
     * Each trigger only queues a message, so every thread is started from the main looper.
     */
    private void triggerSongLoad() {
        taskHandler.sendEmptyMessage(0);
    }

    private void triggerArtistLoad() {
        taskHandler.sendEmptyMessage(1);
    }

    private Runnable loadAlbumArtTask = new Runnable() {
        public synchronized void run() {
            loadAlbumArts();
        }
    };

    private void triggerAlbumLoad() {
        taskHandler.sendEmptyMessage(2);
    }

    private void triggerAlbumArtLoad() {
        taskHandler.sendEmptyMessage(3);
    }

    /**
     * Shows the no-result view only when all three lists are null or empty and the input container
     * is visible. Any match, or a hidden container, hides the view.
     */
    private void updateEmptyState() {
        boolean t1 = songResults == null || songResults.isEmpty();
        boolean t2 = artistResults == null || artistResults.isEmpty();
        boolean t3 = albumResults == null || albumResults.isEmpty();
        boolean markEmpty = t1 && t2 && t3;

        if (markEmpty && searchContainer != null && searchContainer.getVisibility() == View.VISIBLE) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void refreshSongAdapter() {
        songAdapter.notifyDataSetChanged();
    }

    private void refreshArtistAdapter() {
        artistAdapter.notifyDataSetChanged();
    }

    private void refreshAlbumAdapter() {
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * From the content pager it only refreshes the host's menu tabs and pops nothing. Otherwise it
     * pops the parent fragment's back stack, or the activity's top fragment when there is no
     * parent.
     */
    protected void goBack() {
        hideKeyboard();
        if (fromContentPager) {
            Activity activity = getActivity();
            if (activity instanceof com.galsaza.view.pagesmsccontent.MusicContentPagersActivity) {
                ((com.galsaza.view.pagesmsccontent.MusicContentPagersActivity) activity).refreshMenuTabs(true);
            }
        } else if (getParentFragment() != null) {
            com.zentalia.baseui.FragmentHelper.popBackStack(getParentFragment());
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Any exception, such as an index past the end after the list was cleared, is printed and
     * turned into null, which callers skip.
     */
    private AlbumInfo getItemSafely(List<AlbumInfo> list, int index) {
        try {
            return list.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Timer runs the task on its own thread 300 ms later; SHOW_FORCED asks the input method to
     * show the keyboard for the input field.
     */
    private void showKeyboardDelayed() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    /**
     * Starts a new search. It hides the body and results, resets albumPageItem so album paging
     * starts over, drops everything pending on taskHandler, and starts the song step after 100 ms.
     * A keystroke within those 100 ms cancels the earlier delayed start, so only the last one
     * runs.
     */
    private void searching() {
        cview.findViewById(R.id.vbody).setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        albumPageItem = new MusicSplitPageItem(true, 50, 1, 1);
        if (taskHandler != null) {
            taskHandler.removeCallbacksAndMessages(null);
            taskHandler.postDelayed(()->triggerSongLoad(), 100);
        }
    }

    /**
     * Wires the buttons and the input. It is called from onCreateView after initView, which must
     * already have looked up every view used here.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v-> onBackClick(v));

        cancelText.setOnClickListener(v-> onCancelClick(v));

        searchBox.setOnClickListener(v->onSearchBoxClick(v));

        songMoreText.setOnClickListener(v-> onSongMoreClick(v));

        artistMoreText.setOnClickListener(v-> onArtistMoreClick(v));

        albumMoreText.setOnClickListener(v-> onAlbumMoreClick(v));

        backBtn.setOnClickListener(v -> onClearClick(v));

        inputEditText.setOnEditorActionListener((v, keyCode, event) -> onEditorAction(v, keyCode, event));

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while the prompt screen shows, such as setText("") in
                // enterSearchMode, start no search.
                if (searchShowing) {
                    return;
                }

                String keyword = s.toString();
                // Blank or whitespace input starts nothing, and the string looked up here is not
                // used.
                if (keyword == null || keyword.trim().length() == 0) {
                    SkinUtils.getString("search_Please_enter_a_key");
                } else {
                    // A keyword that NameLengthUtils rejects gets a toast and no search.
                    if (!com.galsaza.utils.NameLengthUtils.isValidLength(keyword)) {
                        ToastUtils2.showToast(SkinUtils.getString("mymusic_The_length_of_name_is_too_long"));
                        return;
                    }
                    // While any category is loading, the change is dropped; each load still reads
                    // the current text when it runs.
                    if (songsLoading || artistsLoading || albumsLoading) {
                        return;
                    }
                    searching();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Runs on the main looper from loadArtists. Clearing artistsLoading here lets searches start
     * again once no other flag is set.
     */
    private void showArtistResults() {
        artistListView.setAdapter(artistAdapter);
        artistAdapter.notifyDataSetChanged();
        artistsLoading = false;
    }

    /**
     * Built with the looper of the thread that creates the fragment, so load threads hand their
     * counts to that thread. Each message sets its section row and "more" link. Once all three
     * categories have reported, the empty check is scheduled and the counters reset. Example:
     * song, artist and album reports take the counters through (1,0,0), (1,1,0) and (1,1,1), then
     * back to (0,0,0).
     */
    @SuppressLint("HandlerLeak")
    private Handler resultCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    songsDone++;
                    cview.findViewById(R.id.rl_song_more).setVisibility(msg.arg1);
                    // "More" appears only above three matches, the number of preview rows.
                    songMoreText.setVisibility(msg.arg2 > 3 ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    artistsDone++;
                    cview.findViewById(R.id.rl_artist_more).setVisibility(msg.arg1);
                    artistMoreText.setVisibility(msg.arg2 > 3 ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    albumsDone++;
                    cview.findViewById(R.id.rl_album_more).setVisibility(msg.arg1);
                    albumMoreText.setVisibility(msg.arg2 > 3 ? View.VISIBLE : View.GONE);
                    break;
            }

            if (songsDone > 0 && artistsDone > 0 && albumsDone > 0) {
                scheduleEmptyCheck();
                songsDone = artistsDone = albumsDone = 0;
            }
        }
    };

    /**
     * Looks up the input bar views. It runs at the end of initView because updateTheme and the
     * search-mode methods use these views.
     */
    private void bindSearchViews() {
        searchContainer = (RelativeLayout) cview.findViewById(R.id.rl_search_container);
        headerLayout = (RelativeLayout) cview.findViewById(R.id.rl_header);
        backBtn = (Button) cview.findViewById(R.id.btn_back);
        cancelText = (TextView) cview.findViewById(R.id.tv_cancel);
        inputEditText = (com.galsaza.view.custom_view.ClearEditText) cview.findViewById(R.id.et_input);
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setHint(SkinUtils.getString("search_Search"));
        cancelText.setText(SkinUtils.getString("setting_Cancel"));
        cancelText.setTextColor(ThemeColors.sectionColor);
    }

    private void onBackClick(View v) {
        goBack();
    }

    /**
     * If the screen opened straight into the input, cancel leaves the screen; otherwise it returns
     * to the prompt.
     */
    private void onCancelClick(View v) {
        if (searchOnLaunch) {
            goBack();
        } else {
            enterSearchMode();
        }
    }

    /**
     * Returns to the prompt screen. Setting searchShowing first keeps setText("") away from the
     * search path. Then the results are cleared, the keyboard hidden, and the input bar hidden in
     * favour of the prompt.
     */
    private void enterSearchMode() {
        searchShowing = true;
        inputEditText.setText("");
        clearResults();
        hideKeyboard();
        inputEditText.clearFocus();
        searchContainer.setVisibility(View.GONE);
        contentGroup.setVisibility(View.GONE);
        searchToast.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        showEmptyView(cview, false);
    }

    private void onSearchBoxClick(View v) {
        exitSearchMode();
    }

    /**
     * Opens the list-by-type page with type 0 and the full song matches, not just the three
     * previews. The page is pushed onto the parent fragment when nested, otherwise into the
     * activity's vfrag.
     */
    private void onSongMoreClick(View v) {
        hideKeyboard();
        FragNormalLocalMusicSearchListByType fragment = new FragNormalLocalMusicSearchListByType();
        fragment.setType(0);

        fragment.setAlbums(songResults);

        if (getParentFragment() != null) {
            com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment, true);
        } else {
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }

    /**
     * Same as the song handler, with type 1 and the full artist matches.
     */
    private void onArtistMoreClick(View v) {
        hideKeyboard();
        FragNormalLocalMusicSearchListByType fragment = new FragNormalLocalMusicSearchListByType();
        fragment.setType(1);

        fragment.setAlbums(artistResults);

        if (getParentFragment() != null) {
            com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment, true);
        } else {
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }

    /**
     * Same as the song handler, with type 2 and the full album matches.
     */
    private void onAlbumMoreClick(View v) {
        hideKeyboard();
        FragNormalLocalMusicSearchListByType fragment = new FragNormalLocalMusicSearchListByType();
        fragment.setType(2);

        fragment.setAlbums(albumResults);

        if (getParentFragment() != null) {
            com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment, true);
        } else {
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            FragmentUtils.onFragmentShown(getActivity(), this);
        }
    }

    /**
     * Only hides the input container; the text and results stay.
     */
    private void onClearClick(View v) {
        searchContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard on send, next or done. Returning false leaves the action to the default
     * handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Runs after initView and bindSlots; with searchOnLaunch, the input bar is shown and focused
     * at once.
     */
    @Override
    public void initUtils() {
        com.galsaza.utils.statusbar.ViewUtils.adjustForStatusBar(cview, true);

        updateTheme();

        if (searchOnLaunch) {
            exitSearchMode();
        }
    }

    /**
     * Colors the headings and links, then writes the prompt lines as HTML font tags using theme
     * colors. This replaces the two-line text that initView put in searchMsg, and moves the second
     * line into searchMsgSub.
     */
    private void updateTheme() {
        songHeader.setTextColor(ThemeColors.sliderColor);
        artistHeader.setTextColor(ThemeColors.sliderColor);
        albumHeader.setTextColor(ThemeColors.sliderColor);
        songMoreText.setTextColor(ThemeColors.sliderColor);
        artistMoreText.setTextColor(ThemeColors.sliderColor);
        albumMoreText.setTextColor(ThemeColors.sliderColor);

        int secColor = ThemeColors.secondaryTextColor;
        int mainColor = ThemeColors.sectionColor;
        String mainHex = HtmlUtils.toHexColor(mainColor);
        String secHex = HtmlUtils.toHexColor(secColor);

        // With the flag on, the sub line uses the section color instead of the secondary color and
        // gets the font_14 size in pixels. The header and input also get theme backgrounds, with
        // the input tinted with the section color at 30% alpha.
        if (FeatureFlags.featureFlag176) {
            secHex = HtmlUtils.toHexColor(ThemeColors.sectionColor);
            searchMsgSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14));
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(ThemeColors.headerBackgroundColor);
            }
            if (inputEditText != null) {
                Drawable drawable = SkinUtils.getTintedDrawable("browse_search_bg", ThemeColors.sectionColor);
                inputEditText.setBackground(drawable);
                inputEditText.getBackground().setTint(SkinUtils.applyAlpha(0.3f, ThemeColors.sectionColor));
            }
        }

        String htmlMsg1 = "<font color=" + mainHex + ">" + SkinUtils.getString("search_Find_your_favorite_music") + "</font>";
        searchMsg.setText(Html.fromHtml(htmlMsg1));

        String htmlMsg2 = "<font color=" + secHex + ">" + SkinUtils.getString("search_Search_for_") +
                SkinUtils.getString("search_songs__artists_and_albums") + "</font>";
        searchMsgSub.setText(Html.fromHtml(htmlMsg2));

        // The icon is replaced only when both loading and tinting return a drawable.
        int iconColor = ThemeColors.secondaryTextColor;
        Drawable drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "icon_available_search_an");
        if (drawable != null) {
            Drawable newDrawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, iconColor);
            if (newDrawable != null) {
                searchImage.setImageDrawable(newDrawable);
            }
        }
    }

    /**
     * Empties the result lists in place, so anything still holding those list objects sees them
     * empty. It then detaches each adapter and hides each section row. Any exception is printed
     * and the remaining steps are skipped.
     */
    private void clearResults() {
        try {
            if (songResults != null) {
                songResults.clear();
            }
            if (artistResults != null) {
                artistResults.clear();
            }
            if (albumResults != null) {
                albumResults.clear();
            }
            if (songListView != null) {
                cview.findViewById(R.id.rl_song_more).setVisibility(View.GONE);
                songListView.setAdapter(null);
            }
            if (artistListView != null) {
                cview.findViewById(R.id.rl_artist_more).setVisibility(View.GONE);
                artistListView.setAdapter(null);
            }
            if (albumListView != null) {
                cview.findViewById(R.id.rl_album_more).setVisibility(View.GONE);
                albumListView.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the given list from position as a non-radio queue named by AppSourceNames.b with an
     * empty search URL. It then asks the host activity, which must be a
     * MusicContentPagersActivity, to show its center menu.
     */
    protected void playSongList(int position, List<AlbumInfo> list) {
        hideKeyboard();
        SourceItemBase tSourceItemBase = new SourceItemBase();
        tSourceItemBase.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        tSourceItemBase.Source = tSourceItemBase.Name;
        tSourceItemBase.SearchUrl = "";
        tSourceItemBase.isRadio = false;
        PlayQueueHelper.playQueueWindow(tSourceItemBase, list, position);
        ((com.galsaza.view.pagesmsccontent.MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Creates the three adapters, looks up all views from cview, sets the localized texts, and
     * binds the input views last. It must run before bindSlots and initUtils.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        songAdapter = new com.galsaza.adapter.localmusic.LocalAlbumAdapter(getActivity());
        artistAdapter = new com.galsaza.adapter.localmusic.LocalAlbumAdapter(getActivity());
        albumAdapter = new com.galsaza.adapter.localmusic.LocalAlbumAdapter(getActivity());
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        contentLayout = (RelativeLayout) cview.findViewById(R.id.relayout1);
        searchButton = (Button) cview.findViewById(R.id.vearch_btn);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        searchToast = (RelativeLayout) cview.findViewById(R.id.vsearch_Toast);
        searchMsg = (TextView) cview.findViewById(R.id.vsearch_msg);
        searchMsgSub = (TextView) cview.findViewById(R.id.vsearch_msg_2);
        searchImage = (ImageView) cview.findViewById(R.id.vsearch_img);
        emptyText = (TextView) cview.findViewById(R.id.emtpy_textview);
        songHeader = (TextView) cview.findViewById(R.id.search_song_header);
        artistHeader = (TextView) cview.findViewById(R.id.search_artist_header);
        albumHeader = (TextView) cview.findViewById(R.id.search_album_header);
        songMoreText = (TextView) cview.findViewById(R.id.tv_song_more);
        artistMoreText = (TextView) cview.findViewById(R.id.tv_artist_more);
        albumMoreText = (TextView) cview.findViewById(R.id.tv_album_more);
        String searchPrompt = SkinUtils.getString("search_Find_your_favorite_music");
        contentGroup = (ViewGroup) cview.findViewById(R.id.line_content);
        songListView = (ListView) cview.findViewById(R.id.list_view_song);
        artistListView = (ListView) cview.findViewById(R.id.list_view_artist);
        albumListView = (ListView) cview.findViewById(R.id.list_view_album);
        java.lang.String searchHint = java.lang.String.format("%s <br> %s",
                searchPrompt,
                "<font color=#999999>" + SkinUtils.getString("search_Search_for_songs__artists_and_albums") + "</font>");
        searchMsg.setText(Html.fromHtml(searchHint));
        searchToast.setVisibility(View.VISIBLE);
        searchBox = (RelativeLayout) cview.findViewById(R.id.vsearch_box);
        titleText.setText(SkinUtils.getString("search_Search"));

        // With the flag on, the search box is tinted with the section color at 10% alpha.
        if (FeatureFlags.featureFlag176) {
            Drawable drawable = SkinUtils.getTintedDrawable("browse_search_bg", ThemeColors.sectionColor);
            searchBox.setBackground(drawable);
            searchBox.getBackground().setTint(SkinUtils.applyAlpha(0.1f, ThemeColors.sectionColor));
        }
        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("search_No_search_result"));
        showEmptyView(false);
        searchButton.setText(SkinUtils.getString("search_Search"));
        songHeader.setText(SkinUtils.getString("search_Song"));
        artistHeader.setText(SkinUtils.getString("search_Artist"));
        albumHeader.setText(SkinUtils.getString("search_Album"));
        songMoreText.setText(SkinUtils.getString("search_More") + " >");
        artistMoreText.setText(SkinUtils.getString("search_More") + " >");
        albumMoreText.setText(SkinUtils.getString("search_More") + " >");
        bindSearchViews();
    }

    /**
     * Creates the three page items. The song item takes its second argument from
     * MediaSearch.getSongPageSize() where the others use 50. They must exist before the first
     * load, since each load passes its item to MediaSearch.queryPage.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        songPageItem = new MusicSplitPageItem(true, MediaSearch.getSongPageSize(), 1, 2);
        artistPageItem = new MusicSplitPageItem(true, 50, 1, 0);
        albumPageItem = new MusicSplitPageItem(true, 50, 1, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This shared sorter is used by assignSortLetters on the load threads.
        sortHelper = CharacterSorter.getInstance();
    }

    /**
     * Inflates the layout only the first time and reuses cview afterwards. initView, bindSlots and
     * initUtils still run on every call, so views are looked up and listeners set again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_new_normal_local_music_search, null);
        }
        initView();
        bindSlots();

        initUtils();
        return cview;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            MessageMenuType type = messageMenuObject.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            }
        }
    }

    /**
     * Every adapter mode's "more" action goes to the song option menu.
     */
    private void showItemOptions(int index, List<AlbumInfo> list) {
        showSongOptions(index, list);
    }

    /**
     * Mode 0 shows SongOptionsDialog and plays the given list from index. Mode 1 opens artist
     * details for the item's artist, and mode 2 opens album details titled with the item's album.
     * Any other mode does nothing.
     */
    private void onResultItemClick(int index, int adapterType, List<AlbumInfo> list) {
        hideKeyboard();

        if (adapterType == 0) {
            com.galsaza.view.dlg.SongOptionsDialog dlg = new com.galsaza.view.dlg.SongOptionsDialog(getActivity());
            dlg.show();
            playSongList(index, list);
        } else if (adapterType == 1) {
            FragNormalLocalMusicArtistDetails fragment = new FragNormalLocalMusicArtistDetails();

            AlbumInfo info = list.get(index);
            fragment.setArtistName(info.artist);
            if(getParentFragment() != null){
                com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment,true);
            }else {
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        } else if (adapterType == 2) {
            FragNormalLocalMusicAlbumDetails fragment = new FragNormalLocalMusicAlbumDetails();

            AlbumInfo info = list.get(index);
            fragment.setHeaderTitle(info.album);
            if(getParentFragment() != null){
                com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment,true);
            }else {
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        }
    }

    /**
     * Called from each load after its results are set, so clicks reach onResultItemClick and
     * "more" reaches showItemOptions; a null adapter is skipped.
     */
    private void bindAdapterListeners(com.galsaza.adapter.localmusic.LocalAlbumAdapter adapter) {
        if (adapter == null) {
            return;
        }

        adapter.setClickListener((position, mode, content) -> onResultItemClick(position, mode, content));

        adapter.setMoreListener((position, list) -> showItemOptions(position, list));
    }

    /**
     * Uses the decor view's window token, so it needs an attached activity.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Posts the check to taskHandler, so it runs on the main looper after the work already queued
     * there.
     */
    private void scheduleEmptyCheck() {
        Handler handler = taskHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> updateEmptyState());
    }

    /**
     * Fills the option menu for the item at index: delete is off and the favorite option is set.
     * The artist and album entries show only when the field is non-null, not "<UNKNOWN>" in any
     * case, and not blank; "<unknown>" uppercases to "<UNKNOWN>" and hides the entry. The dialog
     * is anchored to songListView.
     */
    public void showSongOptions(int index, List<AlbumInfo> list) {
        hideKeyboard();
        setAlbumInfos(list, index);
        setDelOption(false);
        setFavoriteOption();
        AlbumInfo songInfo = list.get(index);
        if (songInfo.artist != null && !songInfo.artist.toUpperCase().equals("<UNKNOWN>") && songInfo.artist.trim().length() != 0) {
            setSingerOption(true);
        } else {
            setSingerOption(false);
        }

        if (songInfo.album != null && !songInfo.album.toUpperCase().equals("<UNKNOWN>") && songInfo.album.trim().length() != 0) {
            setAlbumOption(true);
        } else {
            setAlbumOption(false);
        }
        showDlg(songListView);
    }

    // classify: 0 = artist, 1 = album, 2 = title
    private void cacheSortKeys(org.wireme.mediaserver.MusicSplitPageItem pageItem, java.util.Collection<AlbumInfo> items) {
        // Names already in sortKeyCache are skipped. A new name takes its pinyin from PinyinCache,
        // or is converted with no separator and stored there, then goes into sortKeyCache. Null
        // items, a null page item, null names and failed conversions add nothing.
        for (AlbumInfo info : items) {
            if (pageItem == null || info == null) continue;
            String name = null;
            switch (pageItem.classify) {
                case 2:
                    name = info.title;
                    break;
                case 0:
                    name = info.artist;
                    break;
                case 1:
                    name = info.album;
                    break;
            }
            if (name == null) continue;
            if (sortKeyCache.containsKey(name)) continue;
            String pinyin = PinyinCache.get(name);
            if (pinyin == null) {
                pinyin = PinyinConverter.toPinyinWithSeparator(name, "");
                if (pinyin != null) {
                    PinyinCache.put(name, pinyin);
                }
            }
            if (pinyin != null) {
                sortKeyCache.put(name, pinyin);
            }
        }
    }

    /**
     * Null items compare equal. When both titles have cached keys, they compare case-insensitively
     * on those keys; otherwise PinyinComparator compares the raw titles.
     */
    protected java.util.Comparator<AlbumInfo> titleComparator() {
        return (lhs, rhs) -> {
            if (lhs == null || rhs == null) return 0;
            String lk = sortKeyCache.get(lhs.title);
            String rk = sortKeyCache.get(rhs.title);
            if (lk != null && rk != null) {
                return lk.compareToIgnoreCase(rk);
            }
            return com.galsaza.utils.pinyin.PinyinComparator.compareByPinyin(lhs.title, rhs.title);
        };
    }

    /**
     * Same rule as titleComparator, applied to the artist field.
     */
    protected java.util.Comparator<AlbumInfo> artistComparator() {
        return (lhs, rhs) -> {
            if (lhs == null || rhs == null) return 0;
            String lk = sortKeyCache.get(lhs.artist);
            String rk = sortKeyCache.get(rhs.artist);
            if (lk != null && rk != null) {
                return lk.compareToIgnoreCase(rk);
            }
            return com.galsaza.utils.pinyin.PinyinComparator.compareByPinyin(lhs.artist, rhs.artist);
        };
    }

    /**
     * Same rule as titleComparator, applied to the album field.
     */
    protected java.util.Comparator<AlbumInfo> albumComparator() {
        return (lhs, rhs) -> {
            if (lhs == null || rhs == null) return 0;
            String lk = sortKeyCache.get(lhs.album);
            String rk = sortKeyCache.get(rhs.album);
            if (lk != null && rk != null) {
                return lk.compareToIgnoreCase(rk);
            }
            return com.galsaza.utils.pinyin.PinyinComparator.compareByPinyin(lhs.album, rhs.album);
        };
    }

    /**
     * Runs on its own thread after the album step and resolves art only for the first three
     * matches per category, the rows the adapters show. The AlbumInfo objects are shared with the
     * adapters' copies, so the refresh posted afterwards shows the new art.
     */
    private void loadAlbumArts() {
        if (songResults != null && songResults.size() > 0) {
            // reduced only bounds the loop. Items are read from the live list with a size check
            // and getItemSafely, since clearResults on the main thread can empty it meanwhile.
            List<AlbumInfo> reduced = songResults.size() > 3 ? new ArrayList<>(songResults.subList(0, 3)) : songResults;
            int total = reduced.size();
            for (int i = 0; i < total; i++) {
                if (i < songResults.size()) {
                    AlbumInfo item = getItemSafely(songResults, i);
                    if (item != null) {
                        item.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(item);
                    }
                }
            }
            taskHandler.post(() -> refreshSongAdapter());
        }

        if (artistResults != null && artistResults.size() > 0) {
            List<AlbumInfo> reduced = artistResults.size() > 3 ? new ArrayList<>(artistResults.subList(0, 3)) : artistResults;
            for (int i = 0; i < reduced.size(); i++) {
                if (i < artistResults.size()) {
                    AlbumInfo item = getItemSafely(artistResults, i);
                    if (item != null) {
                        item.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(item);
                    }
                }
            }
            taskHandler.post(() -> refreshArtistAdapter());
        }

        if (albumResults != null && albumResults.size() > 0) {
            List<AlbumInfo> reduced = albumResults.size() > 3 ? new ArrayList<>(albumResults.subList(0, 3)) : albumResults;
            for (int i = 0; i < reduced.size(); i++) {
                if (i < albumResults.size()) {
                    AlbumInfo item = getItemSafely(albumResults, i);
                    if (item != null) {
                        item.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(item);
                    }
                }
            }
            taskHandler.post(() -> refreshAlbumAdapter());
        }
    }

    /**
     * Bound to the creating thread's looper; the message code is used directly as the visibility
     * of contentLayout.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            contentLayout.setVisibility(msg.what);
        }
    };

    /**
     * Attaches the album list on the main looper; albumsLoading is already clear by then.
     */
    private void showAlbumResults() {
        albumListView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the same objects, each with its name set to its title and a sort
     * letter. The letter is the uppercased first character of the pinyin when it is A to Z, else
     * "#". Example: the pinyin "zhou" gives "Z", while a blank pinyin or one starting with a digit
     * gives "#". Null input returns null.
     */
    private List<AlbumInfo> assignSortLetters(List<AlbumInfo> tList) {
        if (tList == null) {
            return null;
        }

        List<AlbumInfo> fList = new ArrayList<>();
        for (int i = 0; i < tList.size(); i++) {
            AlbumInfo tModel = tList.get(i);
            tModel.setName(tList.get(i).getTitle());
            String pinyin = sortHelper.toPinyin(tList.get(i).getTitle());
            String firstLetter = StringUtils2.isBlank(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                tModel.setSortLatters(firstLetter.toUpperCase());
            } else {
                tModel.setSortLatters("#");
            }
            fList.add(tModel);
        }
        return fList;
    }
}
