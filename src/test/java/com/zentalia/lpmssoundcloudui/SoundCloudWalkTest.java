package com.zentalia.lpmssoundcloudui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.media.soundcloud.util.SoundCloudUrlUtil;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: SoundCloud from the music menu. A speaker with nobody signed in reports the app's client id
 * and redirect address, and the sign-in page opens SoundCloud's authorize page with them; its
 * redirect back with a code (refused by the speaker once) signs the speaker in, and the pages read
 * SoundCloud's API (SoundCloudUrlUtil.API on a local fake): the library's playlists, a playlist's
 * tracks, a search, and a found track played on the speaker, marked in the found list; the mini
 * player pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundCloudWalkTest {

    private static final String REDIRECT = "https://redirect.example/soundcloud";
    private final String api = SoundCloudUrlUtil.API;
    private final String partners = SoundCloudUrlUtil.PARTNERS_API;
    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        SoundCloudUrlUtil.API = s.url("/sc/");
        SoundCloudUrlUtil.PARTNERS_API = s.url("/partners/");
    }

    @After
    public void tearDown() throws Exception {
        SoundCloudUrlUtil.API = api;
        SoundCloudUrlUtil.PARTNERS_API = partners;
        s.stop();
    }

    @Test
    public void signInBrowseSearchAndPlay() throws Exception {
        String user = "\"user\":{\"username\":\"Daft Punk\",\"urn\":\"soundcloud:users:9\"}";
        s.answer("/sc/me/likes/playlists", "{\"collection\":[{\"kind\":\"playlist\",\"urn\":\"soundcloud:playlists:1\",\"title\":\"Night Drive\"," + user + "}]}");
        s.answer("/sc/playlists/soundcloud:playlists:1/tracks", "{\"collection\":[{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:11\",\"title\":\"One More Time\","
                + user + "},{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:12\",\"title\":\"Aerodynamic\"," + user + "}]}");
        s.answer("/sc/tracks?q=zz", "{\"collection\":[]}");
        s.answer("/sc/tracks?q=daft", "{\"collection\":[{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:13\",\"title\":\"Digital Love\"," + user + "},"
                + "{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:14\",\"title\":\"Voyager\"," + user + "}]}");
        s.speaker.setting("SoundCloud.signIn", "\"clientId\":\"sc-app\",\"redirectUrl\":\"" + REDIRECT + "\"");
        s.speaker.account("SoundCloud", "\"userId\":\"soundcloud:users:7\",\"showName\":\"Ann\",\"accessToken\":\"sc-1\",\"clientId\":\"sc-app\","
                + "\"redirectUrl\":\"" + REDIRECT + "\"");

        s.open("Sound Cloud", "Sound Cloud", 36);
        s.speaker.refuse("UserLogin");
        s.redirect("lpms_soundcloud_web", REDIRECT + "?code=c-1");
        assertEquals("SoundCloud sign-in failed", ServiceWalk.toast());
        assertEquals(null, s.speaker.login("SoundCloud"));
        s.speaker.accept("UserLogin");
        s.redirect("lpms_soundcloud_web", REDIRECT + "?code=c-1");
        assertEquals("Ann", s.speaker.login("SoundCloud"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Night Drive"));

        s.walk.click("text:Night Drive");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Aerodynamic"));
        // the track's title reads on the page's dark background
        int title = ((TextView) s.walk.find(s.walk.activity().getWindow().getDecorView(), "Aerodynamic")).getCurrentTextColor();
        assertTrue(Integer.toHexString(title), ColorUtils.calculateContrast(title, s.walk.app.getColor(R.color.content_bg)) > 4.5);
        // the playlist's second track: the speaker loads the list from its address and plays that one
        s.walk.click("text:Aerodynamic");
        assertEquals("2", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Aerodynamic");
        s.walk.click("back");
        s.tap("lpms_soundcloud_back");
        s.tap("lpms_soundcloud_search");
        // a search that finds nothing: its hint and the typed words read on the page's dark background
        s.search("search_edit", "zz");
        TextView none = (TextView) s.walk.find(s.walk.activity().getWindow().getDecorView(), "No results found");
        for (int c : new int[] {none.getCurrentTextColor(), s.type("search_edit", "daft").getCurrentTextColor()}) {
            assertTrue(Integer.toHexString(c), ColorUtils.calculateContrast(c, s.walk.app.getColor(R.color.content_bg)) > 4.5);
        }
        s.search("search_edit", "daft");
        assertTrue(s.asked.toString(), s.wasAsked("/sc/tracks?q=daft"));
        s.walk.click("text:Digital Love");
        SpeakerStandIn.Queue queue = s.speaker.queue("Search-Songs");
        assertEquals("SoundCloud", queue.info.get("SourceName"));
        assertTrue(queue.info.get("SearchUrl"), queue.info.get("SearchUrl").startsWith(s.url("/sc/tracks?q=daft")));
        assertEquals("soundcloud:users:7", queue.info.get("Login_username"));
        s.playing("Digital Love");
        // back on the found tracks: the one the speaker plays shows in the highlight colour, the other doesn't
        s.walk.click("back");
        assertEquals(s.walk.app.getColor(R.color.lpms_soundcloud_highlight), titleColor("Digital Love"));
        assertEquals(s.walk.app.getColor(R.color.lpms_soundcloud_text), titleColor("Voyager"));
        // the mini player's play/pause pauses the speaker
        s.walk.click("vsong_play");
        assertEquals("PAUSED_PLAYBACK", s.speaker.transportState());
    }

    private int titleColor(String title) {
        return ((TextView) s.walk.find(s.walk.activity().getWindow().getDecorView(), title)).getCurrentTextColor();
    }

    /** The play view's More on a playing SoundCloud track: the sheet asks for that track, and Add to playlist adds it to the playlist tapped. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreAddsTheTrackToAPlaylist() throws Exception {
        String user = "\"user\":{\"username\":\"Daft Punk\",\"urn\":\"soundcloud:users:9\"}";
        s.answer("/sc/me/likes/playlists", "{\"collection\":[{\"kind\":\"playlist\",\"urn\":\"soundcloud:playlists:1\",\"title\":\"Night Drive\"," + user + "}]}");
        s.answer("/sc/playlists/soundcloud:playlists:1/tracks", "{\"collection\":[{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:11\",\"title\":\"One More Time\","
                + user + "},{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:12\",\"title\":\"Aerodynamic\"," + user + "}]}");
        s.answer("/sc/me/playlists", "{\"collection\":[{\"kind\":\"playlist\",\"urn\":\"soundcloud:playlists:2\",\"title\":\"Road Trip\"," + user + "}]}");
        s.answer("/partners/playlists/", "{}");
        s.speaker.setting("SoundCloud.signIn", "\"clientId\":\"sc-app\",\"redirectUrl\":\"" + REDIRECT + "\"");
        s.speaker.account("SoundCloud", "\"userId\":\"soundcloud:users:7\",\"showName\":\"Ann\",\"accessToken\":\"sc-1\",\"clientId\":\"sc-app\","
                + "\"redirectUrl\":\"" + REDIRECT + "\"");
        s.open("Sound Cloud", "Sound Cloud", 36);
        s.redirect("lpms_soundcloud_web", REDIRECT + "?code=c-1");
        s.walk.click("text:Night Drive");
        s.walk.click("text:Aerodynamic");
        s.playing("Aerodynamic");
        s.walk.click("vsong_more");
        assertTrue(s.asked.toString(), s.wasAsked("/sc/tracks/soundcloud:tracks:12"));
        assertTrue(s.walk.texts().toString(), s.walk.click("text:Add to playlist") && s.walk.click("text:Road Trip"));
        okhttp3.mockwebserver.RecordedRequest added;
        do {
            added = s.web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        } while (added != null && !added.getPath().startsWith("/partners/"));
        assertTrue(s.asked.toString(), added != null);
        assertEquals("/partners/playlists/soundcloud:playlists:2/tracks", added.getPath());
        assertEquals("{\"track_urn\":\"soundcloud:tracks:12\"}", added.getBody().readUtf8());
    }
}
