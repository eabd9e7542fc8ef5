package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;
import com.galsaza.start.AppWalk;
import com.skin.SkinUtils;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the play queue. From the play view, the current playlist screen reads the speaker's queue
 * (PlayQueue BrowseQueue of CurrentQueue), lists its tracks with the playing one checked, and
 * plays the tapped track (PlayQueueWithIndex); the provider takes tracks out of the queue
 * (RemoveTracksInQueue). Real WAApplication, a speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrPlayListActivityTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen");
        speaker = walk.speaker("Kitchen");
        speaker.addQueue("Coltrane Mix", "Local", "Blue Train", "John Coltrane", "Blue Train", 643,
                "Naima", "John Coltrane", "Giant Steps", 261);
        speaker.playQueue("Coltrane Mix", 2);
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    /** The queue the speaker plays is listed, the playing track checked; a tap plays that track. */
    @Test
    public void listsTheSpeakersQueueAndPlaysTheTappedTrack() throws Exception {
        walk.click("vsong_list");
        assertEquals(CurrPlayListActivity.class, walk.activity().getClass());
        ListView list = walk.activity().findViewById(R.id.vlist);

        assertEquals("CurrentQueue", speaker.next("BrowseQueue").arg("QueueName"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Blue Train - John Coltrane", list.getAdapter().getItem(0));
        assertEquals("Naima - John Coltrane", list.getAdapter().getItem(1));
        assertEquals("2", ((TextView) walk.activity().findViewById(R.id.tv_num)).getText().toString());
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(null, 0, 0);
        SpeakerStandIn.Request play = speaker.next("PlayQueueWithIndex");
        assertEquals("Coltrane Mix", play.arg("QueueName"));
        assertEquals("Blue Train", speaker.track().title);
    }

    /** A queue the speaker refuses to give shows the empty list's text instead of the loading text. */
    @Test
    public void aRefusedQueueShowsTheEmptyList() throws Exception {
        speaker.refuse("BrowseQueue");

        walk.click("vsong_list");
        TextView empty = walk.activity().findViewById(R.id.emtpy_textview);
        String noSong = SkinUtils.getString("mymusic_No_song");
        walk.await(() -> empty.getText().toString().equals(noSong), 5000);
        assertNotEquals(SkinUtils.getString("adddevice_Loading____"), noSong);
        assertEquals(noSong, empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((ListView) walk.activity().findViewById(R.id.vlist)).getAdapter().getCount());
    }

    /** Removing a track takes that range out of the speaker's current queue. */
    @Test
    public void removingATrackTakesItOutOfTheQueue() throws Exception {
        AtomicReference<Map> done = new AtomicReference<>();
        WAApplication.instance.getOrCreateCurrentProvider().removeTracksInQueue(1, 1, new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                done.set(dataMap);
            }

            @Override
            public void onFailure(Throwable error) {
                throw new AssertionError(error);
            }
        });

        SpeakerStandIn.Request remove = speaker.next("RemoveTracksInQueue");
        assertEquals("CurrentQueue", remove.arg("QueueName"));
        walk.await(() -> done.get() != null, 5000);
        assertNotNull(done.get());
        assertEquals(1, speaker.queue("Coltrane Mix").tracks.size());
        assertEquals("Naima", speaker.track().title);
    }
}
