package com.zentalia.lpmscalmradioui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.lib.calmradio.CalmRadioManager;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Calm Radio from the music menu. A speaker with nobody signed in opens the sign-in page (an
 * empty name and a refusal shown as the page shows them); signed in, the index reads the
 * categories and a category's channels from the Calm Radio API (its base setting on a local fake),
 * and a channel's play button has the speaker play it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalmRadioWalkTest {

    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        // a speaker that reports its services (service_version) and Calm Radio 1.1, whose play view's More saves presets
        s = ServiceWalk.start(new SpeakerStandIn("Kitchen").status("service_version", "1.0").setting("streamServicesCapability",
                "{\"version\":\"1.2\",\"streamServices\":[{\"id\":\"CalmRadio\",\"version\":\"1.1\"}]}"));
        CalmRadioManager.getInstance().setApiBaseUrl(s.url("/calm/"));
    }

    @After
    public void tearDown() throws Exception {
        CalmRadioManager.getInstance().setApiBaseUrl("https://api.calmradio.com/");
        s.stop();
    }

    @Test
    public void signInBrowseAndPlay() throws Exception {
        s.answer("/calm/categories", "[{\"id\":1,\"name\":\"Nature\",\"categories\":[{\"id\":11,\"name\":\"Rain Sounds\",\"channels\":[101,102]}]}]");
        s.answer("/calm/channels", "{\"channels\":[{\"id\":101,\"title\":\"Rain Forest\",\"free\":[{}]},{\"id\":102,\"title\":\"Thunder Storm\","
                + "\"description\":\"Distant thunder\",\"free\":[{}]}]}");
        s.answer("/calm/favorites", "[]");
        s.speaker.account("CalmRadio", "\"userName\":\"calm@example.com\",\"accessToken\":\"cr-1\",\"free\":false");
        // the speaker finds a channel by its id in Calm Radio's channels (here the fake's)
        s.speaker.setting("CalmRadio.catalogue", s.url("/calm/channels"));

        s.open("Calm Radio", "Calm Radio", 35);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Calm Radio"));
        s.tap("lpms_login_button");
        assertEquals("Please enter your email", ServiceWalk.toast());
        s.type("lpms_login_user_name", "calm@example.com");
        s.type("lpms_login_password", "secret");
        s.speaker.refuse("UserLogin");
        s.tap("lpms_login_button");
        assertEquals("Login failed", ServiceWalk.toast());
        s.speaker.accept("UserLogin");
        s.tap("lpms_login_button");
        assertEquals("calm@example.com", s.speaker.login("CalmRadio"));
        assertTrue(s.asked.toString(), s.wasAsked("/calm/categories"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Rain Sounds"));

        s.walk.click("text:Rain Sounds");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Thunder Storm"));
        s.walk.click("text:Thunder Storm");
        s.tap("play_button");
        SpeakerStandIn.Queue queue = s.speaker.queue("Thunder Storm");
        assertEquals("CalmRadio", queue.info.get("SourceName"));
        assertEquals("102", queue.info.get("SearchUrl"));
        s.playing("Thunder Storm");
        assertEquals("PLAYING", s.speaker.transportState());
    }

    // A channel that plays, saved to key 2 from the play view's More: the preset names the signed-in user; another
    // queue played, the key (Preset Content, See All) plays the channel, which the speaker finds by its id.
    @Test
    public void aPresetNamesTheSignedInUserAndPlaysFromItsKey() throws Exception {
        s.answer("/calm/categories", "[{\"id\":1,\"name\":\"Nature\",\"categories\":[{\"id\":11,\"name\":\"Rain Sounds\",\"channels\":[103]}]}]");
        s.answer("/calm/channels", "{\"channels\":[{\"id\":103,\"title\":\"Attic Rain\",\"free\":[{}]}]}");
        s.answer("/calm/favorites", "[]");
        s.speaker.account("CalmRadio", "\"userName\":\"rainroom@example.org\",\"accessToken\":\"cr-2\",\"free\":false");
        s.speaker.setting("CalmRadio.catalogue", s.url("/calm/channels"));
        s.open("Calm Radio", "Calm Radio", 35);
        s.type("lpms_login_user_name", "rainroom@example.org");
        s.type("lpms_login_password", "secret");
        s.tap("lpms_login_button");
        s.walk.click("text:Rain Sounds");
        s.walk.click("text:Attic Rain");
        s.tap("play_button");
        s.playing("Attic Rain");
        s.tap("vsong_more");
        s.tap("text:Preset");
        s.tap("text:2");
        s.walk.await(() -> s.speaker.got("SetKeyMapping"), 30000);
        String queue = s.speaker.next("BackUpQueue").arg("QueueContext");
        assertTrue(queue, queue.contains("<Login_username>rainroom@example.org</Login_username>"));
        s.speaker.playQueue("StandInQueue", 1);
        // back from the play view and Calm Radio's pages to the main screen's presets
        for (int backs = 0; !(s.walk.click("text:left_page") && s.walk.click("text:See All")); backs++) {
            assertTrue(s.walk.texts().toString(), backs < 5 && s.walk.click("back"));
        }
        s.tap("text:Attic Rain");
        s.walk.await(() -> s.speaker.currentQueue().startsWith("Attic Rain_#~") && s.speaker.track() != null, 30000);
        assertTrue(s.speaker.toString(), s.speaker.toString().contains("PLAYING \"Attic Rain\""));
    }
}
