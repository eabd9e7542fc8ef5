package com.zentalia.lpmsamazonmusicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.media.amazon.auth.AmazonAuthManager;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.standin.speaker.SpeakerStandIn;
import com.zentalia.linkplayamazonmusicsdk.utils.AmazonUrls;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Amazon Music from the music menu. A speaker with nobody signed in opens Amazon's sign-in
 * page; its redirect back (a refusal, then a code) is what the page's web view follows; the code
 * is traded for the tokens at Login with Amazon, the speaker signs in, and the index browses the
 * Amazon Music API (AmazonUrls.baseUrl, AmazonLoginApi.LWA_TOKEN_URL and AmazonAuthManager's
 * profile on a local fake): a playlist's tracks, the playlist played on the speaker and its second
 * track from its sheet, after its settings page has read the account back from the speaker; a
 * search's tracks, one played.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmazonMusicWalkTest {

    private final String baseUrl = AmazonUrls.baseUrl;
    private final String tokenUrl = AmazonLoginApi.LWA_TOKEN_URL;
    private final String profileUrl = AmazonAuthManager.PROFILE_URL;
    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        // a speaker that reports its services (service_version) and Amazon Music 1.4, which plays a search's tracks
        s = ServiceWalk.start(new SpeakerStandIn("Kitchen").status("service_version", "1.0").setting("streamServicesCapability",
                "{\"version\":\"1.2\",\"streamServices\":[{\"id\":\"Prime\",\"version\":\"1.4\"}]}"));
        AmazonUrls.baseUrl = s.url("/music/");
        AmazonLoginApi.LWA_TOKEN_URL = s.url("/auth/o2/token");
        AmazonAuthManager.PROFILE_URL = s.url("/user/profile");
    }

    @After
    public void tearDown() throws Exception {
        AmazonUrls.baseUrl = baseUrl;
        AmazonLoginApi.LWA_TOKEN_URL = tokenUrl;
        AmazonAuthManager.PROFILE_URL = profileUrl;
        s.stop();
    }

    private void redirect(String query) throws Exception {
        s.redirect("login_web_view", "https://redirect.example/alexa.php?" + query);
    }

    /** The sign-in's answers, and a home that holds one playlist (at playlists/{path}/) of two tracks. */
    private void playlist(String title, String path, String first, String second) {
        s.answer("/auth/o2/token", "{\"access_token\":\"am-1\",\"refresh_token\":\"am-r\",\"expires_in\":3600}");
        s.answer("/user/profile", "{\"user_id\":\"amzn1\",\"name\":\"Ann\"}");
        s.answer("/music/", String.format("{\"result\":\"#root\",\"navigationNodeDescriptions\":{\"root\":{\"summary\":\"#s\",\"items\":[\"#catalog_playlist_1\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"Amazon Music\"},\"n1\":{\"title\":\"%1$s\",\"description\":\"playlists/%2$s/\"}},"
                + "\"itemDescriptions\":{\"catalog_playlist_1\":{\"itemLabel\":\"%1$s\",\"navigationNodeSummary\":\"#n1\"}}}", title, path));
        s.answer("/music/playlists/" + path + "/", String.format("{\"result\":\"#list\",\"navigationNodeDescriptions\":{\"list\":{\"summary\":\"#s\",\"items\":[\"#catalog_track_1\",\"#catalog_track_2\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"%s\",\"numItemsOfInterest\":2}},"
                + "\"itemDescriptions\":{\"catalog_track_1\":{\"itemLabel\":\"%s\",\"playable\":\"#p1\"},\"catalog_track_2\":{\"itemLabel\":\"%s\",\"playable\":\"#p2\"}},"
                + "\"playables\":{\"p1\":{\"self\":\"tracks/T1\"},\"p2\":{\"self\":\"tracks/T2\"}}}", title, first, second));
    }

    @Test
    public void signInBrowseSearchAndPlay() throws Exception {
        playlist("Daft Punk Essentials", "P1", "One More Time", "Aerodynamic");

        s.open("Amazon Music", "Prime", 19);
        // a refused sign-in: Amazon's page is loaded again, nothing is traded or handed to the speaker
        redirect("error=access_denied");
        assertTrue(s.asked.toString(), s.asked.isEmpty() && s.walk.shows("Login"));
        assertEquals(null, s.speaker.setting("PrimeToken"));
        redirect("code=c-1");
        assertTrue(s.asked.toString(), s.wasAsked("/auth/o2/token") && s.wasAsked("/user/profile"));
        assertTrue(s.speaker.setting("PrimeToken"), s.speaker.setting("PrimeToken").startsWith("username=amzn1:token="));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk Essentials"));
        // the index's one item, then its settings row (the speaker's Amazon Music settings)
        List<String> texts = s.walk.texts();
        assertEquals(texts.toString(), "Settings", texts.get(texts.indexOf("Daft Punk Essentials") + 1));
        // Settings asks the speaker for its account: the one it was handed (named by its user id), still signed in
        s.walk.click("text:Settings");
        assertTrue(s.walk.texts().toString(), s.walk.shows("amzn1"));
        s.tap("back_button");
        s.walk.click("text:Daft Punk Essentials");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Aerodynamic"));
        // the playlist's address goes to the speaker, with its tracks
        s.tap("head_play_all");
        SpeakerStandIn.Queue queue = s.speaker.queue("Daft Punk Essentials");
        assertEquals("Prime", queue.info.get("SourceName"));
        assertEquals(s.url("/music/playlists/P1/"), queue.info.get("SearchUrl"));
        assertEquals(2, queue.tracks.size());
        s.playing("One More Time");
        s.walk.click("text:left_page");
        // the playlist's second track (its page's list has a header row), played from its sheet
        s.walk.click("text:Aerodynamic");
        s.tap("first_action_button");
        s.playing("Aerodynamic");

        s.answer("/music/search/", "{\"result\":\"#list\",\"navigationNodeDescriptions\":{\"list\":{\"summary\":\"#s\",\"items\":[\"#catalog_track_3\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"daft\",\"numItemsOfInterest\":1}},"
                + "\"itemDescriptions\":{\"catalog_track_3\":{\"itemLabel\":\"Digital Love\",\"playable\":\"#p3\"}},"
                + "\"playables\":{\"p3\":{\"self\":\"tracks/T3\"}}}");
        s.tap("back_button");
        s.tap("search_button");
        s.search("search_input", "daft");
        assertTrue(s.asked.toString(), s.wasAsked("/music/search/?keywords=daft"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Digital Love"));
        // a found track, played from its sheet: the speaker gets the search's queue with the track
        s.walk.click("text:Digital Love");
        s.tap("first_action_button");
        queue = s.speaker.queue("daft");
        assertEquals(s.url("/music/search/?keywords=daft"), queue.info.get("SearchUrl"));
        assertEquals("Digital Love", queue.tracks.get(0).title);
        s.playing("Digital Love");
    }

    /**
     * A playlist's second track played from its sheet: the speaker reads the list's first track from Amazon's
     * answer too; the list saved to key 5 from the play view's More, another queue played, the key plays the list.
     */
    @Test
    public void aPlaylistSavedToAKeyFromThePlayViewsMorePlaysFromIt() throws Exception {
        playlist("Dune Lines", "P5", "Sand Hymn", "Oasis Bell");
        s.open("Amazon Music", "Prime", 19);
        redirect("code=c-1");
        s.walk.click("text:Dune Lines");
        s.walk.click("text:Oasis Bell");
        s.tap("first_action_button");
        s.playing("Oasis Bell");
        assertEquals(2, s.speaker.queue("Dune Lines").tracks.size());
        s.tap("vfooter");
        s.tap("vsong_more");
        s.tap("text:Preset");
        s.tap("text:5");
        s.walk.await(() -> s.speaker.keyMapping().contains("<Key5><Name>Dune Lines_#~"), 30000);
        s.speaker.playQueue("StandInQueue", 1);
        // back from the play view and Amazon's pages to the main screen's presets
        for (int backs = 0; !(s.walk.click("text:left_page") && s.walk.click("text:See All")); backs++) {
            assertTrue(s.walk.texts().toString(), backs < 5 && s.walk.click("back"));
        }
        s.tap("text:Dune Lines");
        assertEquals("MCUKeyShortClick:5", s.speaker.next("MCUKeyShortClick").action);
        s.walk.await(() -> s.speaker.currentQueue().startsWith("Dune Lines_#~") && s.speaker.track() != null, 30000);
        assertTrue(s.speaker.toString(), s.speaker.toString().contains("PLAYING \"Sand Hymn\" by , track 1 of 2"));
    }

    /** The play view's More on the playing track: View album opens the album's page on the main screen, which stays. */
    @Test
    public void viewAlbumOpensTheAlbumOverTheMainScreen() throws Exception {
        s.answer("/auth/o2/token", "{\"access_token\":\"am-1\",\"refresh_token\":\"am-r\",\"expires_in\":3600}");
        s.answer("/user/profile", "{\"user_id\":\"amzn1\",\"name\":\"Ann\"}");
        String track = "\"itemDescriptions\":{\"catalog_track_1\":{\"itemLabel\":\"One More Time\",\"playable\":\"#p1\","
                + "\"artist\":{\"name\":\"Daft Punk\",\"asin\":\"AR1\"},\"album\":{\"name\":\"Discovery\",\"asin\":\"AL1\"}}},\"playables\":{\"p1\":{\"self\":\"tracks/T1\"}}}";
        s.answer("/music/", "{\"result\":\"#list\",\"navigationNodeDescriptions\":{\"list\":{\"summary\":\"#s\",\"items\":[\"#catalog_track_1\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"Amazon Music\"}}," + track);
        s.answer("/music/catalog/tracks/T1/", "{\"result\":\"#list\",\"navigationNodeDescriptions\":{\"list\":{\"summary\":\"#s\",\"items\":[\"#catalog_track_1\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"One More Time\"}}," + track);
        s.answer("/music/catalog/artists/AR1/", "{\"result\":\"#list\",\"navigationNodeDescriptions\":{\"list\":{\"summary\":\"#s\",\"items\":[\"#catalog_album_1\"]}},"
                + "\"navigationNodeSummaries\":{\"s\":{\"title\":\"Daft Punk\"},\"n1\":{\"title\":\"Discovery\",\"description\":\"albums/AL1/\"}},"
                + "\"itemDescriptions\":{\"catalog_album_1\":{\"itemLabel\":\"Discovery\",\"navigationNodeSummary\":\"#n1\"}}}");
        s.open("Amazon Music", "Prime", 19);
        redirect("code=c-1");
        s.walk.click("text:One More Time");
        s.tap("first_action_button");
        s.playing("One More Time");
        s.walk.click("vfooter");
        s.walk.click("vsong_more");
        s.walk.click("text:View album");
        s.walk.await(() -> s.walk.activity() instanceof MusicContentPagersActivity && s.walk.shows("Discovery"), 30000);
        assertTrue(s.walk.texts().toString(), s.walk.activity() instanceof MusicContentPagersActivity && !s.walk.activity().isFinishing());
        assertTrue(s.asked.toString(), s.wasAsked("/music/catalog/artists/AR1/") && s.walk.shows("Discovery"));
    }
}
