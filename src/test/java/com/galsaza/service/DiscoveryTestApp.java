package com.galsaza.service;

import com.galsaza.app.WAApplication;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.Router;
import org.jupnp.transport.RouterImpl;

import config.FeatureFlags;

/**
 * The real WAApplication for the discovery tests, except that its onCreate defers the UPnP search
 * (featureFlag251, as the app does until its "late init config" broadcast), so that no search
 * goes out on the machine's real network. startLocalSearch() then does what initDeviceService
 * does, on a UPnP stack whose transport stays on this machine: it sends no multicast, takes the
 * datagrams the app feeds it (Router.received) and makes HTTP requests through the app's own client.
 */
public class DiscoveryTestApp extends WAApplication {

    @Override
    public void onCreate() {
        boolean deferred = FeatureFlags.featureFlag251;
        FeatureFlags.featureFlag251 = true;
        try {
            super.onCreate();
        } finally {
            FeatureFlags.featureFlag251 = deferred;
        }
    }

    /** initDeviceService on the local stack; returns once WAApplication.upnpService is up. */
    public void startLocalSearch() throws InterruptedException {
        deviceManager = new DeviceSearchManager(this) {
            @Override
            protected Router createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
                return new LocalRouter(configuration, protocolFactory);
            }
        };
        serviceManager = new UpnpDeviceListener(this);
        deviceManager.setListener(serviceManager);
        deviceManager.start();
        long end = System.currentTimeMillis() + 10000;
        while (upnpService == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (upnpService == null) {
            throw new AssertionError("UPnP stack did not start");
        }
    }

    public void stopLocalSearch() {
        if (deviceManager != null) {
            deviceManager.stop();
        }
    }

    /** jUPnP's router with no sockets of its own: enabled with only its HTTP client. */
    static class LocalRouter extends RouterImpl {

        LocalRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
            super(configuration, protocolFactory);
        }

        @Override
        public boolean enable() {
            streamClient = getConfiguration().createStreamClient();
            enabled = true;
            return true;
        }
    }
}
