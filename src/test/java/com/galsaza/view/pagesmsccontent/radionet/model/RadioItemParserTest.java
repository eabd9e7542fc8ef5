package com.galsaza.view.pagesmsccontent.radionet.model;

import static org.junit.Assert.assertEquals;

import com.galsaza.model.AlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A radio.net station search answer, read the way the radio.net pages read it: each station
 * with its stream, place, genres, family and bit rate, the total of the whole search, the A-Z
 * order of the category pages, and the entry the speaker's queue gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RadioItemParserTest {

    @Test
    public void searchAnswerBecomesStations() throws Exception {
        RadioItemParser.ParsedList parsed = RadioItemParser.parseList("{\"totalCount\":120,\"playables\":["
                + "{\"id\":\"bayern3\",\"type\":\"STATION\",\"name\":{\"value\":\"Bayern 3\"},\"city\":\"Munich\","
                + "\"country\":\"Germany\",\"genres\":[\"Pop\",\"Rock\"],\"family\":[\"BR\"],"
                + "\"logo300x300\":\"https://img/b3.png\",\"streams\":[{\"url\":\"https://s/b3.mp3\",\"bitRate\":128}]},"
                + "{\"id\":\"99\",\"type\":\"STATION\",\"name\":\"1LIVE\",\"streamUrl\":\"https://s/1live\"}]}");

        assertEquals(120, parsed.total);
        assertEquals(2, parsed.items.size());
        RadioItem bayern = parsed.items.get(0);
        assertEquals("Bayern 3", bayern.title);
        assertEquals(RadioDataType.STATION, bayern.dataType);
        assertEquals("https://s/b3.mp3", bayern.playUri);
        assertEquals("128", bayern.bitrate);
        assertEquals("BR", bayern.family);
        assertEquals("Pop, Rock", bayern.get_genres_str());

        List<RadioItem> sorted = RadioItemParser.sortByLetter(parsed.items);
        assertEquals("Bayern 3", sorted.get(0).title);
        assertEquals("#", sorted.get(1).getSortLetters());

        AlbumInfo queued = RadioItem.covert2AlbumInfo(bayern);
        assertEquals("RadioNet", queued.sourceType);
        assertEquals("https://s/b3.mp3", queued.playUri);
        assertEquals("1", queued.isLive);
    }
}
