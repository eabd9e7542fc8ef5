package com.galsaza.view.pagesmsccontent.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: Deezer from the music menu. Signing in (an empty name and a refusal shown as the page
 * shows them), the main page's entries from the Deezer API (the address the speaker reports with
 * the account), the charts' tracks and the search, and a tapped track whose list the speaker plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeezerWalkTest {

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
    public void signInBrowseSearchAndPlay() throws Exception {
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.charts\",\"title\":\"Charts\",\"url\":\"W/charts\"},"
                + "{\"id\":\"deezer.search\",\"title\":\"Search\",\"url\":\"W/search\"}]}}");
        s.answer("/charts", "{\"id\":\"deezer.charts\",\"content\":{\"entries\":[{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"url\":\"W/charts/tracks\"}]}}");
        s.answer("/charts/tracks", "{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"url\":\"W/charts/tracks\",\"content\":{\"entries\":["
                + "{\"id\":\"t1\",\"title\":\"One More Time\"},{\"id\":\"t2\",\"title\":\"Aerodynamic\",\"streams\":[{\"url\":\"W/stream/2\"}]}]}}");
        s.answer("/search", "{\"id\":\"search\",\"title\":\"Search daft\",\"content\":{\"entries\":["
                + "{\"id\":\"deezer.search.track\",\"title\":\"Tracks\",\"url\":\"W/search/tracks\"}]}}");
        s.answer("/search/tracks", "{\"id\":\"deezer.search.track\",\"title\":\"Tracks daft\",\"url\":\"W/search/tracks\",\"content\":{\"entries\":["
                + "{\"id\":\"t3\",\"title\":\"Digital Love\",\"url\":\"W/track/3\",\"streams\":[{\"url\":\"W/stream/3\"}]}]}}");
        s.speaker.account("Deezer", "\"access_token\":\"dz-1\",\"list_url\":\"" + s.url("/home") + "\"");

        s.open("Deezer", "deezer", 28);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Deezer Login"));
        s.walk.click("vconfirm");
        assertTrue(s.walk.shows("The username can't be empty"));
        s.walk.click("text:Confirm");

        s.type("et_username", "dee@example.com");
        s.type("et_passwd", "secret");
        s.speaker.refuse("UserLogin");
        s.walk.click("vconfirm");
        assertEquals(null, s.speaker.login("Deezer"));
        assertEquals("Login failed", ServiceWalk.toast());
        assertTrue(s.walk.shows("Deezer Login"));

        s.speaker.accept("UserLogin");
        s.type("et_passwd", "secret");
        s.walk.click("vconfirm");
        assertEquals("dee@example.com", s.speaker.login("Deezer"));
        assertTrue(s.wasAsked("/home"));

        s.walk.click("text:Charts");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Aerodynamic"));
        // a tapped track: the speaker loads the list from its address and plays that track
        s.walk.click("text:Aerodynamic");
        assertEquals("2", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Aerodynamic");
        // the charts page's back button: Deezer's page, with its search button
        s.walk.click("vback");

        s.walk.click("vmore");
        s.walk.click("text");
        s.search("vsearch_input", "daft");
        assertTrue(s.wasAsked("/search?t=all&q=daft"));
        s.walk.click("text:Digital Love");
        // the speaker gets the found tracks' list to play from its first track
        SpeakerStandIn.Queue queue = s.speaker.queue("daft");
        assertEquals(s.url("/search/tracks"), queue.info.get("SearchUrl"));
        assertEquals("1", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Digital Love");
    }

    /** A track row's More (a chart's track) opens the track's options. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTrackRowsMoreOpensItsOptions() throws Exception {
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.charts\",\"title\":\"Charts\",\"url\":\"W/charts\"}]}}");
        s.answer("/charts", "{\"id\":\"deezer.charts\",\"content\":{\"entries\":[{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"url\":\"W/charts/tracks\"}]}}");
        s.answer("/charts/tracks", "{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"content\":{\"entries\":[{\"id\":\"t1\",\"title\":\"One More Time\"}]}}");
        signIn();
        s.walk.click("text:Charts");
        s.walk.click("deezer_track_more");
        assertTrue(s.walk.texts().toString(), s.walk.shows("View artist") && s.walk.shows("View album"));
    }

    /** The main page's Logout, confirmed: the speaker holds no Deezer account, and the login page shows. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void logoutShowsTheLoginPage() throws Exception {
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.logout\",\"title\":\"Logout\"}]}}");
        signIn();
        s.walk.click("text:Logout");
        s.walk.click("vconfirm");
        s.walk.await(() -> s.walk.shows("Deezer Login"), 30000);
        assertEquals(null, s.speaker.login("Deezer"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Deezer Login"));
    }

    /** A track row's More: View artist opens the row's artist, whose page lists the artist's top tracks. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void viewArtistFromARowsMoreListsTheArtistsTracks() throws Exception {
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.charts\",\"title\":\"Charts\",\"url\":\"W/charts\"}]}}");
        s.answer("/charts", "{\"id\":\"deezer.charts\",\"content\":{\"entries\":[{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"url\":\"W/charts/tracks\"}]}}");
        s.answer("/charts/tracks", "{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"content\":{\"entries\":[{\"id\":\"t1\",\"title\":\"One More Time\","
                + "\"artist\":{\"id\":\"artist.27\",\"title\":\"Daft Punk\",\"url\":\"W/artist/27\"}}]}}");
        s.answer("/artist/27", "{\"id\":\"artist.27\",\"title\":\"Daft Punk\",\"content\":{\"entries\":[{\"id\":\"artist.27.tracks\",\"title\":\"Top tracks\","
                + "\"url\":\"W/artist/27/tracks\",\"content\":{\"entries\":[{\"id\":\"t8\",\"title\":\"Around the World\"},{\"id\":\"t9\",\"title\":\"Da Funk\"}]}}]}}");
        signIn();
        s.walk.click("text:Charts");
        s.walk.click("deezer_track_more");
        s.walk.click("text:View artist");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Daft Punk") && s.walk.shows("Around the World") && s.walk.shows("Da Funk"));
    }

    /**
     * The Mixes page's type bar drops the type list down: Decades picked loads its mix, the bar
     * again and Genres picked shows its mixes; a mix tapped: the speaker loads it from its address
     * (the app's one empty track is none) and plays its first track.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aMixTappedPlaysItsFirstTrack() throws Exception {
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.programs\",\"title\":\"Mixes\",\"url\":\"W/programs\"}]}}");
        s.answer("/programs", "{\"id\":\"deezer.programs\",\"content\":{\"entries\":[{\"id\":\"programs.genres\",\"title\":\"Genres\",\"url\":\"W/mixes/genres\"},"
                + "{\"id\":\"programs.decades\",\"title\":\"Decades\",\"url\":\"W/mixes/decades\"}]}}");
        s.answer("/mixes/decades", "{\"id\":\"programs.decades\",\"content\":{\"entries\":[{\"id\":\"mix.80s\",\"title\":\"Eighties Mix\",\"url\":\"W/mix/80s\"}]}}");
        s.answer("/mixes/genres", "{\"id\":\"programs.genres\",\"content\":{\"entries\":[{\"id\":\"mix.jazz\",\"title\":\"Jazz Mix\",\"url\":\"W/mix/jazz\"}]}}");
        s.answer("/mix/jazz", "{\"id\":\"mix.jazz\",\"title\":\"Jazz Mix\",\"content\":{\"entries\":[{\"id\":\"t5\",\"title\":\"So What\"},{\"id\":\"t6\",\"title\":\"Blue in Green\"}]}}");
        signIn();
        s.walk.click("text:Mixes");
        assertTrue(s.walk.click("pull_down"));
        assertTrue(s.walk.click("text:Decades"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("Eighties Mix") && !s.walk.shows("Jazz Mix"));
        assertTrue(s.walk.click("pull_down"));
        assertTrue(s.walk.click("text:Genres"));
        assertTrue(s.walk.click("text:Jazz Mix"));
        s.playing("So What");
        assertTrue(s.asked.toString(), s.wasAsked("/mix/jazz"));
    }

    /** A row's More, View album: the album's page shows Play, which plays the album, and its artist's name, which opens the artist's page. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void anAlbumPagesPlayPlaysItAndItsArtistOpens() throws Exception {
        String artist = "{\"id\":\"artist.31\",\"title\":\"Moss Choir\",\"url\":\"W/artist/31\"}";
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.charts\",\"title\":\"Charts\",\"url\":\"W/charts\"}]}}");
        s.answer("/charts", "{\"id\":\"deezer.charts\",\"content\":{\"entries\":[{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"url\":\"W/charts/tracks\"}]}}");
        s.answer("/charts/tracks", "{\"id\":\"deezer.charts.tracks\",\"title\":\"Top tracks\",\"content\":{\"entries\":[{\"id\":\"t1\",\"title\":\"Fern Hollow\","
                + "\"artist\":" + artist + ",\"album\":{\"id\":\"album.41\",\"title\":\"Peat Lines\",\"url\":\"W/album/41\"}}]}}");
        s.answer("/album/41", "{\"id\":\"album.41\",\"title\":\"Peat Lines\",\"url\":\"W/album/41\",\"artist\":" + artist + ",\"content\":{\"entries\":["
                + "{\"id\":\"t1\",\"title\":\"Fern Hollow\",\"duration\":200,\"artist\":" + artist + ",\"streams\":[{\"url\":\"W/stream/1\"}]},"
                + "{\"id\":\"t2\",\"title\":\"Bog Cotton\",\"duration\":180,\"artist\":" + artist + ",\"streams\":[{\"url\":\"W/stream/2\"}]}]}}");
        s.answer("/artist/31", "{\"id\":\"artist.31\",\"title\":\"Moss Choir\",\"content\":{\"entries\":[{\"id\":\"artist.31.tracks\",\"title\":\"Top tracks\","
                + "\"url\":\"W/artist/31/tracks\",\"content\":{\"entries\":[{\"id\":\"t7\",\"title\":\"Sphagnum\"}]}}]}}");
        signIn();
        s.walk.click("text:Charts");
        s.walk.click("deezer_track_more");
        s.walk.click("text:View album");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Preset"));

        assertTrue(s.walk.click("vplay"));
        assertEquals(s.url("/album/41"), s.speaker.queue("Peat Lines").info.get("SearchUrl"));
        assertEquals("1", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Fern Hollow");

        assertTrue(s.walk.texts().toString(), s.walk.click("text:Moss Choir"));
        // the artist page's header: its back button at the left of its title, on one row
        View title = s.walk.find(s.walk.activity().getWindow().getDecorView(), "Moss Choir");
        View back = ((View) title.getParent()).findViewById(R.id.vback);
        int[] t = new int[2];
        int[] b = new int[2];
        title.getLocationOnScreen(t);
        back.getLocationOnScreen(b);
        assertTrue(b[0] + back.getWidth() <= t[0] && t[1] < b[1] + back.getHeight() && b[1] < t[1] + title.getHeight());
        s.walk.await(() -> s.walk.shows("Sphagnum"), 30000);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Sphagnum"));
        // its top track's row shows below the artist's picture: tapped, the app finds no stream to play
        assertTrue(s.walk.click("text:Sphagnum"));
        assertEquals("This track is not available.", ServiceWalk.toast());
    }

    /** Recommendations, its second page pulled up at the list's end: that page's track tapped, the speaker plays that track. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aRecommendedTrackOfAPulledUpPagePlaysThatTrack() throws Exception {
        String page = "{\"id\":\"deezer.listen\",\"title\":\"For you\",\"url\":\"W/listen\",\"content\":{\"collection\":{\"limit\":1},";
        s.answer("/home", "{\"id\":\"home\",\"content\":{\"entries\":[{\"id\":\"deezer.listen\",\"title\":\"For you\",\"url\":\"W/listen\"}]}}");
        s.answer("/listen2", page + "\"entries\":[{\"id\":\"t2\",\"title\":\"Bog Cotton\",\"streams\":[{\"url\":\"W/stream/2\"}]}]}}");
        s.answer("/listen", page + "\"pagination\":{\"next\":\"W/listen2\"},\"entries\":[{\"id\":\"t1\",\"title\":\"Fern Hollow\",\"streams\":[{\"url\":\"W/stream/1\"}]}]}}");
        signIn();
        s.walk.click("text:For you");
        View list = ServiceWalk.shown(s.walk.activity().getWindow().getDecorView(), R.id.vlist);
        long t = SystemClock.uptimeMillis();
        int[][] pull = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
        for (int[] e : pull) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        s.walk.await(() -> s.walk.shows("Bog Cotton"), 30000);
        s.walk.click("text:Bog Cotton");
        s.playing("Bog Cotton");
    }

    /** Each speaker keeps its own Deezer user: another speaker's user saved after it leaves it as it was. */
    @Test
    public void eachSpeakerKeepsItsOwnUser() throws Exception {
        DeezerUserInfoItem kitchen = new DeezerUserInfoItem();
        kitchen.user_name = "dee@example.com";
        DeezerUserInfoItem living = new DeezerUserInfoItem();
        living.user_name = "zer@example.com";
        DeezerUserInfoStore.getInstance().saveUserInfoForDevice(kitchen, "uuid:kitchen");
        DeezerUserInfoStore.getInstance().saveUserInfoForDevice(living, "uuid:living-room");
        assertEquals("dee@example.com", DeezerUserInfoStore.getInstance().getUserInfo("uuid:kitchen").user_name);
    }

    /** Deezer opened from the main screen and signed in, the speaker answering with the fake's home. */
    private void signIn() throws Exception {
        s.speaker.account("Deezer", "\"access_token\":\"dz-1\",\"list_url\":\"" + s.url("/home") + "\"");
        s.open("Deezer", "deezer", 28);
        s.type("et_username", "dee@example.com");
        s.type("et_passwd", "secret");
        s.walk.click("vconfirm");
    }
}
