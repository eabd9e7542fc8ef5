package com.galsaza.view.pagesmsccontent.preset;

import static org.junit.Assert.assertEquals;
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

        walk.await(() -> kitchen.got("SetKeyMapping"), 30000);
        assertTrue(kitchen.keyMapping(), kitchen.keyMapping().matches(".*<Key2><Name>Jazz Mix_#~\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d</Name>.*<Source>MyFavouriteQueue</Source></Key2>.*"));
        assertTrue(kitchen.got("BackUpQueue"));
        // played from that key (the main screen's presets), the favourite plays: the key's queue has its tracks
        walk.click("back");
        walk.click("text:left_page");
        walk.click("text:See All");
        assertTrue(walk.click("text:Jazz Mix"));
        assertEquals("MCUKeyShortClick:2", kitchen.next("MCUKeyShortClick").action);
        walk.await(() -> "PLAYING".equals(kitchen.transportState()) && kitchen.currentQueue().startsWith("Jazz Mix_#~"), 30000);
        assertTrue(kitchen.toString(), kitchen.toString().contains("PLAYING \"Naima\""));
    }

    // Job: a radio.net station that plays, saved to key 1 from the play view's More, then played from that key.
    @Test
    public void aRadioNetStationSavedToAKeyPlaysFromIt() throws Exception {
        walk = AppWalk.start("Kitchen");
        SpeakerStandIn kitchen = walk.speaker("Kitchen");
        String stream = "http://127.0.0.1/stand-in/Moss-Jazz.mp3";
        kitchen.addQueue("Moss Jazz", "RadioNet", "Moss Jazz", "", "", 0).info.put("SearchUrl", stream);
        kitchen.playQueue("Moss Jazz", 1);
        walk.click("text:Kitchen");
        walk.click("vsong_more");
        walk.click("text:Preset");
        walk.click("text:1");
        walk.await(() -> kitchen.keyMapping().contains("<Key1><Name>Moss Jazz_#~"), 30000);
        String key = kitchen.keyMapping().replaceAll(".*<Key1><Name>([^<]*)</Name>.*", "$1");
        walk.click("back");
        walk.click("text:left_page");
        walk.click("text:See All");
        assertTrue(walk.click("text:Moss Jazz"));
        assertEquals("MCUKeyShortClick:1", kitchen.next("MCUKeyShortClick").action);
        assertEquals(key, kitchen.currentQueue());
        assertEquals(kitchen.queue(key).info.toString(), stream, kitchen.queue(key).info.get("SearchUrl"));
    }

    // Job: a station of the speaker's own Pandora saved to key 2 from the play view's More (a key named for it, with no
    // list), another queue played, then the key: the station plays again.
    @Test
    public void theSpeakersOwnPandoraStationSavedToAKeyPlaysFromIt() throws Exception {
        walk = AppWalk.start("Kitchen");
        SpeakerStandIn kitchen = walk.speaker("Kitchen");
        kitchen.addQueue("Pandora", "Pandora").info.put("Login_username", "pan@example.com"); // signed in
        kitchen.addQueue("Kiln Radio", "Pandora", "Kiln Song", "Ash Band", "Kiln", 300);
        kitchen.playQueue("Kiln Radio", 1);
        walk.click("text:Kitchen");
        walk.await(() -> com.galsaza.app.WAApplication.instance.currentDevice.devInfoExt.isAlexaOrPandora(), 30000);
        walk.click("vsong_operate_more");
        walk.click("text:Preset");
        walk.click("text:2");
        walk.await(() -> kitchen.keyMapping().contains("<Key2><Name>Kiln Radio_#~"), 30000);
        kitchen.playQueue("StandInQueue", 1);
        walk.click("back");
        walk.click("text:left_page");
        walk.click("text:See All");
        assertTrue(walk.click("text:Kiln Radio"));
        assertEquals("MCUKeyShortClick:2", kitchen.next("MCUKeyShortClick").action);
        walk.await(() -> "Kiln Radio".equals(kitchen.currentQueue()), 30000);
        assertTrue(kitchen.toString(), kitchen.toString().contains("PLAYING \"Kiln Song\""));
    }

    // Job: a TuneIn station saved to key 3, played from the main screen's presets, and what then
    // plays saved to key 4: key 4 gets a queue of its own (the name is stamped afresh), so that
    // deleting one preset (by its queue name) leaves the other.
    @Test
    public void aPresetSavedAgainGetsAQueueOfItsOwn() throws Exception {
        walk = AppWalk.start("Kitchen");
        SpeakerStandIn kitchen = walk.speaker("Kitchen");
        kitchen.addQueue("Radio Swiss Jazz", "newTuneIn", "Radio Swiss Jazz", "", "", 0).info.put("SearchUrl", "http://127.0.0.1/tunein/s123");
        kitchen.playQueue("Radio Swiss Jazz", 1);
        walk.click("text:Kitchen");
        for (String key : new String[] {"3", "4"}) {
            walk.click("vsong_operate_more");
            walk.click("text:Preset");
            walk.click("text:" + key);
            walk.await(() -> kitchen.keyMapping().contains("<Key" + key + "><Name>"), 30000);
            if (key.equals("3")) {
                walk.click("back");
                walk.click("text:left_page");
                assertTrue(walk.click("text:Radio Swiss Jazz"));
                assertEquals("MCUKeyShortClick:3", kitchen.next("MCUKeyShortClick").action);
                walk.click("text:Kitchen");
            }
        }
        String key3 = kitchen.keyMapping().replaceAll(".*<Key3><Name>([^<]*)</Name>.*", "$1");
        String key4 = kitchen.keyMapping().replaceAll(".*<Key4><Name>([^<]*)</Name>.*", "$1");
        assertTrue(key3 + " / " + key4, key4.startsWith("Radio Swiss Jazz_#~") && !key4.equals(key3));
    }
}
