/*
 * Runs the Zentalia Radio index through ServiceWalk. The local server serves one "Popular" header
 * with two stations, and the walk checks that both texts show. It then taps the second station and
 * checks the speaker's queue, the track url and the play view's song name.
 * RadioListLoader.LIST_URL is static, so setUp redirects it and tearDown puts it back.
 */
package com.zentalia.linkplayradioui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.vifa.home.R;
import com.zentalia.radio.net.RadioListLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Zentalia Radio from the music menu. The index reads the radio lists from the cloud (its
 * address, RadioListLoader.LIST_URL, on a local fake) and a station tapped plays on the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZentaliaRadioWalkTest {

    private ServiceWalk s;
    /**
     * Field initializers run when JUnit builds the test instance, before setUp, so this keeps the
     * address that was in use before the swap.
     */
    private final String listUrl = RadioListLoader.LIST_URL;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        RadioListLoader.LIST_URL = s.url("/radio/list");
    }

    @After
    public void tearDown() throws Exception {
        RadioListLoader.LIST_URL = listUrl;
        s.stop();
    }

    @Test
    public void listsTheStationsAndPlaysOneOnTheSpeaker() throws Exception {
        // Answered before open, since opening the index is what reads the list.
        s.answer("/radio/list", "{\"code\":0,\"result\":[{\"headerType\":\"Popular\",\"items\":["
                + "{\"id\":7,\"title\":\"Jazz FM\",\"url\":\"http://stream.example/jazz.mp3\"},"
                + "{\"id\":8,\"title\":\"Swing FM\",\"url\":\"http://stream.example/swing.mp3\"}]}]}");

        s.open("Zentalia Radio", "Internet Radio", 0);
        // The message lists the screen's texts, so a failure shows what was on screen.
        assertTrue(s.walk.texts().toString(), s.walk.shows("Popular") && s.walk.shows("Jazz FM"));
        assertTrue(s.walk.click("text:Swing FM"));
        assertEquals("Swing FM", s.speaker.currentQueue());
        assertEquals("http://stream.example/swing.mp3", s.speaker.track().url);
        // the play view follows
        assertEquals("Swing FM", ((TextView) s.walk.activity().findViewById(R.id.vsong_name)).getText().toString());
    }
}
