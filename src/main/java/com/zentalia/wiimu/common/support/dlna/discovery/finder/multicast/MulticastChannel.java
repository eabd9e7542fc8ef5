/*
 * Wraps one MulticastSocket bound to the configured port and joined to the configured group,
 * either on the default interface or on each listed interface that accepts the join. The
 * constructor opens the socket and joins at once, and closes it if joining fails. The state flag
 * is turned on only after a successful join. receive and send check that flag and the socket
 * first. send can pin the outgoing interface per packet, which SendTask uses to repeat one packet
 * on every joined interface.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast;

import com.zentalia.wiimu.common.support.dlna.discovery.finder.DiscoveryException;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.flag.ToggleFlag;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * JDK: {@link java.net.MulticastSocket}
 */
public class MulticastChannel {

    /* ======================== 数据 ======================== */


    /**
     * 状态
     */
    private ToggleFlag state;

    /**
     * 配置
     */
    private HostPort config;

    /**
     * 组地址
     */
    private InetAddress groupAddress;

    /**
     * 网络接口
     */
    private List<NetworkInterface> interfaces;

    /**
     * 广播Socket
     */
    private MulticastSocket socket;





    /* ======================== 构造函数 ======================== */


    public MulticastChannel(HostPort config) throws IOException {
        //赋值
        this.config = config;
        this.state = new ToggleFlag(false);

        this.groupAddress = config.toInetAddress();
        this.interfaces = config.getNetworkInterfaces();

        this.socket = new MulticastSocket(config.getPort());
        try {
            this.socket.setReuseAddress(true);

            //加入组
            this.joinGroups();
        } catch (IOException | RuntimeException e) {
            // Closing here releases the socket when the constructor throws, since no instance is
            // returned that a caller could close.
            this.socket.close();
            throw e;
        }
        this.state.turnOn();
    }


    /* ======================== inner ======================== */



    private InetSocketAddress groupSocketAddress() {
        return new InetSocketAddress(groupAddress, 65535);
    }

    /**
     * 在指定网络接口上加入组
     *
     * @return 是否加入成功
     */
    private boolean tryJoinGroup(InetSocketAddress address, NetworkInterface networkInterface) {
        // A failed join on one interface becomes false, so the remaining interfaces are still
        // tried.
        try {
            socket.joinGroup(address, networkInterface);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void joinGroups() throws IOException {
        /*
         * 加入广播组.
         */
        //不指定网络接口，加入广播组
        if (ObjectUtils.isEmptyObject(interfaces)) {
            // With no interfaces listed, the socket joins on its default interface, and an
            // IOException from the join reaches the constructor.
            socket.joinGroup(groupAddress);
            return;
        }

        InetSocketAddress address = this.groupSocketAddress();
        List<NetworkInterface> joinedInterfaces = new ArrayList<>();
        //在指定的各个网络接口上加入广播组
        //有返回值
        interfaces.forEach(networkInterface -> {
            //加入成功
            if (tryJoinGroup(address, networkInterface)) {
                joinedInterfaces.add(networkInterface);
            }
        });

        // Replaces the configured list with only the interfaces that joined, so getInterfaces and
        // SendTask see just those.
        this.interfaces = joinedInterfaces;

        //没有成功加入的网络接口
        if (joinedInterfaces.isEmpty()) {
            // Thrown when no listed interface could join; the constructor's catch then closes the
            // socket.
            throw DiscoveryException.ofInterfaceJoined;
        }
    }

    private void ensureReady() throws DiscoveryException {
        // Checked on every receive and send: ofUnInit while the state flag is off, ofSocketClosed
        // once the socket has been closed.
        if (!state.isOn()) {
            throw DiscoveryException.ofUnInit;
        }

        if (socket.isClosed()) {
            throw DiscoveryException.ofSocketClosed;
        }
    }


    /* ======================== public方法 ======================== */


    public InetAddress getGroupAddress() {
        return this.groupAddress;
    }

    public String getConfigName() {
        return config.getHost();
    }

    /**
     * 网络接口
     */
    public List<NetworkInterface> getInterfaces() {
        return interfaces;
    }

    /**
     * port
     */
    public int getPort() {
        return this.config.getPort();
    }


    /**
     * socket是否已经关闭
     */
    public boolean isSocketClosed() {
        return this.socket == null ? false : this.socket.isClosed();
    }

    /**
     * 接收广播
     */
    public void receive(DatagramPacket packet) throws IOException {
        ensureReady();
        // Blocks until a datagram arrives; ReceiveLoop's thread waits here.
        socket.receive(packet);
    }

    /**
     * 发送广播
     */
    public void send(DatagramPacket packet, NetworkInterface ni) throws IOException {
        ensureReady();
        if (ni != null) {
            // The chosen interface stays set on the socket for later sends, so a null ni sends on
            // whichever interface was set last.
            socket.setNetworkInterface(ni);
        }
        socket.send(packet);
    }



}
