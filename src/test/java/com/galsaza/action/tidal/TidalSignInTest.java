/*
 * Tests TidalAccountAction.login and requestUserInfo against Speaker, a DlnaServiceProvider
 * registered in DeviceServiceManager under UUID. Speaker answers synchronously, inside the call,
 * with whatever Result string the test set. The account tests therefore read Page straight after
 * the call, without waiting. The web sign-in tests point the current device at a MockWebServer,
 * run TidalLoginHelper.deviceLogin and wait for its callback on a latch through
 * MainLooper.idleUntil. setUp and tearDown register and unregister the provider and clear any
 * saved user for UUID.
 */
package com.galsaza.action.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.callback.LoginResultCallback;
import com.galsaza.app.MainLooper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalLoginItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tidal sign-in's answers that the walk (TidalWalkTest) doesn't give: a login the speaker answers
 * with Tidal's refusal carries its subStatus and message for the page, a speaker that holds
 * nobody reports "not login", and no speaker reaches the failure path. The speaker is a provider
 * that answers.
 * The web sign-in (TidalLoginHelper.deviceLogin) hands the authorization code to a speaker older
 * than Tidal 2.1 over its HTTP command API, here a local fake at the speaker's address.
 */
@RunWith(RobolectricTestRunner.class)
public class TidalSignInTest {

    /**
     * The uuid under which Speaker is registered and the web login's device is identified;
     * onResult is expected to report it back.
     */
    private static final String UUID = "uuid-tidal-1";

    /** The speaker's UserLogin action: answers the given Result. */
    static class Speaker extends DlnaServiceProvider {
        /**
         * Returned as the Result entry; empty until a test sets it.
         */
        String loginResult = "";
        String userResult = "";

        Speaker() {
            super(new DeviceItem());
        }

        @Override
        public void loginUser(String queueName, String userName, String password, String token, ServiceCallback callback) {
            // Ignores every argument and answers at once, on the calling thread, with a one-entry
            // map keyed Result.
            callback.onSuccess(Collections.singletonMap("Result", loginResult));
        }

        @Override
        public void getUserInfo(String queueName, ServiceCallback callback) {
            callback.onSuccess(Collections.singletonMap("Result", userResult));
        }
    }

    /** The page's callbacks, recorded. */
    static class Page implements TidalAccountAction.AccountCallback, TidalAccountAction.UserInfoCallback {
        /**
         * Each of these stays null unless its callback ran, so a test tells outcomes apart by
         * which field is set.
         */
        TiDalLoginBaseItem login;
        TiDalGetUserInfoItem user;
        Throwable error;

        @Override
        public void onSuccess(TiDalLoginBaseItem item) {
            login = item;
        }

        @Override
        public void onSuccess(TiDalGetUserInfoItem item) {
            user = item;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }
    }

    private Speaker speaker;

    @Before
    public void setUp() {
        speaker = new Speaker();
        // With the provider under UUID, login and requestUserInfo called with UUID reach this
        // Speaker.
        DeviceServiceManager.getInstance().putService(UUID, speaker);
        TidalUserManager.getInstance().saveUserInfo(UUID, null);
    }

    @After
    public void tearDown() {
        // Puts null under UUID so a later test using this uuid does not reach this test's Speaker.
        DeviceServiceManager.getInstance().putService(UUID, null);
        TidalUserManager.getInstance().saveUserInfo(UUID, null);
    }

    @Test
    public void aRefusedSignInCarriesTidalsReasonForThePage() {
        // The refusal comes back through the provider's success callback. login is expected to
        // pass it to onSuccess as a TiDalLoginItem, not to onFailure.
        speaker.loginResult = "{\"status\":401,\"subStatus\":3001,\"userMessage\":\"Invalid username or password\"}";
        Page page = new Page();

        TidalAccountAction.getInstance().login(UUID, "Tidal", "ann@example.com", "wrong", "", page);

        // The cast fails with ClassCastException unless login parsed the Result into a
        // TiDalLoginItem; the numeric subStatus 3001 is expected as the string "3001".
        TiDalLoginItem item = (TiDalLoginItem) page.login;
        // FragTiDalLogin shows userMessage for 3001 and 1002 and keeps nothing.
        assertEquals("3001", item.subStatus);
        assertEquals("Invalid username or password", item.userMessage);
    }

