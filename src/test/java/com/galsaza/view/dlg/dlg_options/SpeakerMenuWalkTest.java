package com.galsaza.view.dlg.dlg_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.service.DeviceManager;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.ProtocolCommands;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The speaker's own menu, from the button of its row on the main screen: each entry opens its
 * page, and the page's command reaches the speaker stand-in (its HTTP API, its UPnP actions, or
 * its MCU's pass-through port for the light).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp") // the whole menu, and the speaker's info, on one screen
public class SpeakerMenuWalkTest {

    private SpeakerStandIn speaker;
    private AppWalk walk;

    @Before
    public void setUp() throws Exception {
        // a speaker with a light on its MCU, HDMI CEC, Alexa and a remote control (its prompts'
        // languages, inputs and alarms as the stand-in has them); its menu is opened right after
        // the start, with no speaker chosen on the main screen
        speaker = new SpeakerStandIn("Kitchen").withMcu().setting("CecPowerCtrl", "0")
                .alexa("1.0").status("BleRemoteControl", "1").start();
        walk = AppWalk.start();
        walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null, 20000);
        walk.settle();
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

    /** Opens the speaker's menu and taps its row. */
    private void open(String row) throws Exception {
        assertTrue("no menu button", walk.click("vdev_setting"));
        assertTrue(walk.texts().toString(), walk.click("text:" + row));
    }

    // Job: restart, confirmed.
    @Test
    public void restartReachesTheSpeaker() throws Exception {
        open("Device Reboot");
        walk.click("text:OK");
        assertEquals("reboot", speaker.next("reboot").action);
    }

    // Job: factory reset from the speaker's info page, confirmed.
    @Test
    public void factoryResetReachesTheSpeaker() throws Exception {
        open("Speaker Info");
        walk.click("text:Restore Factory Settings");
        walk.click("text:Confirm");
        assertEquals("restoreToDefault", speaker.next("restoreToDefault").action);
    }

