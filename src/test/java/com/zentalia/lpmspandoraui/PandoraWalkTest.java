package com.zentalia.lpmspandoraui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.prirovio.api.url.PandoraUrls;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Pandora (the newer module) from the music menu. A speaker with nobody signed in opens the
 * sign-in page (an empty name and a refusal shown as the page shows them); signed in, the index
 * lists the user's stations from the Pandora API (the host the speaker reports, PandoraUrls.scheme
 * on a local fake), the search asks the API, a tapped station plays on the speaker, and the settings'
 * Log out signs the speaker out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandoraWalkTest {

    private final String scheme = PandoraUrls.scheme;
    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        PandoraUrls.scheme = "http://";
    }

    @After
    public void tearDown() throws Exception {
        PandoraUrls.scheme = scheme;
        s.stop();
    }

    @Test
    public void signInBrowseSearchPlayAndLogOut() throws Exception {
        s.answer("/services/json/?method=user.getStationList", "{\"result\":{\"stations\":[{\"stationName\":\"QuickMix\",\"stationToken\":\"st0\",\"stationId\":\"s0\",\"isQuickMix\":true},{\"stationName\":\"Daft Punk Radio\",\"stationToken\":\"st1\","
                + "\"stationId\":\"s1\"},{\"stationName\":\"Chill Out Radio\",\"stationToken\":\"st2\",\"stationId\":\"s2\"}]}}");
        s.answer("/services/json/?method=music.search", "{\"result\":{\"artists\":[{\"artistName\":\"Daft Punk\",\"musicToken\":\"m1\"}]}}");
        s.answer("/services/json/?method=station.createStation", "{\"result\":{\"stationName\":\"Daft Punk Mix\",\"stationToken\":\"st3\",\"stationId\":\"s3\"}}");
        s.speaker.account("Pandora2", "\"userId\":\"u1\",\"userName\":\"pan@example.com\",\"accessToken\":\"pa-1\",\"encrypt\":\"k1\",\"partnerId\":\"42\","
                + "\"canListen\":true,\"host\":\"" + s.url("/").replaceAll("^http://|/$", "") + "\"");

        s.open("Pandora", "pandora2", 41);
        s.tap("login");
        assertEquals("Please enter your email", ServiceWalk.toast());
        s.type("user_name", "pan@example.com");
        s.type("password", "secret");
        // a refused login leaves the page as it was, the account not signed in
        s.speaker.refuse("UserLogin");
        s.tap("login");
        assertEquals(null, s.speaker.login("Pandora2"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("pan@example.com") && !s.walk.shows("My Stations"));
        s.speaker.accept("UserLogin");
        s.tap("login");
        assertEquals("pan@example.com", s.speaker.login("Pandora2"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Chill Out Radio"));
        // "My Stations" heads its stations; the quick mix row's button opens the mode popup, and A-Z sorts the stations by name
        List<String> texts = s.walk.texts();
        assertTrue(texts.toString(), texts.indexOf("My Stations") < texts.indexOf("QuickMix") && texts.indexOf("Daft Punk Radio") < texts.indexOf("Chill Out Radio"));
        assertTrue(s.walk.click("pandora_row_more"));
        assertTrue(s.walk.click("text:A-Z"));
        texts = s.walk.texts();
        assertTrue(texts.toString(), !texts.contains("A-Z") && texts.indexOf("Chill Out Radio") < texts.indexOf("Daft Punk Radio"));

        s.tap("pandora_index_search");
        s.search("search_input", "daft");
        assertTrue(s.asked.toString(), s.wasAsked("/services/json/?method=music.search&partner_id=42&auth_token=pa-1&user_id=u1"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk"));
        // a tapped result becomes a station (station.createStation from its music token) that plays
        assertTrue(s.walk.click("text:Daft Punk"));
        assertTrue(s.asked.toString(), s.wasAsked("/services/json/?method=station.createStation&partner_id=42&auth_token=pa-1&user_id=u1"));
        SpeakerStandIn.Queue created = s.speaker.queue("Daft Punk Mix");
        assertEquals("Daft Punk Mix", s.speaker.currentQueue());
        assertEquals("wiimu_search://s3", created.info.get("SearchUrl"));
        // the played result is kept: search opened again shows it in its history
        s.walk.click("back");
        s.tap("back_button");
        s.tap("pandora_index_search");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk"));
        s.tap("back_button");
        s.walk.click("text:Chill Out Radio");
        SpeakerStandIn.Queue queue = s.speaker.queue("Chill Out Radio");
        assertEquals("Pandora2", queue.info.get("SourceName"));
        assertTrue(queue.info.toString(), queue.info.get("SearchUrl").startsWith("wiimu_search://"));
        // the settings' Log out asks first; confirmed, it signs the speaker out of Pandora
        s.walk.click("back");
        s.tap("pandora_index_setting");
        s.walk.click("text:Log out");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Would you like to log out?"));
        s.tap("button1");
        assertEquals(null, s.speaker.login("Pandora2"));
    }

    @Test
    public void aSearchRefusedForAnExpiredTokenIsSentAgainWithTheRefreshedToken() throws Exception {
        String account = "\"userId\":\"u1\",\"userName\":\"pan@example.com\",\"encrypt\":\"k1\",\"partnerId\":\"42\",\"canListen\":true,\"host\":\""
                + s.url("/").replaceAll("^http://|/$", "") + "\"";
        s.answer("/services/json/?method=user.getStationList", "{\"result\":{\"stations\":[]}}");
        s.answer("/services/json/?method=music.search&partner_id=42&auth_token=pa-1", "{\"count\":1001}");
        s.answer("/services/json/?method=music.search&partner_id=42&auth_token=pa-2", "{\"result\":{\"artists\":[{\"artistName\":\"Daft Punk\",\"musicToken\":\"m1\"}]}}");
        s.speaker.account("Pandora2", "\"accessToken\":\"pa-1\"," + account);
        s.open("Pandora", "pandora2", 41);
        s.type("user_name", "pan@example.com");
        s.type("password", "secret");
        s.tap("login");
        // code 1001: the token has expired; the refresh fetches the speaker's new one and the search goes again with it
        s.speaker.account("Pandora2", "\"accessToken\":\"pa-2\"," + account);
        s.tap("pandora_index_search");
        s.search("search_input", "daft");
        assertTrue(s.asked.toString(), s.wasAsked("/services/json/?method=music.search&partner_id=42&auth_token=pa-2"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk"));
    }
}
