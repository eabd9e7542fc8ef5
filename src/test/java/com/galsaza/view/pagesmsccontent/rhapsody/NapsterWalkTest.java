package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.action.rhapsody.ServiceUrls;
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
 * Job: Napster from the music menu. A speaker with nobody signed in opens the sign-in page (an
 * empty name and a refusal shown as the page shows them); signed in, the main page reads the
 * Napster API (ServiceUrls' hosts on a local fake) and a tapped top track plays on the speaker, the play
 * view following.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NapsterWalkTest {

    private static final String TRACKS = "[{\"id\":\"Tra.1\",\"name\":\"One More Time\",\"artist\":{\"id\":\"Art.1\",\"name\":\"Daft Punk\"},"
            + "\"album\":{\"id\":\"Alb.1\",\"name\":\"Discovery\"}},{\"id\":\"Tra.2\",\"name\":\"Aerodynamic\",\"artist\":{\"id\":\"Art.1\","
            + "\"name\":\"Daft Punk\"},\"album\":{\"id\":\"Alb.1\",\"name\":\"Discovery\"}}]";

    private final String napsterHost = ServiceUrls.napsterHost;
    private final String rhapsodyHost = ServiceUrls.rhapsodyHost;
    private ServiceWalk s;

    @Before
    public void setUp() throws Exception {
        s = ServiceWalk.start();
        ServiceUrls.napsterHost = s.url("/napster").replaceAll("/$", "");
        ServiceUrls.rhapsodyHost = s.url("/rhapsody").replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        ServiceUrls.napsterHost = napsterHost;
        ServiceUrls.rhapsodyHost = rhapsodyHost;
        s.stop();
    }

    @Test
    public void signInBrowseSearchAndPlay() throws Exception {
        s.answer("/rhapsody/v1/tracks/top", TRACKS);
        s.speaker.account("Rhapsody", "\"access_token\":\"nap-1\",\"catalog\":\"US\"");

        s.open("Napster", "Rhapsody", 23);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Napster Login"));
        s.walk.click("vconfirm");
        assertTrue(s.walk.shows("The username can't be empty"));
        s.walk.click("text:Confirm");

        s.type("et_username", "nap@example.com");
        s.type("et_passwd", "secret");
        s.speaker.refuse("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("Login failed", ServiceWalk.toast());
        s.speaker.accept("UserLogin");
        s.walk.click("vconfirm");
        assertEquals("nap@example.com", s.speaker.login("Rhapsody"));
        assertTrue(s.walk.texts().toString(), s.walk.shows("nap@example.com"));
        assertTrue(s.wasAsked("/rhapsody/v1/tracks/top"));

        s.walk.click("popular");
        assertTrue(s.walk.texts().toString(), s.walk.shows("Aerodynamic"));
        // a tapped track plays on the speaker from the list's Napster address, at its place in it
        s.walk.click("text:Aerodynamic");
        SpeakerStandIn.Queue queue = s.speaker.queue("napster top tracks");
        assertTrue(queue.info.toString(), queue.info.get("SearchUrl").startsWith(s.url("/rhapsody/v1/tracks/top")));
        assertEquals("nap@example.com", queue.info.get("Login_username"));
        assertEquals("2", s.speaker.next("PlayQueueWithIndex").arg("Index"));
        s.playing("Aerodynamic");
    }

    /** A track played from the top tracks: the play view's More adds it to the favourites by its id, read from what the speaker plays. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreAddsTheTrackToFavorites() throws Exception {
        signedInTopTracks();
        s.walk.click("text:Aerodynamic");
        s.playing("Aerodynamic");
        // the mini player at the foot of the page opens the play view
        assertTrue(s.walk.click("text:Kitchen"));
        assertTrue(s.walk.texts().toString(), s.walk.click("vsong_more") && s.walk.click("text:Add to  favorites"));
        assertEquals("{\"favorites\":[{\"id\":\"Tra.2\"}]}", favoritesPosted());
    }

    /** A favourite track played from the top tracks: the play view's More removes it from the favourites by its id. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreRemovesAFavoriteTrack() throws Exception {
        s.answer("/napster/v2.2/me/favorites/status", "{\"status\":[{\"id\":\"Tra.2\",\"favorite\":true}]}");
        s.answer("/napster/v2.2/me/favorites/Tra.2", "{}");
        chooseInThePlayViewsMore("Remove from  favorites");
        assertEquals("DELETE /napster/v2.2/me/favorites/Tra.2", nextDeletion());
    }

    /** A top track's own More (its row's button): its options open, and Add to Favorites posts the row's track. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTrackRowsMoreAddsItToFavorites() throws Exception {
        signedInTopTracks();
        assertTrue(s.walk.texts().toString(), s.walk.click("rhapsody_track_more") && s.walk.shows("View Album"));
        s.walk.click("text:Add to Favorites");
        assertEquals("{\"favorites\":[{\"id\":\"Tra.1\"}]}", favoritesPosted());
    }

    /** The play view's More → View Album: the playing track's album page lists the album's tracks, read from the fake; its header shows Play and Preset, and Play plays the album. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreViewAlbumListsTheAlbumsTracks() throws Exception {
        s.answer("/rhapsody/v1/albums/Alb.1", "{\"id\":\"Alb.1\",\"name\":\"Discovery\",\"tracks\":[{\"id\":\"Tra.3\",\"name\":\"Digital Love\"}]}");
        signedInTopTracks();
        s.walk.click("text:Aerodynamic");
        s.playing("Aerodynamic");
        s.walk.click("text:Kitchen");
        assertTrue(s.walk.texts().toString(), s.walk.click("vsong_more") && s.walk.click("text:View album"));
        s.walk.await(() -> s.walk.shows("Digital Love"), 30000);
        assertTrue(s.asked.toString(), s.wasAsked("/rhapsody/v1/albums/Alb.1") && s.walk.shows("Digital Love"));
        // the header's Play and Preset lie inside the height the page gives it, each with art or a word
        ImageView play = (ImageView) ServiceWalk.shown(s.walk.activity().getWindow().getDecorView(), R.id.vplay);
        TextView preset = (TextView) ServiceWalk.shown(s.walk.activity().getWindow().getDecorView(), R.id.vpreset);
        View header = (View) play.getParent();
        for (View v : new View[]{play, preset}) {
            assertTrue(v + " in " + header, v.getParent() == header && v.getLeft() >= 0 && v.getTop() >= 0
                    && v.getRight() <= header.getWidth() && v.getBottom() <= header.getHeight());
        }
        // and not squeezed there: the button has room for its word
        assertTrue(preset.getText() + " " + preset.getHeight() + " px", play.getDrawable() != null && preset.getText().length() > 0
                && preset.getLayout().getHeight() <= preset.getHeight() - preset.getCompoundPaddingTop() - preset.getCompoundPaddingBottom());
        // Play plays the album from its own tracks
        assertTrue(s.walk.click("vplay"));
        s.playing("Digital Love");
        assertTrue(s.speaker.queue("Discovery").info.get("SearchUrl").startsWith(s.url("/rhapsody/v1/albums/Alb.1/tracks")));
    }

    /** A row's More → Add to Playlist lists the user's playlists; the one tapped gets the row's track. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTrackRowsMoreAddsItToAPickedPlaylist() throws Exception {
        s.answer("/napster/v1/me/playlists", "[{\"id\":\"Pl.1\",\"name\":\"Road Trip\"},{\"id\":\"Pl.2\",\"name\":\"Workout\"}]");
        signedInTopTracks();
        assertTrue(s.walk.texts().toString(), s.walk.click("rhapsody_track_more") && s.walk.click("text:Add to Playlist"));
        s.walk.await(() -> s.walk.shows("Workout"), 30000);
        assertTrue(s.walk.texts().toString(), s.walk.shows("Road Trip") && s.walk.click("text:Workout"));
        okhttp3.mockwebserver.RecordedRequest added;
        do {
            added = s.web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        } while (!added.getPath().startsWith("/napster/v1/me/playlists/Pl.2/tracks"));
        assertEquals("POST id=Tra.1", added.getMethod() + " " + added.getBody().readUtf8());
    }

    /** The album page's options → Add to Playlist: the album's tracks are asked for by the album's id, not the playlist's. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theAlbumPagesAddToPlaylistAsksForTheAlbumsTracks() throws Exception {
        s.answer("/napster/v1/me/playlists", "[{\"id\":\"Pl.1\",\"name\":\"Road Trip\"},{\"id\":\"Pl.2\",\"name\":\"Workout\"}]");
        albumPageOfThePlayingTrack();
        assertTrue(s.walk.texts().toString(), s.walk.click("voption") && s.walk.click("text:Add to Playlist"));
        s.walk.await(() -> s.walk.shows("Workout"), 30000);
        int before = s.asked.size();
        assertTrue(s.walk.texts().toString(), s.walk.click("text:Workout"));
        s.walk.await(() -> s.asked.subList(before, s.asked.size()).stream().anyMatch(p -> p.startsWith("/rhapsody/v1/albums/")), 30000);
        assertTrue(s.asked.toString(), s.asked.subList(before, s.asked.size()).stream().anyMatch(p -> p.startsWith("/rhapsody/v1/albums/Alb.1/tracks")));
    }

    /** The album page's options, for an album in My Music: Remove from My Music deletes the album from the library by its id. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theAlbumPagesRemoveFromMyMusicDeletesTheAlbum() throws Exception {
        s.answer("/napster/v1/me/library/albums", "[{\"id\":\"Alb.1\",\"name\":\"Discovery\"}]");
        albumPageOfThePlayingTrack();
        assertTrue(s.walk.texts().toString(), s.walk.click("voption") && s.walk.click("text:Remove from My Music"));
        assertEquals("DELETE /napster/v1/me/library/albums/Alb.1", nextDeletion());
    }

    /** A top track in My Music: its row's More → Remove from My Music deletes the track from the library by its id. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTrackRowsMoreRemovesItFromMyMusic() throws Exception {
        s.answer("/rhapsody/v1/me/library/tracks", TRACKS);
        signedInTopTracks();
        assertTrue(s.walk.texts().toString(), s.walk.click("rhapsody_track_more") && s.walk.click("text:Remove from My Music"));
        assertEquals("DELETE /napster/v2.2/me/library/tracks/Tra.1", nextDeletion());
    }

    /** The play view's More → Remove from my music deletes the playing track from the library by its id. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlayViewsMoreRemovesTheTrackFromMyMusic() throws Exception {
        s.answer("/rhapsody/v1/me/library/tracks", TRACKS);
        chooseInThePlayViewsMore("Remove from my music");
        assertEquals("DELETE /napster/v2.2/me/library/tracks/Tra.2", nextDeletion());
    }

    /** Search: the answers for an earlier keyword, coming after the current keyword's results show, leave those results shown. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void lateAnswersForAnEarlierKeywordLeaveTheResultsShown() throws Exception {
        s.answer("/napster/v1/search", "[{\"id\":\"Tra.3\",\"name\":\"Digital Love\"}]");
        java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
        okhttp3.mockwebserver.Dispatcher answers = s.web.getDispatcher();
        s.web.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains("q=Daf&")) {
                    late.await(30, java.util.concurrent.TimeUnit.SECONDS);
                }
                return answers.dispatch(request);
            }
        });
        signedInTopTracks();
        s.walk.click("back");
        // the main page's search button (kept hidden there) opens the search page through its own click
        fragment(((androidx.fragment.app.FragmentActivity) s.walk.activity()).getSupportFragmentManager(), FragRhapsodyMainContent.class)
                .getView().findViewById(R.id.vmore).performClick();
        s.walk.settle();
        s.type("et_search", "Daf");
        s.type("et_search", "Daft");
        java.util.function.BooleanSupplier results = () -> s.walk.shows("Digital Love")
                && ServiceWalk.shown(s.walk.activity().getWindow().getDecorView(), R.id.layout_search_result) != null;
        s.walk.await(results, 30000);
        assertTrue(s.walk.texts().toString(), results.getAsBoolean());
        late.countDown();
        s.walk.await(() -> !results.getAsBoolean(), 5000);
        assertTrue(s.asked.toString(), s.asked.stream().filter(p -> p.contains("q=Daf&")).count() == 4 && results.getAsBoolean());
    }

    /** A genre's Popular page: its tracks and its albums are the genre's top ones, asked for by the genre's id. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aGenresPopularPageListsTheGenresTracksAndAlbums() throws Exception {
        s.answer("/napster/v1/genres?", "[{\"id\":\"Tag.5\",\"name\":\"Rock\",\"genres\":[{\"id\":\"G.5\",\"name\":\"Rock\"}]}]");
        s.answer("/rhapsody/v1/genres/G.5/tracks/top", TRACKS.replace("Aerodynamic", "Paranoid"));
        s.answer("/napster/v1/genres/G.5/albums/top", "[{\"id\":\"Alb.7\",\"name\":\"Master of Reality\"}]");
        signedInTopTracks();
        s.walk.click("back");
        // the genre grid's own item click (its cells take a finger's touch themselves)
        android.widget.AdapterView<?> genres = (android.widget.AdapterView<?>) ServiceWalk.shown(s.walk.activity().getWindow().getDecorView(), R.id.browse_genres_more_grid);
        genres.performItemClick(genres.getChildAt(0), 0, 0);
        s.walk.settle();
        assertTrue(s.walk.texts().toString(), s.walk.click("text:POPULAR"));
        s.walk.await(() -> s.walk.shows("Paranoid"), 30000);
        assertTrue(s.asked.toString(), s.walk.shows("Paranoid"));
        assertTrue(s.walk.click("radio_two"));
        s.walk.await(() -> s.walk.shows("Master of Reality"), 30000);
        assertTrue(s.asked.toString(), s.walk.shows("Master of Reality"));
    }

    /** Napster signed in, Aerodynamic played on Kitchen, and its album's page (Alb.1) opened from the play screen. */
    private void albumPageOfThePlayingTrack() throws Exception {
        s.answer("/rhapsody/v1/albums/Alb.1", "{\"id\":\"Alb.1\",\"name\":\"Discovery\",\"tracks\":[{\"id\":\"Tra.3\",\"name\":\"Digital Love\"}]}");
        signedInTopTracks();
        s.walk.click("text:Aerodynamic");
        s.playing("Aerodynamic");
        s.walk.click("text:Kitchen");
        assertTrue(s.walk.texts().toString(), s.walk.click("vsong_more") && s.walk.click("text:View album"));
        s.walk.await(() -> s.walk.shows("Digital Love"), 30000);
    }

    /** Napster opened from the main screen, signed in, on its top tracks. */
    private void signedInTopTracks() throws Exception {
        s.answer("/rhapsody/v1/tracks/top", TRACKS);
        s.speaker.account("Rhapsody", "\"access_token\":\"nap-1\",\"catalog\":\"US\"");
        s.open("Napster", "Rhapsody", 23);
        s.type("et_username", "nap@example.com");
        s.type("et_passwd", "secret");
        s.walk.click("vconfirm");
        s.walk.click("popular");
    }

    /** Plays Aerodynamic from the signed-in top tracks, opens the play view and picks option in its More. */
    private void chooseInThePlayViewsMore(String option) throws Exception {
        signedInTopTracks();
        s.walk.click("text:Aerodynamic");
        s.playing("Aerodynamic");
        assertTrue(s.walk.click("text:Kitchen"));
        assertTrue(s.walk.texts().toString(), s.walk.click("vsong_more") && s.walk.click("text:" + option));
    }

    /** The first fragment of that type among fm's and their children's. */
    private static <T> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next DELETE that the fake receives, as "DELETE path", or null if none comes. */
    private String nextDeletion() throws Exception {
        okhttp3.mockwebserver.RecordedRequest removed;
        do {
            removed = s.web.takeRequest(30, java.util.concurrent.TimeUnit.SECONDS);
        } while (removed != null && !"DELETE".equals(removed.getMethod()));
        return removed == null ? null : removed.getMethod() + " " + removed.getPath();
    }

    /** The body of the next request to the fake that posts favourites. */
    private String favoritesPosted() throws Exception {
        String body = "";
        while (!body.contains("favorites")) {
            body = s.web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8();
        }
        return body;
    }
}
