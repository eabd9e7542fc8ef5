// Part of the speaker stand-in (SpeakerStandIn): the SSDP multicast group of a network, on loopback
// only. Each member (a speaker stand-in, or a control point such as the app's UPnP stack in a
// test) has a UDP socket on a loopback address; a datagram sent to the group (239.255.255.250:1900)
// goes to every other member as a unicast datagram, an answer to one member goes to it alone.
// Nothing is sent on another interface and no multicast socket is opened.
package com.standin.speaker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class SsdpLoopback {

    private static final List<Member> MEMBERS = new CopyOnWriteArrayList<>();

    private SsdpLoopback() {
    }

    /** One socket in the group; what reaches it goes to the receiver (the text, and the sender's address). */
    public static final class Member {
        private final DatagramSocket socket;

        Member(DatagramSocket socket, BiConsumer<String, InetSocketAddress> receiver) {
            this.socket = socket;
            Thread t = new Thread(() -> {
                byte[] buffer = new byte[8192];
                while (!socket.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(p);
                        receiver.accept(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8),
                                (InetSocketAddress) p.getSocketAddress());
                    } catch (IOException e) {
                        // closed by leave()
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }, "ssdp " + socket.getLocalSocketAddress());
            t.setDaemon(true);
            t.start();
        }

        public InetSocketAddress address() {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        }

        /** To the whole group (every other member). */
        public void multicast(String datagram) {
            for (Member m : MEMBERS) {
                if (m != this) {
                    send(datagram, m.address());
                }
            }
        }

        /** To one member, as the answer to what it sent. */
        public void send(String datagram, InetSocketAddress to) {
            byte[] b = datagram.getBytes(StandardCharsets.UTF_8);
            try {
                if (to.getAddress().isLoopbackAddress()) {
                    socket.send(new DatagramPacket(b, b.length, to));
                }
            } catch (IOException e) {
                // that member left
            }
        }

        public void leave() {
            MEMBERS.remove(this);
            socket.close();
        }
    }

    /** Joins the group with a socket on that loopback address (port 1900 when free, else any). */
    public static Member join(InetAddress loopback, BiConsumer<String, InetSocketAddress> receiver) throws SocketException {
        try {
            return join(loopback, 1900, receiver);
        } catch (SocketException e) {
            return join(loopback, 0, receiver);
        }
    }

    /** Joins the group with a socket on that loopback address and port (0: any). */
    public static Member join(InetAddress loopback, int port, BiConsumer<String, InetSocketAddress> receiver) throws SocketException {
        if (!loopback.isLoopbackAddress()) {
            throw new IllegalArgumentException(loopback + " is not a loopback address");
        }
        Member m = new Member(new DatagramSocket(new InetSocketAddress(loopback, port)), receiver);
        MEMBERS.add(m);
        return m;
    }
}
