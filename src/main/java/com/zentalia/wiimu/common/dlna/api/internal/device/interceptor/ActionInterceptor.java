package com.zentalia.wiimu.common.dlna.api.internal.device.interceptor;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery;
import com.zentalia.wiimu.common.dlna.api.internal.device.action.ActionRequest;
import com.zentalia.wiimu.common.dlna.api.internal.device.action.ActionTarget;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.Argument;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceInfo;
import com.zentalia.wiimu.common.utils.generic.TypeUtils;

import java.io.IOException;
import java.util.List;

/**
 * Base for interceptors that call one SOAP action on each newly fetched device and attach the
 * parsed result as a tag. Subclasses name the service and action, decide when to skip, and may
 * fill in input arguments. intercept checks shouldSkip and availability, then preload builds an
 * ActionTarget, prepares the arguments and runs an ActionRequest. The result type comes from the
 * subclass's generic argument.
 */
public abstract class ActionInterceptor<T> implements Interceptor2 {
  /**
   * Used both to parse the response and as the key of the tag added to the device.
   */
  private Class<T> resultClass;

  protected static class ArgumentBuilder {
    private List<Argument> arguments;

    public ArgumentBuilder(List<Argument> arguments) {
      this.arguments = arguments;
    }

    /**
     * Finds an input argument by its name.
     */
    private Argument findArgument(String argumentName) {
      if (CommonUtils.isEmptyObject(argumentName)
          || CommonUtils.isEmptyObject(arguments)) {
        return null;
      }

      // If several arguments share a name, only the first one is set.
      return arguments.stream()
          .filter(argument -> argumentName.equals(argument.getName()))
          .findFirst().orElse(null);
    }

    public List<Argument> getArguments() {
      return arguments;
    }

    /**
     * Sets the value of the named argument, if it exists.
     */
    public ArgumentBuilder setArgument(String argumentName, Object argumentValue) {
      // An unknown or empty name is ignored silently, so the builder can be chained without
      // checks.
      Argument argument = findArgument(argumentName);
      if (argument != null) {
        argument.setValue(argumentValue);
      }

      return this;
    }
  }

  protected abstract String getActionName();
  protected abstract String getServiceType();
  protected abstract boolean shouldSkip(DeviceInfo device);

  public ActionInterceptor() {
    // Reads T from the concrete subclass's declaration, so each subclass must bind T to a real
    // class; for example, ControlDeviceInfoInterceptor yields ControlDeviceInfo.
    resultClass = (Class) TypeUtils.getSuperTypeArgument(this.getClass());
  }

  /**
   * Checks that the device offers the service and its action.
   */
  private boolean isAvailable(DeviceInfo device) {
    // A subclass that returns an empty service type or action name is never run.
    if (CommonUtils.isEmptyObject(getServiceType())
        || CommonUtils.isEmptyObject(getActionName())) {
      return false;
    }

    ServiceInfo info = device.findService(getServiceType());
    return info != null && info.findAction(getActionName()) != null;
  }

  @Override
  public DeviceInfo intercept(DeviceInfo device) {
    // shouldSkip runs first, so a subclass can reject a device before the service lookup.
    if (!shouldSkip(device) && isAvailable(device)) {
      T result = preload(device);
      // A failed call returns null, and then no tag is added, so the device passes through
      // unchanged.
      if (result != null) {
        device.addTag(resultClass, result);
      }
    }

    return device;
  }

  /**
   * Invokes the action on the device and returns the parsed result, or null on failure.
   */
  public T preload(DeviceInfo device) {
    try {
      DlnaDiscovery.log("ActionInterceptor.onPreload.start");

      ActionTarget target = ActionTarget.create(device, getServiceType(), getActionName());
      // This is the action's own argument list, so the values set through the builder change the
      // Argument objects stored in the device's ActionInfo.
      List<Argument> arguments = target.getAction().getArgumentListOfIn();
      if (CommonUtils.isNotEmptyObject(arguments)) {
        ArgumentBuilder builder = new ArgumentBuilder(arguments);
        arguments = prepareArguments(builder, device).getArguments();
      }

      return ActionRequest.of(target)
          .setArguments(arguments)
          .execute(resultClass);
    } catch (IOException e) {
      DlnaDiscovery.log("ActionInterceptor.onPreload.exception " + e.toString());
      return null;
    }
  }

  /**
   * Hook for subclasses to fill in argument values before the action is invoked.
   */
  protected ArgumentBuilder prepareArguments(ArgumentBuilder builder, DeviceInfo device) {
    // By default the arguments are sent as the action declares them.
    return builder;
  }
}
