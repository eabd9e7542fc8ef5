package com.galsaza.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galsaza.service.DeviceManager;
import com.galsaza.service.FakeControlSpeaker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.wireme.mediaserver.MediaServerConfig;

/**
 * Job: the phone's media server tells the speakers that can take it (communication port 8819,
 * UPnP version 1006 or later) its port, as a PlayQueue action; older speakers are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerUtilTest {

    private FakeControlSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeControlSpeaker().start();
        speaker.item.devStatus.communication_port = 8819;
        DeviceManager.getInstance().addDevice(speaker.uuid, speaker.item);
    }

    @After
    public void tearDown() throws Exception {
        DeviceManager.getInstance().removeDevice(speaker.uuid);
        speaker.stop();
    }

    @Test
    public void onlySpeakersWithTheNewerProtocolAreToldThePort() throws Exception {
        speaker.item.devInfoExt.upnp_version = 1005;
        MediaServerUtil.INSTANCE.syncMediaServerPort(MediaServerConfig.port);
        assertNull(speaker.requests.poll(1, TimeUnit.SECONDS));

        speaker.item.devInfoExt.upnp_version = 1006;
        MediaServerUtil.INSTANCE.syncMediaServerPort(MediaServerConfig.port);
        FakeControlSpeaker.Request request = speaker.next("SetMediaServerInfo");
        assertEquals("/pq/control", request.path);
        assertEquals(String.valueOf(MediaServerConfig.port), FakeControlSpeaker.arg(request, "MediaServerPort"));
    }
}
