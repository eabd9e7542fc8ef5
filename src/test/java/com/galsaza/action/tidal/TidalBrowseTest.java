/*
 * Runs TidalApi.searchTracks against a local MockWebServer by pointing the static
 * TidalApi.BASE_URL at it. Before each test, setUp also makes a speaker the current device and
 * saves a signed-in user under that speaker's uuid. Each test queues one reply and calls
 * searchTracks with a Page callback. It then waits on Page's latch and checks the recorded request
 * and the fields the callback filled. tearDown restores the base URL and the previous device,
 * clears the saved user and stops the server, so this shared static state does not carry into
 * other tests.
 */
package com.galsaza.action.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galsaza.app.MainLooper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing Tidal as the search page does (TidalApi.searchTracks with its track callback): the
 * request carries the session and country of the user signed in on the chosen speaker, and the
 * reply becomes the rows the page lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TidalBrowseTest {

    /**
     * Key shared by the current device and the saved user; the request is expected to carry this
     * user's session and country.
     */
    private static final String UUID = "uuid-tidal-2";

    private MockWebServer server;
    /**
     * The real TidalApi.BASE_URL, held so tearDown can put the static field back.
     */
    private String baseUrl;
    /**
     * WAApplication.instance is shared across tests, so the device it held before setUp is kept
     * here and restored afterwards.
     */
    private DeviceItem previousDevice;

    /** The page's track callback, recorded. */
    static class Page implements TidalApi.TidalTracksCallback {
        /**
         * Counted down by whichever of onLoaded or onError runs, so await returns after the single
         * answer in either case.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays -1 until onLoaded stores a total, so a missing answer cannot pass as a zero-item
         * result.
         */
        int total = -1;
        List<TiDalTracksBaseItem> rows;
        Throwable error;

        @Override
        public void onLoaded(String type, int total, List<TiDalTracksBaseItem> items) {
            this.total = total;
            rows = items;
            done.countDown();
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
            done.countDown();
        }

        void await() throws InterruptedException {
            MainLooper.idleUntil(done);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        baseUrl = TidalApi.BASE_URL;
        // server.url("/v1/") gives a full URL ending in /v1/, so a search arrives with a path
        // starting /v1/search/, as the path assertion expects.
        TidalApi.BASE_URL = server.url("/v1/").toString();
        DeviceItem speaker = new DeviceItem();
        speaker.uuid = UUID;
        previousDevice = WAApplication.instance.currentDevice;
        WAApplication.instance.currentDevice = speaker;
        TiDalGetUserInfoItem user = new TiDalGetUserInfoItem();
        user.msg = "Auto_Define";
        user.sessionId = "sess-9";
        user.countryCode = "GB";
        // This user's sessionId sess-9 and countryCode GB are the values the test expects in the
        // query string and the X-Tidal-SessionId header.
        TidalUserManager.getInstance().saveUserInfo(UUID, user);
    }

    @After
    public void tearDown() throws Exception {
        TidalApi.BASE_URL = baseUrl;
        WAApplication.instance.currentDevice = previousDevice;
        // Saving null under the uuid leaves later tests with no user for this speaker.
        TidalUserManager.getInstance().saveUserInfo(UUID, null);
        server.shutdown();
    }

    @Test
    public void aTrackSearchIsAskedWithTheUsersSessionAndListedAsRows() throws Exception {
        // totalNumberOfItems is 120 but items holds one track, so the test can tell the reported
        // total apart from the number of rows.
        server.enqueue(new MockResponse().setBody("{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":120,\"items\":["
                + "{\"id\":123,\"title\":\"One More Time\",\"duration\":320,\"trackNumber\":1,"
                + "\"album\":{\"id\":55,\"title\":\"Discovery\",\"cover\":\"ab-cd-ef\"},"
                + "\"artist\":{\"id\":9,\"name\":\"Daft Punk\"}}]}"));
        Page page = new Page();

        // The arguments are the query, the search type, the cover size, offset 0 and limit 50. The
        // query's space is expected to be sent as %20.
        TidalApi.searchTracks("daft punk", "tracks", "320x320", 0, 50, page);
        page.await();

        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/search/tracks?query=daft%20punk&countryCode=GB&sessionId=sess-9&offset=0&limit=50", request.getPath());
        assertEquals("sess-9", request.getHeader("X-Tidal-SessionId"));
        assertNull(page.error);
        assertEquals(120, page.total);
        TiDalTracksBaseItem row = page.rows.get(0);
        assertEquals("One More Time", row.title);
        assertEquals("Daft Punk", row.artist);
        assertEquals("Discovery", row.album);
        assertEquals(123L, row.song_id);
        // The reply's duration of 320 is expected to arrive as 320000, which is 320 multiplied by
        // 1000.
        assertEquals(320000L, row.duration);
        // The cover value ab-cd-ef is expected to split at its dashes into the path segments
        // ab/cd/ef. The 320x320 size passed to searchTracks becomes the file name.
        assertEquals("https://resources.tidal.com/images/ab/cd/ef/320x320.jpg", row.albumArtURI);
    }

    @Test
    public void aSessionTidalNoLongerAcceptsReachesThePagesFailurePath() throws Exception {
        // A 401 that still has a JSON body must end in onError. rows staying null shows that
        // onLoaded never ran.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"status\":401,\"subStatus\":11003}"));
        Page page = new Page();

        TidalApi.searchTracks("daft punk", "tracks", "320x320", 0, 50, page);
        page.await();

        assertNotNull(page.error);
        assertNull(page.rows);
    }

    @Test
    public void aReplyThatIsNotJsonReachesThePagesFailurePathInsteadOfACrash() throws Exception {
        // A 200 reply whose body is HTML, so parsing it as JSON fails; that failure is expected in
        // onError.
        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        Page page = new Page();

        TidalApi.searchTracks("daft punk", "tracks", "320x320", 0, 50, page);
        page.await();

        assertNotNull(page.error);
        assertNull(page.rows);
    }
}
