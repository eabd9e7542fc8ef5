/*
 * Registers a Speaker stub under a fixed UUID in DeviceServiceManager and makes a DeviceItem with
 * that UUID the app's current device, so QobuzApi.login reaches the stub's
 * makeDlnaCreateQueueItem, which answers with the canned Result. Each test then checks the Page
 * listener and the user held by PlaybackSettingsManager. setUp and tearDown clear that user, and
 * tearDown also restores the previous device and unregisters the stub, because all three live in
 * shared singletons.
 */
package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Qobuz sign-in's answers that the walk (QobuzWalkTest) doesn't give: an unreadable answer
 * reaches the login page's onFailure ("Login failed") and keeps nobody, and a speaker that holds
 * nobody clears the current user. The speaker is a provider that answers.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzSignInTest {

    private static final String UUID = "uuid-qobuz-1";

    /** The speaker's login action (makeDlnaCreateQueueItem): answers with the given Result. */
    static class Speaker extends DlnaServiceProvider {
        /**
         * Null until a test sets it, and then sent unchanged as the Result value.
         */
        String result;

        Speaker() {
            // The super constructor gets its own empty DeviceItem; only the device built in setUp
            // carries the UUID.
            super(new DeviceItem());
        }

        @Override
        public void makeDlnaCreateQueueItem(String queueName, String tags, String creator, ServiceCallback callback) {
            // onSuccess runs on the caller's thread before login returns, so the tests can assert
            // right after the call without waiting.
            callback.onSuccess(Collections.singletonMap("Result", result));
        }
    }

    /** The login page's listener, recorded. */
    static class Page implements QobuzApi.UserInfoListener {
        QobuzGetUserInfoItem user;
        Throwable error;

        @Override
        public void onUserInfo(QobuzGetUserInfoItem item) {
            user = item;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }
    }

    private Speaker speaker;
    private DeviceItem device;
    private DeviceItem previousDevice;

    @Before
    public void setUp() {
        speaker = new Speaker();
        device = new DeviceItem();
        device.uuid = UUID;
        DeviceServiceManager.getInstance().putService(UUID, speaker);
        previousDevice = WAApplication.instance.currentDevice;
        WAApplication.instance.currentDevice = device;
        PlaybackSettingsManager.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() {
        PlaybackSettingsManager.getInstance().setUserInfo(null);
        WAApplication.instance.currentDevice = previousDevice;
        // Putting null under the UUID is how the stub is removed again.
        DeviceServiceManager.getInstance().putService(UUID, null);
    }

    @Test
    public void anUnreadableAnswerReachesThePagesFailurePathInsteadOfACrash() {
        speaker.result = "<html>busy</html>";
        Page page = new Page();

        QobuzApi.login(device, "Qobuz", "carol@example.com", "x9Yc0d", "", page);

        assertNotNull(page.error);
        assertNull(page.user);
        // setUp stored null, yet getUserInfo() is dereferenced here and expected to hold an empty
        // token, so a failed login must leave a user with no token rather than none at all.
        assertEquals("", PlaybackSettingsManager.getInstance().getUserInfo().auth_token);
    }

    @Test
    public void aSpeakerThatReportsNobodySignedInClearsTheCurrentUser() {
        QobuzGetUserInfoItem earlier = new QobuzGetUserInfoItem();
        // A stale token that the speaker's answer is expected to replace.
        earlier.auth_token = "old";
        PlaybackSettingsManager.getInstance().setUserInfo(earlier);
        speaker.result = "{\"msg\":\"not login\"}";
        Page page = new Page();

        QobuzApi.login(device, "Qobuz", "carol@example.com", "x9Yc0d", "", page);

        // This answer still reaches onUserInfo, not onFailure, and the stored token goes from
        // "old" to an empty one.
        assertEquals("not login", page.user.msg);
        assertEquals("", PlaybackSettingsManager.getInstance().getUserInfo().auth_token);
    }
}
