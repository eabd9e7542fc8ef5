package com.galsaza.view.pagesmsccontent.preset;

import static org.junit.Assert.assertTrue;

import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: saving what plays as a preset. From the play view's more menu ("Preset"), the preset
 * dialog (PubPresetFuc) lists the speaker's keys; choosing one stores the playing list under
 * that key on the speaker (DeleteQueue, BackUpQueue, SetKeyMapping). Real WAApplication, the
 * speaker stand-in playing a list of the app's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PubPresetFucTest {

    private AppWalk walk;

    @After
    public void tearDown() {
        walk.stop();
    }

    @Test
    public void savingWhatPlaysToAKeyStoresItOnTheSpeaker() throws Exception {
        walk = AppWalk.start("Kitchen");
        SpeakerStandIn kitchen = walk.speaker("Kitchen");
        kitchen.addQueue("Jazz Mix", "MyFavouriteQueue", "Naima", "John Coltrane", "Giant Steps", 261,
                "Moanin'", "Art Blakey", "Moanin'", 575).info.put("SearchUrl", "http://127.0.0.1/jazz-mix");
        kitchen.playQueue("Jazz Mix", 1);
        walk.click("text:Kitchen");

        walk.click("vsong_more");
        walk.click("text:Preset");
        // the dialog shows the speaker's keys
        assertTrue(kitchen.got("GetKeyMapping"));
        walk.click("text:2");

        walk.await(() -> kitchen.got("SetKeyMapping"), 8000);
        assertTrue(kitchen.keyMapping(), kitchen.keyMapping().matches(".*<Key2><Name>Jazz Mix_#~\\d+</Name>.*<Source>MyFavouriteQueue</Source></Key2>.*"));
        assertTrue(kitchen.got("BackUpQueue"));
    }
}
