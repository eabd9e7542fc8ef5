package com.galsaza.start;

import com.galsaza.service.DeviceSearchManager;
import com.galsaza.view.pagesdevcenter.vifaconfig.VifaConfigLoader;
import com.standin.speaker.SsdpLoopback;
import com.zentalia.statisticslibrary.model.StatisticModel;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.model.NetworkAddress;
import org.jupnp.model.message.OutgoingDatagramMessage;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.Router;
import org.jupnp.transport.RouterImpl;
import org.jupnp.transport.spi.StreamServer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The network's part, for every test and the start (robolectric.properties names this shadow):
 * the app's UPnP stack (DeviceSearchManager's router) runs on loopback only. Its search and
 * announcements go to the loopback SSDP group (the speaker stand-ins), their answers and NOTIFYs
 * come back to it, the events of its subscriptions come in on 127.0.0.1, and its HTTP goes out
 * through the app's own client. It opens no socket on another interface and sends no multicast.
 * The web hosts that the app reaches by itself (the statistics server, the speakers' settings
 * server) are this machine, where
 * nothing answers: the app makes this shadow with its DeviceSearchManager, before it reports.
 */
@Implements(value = DeviceSearchManager.class, isInAndroidSdk = false)
public class LoopbackNetwork {

    static {
        StatisticModel.SERVER = "http://127.0.0.1:9/";
        VifaConfigLoader.SERVER = "http://127.0.0.1:9/";
    }

    @Implementation
    protected Router createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        return new LoopbackRouter(configuration, protocolFactory);
    }

    /** jUPnP's router with a loopback SSDP socket in the stand-ins' group and an event server on 127.0.0.1. */
    static class LoopbackRouter extends RouterImpl {

        private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
        /** The phone on the network now: a test's new app takes the place of the one before it. */
        private static LoopbackRouter live;
        private SsdpLoopback.Member ssdp;
        private StreamServer<?> events;

        LoopbackRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
            super(configuration, protocolFactory);
        }

        @Override
        public synchronized boolean enable() {
            if (enabled) {
                return false;
            }
            synchronized (LoopbackRouter.class) {
                if (live != null && live != this) {
                    live.disable();
                }
                live = this;
            }
            try {
                ssdp = SsdpLoopback.join(LOOPBACK, 0, this::onDatagram);
                events = configuration.createStreamServer(null);
                events.init(LOOPBACK, this);
                configuration.getStreamServerExecutorService().execute(events);
                streamServers.put(LOOPBACK, events);
            } catch (Exception e) {
                throw new IllegalStateException("loopback network: " + e, e);
            }
            streamClient = configuration.createStreamClient();
            enabled = true;
            return true;
        }

        @Override
        public synchronized boolean disable() {
            if (!enabled) {
                return false;
            }
            enabled = false;
            ssdp.leave();
            events.stop();
            streamServers.clear();
            streamClient.stop();
            return true;
        }

        @Override
        public void shutdown() {
            disable();
        }

        @Override
        public List<NetworkAddress> getActiveStreamServers(InetAddress preferredAddress) {
            List<NetworkAddress> list = new ArrayList<>();
            if (enabled) {
                list.add(new NetworkAddress(LOOPBACK, events.getPort()));
            }
            return list;
        }

        /** A search or announcement for the network's group: to every member of the loopback group. */
        @Override
        public void send(OutgoingDatagramMessage msg) {
            if (!enabled) {
                return;
            }
            DatagramPacket packet = configuration.getDatagramProcessor().write(msg);
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            if (packet.getAddress().isMulticastAddress()) {
                ssdp.multicast(text);
            } else {
                ssdp.send(text, new InetSocketAddress(packet.getAddress(), packet.getPort()));
            }
        }

        @Override
        public void broadcast(byte[] bytes) {
            // no broadcast off loopback
        }

        private void onDatagram(String text, InetSocketAddress from) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            try {
                received(configuration.getDatagramProcessor().read(LOOPBACK,
                        new DatagramPacket(bytes, bytes.length, from.getAddress(), from.getPort())));
            } catch (Exception e) {
                // not a UPnP datagram
            }
        }
    }
}
