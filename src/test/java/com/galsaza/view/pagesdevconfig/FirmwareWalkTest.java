package com.galsaza.view.pagesdevconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galsaza.service.DeviceManager;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Firmware update from the start: a speaker left on its backup firmware, with a newer one to take,
 * is listed on the main screen, which opens the forced update for it; the update page starts it
 * on the speaker (getMvRemoteUpdateStart) and follows its status (getMvRomDownloadStatus) through
 * download, writing and reboot until the speaker is back with the new firmware. A speaker with a
 * newer firmware is offered its update on the main screen, and accepted; its page shows the ring,
 * the stage and the result together, and its done button leads back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareWalkTest {

    // Job: the firmware update runs to its end.
    @Test
    public void aSpeakerOnItsBackupFirmwareIsUpdatedToTheEnd() throws Exception {
        SpeakerStandIn speaker = new SpeakerStandIn("Kitchen").status("build", "backup").offerFirmware("4.2.9000").start();
        AppWalk walk = AppWalk.start();
        try {
            long end = System.currentTimeMillis() + 30000;
            while (!(walk.activity() instanceof DeviceForceUpgradeActivity) && System.currentTimeMillis() < end) {
                walk.settle();
            }
            assertTrue(String.valueOf(walk.activity()), walk.activity() instanceof DeviceForceUpgradeActivity);
            assertTrue(speaker.got("getMvRemoteUpdateStart"));

            walk.await(() -> walk.shows("Update successful"), 60000);
            assertTrue(walk.texts().toString(), walk.shows("Update successful"));
            assertTrue(speaker.got("getMvRomDownloadStatus"));
            // the result dialog hides its Cancel (hideCancelAndDivider); its Confirm ends the update
            assertTrue(walk.texts().toString(), !walk.shows("Cancel") && walk.click("text:Confirm"));
            assertTrue(String.valueOf(walk.activity()), !(walk.activity() instanceof DeviceForceUpgradeActivity));
        } finally {
            walk.stop();
            speaker.stop();
        }
    }

    // Job: the update that the main screen offers, accepted, runs to its end: the speaker
    // restarts on the new firmware and is found again reporting it.
    @Test
    public void theOfferedUpdateRunsToItsEnd() throws Exception {
        SpeakerStandIn speaker = new SpeakerStandIn("Kitchen").offerFirmware("4.2.9000");
        AppWalk walk = AppWalk.start(false, speaker);
        try {
            walk.await(() -> walk.shows("Upgrade"), 20000);
            walk.click("text:Upgrade");
            walk.await(() -> walk.shows("Update complete"), 90000);
            assertTrue(walk.texts().toString(), walk.shows("Your device is updated to firmware version 4.2.9000. Ready to use."));
            assertEquals("4.2.9000", DeviceManager.getInstance().getDevice(speaker.uuid).devStatus.firmware);
            // the ring, the stage and the result show together, each with a size on the screen
            for (int id : new int[] {R.id.id_progress, R.id.tv_stage_status, R.id.tv_remain_hint}) {
                View v = walk.activity().findViewById(id);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                assertTrue(v + " " + v.getHeight() + " at " + at[1], v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= v.getRootView().getHeight());
            }
            assertTrue(walk.click("btn_done"));
            assertTrue(String.valueOf(walk.activity()), walk.activity() instanceof MusicContentPagersActivity);
        } finally {
            walk.stop();
        }
    }

    // Job: an update of the MCU alone (no new firmware version offered) runs to its end: the
    // speaker comes back on the same firmware with the new MCU version.
    @Test
    public void anOfferedMcuOnlyUpdateRunsToItsEnd() throws Exception {
        SpeakerStandIn speaker = new SpeakerStandIn("Kitchen").offerFirmware("4.2.8020").status("NewVer", "0").status("mcu_ver_new", "5");
        AppWalk walk = AppWalk.start(false, speaker);
        try {
            walk.await(() -> walk.shows("Upgrade"), 20000);
            walk.click("text:Upgrade");
            walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) == null, 30000);
            speaker.status("mcu_ver", "5");
            walk.await(() -> walk.shows("Update complete"), 90000);
            assertTrue(walk.texts().toString(), walk.shows("Update complete"));
        } finally {
            walk.stop();
        }
    }
}
