/*
 * Tests VTunerActions.login against one MockWebServer that serves both base URLs, checking the
 * requests in order, the token kept in the VTunerTokerItem singleton and what reaches
 * PageCallback. setUp saves and redirects the static VTunerUrls and empties the kept token, so a
 * test has no token unless it sets one. tearDown restores the URLs and empties the token again.
 * The cases are a fresh token fetch followed by login, no token from either server, a primary
 * login failure retried on the backup, and a login reply that is not XML.
 */
package com.galsaza.action.vtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.MainLooper;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerTokerItem;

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
 * vTuner sign-in, as the vTuner page starts it (VTunerActions.login with the page's list
 * callback): the app first fetches an encrypted token, keeps it, then logs in with it and gets
 * the root directory. The primary and backup servers are one local fake under two paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VTunerSignInTest {

    private MockWebServer server;
    /**
     * The static base URLs before setUp, restored in tearDown.
     */
    private String primary;
    private String backup;

    /** The page's VTunerListCallback, recorded. */
    static class PageCallback implements VTunerListCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays null unless onSuccess runs, which the failure test asserts.
         */
        List<VTunerBaseItem> items;
        Throwable error;

        @Override
        public void onSuccess(List<VTunerBaseItem> list) {
            items = list;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable err) {
            error = err;
            done.countDown();
        }

        /** Runs the main looper (where HttpClient delivers) until the page hears back. */
        void await() throws InterruptedException {
            MainLooper.idleUntil(done);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        primary = VTunerUrls.primaryBaseUrl;
        backup = VTunerUrls.backupBaseUrl;
        VTunerUrls.primaryBaseUrl = server.url("/primary/").toString();
        VTunerUrls.backupBaseUrl = server.url("/backup/").toString();
        // An empty token makes login fetch one first; the retry test shows that a kept token skips
        // that request.
        VTunerTokerItem.getInstance().setEncryptedToken("");
    }

    @After
    public void tearDown() throws Exception {
        VTunerUrls.primaryBaseUrl = primary;
        VTunerUrls.backupBaseUrl = backup;
        VTunerTokerItem.getInstance().setEncryptedToken("");
        server.shutdown();
    }

    @Test
    public void signInKeepsTheTokenAndLogsInWithIt() throws Exception {
        // The first reply answers the token request, the second the login that uses it.
        server.enqueue(new MockResponse().setBody("<EncryptedToken>tok42</EncryptedToken>"));
        server.enqueue(new MockResponse().setBody("<ListOfItems><Item><ItemType>Dir</ItemType>"
                + "<Title>Genres</Title><UrlDir>http://dir.example/genres</UrlDir></Item></ListOfItems>"));

        PageCallback page = new PageCallback();
        VTunerActions.login(false, page);
        page.await();

        // token=0 asks for a token; the login then sends the kept token as mac with dlang=eng,
        // both on the primary.
        assertEquals("/primary/loginXML.asp?token=0", server.takeRequest().getPath());
        assertEquals("/primary/loginXML.asp?mac=tok42&dlang=eng", server.takeRequest().getPath());
        // The token from the first reply is stored in the singleton, not just used once.
        assertEquals("tok42", VTunerTokerItem.getInstance().getEncryptedToken());
        assertNull(page.error);
        assertEquals(1, page.items.size());
        assertEquals("Genres", ((VTunerDirItem) page.items.get(0)).Title);
    }

    @Test
    public void aRefusedTokenOnBothServersReachesThePagesFailurePath() throws Exception {
        // Neither server hands out a token: the backup is asked once, then the page hears of it.
        server.enqueue(new MockResponse().setBody("<Error>unknown device</Error>"));
        // The primary's 200 reply carries an Error element instead of EncryptedToken and is
        // expected to count as a refusal, like the backup's 403.
        server.enqueue(new MockResponse().setResponseCode(403));

        PageCallback page = new PageCallback();
        VTunerActions.login(false, page);
        page.await();

        assertNotNull(page.error);
        assertNull(page.items);
        assertEquals("/primary/loginXML.asp?token=0", server.takeRequest().getPath());
        assertEquals("/backup/loginXML.asp?token=0", server.takeRequest().getPath());
        // Exactly two requests: no login goes out without a token, and there is no third attempt.
        assertEquals(2, server.getRequestCount());
        // Nothing from a failed fetch is kept; the token stays as setUp left it.
        assertEquals("", VTunerTokerItem.getInstance().getEncryptedToken());
    }

    @Test
    public void aFailedLoginOnThePrimaryIsRetriedOnTheBackupWithTheKeptToken() throws Exception {
        // A non-empty kept token, so login skips the token request.
        VTunerTokerItem.getInstance().setEncryptedToken("kept");
        // Only the primary login fails; the next reply answers the backup.
        server.enqueue(new MockResponse().setResponseCode(500));
        // A folder without UrlDir still parses into a VTunerDirItem with its title.
        server.enqueue(new MockResponse().setBody("<ListOfItems><Item><ItemType>Dir</ItemType>"
                + "<Title>Locations</Title></Item></ListOfItems>"));

        PageCallback page = new PageCallback();
        VTunerActions.login(false, page);
        page.await();

        // A kept token is reused: no token request goes out.
        assertEquals("/primary/loginXML.asp?mac=kept&dlang=eng", server.takeRequest().getPath());
        // The retry sends the same token and query; only the base URL changes.
        assertEquals("/backup/loginXML.asp?mac=kept&dlang=eng", server.takeRequest().getPath());
        assertEquals("Locations", ((VTunerDirItem) page.items.get(0)).Title);
    }

    @Test
    public void aLoginReplyThatIsNotXmlGivesTheEmptyPageInsteadOfACrash() throws Exception {
        VTunerTokerItem.getInstance().setEncryptedToken("kept");
        // The only reply queued: a 200 HTML body that is not well-formed XML.
        server.enqueue(new MockResponse().setBody("<html><body>Service Unavailable"));

        PageCallback page = new PageCallback();
        VTunerActions.login(false, page);
        page.await();

        // The test expects success with an empty list rather than onFailure; a null list would
        // throw on isEmpty.
        assertNull(page.error);
        assertTrue(page.items.isEmpty());
    }
}
