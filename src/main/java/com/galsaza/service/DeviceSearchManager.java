package com.galsaza.service;

import android.content.Context;
import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.service.ipscan.IPScanService;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.protocol.ProtocolFactoryImpl;
import org.jupnp.protocol.ReceivingAsync;
import org.jupnp.transport.Router;
import org.jupnp.transport.RouterImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;
import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.protocol.SsdpHeaderCache;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.transport.impl.okhttp.OkHttpStreamClient;
import org.teleal.cling.transport.impl.SocketStreamServer;

/**
 * Runs the app's UPnP stack: start() brings it up on a worker thread (the network may not be used
 * on the main thread), hands it to WAApplication as upnpService, lets the listener (the
 * UpnpDeviceListener) hear of every device, and searches the network; stop() takes it down.
 * HTTP goes out through the app's OkHttp client (OkHttpStreamClient); the devices' events come in
 * through SocketStreamServer.
 */
public class DeviceSearchManager {

    private RegistryListener listener;

    private UpnpServiceImpl jupnp;

    private volatile UpnpService upnpService;

    private final Searcher searcher = new Searcher();

    private final Context context;

    private final Scanner scanner = new Scanner();

    public DeviceSearchManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Set before start, so that the first devices found reach it. */
    public synchronized void setListener(RegistryListener listener) {
        if (upnpService != null && this.listener != null) {
            upnpService.getRegistry().removeListener(this.listener);
        }
        this.listener = listener;
        if (upnpService != null && listener != null) {
            upnpService.getRegistry().addListener(listener);
        }
    }

    public synchronized void start() {
        if (jupnp != null) {
            return;
        }
        final UpnpServiceImpl service = new UpnpServiceImpl(new Configuration()) {
            @Override
            protected ProtocolFactory createProtocolFactory() {
                return new RecordingProtocolFactory(this);
            }

            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, org.jupnp.registry.Registry registry) {
                return DeviceSearchManager.this.createRouter(getConfiguration(), protocolFactory);
            }
        };
        jupnp = service;
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.startup();
                    onStarted(service);
                } catch (Throwable e) {
                    e.printStackTrace();
                    synchronized (DeviceSearchManager.this) {
                        if (jupnp == service) {
                            jupnp = null;
                        }
                    }
                }
            }
        }, "upnp-start");
        starter.setDaemon(true);
        starter.start();
    }

    private synchronized void onStarted(UpnpServiceImpl service) {
        if (jupnp != service) {
            // stopped while it was starting
            service.shutdown();
            return;
        }
        UpnpService wrapped = new UpnpService(service);
        upnpService = wrapped;
        if (listener != null) {
            wrapped.getRegistry().addListener(listener);
        }
        if (WAApplication.instance != null) {
            WAApplication.instance.upnpService = new AndroidUpnpService(wrapped);
        }
        search();
    }

    public synchronized void stop() {
        final UpnpServiceImpl service = jupnp;
        UpnpService wrapped = upnpService;
        jupnp = null;
        upnpService = null;
        if (wrapped != null && listener != null) {
            wrapped.getRegistry().removeListener(listener);
        }
        if (WAApplication.instance != null) {
            WAApplication.instance.upnpService = null;
        }
        if (service != null && wrapped != null) {
            Thread stopper = new Thread(new Runnable() {
                @Override
                public void run() {
                    service.shutdown();
                }
            }, "upnp-stop");
            stopper.setDaemon(true);
            stopper.start();
        }
    }

    /** The stack's network transport (multicast search, HTTP out); a test hands in one that stays off the network. */
    protected Router createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        return new RouterImpl(configuration, protocolFactory);
    }

    /** Takes the stack down and brings it up again, forgetting every device it knew. */
    public void restart() {
        stop();
        start();
    }

    /** One search of the network for every device; answers reach the listener. */
    public void search() {
        searcher.search();
    }

    /** Back to the normal device search, after a setup searched for its own target. */
    public void restoreDeviceSearch() {
        searcher.startDeviceSearch();
    }

    public Searcher getSearcher() {
        return searcher;
    }

    /** The IP scan, which finds speakers that SSDP does not reach. */
    public Scanner getScanner() {
        return scanner;
    }

    /** Null while the stack is not up. */
    public Registry getRegistry() {
        UpnpService s = upnpService;
        return s == null ? null : s.getRegistry();
    }

    /** Starts the IP scan service (IPScanService), which probes the subnet and announces what answers. */
    public class Scanner {

        public void startScan() {
            try {
                context.startService(new Intent(context, IPScanService.class));
            } catch (RuntimeException e) {
                // not allowed in the background (Android 8+): the next scan from the foreground starts it
                e.printStackTrace();
            }
        }
    }

    /** The searches a page can send on the running stack; nothing happens while it is down. */
    public class Searcher {

        public void search() {
            UpnpService s = upnpService;
            if (s != null) {
                s.getControlPoint().search();
            }
        }

        public void startDeviceSearch() {
            search();
        }
    }

    /**
     * jUPnP's protocols, with every search answer and announcement of a device kept first in
     * org.teleal.cling.protocol.SsdpHeaderCache, where the device listener reads how and where it was found.
     */
    private static class RecordingProtocolFactory extends ProtocolFactoryImpl {

        RecordingProtocolFactory(org.jupnp.UpnpService upnpService) {
            super(upnpService);
        }

        @Override
        protected ReceivingAsync createReceivingSearchResponse(IncomingDatagramMessage<UpnpResponse> message) {
            SsdpHeaderCache.f().record(message.getHeaders());
            return super.createReceivingSearchResponse(message);
        }

        @Override
        protected ReceivingAsync createReceivingNotification(IncomingDatagramMessage<UpnpRequest> message) {
            SsdpHeaderCache.f().record(message.getHeaders());
            return super.createReceivingNotification(message);
        }
    }

    /** jUPnP's defaults, with HTTP out through OkHttp and the events in through SocketStreamServer. */
    private static class Configuration extends DefaultUpnpServiceConfiguration {

        Configuration() {
            // jUPnP refuses Android unless its runtime check is off (its Android configuration
            // module isn't served); its plain java.net defaults work there
            super(false);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public StreamClient createStreamClient() {
            return new OkHttpStreamClient(getSyncProtocolExecutorService());
        }

        @Override
        @SuppressWarnings("rawtypes")
        public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
            return new SocketStreamServer();
        }
    }
}