    @Test
    public void aSpeakerThatHoldsNoUserIsReportedAsNotSignedIn() {
        // Plain text, not JSON. requestUserInfo is expected to wrap it as the msg of a user item
        // instead of failing.
        speaker.userResult = "not login";
        Page page = new Page();

        TidalAccountAction.getInstance().requestUserInfo(UUID, "Tidal", page);

        assertNotNull(page.user);
        assertEquals("not login", page.user.msg);
    }

    @Test
    public void noSpeakerToSignInOnReachesThePagesFailurePath() {
        Page page = new Page();

        // No provider is registered under this uuid, so login must fail before reaching any
        // speaker; the message is compared exactly.
        TidalAccountAction.getInstance().login("uuid-unknown", "Tidal", "ann@example.com", "5f4dcc3b", "", page);

        assertEquals("dlna service is null", page.error.getMessage());
    }

    /** The web login's callback, recorded. */
    static class WebLogin implements LoginResultCallback {
        /**
         * Counted down by either onResult or onError, so await ends after the one answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String result;
        String uuid;
        Exception error;

        @Override
        public void onResult(String result, String uuid) {
            this.result = result;
            this.uuid = uuid;
            done.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done.countDown();
        }

        void await() throws InterruptedException {
            MainLooper.idleUntil(done);
        }
    }

    /**
     * Queues one reply on a fresh MockWebServer and makes a device whose IP is that server's
     * host:port. It runs deviceLogin with a fixed code, waits for the callback and checks that the
     * single request used the tidallogin:oauthcode= command. The finally block restores the
     * previous device and stops the server even when the wait or the assertion fails.
     */
    private WebLogin deviceLogin(MockResponse reply) throws Exception {
        MockWebServer device = new MockWebServer();
        device.enqueue(reply);
        device.start();
        DeviceItem previous = WAApplication.instance.currentDevice;
        try {
            DeviceItem item = new DeviceItem();
            item.IP = device.getHostName() + ":" + device.getPort();
            item.uuid = UUID;
            item.devStatus.uuid = UUID;
            // No TLS is set up on the server, so it serves plain HTTP; security is set to http to
            // match.
            item.devStatus.security = "http";
            WAApplication.instance.currentDevice = item;
            WebLogin login = new WebLogin();
            TidalLoginHelper.deviceLogin("auth-code-1", login);
            login.await();
            String path = device.takeRequest().getPath();
            // The path is passed as the failure message, so a mismatch shows what was actually
            // requested.
            assertTrue(path, path.startsWith("/httpapi.asp?command=tidallogin:oauthcode="));
            return login;
        } finally {
            WAApplication.instance.currentDevice = previous;
            device.shutdown();
        }
    }

    @Test
    public void theWebSignInHandsTheCodeToTheSpeakerAndReportsItsAnswer() throws Exception {
        // The body sent contains literal backslashes before each quote.
        WebLogin login = deviceLogin(new MockResponse().setBody("{\\\"status\\\":\\\"OK\\\"}"));

        // The speaker's escaping backslashes are taken out of its answer.
        assertEquals("{\"status\":\"OK\"}", login.result);
        assertEquals(UUID, login.uuid);
        assertNull(login.error);
    }

    @Test
    public void aSpeakerThatFailsTheWebSignInReachesTheLoginsFailurePath() throws Exception {
        // A 500 with no body; deviceLogin is expected to call onError and leave result null.
        WebLogin login = deviceLogin(new MockResponse().setResponseCode(500));

        assertNotNull(login.error);
        assertNull(login.result);
    }
}
