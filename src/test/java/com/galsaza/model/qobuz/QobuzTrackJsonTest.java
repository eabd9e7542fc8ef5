package com.galsaza.model.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Qobuz track as a search answers it (its album in album_* fields, the album id as text) is
 * read into its model, kept as the play item the favorites store, and opened again through
 * QobuzPlayItem.convertToAlbum: the name and the text album id come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QobuzTrackJsonTest {

    private static final String TRACK = "{\"id\":\"59954869\",\"title\":\"One More Time\","
            + "\"name\":\"One More Time (Radio Edit)\",\"duration\":320,\"hires\":true,"
            + "\"album_id\":\"0724384960650\",\"album_title\":\"Discovery\","
            + "\"album_image_large\":\"https://img.example/0724384960650_600.jpg\","
            + "\"album_artist_id\":\"36819\",\"album_artist_name\":\"Daft Punk\"}";

    @Test
    public void aSearchedTrackIsKeptAndOpenedAgain() {
        SearchTracksItem track = JsonUtils.fromJson(TRACK, SearchTracksItem.class);
        assertNotNull(track);
        assertEquals("One More Time (Radio Edit)", track.name);
        assertEquals("0724384960650", track.album_id);

        QobuzPlayItem playItem = track.covert2PlayItem();
        assertEquals("0724384960650", playItem.getAlbumId());
        assertTrue(playItem.getRealItemJson().contains("\"album_id\":\"0724384960650\""));

        AlbumInfo reopened = playItem.convertToAlbum();
        assertTrue(reopened instanceof SearchTracksItem);
        SearchTracksItem again = (SearchTracksItem) reopened;
        assertEquals("One More Time (Radio Edit)", again.getName());
        assertEquals("Discovery", again.album_title);
        assertEquals("0724384960650", track.convertAlbums(again).AlbumId);
    }
}
