package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.vifa.home.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing a speaker's settings over its HTTP API from the settings screens: renaming it
 * (AliasSettingActivity) and giving it a fixed address (FragConfigureIP). The speaker is a local
 * fake at the device's IP; each test checks the command it gets and where the screen goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsTest {

    private MockWebServer speaker;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        speaker = new MockWebServer();
        speaker.start();
        device = new DeviceItem();
        device.IP = "127.0.0.1:" + speaker.getPort();
        device.Name = "Kitchen";
        device.uuid = "uuid:kitchen";
        device.pendSlave = "master";
        // The speaker reported plain http (getStatusEx "security"); anything else is asked over https.
        device.devStatus.security = "http";
        device.devStatus.apcli0 = "192.168.1.20";
        WAApplication.instance.currentDevice = device;
        WAApplication.instance.backupDevice = device;
    }

    @After
    public void tearDown() throws Exception {
        WAApplication.instance.currentDevice = null;
        WAApplication.instance.backupDevice = null;
        // A rename stores the speaker in the app's device list, where the next test's name
        // check would find it.
        DeviceManager.getInstance().removeDevice(device.uuid);
        speaker.shutdown();
    }

    private String takeCommand() throws InterruptedException {
        String path = speaker.takeRequest(5, TimeUnit.SECONDS).getPath();
        return path.substring(path.indexOf("command=") + "command=".length());
    }

    /** Runs the main looper until the speaker's answer has done its work (at most 5 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the screen did not get the speaker's answer", done.getAsBoolean());
    }

    /** Lets an answer that needs no further step reach the screen. */
    private static void runMainLooperFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the name on the rename screen and taps save. */
    private AliasSettingActivity rename(String name) {
        AliasSettingActivity screen = Robolectric.buildActivity(AliasSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.vedit1)).setText(name);
        screen.findViewById(R.id.vmore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // A name the speaker cannot take (a space) is refused on the screen, by save and by Finish;
    // nothing is sent.
    @Test
    public void aNameWithASpaceIsNotSent() throws Exception {
        AliasSettingActivity screen = rename("Living Room");
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, speaker.getRequestCount());
        assertFalse(screen.isFinishing());
        assertEquals("Kitchen", device.Name);
    }

    // A speaker that keeps failing is asked four times; then the old name is put back.
    @Test
    public void aRenameTheSpeakerKeepsFailingRestoresTheOldName() throws Exception {
        for (int i = 0; i < 4; i++) {
            speaker.enqueue(new MockResponse().setResponseCode(500));
        }

        AliasSettingActivity screen = rename("Bedroom_2");

        await(screen::isFinishing);
        assertEquals(4, speaker.getRequestCount());
        assertEquals("Kitchen", device.Name);
    }

    // A speaker whose name another app keeps answers "Operation not allowed": the screen stays
    // open, and leaving it puts the old name back.
    @Test
    public void aRenameTheSpeakerDoesNotAllowKeepsTheOldName() throws Exception {
        speaker.enqueue(new MockResponse().setBody("Operation not allowed"));

        AliasSettingActivity screen = rename("Bedroom_2");
        speaker.takeRequest(5, TimeUnit.SECONDS);
        runMainLooperFor(500);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.valias_editor_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Kitchen", device.Name);
    }

    // A speaker of a group renamed only in its letters' case is not taken for another speaker
    // of that name: the new name is sent.
    @Test
    public void aGroupedSpeakerIsRenamedInItsLettersCase() throws Exception {
        device.pendSlave = "slave";
        DeviceListManager.getInstance().addDevice(device.uuid, device);
        try {
            speaker.enqueue(new MockResponse().setBody("OK"));
            rename("KITCHEN");
            assertEquals("setDeviceName:KITCHEN", takeCommand());
        } finally {
            DeviceListManager.getInstance().removeDevice(device.uuid);
        }
    }

    /** The fixed-address page of the speaker, filled in and saved. */
    private FragmentActivity saveStaticIp() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragConfigureIP page = new FragConfigureIP();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((EditText) host.findViewById(R.id.et_ip)).setText("192.168.1.50");
        ((EditText) host.findViewById(R.id.et_mask)).setText("255.255.255.0");
        ((EditText) host.findViewById(R.id.et_gateway)).setText("192.168.1.1");
        ((EditText) host.findViewById(R.id.et_dns)).setText("8.8.8.8");
        host.findViewById(R.id.btn_save).performClick();
        return host;
    }

    // Job: a speaker on Wi-Fi gets its fixed Wi-Fi address (mask as a prefix); on OK the page
    // closes.
    @Test
    public void aStaticAddressIsSetOnTheWifiLink() throws Exception {
        speaker.enqueue(new MockResponse().setBody("OK"));

        Activity host = saveStaticIp();

        assertEquals("setWlanStaticIp:ipAddr=192.168.1.50/24:gateWay=192.168.1.1:dnsServer=8.8.8.8",
                takeCommand());
        await(host::isFinishing);
    }

    // A speaker on a cable (no Wi-Fi address) gets the Ethernet command; a speaker that does
    // not know it answers "unknown command", and the page stays open.
    @Test
    public void aCabledSpeakerGetsTheEthernetCommandAndItsRefusalKeepsThePage() throws Exception {
        device.devStatus.apcli0 = "0.0.0.0";
        speaker.enqueue(new MockResponse().setBody("unknown command"));

        Activity host = saveStaticIp();

        assertEquals("setEthStaticIp:ipAddr=192.168.1.50/24:gateWay=192.168.1.1:dnsServer=8.8.8.8",
                takeCommand());
        runMainLooperFor(500);
        assertFalse(host.isFinishing());
    }
}
