package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.service.FakeControlSpeaker;
import com.skin.SkinUtils;
import com.vifa.home.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the play queue. The current playlist screen reads the speaker's queue (PlayQueue
 * BrowseQueue of CurrentQueue), lists its tracks with the playing one checked, and plays the tapped
 * track (PlayQueueWithIndex); while editing, a tap takes the track out of the queue (RemoveTracksInQueue).
 * Real WAApplication (the screen reads SkinUtils and WAApplication.instance).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrPlayListActivityTest {

    private FakeControlSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeControlSpeaker().start();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /** The queue the speaker holds is listed, the playing track checked; a tap plays that track. */
    @Test
    public void listsTheSpeakersQueueAndPlaysTheTappedTrack() throws Exception {
        speaker.replies.put("BrowseQueue", "<QueueContext>" + FakeControlSpeaker.escape(queue()) + "</QueueContext>");

        CurrPlayListActivity activity = Robolectric.buildActivity(CurrPlayListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vlist);
        FakeControlSpeaker.await(() -> list.getAdapter().getCount() == 2);

        FakeControlSpeaker.Request browse = speaker.next("BrowseQueue");
        assertEquals("CurrentQueue", FakeControlSpeaker.arg(browse, "QueueName"));
        assertEquals("Blue Train - John Coltrane", list.getAdapter().getItem(0));
        assertEquals("Naima - John Coltrane", list.getAdapter().getItem(1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // LastPlayIndex is 1-based
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(null, 0, 0);
        FakeControlSpeaker.Request play = speaker.next("PlayQueueWithIndex");
        assertEquals("Coltrane Mix", FakeControlSpeaker.arg(play, "QueueName"));
        assertEquals("1", FakeControlSpeaker.arg(play, "Index"));
    }

    /** A queue the speaker refuses to give shows the empty list's text instead of the loading text. */
    @Test
    public void aRefusedQueueShowsTheEmptyList() throws Exception {
        speaker.failing.add("BrowseQueue");

        CurrPlayListActivity activity = Robolectric.buildActivity(CurrPlayListActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.emtpy_textview);
        String noSong = SkinUtils.getString("mymusic_No_song");
        FakeControlSpeaker.await(() -> empty.getText().toString().equals(noSong));
        assertNotEquals(SkinUtils.getString("adddevice_Loading____"), noSong);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.vlist)).getAdapter().getCount());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    /** A queue text that breaks off lists the tracks read before the fault, without a crash. */
    @Test
    public void aBrokenQueueListsWhatWasReadBeforeTheFault() throws Exception {
        String broken = queue().substring(0, queue().indexOf("<Track2>")) + "<Track2><URL>http://m/2.mp3";
        speaker.replies.put("BrowseQueue", "<QueueContext>" + FakeControlSpeaker.escape(broken) + "</QueueContext>");

        CurrPlayListActivity activity = Robolectric.buildActivity(CurrPlayListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vlist);
        FakeControlSpeaker.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Blue Train - John Coltrane", list.getAdapter().getItem(0));
    }

    /** While editing, a tap takes that track out of the current queue, and the queue is read again. */
    @Test
    public void removingATrackTakesItsRangeOutOfTheQueue() throws Exception {
        speaker.replies.put("BrowseQueue", "<QueueContext>" + FakeControlSpeaker.escape(queue()) + "</QueueContext>");
        CurrPlayListActivity activity = Robolectric.buildActivity(CurrPlayListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vlist);
        FakeControlSpeaker.await(() -> list.getAdapter().getCount() == 2);
        speaker.next("BrowseQueue");

        activity.findViewById(R.id.btn_edit).performClick();
        list.performItemClick(null, 1, 1);

        FakeControlSpeaker.Request remove = speaker.next("RemoveTracksInQueue");
        assertEquals("CurrentQueue", FakeControlSpeaker.arg(remove, "QueueName"));
        assertEquals("2", FakeControlSpeaker.arg(remove, "RangStart"));
        assertEquals("2", FakeControlSpeaker.arg(remove, "RangEnd"));
        FakeControlSpeaker.await(() -> speaker.requests.stream().anyMatch(r -> "BrowseQueue".equals(r.action)));
    }

    private static String queue() {
        return "<?xml version=\"1.0\"?><PlayList><ListName>Coltrane Mix</ListName><ListInfo><SourceName>Local</SourceName>"
                + "<TrackNumber>2</TrackNumber><LastPlayIndex>2</LastPlayIndex></ListInfo><Tracks>"
                + track(1, "Blue Train") + track(2, "Naima") + "</Tracks></PlayList>";
    }

    private static String track(int n, String title) {
        String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item><dc:title>" + title + "</dc:title><upnp:artist>John Coltrane</upnp:artist></item></DIDL-Lite>";
        return "<Track" + n + "><URL>http://m/" + n + ".mp3</URL><Metadata>" + FakeControlSpeaker.escape(didl)
                + "</Metadata><Id>" + n + "</Id><Source>Local</Source></Track" + n + ">";
    }
}
