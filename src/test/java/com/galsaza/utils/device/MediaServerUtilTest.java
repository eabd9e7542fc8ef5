package com.galsaza.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.galsaza.service.DeviceManager;
import com.standin.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.wireme.mediaserver.MediaServerConfig;

/**
 * Job: the phone's media server tells the speakers that can take it (communication port 8819,
 * UPnP version 1006 or later) its port, as a PlayQueue action; older speakers are left alone.
 * Two speaker stand-ins, found by the app's discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerUtilTest {

    private SpeakerStandIn older;
    private SpeakerStandIn newer;

    @Before
    public void setUp() throws Exception {
        older = new SpeakerStandIn("Older").status("upnp_version", "1005").start();
        newer = new SpeakerStandIn("Newer").start();
        long end = System.currentTimeMillis() + 8000;
        while ((DeviceManager.getInstance().getDevice(older.uuid) == null || DeviceManager.getInstance().getDevice(newer.uuid) == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(DeviceManager.getInstance().getDevice(older.uuid));
        assertNotNull(DeviceManager.getInstance().getDevice(newer.uuid));
    }

    @After
    public void tearDown() {
        older.stop();
        newer.stop();
    }

    @Test
    public void onlySpeakersWithTheNewerProtocolAreToldThePort() throws Exception {
        MediaServerUtil.INSTANCE.syncMediaServerPort(MediaServerConfig.port);

        assertEquals(String.valueOf(MediaServerConfig.port), newer.next("SetMediaServerInfo").arg("MediaServerPort"));
        Thread.sleep(500);
        assertFalse("a speaker before version 1006 was told the port", older.got("SetMediaServerInfo"));
    }
}
