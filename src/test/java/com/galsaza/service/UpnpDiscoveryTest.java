package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * UPnP/DLNA discovery: a speaker's answer to the app's search reaches the app's UPnP stack, which
 * reads the speaker's description from it (here a local fake, FakeSpeaker); UpnpDeviceListener
 * then asks it GetControlDeviceInfo and puts it in the device list the screens read
 * (DeviceManager). A speaker that says ssdp:byebye leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DiscoveryTestApp.class)
public class UpnpDiscoveryTest {

    private DiscoveryTestApp app;
    private FakeSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        app = (DiscoveryTestApp) RuntimeEnvironment.getApplication();
        app.startLocalSearch();
    }

    @After
    public void tearDown() throws Exception {
        app.stopLocalSearch();
        if (speaker != null) {
            speaker.shutdown();
        }
    }

    /** The job: a speaker that answers the search is listed with the name, uuid and address it reports. */
    @Test
    public void speakerThatAnswersTheSearchIsListed() throws Exception {
        speaker = new FakeSpeaker("uuid:11111111-aaaa-4000-8000-000000000001", "Kitchen");
        speaker.answerSearch();

        DeviceItem device = awaitListed(speaker.udn);
        assertNotNull("speaker not in the device list", device);
        assertEquals("Kitchen", device.Name);
        assertEquals(speaker.udn, device.uuid);
        assertEquals("127.0.0.1", device.IP);
        assertTrue(speaker.requests.contains("GET /description.xml"));
    }

    /** The job: a listed speaker that leaves the network (ssdp:byebye) leaves the list. */
    @Test
    public void speakerThatSaysByeByeIsRemoved() throws Exception {
        speaker = new FakeSpeaker("uuid:11111111-aaaa-4000-8000-000000000002", "Bedroom");
        speaker.answerSearch();
        assertNotNull(awaitListed(speaker.udn));

        speaker.sayByeBye();

        long end = System.currentTimeMillis() + 5000;
        while (DeviceManager.getInstance().getDevice(speaker.udn) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull("speaker still listed after byebye", DeviceManager.getInstance().getDevice(speaker.udn));
    }

    /** Error path: a GetControlDeviceInfo that fails reaches the listener's failure branch, which asks again; the speaker is listed once it answers. */
    @Test
    public void speakerIsListedWhenItAnswersAfterAFailedRequest() throws Exception {
        speaker = new FakeSpeaker("uuid:11111111-aaaa-4000-8000-000000000005", "Hall");
        speaker.controlFailures = 1;
        speaker.answerSearch();

        assertNotNull("speaker not listed after the request was asked again", awaitListed(speaker.udn));
        assertEquals(0, speaker.controlFailures);
    }

    /** Rule: a speaker whose status names no project is not one of the app's and is not listed. */
    @Test
    public void speakerWhoseStatusNamesNoProjectIsNotListed() throws Exception {
        speaker = new FakeSpeaker("uuid:11111111-aaaa-4000-8000-000000000003", "Other");
        speaker.controlInfo = FakeSpeaker.controlInfo("1", FakeSpeaker.status(speaker.udn, "Other", ""));
        speaker.answerSearch();

        assertNotListedAfterControlInfo();
    }

    /** Error path: a status that is not JSON neither crashes the discovery nor lists the speaker. */
    @Test
    public void speakerWithUnreadableStatusIsNotListed() throws Exception {
        speaker = new FakeSpeaker("uuid:11111111-aaaa-4000-8000-000000000004", "Broken");
        speaker.controlInfo = FakeSpeaker.controlInfo("1", "not json");
        speaker.answerSearch();

        assertNotListedAfterControlInfo();
    }

    private void assertNotListedAfterControlInfo() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!speaker.wasAskedForControlInfo() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the app never asked the speaker GetControlDeviceInfo", speaker.wasAskedForControlInfo());
        // the reply is handled on the stack's thread; give it a moment to list the speaker, if it would
        Thread.sleep(1000);
        assertNull(DeviceManager.getInstance().getDevice(speaker.udn));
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
