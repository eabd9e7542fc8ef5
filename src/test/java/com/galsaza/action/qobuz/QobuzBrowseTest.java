/*
 * Points QobuzApi.apiBase at a MockWebServer and stores a user with a token in
 * PlaybackSettingsManager before each test, then calls getNewReleases with a recording Page and
 * waits through MainLooper.idleUntil. The cases are a normal album list, an HTTP 401, an error
 * object sent with status 200, and a body that is not JSON. tearDown restores the real base URL
 * and clears the user, so later tests start with no token.
 */
package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.MainLooper;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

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
 * Browsing Qobuz as the new-releases page does (QobuzApi.getNewReleases with its list callback):
 * the request carries the signed-in user's token, and the reply's albums become the page's rows;
 * a reply Qobuz refuses reaches the page's failure path with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzBrowseTest {

    private MockWebServer server;

    /** The page's list callback, recorded. */
    static class Page implements QobuzApi.QobuzListCallback {
        /**
         * countDown and await give a happens-before edge, so the fields set before countDown are
         * visible to the test thread once await returns; a count of one ends the wait on whichever
         * callback runs first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        List<QobuzBaseItem> rows;
        Throwable error;
        /**
         * Stays 0 unless onError runs.
         */
        int code;

        @Override
        public void onSuccess(List<QobuzBaseItem> list) {
            rows = list;
            done.countDown();
        }

        @Override
        public void onError(Throwable error, int code) {
            this.error = error;
            this.code = code;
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
        // server.url gives an absolute URL ending in a slash, so the paths QobuzApi appends land
        // under /api.json/0.2/, which the path check below expects.
        QobuzApi.apiBase = server.url("/api.json/0.2/").toString();
        QobuzGetUserInfoItem user = new QobuzGetUserInfoItem();
        user.msg = "Auto_Define";
        user.auth_token = "qa-tok-1";
        // This token is the value the request's X-User-Auth-Token header is expected to carry.
        PlaybackSettingsManager.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        // Resets apiBase to a fixed literal; setUp does not save the value it replaced.
        QobuzApi.apiBase = "https://www.qobuz.com/api.json/0.2/";
        PlaybackSettingsManager.getInstance().setUserInfo(null);
        server.shutdown();
    }

    @Test
    public void newReleasesAreAskedWithTheUsersTokenAndListedAsAlbums() throws Exception {
        // total says 500 but only one item is listed; the single row checked below follows the
        // items array, not total.
        server.enqueue(new MockResponse().setBody("{\"albums\":{\"offset\":0,\"limit\":20,\"total\":500,\"items\":["
                + "{\"id\":\"0060254735180\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":36,\"name\":\"Miles Davis\"},"
                + "\"image\":{\"large\":\"https://img.example/kob_600.jpg\"},\"genre\":{\"name\":\"Jazz\"},"
                + "\"maximum_bit_depth\":24,\"streamable\":true}]}}"));
        Page page = new Page();

        QobuzApi.getNewReleases(20, 0, page);
        page.await();

        RecordedRequest request = server.takeRequest();
        // startsWith leaves the rest of the query, such as limit and offset, unchecked.
        assertTrue(request.getPath(), request.getPath().startsWith("/api.json/0.2/album/getFeatured?type=new-releases"));
        assertEquals("qa-tok-1", request.getHeader("X-User-Auth-Token"));
        assertNull(page.error);
        assertEquals(1, page.rows.size());
        QobuzNewReleasesItem album = (QobuzNewReleasesItem) page.rows.get(0);
        assertEquals("Kind of Blue", album.title);
        assertEquals("Miles Davis", album.artist_name);
        assertEquals("https://img.example/kob_600.jpg", album.image_large);
        // maximum_bit_depth is the number 24 in the JSON, yet the album holds it as the string
        // "24".
        assertEquals("24", album.maximum_bit_depth);
    }

    @Test
    public void aRequestQobuzRefusesReachesThePagesFailurePathWithItsCode() throws Exception {
        // Both the HTTP status and the body's code are 401, so this case cannot tell which of them
        // supplied the code passed to onError.
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"status\":\"error\",\"code\":401,\"message\":\"User authentication is required.\"}"));
        Page page = new Page();

        QobuzApi.getNewReleases(20, 0, page);
        page.await();

        assertNotNull(page.error);
        assertEquals(401, page.code);
        // rows still null shows that onSuccess never ran.
        assertNull(page.rows);
    }

    @Test
    public void anErrorAnsweredAsAReplyReachesThePagesFailurePathWithItsCode() throws Exception {
        // MockResponse defaults to status 200, so the failure can only be detected from the body;
        // both the message and the code 400 checked below come from it.
        server.enqueue(new MockResponse().setBody("{\"status\":\"error\",\"code\":400,\"message\":\"Invalid argument: limit\"}"));
        Page page = new Page();

        QobuzApi.getNewReleases(20, 0, page);
        page.await();

        assertEquals("Invalid argument: limit", page.error.getMessage());
        assertEquals(400, page.code);
    }

    @Test
    public void aReplyThatIsNotJsonReachesThePagesFailurePathInsteadOfACrash() throws Exception {
        // Only a non-null error and no rows are required; the code passed to onError is not
        // checked for this body.
        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        Page page = new Page();

        QobuzApi.getNewReleases(20, 0, page);
        page.await();

        assertNotNull(page.error);
        assertNull(page.rows);
    }
}
