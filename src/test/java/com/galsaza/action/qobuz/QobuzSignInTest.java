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
 * Qobuz sign-in as FragQobuzLogin does it (QobuzApi.login with the page's UserInfoListener): the
 * name and encrypted password go to the speaker's login action, and the user the speaker then
 * reports becomes the current Qobuz user; a refused or unreadable answer reaches the page's
 * onFailure ("Login failed") and keeps nobody. The speaker is a provider that answers.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzSignInTest {

    private static final String UUID = "uuid-qobuz-1";

    /**
     * The speaker's login action (makeDlnaCreateQueueItem) and its user query (setDlnaSetting):
     * records what it is sent and answers.
     */
    static class Speaker extends DlnaServiceProvider {
        String source;
        String userName;
        String password;
        String result;
        Exception refusal;

        Speaker() {
            super(new DeviceItem());
        }

        @Override
        public void makeDlnaCreateQueueItem(String queueName, String tags, String creator, ServiceCallback callback) {
            source = queueName;
            userName = tags;
            password = creator;
            if (refusal != null) {
                callback.onFailure(refusal);
            } else {
                callback.onSuccess(Collections.singletonMap("Result", result));
            }
        }

        @Override
        public void setDlnaSetting(String setting, ServiceCallback callback) {
            source = setting;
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
        DeviceServiceManager.getInstance().putService(UUID, null);
    }

    @Test
    public void anAcceptedSignInMakesTheSpeakersUserTheCurrentOne() {
        speaker.result = "{\"username\":\"carol@example.com\",\"auth_token\":\"qa-tok-1\",\"uuid\":\"4242\"}";
        Page page = new Page();

        QobuzApi.login(device, "Qobuz", "carol@example.com", "x9Yc0d", "", page);

        assertEquals("Qobuz", speaker.source);
        assertEquals("carol@example.com", speaker.userName);
        assertEquals("x9Yc0d", speaker.password);
        assertNull(page.error);
        assertEquals("Auto_Define", page.user.msg);
        assertEquals("qa-tok-1", page.user.auth_token);
        QobuzGetUserInfoItem current = PlaybackSettingsManager.getInstance().getUserInfo();
        assertNotNull(current);
        assertEquals("qa-tok-1", current.auth_token);
        assertEquals("carol@example.com", current.username);
    }

    @Test
    public void aRefusedSignInReachesThePagesFailurePathAndKeepsNobody() {
        speaker.refusal = new Exception("UPnP login error: invalid credentials");
        Page page = new Page();

        QobuzApi.login(device, "Qobuz", "carol@example.com", "wrong", "", page);

        assertNotNull(page.error);
        assertNull(page.user);
        assertNull(PlaybackSettingsManager.getInstance().getUserInfo());
    }

    @Test
    public void anUnreadableAnswerReachesThePagesFailurePathInsteadOfACrash() {
        speaker.result = "<html>busy</html>";
        Page page = new Page();

        QobuzApi.login(device, "Qobuz", "carol@example.com", "x9Yc0d", "", page);

        assertNotNull(page.error);
        assertNull(page.user);
        assertNull(PlaybackSettingsManager.getInstance().getUserInfo());
    }

    @Test
    public void aSpeakerThatReportsNobodySignedInClearsTheCurrentUser() {
        QobuzGetUserInfoItem earlier = new QobuzGetUserInfoItem();
        earlier.auth_token = "old";
        PlaybackSettingsManager.getInstance().setUserInfo(earlier);
        speaker.result = "{\"msg\":\"not login\"}";
        Page page = new Page();

        QobuzApi.getUserInfo("Qobuz", page);

        assertEquals("not login", page.user.msg);
        assertNull(PlaybackSettingsManager.getInstance().getUserInfo());
    }
}
