/*
 * Wraps Android's NsdManager for DNS-SD discovery. It keeps a map from service type to
 * NsdDiscoveryListener and, guarded by a running flag, starts or stops discovery for every entry
 * in that map. It also builds an NsdServiceResolver from the system NsdManager and the caller's
 * DiscoveryListener. A second start without a stop, or a stop without a start, returns early.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery.DiscoveryListener;
import com.zentalia.wiimu.common.utils.flag.ToggleFlag;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 : {@link android.net.nsd.NsdManager}
 *
 */
public class NsdDiscovery {

    /* ======================== public方法 ======================== */

    /**
     * 构建发现客户端
     *
     * @param callback 发现结果的回调
     * @return 实例
     */
    public static NsdDiscovery create(DiscoveryListener callback) {
        return new NsdDiscovery(callback);
    }


    /* ======================== 成员 ======================== */

    private NsdManager nsdManager;

    private NsdServiceResolver resolver;

    /**
     * 关联的发现监听
     */
    private Map<String, NsdDiscoveryListener> listeners;

    /**
     * 是否在运行
     */
    private ToggleFlag running;


    /* ======================== private ======================== */

    private NsdDiscovery(DiscoveryListener callback) {
        // The NsdManager comes from the application context obtained through CommonUtils.
        nsdManager = (NsdManager)CommonUtils.getApplication().getSystemService(Context.NSD_SERVICE);
        resolver = new NsdServiceResolver(nsdManager, callback);

        listeners = new HashMap<>(16);
        running = new ToggleFlag(false);
    }

    private void startDiscovery(String protocol, NsdDiscoveryListener listener) {
        nsdManager.discoverServices(protocol, NsdManager.PROTOCOL_DNS_SD, listener);
    }

    private void stopDiscovery(String protocol, NsdDiscoveryListener listener) {
        // NsdManager identifies the discovery to stop by the listener object alone, so each
        // listener must be the same instance that was passed to discoverServices.
        nsdManager.stopServiceDiscovery(listener);
    }

    /**
     * 开始发现
     */
    public void start() {
        if (running.isOn()) {
            return;
        }

        // The flag is set before the loop, so a start call made while the loop runs returns early.
        running.turnOn();

        //遍历启动监听
        listeners.forEach((protocol, listener) -> startDiscovery(protocol, listener));
    }

    /**
     * 停止发现
     */
    public void stop() {
        if (!running.isOn()) {
            return;
        }

        running.turnOff();

        //遍历停止监听
        listeners.forEach((protocol, listener) -> stopDiscovery(protocol, listener));
    }

}
