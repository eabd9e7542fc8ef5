package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.adapter.localmusic.LocalAlbumAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.localmusic.LocalPhoneMusicMainItem;
import com.galsaza.view.custom_view.ClearEditText;
import com.vifa.home.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MusicSplitPageItem;

/**
 * Job: browsing the phone's own music. The local-music pages ask MediaSearch (which reads MediaStore
 * through LocalMusicBuilder) for songs, artists, albums and folders with the page items they build,
 * and the search page finds songs by title and, with folder search, by folder name.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicLibraryTest {

    private final android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    @After
    public void readMediaStoreAgain() {
        // MediaSearch keeps what it read for the whole process
        MediaSearch.reset();
    }

    /** A MediaStore audio row, put in through the ContentResolver as the media scanner would. */
    private void song(int id, String title, String path, String artist, String mime, String album) {
        if (!mediaStoreUp) {
            Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
            mediaStoreUp = true;
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media._ID, id);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.MIME_TYPE, mime);
        row.put(MediaStore.Audio.Media.SIZE, 1000L);
        row.put(MediaStore.Audio.Media.DURATION, 185000L);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 10L + id);
        row.put(MediaStore.Audio.Media.TRACK, "1");
        row.put(MediaStore.Audio.Media.ARTIST_ID, 20L + id);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    private boolean mediaStoreUp;

    /** The media provider: keeps the inserted rows, answers a query with them, highest _ID first. */
    public static class FakeMediaStore extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            sorted.sort((a, b) -> b.getAsInteger(MediaStore.Audio.Media._ID) - a.getAsInteger(MediaStore.Audio.Media._ID));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, values.getAsString(MediaStore.Audio.Media._ID));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> titles(java.util.Collection<AlbumInfo> infos) {
        List<String> result = new ArrayList<>();
        for (AlbumInfo info : infos) {
            result.add(info.title + (info.songCount > 1 ? " x" + info.songCount : ""));
        }
        return result;
    }

    @Test
    public void mediaStoreRowsBecomeSongsArtistsAlbumsAndFolders() {
        song(3, "Zebra", "/sdcard/Music/Road Trip/zebra.mp3", "Ann", "audio/mpeg", "Drive");
        song(2, "Apple", "/sdcard/Music/Chill/apple.flac", "Bob", "audio/flac", "Calm");
        song(1, "Mango", "/sdcard/Music/Road Trip/mango.mp3", "Ann", "audio/mpeg", "Drive");

        // the songs tab: page 1 of class 2, as FragNormalLocalPhoneMusicMain builds it
        List<String> songs = titles(MediaSearch.searchMusic(new MusicSplitPageItem(true, MediaSearch.getPageSize(), 1, 2)));
        assertEquals(List.of("Zebra", "Apple", "Mango"), songs);
        LocalMusicAlbumInfo first = (LocalMusicAlbumInfo) MediaSearch.allSongs().get(0);
        assertEquals("audio-item-3", first.local_id);
        assertEquals("Road Trip", first.folderName);

        // the artists and albums tabs: one row per name with its song count
        assertEquals(List.of("Zebra x2", "Apple"), titles(MediaSearch.searchMusic(new MusicSplitPageItem(true, 50, 1, 0))));
        List<AlbumInfo> albums = new ArrayList<>(MediaSearch.searchMusic(new MusicSplitPageItem(true, 50, 1, 1)));
        assertEquals("Drive", albums.get(0).album);
        assertEquals(2, albums.get(0).songCount);

        // an artist's page (exact name, quotes doubled as the page does)
        assertEquals(List.of("Zebra", "Mango"), titles(MediaSearch.searchAlbums(new MusicSplitPageItem(true, 50, 1, 0, "Ann", true))));

        // the folders tab: songs ordered by their path
        List<AlbumInfo> byPath = new ArrayList<>(MediaSearch.browseFolders(new LocalPhoneMusicMainItem(true, 0, 1)));
        assertEquals(List.of("Apple", "Mango", "Zebra"), titles(byPath));
    }

    @Test
    public void rowsThatAreNotMusicAreLeftOutWithoutLosingTheRest() {
        song(3, "Cover", "/sdcard/Pictures/cover.png", "", "image/png", "");
        // a row without a type whose extension names no audio format
        song(2, "Notes", "/sdcard/Music/notes.xyz", "", null, "");
        // a row without a type but with an audio extension is still music
        song(1, "Live", "/sdcard/Music/live.flac", "Cat", null, "Stage");

        assertEquals(List.of("Live"), titles(MediaSearch.searchMusic(new MusicSplitPageItem(true, 100, 1, 2))));
    }

    @Test
    public void withoutMediaStoreThePagesGetAnEmptyList() {
        // no media provider answers the query
        assertTrue(MediaSearch.searchMusic(new MusicSplitPageItem(true, 100, 1, 2)).isEmpty());
        assertTrue(MediaSearch.browseFolders(new LocalPhoneMusicMainItem(true, 0, 1)).isEmpty());
    }

    @Test
    public void searchPageFindsASongByItsFolderName() throws Exception {
        song(2, "Zebra", "/sdcard/Music/Road Trip/zebra.mp3", "Ann", "audio/mpeg", "Drive");
        song(1, "Apple", "/sdcard/Music/Chill/apple.flac", "Bob", "audio/flac", "Calm");

        // the search page as the local-music page opens it with the new search on
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragNewNormalLocalPhoneMusicMainSearch page = new FragNewNormalLocalPhoneMusicMainSearch();
        page.setFolderSearchEnabled(true);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // typing starts the search after 100 ms; the songs load on a worker thread
        ClearEditText input = page.getView().findViewById(R.id.et_input);
        input.setText("road");

        ListView list = page.getView().findViewById(R.id.list_view_song);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(10);
        }
        List<AlbumInfo> shown = ((LocalAlbumAdapter) list.getAdapter()).getAlbums();
        assertEquals(1, shown.size());
        assertEquals("Zebra", shown.get(0).title);
    }
}
