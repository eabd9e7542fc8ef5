package com.galsaza.view.pagesmsccontent.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.LocalMusicLibraryTest;
import com.standin.speaker.SpeakerStandIn;

import java.util.Collections;
import java.util.List;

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
 * Job: My Music from the main screen's menu with the speaker stand-in: the phone's songs
 * (MediaStore) and the speaker's USB disk (the stand-in's USBDiskQueue, the queue the app browses
 * for it) are listed, a tap plays the song on the speaker, and Recently Played lists it; a media
 * server on the network (Home Music Share) is browsed and its track played.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMusicWalkTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void phoneSongsAndSpeaker() throws Exception {
        MediaSearch.reset();
        Robolectric.setupContentProvider(LocalMusicLibraryTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        song(1, "Zebra", "/sdcard/Music/Road Trip/zebra.mp3", "Ann", "Drive");
        song(2, "Apple", "/sdcard/Music/Chill/apple.mp3", "Bob", "Calm");
        walk = AppWalk.start("Kitchen");
        speaker = walk.speaker("Kitchen");
        speaker.addQueue("USBDiskQueue", "USBDiskQueue", "Track One", "Usb Artist", "Usb Album", 200,
                "Track Two", "Usb Artist", "Usb Album", 210);
        walk.click("text:Kitchen");
        walk.click("back");
        walk.click("text:left_page");
    }

    @After
    public void stop() {
        walk.stop();
        MediaSearch.reset();
    }

    private void song(int id, String title, String path, String artist, String album) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media._ID, id);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        row.put(MediaStore.Audio.Media.SIZE, 1000L);
        row.put(MediaStore.Audio.Media.DURATION, 185000L);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 10L + id);
        row.put(MediaStore.Audio.Media.TRACK, "1");
        row.put(MediaStore.Audio.Media.ARTIST_ID, 20L + id);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    private void openMyMusic() throws Exception {
        walk.click("text:My Music");
        walk.await(() -> walk.shows("Recently Played"), 30000);
    }

    @Test
    public void aPhoneSongAndAUsbTrackPlayOnTheSpeakerAndRecentlyPlayedListsThem() throws Exception {
        // the USB entry shows while the speaker plays from its local storage, as it does at first
        openMyMusic();
        assertTrue(walk.texts().toString(), walk.shows("2 Songs"));
        walk.click("text:USB Disk");
        walk.await(() -> walk.shows("Track Two"), 30000);
        walk.click("text:Track Two");
        assertEquals("2", speaker.next("PlayQueueWithIndex").arg("Index"));
        assertEquals("Track Two", speaker.track().title);
        assertEquals("USBDiskQueue", speaker.currentQueue());

        // the page's back button: My Music again (its page lies over the menu)
        walk.click("vback");
        walk.click("text:Phone");
        walk.await(() -> walk.shows("Apple"), 30000);
        // the list takes the page's room under its header and tabs: both songs show at once
        assertTrue(walk.texts().toString(), walk.shows("Zebra"));
        walk.click("text:Apple");
        walk.await(() -> speaker.track() != null && "Apple".equals(speaker.track().title), 30000);
        assertEquals("Bob", speaker.track().artist);
        assertEquals("PLAYING", speaker.transportState());
        assertTrue(speaker.next("CreateQueue").arg("QueueContext").contains("<TrackNumber>2</TrackNumber>"));

        walk.click("vback");
        walk.click("text:Recently Played");
        walk.await(() -> walk.shows("Apple"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Apple"));
    }

    @Test
    public void anArtistsPhoneSongsReadEachTitle() throws Exception {
        // a second song of Ann's album Drive, scanned after the app started
        song(3, "Mango", "/sdcard/Music/Road Trip/mango.mp3", "Ann", "Drive");
        MediaSearch.reset();
        openMyMusic();
        walk.click("text:Phone");
        walk.await(() -> walk.shows("Apple"), 30000);
        walk.click("text:Artist");
        walk.click("text:Ann");
        // the artist's page: a row a song, its title over its artist
        walk.await(() -> walk.shows("Mango"), 30000);
        List<String> texts = walk.texts();
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("Mango", "Ann")) >= 0);
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("Zebra", "Ann")) >= 0);
    }

    @Test
    public void aMediaServerIsBrowsedAndATrackPlaysOnTheSpeaker() throws Exception {
        // the stand-in shares a folder as a media server, announced on the loopback network
        speaker.mediaFolder("7", "Road", "Zebra Crossing", "Ann", "Road", 185, "Apple Tree", "Bob", "Road", 185);
        // My Music lists the share once the app has found the server
        walk.await(() -> com.galsaza.model.UpnpDeviceRegistry.getInstance().getDeviceCount() > 0, 10000);
        openMyMusic();
        walk.click("text:Home Music Share");
        walk.await(() -> walk.shows("Kitchen Media"), 10000);
        walk.click("text:Kitchen Media");
        walk.await(() -> walk.shows("Road"), 30000);
        // the server's page covers My Music: its rows beneath take no tap
        assertFalse("the page covers My Music", walk.click("text:Recently Played"));
        walk.click("text:Road");
        walk.await(() -> walk.shows("Apple Tree"), 30000);
        walk.click("text:Apple Tree");
        walk.await(() -> speaker.track() != null && "Apple Tree".equals(speaker.track().title), 30000);
        assertEquals("Apple Tree", speaker.track().title);
        assertEquals("Bob", speaker.track().artist);
    }
}
