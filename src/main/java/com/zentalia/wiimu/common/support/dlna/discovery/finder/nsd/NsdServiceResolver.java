package com.zentalia.wiimu.common.support.dlna.discovery.finder.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery.DiscoveryListener;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * You can use this listener to get a result if the service discovery is success.
 * You shall call functions in this listener every time, even fail to resolve.
 */
public class NsdServiceResolver implements NsdManager.ResolveListener {

    /* ======================== 数据 */

    /**
     * 外部调用提供的回调
     */
    private DiscoveryListener callback;

    /**
     * 待解析的服务信息
     */
    private Queue<NsdServiceInfo> pendingServices;

    /**
     * NSD 管理器
     */
    private NsdManager nsdManager;


    /**
     * 是否正在解析
     */
    private AtomicBoolean resolving;

    /**
     * @param nsdManager NSD 管理器
     * @param callback   解析结果的回调
     */
    public NsdServiceResolver(NsdManager nsdManager, DiscoveryListener callback) {

        this.nsdManager = nsdManager;
        this.callback = callback;

        // 初始化
        pendingServices = new ConcurrentLinkedQueue<>();
        resolving = new AtomicBoolean(false);

    }


    /**
     * 被调用退出一次解析
     * 接着去解析下一个
     */
    private synchronized void onResolveDone() {
        // The flag must be cleared before resolveNext, or its guard returns early and the queue
        // stops moving.
        this.resolving.set(false);
        this.resolveNext();
    }

    /**
     * 开始解析
     */
    private synchronized void resolveNext() {

        //是否正在解析
        if (resolving.get()) {
            // Only one resolve runs at a time. The next one starts from onResolveDone when the
            // current one reports back.
            return;
        }

        //是否还有待解析的
        if (pendingServices.isEmpty()) {
            return;
        }

        // Both methods lock this object, so a callback that arrives before set(true) waits, then
        // clears the flag after it is set.
        nsdManager.resolveService(pendingServices.poll(), this);
        resolving.set(true);
    }


    /* ======================== 实现方法 */

    @Override
    public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {
        //解析失败，通知
        try {
            // A failed resolve is still passed to onDiscovered, tagged 3 instead of the 0 used on
            // success.
            callback.onDiscovered(
                    DiscoveryInfo.from(nsdServiceInfo, 3));
        } catch (IOException e) {
            callback.onFailure(e);
        }

        // Runs after a failure too, so one failed resolve does not hold up the entries queued
        // behind it.
        onResolveDone();
    }

    @Override
    public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
        //解析成功，通知
        try {
            callback.onDiscovered(
                    DiscoveryInfo.from(nsdServiceInfo, 0));
        } catch (IOException e) {
            callback.onFailure(e);
        }

        onResolveDone();
    }

}
