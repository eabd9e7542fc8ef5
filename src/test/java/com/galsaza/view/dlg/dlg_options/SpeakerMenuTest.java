package com.galsaza.view.dlg.dlg_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteConnectSuccess;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: the speaker's own menu (DlgDevSettingOptions_2). From the main screen, the button of the
 * speaker's row in the device list opens it, with the rows of its string array and those that the
 * speaker's status adds (alarms, Alexa, remote control); each row opens its page. The remote's
 * search and Chromecast's enable reach the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // the whole menu on one screen: the walk taps what shows
public class SpeakerMenuTest {

    private SpeakerStandIn kitchen;
    private AppWalk walk;

    @After
    public void tearDown() {
        if (walk != null) {
            walk.stop();
        }
        kitchen.stop();
    }

    @Test
    public void theRowButtonOpensTheSpeakersMenuAndEachRowItsPage() throws Exception {
        // a speaker with alarms (capability bit 21), a Bluetooth transmitter (bit 17), Alexa and a remote control
        kitchen = new SpeakerStandIn("Kitchen").status("capability", "0x202a4000").status("alexa_ver", "1.0")
                .status("BleRemoteControl", "1").start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);

        assertTrue(walk.click("vdev_setting"));
        String[] rows = {"Tuning", "Placement EQ", "Placement", "Speaker Name", "Speaker Info", "Alarm Clock", "Setting Time",
                "Sleep Timer", "Preset Content", "Line Out", "Volume Limit", "Sync Audio", "Audio Settings", "Wi-Fi Strength",
                "Chromecast built-in", "Light Control", "AMAZON ALEXA SETTINGS", "Binding device", "Remote", "Bluetooth Setting", "Device Reboot"};
        for (String row : rows) {
            assertTrue(row, walk.shows(row));
        }
        opens("Tuning", "FragIOTLightingTuning");
        opens("Placement EQ", "FragEQPlaceMent");
        opens("Placement", "FragIOTLightingPlacement");
        opens("Speaker Name", "AliasSettingActivity");
        opens("Speaker Info", "AboutDeviceActivity");
        opens("Alarm Clock", "AlarmSettingMainActivity");
        opens("Setting Time", "AlarmSettingTimeActivity");
        opens("Sleep Timer", "ShutdownDeviceActivity");
        opens("Chromecast built-in", "FragChromecastManager");
        opens("AMAZON ALEXA SETTINGS", "AlexaSettingsActivity");
        opens("Binding device", "AccountLoginActivity");
        // the reboot row asks first
        walk.click("text:Device Reboot");
        assertTrue(walk.shows("OK"));
        walk.click("back");
        // the remote's page opens with its pairing dialog over it
        walk.click("text:Remote");
        assertEquals("FragRemoteCantFind", content().getClass().getSimpleName());
        // "Yes": the speaker searches for remotes over Bluetooth (the host has none to find)
        walk.click("btn_yes");
        assertEquals("startblescan:8", kitchen.next("startblescan").action);
    }

    @Test
    public void chromecastIsEnabledOnTheSpeakerFromItsPage() throws Exception {
        // a speaker of a project that has Chromecast built in, not yet enabled
        kitchen = new SpeakerStandIn("Kitchen").status("project", "WiiM_Pro_AVS").start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);
        walk.click("vdev_setting");
        walk.click("text:Chromecast built-in");
        // the speaker is listed as available, with its "Enable"
        walk.await(() -> walk.shows("Kitchen"), 30000);
        assertTrue(walk.click("text:Enable"));
        assertEquals("FragChromecastEnableService", content().getClass().getSimpleName());
        assertFalse("the page covers the list", walk.click("text:Chromecast Audio Help Center"));
        walk.click("btn_enable");
        assertEquals("Cast:EnableCast", kitchen.next("Cast").action);
        // then the page asking to share usage reports, over the list too
        assertTrue(walk.texts().toString(), walk.shows("Help Improve Chromecast built-in"));
        assertFalse("the page covers the list", walk.click("text:Chromecast Audio Help Center"));
        // YES: the next page covers this one, so its No Thanks can't be tapped through; its Next: the ready page
        // covers it in turn; OK: the explore page covers them all
        assertTrue(walk.click("text:YES, I'm In"));
        assertFalse("the page covers the one before", walk.click("text:No Thanks"));
        assertTrue(walk.click("text:Next"));
        assertFalse("the ready page covers the one before", walk.click("text:Next"));
        assertTrue(walk.click("text:OK"));
        assertFalse("the page covers the one before", walk.click("text:YES, I'm In"));
        // the explore page lists its resources, and its Done leaves it
        assertTrue(walk.click("text:Chromecast Audio Tutorials"));
        assertTrue(walk.click("text:Done"));
    }

    @Test
    public void bluetoothSettingConnectsTheSinkWithinTheSpeakersReach() throws Exception {
        // a speaker with a Bluetooth transmitter (capability bit 17), one audio sink within its reach and none in its history
        kitchen = new SpeakerStandIn("Kitchen").status("capability", "0x202a4000")
                .setting("bluetooth", "[{\"name\":\"Den Speaker\",\"ad\":\"00:11:22:33:44:55\",\"role\":\"Audio Sink\"}]").start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);
        walk.click("vdev_setting");
        walk.click("text:Bluetooth Setting");
        // the search lists the sink; a row can be picked once the search ends (its results come every 5 s)
        walk.await(() -> walk.shows("Den Speaker") && !walk.shows("Searching..."), 20000);
        assertTrue(walk.click("text:Den Speaker"));
        assertEquals("connectbta2dpsynk:00:11:22:33:44:55", kitchen.next("connectbta2dpsynk").action);
        // paired: the history page lists it, connected (its more opens Disconnect, which only a connected one has)
        walk.await(() -> walk.shows("Bluetooth Devices") && walk.shows("Den Speaker"), 10000);
        assertTrue(walk.click("tv_more"));
        assertTrue(walk.click("text:Disconnect"));
        assertEquals("disconnectbta2dpsynk:00:11:22:33:44:55", kitchen.next("disconnectbta2dpsynk").action);
    }

    @Test
    public void theRemoteWithinTheSpeakersReachIsFoundAndPaired() throws Exception {
        // a speaker with a remote control, and one remote within its reach
        kitchen = new SpeakerStandIn("Kitchen").status("BleRemoteControl", "1")
                .setting("bluetooth", "[{\"name\":\"Voice Remote\",\"ad\":\"AA:BB:CC:DD:EE:01\",\"role\":\"Remote\"}]").start();
        walk = AppWalk.start();
        walk.await(() -> walk.shows("Kitchen"), 20000);
        walk.click("vdev_setting");
        walk.click("text:Remote");
        // Yes: the speaker searches; Start Pairing: the search page reads what it found, and the pairing dialog names it
        walk.click("btn_yes");
        assertTrue(walk.click("btn_start_pair"));
        walk.await(() -> walk.shows("Voice Remote"), 20000);
        assertTrue(walk.click("btn_connect"));
        assertEquals("blehidpair:{\"timeout\":30,\"name\":\"Voice Remote\"}", kitchen.next("blehidpair").action);
        // the connecting page asks the speaker after 30 s (its own timer, in real time): connected
        walk.await(() -> content() instanceof FragRemoteConnectSuccess, 45000);
        assertTrue(walk.texts().toString(), content() instanceof FragRemoteConnectSuccess);
    }

    /** Taps the menu's row and finds the page it opens (an activity, or the page of the container), then goes back to the menu. */
    private void opens(String row, String page) throws Exception {
        assertTrue(row, walk.click("text:" + row));
        Fragment content = content();
        assertEquals(row, page, content != null ? content.getClass().getSimpleName() : walk.activity().getClass().getSimpleName());
        walk.click("back");
        assertTrue(row, walk.shows("Tuning"));
    }

    private Fragment content() {
        Activity top = walk.activity();
        return top instanceof FragmentActivity
                ? ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.activity_container) : null;
    }
}
