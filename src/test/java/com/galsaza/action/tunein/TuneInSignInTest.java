/*
 * Checks the TuneIn token refresh against a MockWebServer that the app treats as the current
 * speaker. Each test queues one reply and calls TuneInManager.INSTANCE.refreshTuneInToken with a
 * recording Page. It then pumps the main looper until Page hears back, and checks the request
 * path, which callback ran and what CompletionCounter holds. setUp and tearDown swap
 * WAApplication.instance.currentDevice and reset CompletionCounter, because both are static and
 * shared with other tests.
 */
package com.galsaza.action.tunein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.common.callback.LoginResultCallback;
import com.galsaza.app.MainLooper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.lib.tunein.account.CompletionCounter;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TuneIn sign-in through the speaker, as the login dispatcher runs it for "newTuneIn": the app
 * asks the chosen speaker (its HTTP command API, here a local fake at the speaker's address) for
 * the TuneIn token it holds (refreshTuneinToken) and keeps that account (CompletionCounter); a
 * speaker that has none, or fails, reaches the caller's onError.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneInSignInTest {

    /**
     * A new server per test on a free port, so takeRequest starts from this test's first request.
     */
    private MockWebServer speaker;
    /**
     * The app-wide device in force before setUp, put back in tearDown so later tests see it
     * unchanged.
     */
    private DeviceItem previousDevice;

    /** The login page's callback, recorded. */
    static class Page implements LoginResultCallback {
        /**
         * Counted once: whichever of onSuccess or onError comes first releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        boolean succeeded;
        Exception error;

        @Override
        public void onSuccess(String result, String uuid) {
            succeeded = true;
            done.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done.countDown();
        }

        /**
         * Fails the test through MainLooper's final assertion if neither callback arrives within
         * its 8 s limit.
         */
        void await() throws InterruptedException {
            MainLooper.idleUntil(done);
        }
    }

    @Before
    public void setUp() throws Exception {
        speaker = new MockWebServer();
        speaker.start();
        DeviceItem device = new DeviceItem();
        // IP carries host and port together, which is how the app's request reaches this server's
        // port.
        device.IP = speaker.getHostName() + ":" + speaker.getPort();
        device.uuid = "uuid-tunein-1";
        device.devStatus.uuid = "uuid-tunein-1";
        device.devStatus.security = "http";
        previousDevice = WAApplication.instance.currentDevice;
        WAApplication.instance.currentDevice = device;
        // CompletionCounter keeps the account statically, so an account left by an earlier test
        // could otherwise satisfy the checks below.
        CompletionCounter.reset();
    }

    @After
    public void tearDown() throws Exception {
        WAApplication.instance.currentDevice = previousDevice;
        CompletionCounter.reset();
        speaker.shutdown();
    }

    @Test
    public void theSpeakersTuneInAccountIsKept() throws Exception {
        // An account reply whose expires_in of 3600 the test expects back unchanged from
        // getExpires.
        speaker.enqueue(new MockResponse().setBody(
                "{\"username\":\"bob\",\"token\":\"acc-1\",\"refresh_token\":\"ref-1\",\"expires_in\":3600}"));
        Page page = new Page();

        // Returns before the reply is handled, hence the await on the main looper.
        TuneInManager.INSTANCE.refreshTuneInToken(page);
        page.await();

        // The command travels in the query string of httpapi.asp.
        assertEquals("/httpapi.asp?command=refreshTuneinToken", speaker.takeRequest().getPath());
        assertTrue(page.succeeded);
        LPTuneInUserInfo kept = CompletionCounter.getUserInfo();
        assertNotNull(kept);
        assertEquals("bob", kept.getUsername());
        assertEquals(3600, kept.getExpires());
        // The tokens are kept, sealed with the speaker's uuid.
        assertTrue(!TextUtils.isEmpty(kept.getAccess_token()));
    }

    @Test
    public void aSpeakerWithoutATuneInAccountReachesThePagesFailurePath() throws Exception {
        // Empty username and token, with no refresh_token or expires_in: the test expects this to
        // count as no account.
        speaker.enqueue(new MockResponse().setBody("{\"username\":\"\",\"token\":\"\"}"));
        Page page = new Page();

        TuneInManager.INSTANCE.refreshTuneInToken(page);
        page.await();

        assertNotNull(page.error);
        assertTrue(!page.succeeded);
        LPTuneInUserInfo kept = CompletionCounter.getUserInfo();
        // Passes whether nothing was kept or a nameless account was kept, so either behaviour is
        // allowed.
        assertTrue(kept == null || TextUtils.isEmpty(kept.getUsername()));
    }

    @Test
    public void aSpeakerThatFailsTheRequestReachesThePagesFailurePath() throws Exception {
        // HTTP 500 with a plain-text body, not JSON.
        speaker.enqueue(new MockResponse().setResponseCode(500).setBody("unknown command"));
        Page page = new Page();

        TuneInManager.INSTANCE.refreshTuneInToken(page);
        page.await();

        assertNotNull(page.error);
        assertTrue(!page.succeeded);
    }

    @Test
    public void aReplyThatIsNotJsonReachesThePagesFailurePathInsteadOfACrash() throws Exception {
        // A 200 reply that is not JSON, expected to end in onError; if nothing were called, await
        // would fail the test.
        speaker.enqueue(new MockResponse().setBody("<html>busy</html>"));
        Page page = new Page();

        TuneInManager.INSTANCE.refreshTuneInToken(page);
        page.await();

        assertNotNull(page.error);
        LPTuneInUserInfo kept = CompletionCounter.getUserInfo();
        assertTrue(kept == null || TextUtils.isEmpty(kept.getUsername()));
    }
}
