/*
 * Calls GetSearchCapabilities on the ContentDirectory service and tags the device with the
 * SearchCapacitiesInfo result. It runs only for device types that ServiceSupport accepts and that
 * offer the action.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device.interceptor;

import com.zentalia.wiimu.common.discovery.ssdp.ServiceSupport;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.SearchCapacitiesInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceInfo;

public class SearchCapacitiesInterceptor extends ActionInterceptor<SearchCapacitiesInfo> {
  private boolean hasSearchAction(DeviceInfo device) {
    ServiceInfo info = device.findService(getServiceType());
    return info != null
        && info.findAction(getActionName()) != null
        && info.findAction("GetSearchCapabilities") != null;
  }

  @Override
  protected boolean shouldSkip(DeviceInfo device) {
    // Either an unsupported device type or a missing action skips the call. The type check comes
    // first, so no service lookup happens for unsupported types.
    return !ServiceSupport.isSupported(device.getType()) || !hasSearchAction(device);
  }

  @Override
  protected String getActionName() {
    return "GetSearchCapabilities";
  }

  @Override
  protected String getServiceType() {
    return "ContentDirectory";
  }
}