    // Job: the light page switches the light off and on, and sets its level on the ring, through
    // the speaker's MCU (which reports the light back: the stand-in's light is on at first).
    @Test
    public void theLightIsSwitchedOffAndOn() throws Exception {
        // right after the start, with a second speaker, the light page of the second's menu works
        // on the second (its menu makes it the current speaker), not on the first
        SpeakerStandIn second = new SpeakerStandIn("Living Room").withMcu().start();
        try {
            walk.await(() -> DeviceManager.getInstance().getDevice(second.uuid) != null, 20000);
            walk.settle();
            View name = walk.find(walk.activity().getWindow().getDecorView(), "Living Room");
            while (!(name.getParent() instanceof ListView)) {
                name = (View) name.getParent();
            }
            View menu = name.findViewById(R.id.vdev_setting);
            assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getHeight() > 0 && menu.performClick());
            walk.settle();
            assertTrue(walk.texts().toString(), walk.click("text:Light Control"));
            walk.click("vbulb_btn_onoff");
            assertEquals("mcu", second.next("MCU+PAS+LIGHT-OFF&").service);
            walk.click("vbulb_btn_onoff");
            assertEquals("mcu", second.next("MCU+PAS+LIGHT-ON&").service);
            // a finger on the ring at its right edge (a quarter turn from the top): a quarter's level
            View ring = walk.activity().findViewById(R.id.vlightctrl_circle);
            assertTrue(ring.isShown() && ring.getHeight() > 100);
            long now = SystemClock.uptimeMillis();
            ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ring.getWidth() - 5, ring.getHeight() / 2f, 0));
            ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, ring.getWidth() - 5, ring.getHeight() / 2f, 0));
            assertEquals("mcu", second.next("MCU+PAS+LIGHT-25&").service);
            walk.settle();
            assertTrue(walk.texts().toString(), walk.shows("25"));
            assertFalse(speaker.got("MCU+PAS+LIGHT-OFF&"));
        } finally {
            second.stop();
        }
    }

    // Job: audio input: the line-in of the speaker's inputs chosen, its HDMI CEC power control
    // switched on.
    @Test
    public void audioInputIsChosenAndPowerControlSwitchedOn() throws Exception {
        open("Audio input");
        assertTrue(walk.texts().toString(), walk.click("text:Line In"));
        assertEquals("setPlayerCmd:switchmode:line-in", speaker.next("setPlayerCmd:switchmode").action);
        // the row shows once the speaker answered its query
        walk.await(() -> speaker.got("getCecPowerCtrl"), 30000);
        walk.settle();
        // the row reads on the dark page: its title over its tips, the switch at their right
        TextView title = (TextView) walk.find(walk.activity().getWindow().getDecorView(), "HDMI CEC power control");
        View tips = ((View) title.getParent()).findViewById(R.id.tips);
        View control = ((View) title.getParent()).findViewById(R.id.controlSwitch);
        assertTrue(title.getBottom() <= tips.getTop() && title.getRight() <= control.getLeft());
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), walk.activity().getColor(R.color.content_bg)) > 4.5);
        walk.click("controlSwitch");
        speaker.next("setCecPowerCtrl:1");
        assertEquals("1", speaker.setting("CecPowerCtrl"));
    }

    // Job: audio input, HDMI CEC power control that the speaker refuses: a failure toast, and the
    // switch goes back off (the answer comes on a background thread).
    @Test
    public void aRefusedPowerControlShowsAFailureAndSwitchesBack() throws Exception {
        speaker.refuse("setCecPowerCtrl");
        open("Audio input");
        walk.await(() -> speaker.got("getCecPowerCtrl"), 30000);
        walk.settle();
        android.widget.CompoundButton control = walk.activity().findViewById(R.id.controlSwitch);
        walk.click("controlSwitch");
        speaker.next("setCecPowerCtrl:1");
        walk.await(() -> !control.isChecked(), 10000);
        assertFalse(control.isChecked());
        assertTrue(String.valueOf(com.galsaza.view.pagesmsccontent.ServiceWalk.toast()),
                String.valueOf(com.galsaza.view.pagesmsccontent.ServiceWalk.toast()).startsWith("Failure"));
    }

    // Job: sync audio, its automatic calibration started on the speaker.
    @Test
    public void autoSyncStartsOnTheSpeaker() throws Exception {
        open("Sync Audio");
        walk.click("sync_audio_btn1");
        assertEquals("Start", speaker.next("SetAutoSync").arg("AutoSync"));
        // the calibrating page, read and left with its own back and the dialog's Stop
        assertTrue(walk.texts().toString(), walk.shows("Calibrating your speaker's audio timing."));
        assertTrue(walk.click("vback") && walk.click("text:Stop"));
        assertEquals("Stop", speaker.next("SetAutoSync").arg("AutoSync"));
        // the manual page's + and − show their sign (an image with a size), and tapped as a finger does set the delay on the speaker
        assertTrue(walk.click("sync_audio_btn2"));
        // the phone turns (the activity is made again): the manual page stays, not the first page over it
        walk.activity().recreate();
        walk.settle();
        for (int id : new int[] {R.id.manual_sync_add_btn, R.id.manual_sync_reduce_btn}) {
            assertTrue(((ImageView) walk.activity().findViewById(id)).getDrawable().getIntrinsicWidth() > 0);
        }
        assertTrue(walk.click("manual_sync_add_btn"));
        assertEquals("SetSyncPlayExtraDelay:1", speaker.next("SetSyncPlayExtraDelay").action);
        assertTrue(walk.click("manual_sync_reduce_btn"));
        assertEquals("SetSyncPlayExtraDelay:0", speaker.next("SetSyncPlayExtraDelay").action);
        // calibrated again to its end: the calibrating page and the done page each have their header on top, the mark turns,
        // and the done page's OK leaves
        walk.click("back");
        assertTrue(walk.click("sync_audio_btn1"));
        assertTrue(headerOnTop("Calibrating your speaker's audio timing."));
        View calibrating = (View) walk.find(walk.activity().getWindow().getDecorView(), "Calibrating your speaker's audio timing.").getParent();
        assertTrue(((ImageView) calibrating.findViewById(R.id.auto_sync_loading)).getDrawable() != null);
        walk.await(() -> walk.shows("All done."), 20000);
        assertTrue(walk.texts().toString(), headerOnTop("All done."));
        assertTrue(walk.click("text:OK"));
        assertTrue(walk.activity() instanceof MusicContentPagersActivity);
    }

    /** The back of the page that shows the text lies above that text. */
    private boolean headerOnTop(String text) {
        View shown = walk.find(walk.activity().getWindow().getDecorView(), text);
        int[] back = new int[2], at = new int[2];
        ((View) shown.getParent()).findViewById(R.id.vback).getLocationOnScreen(back);
        shown.getLocationOnScreen(at);
        return back[1] < at[1];
    }

    // Job: the speaker's prompt language, chosen from the languages it reports.
    @Test
    public void theSpeakersLanguageIsChosen() throws Exception {
        open("Speaker Info");
        walk.click("text:Audio Prompts Language");
        assertTrue(walk.texts().toString(), walk.click("text:French"));
        speaker.next("setPromptLanguage:french");
        assertEquals("french", speaker.setting("PromptLanguage"));
    }

    // Job: the speaker is renamed; back on the main screen, its row carries the new name.
    @Test
    public void theSpeakerIsRenamed() throws Exception {
        open("Speaker Name");
        // an empty name is refused (Save) by the hint dialog: a card that covers the page at every spot of
        // it (the page's words don't show through), closed by its button
        ((EditText) walk.activity().findViewById(R.id.vedit1)).setText("");
        walk.click("text:Save");
        assertTrue(walk.texts().toString(), walk.shows("Please enter name"));
        View card = ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 25; i++) {
            assertTrue("the page shows through at spot " + i, AppWalk.topAt(card, card.getWidth() * (2 * (i % 5) + 1) / 10f, card.getHeight() * (2 * (i / 5) + 1) / 10f) != null);
        }
        assertTrue(walk.click("text:Confirm") && !walk.shows("Please enter name"));
        // a keyboard's trailing space is not sent
        ((EditText) walk.activity().findViewById(R.id.vedit1)).setText("Bedroom_2 ");
        walk.click("text:Finish");
        assertEquals("setDeviceName:Bedroom_2", speaker.next("setDeviceName").action);
        walk.await(() -> walk.shows("Bedroom_2"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Bedroom_2"));
    }

    // Job: the line-out level.
    @Test
    public void theLineOutLevelIsSet() throws Exception {
        open("Line Out");
        walk.click("text:High");
        assertEquals("setOutputVoltage:2", speaker.next("setOutputVoltage").action);
    }

    // Job: the volume limit, its slider tapped in the middle.
    @Test
    public void theVolumeLimitIsSet() throws Exception {
        open("Volume Limit");
        walk.click("volume_limit_seek");
        assertEquals("setMaxVolume:50", speaker.next("setMaxVolume").action);
    }

    // Job: the shutdown timer.
    @Test
    public void theShutdownTimerIsSet() throws Exception {
        open("Sleep Timer");
        walk.click("text:30 min");
        assertEquals("setShutdown:1800", speaker.next("setShutdown").action);
    }

    // Job: the speaker's clock, which its alarms go by, set to the phone's time.
    @Test
    public void theSpeakersClockIsSet() throws Exception {
        open("Setting Time");
        walk.click("vmore");
        assertTrue(speaker.next("timeSync:").action.matches("timeSync:\\d{4}-\\d{2}-\\d{2}.*"));
    }

    // Job: the clock, set while the speaker is gone: the fail toast, and the page's overlay is gone with it.
    @Test
    public void aFailedClockSettingFreesThePage() throws Exception {
        open("Setting Time");
        speaker.stop();
        walk.click("vmore");
        walk.await(() -> "Set fail".equals(com.galsaza.view.pagesmsccontent.ServiceWalk.toast()), 10000);
        assertFalse(walk.texts().toString(), walk.shows("Setting..."));
    }

    // Job: Alexa's language, from the speaker's Alexa settings, confirmed.
    @Test
    public void alexasLanguageIsChosen() throws Exception {
        open("AMAZON ALEXA SETTINGS");
        walk.click("text:Language");
        // these rows show the speaker's language by their colour: no row shows a check mark
        assertFalse(walk.activity().findViewById(R.id.iv_checked).isShown());
        assertTrue(walk.texts().toString(), walk.click("text:German"));
        walk.click("text:Yes, change");
        assertEquals("setAlexaLanguage:de", speaker.next("setAlexaLanguage").action);
    }

    // Job: Alexa's account, from the speaker's Alexa settings, as the speaker tells it: not signed
    // in, the sign-in; holding Amazon's token, Sign Out.
    @Test
    public void alexasAccountIsAskedOfTheSpeaker() throws Exception {
        open("AMAZON ALEXA SETTINGS");
        assertTrue(walk.click("text:Amazon Account"));
        assertTrue(walk.activity().toString(), walk.activity() instanceof LinkDeviceAddActivity);
        assertFalse(walk.texts().toString(), walk.shows("Sign Out"));
        walk.click("back");
        speaker.setting("AmazonAccessToken", "stand-in-token");
        assertTrue(walk.texts().toString(), walk.click("text:Amazon Account"));
        assertTrue(walk.texts().toString(), walk.shows("Sign Out"));
    }

    // Job: the SPDIF output's highest resolution (the speaker's is 192 kHz): 96 kHz, then 192 kHz,
    // each set on the speaker, one rate checked at a time; 88.2 and 176.4 kHz, which the page
    // doesn't send, don't show.
    @Test
    public void theSpdifOutputRateIsSet() throws Exception {
        open("SPDIF");
        assertFalse(walk.texts().toString(), walk.shows("88.2 kHz") || walk.shows("176.4 kHz"));
        assertTrue(walk.click("rbh_96"));
        assertEquals("setSpdifOutMaxCap:96000:24:0", speaker.next("setSpdifOutMaxCap").action);
        assertTrue(walk.click("rbh_192"));
        assertEquals("setSpdifOutMaxCap:192000:24:0", speaker.next("setSpdifOutMaxCap").action);
        int checked = 0;
        for (int id : new int[] {R.id.rbh_441, R.id.rbh_48, R.id.rbh_88, R.id.rbh_96, R.id.rbh_176, R.id.rbh_192}) {
            checked += ((RadioButton) walk.activity().findViewById(id)).isChecked() ? 1 : 0;
        }
        assertTrue(((RadioButton) walk.activity().findViewById(R.id.rbh_192)).isChecked() && checked == 1);
        // Play test audio: its page covers the SPDIF page (a rate beneath takes no tap); its Next
        // opens the result page with the chosen resolution
        assertTrue(walk.texts().toString(), walk.click("text:Play test audio"));
        // the speaker plays the test file of the chosen format
        String testFile = "https://app-resource.example/music/July-MySoul_24bits_192kHz.flac";
        walk.await(() -> speaker.track() != null && testFile.equals(speaker.track().url), 30000);
        assertEquals(testFile, speaker.track().url);
        assertFalse(walk.click("rbh_96"));
        assertTrue(walk.texts().toString(), walk.click("text:Next"));
        assertTrue(walk.texts().toString(), walk.shows("Selected output resolution: 24 bits,192 kHz."));
    }

    // Job: bass and treble, from the placement EQ's user EQ, at the start's size: the page shows what
    // the speaker's MCU reports (bass 2, treble 8); each slider tapped in its middle sets it (5) on
    // the speaker; RESET sends both.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theBassIsSet() throws Exception {
        speaker.setting("EQ:bass", "2").setting("EQ:treble", "8");
        open("Placement EQ");
        assertTrue(walk.click("text:User EQ"));
        android.widget.SeekBar bass = walk.activity().findViewById(R.id.vseekbar1), treble = walk.activity().findViewById(R.id.vseekbar2);
        walk.await(() -> bass.getProgress() == 2 && treble.getProgress() == 8, 30000);
        assertEquals("2 8", bass.getProgress() + " " + treble.getProgress());
        assertTrue(walk.click("vseekbar1") && walk.click("vseekbar2"));
        assertEquals("mcu", speaker.next("MCU+PAS+EQ:bass:5&").service);
        speaker.next("MCU+PAS+EQ:treble:5&");
        assertEquals("5 5", speaker.setting("EQ:bass") + " " + speaker.setting("EQ:treble"));
        assertTrue(walk.click("vbtn5"));
        speaker.next("MCU+PAS+EQ:bass:5&");
        speaker.next("MCU+PAS+EQ:treble:5&");
    }

    // Job: Placement EQ, at the start's size: a preset tapped becomes the speaker's EQ mode, and the
    // list ticks the speaker's mode alone, also when opened again.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePlacementEqIsChosen() throws Exception {
        open("Placement EQ");
        assertTrue(walk.click("text:Jazz") && walk.click("text:Rock"));
        speaker.next("MCU+PAS+EQ:mode:002&");
        speaker.next("MCU+PAS+EQ:mode:005&");
        walk.await(() -> ticked().equals(java.util.List.of("Rock")), 30000);
        assertEquals(java.util.List.of("Rock"), ticked());
        walk.click("back"); // to the menu
        assertTrue(walk.texts().toString(), walk.click("text:Placement EQ"));
        walk.await(() -> ticked().equals(java.util.List.of("Rock")), 30000);
        assertEquals(java.util.List.of("Rock"), ticked());
    }

    /** The placement EQ's rows that show ticked. */
    private java.util.List<String> ticked() {
        java.util.List<String> on = new java.util.ArrayList<>();
        RecyclerView list = walk.activity().findViewById(R.id.rv_eq);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RadioButton row = list.getChildAt(i).findViewById(R.id.rb_eq);
            if (row.isChecked()) {
                on.add(row.getText().toString());
            }
        }
        return on;
    }

    // Job: the speaker's tuning and placement, from its model's settings file (its MCU tells the
    // model and the current ones, which the menu's rows show): the second of each chosen, the
    // channels swapped.
    @Test
    public void tuningAndPlacementAreChosen() throws Exception {
        String flat = "00000000".repeat(4); // B1, B2, A1, A2 of each filter, after its B0
        assertTrue("no menu button", walk.click("vdev_setting"));
        walk.await(() -> walk.shows("Neutral") && walk.shows("Free Standing"), 30000);
        assertTrue(walk.texts().toString(), walk.click("text:Neutral") && walk.click("text:Louder"));
        speaker.next(ProtocolCommands.setVolumeLevel("02" + ("00900000" + flat).repeat(5)));
        walk.click("back");
        walk.await(() -> walk.shows("Louder"), 30000);
        assertTrue(walk.texts().toString(), walk.click("text:Free Standing") && walk.click("text:Near a Wall"));
        speaker.next(ProtocolCommands.setDeviceName("02" + ("00700000" + flat).repeat(3)));
        walk.click("onOff");
        speaker.next(ProtocolCommands.setSwapState(false));
        walk.click("back");
        walk.await(() -> walk.shows("Near a Wall"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Louder") && walk.shows("Near a Wall"));
    }

    // Job: the speaker's Wi-Fi status, from what the speaker reports and its own queries.
    @Test
    public void theWifiStrengthShowsTheSpeakersNetwork() throws Exception {
        open("Wi-Fi Strength");
        speaker.next("getWlanBandConfig");
        assertTrue(walk.texts().toString(), walk.shows(speaker.ip()));
    }

    // Job: the remote control paired: the speaker, asked from the pairing dialog, scans for it.
    @Test
    public void theSpeakerSearchesForTheRemote() throws Exception {
        open("Remote");
        // No: the dialog backs out of the page, to the menu; asked again, Yes
        assertTrue(walk.click("btn_no"));
        assertTrue(walk.click("text:Remote"));
        walk.click("btn_yes");
        assertEquals("startblescan:8", speaker.next("startblescan").action);
        // it finds none; the search page, under its hints, leads back to the pairing steps (the buttons' white text reads on their plate)
        Button start = walk.activity().findViewById(R.id.btn_start_pair);
        assertTrue(ColorUtils.calculateContrast(start.getCurrentTextColor(), ((GradientDrawable) start.getBackground()).getColor().getDefaultColor()) > 4.5);
        assertTrue(walk.click("text:Start Pairing"));
        walk.await(() -> walk.shows("Can't Find Remote"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Searching for WiiM Remote"));
        View hint = walk.activity().findViewById(R.id.tv_label4); // the last hint, with the button under it
        assertTrue(walk.activity().findViewById(R.id.btn_can_not_find).getTop() >= hint.getBottom());
        Button cantFind = walk.activity().findViewById(R.id.btn_can_not_find);
        assertTrue(ColorUtils.calculateContrast(cantFind.getCurrentTextColor(), ((GradientDrawable) cantFind.getBackground()).getColor().getDefaultColor()) > 4.5);
        assertTrue(walk.click("text:Can't Find Remote"));
        assertTrue(walk.texts().toString(), walk.shows("Start Pairing"));
    }

    // Job: the remote's page, after the pairing dialog's Yes, tells how to pair the remote with another streamer.
    @Test
    public void theRemotesPageTellsHowToPairItWithAnotherStreamer() throws Exception {
        open("Remote");
        walk.click("btn_yes");
        assertTrue(walk.texts().toString(), walk.texts().toString().contains("To pair the remote with another WiiM streamer"));
    }

    // Job: the audio settings: mono switched on; the channel row, tapped, gives the left channel;
    // crossfade switched on.
    @Test
    public void monoIsSwitchedOn() throws Exception {
        open("Audio Settings");
        walk.click("onOff_mono");
        assertEquals("setChannelMode:3", speaker.next("setChannelMode").action);
        assertTrue(walk.click("vlayout_audio_channel") && walk.click("text:Left"));
        assertEquals("setChannelMode:1", speaker.next("setChannelMode").action);
        assertTrue(walk.click("sw_crossfade_switch"));
        speaker.next("SetFadeFeature: 1");
        // back to the menu, opened again, the page shows crossfade on, as the speaker reports it
        assertTrue(walk.click("vback") && walk.click("text:Audio Settings"));
        walk.await(() -> ((android.widget.Switch) walk.activity().findViewById(R.id.sw_crossfade_switch)).isChecked(), 30000);
        assertTrue(((android.widget.Switch) walk.activity().findViewById(R.id.sw_crossfade_switch)).isChecked());
    }

    // Job: Wi-Fi Status of a speaker that reports 5 GHz only, roaming, preferred DNS and IPv6 off: each
    // switch reaches it, 5 GHz only through the confirmation's Yes (a card that covers the page);
    // Configure IP (a page over the page) refuses a gateway cut short, saves a full address, then reads Manual
    @Test
    @Config(qualifiers = "w320dp-h470dp") // the start's screen size
    public void theWifiStatusSettingsReachTheSpeaker() throws Exception {
        speaker.setting("WlanBandConfig", "0").setting("WlanRoamConfig", "0").setting("NetworkPreferDNS", "0.0.0.0").setting("IPV6Enable", "0");
        open("Wi-Fi Status");
        walk.await(() -> walk.shows("Automatic"), 30000);
        assertTrue(walk.texts().toString(), walk.click("onOff_dns") && walk.click("onOff_wifir") && walk.click("onOff_ipv6"));
        assertEquals("setNetworkPreferDNS:8.8.8.8", speaker.next("setNetworkPreferDNS").action);
        assertEquals("setWlanRoamConfig:1", speaker.next("setWlanRoamConfig").action);
        assertEquals("setIPV6Enable:1", speaker.next("setIPV6Enable").action);
        assertTrue(walk.click("onOff"));
        assertTrue(walk.texts().toString(), walk.shows("5 GHz only?") && walk.shows("When 5 GHz Only, your device will disconnect from your Wi-Fi router and reconnect it, it will take a while."));
        coversAll((View) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv1).getParent());
        assertTrue(walk.click("text:Yes"));
        assertEquals("setWlanBandConfig:1", speaker.next("setWlanBandConfig").action);
        assertTrue(walk.click("text:Automatic"));
        coversAll((View) walk.activity().findViewById(R.id.et_ip).getParent()); // its page
        walk.activity().<EditText>findViewById(R.id.et_gateway).setText("192.168.7");
        assertTrue(walk.click("btn_save"));
        assertEquals("Invalid IP address", com.galsaza.view.pagesmsccontent.ServiceWalk.toast());
        walk.activity().<EditText>findViewById(R.id.et_ip).setText("192.168.7.44");
        walk.activity().<EditText>findViewById(R.id.et_gateway).setText("192.168.7.1");
        walk.activity().<EditText>findViewById(R.id.et_dns).setText("192.168.7.1");
        assertTrue(walk.click("btn_save"));
        assertEquals("setWlanStaticIp:ipAddr=192.168.7.44/24:gateWay=192.168.7.1:dnsServer=192.168.7.1", speaker.next("setWlanStaticIp").action);
        walk.await(() -> walk.shows("Manual"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Manual"));
    }

    /** A page or card that covers what lies beneath at every spot of it. */
    private static void coversAll(View page) {
        for (int i = 0; i < 25; i++) {
            assertTrue("what lies beneath shows through at spot " + i, AppWalk.topAt(page, page.getWidth() * (2 * (i % 5) + 1) / 10f, page.getHeight() * (2 * (i / 5) + 1) / 10f) != null);
        }
    }

    // Job: the preset content: the speaker's presets, as its key mapping gives them, and deleting one.
    @Test
    @Config(qualifiers = "w320dp-h470dp") // a small screen: the list has the room under the texts
    public void thePresetsAreListed() throws Exception {
        speaker.addQueue("Jazz Hour", "MyFavouriteQueue", "So What", "Miles Davis", "Kind of Blue", 545);
        speaker.presets("Jazz Hour", "Blue Train", "Night Owl", "Sunday Brunch", "Road Trip");
        speaker.status("preset_key", "12"); // more slots than the screen shows
        open("Preset Content");
        walk.await(() -> walk.shows("Road Trip"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Jazz Hour") && walk.shows("Road Trip"));
        // Edit, tick the fifth preset, delete: the speaker drops its queue, and its row shows empty
        assertTrue(walk.click("text:Edit"));
        // in Edit, with the list at its smallest, each row of presets fits in it whole
        RecyclerView list = walk.activity().findViewById(R.id.vlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() + " px", list.getChildAt(i).getHeight() <= list.getHeight());
        }
        assertTrue(walk.click("text:Road Trip") && walk.click("icon_preset_del"));
        assertEquals("Road Trip", speaker.next("DeleteQueue").arg("QueueName"));
        walk.await(() -> !walk.shows("Road Trip"), 30000);
        TextView fifth = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.vpreset_title);
        assertEquals(walk.texts().toString(), "Empty", fifth.getText().toString());
        // a second Edit starts with no row ticked (the redrawn list reuses the fifth row's box)
        assertTrue(walk.click("text:Edit"));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.iv_checked);
            assertFalse("row " + i + " ticked", box != null && box.isShown() && box.isChecked());
        }
        // scrolled down as a finger drags, an empty row is drawn opaque, also in a cell that showed a dimmed preset
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 20);
        }
        walk.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.vpreset_title);
            assertTrue("row " + i + " dim", !title.getText().toString().equals("Empty") || list.getChildAt(i).getAlpha() == 1f);
        }
    }

    // Job: the EQ of a speaker of EQ version 2: the graphic EQ's band sliders stand with a height
    // a finger can drag; Parametric EQ shows the speaker's parametric bands; the page's back leaves.
    @Test
    public void theParametricEqIsChosen() throws Exception {
        walk.stop();
        speaker.stop();
        speaker = new SpeakerStandIn("Kitchen").status("EQVersion", "2.0").start();
        walk = AppWalk.start();
        walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null, 20000);
        walk.settle();
        open("EQ");
        walk.await(() -> walk.shows("31Hz"), 20000);
        assertTrue(walk.texts().toString(), walk.shows("31Hz"));
        android.widget.SeekBar band = walk.activity().findViewById(R.id.bass_seekbar);
        assertTrue(band.getHeight() > 100 && band.getMax() == 240 && band.getProgress() == 120); // 0 dB in the middle
        assertTrue(walk.texts().toString(), walk.click("text:Parametric EQ"));
        speaker.next("EQGetLV2Band:http://moddevices.com/plugins/caps/Eq4p");
        // the first band's filter, tapped, offers the filters: PK makes it a peaking filter on the speaker
        assertTrue(walk.texts().toString(), walk.click("text:lowshelf12") && walk.click("text:PK"));
        assertTrue(speaker.next("EQSetLV2Band").action.contains("{\"index\":0,\"param_name\":\"a_mode\",\"value\":1}"));
        assertTrue(walk.click("vback"));
        assertTrue(walk.activity() instanceof MusicContentPagersActivity);
    }

    // Job: the graphic EQ of a speaker of EQ version 2, from a fresh start: its ten bands and presets;
    // a preset chosen; a band moved and saved as a custom (an empty name refused); renamed, deleted.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theGraphicEqsCustomIsSavedRenamedAndDeleted() throws Exception {
        openEqOfVersion("2.0");
        walk.await(() -> walk.shows("16kHz"), 20000);
        assertTrue(walk.texts().toString(), walk.shows("31Hz") && walk.shows("16kHz"));
        // the speaker's presets, under the bands (the walk drags the list to a row); the customs at its top
        RecyclerView presets = walk.activity().findViewById(R.id.rv_eq_preset);
        assertTrue(walk.click("text:Rock"));
        assertTrue(speaker.next("EQv2Load").action.contains("\"Name\":\"Rock\""));
        android.widget.SeekBar band = walk.activity().findViewById(R.id.bass_seekbar);
        walk.await(() -> band.getProgress() == 160, 30000); // Rock's 31Hz: 4 dB
        assertTrue(walk.click("bass_seekbar"));
        speaker.next("EQSetLV2Band");
        for (String name : new String[]{" ", "Evening"}) {
            assertTrue(walk.texts().toString(), walk.click("text:Save") && walk.click("text:New Custom EQ"));
            ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(name);
            assertTrue(walk.click("text:Create"));
        }
        assertEquals("EQSave:Evening", speaker.next("EQSave").action); // the first, empty, never reached it
        presets.scrollBy(0, -10000);
        walk.await(() -> walk.shows("Evening"), 30000);
        assertTrue(walk.click("vcustom_more") && walk.click("text:Edit Name"));
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("Night");
        assertTrue(walk.click("text:Create"));
        speaker.next("EQv2Rename");
        walk.await(() -> walk.shows("Night"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Night") && !walk.shows("Evening"));
        assertTrue(walk.click("vcustom_more") && walk.click("text:Delete"));
        speaker.next("EQv2Delete");
        walk.await(() -> !walk.shows("Night"), 30000);
        assertTrue(walk.texts().toString(), !walk.shows("Night") && walk.shows("EQ"));
    }

    // Job: the EQ of a speaker of EQ version 1.0, at the start's size: the switch of the page's top
    // row turns the EQ off and on at the speaker; Rock loads on the speaker and its bands show; a band
    // moved and saved is the speaker's Custom, ticked in the top row.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theEqOfVersionOneIsSwitchedLoadedAndSaved() throws Exception {
        openEqOfVersion("1.0");
        walk.await(() -> walk.shows("Rock"), 20000);
        assertTrue(walk.texts().toString(), walk.shows("Custom") && !walk.shows("header")); // the top row: the switch, then Custom
        assertTrue(walk.click("onOff"));
        speaker.next("EQOff");
        assertEquals("0", speaker.setting("EQState"));
        assertTrue(walk.click("onOff"));
        speaker.next("EQOn");
        assertEquals("1", speaker.setting("EQState"));
        assertTrue(walk.click("text:Rock"));
        speaker.next("EQLoad:Rock");
        android.widget.SeekBar band = walk.activity().findViewById(R.id.bass_seekbar);
        walk.await(() -> band.getProgress() == 160, 30000); // Rock's 31Hz: 4 dB
        assertEquals(160, band.getProgress());
        assertFalse("fail".equals(com.galsaza.view.pagesmsccontent.ServiceWalk.toast())); // neither the switch nor the load
        assertTrue(walk.click("bass_seekbar"));
        speaker.next("EQSetLV2Band");
        assertTrue(walk.texts().toString(), walk.click("text:Save"));
        assertEquals("EQSave:Custom", speaker.next("EQSave").action);
        ((RecyclerView) walk.activity().findViewById(R.id.rv_eq_preset)).scrollBy(0, -10000); // up to the top row
        walk.settle();
        View check = walk.activity().findViewById(R.id.vcustom_check), custom = walk.activity().findViewById(R.id.vtvcustom);
        int[] at = new int[2], by = new int[2];
        check.getLocationOnScreen(at);
        custom.getLocationOnScreen(by);
        // ticked on Custom's row
        assertTrue(walk.texts().toString(), check.isShown() && Math.abs(at[1] + check.getHeight() / 2 - by[1] - custom.getHeight() / 2) < 4);
    }

    // Job: the EQ of a speaker of EQ version 1.0, left for a while and come back to: a band moved
    // still reaches the speaker.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theEqsBandReachesTheSpeakerAfterComingBack() throws Exception {
        openEqOfVersion("1.0");
        walk.await(() -> walk.shows("Rock"), 30000);
        assertTrue(walk.click("text:Rock"));
        android.widget.SeekBar band = walk.activity().findViewById(R.id.bass_seekbar);
        walk.await(() -> band.getProgress() == 160, 30000);
        walk.leaveAndComeBack();
        assertTrue(walk.click("bass_seekbar"));
        speaker.next("EQSetLV2Band");
    }

    /** A fresh start with a speaker of the given EQ version: its menu's EQ row (below Placement EQ's, dragged to) opens its EQ page. */
    private void openEqOfVersion(String version) throws Exception {
        walk.stop();
        speaker.stop();
        speaker = new SpeakerStandIn("Kitchen").status("EQVersion", version).start();
        walk = AppWalk.start();
        walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null, 20000);
        walk.settle();
        assertTrue(walk.click("vdev_setting"));
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        ListView menu = windows.get(windows.size() - 1).findViewById(R.id.vlist);
        while (menu.canScrollList(1)) {
            menu.scrollListBy(40);
        }
        walk.settle();
        assertTrue(walk.click("text:EQ"));
    }
}
