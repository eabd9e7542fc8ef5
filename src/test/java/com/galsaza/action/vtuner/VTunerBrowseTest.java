/*
 * Tests vTuner search and My Favorites against one MockWebServer that serves the primary base URL
 * under /primary/ and the backup under /backup/. setUp saves the static VTunerUrls, points them at
 * the server and stores a token, which the tests expect to go out as the mac query parameter.
 * tearDown restores the URLs and clears the token, since all three are static and shared. Each
 * test queues replies, starts the call with a callback that records its result and counts down a
 * latch, and idles the main looper until the latch opens. It then checks the recorded requests and
 * the parsed result.
 */
package com.galsaza.action.vtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.MainLooper;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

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
import org.robolectric.annotation.Config;

/**
 * Browsing vTuner: the search page's request (VTunerActions.search) and the "My Favorites" list
 * (VTunerActions.loadMyFavorites), each reply parsed into what the page lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VTunerBrowseTest {

    /**
     * A folder (Dir) item, then a station item. Search is expected to return both in this order,
     * while favorites keep only the station. StationId is text here and is expected back as the
     * int 1234.
     */
    private static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListOfItems>"
            + "<Item><ItemType>Dir</ItemType><Title>More jazz</Title><UrlDir>http://dir.example/more</UrlDir></Item>"
            + "<Item><ItemType>Station</ItemType><StationId>1234</StationId><StationName>Jazz FM</StationName>"
            + "<StationUrl>http://stream.example/jazz.mp3</StationUrl><StationDesc>Smooth jazz</StationDesc>"
            + "<StationLocation>London</StationLocation><Logo>http://logo.example/jazz.png</Logo></Item>"
            + "</ListOfItems>";

    private MockWebServer server;
    /**
     * The static URLs in force before setUp, restored in tearDown.
     */
    private String primary;
    private String backup;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        primary = VTunerUrls.primaryBaseUrl;
        backup = VTunerUrls.backupBaseUrl;
        // server.url gives a full http URL ending in a slash, so relative paths such as FavXML.asp
        // land under /primary/.
        VTunerUrls.primaryBaseUrl = server.url("/primary/").toString();
        VTunerUrls.backupBaseUrl = server.url("/backup/").toString();
        VTunerTokerItem.getInstance().setEncryptedToken("tok42");
    }

    @After
    public void tearDown() throws Exception {
        VTunerUrls.primaryBaseUrl = primary;
        VTunerUrls.backupBaseUrl = backup;
        // Emptied so the next test does not start with this test's token.
        VTunerTokerItem.getInstance().setEncryptedToken("");
        server.shutdown();
    }

    @Test
    public void searchAsksForTheWordsWithTheTokenAndListsStationsAndFolders() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY));
        final CountDownLatch done = new CountDownLatch(1);
        // One-slot array, because the anonymous callback can only assign through an effectively
        // final variable.
        final List<?>[] found = new List<?>[1];
        // The words, then a start of 1 (checked below as startitems), 50 and false; only the first
        // two are checked on the wire.
        VTunerActions.search("smooth jazz", 1, 50, false, new VTunerListCallback() {
            @Override
            public void onSuccess(List<VTunerBaseItem> list) {
                found[0] = list;
                done.countDown();
            }

            @Override
            public void onFailure(Throwable err) {
                // Failure only opens the latch; found stays null, and assertNotNull below reports
                // it.
                done.countDown();
            }
        });
        MainLooper.idleUntil(done);

        RecordedRequest request = server.takeRequest();
        // The space is expected to be encoded as "+", and the trailing "&" shows that more
        // parameters follow; the path is the failure message.
        assertTrue(request.getPath(), request.getPath().contains("search=smooth+jazz&"));
        assertEquals("tok42", request.getRequestUrl().queryParameter("mac"));
        assertEquals("1", request.getRequestUrl().queryParameter("startitems"));
        assertNotNull(found[0]);
        assertEquals(2, found[0].size());
        // The casts also check the order: a station first would throw ClassCastException.
        assertEquals("More jazz", ((VTunerDirItem) found[0].get(0)).Title);
        VTunerStationItem station = (VTunerStationItem) found[0].get(1);
        assertEquals("Jazz FM", station.StationName);
        assertEquals("http://stream.example/jazz.mp3", station.StationUrl);
        assertEquals(1234, station.StationId);
    }

    @Test
    public void myFavoritesListsOnlyTheStationsAsPlayItems() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY));
        final CountDownLatch done = new CountDownLatch(1);
        // One-slot array for the same reason as in the search test.
        final LPPlayMusicList[] loaded = new LPPlayMusicList[1];
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList list) {
                loaded[0] = list;
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                done.countDown();
            }
        });
        MainLooper.idleUntil(done);

        RecordedRequest request = server.takeRequest();
        // Favorites go to the primary first; only the start of the query is checked, not the value
        // after empty=.
        assertTrue(request.getPath(), request.getPath().startsWith("/primary/FavXML.asp?empty="));
        assertEquals("tok42", request.getRequestUrl().queryParameter("mac"));
        assertNotNull(loaded[0]);
        // The header title is set by loadMyFavorites itself; the reply has no title element.
        assertEquals("vTuner My Favorites", loaded[0].getHeader().getHeadTitle());
        // The folder is dropped; the station becomes a play item with its stream.
        assertEquals(1, loaded[0].getList().size());
        // The list is untyped, so each element is cast to the play item it is expected to be.
        LPPlayItem item = (LPPlayItem) loaded[0].getList().get(0);
        assertEquals("Jazz FM", item.getTrackName());
        assertEquals("http://stream.example/jazz.mp3", item.getTrackUrl());
    }

    @Test
    public void aFavoritesListThatFailsOnBothServersReachesThePagesFailurePath() throws Exception {
        // Two 503 replies, used in order: the first answers the primary request, the second the
        // backup retry.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        final CountDownLatch done = new CountDownLatch(1);
        final Exception[] failed = new Exception[1];
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList list) {
                // A wrong success also opens the latch, so the wait ends and the assertNotNull on
                // failed[0] reports it.
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                failed[0] = e;
                done.countDown();
            }
        });
        MainLooper.idleUntil(done);

        assertNotNull(failed[0]);
        // Requests come back in arrival order, so these two lines also check primary-then-backup.
        assertTrue(server.takeRequest().getPath().startsWith("/primary/FavXML.asp"));
        assertTrue(server.takeRequest().getPath().startsWith("/backup/FavXML.asp"));
    }
}
