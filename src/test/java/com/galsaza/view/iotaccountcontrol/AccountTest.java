package com.galsaza.view.iotaccountcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.amazon.CloudDeviceListActivity;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the IoT account. With the Kitchen speaker selected, the music menu's Account login row opens
 * the account page (signed out: SIGN IN); sign-in and sign-up refuse what their pages
 * check before asking the cloud (a local fake, IotAccountManager.BASE_URL); signed in, the bind
 * page binds the speaker: the cloud lists it among the account's devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private MockWebServer cloud;
    private AppWalk walk;

    @Before
    public void setUp() throws Exception {
        cloud = new MockWebServer();
        cloud.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/user/login")) {
                    return reply("{\"code\":\"0\",\"result\":{\"accessToken\":\"at1\",\"refreshToken\":\"rt1\",\"userId\":\"u1\"}}");
                }
                if (path.endsWith("/user/lookup?username=listener%40example.com")) {
                    return reply("{\"code\":\"0\",\"result\":{\"username\":\"listener\"}}");
                }
                if (path.contains("/user/lookup") || path.contains("/user/member")) {
                    return reply("{\"code\":\"1\",\"message\":\"no such user\"}");
                }
                if (path.endsWith("/user/signup")) {
                    return reply("{\"code\":\"0\",\"result\":{\"secret\":\"s1\"}}");
                }
                if (path.endsWith("/device/list")) {
                    return reply("{\"code\":\"0\",\"result\":[{\"deviceUid\":\"" + WAApplication.instance.currentDevice.devStatus.uuid + "\"}]}");
                }
                return reply("{\"code\":\"0\"}");
            }
        });
        cloud.start();
        IotAccountManager.BASE_URL = cloud.url("/iot").toString();
        // a speaker with the IoT account (mqtt_support): the music menu has its Account login row
        walk = AppWalk.start(false, new SpeakerStandIn("Kitchen").status("mqtt_support", "1"));
        walk.click("text:Kitchen");
        walk.click("back");
        walk.click("text:left_page");
        assertTrue(walk.texts().toString(), walk.click("text:Account login"));
        assertEquals("AccountLoginActivity", walk.activity().getClass().getSimpleName());
    }

    @After
    public void tearDown() throws Exception {
        walk.stop();
        cloud.shutdown();
    }

    private static MockResponse reply(String json) {
        return new MockResponse().setBody(json);
    }

    private void type(int id, String text) {
        ((EditText) walk.activity().findViewById(id)).setText(text);
    }

    private RecordedRequest nextCloudRequest() throws InterruptedException {
        return cloud.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp") // the speaker's whole menu on one screen
    public void signsInRefusingAShortPasswordThenBindsTheSpeakerHereAndFromItsMenu() throws Exception {
        // the sign-in page's header has its title; its back leaves the account pages
        assertTrue(walk.texts().toString(), walk.shows("LOGIN") && walk.shows("Account") && walk.shows("Password"));
        assertTrue(walk.click("vback") && !(walk.activity() instanceof AccountLoginActivity));
        walk.click("text:Account login");
        walk.click("btn_sign_in");
        type(R.id.edit_name, "listener@example.com");
        type(R.id.edit_pwd, "short");
        walk.click("btn_sign_in");
        assertEquals(0, cloud.getRequestCount());

        type(R.id.edit_pwd, "longenough1");
        walk.click("btn_sign_in");
        RecordedRequest login = nextCloudRequest();
        assertEquals("/iot/user/login", login.getPath());
        assertTrue(login.getBody().readUtf8().contains("\"username\":\"listener@example.com\""));
        assertTrue(walk.texts().toString(), walk.shows("listener@example.com"));

        walk.click("btn_bind");
        assertEquals("/iot/device/discover", nextCloudRequest().getPath());
        assertEquals("/iot/device/list", nextCloudRequest().getPath());
        // bound: the next step, enabling the account's Alexa skill, shows
        assertTrue(walk.texts().toString(), walk.shows("How to enable skill"));

        // signed in, the speaker's menu binds it too: its Binding device row opens Connect to Alexa, whose button registers it
        while (!(walk.activity() instanceof com.galsaza.view.pagesmsccontent.MusicContentPagersActivity)) {
            walk.click("back");
        }
        walk.click("text:right_page"); // the device list: the main screen came back on the music menu
        walk.click("vdev_setting");
        walk.click("text:Binding device");
        assertTrue(walk.texts().toString(), walk.shows("Please connect your device to Alexa"));
        walk.click("text:Connect");
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (RecordedRequest r; !paths.contains("/iot/device/list") && (r = nextCloudRequest()) != null; ) {
            paths.add(r.getPath());
        }
        assertTrue(paths.toString(), paths.contains("/iot/device/discover") && paths.contains("/iot/device/list"));
        // bound: the page that links the account's Alexa skill shows
        walk.await(() -> walk.shows("Please ensure your Alexa account is listener@example.com"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Please ensure your Alexa account is listener@example.com") && walk.shows("Link"));
        // its header has its title and its back
        assertTrue(walk.texts().toString(), walk.shows("Link alexa skill") && walk.click("vback") && walk.shows("Please connect your device to Alexa"));
    }

    @Test
    public void signsUpRefusingEmptyFieldsThenSendsTheNewAccount() throws Exception {
        // the page says which step it is and which field is which; its back returns to sign-in
        walk.click("txt_sign_up");
        assertTrue(walk.texts().toString(), walk.shows("SIGN UP 1/3") && walk.shows("Email") && walk.shows("Username"));
        assertTrue(walk.click("vback") && walk.shows("Sign In"));
        // with e-mail only, the user name's field and label are hidden
        config.FeatureFlags.emailOnly = true;
        try {
            walk.click("txt_sign_up");
            assertTrue(walk.texts().toString(), walk.shows("Email") && !walk.shows("Username"));
            walk.click("vback");
        } finally {
            config.FeatureFlags.emailOnly = false;
        }
        walk.click("txt_sign_up");
        walk.click("btn_sign_up");
        assertEquals(0, cloud.getRequestCount());
        type(R.id.edit_email, "new@example.com");
        type(R.id.edit_username, "newlistener");
        walk.click("btn_sign_up");
        assertEquals("/iot/user/lookup?username=newlistener", nextCloudRequest().getPath());
        assertTrue(walk.texts().toString(), walk.shows("SIGN UP 2/3") && walk.shows("Password") && walk.shows("Confirm your password"));
        type(R.id.edit_password, "12345678_"); // no letter: refused
        type(R.id.edit_confirm_password, "12345678_");
        walk.click("btn_sign_up");
        type(R.id.edit_password, "Passw0rd23");
        type(R.id.edit_confirm_password, "Passw0rd23");
        walk.click("btn_sign_up");
        RecordedRequest signUp = nextCloudRequest();
        assertEquals("/iot/user/signup", signUp.getPath());
        assertTrue(signUp.getBody().readUtf8().contains("\"username\":\"newlistener\",\"password\":\"Passw0rd23\""));
        assertTrue(walk.texts().toString(), walk.texts().toString().contains("A verification code has been sent to:") && walk.shows("SIGN UP 3/3"));
    }

    // With the user name only, the e-mail's field is hidden: the user name alone goes on to the password step
    @Test
    public void signsUpWithTheUserNameAloneWhenTheEmailIsHidden() throws Exception {
        config.FeatureFlags.usernameOnly = true;
        try {
            walk.click("txt_sign_up");
            type(R.id.edit_username, "newlistener");
            walk.click("btn_sign_up");
            assertEquals("/iot/user/lookup?username=newlistener", nextCloudRequest().getPath());
            assertTrue(walk.texts().toString(), walk.shows("SIGN UP 2/3") && walk.shows("Password"));
        } finally {
            config.FeatureFlags.usernameOnly = false;
        }
    }

    @Test
    public void forgotPasswordRefusesAShortOneThenSendsTheNewPasswordWithTheCode() throws Exception {
        // with no account typed, Forgot your password? opens the page that asks for it
        walk.click("txt_forgot_password");
        assertTrue(walk.texts().toString(), walk.shows("LOGIN") && walk.shows("Account"));
        type(R.id.edit_name, "listener@example.com");
        walk.click("btn_next");
        assertEquals("/iot/user/lookup?username=listener%40example.com", nextCloudRequest().getPath());
        RecordedRequest forget = nextCloudRequest();
        assertEquals("/iot/user/password/forget", forget.getPath());
        assertTrue(forget.getBody().readUtf8().contains("\"username\":\"listener\""));
        // the code was sent to the account typed
        assertTrue(walk.texts().toString(), walk.texts().toString().contains("sent to your mailbox listener@example.com."));
        type(R.id.edit_code, "123456");
        walk.click("btn_next");
        assertTrue(walk.texts().toString(), walk.shows("LOGIN") && walk.shows("Password") && walk.shows("Please set a new password for this account:\nlistener@example.com"));
        type(R.id.edit_pwd, "1234567_8"); // no letter: refused
        walk.click("btn_next");
        type(R.id.edit_pwd, "short1");
        walk.click("btn_next");
        assertEquals(2, cloud.getRequestCount());
        type(R.id.edit_pwd, "Newpassw0rd");
        walk.click("btn_next");
        RecordedRequest reset = nextCloudRequest();
        assertEquals("/iot/user/password/reset", reset.getPath());
        assertTrue(reset.getBody().readUtf8().contains("\"username\":\"listener\",\"password\":\"Newpassw0rd\",\"code\":\"123456\""));
        assertTrue(walk.texts().toString(), walk.shows("Sign In"));
    }

    // The account's cloud devices for the selected speaker: made anew when the phone turns, the page
    // asks again for the same speaker
    @Test
    public void theCloudDevicesPageIsMadeAnewWhenThePhoneTurns() {
        IOTLocalPreference.Companion.setAccessToken("at1");
        CloudDeviceListActivity.setDevice(WAApplication.instance.currentDevice);
        ActivityController<CloudDeviceListActivity> controller = Robolectric.buildActivity(CloudDeviceListActivity.class).setup();

        controller.recreate();

        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
