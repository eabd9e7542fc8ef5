/*
 * Builds the Tidal home list and keeps its My Music count in step with the user's favorites.
 * userLibrary is static and shared by all instances; loadUserLibrary sends one favorites request
 * per type, each answer replacing that type's entry and then asking the currently shown page, if
 * any, to rebuild its rows on the main thread. onResume marks this page as shown and reloads,
 * onPause clears the mark, so answers that arrive while no page is resumed only update the map.
 * Rows at positions 0 to 3 open the four sub pages.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalWhatsNewAdapter;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresMain;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicMain;
import com.galsaza.view.pagesmsccontent.tidal.playlists.FragTabPlayLists;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;
import com.galsaza.view.pagesmsccontent.tidal.whatnew.FragTiDalWhatsNewList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Tidal home page, shown once the speaker is signed in to Tidal: What's New, Playlists
 * (moods), Genres and My Music, each opening its page over this one, and the search button.
 * The My Music row says how many favorite tracks the user has; loadUserLibrary (after a favorite
 * was added or removed anywhere) fetches the user's favorites again and the row follows.
 */
public class FragTiDalMain extends FragTidalBase {

    /** The signed-in user's favorites by type ("tracks", "albums", "playlists", "artists"). */
    private static final Map<String, List<TiDalTracksBaseItem>> userLibrary = new HashMap<>();
    /**
     * One request per entry; answers may come back in any order, and only "tracks" feeds the row
     * text.
     */
    private static final String[] LIBRARY_TYPES = {"tracks", "albums", "playlists", "artists"};
    /**
     * The resumed home page, or null; set in onResume and cleared in onPause, and read by the
     * favorites answers.
     */
    private static FragTiDalMain shown;

    /**
     * Bound to the main looper, so rebuilding through it keeps the adapter on the main thread
     * whatever thread an answer arrives on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TiDalGetUserInfoItem userInfo;
    private final List<TiDalMainBaseItem> entries = new ArrayList<>();
    private TidalWhatsNewAdapter adapter;
    private Button backButton;
    private Button searchButton;
    private TextView titleView;
    private ListView listView;

    public void setUserInfo(TiDalGetUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    /** Fetches the signed-in user's favorites again (a favorite changed somewhere). */
    public static void loadUserLibrary() {
        // The user comes from TidalUserManager, not from a page's userInfo, since the method is
        // static and may run with no page at all.
        TiDalGetUserInfoItem user = TidalUserManager.getInstance().getUserInfo();
        // With no user id nothing is requested, and the library keeps whatever it held.
        if (user == null || user.userId == null || user.userId.isEmpty()) {
            return;
        }
        for (final String type : LIBRARY_TYPES) {
            // Offset 0 and count 9999 ask for the whole favorites list of this type in one page.
            TidalApi.getFavorites(user.userId, type, user.sessionId, "160x160", 0, 9999, new TidalApi.TidalTracksCallback() {
                @Override
                public void onSuccess(String t, int total, List<TiDalTracksBaseItem> items) {
                    // Locked because answers of the four requests may write while refreshEntries
                    // reads.
                    synchronized (userLibrary) {
                        // A null answer is stored as an empty list, so the row then shows a count
                        // of 0 rather than none.
                        userLibrary.put(type, items == null ? new ArrayList<TiDalTracksBaseItem>() : items);
                    }
                    // Read once into a local so that shown being cleared by onPause cannot turn
                    // null between the check and the post.
                    FragTiDalMain page = shown;
                    if (page != null) {
                        // Only the resumed page rebuilds; a page resuming later reloads through
                        // onResume anyway.
                        page.uiHandler.post(page::refreshEntries);
                    }
                }
            });
        }
    }

    /** A favorite was added or removed: the library is fetched again. */
    public static void notifyFavoritesChanged() {
        loadUserLibrary();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tidal_main;
    }

    @Override
    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        searchButton = (Button) cview.findViewById(R.id.vmore);
        listView = (ListView) cview.findViewById(R.id.vlist);
        initPageView(cview);
        titleView.setText("TIDAL");
        searchButton.setText(SkinUtils.getString("tidal_Search"));
        adapter = new TidalWhatsNewAdapter(getActivity());
        // The adapter exists by now, so the first rows, with whatever count the static library
        // already holds, are set before the list is attached.
        refreshEntries();
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FragTiDalSearchMain());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which refreshEntries adds the rows; changing that
                // order means changing these cases.
                switch (position) {
                    case 0:
                        open(new FragTiDalWhatsNewList());
                        break;
                    case 1:
                        open(new FragTabPlayLists());
                        break;
                    case 2:
                        open(new FragTabGenresMain());
                        break;
                    case 3:
                        open(new FragTabMyMusicMain());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before loading, so the answers of this load already find the page.
        shown = this;
        loadUserLibrary();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked so that when an older page pauses after a newer one resumed, the newer page
        // keeps its mark.
        if (shown == this) {
            shown = null;
        }
    }

    /**
     * Every sub page, the search page included, opens in the R.id.vfrag container.
     */
    private void open(Fragment page) {
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, page, true);
    }

    /** The four rows; My Music says how many favorite tracks the library holds. */
    private void refreshEntries() {
        // Rebuilt from nothing each time, so running once per favorites answer never adds rows
        // twice.
        entries.clear();
        entries.add(entry(SkinUtils.getString("tidal_What_s_New")));
        entries.add(entry(SkinUtils.getString("tidal_Playlists")));
        entries.add(entry(SkinUtils.getString("tidal_Genres")));
        String myMusic = SkinUtils.getString("tidal_My_Music");
        // Until a "tracks" answer arrives the row shows only its label; with 12 favorite tracks it
        // shows the label followed by " (12)".
        synchronized (userLibrary) {
            List<TiDalTracksBaseItem> tracks = userLibrary.get("tracks");
            if (tracks != null) {
                myMusic = myMusic + " (" + tracks.size() + ")";
            }
        }
        entries.add(entry(myMusic));
        // Before initView has made the adapter, the rows are only prepared; initView's own call
        // then hands them over.
        if (adapter != null) {
            adapter.setItems(entries);
        }
    }

    /**
     * Each row carries only a name; the other fields of TiDalMainBaseItem stay at their defaults.
     */
    private static TiDalMainBaseItem entry(String name) {
        TiDalMainBaseItem item = new TiDalMainBaseItem();
        item.name = name;
        return item;
    }
}
