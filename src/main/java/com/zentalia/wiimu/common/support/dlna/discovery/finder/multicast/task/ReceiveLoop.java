/*
 * Runs on TaskScheduler's receive thread. It reads datagrams from a MulticastChannel into an 8 KiB
 * buffer and hands each one, parsed by DiscoveryInfo.from, to the DiscoveryListener. The loop
 * continues while the running flag is on and the socket is open. activate must come before run.
 * stop only clears the flag, so a thread blocked in receive leaves after the next packet arrives
 * or the socket fails.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task;

import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery.DiscoveryListener;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.MulticastChannel;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.utils.flag.ToggleFlag;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * 在调用处设置 {@link ToggleFlag} 的值
 * 结束循环
 */
public class ReceiveLoop implements Runnable {

    /* ======================== 数据 ======================== */

    private MulticastChannel channel;
    private DiscoveryListener callback;

    /**
     * 是否在运行
     */
    private ToggleFlag running;


    /* ======================== 构造函数 ======================== */

    public ReceiveLoop(MulticastChannel channel, DiscoveryListener callback) {
        this.channel = channel;
        this.callback = callback;

        this.running = new ToggleFlag();
    }


    /* ======================== private ======================== */


    private void deliver(DiscoveryInfo discoveryInfo) {
        callback.onDiscovered(discoveryInfo);
    }

    private void reportFailure(Throwable e) {
        callback.onFailure(e);
    }

    private void handlePacket(DatagramPacket packet) {
        try {
            // A packet that fails to parse, or a listener that throws, is reported as a failure
            // and the loop goes on.
            deliver(DiscoveryInfo.from(packet));
        } catch (Exception e) {
            reportFailure(e);
        }
    }


    /* ======================== public方法 ======================== */


    /**
     * 是否运行中...
     */
    public boolean isActive() {
        return running.isOn();
    }

    /**
     * 启动报文接收...
     */
    public void activate() {
        running.turnOn();
    }

    @Override
    public void run() {

        try {
            //8k buffer
            byte[] buf = new byte[8192];

            //循环接收报文
            while (running.isOn() && !channel.isSocketClosed()) {
                //初始化buffer数组
                Arrays.fill(buf, (byte) 0);

                //接收返回报文
                DatagramPacket packet = new DatagramPacket(buf, buf.length);

                // The buffer is reused on the next pass, so the packet's bytes are only valid
                // until handlePacket returns; any IOException thrown here ends the loop.
                channel.receive(packet);
                //报文处理
                handlePacket(packet);
            }
        } catch (IOException e) {
            // Any IOException ends the loop, and the running flag is turned off.
            running.turnOff();
            // Clearing the flag first makes isActive false, so the next
            // TaskScheduler.startReceiving submits the loop again.
            reportFailure(e);
        } finally {
            //查询socket是否已关闭，结果未使用
            channel.isSocketClosed();
        }
    }

    public void stop() {
        // A blocked receive is not interrupted; the flag is read only between packets.
        running.turnOff();
    }

}
