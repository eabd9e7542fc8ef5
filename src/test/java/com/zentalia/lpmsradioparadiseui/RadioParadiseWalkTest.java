package com.zentalia.lpmsradioparadiseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.vifa.home.R;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Radio Paradise from the music menu. The module's page lists the channels from its setting
 * (a local fake), and the channel tapped plays on the speaker through RadioParadiseAction; the
 * back key and the header's action go back to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioParadiseWalkTest {

    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        FragRadioParadiseIndex.CHANNELS_URL = s.url("/rp/channels");
    }

    @After
    public void tearDown() throws Exception {
        FragRadioParadiseIndex.CHANNELS_URL = "";
        s.stop();
    }

    @Test
    public void listsTheChannelsAndPlaysOneOnTheSpeaker() throws Exception {
        s.answer("/rp/channels", "[{\"id\":\"0\",\"title\":\"Main Mix\",\"url\":\"http://stream.example/rp-main.aac\"},"
                + "{\"id\":\"1\",\"title\":\"Mellow Mix\",\"url\":\"http://stream.example/rp-mellow.aac\"}]");

        s.open("Radio Paradise", "RadioParadise", 0);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Main Mix") && s.walk.shows("Mellow Mix"));
        assertTrue(s.walk.click("text:Mellow Mix"));
        assertEquals("Mellow Mix", s.speaker.currentQueue());
        assertEquals("http://stream.example/rp-mellow.aac", s.speaker.track().url);
        // the play view follows
        assertEquals("Mellow Mix", ((TextView) s.walk.activity().findViewById(R.id.vsong_name)).getText().toString());
        // the back key (after the play view's) and the header's action each leave the page for the menu
        s.walk.click("back");
        s.walk.click("back");
        assertFalse(s.walk.texts().toString(), s.walk.shows("Main Mix"));
        s.open("Radio Paradise", "RadioParadise", 0);
        assertTrue(s.walk.click("action_view"));
        assertFalse(s.walk.texts().toString(), s.walk.shows("Main Mix"));
    }
}
