/*
 * Turns an ActionTarget into a SOAP request addressed to the service's control URL, service type
 * and action name.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device.action;

import com.zentalia.wiimu.common.soap.SoapRequest;

public class ActionRequest extends SoapRequest {
  protected ActionRequest(ActionTarget target) {
    super(target.getControlUrl(),
        target.getServiceType(),
        target.getAction().getName());

    // Starts with the action's declared input arguments; callers may replace them afterwards
    // through setArguments.
    setArguments(target.getAction().getArgumentListOfIn());
  }

  public static ActionRequest of(ActionTarget target) {
    return new ActionRequest(target);
  }
}
