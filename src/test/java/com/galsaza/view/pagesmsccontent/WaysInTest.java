package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.start.AppWalk;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: the ways in from the menus. With the speaker chosen, its play view's "more" menu offers the
 * sleep timer; the main menu opens the presets (See All) and help; the settings (the main menu's
 * Settings button) list feedback, which is the page that sends the debug log, and the privacy
 * policy. (The alarms' way in, the speaker's menu, is SpeakerMenuTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // the whole main menu on one screen: the walk taps what shows
public class WaysInTest {

    private AppWalk walk;

    @After
    public void tearDown() {
        walk.stop();
    }

    @Test
    public void presetsHelpFeedbackAndPrivacyOpenFromTheMenus() throws Exception {
        walk = AppWalk.start("Kitchen");
        walk.click("text:Kitchen");
        walk.click("vsong_more");
        assertTrue(walk.shows("Sleep Timer"));
        walk.click("back");
        walk.click("back");

        walk.click("text:See All");
        assertEquals("DeviceContentActivity", walk.activity().getClass().getSimpleName());
        walk.click("back");
        walk.click("text:Help");
        assertEquals("HelpMainActivity", walk.activity().getClass().getSimpleName());
        walk.click("back");

        walk.click("vset_local");
        walk.click("text:Send us feedback");
        assertEquals("SendDebugLogFragment", page());
        walk.click("back");
        walk.click("text:Privacy Policy");
        assertEquals("FAQFragment", page());
    }

    /** The page that the settings show over their list. */
    private String page() {
        return ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.vcontent).getClass().getSimpleName();
    }
}
