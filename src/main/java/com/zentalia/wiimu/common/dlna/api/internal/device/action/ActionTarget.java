/*
 * Resolves, in order, a device, one of its services by type and one of that service's actions by
 * name, and holds the three together. ActionRequest reads the control URL, service type and action
 * from it to address a SOAP call.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device.action;

import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ActionInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceInfo;
import com.zentalia.wiimu.common.utils.ObjectUtils;

import java.io.IOException;

public class ActionTarget {
  private DeviceInfo device;
  private ServiceInfo service;
  private ActionInfo action;

  private ActionTarget(DeviceInfo device, ServiceInfo service, ActionInfo action) {
    this.device = device;
    this.service = service;
    this.action = action;
  }

  /**
   * Resolves the service and action of a device, failing when any of them is missing.
   */
  public static ActionTarget create(DeviceInfo device, String serviceType, String actionName)
      throws IOException {
    // The checks run in sequence, so the first missing piece decides which message is reported,
    // and later lookups never run on a null.
    device = ObjectUtils.requireNonNull(device, "device can't be null");

    // The lookup uses the device variable returned by requireNonNull, so it only runs once the
    // device is known to be non-null.
    ServiceInfo service = device.findService(serviceType);
    service = ObjectUtils.requireNonNull(service, "device can't find service of " + serviceType);

    ActionInfo action = service.findAction(actionName);
    action = ObjectUtils.requireNonNull(action, "service can't find action of " + actionName);

    return new ActionTarget(device, service, action);
  }

  public ActionInfo getAction() {
    return action;
  }

  public String getServiceType() {
    return service.getServiceType();
  }

  public String getControlUrl() {
    return service.getControlUrl();
  }
}
