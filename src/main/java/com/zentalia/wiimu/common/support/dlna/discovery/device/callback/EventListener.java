/*
 * Defines the callback for device discovery events: onEvent gets each device together with a From
 * value that marks it as discovered, updated or removed, and listeners may override the default
 * onStart and accept hooks.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.callback;

import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;

@FunctionalInterface
public interface EventListener {

    /**
     * @param from DISCOVER: 新添加，UPDATE: 已经添加过了，重新更新，REMOVE：从删除
     */
    void onEvent(From from, DeviceInfo entry);

    default void onStart() {
    }

    /**
     * The default accepts every entry, so a listener that filters devices must override this
     * method.
     */
    default boolean accept(DeviceInfo entry) {
        return true;
    }

    enum From {
        /**
         * 发现时调用
         */
        DISCOVER,
        /**
         * 更新时调用
         */
        UPDATE,
        /**
         * 移除事件
         */
        REMOVE
    }
}
