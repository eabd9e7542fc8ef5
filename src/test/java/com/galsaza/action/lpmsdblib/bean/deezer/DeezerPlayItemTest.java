/*
 * Fetches a track's JSON from a local MockWebServer with OkHttp, parses it with DeezerEntryParser,
 * turns the entry into a play item, round-trips that item through JsonUtils, and checks that
 * covert2DeezerEntry restores the entry's id, title, artist, album, duration and both images. The
 * second test fills a bare DeezerPlayItem only through its setters and checks the entry built from
 * those fields, whose single image comes from the track image.
 */
package com.galsaza.action.lpmsdblib.bean.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galsaza.action.deezer.DeezerEntryParser;
import com.galsaza.model.deezer.DeezerEntry;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Deezer entry as the service answers it, read the way DeezerApi reads its replies
 * (DeezerEntryParser), kept as the play item that the favorites store, and opened again:
 * DeezerPlayItem.covert2DeezerEntry gives back the entry the Deezer pages open; an item stored
 * without the entry's JSON is rebuilt from its own fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeezerPlayItemTest {

    /**
     * The track has two images, 100 and 500 pixels wide; the play item's image is expected to be
     * the 500 one, while the reopened entry must keep both.
     */
    private static final String TRACK = "{\"id\":\"track/3135556\","
            + "\"title\":\"Harder, Better, Faster, Stronger\",\"url\":\"https://api.example/track/3135556/stream\","
            + "\"duration\":224,"
            + "\"artist\":{\"id\":\"artist/27\",\"title\":\"Daft Punk\"},"
            + "\"album\":{\"id\":\"album/302127\",\"title\":\"Discovery\"},"
            + "\"images\":[{\"url\":\"https://img.example/302127/100.jpg\",\"width\":100,\"height\":100},"
            + "{\"url\":\"https://img.example/302127/500.jpg\",\"width\":500,\"height\":500}]}";

    @Test
    public void aStoredTrackOpensAsTheEntryItCameFrom() throws Exception {
        String body;
        // MockWebServer is Closeable, so try-with-resources shuts it down once the request has
        // been taken, before any parsing starts.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(TRACK).addHeader("Content-Type", "application/json"));
            server.start();
            Request request = new Request.Builder().url(server.url("/track/3135556")).build();
            // The body is read fully into a string before the response is closed, so the parsing
            // below needs no open connection.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                body = response.body().string();
            }
            // Confirms the client asked for the path it built, so the body parsed below is the one
            // enqueued for that request.
            assertEquals("/track/3135556", server.takeRequest().getPath());
        }

        DeezerEntry entry = DeezerEntryParser.parse(new JSONObject(body));
        // The reply has no message field, and the parsed entry is expected to leave message null.
        assertNull(entry.message);
        DeezerPlayItem item = entry.covert2DeezerPlayItem(1);
        assertEquals("Harder, Better, Faster, Stronger", item.getTrackName());
        assertEquals("Daft Punk", item.getTrackArtist());
        assertEquals("https://img.example/302127/500.jpg", item.getTrackImage());

        // The favorites keep their lists as JSON and read them back.
        DeezerPlayItem stored = JsonUtils.fromJson(JsonUtils.toJson(item), DeezerPlayItem.class);
        // Only what survived toJson and fromJson can reach covert2DeezerEntry here, so an id,
        // duration or image list lost in serialization would fail the checks below.
        DeezerEntry opened = stored.covert2DeezerEntry();
        assertEquals("track/3135556", opened.id);
        assertEquals("Harder, Better, Faster, Stronger", opened.title);
        assertEquals("Daft Punk", opened.artist.title);
        assertEquals("album/302127", opened.album.id);
        assertEquals(224, opened.duration);
        assertEquals(2, opened.images.size());
    }

    @Test
    public void anItemWithoutItsEntryIsRebuiltFromItsFields() {
        DeezerPlayItem item = new DeezerPlayItem();
        item.setTrackId("track/3135556");
        item.setTrackUrl("https://api.example/track/3135556/stream");
        item.setTrackArtist("Daft Punk");
        item.setArtistId("artist/27");
        item.setAlbumName("Discovery");
        item.setAlbumId("album/302127");
        item.setTrackDuration(224);
        item.setTrackImage("https://img.example/302127/500.jpg");

        // No entry JSON was set, so every value checked below has to come from the setters;
        // setTrackImage is the only image source, which is why images holds exactly one.
        DeezerEntry opened = item.covert2DeezerEntry();
        assertEquals("track/3135556", opened.id);
        assertEquals("https://api.example/track/3135556/stream", opened.url);
        assertEquals("artist/27", opened.artist.id);
        assertEquals("Discovery", opened.album.title);
        assertEquals(224, opened.duration);
        assertEquals(1, opened.images.size());
        assertEquals("https://img.example/302127/500.jpg", opened.images.get(0).url);
    }
}
