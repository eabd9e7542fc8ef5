package com.galsaza.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.lib.calmradio.CalmRadioManager;
import com.media.soundcloud.util.SoundCloudUrlUtil;
import com.standin.speaker.SpeakerStandIn;
import com.views.view.swipelayout.SwipeLayout;
import com.vifa.home.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: alarms and the sleep timer, from the main screen with the speaker stand-in: the play view's
 * "more" menu (PlayMoreDialog) opens the alarm page with what plays (or music from a service's pages),
 * and the sleep timer sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmWalkTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void playViewOfTheSpeaker() throws Exception {
        // a speaker with alarms (capability bit 21) that plays a queue with its source and search URL, and runs
        // Calm Radio and SoundCloud itself (service_version, streamServicesCapability)
        speaker = new SpeakerStandIn("Kitchen").status("capability", "0x20284000").status("service_version", "1.0").setting("streamServicesCapability",
                "{\"version\":\"1.2\",\"streamServices\":[{\"id\":\"CalmRadio\",\"version\":\"1.1\"},{\"id\":\"SoundCloud\",\"version\":\"1.0\"}]}");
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

    /** The view, once it shows on the screen with a size, where a finger reaches it. */
    private View onScreen(View v) {
        Rect r = new Rect();
        assertTrue(v + " can't be reached", v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty());
        return v;
    }

    /** A finger's stroke on the view, from (x, y) by (dx, dy). */
    private void stroke(View v, float x, float y, float dx, float dy) throws Exception {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        walk.settle();
    }

    /** Each picker turned by a finger: to its first entry, then up entry by entry to the one wanted. */
    private void pickTime(int hour, int minute, boolean pm) throws Exception {
        int[] ids = {R.id.pickerscrlllview, R.id.pickerscrlllview1, R.id.pickerscrlllview2};
        int[] entries = {pm ? 1 : 0, hour - 1, minute};
        float spacing = 2.8f * walk.app.getResources().getDimension(R.dimen.font_14);
        for (int i = 0; i < 3; i++) {
            View picker = onScreen(page().findViewById(ids[i]));
            stroke(picker, picker.getWidth() / 2f, 10, 0, 60 * spacing);
            stroke(picker, picker.getWidth() / 2f, picker.getHeight() - 10, 0, -entries[i] * spacing);
        }
    }

    /** A tap on the volume slider where it means that percent. */
    private void volume(int percent) throws Exception {
        SeekBar bar = (SeekBar) onScreen(page().findViewById(R.id.vdevice_select_volseeker1));
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        stroke(bar, x, bar.getHeight() / 2f, 0, 0);
    }

    /** The alarm list's row that shows that time. */
    private View row(String time) {
        ListView rows = walk.activity().findViewById(R.id.listview_all_alarm);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (time.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.valarm_time)).getText())) {
                return onScreen(rows.getChildAt(i));
            }
        }
        throw new AssertionError(time + " is not listed");
    }

    private Map<String, String> alarm(String name) throws Exception {
        walk.await(() -> speaker.alarms().containsKey(name), 30000);
        return speaker.alarms().get(name);
    }

    @Test
    public void twoAlarmsAreSetChangedSwitchedOffAndOneDeleted() throws Exception {
        walk.click("vsong_more");
        walk.click("text:Alarm");

        // the first: what plays, 7:45 AM on Monday and Wednesday (the repeat page keeps them on back)
        walk.click("vmore");
        pickTime(7, 45, false);
        walk.click("text:Rate");
        walk.click("text:Mon");
        walk.click("text:Wed");
        walk.click("back");
        // a volume of 0 is refused, and nothing is sent
        volume(0);
        assertTrue(walk.click("text:Done"));
        assertTrue(walk.click("text:Confirm"));
        assertFalse(speaker.got("SetAlarm"));
        volume(40);
        assertTrue(walk.click("text:Done"));
        Map<String, String> first = alarm("clock_1");
        assertEquals("clock_1_Jazz Hour", speaker.next("BackUpQueue").arg("QueueContext").replaceAll(".*<ListName>(.*)</ListName>.*", "$1"));
        assertEquals("clock_1_Jazz Hour", first.get("Context"));
        assertEquals("40", first.get("Volume"));
        assertEquals("5", first.get("DaysSpecial"));
        walk.await(() -> walk.shows("07:45 AM"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Mon Wed"));

        // the second: preset 2 of the speaker, 9:05 PM, once
        walk.click("vmore");
        pickTime(9, 5, true);
        walk.click("text:Music");
        walk.click("text:Preset Content");
        walk.await(() -> walk.shows("Rock Mix"), 30000);
        walk.click("text:Rock Mix");
        assertTrue(walk.click("text:Done"));
        Map<String, String> second = alarm("clock_2");
        assertEquals("3", second.get("Method"));
        assertEquals("2", second.get("Context"));
        walk.await(() -> walk.shows("09:05 PM"), 30000);

        // the first changed to 6:30 AM (a tap on its row), the second switched off
        View row = row("07:45 AM");
        stroke(row, row.getWidth() / 3f, row.getHeight() / 2f, 0, 0);
        pickTime(6, 30, false);
        assertTrue(walk.click("text:Done"));
        walk.await(() -> walk.shows("06:30 AM"), 30000);
        assertEquals("clock_1_Jazz Hour", alarm("clock_1").get("Context"));
        onScreen(row("09:05 PM").findViewById(R.id.valarm_enable)).performClick();
        walk.await(() -> "0".equals(speaker.alarms().get("clock_2").get("Enable")), 30000);
        walk.settle();
        assertEquals("1", speaker.alarms().get("clock_1").get("Enable"));

        // the first deleted: its row swiped open, then its Delete
        row = row("06:30 AM");
        stroke(row, row.getWidth() - 10, row.getHeight() / 2f, -row.getWidth() / 2f, 0);
        assertTrue(((SwipeLayout) row).isOpen());
        onScreen(row.findViewById(R.id.valarm_delete)).performClick();
        walk.await(() -> speaker.alarms().size() == 1, 30000);
        walk.settle();
        assertFalse(walk.shows("06:30 AM"));
        assertTrue(speaker.alarms().containsKey("clock_2"));
    }

    // a duration of an hour and more reads as hours, then minutes, on its page and on the alarm's
    @Test
    public void anHourAndMoreShowsAsHoursAndMinutes() throws Exception {
        walk.click("vsong_more");
        walk.click("text:Alarm");
        walk.click("vmore");
        walk.click("rl_duration");
        walk.click("vlayout2");
        View picker = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.vpicker_hour);
            picker = v != null ? v : picker;
        }
        // a tap under the hour picker's middle steps it to 1
        stroke(onScreen(picker), picker.getWidth() / 2f, picker.getHeight() - 10, 0, 0);
        walk.click("vconfirm");
        assertEquals("1 hour 45 mins", ((TextView) onScreen(page().findViewById(R.id.duration_text))).getText().toString());
        walk.click("vback");
        assertTrue(walk.texts().toString(), walk.shows("1 hour 45 mins"));
    }

    /** The alarm page's Music row, then that row of the music chooser. */
    private void music(String row) throws Exception {
        walk.click("vsong_more");
        walk.click("text:Alarm");
        walk.click("vmore");
        walk.click("text:Music");
        walk.click("text:" + row);
    }

    // iHeartRadio, which the speaker's streams report: its row opens iHeartRadio's page (not the firmware toast)
    @Test
    public void iHeartRadioOpensFromTheAlarmsMusic() throws Exception {
        music("iHeartRadio");
        walk.await(() -> walk.activity() instanceof AlarmMusicSelectActivity, 30000);
        // nobody signed in to it: its first page, Sign Up or Log in
        assertTrue(walk.texts().toString(), walk.shows("Have an account? Log in"));
    }

    // SoundCloud, the speaker not signed in to it: its row opens SoundCloud's sign-in
    @Test
    public void soundCloudOpensItsSignInFromTheAlarmsMusic() throws Exception {
        speaker.setting("SoundCloud.signIn", "\"clientId\":\"sc-app\",\"redirectUrl\":\"https://redirect.example/soundcloud\"");
        music("Sound Cloud");
        walk.await(() -> walk.activity() instanceof AlarmMusicSelectActivity, 30000);
        // its web view (which Robolectric lays out at no size) shows SoundCloud's authorize page for the speaker's client id
        WebView web = walk.activity().findViewById(R.id.lpms_soundcloud_web);
        assertTrue(walk.texts().toString(), web != null && web.isShown());
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), Shadows.shadowOf(web).getLastLoadedUrl().contains("client_id=sc-app"));
    }

    // a Calm Radio channel chosen in the picker (signed in there) is the alarm's music, not played, and Done saves it
    @Test
    public void aCalmRadioChannelIsTheAlarmsMusic() throws Exception {
        ServiceWalk s = ServiceWalk.on(walk);
        CalmRadioManager.getInstance().setApiBaseUrl(s.url("/calm/"));
        try {
            s.answer("/calm/categories", "[{\"id\":1,\"name\":\"Nature\",\"categories\":[{\"id\":11,\"name\":\"Birdsong\",\"channels\":[104]}]}]");
            s.answer("/calm/channels", "{\"channels\":[{\"id\":104,\"title\":\"Lark Meadow\",\"free\":[{}]}]}");
            s.answer("/calm/favorites", "[]");
            speaker.account("CalmRadio", "\"userName\":\"calm@example.com\",\"accessToken\":\"cr-1\",\"free\":false");
            speaker.setting("CalmRadio.catalogue", s.url("/calm/channels"));
            music("Calm Radio");
            s.type("lpms_login_user_name", "calm@example.com");
            s.type("lpms_login_password", "secret");
            s.tap("lpms_login_button");
            walk.click("text:Birdsong");
            walk.click("text:Lark Meadow");
            s.tap("play_button");
            walk.await(() -> walk.activity() instanceof AlarmSettingMainActivity, 30000);
            // the speaker plays on; the alarm page is back, its Music row names the channel
            assertEquals("So What", speaker.track().title);
            assertTrue(walk.texts().toString(), walk.activity() instanceof AlarmSettingMainActivity && walk.shows("Lark Meadow"));
            assertTrue(walk.click("text:Done"));
            assertEquals("clock_1_Lark Meadow", alarm("clock_1").get("Context"));
            assertEquals("CalmRadio", speaker.queue("clock_1_Lark Meadow").info.get("SourceName"));
        } finally {
            CalmRadioManager.getInstance().setApiBaseUrl("https://api.calmradio.com/");
            s.web.shutdown();
        }
    }

    // a SoundCloud track tapped in the picker (signed in there) makes its playlist the alarm's music, not played, and Done saves it
    @Test
    public void aSoundCloudTrackIsTheAlarmsMusic() throws Exception {
        ServiceWalk s = ServiceWalk.on(walk);
        String api = SoundCloudUrlUtil.API;
        SoundCloudUrlUtil.API = s.url("/sc/");
        try {
            s.answer("/sc/me/likes/playlists", "{\"collection\":[{\"kind\":\"playlist\",\"urn\":\"soundcloud:playlists:1\",\"title\":\"Pebble Cove\"}]}");
            s.answer("/sc/playlists/soundcloud:playlists:1/tracks", "{\"collection\":[{\"kind\":\"track\",\"urn\":\"soundcloud:tracks:11\",\"title\":\"Low Water\"}]}");
            speaker.setting("SoundCloud.signIn", "\"clientId\":\"sc-app\",\"redirectUrl\":\"https://redirect.example/soundcloud\"");
            speaker.account("SoundCloud", "\"userId\":\"soundcloud:users:7\",\"showName\":\"Ann\",\"accessToken\":\"sc-1\",\"clientId\":\"sc-app\"");
            music("Sound Cloud");
            s.redirect("lpms_soundcloud_web", "https://redirect.example/soundcloud?code=c-1");
            walk.click("text:Pebble Cove");
            walk.click("text:Low Water");
            walk.await(() -> walk.activity() instanceof AlarmSettingMainActivity, 30000);
            // the speaker plays on; the alarm page is back, its Music row names the playlist
            assertEquals("So What", speaker.track().title);
            assertTrue(walk.texts().toString(), walk.activity() instanceof AlarmSettingMainActivity && walk.shows("Pebble Cove"));
            assertTrue(walk.click("text:Done"));
            assertEquals("clock_1_Pebble Cove", alarm("clock_1").get("Context"));
            assertEquals("SoundCloud", speaker.queue("clock_1_Pebble Cove").info.get("SourceName"));
        } finally {
            SoundCloudUrlUtil.API = api;
            s.web.shutdown();
        }
    }

    @Test
    public void theSleepTimerIsSetAndCancelled() throws Exception {
        walk.click("vsong_more");
        walk.click("text:Sleep Timer");
        // each choice is a row a finger high, not a line of text
        View choice = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View sheet = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.pop_layout);
            choice = sheet != null ? walk.find(sheet, "30 mins") : choice;
        }
        assertTrue(choice.getHeight() >= 48 * choice.getResources().getDisplayMetrics().density);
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
