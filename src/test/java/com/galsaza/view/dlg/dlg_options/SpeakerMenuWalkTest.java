package com.galsaza.view.dlg.dlg_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.LineOutLevelActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity;
import com.galsaza.view.pagesdevcenter.sync_audio_settings.SyncAudioActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pages of the speaker's own menu, each opened from the main screen as the menu opens it (the
 * speaker as the app's backupDevice, the menu's intent): its command reaches the speaker stand-in
 * (its HTTP API, its UPnP actions, or its MCU's pass-through port for the light).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakerMenuWalkTest {

    private SpeakerStandIn speaker;
    private AppWalk walk;

    @Before
    public void setUp() throws Exception {
        // a speaker with a light on its MCU, prompts in Chinese, English and French, and HDMI CEC
        speaker = new SpeakerStandIn("Kitchen").withMcu().status("languages", "0x46").setting("CecPowerCtrl", "0").start();
        walk = AppWalk.start();
        walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null, 20000);
        walk.settle();
        // the speaker is chosen on the main screen (its play view opens), as before opening its menu
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() throws Exception {
        // back to the main screen, so that no page of this test outlives it
        for (int i = 0; i < 5 && !(walk.activity() instanceof MusicContentPagersActivity); i++) {
            walk.click("back");
        }
        walk.stop();
        speaker.stop();
    }

    /** Opens a page of the menu as the menu does. */
    private void open(Intent page) throws Exception {
        WAApplication.instance.backupDevice = DeviceManager.getInstance().getDevice(speaker.uuid);
        walk.activity().startActivity(page);
        walk.settle();
    }

    private Intent container(String tag) {
        return new Intent(walk.app, ContainerActivity.class).putExtra("FRAGMENT_TAG", tag);
    }

    /** The user scrolls the list of the screen (the speaker's info) to its end. */
    private void scrollDown() throws Exception {
        ListView list = walk.activity().findViewById(R.id.vlist);
        list.setSelection(list.getAdapter().getCount() - 1);
        walk.settle();
    }

    // Job: factory reset from the speaker's info page, confirmed.
    @Test
    public void factoryResetReachesTheSpeaker() throws Exception {
        open(new Intent(walk.app, AboutDeviceActivity.class));
        scrollDown();
        walk.click("text:Restore Factory Settings");
        walk.click("text:Confirm");
        assertEquals("restoreToDefault", speaker.next("restoreToDefault").action);
    }

    // Job: the light page switches the light on through the speaker's MCU.
    @Test
    public void theLightIsSwitchedOn() throws Exception {
        open(container("homenetwerks_light_control"));
        walk.click("vbulb_btn_onoff");
        assertEquals("mcu", speaker.next("MCU+PAS+LIGHT-ON&").service);
    }

    // Job: audio input, its HDMI CEC power control switched on.
    @Test
    public void audioInputPowerControlIsSwitchedOn() throws Exception {
        open(container("audio input"));
        // the row shows once the speaker answered its query
        walk.await(() -> speaker.got("getCecPowerCtrl"), 5000);
        walk.settle();
        walk.click("controlSwitch");
        speaker.next("setCecPowerCtrl:1");
        assertEquals("1", speaker.setting("CecPowerCtrl"));
    }

    // Job: sync audio, its automatic calibration started on the speaker.
    @Test
    public void autoSyncStartsOnTheSpeaker() throws Exception {
        open(new Intent(walk.app, SyncAudioActivity.class));
        walk.click("sync_audio_btn1");
        assertEquals("Start", speaker.next("SetAutoSync").arg("AutoSync"));
    }

    // Job: the speaker's prompt language, chosen from the languages it reports.
    @Test
    public void theSpeakersLanguageIsChosen() throws Exception {
        open(new Intent(walk.app, AboutDeviceActivity.class));
        scrollDown();
        walk.click("text:Audio Prompts Language");
        assertTrue(walk.texts().toString(), walk.click("text:French"));
        speaker.next("setPromptLanguage:french");
        assertEquals("french", speaker.setting("PromptLanguage"));
    }

    // Job: the speaker is renamed; back on the main screen, its row carries the new name.
    @Test
    public void theSpeakerIsRenamed() throws Exception {
        open(new Intent(walk.app, AliasSettingActivity.class));
        ((EditText) walk.activity().findViewById(R.id.vedit1)).setText("Bedroom_2");
        walk.click("text:Finish");
        assertEquals("setDeviceName:Bedroom_2", speaker.next("setDeviceName").action);
        walk.await(() -> walk.shows("Bedroom_2"), 5000);
        assertTrue(walk.texts().toString(), walk.shows("Bedroom_2"));
    }

    // Job: the line-out level.
    @Test
    public void theLineOutLevelIsSet() throws Exception {
        open(new Intent(walk.app, LineOutLevelActivity.class));
        walk.click("text:High");
        assertEquals("setOutputVoltage:2", speaker.next("setOutputVoltage").action);
    }

    // Job: the volume limit, its slider tapped in the middle.
    @Test
    public void theVolumeLimitIsSet() throws Exception {
        open(new Intent(walk.app, VolumeLimitActivity.class));
        walk.click("volume_limit_seek");
        assertEquals("setMaxVolume:50", speaker.next("setMaxVolume").action);
    }

    // Job: the shutdown timer.
    @Test
    public void theShutdownTimerIsSet() throws Exception {
        open(new Intent(walk.app, ShutdownDeviceActivity.class));
        walk.click("text:30 min");
        assertEquals("setShutdown:1800", speaker.next("setShutdown").action);
    }
}
