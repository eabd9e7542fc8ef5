package com.galsaza.action.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.url.TidalUrls;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: Tidal from the music menu (a speaker older than TIDAL 2: the app's own Tidal pages).
 * Signing in (an empty name and a refusal shown as the page shows them), the home page, a search
 * on the Tidal API (TidalApi.BASE_URL on a local fake, asked with the session the speaker
 * reports) and a found track played on the speaker with its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class TidalWalkTest {

    private final String baseUrl = TidalApi.BASE_URL;
    private final String urls = TidalUrls.BASE_URL;
    private ServiceWalk s;

    /** The walk on a Kitchen speaker that reports that tidal_version (null: none). */
    private void start(String tidalVersion) throws Exception {
        s = ServiceWalk.start(new SpeakerStandIn("Kitchen").status("tidal_version", tidalVersion));
        TidalApi.BASE_URL = s.url("/v1/");
        TidalUrls.BASE_URL = s.url("/v1/");
    }

    @After
    public void tearDown() throws Exception {
        TidalApi.BASE_URL = baseUrl;
        TidalUrls.BASE_URL = urls;
        s.stop();
    }

    @Test
    public void signInSearchAndPlay() throws Exception {
        start(null);
        s.answer("/v1/search/", "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":0,\"items\":[]}");
        s.answer("/v1/search/artists", "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"id\":9,\"name\":\"Daft Punk\"}]}");
        String tracks = "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":2,\"items\":["
                + "{\"id\":101,\"title\":\"One More Time\",\"duration\":320,\"album\":{\"id\":55,\"title\":\"Discovery\"},\"artist\":{\"id\":9,\"name\":\"Daft Punk\"}},"
                + "{\"id\":102,\"title\":\"Aerodynamic\",\"duration\":212,\"album\":{\"id\":55,\"title\":\"Discovery\"},\"artist\":{\"id\":9,\"name\":\"Daft Punk\"}}]}";
        s.answer("/v1/search/tracks", tracks);
        s.answer("/v1/artists/9/toptracks", tracks);
        s.speaker.account("Tidal", "\"userId\":\"77\",\"sessionId\":\"sess-9\",\"countryCode\":\"GB\"");

        s.open("TIDAL", "TiDal", 18);
        s.walk.click("vconfirm");
        assertTrue(s.walk.texts().toString(), s.walk.shows("The username can't be empty"));
        s.walk.click("text:Confirm");
        s.type("veditname", "ann@example.com");
        s.type("veditpwd", "secret");
        s.speaker.refuse("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("Login failed", ServiceWalk.toast());
        s.speaker.accept("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("ann@example.com", s.speaker.login("Tidal"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("What's New"));
        // My Music: its list begins at the page's top, the pull's "Loading..." hint out of sight below it
        s.walk.click("text:My Music");
        assertFalse(s.walk.find(s.walk.activity().getWindow().getDecorView(), "Loading...").getGlobalVisibleRect(new Rect()));
        s.walk.click("vback");

        s.tap("vmore");
        s.tap("vsearch_box");
        s.search("vsearch_input", "daft");
        assertTrue(s.asked.toString(), s.wasAsked("/v1/search/artists?query=daft&countryCode=GB&sessionId=sess-9"));
        // the found artist's page: its Tracks section's title lies in the row that a finger taps (More), which opens the list
        s.walk.click("text:Daft Punk");
        View more = s.walk.activity().findViewById(R.id.vmore_tracks);
        Rect row = new Rect();
        Rect title = new Rect();
        more.getGlobalVisibleRect(row);
        s.walk.activity().findViewById(R.id.grounp_tracks).getGlobalVisibleRect(title);
        assertTrue(row + " " + title, row.contains(title) && more.getHeight() >= 48 * more.getResources().getDisplayMetrics().density);
        int asked = s.asked.size();
        assertTrue(s.walk.click("vmore_tracks"));
        assertTrue(s.asked.toString(), s.asked.subList(asked, s.asked.size()).toString().contains("/v1/artists/9/toptracks"));
        s.walk.click("vback");
        s.walk.click("vback");
        s.walk.click("text:TRACKS");
        s.walk.settle();
        assertTrue(s.asked.toString(), s.wasAsked("/v1/search/tracks?query=daft&countryCode=GB&sessionId=sess-9"));
        s.walk.click("text:Aerodynamic");
        // the tapped track and the rest of the found ones reach the speaker's queue
        SpeakerStandIn.Queue queue = s.speaker.queue("Aerodynamic");
        assertEquals("Tidal", queue.info.get("SourceName"));
        assertEquals("102", queue.tracks.get(0).id);
        assertEquals("101", queue.tracks.get(queue.tracks.size() - 1).id);
    }

    /** After the app's own sign-in (the speaker holds Tidal's token), the play view's More on a Tidal track opens its sheet. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreOpensAfterSignIn() throws Exception {
        start(null);
        s.open("TIDAL", "TiDal", 18);
        s.type("veditname", "ann@example.com");
        s.type("veditpwd", "secret");
        s.walk.click("vconfirm");
        s.speaker.addQueue("Discovery", "Tidal", "One More Time", "Daft Punk", "Discovery", 320);
        s.speaker.playQueue("Discovery", 1);
        s.playing("One More Time");
        s.walk.click("back");
        s.walk.click("vfooter");
        s.walk.click("vsong_more");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Sleep Timer"));
    }

    /** A What's New entry of artists alone opens on its Artists tab, which lists them. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void whatsNewArtistsTabListsArtists() throws Exception {
        start(null);
        s.answer("/v1/featured", "[{\"name\":\"Rising\",\"path\":\"rising\",\"hasArtists\":true}]");
        s.answer("/v1/featured/rising/artists", "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"id\":9,\"name\":\"Daft Punk\"}]}");
        s.open("TIDAL", "TiDal", 18);
        s.type("veditname", "ann@example.com");
        s.type("veditpwd", "secret");
        s.walk.click("vconfirm");
        s.walk.click("text:What's New");
        s.walk.click("text:Rising");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2SignsInByCode() throws Exception {
        start("2.0");
        s.open("TIDAL", "TiDal", 18);
        // the account that TIDAL gives for a good code
        s.speaker.account("Tidal", "\"access_token\":\"tok-1\",\"countryCode\":\"GB\",\"user\":{\"userId\":77,\"username\":\"ann\"}");
        s.speaker.refuse("UserLogin");
        s.redirect("login_web_view", TidalManager.alexaUrl + "?code=bad");
        assertEquals("Login failed", ServiceWalk.toast());
        s.speaker.accept("UserLogin");
        s.redirect("login_web_view", TidalManager.alexaUrl + "?code=good");
        assertEquals("Tidal", s.speaker.login("Tidal"));
        assertTrue(s.asked.toString(), s.wasAsked("/v1/sessions"));
    }

    /** The walk on a tidal_version 2.0 speaker, signed in to TIDAL by a code, on its home page. */
    private void signedIn2() throws Exception {
        start("2.0");
        s.open("TIDAL", "TiDal", 18);
        s.speaker.account("Tidal", "\"access_token\":\"tok-1\",\"countryCode\":\"GB\",\"user\":{\"userId\":77,\"username\":\"ann\"}");
        s.redirect("login_web_view", TidalManager.alexaUrl + "?code=good");
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2HomeTileListsItsItems() throws Exception {
        signedIn2();
        s.answer("/v1/featured", "[{\"name\":\"New\",\"path\":\"new\",\"hasPlaylists\":true}]");
        s.answer("/v1/featured/new/playlists", "{\"limit\":4,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"uuid\":\"pl-7\",\"title\":\"Harbour Mix\",\"numberOfTracks\":2}]}");
        s.walk.click("text:Featured");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("New"));
    }

    /** My tracks lists the favourites (rows wrapping their track in "item"); the last one tapped plays. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2MyTracksLastTrackPlays() throws Exception {
        signedIn2();
        s.answer("/v1/users/77/favorites/tracks", "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":2,\"items\":[{\"created\":\"2020-01-01\",\"item\":"
                + "{\"id\":101,\"title\":\"Harbour Lights\",\"duration\":200,\"album\":{\"id\":90,\"title\":\"Harbour\"},\"artist\":{\"id\":9,\"name\":\"Ann\"}}},"
                + "{\"created\":\"2020-01-02\",\"item\":{\"id\":103,\"url\":\"http://www.tidal.com/track/103\",\"title\":\"Net Mender\",\"duration\":190,\"album\":{\"id\":90,\"title\":\"Harbour\"},\"artist\":{\"id\":9,\"name\":\"Ann\"}}}]}");
        s.walk.click("text:My music");
        s.walk.click("text:My tracks");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("Harbour Lights"));
        s.walk.click("text:Net Mender");
        s.playing("Net Mender");
    }

    /** A playlist created on My playlists is listed by its name, its tracks and length beside it, and its row opens it. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2CreatedPlaylistOpensByItsName() throws Exception {
        signedIn2();
        s.walk.click("text:My music");
        s.walk.click("text:My playlists");
        s.walk.click("text:Create playlist");
        s.answer("/v1/users/77/playlists", "{\"uuid\":\"pl-9\",\"title\":\"Dock Songs\"}");
        s.answer("/v1/users/77/playlists?countryCode=US&order=", "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"uuid\":\"pl-9\","
                + "\"url\":\"http://www.tidal.com/playlist/pl-9\",\"type\":\"USER\",\"title\":\"Dock Songs\",\"numberOfTracks\":1,\"duration\":200}]}");
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) dialog.getChildAt(0)).setText("Dock Songs");
        s.walk.click("text:Confirm");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("1 TRACK (3 minutes)"));
        assertTrue(s.walk.click("text:Dock Songs"));
        assertTrue(s.asked.toString(), s.wasAsked("/v1/playlists/pl-9"));
        // the empty playlist's "No content" lies below the track-count line under the cover, not over it
        s.walk.settle();
        View page = s.walk.activity().getWindow().getDecorView();
        View count = s.walk.find(page, "1 TRACK (3 MINUTES)");
        View empty = s.walk.find(page, "No content");
        int[] c = new int[2];
        int[] e = new int[2];
        count.getLocationOnScreen(c);
        empty.getLocationOnScreen(e);
        assertTrue(c[1] + "+" + count.getHeight() + " " + e[1], empty.isShown() && e[1] >= c[1] + count.getHeight());
    }

    /** The account page's action (Log out) asks to sign out; confirmed, it signs the speaker out of TIDAL. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2AccountActionSignsOut() throws Exception {
        signedIn2();
        s.walk.click("text:Account");
        s.walk.click("text:Log out");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Would you like to log out?"));
        s.tap("button1");
        assertEquals(null, s.speaker.login("Tidal"));
    }

    /** On the account page a tap on the Quality row's words opens the quality page. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2AccountsQualityRowOpensTheQualityPage() throws Exception {
        signedIn2();
        s.walk.click("text:Account");
        s.walk.click("text:Quality");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("Max"));
    }

    /** A search on a tidal_version 2.0 speaker signed in: the fake finds an album and two tracks. */
    private void search2(String type) throws Exception {
        signedIn2();
        String tracks = "{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":2,\"items\":["
                + "{\"id\":101,\"url\":\"http://www.tidal.com/track/101\",\"title\":\"Harbour Lights\",\"duration\":200,\"album\":{\"id\":90,\"title\":\"Harbour Days\"},\"artist\":{\"id\":9,\"name\":\"Ann\"}},"
                + "{\"id\":102,\"url\":\"http://www.tidal.com/track/102\",\"title\":\"Harbour Bells\",\"duration\":180,\"album\":{\"id\":90,\"title\":\"Harbour Days\"},\"artist\":{\"id\":9,\"name\":\"Ann\"}}]}";
        s.answer("/v1/search", "{\"albums\":{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"id\":90,\"url\":\"http://www.tidal.com/album/90\",\"releaseDate\":\"2019-05-03\",\"title\":\"Harbour Days\","
                + "\"cover\":\"ab-cd\",\"numberOfTracks\":2,\"artist\":{\"id\":9,\"name\":\"Ann\"}}]},\"tracks\":" + tracks + ",\"artists\":{\"items\":[{\"id\":9,\"name\":\"Ann\"}]}}");
        s.answer("/v1/albums/90", "{\"id\":90,\"title\":\"Harbour Days\",\"cover\":\"ab-cd\",\"numberOfTracks\":2,\"artist\":{\"id\":9,\"name\":\"Ann\"}}");
        s.answer("/v1/albums/90/tracks", tracks);
        s.tap("search_button");
        s.search("search_input", "harbour");
        s.walk.click(type);
        s.walk.settle();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2AlbumFromSearchPlaysATappedTrack() throws Exception {
        search2("type_albums");
        s.walk.click("text:Harbour Days");
        s.walk.settle();
        assertTrue(s.asked.toString(), s.wasAsked("/v1/albums/90/tracks"));
        // the album's year and artist read on the page's dark background
        for (String line : new String[] {"2019", "Ann >"}) {
            int colour = ((TextView) s.walk.find(s.walk.activity().getWindow().getDecorView(), line)).getCurrentTextColor();
            assertTrue(line, ColorUtils.calculateContrast(colour, 0xFF1E1E1E) > 4.5);
        }
        // the header's favourite button
        s.tap("lpms_detail_menu_one");
        assertTrue(s.asked.toString(), s.wasAsked("/v1/users/77/favorites/albums"));
        // the last row, below the header until it gives way as the list scrolls
        s.walk.click("text:Harbour Bells");
        s.playing("Harbour Bells");
    }

    /** An album whose release date is a year alone opens with that year. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2AlbumWithAYearOnlyDateOpens() throws Exception {
        signedIn2();
        s.answer("/v1/search", "{\"albums\":{\"limit\":50,\"offset\":0,\"totalNumberOfItems\":1,\"items\":[{\"id\":90,\"url\":\"http://www.tidal.com/album/90\",\"releaseDate\":\"2019\",\"title\":\"Harbour Days\","
                + "\"cover\":\"ab-cd\",\"numberOfTracks\":2,\"artist\":{\"id\":9,\"name\":\"Ann\"}}]}}");
        s.tap("search_button");
        s.search("search_input", "harbour");
        s.walk.click("type_albums");
        s.walk.settle();
        s.walk.click("text:Harbour Days");
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.shows("2019"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void tidal2ListsLastTrackPlays() throws Exception {
        search2("type_tracks");
        s.walk.click("text:Harbour Bells");
        s.playing("Harbour Bells");
    }
}
