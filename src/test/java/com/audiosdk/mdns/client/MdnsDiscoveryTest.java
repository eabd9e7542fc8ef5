package com.audiosdk.mdns.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.audiosdk.mdns.core.DiscoveryCore;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DiscoveryTestApp;
import com.galsaza.service.FakeSpeaker;

import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * mDNS discovery: WAApplication's DiscoveryClient searches "_zentalia._tcp" through the system's
 * NSD service (Robolectric's here); a service it resolves reaches WAApplication's listener, which
 * announces it to the UPnP stack, and the speaker behind it (a local FakeSpeaker) ends up in the
 * device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DiscoveryTestApp.class)
public class MdnsDiscoveryTest {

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

    /** The job: a resolved mDNS service with a uuid becomes a listed speaker. */
    @Test
    public void resolvedServiceBecomesADevice() throws Exception {
        speaker = new FakeSpeaker("uuid:22222222-bbbb-4000-8000-000000000001", "Living Room");
        resolve("Living Room", speaker.udn);

        DeviceItem device = null;
        long end = System.currentTimeMillis() + 8000;
        while (device == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            device = DeviceManager.getInstance().getDevice(speaker.udn);
        }
        assertNotNull("resolved service not in the device list", device);
        assertEquals("Living Room", device.Name);
        assertEquals("127.0.0.1", device.IP);
    }

    /** Rule: a service whose TXT record carries no uuid is not one of the app's speakers and is not announced. */
    @Test
    public void serviceWithoutUuidIsNotAnnounced() throws Exception {
        speaker = new FakeSpeaker("uuid:22222222-bbbb-4000-8000-000000000002", "Printer");
        resolve("Printer", null);

        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the app read a description of a service without uuid", speaker.requests.contains("GET /description.xml"));
    }

    /** The NSD service finds the speaker's service and resolves it to 127.0.0.1 and the fake's port. */
    private void resolve(String name, String uuid) throws Exception {
        NsdManager nsd = DiscoveryCore.getNsdManager();
        assertNotNull("WAApplication started no mDNS search", nsd);
        List<NsdManager.DiscoveryListener> searches = shadowOf(nsd).getDiscoveryListeners("_zentalia._tcp");
        assertFalse("WAApplication started no mDNS search", searches.isEmpty());

        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType("_zentalia._tcp");
        searches.get(0).onServiceFound(found);

        List<NsdManager.ResolveListener> resolves = shadowOf(nsd).getResolveListeners(found);
        assertFalse("the found service was not resolved", resolves.isEmpty());
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(name);
        resolved.setServiceType("_zentalia._tcp");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(speaker.port());
        if (uuid != null) {
            resolved.setAttribute("uuid", uuid);
        }
        resolved.setAttribute("security", "https 2.0");
        resolves.get(0).onServiceResolved(resolved);
    }
}
