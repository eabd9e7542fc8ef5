package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the ways in from the menus. With the speaker chosen (it has alarms and plays a radio
 * station), its play view's "more" menu offers the preset, the alarm and the sleep timer; the main
 * menu opens the presets (See All) and help; the settings (the main menu's Settings button) list
 * feedback, which is the page that sends the debug log, and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp") // the whole main menu on one screen: the walk taps what shows
public class WaysInTest {

    private SpeakerStandIn kitchen;
    private AppWalk walk;

    @After
    public void tearDown() {
        walk.stop();
        kitchen.stop();
    }

    @Test
    public void presetsHelpFeedbackAndPrivacyOpenFromTheMenus() throws Exception {
        kitchen = new SpeakerStandIn("Kitchen").status("capability", "0x20284000");
        SpeakerStandIn.Queue station = kitchen.addQueue("Jazz FM", "vTuner", "Jazz FM", "", "", 3600);
        station.info.put("Source", "vTuner");
        station.info.put("SearchUrl", "http://127.0.0.1/stand-in/jazz.m3u");
        kitchen.playQueue("Jazz FM", 1);
        kitchen.start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);
        walk.click("text:Kitchen");
        walk.click("vsong_more");
        assertTrue(walk.texts().toString(), walk.shows("Preset") && walk.shows("Alarm") && walk.shows("Sleep Timer"));
        walk.click("text:Alarm");
        assertEquals("AlarmSettingMainActivity", walk.activity().getClass().getSimpleName());
        walk.click("back");
        walk.click("back");

        walk.click("text:left_page");
        walk.click("text:See All");
        assertEquals("DeviceContentActivity", walk.activity().getClass().getSimpleName());
        walk.click("back");
        walk.click("text:Help");
        assertEquals("HelpMainActivity", walk.activity().getClass().getSimpleName());
        // its one row, the maker's website (a browser, which the host hasn't, opens it)
        assertTrue(walk.texts().toString(), walk.shows("Fabriq Website"));
        walk.click("back");

        walk.click("vset_local");
        walk.click("text:Send us feedback");
        assertEquals("SendDebugLogFragment", page());
        walk.click("back");
        walk.click("text:Privacy Policy");
        assertEquals("FAQFragment", page());
    }

    // Job: Things to try, from the main menu on a small screen: its last suggestions, under the
    // screen's edge, are scrolled to as a finger scrolls to them
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thingsToTryScrollsToItsLastSuggestion() throws Exception {
        kitchen = new SpeakerStandIn("Kitchen").start();
        walk = AppWalk.start();
        walk.click("text:left_page");
        assertTrue(walk.texts().toString(), walk.click("text:Things to try"));
        android.view.View ninth = ((android.view.ViewGroup) walk.activity().findViewById(R.id.layout_txt)).getChildAt(8);
        ninth.requestRectangleOnScreen(new android.graphics.Rect(0, 0, ninth.getWidth(), ninth.getHeight()), true);
        walk.settle();
        assertTrue(ninth.getHeight() + " px", ninth.getHeight() > 0 && ninth.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    // Help, once the phone turns (the screen is made anew), shows its page once, not two stacked
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void helpKeepsOnePageWhenThePhoneTurns() throws Exception {
        kitchen = new SpeakerStandIn("Kitchen").start();
        walk = AppWalk.start();
        walk.click("text:left_page");
        assertTrue(walk.texts().toString(), walk.click("text:Help"));
        walk.activity().recreate();
        walk.settle();
        assertEquals(1, ((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments().size());
        assertTrue(walk.texts().toString(), walk.shows("Fabriq Website"));
    }

    /** The page that the settings show over their list. */
    private String page() {
        return ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.vcontent).getClass().getSimpleName();
    }
}
