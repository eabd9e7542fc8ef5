package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceItem;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UPnP/DLNA discovery: a speaker (the stand-in) that answers the app's search or announces itself
 * reaches the app's UPnP stack (on the loopback network), which reads its description;
 * UpnpDeviceListener then asks it GetControlDeviceInfo and puts it in the device list the screens
 * read (DeviceManager). A speaker that says ssdp:byebye leaves the list. Real WAApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpDiscoveryTest {

    private SpeakerStandIn speaker;

    @After
    public void tearDown() {
        if (speaker != null) {
            speaker.stop();
        }
    }

    /** The job: a speaker on the network is listed with the name, uuid and address it reports. */
    @Test
    public void speakerOnTheNetworkIsListed() throws Exception {
        speaker = new SpeakerStandIn("Kitchen").start();

        DeviceItem device = awaitListed(speaker.uuid);
        assertNotNull("speaker not in the device list", device);
        assertEquals("Kitchen", device.Name);
        assertEquals(speaker.uuid, device.uuid);
        assertEquals(speaker.ip(), device.IP);
        assertTrue(speaker.got("GET /description.xml"));
    }

    /** The job: a listed speaker that leaves the network (ssdp:byebye) leaves the list. */
    @Test
    public void speakerThatSaysByeByeIsRemoved() throws Exception {
        speaker = new SpeakerStandIn("Bedroom").start();
        assertNotNull(awaitListed(speaker.uuid));

        speaker.stop();

        long end = System.currentTimeMillis() + 5000;
        while (DeviceManager.getInstance().getDevice(speaker.uuid) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull("speaker still listed after byebye", DeviceManager.getInstance().getDevice(speaker.uuid));
    }

    /** Error path: a GetControlDeviceInfo that fails reaches the listener's failure branch, which asks again; the speaker is listed once it answers. */
    @Test
    public void speakerIsListedWhenItAnswersAfterAFailedRequest() throws Exception {
        speaker = new SpeakerStandIn("Hall");
        speaker.refuse("GetControlDeviceInfo");
        speaker.start();
        speaker.next("GetControlDeviceInfo");
        assertNull(DeviceManager.getInstance().getDevice(speaker.uuid));

        speaker.accept("GetControlDeviceInfo");

        assertNotNull("speaker not listed after the request was asked again", awaitListed(speaker.uuid));
    }

    /** Rule: a speaker whose status names no project is not one of the app's and is not listed. */
    @Test
    public void speakerWhoseStatusNamesNoProjectIsNotListed() throws Exception {
        speaker = new SpeakerStandIn("Other").status("project", "").start();

        speaker.next("GetControlDeviceInfo");
        // the reply is handled on the stack's thread; give it a moment to list the speaker, if it would
        Thread.sleep(1000);
        assertNull(DeviceManager.getInstance().getDevice(speaker.uuid));
    }

    static DeviceItem awaitListed(String uuid) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        DeviceItem device = DeviceManager.getInstance().getDevice(uuid);
        while (device == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            device = DeviceManager.getInstance().getDevice(uuid);
        }
        return device;
    }
}
