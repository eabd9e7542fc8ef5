/*
 * Drives TuneInItemHelper from a Fragment attached to a Robolectric FragmentActivity, then checks
 * what reaches the SpeakerQueue installed as the application's service provider. setUp installs a
 * fresh recorder before each test and tearDown removes it, so nothing recorded carries over
 * between tests. One test expects a row with a play action to reach the speaker with its name,
 * index 1 and a queue naming the newTuneIn source, a radio flag and the station url. The other
 * expects a row lacking that action to leave the queue null.
 */
package com.zentalia.lpmstuneinui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerQueue;
import com.google.gson.Gson;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Playing a TuneIn station on the speaker from a TuneIn page: a tap on a "Play" row goes through
 * TuneInItemHelper to the app's launcher (MusicSourceDispatcher) and TuneInManager.playTuneInItem,
 * which hands the station's url to the speaker's play queue (CreateQueue). The speaker is a
 * provider that records it.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneInPlayTest {

    /**
     * Replaced in every setUp, so each test starts with queue null; the second test relies on
     * that.
     */
    private SpeakerQueue speaker;
    private Fragment page;

    @Before
    public void setUp() {
        speaker = new SpeakerQueue();
        // The assertions read this object's fields, so it has to be the provider
        // WAApplication.instance holds while the helper runs.
        WAApplication.instance.setServiceProvider(speaker);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new Fragment();
        // commitNow attaches the fragment synchronously, so the page is already added to the
        // activity before any test calls the helper.
        activity.getSupportFragmentManager().beginTransaction().add(page, "tunein").commitNow();
    }

    @After
    public void tearDown() {
        WAApplication.instance.setServiceProvider(null);
    }

    /** A row as TuneInManager lists a station outline. */
    private static TuneInPlayItem row(String actionName, String url) {
        // actionName and actions come from JSON rather than setters, and actionName is spliced in
        // unescaped, so it must hold no quote or backslash. The empty play object under actions is
        // the part the second test leaves out.
        TuneInPlayItem item = new Gson().fromJson("{\"actionName\":\"" + actionName + "\",\"actions\":{\"play\":{}}}", TuneInPlayItem.class);
        item.setTrackId("s34682");
        item.setTrackName("Jazz24");
        item.setTrackUrl(url);
        return item;
    }

    @Test
    public void aTappedStationIsSentToTheSpeakerWithItsTuneInUrl() {
        TuneInPlayItem station = row("Play", "http://radio.example/Tune.ashx?id=s34682");

        TuneInItemHelper.play(page, "", station, new TuneInHeader());

        assertNotNull("the speaker got a queue", speaker.queue);
        assertEquals("Jazz24", speaker.name);
        // One station is sent, and the speaker is expected to be told index 1 for it.
        assertEquals(1, speaker.index);
        assertTrue(speaker.queue, speaker.queue.contains("<SourceName>newTuneIn</SourceName>"));
        assertTrue(speaker.queue, speaker.queue.contains("<Radio>1</Radio>"));
        assertTrue(speaker.queue, speaker.queue.contains("radio.example/Tune.ashx?id=s34682"));
    }

    @Test
    public void aRowWithoutAPlayActionIsNotSentToTheSpeaker() {
        TuneInPlayItem text = new Gson().fromJson("{\"actionName\":\"Play\"}", TuneInPlayItem.class);
        text.setTrackName("No stations here");

        // The action name "Play" matches the row's own, so the missing actions object is the only
        // difference from the first test.
        TuneInItemHelper.handleAction(page, "Play", "", text, new TuneInHeader());

        assertNull(speaker.queue);
    }
}
