package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the play queue. From the play view's queue button, the current playlist screen lists the
 * speaker's queue (PlayQueue BrowseQueue of CurrentQueue) with the playing track checked and plays
 * the tapped track; while editing, a tap takes the track out of the queue. Real WAApplication,
 * the speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrPlayListActivityTest {

    private AppWalk walk;
    private SpeakerStandIn kitchen;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen");
        kitchen = walk.speaker("Kitchen");
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    @Test
    public void listsTheSpeakersQueueAndPlaysTheTappedTrack() throws Exception {
        walk.click("vsong_list");
        assertTrue(walk.activity() instanceof CurrPlayListActivity);
        assertTrue(walk.texts().containsAll(java.util.List.of("3", "Blue Train - John Coltrane", "So What - Miles Davis",
                "Take Five - The Dave Brubeck Quartet")));
        assertEquals(0, ((ListView) walk.activity().findViewById(R.id.vlist)).getCheckedItemPosition());

        walk.click("text:Take Five - The Dave Brubeck Quartet");
        assertEquals("Take Five", kitchen.track().title);
        assertEquals(3, kitchen.trackIndex());
    }

    @Test
    public void whileEditingATapTakesTheTrackOutOfTheQueue() throws Exception {
        walk.click("vsong_list");
        // Edit sits in the header's row (where its more button, hidden, would be), not under it
        int[] edit = new int[2], header = new int[2];
        walk.activity().findViewById(R.id.btn_edit).getLocationOnScreen(edit);
        walk.activity().findViewById(R.id.vheader).getLocationOnScreen(header);
        assertEquals(header[1], edit[1]);
        walk.click("btn_edit");
        walk.click("text:So What - Miles Davis");

        assertEquals("2", kitchen.next("RemoveTracksInQueue").arg("RangStart"));
        assertEquals(2, kitchen.queue(kitchen.currentQueue()).tracks.size());
        walk.await(() -> !walk.shows("So What - Miles Davis"), 30000);
        assertTrue(walk.shows("2"));
        assertEquals("Blue Train", kitchen.track().title);
    }

    /** A queue the speaker refuses to give shows the empty list's text. */
    @Test
    public void aRefusedQueueShowsTheEmptyList() throws Exception {
        kitchen.refuse("BrowseQueue");
        walk.click("vsong_list");
        assertTrue(walk.texts().toString(), walk.shows("No song") && walk.shows("0"));
    }
}
