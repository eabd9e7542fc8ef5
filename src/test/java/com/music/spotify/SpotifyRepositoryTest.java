/*
 * Calls SpotifyRepository.INSTANCE.removeDuplicateTracks on a three-item list built by the
 * helpers. It then checks which items are left, in what order, and that they are the same objects.
 */
package com.music.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rule an artist page applies to its releases: one entry per name, the last release of
 * each title, in the original order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpotifyRepositoryTest {

    private static SpotifyPlayItem item(String id, String name) {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(id);
        item.setTrackName(name);
        return item;
    }

    /**
     * Each SpotifyPlayItem goes in as an LPPlayItem, the element type of LPPlayMusicList's list.
     */
    private static LPPlayMusicList listOf(SpotifyPlayItem... items) {
        LPPlayMusicList list = new LPPlayMusicList();
        List<LPPlayItem> entries = new ArrayList<>();
        for (SpotifyPlayItem item : items) {
            entries.add(item);
        }
        list.setList(entries);
        return list;
    }

    @Test
    public void keepsTheLastReleaseOfEachName() {
        SpotifyPlayItem a1 = item("1", "A");
        SpotifyPlayItem b = item("2", "B");
        SpotifyPlayItem a2 = item("3", "A");
        LPPlayMusicList tracks = listOf(a1, b, a2);

        // Traced: A sits at positions 0 and 2 and B at 1. The A at 0 is dropped, leaving b and
        // then a2 in their original relative order.
        LPPlayMusicList result = SpotifyRepository.INSTANCE.removeDuplicateTracks(tracks, false);

        // The same list object comes back, now holding two entries, so the method changes the list
        // it is given.
        assertSame(tracks, result);
        assertEquals(2, result.getList().size());
        assertSame(b, result.getList().get(0));
        assertSame(a2, result.getList().get(1));
    }
}
