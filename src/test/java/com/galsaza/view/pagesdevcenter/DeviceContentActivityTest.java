package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.service.FakeControlSpeaker;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.c.a.a.v.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

/**
 * Job: presets. The preset page asks the speaker for its status (HTTP getStatusEx), reads its
 * preset keys (PlayQueue GetKeyMapping), lists them, and plays the tapped one (HTTP
 * MCUKeyShortClick:n); saving a preset replaces its queue on the speaker (DeleteQueue, BackUpQueue)
 * and writes the key mapping (SetKeyMapping). Real WAApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceContentActivityTest {

    private FakeControlSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeControlSpeaker().start();
        speaker.httpReplies.put("getStatusEx", "{\"uuid\":\"" + speaker.uuid.substring(5) + "\",\"DeviceName\":\"Fake Speaker\","
                + "\"preset_key\":\"6\",\"upnp_version\":\"1000\"}");
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /** The page lists the speaker's presets, and a tap plays that preset by its number. */
    @Test
    public void listsTheSpeakersPresetsAndPlaysTheTappedOne() throws Exception {
        speaker.replies.put("GetKeyMapping", "<QueueContext>" + FakeControlSpeaker.escape(keyList()) + "</QueueContext>");

        DeviceContentActivity activity = Robolectric.buildActivity(DeviceContentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vlist);
        FakeControlSpeaker.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertNotNull(speaker.next("GetKeyMapping"));

        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount() && row < 0; i++) {
            View view = adapter.getView(i, null, list);
            TextView name = view.findViewById(R.id.vpreset_name);
            if (name != null && "Rock Radio".equals(name.getText().toString())) {
                row = i;
            }
        }
        assertTrue("the preset Rock Radio is listed", row >= 0);

        speaker.requests.clear();
        adapter.getView(row, null, list).performClick();
        FakeControlSpeaker.Request play = speaker.next();
        assertTrue(play.path, play.path.endsWith("/httpapi.asp?command=MCUKeyShortClick:" + (row + 1)));
    }

    /** Saving a preset replaces its queue on the speaker, then writes the key mapping holding it. */
    @Test
    public void savingAPresetReplacesItsQueueAndWritesTheKeys() throws Exception {
        List<b_2> keys = keysWith("Coltrane Mix");
        AtomicReference<Map> done = new AtomicReference<>();

        PlayQueueHelper.presetMusics(new a("Coltrane Mix", "Local", ""), "<PlayList></PlayList>", keys, 1, callback(done, null));

        assertEquals("Coltrane Mix", FakeControlSpeaker.arg(speaker.next("DeleteQueue"), "QueueName"));
        assertEquals("<PlayList></PlayList>", FakeControlSpeaker.arg(speaker.next("BackUpQueue"), "QueueContext"));
        String written = FakeControlSpeaker.arg(speaker.next("SetKeyMapping"), "QueueContext");
        assertTrue(written, written.contains("<Key1><Name>Coltrane Mix</Name>"));
        FakeControlSpeaker.await(() -> done.get() != null);
    }

    /** When the speaker refuses to drop the old queue, the save fails and no keys are written. */
    @Test
    public void aRefusedSaveReachesTheFailureCallbackWithoutWritingKeys() throws Exception {
        speaker.failing.add("DeleteQueue");
        AtomicReference<Throwable> failed = new AtomicReference<>();

        PlayQueueHelper.presetMusics(new a("Coltrane Mix", "Local", ""), "<PlayList></PlayList>", keysWith("Coltrane Mix"), 1,
                callback(new AtomicReference<>(), failed));

        FakeControlSpeaker.await(() -> failed.get() != null);
        assertEquals("DeleteQueue", speaker.next().action);
        Thread.sleep(200);
        assertFalse("no key mapping after a failed delete",
                speaker.requests.stream().anyMatch(r -> "SetKeyMapping".equals(r.action) || "BackUpQueue".equals(r.action)));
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

    private static List<b_2> keysWith(String name) {
        List<b_2> keys = new ArrayList<>();
        b_2 key = new b_2();
        key.name = name;
        key.source = "Local";
        keys.add(key);
        keys.add(new b_2());
        return keys;
    }

    private static String keyList() {
        return "<?xml version=\"1.0\"?><KeyList><ListName>KeyMappingQueue</ListName><MaxNumber>6</MaxNumber>"
                + key(1, "Morning Jazz") + key(2, "Rock Radio") + key(3, "Evening News") + "</KeyList>";
    }

    private static String key(int n, String name) {
        return "<Key" + n + "><Name>" + name + "</Name><PicUrl></PicUrl><Source>TuneIn</Source>"
                + "<Url>http://radio.example/" + n + "</Url><Metadata></Metadata></Key" + n + ">";
    }
}
