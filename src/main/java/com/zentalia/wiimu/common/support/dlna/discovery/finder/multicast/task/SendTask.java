/*
 * Periodic send job scheduled by TaskScheduler. Each run turns every request in the shared list
 * into one datagram per non-empty supported device type, drops duplicates, and sends each packet
 * through the MulticastChannel. When the channel lists interfaces, each packet goes out once per
 * interface; otherwise it goes out once on the socket's current interface. Any exception is
 * reported to the listener and ends only that run. Because run never throws it, the fixed-rate
 * schedule keeps calling it.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery.DiscoveryListener;
import com.zentalia.wiimu.common.discovery.ssdp.ClientConfigBase;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.MulticastChannel;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DatagramInfo;
import com.zentalia.wiimu.common.utils.ObjectUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 *  Datagram 处理任务
 *
 */
public class SendTask implements Runnable {

    /* ============== 数据 */

    private MulticastChannel channel;
    /**
     * The session's live request list, read afresh on every run.
     */
    private List<ClientConfigBase> requests;

    /**
     * 发现结果的回调
     */
    private DiscoveryListener callback;

    /* ============== 构造 */

    private SendTask(MulticastChannel channel,
                     List<ClientConfigBase> requests,
                     DiscoveryListener callback) {
        this.channel = channel;
        this.requests = requests;
        this.callback = callback;
    }

    public static SendTask create(MulticastChannel channel,
                                  List<ClientConfigBase> requests,
                                  DiscoveryListener callback) {
        return new SendTask(channel, requests, callback);
    }


    /* ============== 实现方法 */

    /**
     * 广播 & 发送Datagram
     *
     * @param packet 待发送的报文
     */
    private void sendPacket(DatagramPacket packet) throws IOException {
        // The channel's list holds only the interfaces that joined the group.
        List<NetworkInterface> interfaces = channel.getInterfaces();

        //没有指定网络接口
        // src->dst default
        if (ObjectUtils.isEmptyObject(interfaces)) {
            channel.send(packet, null);
            return;
        }

        //指定了网络接口，遍历发送
        for (NetworkInterface ni : interfaces) {
            // A failure on one interface skips the remaining interfaces and packets for this run;
            // run reports it.
            channel.send(packet, ni);
        }
    }

    @Override
    public void run() {
        //ssdp 广播
        try {
            // Packets are rebuilt on every run, so requests added since the last run are included.
            List<DatagramPacket> datagramPackets = new DatagramBuilder(channel, requests).buildPackets();
            // The list is empty when the channel is null or there are no requests; then nothing is
            // sent and nothing is reported.
            if (ObjectUtils.isEmptyObject(datagramPackets)) {
                return;
            }

            //循环构造，循环发送
            for (DatagramPacket packet : datagramPackets) {
                sendPacket(packet);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }

    }


    /* ============== 内部类 */

    /**
     * 由发现请求构造报文
     */
    static class DatagramBuilder {

        /* ============== 数据 */

        private MulticastChannel channel;
        private List<ClientConfigBase> requests;


        /* ============== 构造 */

        public DatagramBuilder(MulticastChannel channel, List<ClientConfigBase> requests) {
            this.channel = channel;
            this.requests = requests;
        }

        /* ============== 实现方法 */

        private List<DatagramInfo> buildDatagrams(ClientConfigBase clientConfigBase) {
            Set<String> deviceTypes = clientConfigBase.getSupportedTypes();

            // A null or empty type set yields no datagrams for that config; otherwise each
            // non-empty type gives one, so a config with types A and B yields two.
            List<DatagramInfo> datagramInfos = CommonUtils.isEmptyObject(deviceTypes) ?
                    Collections.emptyList() :
                    deviceTypes.stream()
                            .filter(CommonUtils::isNotEmptyObject)
                            .map(deviceType -> createDatagram(clientConfigBase, deviceType))
                            .collect(Collectors.toList());
            return datagramInfos;
        }

        private Stream<DatagramInfo> streamDatagrams(ClientConfigBase config) {
            return this.buildDatagrams(config).stream();
        }

        private DatagramInfo createDatagram(ClientConfigBase config, String deviceType) {
            return DatagramInfo.create(channel, config, deviceType);
        }


        /* ============== 核心方法 */

        /**
         * 构造
         * @return 去重后的报文列表
         */
        public List<DatagramPacket> buildPackets() {
            if (channel == null ||
                    CommonUtils.isEmptyObject(requests)) {
                return Collections.emptyList();
            }

            // distinct relies on DatagramInfo.equals. Example: configs X with types A and B and Y
            // with type B give three infos, and two packets if Y's B info equals X's.
            return requests.stream()
                    .flatMap(this::streamDatagrams)
                    .distinct()
                    .map(DatagramInfo::toDatagramPacket)
                    .collect(Collectors.toList());
        }
    }
}
