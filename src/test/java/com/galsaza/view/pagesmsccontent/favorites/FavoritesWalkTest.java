package com.galsaza.view.pagesmsccontent.favorites;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.LocalMusicLibraryTest;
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
 * Job: favourites: what plays is liked on the play view, two songs of a browse list (My Music,
 * Phone) are added through their options, the Favorites page lists them, and one removed there is gone from
 * the page and from the store the page reads again; its back button closes it over the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesWalkTest {

    private AppWalk walk;

    @Before
    public void phoneSongs() throws Exception {
        Robolectric.setupContentProvider(LocalMusicLibraryTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        String[][] songs = {{"Zebra", "Ann"}, {"Apple", "Bob"}};
        for (int i = 0; i < songs.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media._ID, i + 1);
            row.put(MediaStore.Audio.Media.TITLE, songs[i][0]);
            row.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + songs[i][0] + ".mp3");
            row.put(MediaStore.Audio.Media.ARTIST, songs[i][1]);
            row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            row.put(MediaStore.Audio.Media.DURATION, 185000L);
            row.put(MediaStore.Audio.Media.ALBUM, "Album " + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        // the songs are read again, now that the phone holds them
        MediaSearch.reset();
        walk = AppWalk.start("Kitchen");
        walk.click("text:Kitchen");
        // what plays (the stand-in's Blue Train) is liked on the play view
        walk.await(() -> walk.shows("Blue Train"), 30000);
        walk.click("vfavorite");
        walk.click("back");
        walk.click("text:left_page");
    }

    @After
    public void stop() {
        walk.stop();
        MediaSearch.reset();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void lists(View view, java.util.List<ListView> out) {
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the options button of the list row that shows text, scrolling the lists to it first. */
    private void rowOptions(String text, int position) throws Exception {
        java.util.List<ListView> lists = new java.util.ArrayList<>();
        lists(walk.activity().getWindow().getDecorView(), lists);
        View row = null;
        for (ListView list : lists) {
            list.setSelection(position + list.getHeaderViewsCount());
            walk.settle();
            View found = find(list, text);
            // the page on top is the last one drawn
            row = found != null ? found : row;
        }
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.vmore).performClick();
        walk.settle();
    }

    @Test
    public void twoSongsAreAddedListedAndOneRemoved() throws Exception {
        walk.click("text:My Music");
        walk.click("text:Phone");
        walk.await(() -> walk.shows("Apple"), 20000);
        rowOptions("Apple", 0);
        walk.click("text:Add to Favorites");
        rowOptions("Zebra", 1);
        walk.click("text:Add to Favorites");

        // the pages' back buttons: the menu (the pages lie over it)
        walk.click("vback");
        walk.click("vback");
        walk.click("text:Favorites");
        walk.await(() -> walk.shows("Zebra"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Apple") && walk.shows("Blue Train"));
        rowOptions("Zebra", 0);
        walk.click("text:Delete");
        assertFalse(walk.texts().toString(), walk.shows("Zebra"));
        assertTrue(walk.shows("Apple"));

        // the page reads the store again
        walk.click("vback");
        walk.click("text:My Music");
        walk.click("vback");
        walk.click("text:Favorites");
        walk.await(() -> walk.shows("Apple"), 20000);
        assertFalse(walk.texts().toString(), walk.shows("Zebra"));

        // the page's back button closes it over the menu
        walk.click("vback");
        assertFalse(walk.texts().toString(), walk.shows("Apple"));
        assertTrue(walk.shows("My Music"));
    }
}
