package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galsaza.start.AppWalk;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.wireme.mediaserver.MediaSearch;

/**
 * Job: search, from the main screen's menu: the search row opens the search page, a word typed in
 * its search box (the keyboard's search key) lists the phone's songs that hold it, and so does a
 * second search; an empty query searches nothing and leaves the box open; the page's back button
 * closes it over the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchWalkTest {

    private AppWalk walk;

    @Before
    public void phoneSongs() throws Exception {
        MediaSearch.reset();
        Robolectric.setupContentProvider(LocalMusicLibraryTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        String[][] songs = {{"Zebra", "/sdcard/Music/Road Trip/zebra.mp3", "Ann"}, {"Apple", "/sdcard/Music/Chill/apple.mp3", "Bob"}};
        for (int i = 0; i < songs.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media._ID, i + 1);
            row.put(MediaStore.Audio.Media.TITLE, songs[i][0]);
            row.put(MediaStore.Audio.Media.DATA, songs[i][1]);
            row.put(MediaStore.Audio.Media.ARTIST, songs[i][2]);
            row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            row.put(MediaStore.Audio.Media.DURATION, 185000L);
            row.put(MediaStore.Audio.Media.ALBUM, "Album " + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        walk = AppWalk.start("Kitchen");
        walk.click("text:Kitchen");
        walk.click("back");
        walk.click("text:left_page");
    }

    @After
    public void stop() {
        walk.stop();
        MediaSearch.reset();
    }

    /** The search box (a popup over the page), or null when it is closed. */
    private static EditText searchBox() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            EditText input = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.vsearch_input);
            if (input != null && input.isShown()) {
                return input;
            }
        }
        return null;
    }

    private void search(String text) throws Exception {
        EditText input = searchBox();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        walk.settle();
    }

    @Test
    public void aWordListsTheSongsThatHoldItAndAnEmptyQuerySearchesNothing() throws Exception {
        walk.click("text:Search");
        walk.click("vsearch_box");

        search("  ");
        assertTrue("the search box stays open", searchBox() != null);
        assertFalse(walk.shows("Zebra"));

        search("zeb");
        assertTrue(searchBox() == null);
        walk.await(() -> walk.shows("Zebra"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Zebra"));
        assertFalse(walk.shows("Apple"));

        // a second search, other words, lists its own songs
        walk.click("vsearch_box");
        search("app");
        walk.await(() -> walk.shows("Apple"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Apple"));
        assertFalse(walk.shows("Zebra"));

        // an artist found opens the artist's page, where a tap on a song plays it on the speaker
        walk.click("vsearch_box");
        search("ann");
        walk.click("text:Artist");
        walk.click("text:Ann");
        walk.click("text:Zebra");
        walk.await(() -> "Zebra".equals(walk.speaker("Kitchen").track().title), 30000);
        assertEquals("Zebra", walk.speaker("Kitchen").track().title);
    }

    @Test
    public void aSecondSearchOnTheAlbumTabListsTheAlbumsThatHoldIt() throws Exception {
        walk.click("text:Search");
        walk.click("vsearch_box");
        search("album");
        walk.click("text:Album");
        walk.await(() -> walk.shows("Album 1"), 30000);

        // the second search asks for the albums from the first page again
        walk.click("vsearch_box");
        search("album 0");
        walk.await(() -> walk.shows("Album 0"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Album 0"));
        assertFalse(walk.shows("Album 1"));
    }

    @Test
    public void theBackButtonClosesThePageOverTheMenu() throws Exception {
        walk.click("text:Search");
        assertTrue(walk.shows("Search"));
        walk.click("vback");
        assertTrue(walk.texts().toString(), walk.activity().findViewById(R.id.vsearch_box) == null);
        assertEquals("the menu's page", 0, ((ViewPager) walk.activity().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(walk.shows("My Music"));
    }
}
