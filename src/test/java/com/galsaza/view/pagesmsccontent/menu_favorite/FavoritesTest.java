/*
 * Drives MusicSourceDispatcher's favourite calls under both settings of
 * FeatureFlags.favoriteSyncEnabled and checks the store each one fills: the EventTracker
 * directories behind FragMenuContentFavorite, or AlbumAction's FAVORITE_FOLDER behind
 * FragTabFavorite. Every test except the last sets the flag itself, and restoreFlag puts back the
 * earlier value, since the flag is static. The last test files a play in the Recently played
 * directory and removes it through a RecentlyPlayedAdapter row in edit mode.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.AlbumAction;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.recentlyplayed.RecentlyPlayedAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.vifa.home.R;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: favourites. The heart of a track (MusicSourceDispatcher.addFavorite / removeFavorite /
 * isFavorite) files it in the favourites store the app keeps: with favourite sync on, the
 * directories that the favourites menu page (FragMenuContentFavorite) lists; otherwise the phone's
 * database folder that the favourites tab reads (AlbumAction).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final boolean savedSync = FeatureFlags.favoriteSyncEnabled;

    @Before
    public void contentStore() {
        // the favourites store as the app starts it when its content store is on (featureFlag197)
        EventTracker.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreFlag() {
        // The flag is a static field, so without this the value one test sets would carry into
        // later tests in the same process.
        FeatureFlags.favoriteSyncEnabled = savedSync;
    }

    /** A liked song (header type 5) from a music service. */
    private static LPPlayMusicList likedSong(String trackId, String title) {
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadType(5);
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(trackId);
        item.setTrackName(title);
        // The track URL is on the reserved .invalid domain, so it names no reachable host.
        item.setTrackUrl("http://music.invalid/track/" + trackId);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(account);
        list.setHeader(header);
        list.setList(items);
        list.setIndex(0);
        return list;
    }

    @Test
    public void aLikedSongShowsOnTheFavouritesPageAndGoesWhenRemoved() {
        FeatureFlags.favoriteSyncEnabled = true;
        MusicSourceDispatcher dispatcher = MusicSourceDispatcher.getInstance();
        LPPlayMusicList song = likedSong("t-1", "Blue Monday");

        dispatcher.addFavorite(song);
        assertTrue(dispatcher.isFavorite(song));

        // the favourites menu page lists it under its songs
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragMenuContentFavorite page = new FragMenuContentFavorite();
        // commitNow runs the fragment through view creation before returning, so getView below is
        // not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        // The song block and the no-favourites message are checked as opposites, one visible and
        // the other gone, here and again after removal.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_like_song_content).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.menu_content_fav_nomsg).getVisibility());
        RecyclerView songs = root.findViewById(R.id.recycler_likesong);
        assertEquals(1, songs.getAdapter().getItemCount());

        // removed: gone from the store, and the page (told to reload) shows nothing left
        dispatcher.removeFavorite(song);
        assertFalse(dispatcher.isFavorite(song));
        // The page is told to reload through FavoriteObservable, and idling the main looper runs
        // whatever that queued on it before the visibility checks read the views.
        FavoriteObservable.getInstance().notifyReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.ll_like_song_content).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.menu_content_fav_nomsg).getVisibility());
    }

    @Test
    public void favouritesAreKeptAcrossAStartAndNotFiledTwice() {
        FeatureFlags.favoriteSyncEnabled = true;
        MusicSourceDispatcher dispatcher = MusicSourceDispatcher.getInstance();
        // Worked order: after t-1 the list is [Blue Monday], after t-2 [Atmosphere, Blue Monday],
        // and the second t-1 must move Blue Monday to the front rather than add a third entry,
        // giving [Blue Monday, Atmosphere].
        dispatcher.addFavorite(likedSong("t-1", "Blue Monday"));
        dispatcher.addFavorite(likedSong("t-2", "Atmosphere"));
        dispatcher.addFavorite(likedSong("t-1", "Blue Monday"));

        // the app starts again: the store is read back from the phone
        EventTracker.getInstance().init(RuntimeEnvironment.getApplication());
        List<String> titles = new ArrayList<>();
        // Titles are collected in the directory's own order, so the equality check below tests
        // order as well as content.
        for (com.zentalia.lpmsdbkit.bean.ContentBean bean : EventTracker.getInstance().getDirectory("Liked songs").getItems()) {
            titles.add(bean.getTrackName());
        }
        // newest first, the song liked again moved to the front
        assertEquals(List.of("Blue Monday", "Atmosphere"), titles);
    }

    @Test
    public void withoutSyncTheHeartUsesThePhonesFavouritesFolder() {
        FeatureFlags.favoriteSyncEnabled = false;
        MusicSourceDispatcher dispatcher = MusicSourceDispatcher.getInstance();
        LPPlayMusicList song = likedSong("42", "Ceremony");

        dispatcher.addFavorite(song);
        dispatcher.addFavorite(song);
        assertTrue(dispatcher.isFavorite(song));
        // the favourites tab reads the folder back: one row for the song added twice
        List<AlbumInfo> folder = new AlbumAction().getAlbumInfos(AlbumAction.FAVORITE_FOLDER);
        assertEquals(1, folder.size());
        assertEquals("Ceremony", folder.get(0).title);

        dispatcher.removeFavorite(song);
        assertFalse(dispatcher.isFavorite(song));
        // A new AlbumAction reads the folder again, so the empty result reflects the store after
        // removal, not the list read above.
        assertTrue(new AlbumAction().getAlbumInfos(AlbumAction.FAVORITE_FOLDER).isEmpty());
    }

    @Test
    public void theFavouritesTabShowsItsListOnceOneIsAddedWithNoSpeakerChosen() {
        FeatureFlags.favoriteSyncEnabled = false;
        // Clearing the chosen speaker checks that the tab's list does not depend on one being set.
        WAApplication.instance.currentDevice = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragTabFavorite tab = new FragTabFavorite();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Before any add the list view is gone, which assumes the folder starts empty in this
        // test.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.vlist).getVisibility());

        MusicSourceDispatcher.getInstance().addFavorite(likedSong("42", "Ceremony"));
        // The tab is refreshed by hand after the add; the next check shows the list turns visible
        // once the folder holds a row.
        tab.refresh();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.vlist).getVisibility());
    }

    @Test
    public void aRowRemovedInEditModeLeavesRecentlyPlayed() {
        // Files one play of the song in the Recently played directory; this test does not touch
        // the sync flag.
        EventTracker.getInstance().playList(likedSong("t-1", "Blue Monday"), "Recently played", "favorite");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the recently played page's rows in edit mode
        RecentlyPlayedAdapter adapter = new RecentlyPlayedAdapter(activity);
        // The adapter gets a copy of the directory's items, so the final check reads the directory
        // itself: a row removed only from the adapter's list would not empty it.
        adapter.setItems(new ArrayList<>(EventTracker.getInstance().getDirectory("Recently played").getItems()));
        // Edit mode is set before binding, so the row bound below is the edit-mode one with its
        // remove icon.
        adapter.setEditMode(true);
        // The holder is created with view type 0 and bound by hand at position 0, the only entry.
        RecentlyPlayedAdapter.RecentlyPlayedViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Blue Monday", row.getTitle().getText().toString());

        // its remove icon takes the entry out of the history
        row.getRemove().performClick();
        // Idling the main looper lets work the click queued on it finish before the directory is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventTracker.getInstance().getDirectory("Recently played").getItems().isEmpty());
    }
}
