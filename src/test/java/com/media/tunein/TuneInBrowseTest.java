/*
 * Drives TuneInManager.getInstance().loadTuneIn against a MockWebServer that is started before
 * each test and stopped after it. One test serves a directory page and checks the sections and
 * rows built from it. The other two serve a refusal inside an HTTP 200 reply and a bare 503, and
 * expect only the error callback. Page records whichever callback comes and lets the test wait for
 * it.
 */
package com.media.tunein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galsaza.app.MainLooper;
import com.media.tunein.callback.ListCallback;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Browsing TuneIn as its index page does (TuneInManager.loadTuneIn with the page id, an OPML
 * url): the page's outlines become the sections and rows the page lists, stations as "Play"
 * rows, links as "Browse" rows, and a "next" link as the section's more link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TuneInBrowseTest {

    /**
     * setUp creates a new server for each test, so every test's queued reply and recorded requests
     * are its own.
     */
    private MockWebServer server;

    /** The index page's ListCallback, recorded. */
    static class Page implements ListCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Both fields stay null until their callback runs; the failure tests check that sections
         * is still null.
         */
        List<LPPlayMusicList> sections;
        Exception error;

        @Override
        public void onSuccess(List<LPPlayMusicList> lists) {
            sections = lists;
            done.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done.countDown();
        }

        /**
         * Waits through MainLooper on the latch that both callbacks count down.
         */
        void await() throws InterruptedException {
            MainLooper.idleUntil(done);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aDirectoryPageBecomesSectionsOfStationsAndLinks() throws Exception {
        // The body holds a "Stations" outline with two children, an audio station and a link keyed
        // "nextStations", followed by a top-level link outside any section.
        server.enqueue(new MockResponse().setBody("{\"head\":{\"title\":\"Jazz\",\"status\":\"200\"},\"body\":["
                + "{\"element\":\"outline\",\"text\":\"Stations\",\"key\":\"stations\",\"children\":["
                + "{\"element\":\"outline\",\"type\":\"audio\",\"text\":\"Jazz24\",\"URL\":\"http://radio.example/Tune.ashx?id=s34682\","
                + "\"guide_id\":\"s34682\",\"subtext\":\"Smooth and classic\",\"image\":\"http://img.example/s34682q.png\"},"
                + "{\"element\":\"outline\",\"type\":\"link\",\"key\":\"nextStations\",\"text\":\"More Stations\","
                + "\"URL\":\"http://radio.example/Browse.ashx?offset=26&id=g52\"}]},"
                + "{\"element\":\"outline\",\"type\":\"link\",\"text\":\"Smooth Jazz\",\"URL\":\"http://radio.example/Browse.ashx?id=g166\"}"
                + "]}"));
        Page page = new Page();

        TuneInManager.getInstance().loadTuneIn(server.url("/Browse.ashx?id=g52").toString(), page);
        page.await();

        // The manager keeps the id query it was given and appends &render=json.
        assertEquals("/Browse.ashx?id=g52&render=json", server.takeRequest().getPath());
        assertNull(page.error);
        // The loose link forms the first section, the "Stations" outline the second.
        assertEquals(2, page.sections.size());
        TuneInPlayItem link = (TuneInPlayItem) page.sections.get(0).getList().get(0);
        assertEquals("Smooth Jazz", link.getTrackName());
        assertEquals("Browse", link.getActionName());
        LPPlayMusicList stations = page.sections.get(1);
        assertEquals("Stations", stations.getHeader().getHeadTitle());
        // One row, not two: of the Stations children, only the audio outline becomes a row.
        assertEquals(1, stations.getList().size());
        TuneInPlayItem station = (TuneInPlayItem) stations.getList().get(0);
        assertEquals("Jazz24", station.getTrackName());
        assertEquals("s34682", station.getTrackId());
        assertEquals("Play", station.getActionName());
        // The station's row keeps the outline's guide_id and URL as its id and url.
        assertEquals("http://radio.example/Tune.ashx?id=s34682", station.getTrackUrl());
        // The "next" link is no row: it is the section's next page.
        assertEquals("http://radio.example/Browse.ashx?offset=26&id=g52", ((TuneInHeader) stations.getHeader()).getNext());
    }

    @Test
    public void aPageTuneInRefusesReachesThePagesFailurePath() throws Exception {
        // The HTTP status is 200 here. The refusal appears only as head.status 400 with a fault,
        // and that alone must reach onError.
        server.enqueue(new MockResponse().setBody("{\"head\":{\"status\":\"400\",\"fault\":\"Invalid root category\"},\"body\":[]}"));
        Page page = new Page();

        TuneInManager.getInstance().loadTuneIn(server.url("/Browse.ashx?id=bad").toString(), page);
        page.await();

        assertNotNull(page.error);
        // onSuccess never ran, so sections is still null.
        assertNull(page.sections);
    }

    @Test
    public void aServerErrorReachesThePagesFailurePath() throws Exception {
        // Only the status marks this reply, which carries no body at all.
        server.enqueue(new MockResponse().setResponseCode(503));
        Page page = new Page();

        TuneInManager.getInstance().loadTuneIn(server.url("/Browse.ashx?id=g52").toString(), page);
        page.await();

        assertNotNull(page.error);
        assertNull(page.sections);
    }
}
