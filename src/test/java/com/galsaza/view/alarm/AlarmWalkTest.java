package com.galsaza.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: alarms and the sleep timer, from the main screen with the speaker stand-in: the play view's
 * "more" menu (PlayMoreDialog) opens the alarm page with what plays, and the sleep timer sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmWalkTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void playViewOfTheSpeaker() throws Exception {
        // a speaker with alarms (capability bit 21) that plays a queue with its source and search URL
        speaker = new SpeakerStandIn("Kitchen").status("capability", "0x20284000");
        SpeakerStandIn.Queue jazz = speaker.addQueue("Jazz Hour", "MyFavouriteQueue", "So What", "Miles Davis", "Kind of Blue", 545);
        jazz.info.put("Source", "MyFavouriteQueue");
        jazz.info.put("SearchUrl", "Jazz Hour");
        speaker.addQueue("Rock Mix", "MyFavouriteQueue", "Clocks", "Coldplay", "Rush", 300);
        speaker.presets("Jazz Hour", "Rock Mix");
        speaker.playQueue("Jazz Hour", 1);
        speaker.start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);
        walk.click("text:Kitchen");
    }

    @After
    public void stop() {
        walk.stop();
        speaker.stop();
    }

    /** The page on top of the alarm screen's stack. */
    private View page() {
        return ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.vfrag).getView();
    }

    private void tap(int id) throws Exception {
        page().findViewById(id).performClick();
        walk.settle();
    }

    private void pickTime(int hour, int minute, boolean pm) {
        ((PickerScrollView) page().findViewById(R.id.pickerscrlllview)).setSelected(pm ? 1 : 0);
        ((PickerScrollView) page().findViewById(R.id.pickerscrlllview1)).setSelected(hour - 1);
        ((PickerScrollView) page().findViewById(R.id.pickerscrlllview2)).setSelected(minute);
    }

    private Map<String, String> alarm(String name) throws Exception {
        walk.await(() -> speaker.alarms().containsKey(name), 5000);
        return speaker.alarms().get(name);
    }

    @Test
    public void twoAlarmsAreSetChangedSwitchedOffAndOneDeleted() throws Exception {
        walk.click("vsong_more");
        walk.click("text:Alarm");

        // the first: what plays, 7:45 AM on Monday and Wednesday
        walk.click("vmore");
        pickTime(7, 45, false);
        tap(R.id.relative_pinglu);
        walk.click("text:Mon");
        walk.click("text:Wed");
        tap(R.id.vmore);
        // a volume of 0 is refused, and nothing is sent
        ((SeekBar) page().findViewById(R.id.vdevice_select_volseeker1)).setProgress(0);
        tap(R.id.vmore);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(speaker.got("SetAlarm"));
        ShadowDialog.getLatestDialog().dismiss();
        ((SeekBar) page().findViewById(R.id.vdevice_select_volseeker1)).setProgress(40);
        tap(R.id.vmore);
        Map<String, String> first = alarm("clock_1");
        assertEquals("clock_1_Jazz Hour", speaker.next("BackUpQueue").arg("QueueContext").replaceAll(".*<ListName>(.*)</ListName>.*", "$1"));
        assertEquals("clock_1_Jazz Hour", first.get("Context"));
        assertEquals("40", first.get("Volume"));
        assertEquals("5", first.get("DaysSpecial"));
        walk.await(() -> walk.shows("07:45 AM"), 5000);
        assertTrue(walk.texts().toString(), walk.shows("Mon Wed"));

        // the second: preset 2 of the speaker, 9:05 PM, once
        walk.click("vmore");
        pickTime(9, 5, true);
        tap(R.id.relative_music);
        walk.click("text:Preset Content");
        walk.await(() -> walk.shows("Rock Mix"), 5000);
        walk.click("text:Rock Mix");
        tap(R.id.vmore);
        Map<String, String> second = alarm("clock_2");
        assertEquals("3", second.get("Method"));
        assertEquals("2", second.get("Context"));
        walk.await(() -> walk.shows("09:05 PM"), 5000);

        // the first changed to 6:30 AM, the second switched off, the first deleted
        walk.click("text:07:45 AM");
        pickTime(6, 30, false);
        tap(R.id.vmore);
        walk.await(() -> walk.shows("06:30 AM"), 5000);
        assertEquals("clock_1_Jazz Hour", alarm("clock_1").get("Context"));
        android.widget.ListView rows = walk.activity().findViewById(R.id.listview_all_alarm);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(1).findViewById(R.id.valarm_enable).performClick();
        walk.await(() -> "0".equals(speaker.alarms().get("clock_2").get("Enable")), 5000);
        assertEquals("1", speaker.alarms().get("clock_1").get("Enable"));
        walk.click("valarm_delete");
        walk.await(() -> speaker.alarms().size() == 1, 5000);
        assertFalse(walk.shows("06:30 AM"));
        assertTrue(speaker.alarms().containsKey("clock_2"));
    }

    @Test
    public void theSleepTimerIsSetAndCancelled() throws Exception {
        walk.click("vsong_more");
        walk.click("text:Sleep Timer");
        walk.click("text:30 mins");
        assertEquals("setShutdown:1800", speaker.next("setShutdown").action);
        assertEquals("1800", speaker.setting("Shutdown"));

        walk.click("vsong_more");
        walk.click("text:Sleep Timer");
        walk.click("text:Off");
        speaker.next("setShutdown");
        assertEquals("-1", speaker.setting("Shutdown"));
    }
}
