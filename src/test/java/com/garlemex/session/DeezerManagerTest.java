/*
 * Checks DeezerManager.INSTANCE.loadHomePage against a local MockWebServer. One test serves a
 * two-entry JSON home page and checks both the request sent and the list built from it. The other
 * serves HTML and expects the error callback. Each test points the static DeezerUrls.baseUrl at
 * its own server and puts the old value back in finally. The answer arrives through a callback; a
 * one-count latch and AtomicReferences carry it back to the test thread, which waits at most ten
 * seconds.
 */
package com.garlemex.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlemex.session.url.DeezerUrls;
import com.zentalia.deezer.callback.DeezerResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.DeezerResult;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Deezer home page as DeezerManager loads it: a GET of the service's "deezer" address whose
 * reply (DeezerResult) becomes one list, its entries typed by their ids, their pictures chosen
 * by type, and the header carrying the next page and the collection's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeezerManagerTest {

    /**
     * The second element of each id sets the entry's type (track 123, album 77). The image counts
     * differ so the picture rule shows: the track's 2 images give index 0, and the album's 3 give
     * index 3 - 2 = 1, a1.jpg. The collection size 42 must come back as the string "42".
     */
    private static final String HOME = "{\"content\":{"
            + "\"entries\":["
            + "{\"id\":[\"deezer\",\"track\",\"123\"],\"title\":\"Song A\",\"url\":\"https://svc/deezer/track/123\","
            + "\"images\":[{\"url\":\"https://img/t0.jpg\"},{\"url\":\"https://img/t1.jpg\"}]},"
            + "{\"id\":[\"deezer\",\"album\",\"77\"],\"title\":\"Album B\",\"url\":\"https://svc/deezer/album/77\","
            + "\"images\":[{\"url\":\"https://img/a0.jpg\"},{\"url\":\"https://img/a1.jpg\"},{\"url\":\"https://img/a2.jpg\"}]}"
            + "],"
            + "\"pagination\":{\"next\":\"https://svc/deezer?page=2\"},"
            + "\"collection\":{\"size\":42}}}";

    @Test
    public void loadsTheHomePageIntoOneList() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(HOME));
        server.start();
        // Saved before the swap so finally can restore it. server.url("/") is the server's root,
        // so the manager's "deezer" request arrives as /deezer.
        String oldBase = DeezerUrls.baseUrl;
        DeezerUrls.baseUrl = server.url("/").toString();
        try {
            // Either callback counts the latch down, so the wait ends on the first answer of
            // either kind. AtomicReference makes a value set on the callback's thread visible
            // here.
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<LPPlayMusicList> loaded = new AtomicReference<>();
            AtomicReference<Exception> failure = new AtomicReference<>();
            DeezerManager.INSTANCE.loadHomePage(new DeezerResultCallback() {
                @Override
                public void onListLoaded(LPPlayMusicList playMusicList) {
                    loaded.set(playMusicList);
                    done.countDown();
                }

                // Left empty, because only the list and error paths are under test.
                @Override
                public void onResult(DeezerResult deezerResult) {
                }

                @Override
                public void onError(Exception error) {
                    failure.set(error);
                    done.countDown();
                }
            });
            // await returns false after ten seconds with no callback, which fails the test instead
            // of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNull(failure.get());

            // The request was already answered, so takeRequest returns it at once.
            RecordedRequest request = server.takeRequest();
            assertEquals("GET", request.getMethod());
            assertEquals("/deezer", request.getPath());

            LPPlayMusicList list = loaded.get();
            assertNotNull(list);
            LPDeezerHeader header = (LPDeezerHeader) list.getHeader();
            // Neither "Deezer" nor "Deezer2" appears in the reply, so the manager supplies these
            // values itself.
            assertEquals("Deezer", header.getHeadTitle());
            assertEquals("Deezer2", header.getMediaSource());
            assertEquals("https://svc/deezer?page=2", header.getNext());
            assertEquals("42", header.getTotalTracks());
            assertEquals("Deezer2", list.getAccount().getSource());

            assertEquals(2, list.getList().size());
            LPDeezerPlayItem track = (LPDeezerPlayItem) list.getList().get(0);
            assertEquals("Song A", track.getTrackName());
            assertEquals("123", track.getTrackId());
            // Type 5 comes from the "track" id; the "album" id below gives 2.
            assertEquals(5, track.getItemType());
            // A track shows its first picture.
            assertEquals("https://img/t0.jpg", track.getTrackImage());
            LPDeezerPlayItem album = (LPDeezerPlayItem) list.getList().get(1);
            assertEquals("77", album.getTrackId());
            assertEquals(2, album.getItemType());
            // Other entries show their second-to-last picture.
            assertEquals("https://img/a1.jpg", album.getTrackImage());
            assertEquals("https://svc/deezer/album/77", album.getTrackUrl());
        } finally {
            // This runs even when an assertion fails, so the static address never stays pointed at
            // a closed server.
            DeezerUrls.baseUrl = oldBase;
            server.shutdown();
        }
    }

    @Test
    public void reportsAnErrorForAHomePageThatIsNotJson() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockResponse defaults to status 200, so only parsing the body can fail here, and that
        // failure must reach onError.
        server.enqueue(new MockResponse().setBody("<html>Service unavailable</html>"));
        server.start();
        String oldBase = DeezerUrls.baseUrl;
        DeezerUrls.baseUrl = server.url("/").toString();
        try {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<Exception> failure = new AtomicReference<>();
            DeezerManager.INSTANCE.loadHomePage(new DeezerResultCallback() {
                @Override
                public void onListLoaded(LPPlayMusicList playMusicList) {
                    // Counting down on success as well ends the wait at once, and the null failure
                    // then fails the test.
                    done.countDown();
                }

                @Override
                public void onResult(DeezerResult deezerResult) {
                }

                @Override
                public void onError(Exception error) {
                    failure.set(error);
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNotNull(failure.get());
        } finally {
            DeezerUrls.baseUrl = oldBase;
            server.shutdown();
        }
    }
}
