/*
 * Calls GetControlDeviceInfo on the RenderingControl service of every device that offers it, with
 * InstanceID set to 0, and tags the device with the ControlDeviceInfo result.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device.interceptor;

import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ControlDeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;

public class ControlDeviceInfoInterceptor
    extends ActionInterceptor<ControlDeviceInfo> {
  @Override
  protected ArgumentBuilder prepareArguments(ArgumentBuilder builder, DeviceInfo device) {
    // If the action has no InstanceID input, the arguments stay unchanged.
    return builder.setArgument("InstanceID", 0);
  }

  @Override
  protected boolean shouldSkip(DeviceInfo device) {
    // Never skips; availability of the service and action is still checked by the base class.
    return false;
  }

  @Override
  protected String getActionName() {
    return "GetControlDeviceInfo";
  }

  @Override
  protected String getServiceType() {
    return "RenderingControl";
  }
}
