package com.galsaza.view.pagesmsccontent.radiodouban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Douban FM, added to the music menu on its "Add More Services" page. The sign-in goes
 * through the speaker (an empty name refused on the page), then the speaker's channels show by
 * group, and a channel's cell, tapped by its name, has the speaker make that channel its current
 * queue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubanWalkTest {

    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void signsInThroughTheSpeakerAndPlaysAChannelTappedByItsName() throws Exception {
        s.speaker.addQueue("Jazz Channel", "Douban", "Blue in Green", "Bill Evans", "Portrait", 300).info.put("Group_name", "Genres");
        s.speaker.addQueue("Rock Channel", "Douban", "Paranoid", "Black Sabbath", "Paranoid", 170).info.put("Group_name", "Genres");
        // the channel's songs, where the speaker fetches them (Douban, a local fake)
        s.speaker.queue("Rock Channel").info.put("SearchUrl", s.url("/douban/rock"));
        s.answer("/douban/rock", "[{\"id\":\"4711\",\"title\":\"Paranoid\",\"artist\":\"Black Sabbath\"}]");

        // switched on under the menu's "Add More Services", then tapped in the menu
        assertTrue(s.walk.click("text:Add More Services"));
        assertTrue(s.walk.click("text:DOUBAN"));
        s.walk.click("back");
        assertTrue(s.walk.click("text:DOUBAN"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Douban FM login"));
        s.tap("vdouban_login_confirm");
        assertTrue(s.walk.texts().toString(), s.walk.shows("The username can't be empty"));
        s.walk.click("back");
        s.type("vdouban_login_edit_name", "ann@example.com");
        s.type("vdouban_login_edit_pwd", "secret");
        s.tap("vdouban_login_confirm");
        s.walk.await(() -> s.walk.shows("Genres"), 30000);
        assertEquals("ann@example.com", s.speaker.login("Douban"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Jazz Channel"));

        assertTrue(s.walk.click("text:Rock Channel"));
        SpeakerStandIn.Queue queue = s.speaker.queue("Rock Channel");
        assertEquals("Douban", queue.info.get("SourceName"));
        assertEquals("Rock Channel", s.speaker.currentQueue());
        // the song plays; the play view's like reaches the speaker with the song's id
        while (!s.walk.click("text:Kitchen")) {
            s.walk.click("back");
        }
        s.playing("Paranoid");
        assertTrue(s.walk.click("vfavorite"));
        assertEquals("4711", s.speaker.setting("SongsRecord.like_song"));
    }
}
