package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galsaza.view.pagesmsccontent.ServiceWalk;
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
 * Job: Qobuz from the music menu. Signing in (an empty name and a refusal shown as the page shows
 * them), the new releases from the Qobuz API (QobuzApi.apiBase on a local fake, asked with the
 * token the speaker reports), an album's tracks, one played from the album's Qobuz address at its
 * place, a favourite track played from the favourites at its place, and the search's rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class QobuzWalkTest {

    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        QobuzApi.apiBase = s.url("/api.json/0.2/");
    }

    @After
    public void tearDown() throws Exception {
        QobuzApi.apiBase = "https://www.qobuz.com/api.json/0.2/";
        s.stop();
    }

    @Test
    public void signInBrowseSearchAndPlay() throws Exception {
        String album = "{\"id\":\"0060254735180\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":36,\"name\":\"Miles Davis\"},\"streamable\":true";
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"offset\":0,\"limit\":20,\"total\":1,\"items\":[" + album + "}]}}");
        s.answer("/api.json/0.2/album/get", album + ",\"tracks\":{\"total\":2,\"items\":[{\"id\":1,\"title\":\"So What\",\"streamable\":true},"
                + "{\"id\":2,\"title\":\"Freddie Freeloader\",\"streamable\":true}]}}");
        s.answer("/api.json/0.2/catalog/search", "{\"albums\":{\"total\":1,\"items\":[" + album + "}]},\"tracks\":{\"total\":2,"
                + "\"items\":[{\"id\":3,\"title\":\"Blue in Green\",\"performer\":{\"name\":\"Miles Davis\"}},"
                + "{\"id\":4,\"title\":\"All Blues\",\"performer\":{\"name\":\"Miles Davis\"}}]}}");
        s.answer("/api.json/0.2/favorite/getUserFavorites", "{\"tracks\":{\"total\":2,\"items\":[{\"id\":5,\"title\":\"Flamenco Sketches\",\"displayable\":true},"
                + "{\"id\":6,\"title\":\"Blue in Green\",\"displayable\":true}]}}");
        s.speaker.account("Qobuz", "\"auth_token\":\"qa-tok-1\"");

        s.open("Qobuz", "Qobuz", 27);
        s.walk.click("vconfirm");
        assertTrue(s.walk.texts().toString(), s.walk.shows("The username can't be empty"));
        s.walk.click("text:Confirm");
        s.type("veditname", "carol@example.com");
        s.type("veditpwd", "secret");
        s.speaker.refuse("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("Login failed", ServiceWalk.toast());
        s.speaker.accept("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("carol@example.com", s.speaker.login("Qobuz"));

        assertTrue(s.walk.texts().toString(), s.walk.shows("Kind of Blue"));
        // the slide menu opens over the albums, and its own button closes it again
        s.walk.click("rl_slidemenu_container");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Purchases") && !s.walk.shows("menuDividingLine"));
        assertTrue(s.walk.click("rl_slidemenu_container"));
        s.walk.click("text:Kind of Blue");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Freddie Freeloader"));
        s.walk.click("text:Freddie Freeloader");
        // the speaker loads the album from its Qobuz address and plays its second track
        SpeakerStandIn.Queue queue = s.speaker.queue("Kind of Blue");
        assertTrue(queue.info.toString(), queue.info.get("SearchUrl").contains("album/get?album_id=0060254735180"));
        assertEquals("2", queue.info.get("LastPlayIndex"));
        assertEquals("carol@example.com", queue.info.get("Login_username"));
        assertEquals("2", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Freddie Freeloader");

        s.walk.click("text:left_page");
        s.tap("vback");
        // a favourite track (the second) plays from the favourites' list, at its place
        s.walk.click("rl_slidemenu_container");
        s.walk.click("text:Favorites");
        s.walk.click("text:Tracks");
        // the rows' dark text on a light page (it sat on the dark one)
        View page = s.walk.find(s.walk.activity().getWindow().getDecorView(), "Blue in Green");
        while (page.getBackground() == null) page = (View) page.getParent();
        assertTrue(page.getBackground().toString(), page.getBackground() instanceof ColorDrawable
                && Color.luminance(((ColorDrawable) page.getBackground()).getColor()) > 0.5f);
        s.walk.click("text:Blue in Green");
        s.playing("Blue in Green");
        assertTrue(s.speaker.track().url, s.speaker.track().url.matches(".*favorite/getUserFavorites.*type=tracks.*#6"));
        s.walk.click("text:left_page");
        s.tap("vback");
        s.walk.click("rl_search");
        s.search("qobuz_search_ed", "blue");
        assertTrue(s.wasAsked("/api.json/0.2/catalog/search?limit=50&offset=0&query=blue"));
        s.tap("qobuz_radio_three");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Kind of Blue"));
        s.walk.click("text:Tracks");
        s.walk.click("text:All Blues");
        // a found track (the second) plays from the search's track list, at its place
        queue = s.speaker.queue("Qobuz Search");
        assertTrue(queue.info.toString(), queue.info.get("SearchUrl").contains("catalog/search?limit=100&offset=0&query=blue"));
        assertEquals("2", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("All Blues");
    }

    /** The play view's More on a Qobuz track: Add to favorites asks with the track's id, Add to playlist opens its page. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreActsOnThePlayingTrack() throws Exception {
        String album = "{\"id\":\"a7\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":36,\"name\":\"Miles Davis\"},\"streamable\":true";
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"total\":1,\"items\":[" + album + "}]}}");
        s.answer("/api.json/0.2/album/get", album + ",\"tracks\":{\"total\":2,\"items\":[{\"id\":401,\"title\":\"So What\",\"streamable\":true},"
                + "{\"id\":402,\"title\":\"Freddie Freeloader\",\"streamable\":true}]}}");
        s.answer("/api.json/0.2/favorite/status", "{\"status\":false}");
        s.answer("/api.json/0.2/favorite/create", "{\"status\":\"success\"}");
        signIn();
        s.walk.click("text:Kind of Blue");
        // a track row's own More: its sheet's rows
        s.walk.click("item_qobuz_more");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Add to Playlist") && s.walk.shows("View Artist"));
        s.walk.click("text:Cancel");
        s.walk.click("text:Freddie Freeloader");
        s.playing("Freddie Freeloader");
        s.walk.click("text:Kitchen");
        s.walk.click("vsong_more");
        s.walk.click("text:Add to  favorites");
        s.walk.await(() -> s.wasAsked("/api.json/0.2/favorite/create"), 30000);
        assertTrue(s.asked.toString(), s.asked.toString().contains("favorite/create?app_id=YOUR_QOBUZ_APP_ID&track_ids=402&"));
        s.walk.click("vsong_more");
        s.walk.click("text:Add to playlist");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Add to Playlist"));
    }

    /** The slide menu's Logout, confirmed: the speaker holds no Qobuz account, and Qobuz opened again asks to sign in. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void logoutSignsTheSpeakerOut() throws Exception {
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"total\":1,\"items\":[{\"id\":\"a7\",\"title\":\"Kind of Blue\"}]}}");
        signIn();
        s.walk.click("rl_slidemenu_container");
        s.walk.click("text:Logout");
        s.walk.click("button1");
        s.walk.await(() -> s.speaker.login("Qobuz") == null, 30000);
        assertEquals(null, s.speaker.login("Qobuz"));
        s.walk.click("back");
        s.open("Qobuz", "Qobuz", 27);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Login") && !s.walk.shows("Kind of Blue"));
    }

    /** A track played from an album: the play view's More offers View album, which opens that album's page. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreOpensThePlayingTracksAlbum() throws Exception {
        String album = "{\"id\":\"a7\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":36,\"name\":\"Miles Davis\"},\"streamable\":true";
        String of = ",\"album\":{\"id\":\"a7\",\"title\":\"Kind of Blue\"}";
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"total\":1,\"items\":[" + album + "}]}}");
        s.answer("/api.json/0.2/album/get", album + ",\"tracks\":{\"total\":2,\"items\":[{\"id\":401,\"title\":\"So What\",\"streamable\":true" + of
                + "},{\"id\":402,\"title\":\"Freddie Freeloader\",\"streamable\":true" + of + "}]}}");
        signIn();
        s.walk.click("text:Kind of Blue");
        s.walk.click("text:Freddie Freeloader");
        s.playing("Freddie Freeloader");
        s.walk.click("text:Kitchen");
        s.walk.click("vsong_more");
        long asked = s.asked.stream().filter(p -> p.contains("album/get?album_id=a7")).count();
        assertTrue(s.walk.texts().toString(), s.walk.click("text:View album"));
        assertTrue(s.asked.toString(), s.asked.stream().filter(p -> p.contains("album/get?album_id=a7")).count() > asked);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Kind of Blue") && s.walk.shows("So What"));
    }

    /** The slide menu's Settings: the Autoplay row, shown once the speaker answers, holds its switch and word; a tap on its Streaming row opens the streaming quality page. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void settingsStreamingOpensTheQualityPage() throws Exception {
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"total\":1,\"items\":[{\"id\":\"a7\",\"title\":\"Kind of Blue\"}]}}");
        signIn();
        s.walk.click("rl_slidemenu_container");
        s.walk.click("text:Settings");
        View row = s.walk.activity().findViewById(R.id.qobuz_settings_autoplay_container);
        s.walk.await(row::isShown, 30000);
        View autoplay = s.walk.activity().findViewById(R.id.qobuz_settings_autoplay);
        assertTrue(s.walk.texts().toString(), s.walk.find(row, "Autoplay") != null && autoplay.getParent() == row && autoplay.getWidth() > 0);
        // the switch turned on is sent to the speaker, which keeps it: Settings opened again reads it back
        assertTrue(s.walk.click("qobuz_settings_autoplay"));
        s.walk.click("vback");
        s.walk.click("text:Settings");
        android.widget.Switch again = s.walk.activity().findViewById(R.id.qobuz_settings_autoplay);
        s.walk.await(again::isChecked, 30000);
        assertTrue(s.speaker.requests.toString(), again.isChecked());
        assertTrue(s.walk.texts().toString(), s.walk.click("text:Streaming"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("MP3 - 320kbps"));
    }

    /** No new releases: the first tab says so instead of staying blank. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void noNewReleasesSayNoResults() throws Exception {
        s.answer("/api.json/0.2/album/getFeatured", "{\"albums\":{\"total\":0,\"items\":[]}}");
        signIn();
        s.walk.await(() -> s.walk.shows("No Results"), 30000);
        assertTrue(s.walk.texts().toString(), s.walk.shows("No Results"));
    }

    /** Qobuz opened from the main screen and signed in. */
    private void signIn() throws Exception {
        s.speaker.account("Qobuz", "\"auth_token\":\"qa-tok-1\"");
        s.open("Qobuz", "Qobuz", 27);
        s.type("veditname", "carol@example.com");
        s.type("veditpwd", "secret");
        s.walk.click("vconfirm");
    }
}
