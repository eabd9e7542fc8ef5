package com.galsaza.view.pagesmsccontent.qqfm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A QQ FM album's show list, read the way the show page reads it: each show with its name and
 * the medium stream it plays, and a show without a stream left without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumShowListResultTest {

    @Test
    public void showListAnswerBecomesShows() throws Exception {
        AlbumShowListResult result = AlbumShowListResult.parse(new JSONObject("{\"ret\":0,\"show_list\":["
                + "{\"show_id\":\"s1\",\"show_name\":\"Morning news\",\"play_url\":{\"low\":\"http://a/l.m4a\",\"medium\":\"http://a/m.m4a\"}},"
                + "{\"show_id\":\"s2\",\"show_name\":\"Only high\",\"play_url\":{\"high\":\"http://a/h.m4a\"}},"
                + "{\"show_id\":\"s3\",\"show_name\":\"No stream\"}]}"));

        assertEquals(3, result.show_list.size());
        assertEquals("Morning news", result.show_list.get(0).getShow_name());
        assertEquals("http://a/m.m4a", result.show_list.get(0).getPlay_url().getMedium());
        assertEquals("http://a/h.m4a", result.show_list.get(1).getPlay_url().getMedium());
        assertNull(result.show_list.get(2).getPlay_url());
    }
}
