package com.galsaza.service.discovery.nsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.audiosdk.mdns.client.DiscoveryClient;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.standin.speaker.SpeakerStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * mDNS discovery: a "_zentalia._tcp" service that the system's NSD service (Robolectric's here)
 * finds and resolves is announced to the app's UPnP stack, and the speaker behind it (a speaker
 * stand-in that SSDP doesn't reach, at the resolved address and port) ends up in the device list. From Android 12 the
 * app searches through NsdMultiService when it comes to the foreground; before, through its own
 * DiscoveryClient, whose events reach WAApplication's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsDiscoveryTest {

    private static final String TYPE = "_zentalia._tcp";

    private Application app;
    private SpeakerStandIn speaker;
    private NsdManager nsd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // the app goes to the background: its mDNS search stops
        lifecycle().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (speaker != null) {
            speaker.stop();
        }
    }

    /** The job (Android 12 on): the app comes to the foreground, and a resolved service becomes a listed speaker. */
    @Test
    public void resolvedServiceBecomesADevice() throws Exception {
        speaker = new SpeakerStandIn("Living Room").ssdp(false).start();
        lifecycle().handleLifecycleEvent(Lifecycle.Event.ON_START);

        resolve(search(), "Living Room", speaker.uuid);

        DeviceItem device = awaitListed(speaker.uuid);
        assertNotNull("resolved service not in the device list", device);
        assertEquals("Living Room", device.Name);
        assertEquals(speaker.ip(), device.IP);
    }

    /** The job before Android 12: WAApplication's DiscoveryClient hands the resolved service to WAApplication's listener. */
    @Test
    public void serviceResolvedByTheAppsOwnClientBecomesADevice() throws Exception {
        speaker = new SpeakerStandIn("Study").ssdp(false).start();
        // as WAApplication.onCreate starts it where featureFlag128 is on
        DiscoveryClient client = new DiscoveryClient(app, (WAApplication) app);
        client.addListener((WAApplication) app);
        client.startSearch(TYPE);
        try {
            resolve(search(), "Study", speaker.uuid);

            DeviceItem device = awaitListed(speaker.uuid);
            assertNotNull("resolved service not in the device list", device);
            assertEquals("Study", device.Name);
        } finally {
            client.destroy();
        }
    }

    /** Rule: a service whose TXT record carries no uuid is not one of the app's speakers and is not announced. */
    @Test
    public void serviceWithoutUuidIsNotAnnounced() throws Exception {
        speaker = new SpeakerStandIn("Printer").ssdp(false).start();
        lifecycle().handleLifecycleEvent(Lifecycle.Event.ON_START);

        resolve(search(), "Printer", null);

        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the app read a description of a service without uuid", speaker.got("GET /description.xml"));
    }

    private static LifecycleRegistry lifecycle() {
        return (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    }

    /** The app's running search for the speakers' service type. */
    private NsdManager.DiscoveryListener search() {
        List<NsdManager.DiscoveryListener> searches = shadowOf(nsd).getDiscoveryListeners(TYPE);
        assertFalse("the app started no mDNS search", searches == null || searches.isEmpty());
        return searches.get(searches.size() - 1);
    }

    /** The NSD service finds the speaker's service and resolves it to the speaker's address and port. */
    private void resolve(NsdManager.DiscoveryListener search, String name, String uuid) throws Exception {
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType(TYPE);
        search.onServiceFound(found);

        List<NsdManager.ResolveListener> resolves = shadowOf(nsd).getResolveListeners(found);
        assertFalse("the found service was not resolved", resolves == null || resolves.isEmpty());
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(name);
        resolved.setServiceType(TYPE);
        resolved.setHost(speaker.address);
        resolved.setPort(80);
        if (uuid != null) {
            resolved.setAttribute("uuid", uuid);
        }
        resolves.get(0).onServiceResolved(resolved);
    }

    private static DeviceItem awaitListed(String uuid) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        DeviceItem device = DeviceManager.getInstance().getDevice(uuid);
        while (device == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            device = DeviceManager.getInstance().getDevice(uuid);
        }
        return device;
    }
}
