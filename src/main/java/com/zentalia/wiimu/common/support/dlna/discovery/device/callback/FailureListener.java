/*
 * Adds an onFailure callback that receives a Throwable to the discovery event contract.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.callback;

public interface FailureListener extends EventListener {
    void onFailure(Throwable e);
}
