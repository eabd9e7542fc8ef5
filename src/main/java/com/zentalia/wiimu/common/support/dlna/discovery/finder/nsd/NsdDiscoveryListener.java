/*
 * Implements every NsdManager.DiscoveryListener callback with an empty body, so a discovery
 * started with it neither reports found or lost services nor reacts to start or stop failures.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/**
 * 基于 :
 *      {@link android.net.nsd.NsdManager}
 * 的发现监听器
 */
public class NsdDiscoveryListener implements NsdManager.DiscoveryListener {

    /* ======================== 实现方法 */

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
    }

}
