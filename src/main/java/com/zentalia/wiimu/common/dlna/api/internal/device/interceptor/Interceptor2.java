/*
 * Hook that DeviceApi applies, one after another, to each fetched device; each hook returns the
 * device passed to the next.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device.interceptor;

import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;

public interface Interceptor2 {
  DeviceInfo intercept(DeviceInfo device);
}
