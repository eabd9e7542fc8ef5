package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

/**
 * Job: presets. With a speaker selected, the preset page (the main menu's See All) asks the
 * speaker for its status (HTTP getStatusEx), reads its preset keys (PlayQueue GetKeyMapping),
 * lists them, and plays the tapped one (HTTP MCUKeyShortClick:n); saving a preset replaces its
 * queue on the speaker (DeleteQueue, BackUpQueue) and writes the key mapping (SetKeyMapping).
 * Real WAApplication, a speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp") // the whole main menu on one screen
public class DeviceContentActivityTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen");
        speaker = walk.speaker("Kitchen");
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    /** From the main menu (See All), the page lists every key of the speaker in order, and a tap plays that key. */
    @Test
    public void listsTheSpeakersPresetsAndPlaysTheTappedOne() throws Exception {
        speaker.addQueue("Radio Swiss Jazz", "TuneIn", "Radio Swiss Jazz", "", "", 0);
        speaker.addQueue("Sunday Mix", "TuneIn", "Sunday Mix", "", "", 0);
        speaker.addQueue("BBC World Service", "TuneIn", "BBC World Service", "", "", 0);
        speaker.presets("Radio Swiss Jazz", "Sunday Mix", "BBC World Service");
        walk.click("back");

        // the main screen's menu page (its first tab), where the presets show
        walk.click("text:left_page");
        walk.click("text:See All");
        assertEquals(DeviceContentActivity.class, walk.activity().getClass());
        ListView list = walk.activity().findViewById(R.id.vlist);
        String[] names = {"Radio Swiss Jazz", "Sunday Mix", "BBC World Service"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.vpreset_name)).getText().toString());
        }

        walk.click("text:BBC World Service");
        assertEquals("MCUKeyShortClick:3", speaker.next("MCUKeyShortClick").action);
    }

    /** Saving a preset replaces its queue on the speaker, then writes the key mapping holding it. */
    @Test
    public void savingAPresetReplacesItsQueueAndWritesTheKeys() throws Exception {
        List<KeyMappingItem> keys = keysWith("Coltrane Mix");
        AtomicReference<Map> done = new AtomicReference<>();

        PlayQueueHelper.presetMusics(new ListInfo("Coltrane Mix", "Local", ""), queue("Coltrane Mix"), keys, 1, callback(done, null));

        assertEquals("Coltrane Mix", speaker.next("DeleteQueue").arg("QueueName"));
        speaker.next("BackUpQueue");
        speaker.next("SetKeyMapping");
        walk.await(() -> done.get() != null, 30000);
        assertNotNull(done.get());
        assertEquals("Naima", speaker.queue("Coltrane Mix").tracks.get(0).title);
        assertTrue(speaker.keyMapping(), speaker.keyMapping().contains("<Key1><Name>Coltrane Mix</Name>"));
    }

    /** When the speaker refuses to drop the old queue, the save fails and no keys are written. */
    @Test
    public void aRefusedSaveReachesTheFailureCallbackWithoutWritingKeys() throws Exception {
        speaker.refuse("DeleteQueue");
        AtomicReference<Throwable> failed = new AtomicReference<>();

        PlayQueueHelper.presetMusics(new ListInfo("Coltrane Mix", "Local", ""), queue("Coltrane Mix"), keysWith("Coltrane Mix"), 1,
                callback(new AtomicReference<>(), failed));

        walk.await(() -> failed.get() != null, 30000);
        assertNotNull(failed.get());
        Thread.sleep(200);
        assertFalse("no key mapping after a failed delete", speaker.got("BackUpQueue") || speaker.got("SetKeyMapping"));
        assertNull(speaker.queue("Coltrane Mix"));
    }

    /** A PlayList of one track, as the app backs a queue up. */
    private static String queue(String name) {
        String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item><dc:title>Naima</dc:title><upnp:artist>John Coltrane</upnp:artist></item></DIDL-Lite>";
        return "<?xml version=\"1.0\"?><PlayList><ListName>" + name + "</ListName><ListInfo><SourceName>Local</SourceName>"
                + "</ListInfo><Tracks><Track1><URL>http://127.0.0.1/naima.mp3</URL><Metadata>"
                + didl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Metadata></Track1></Tracks></PlayList>";
    }

    private static ServiceCallback callback(AtomicReference<Map> done, AtomicReference<Throwable> failed) {
        return new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                done.set(dataMap);
            }

            @Override
            public void onFailure(Throwable error) {
                if (failed == null) {
                    throw new AssertionError(error);
                }
                failed.set(error);
            }
        };
    }

    private static List<KeyMappingItem> keysWith(String name) {
        List<KeyMappingItem> keys = new ArrayList<>();
        KeyMappingItem key = new KeyMappingItem();
        key.name = name;
        key.source = "Local";
        keys.add(key);
        keys.add(new KeyMappingItem());
        return keys;
    }
}
