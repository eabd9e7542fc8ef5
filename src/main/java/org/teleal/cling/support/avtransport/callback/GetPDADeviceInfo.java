/*
 * Callback for the "GetPDADeviceInfo" action, keyed by an InstanceID that defaults to 0. Success
 * discards the reply and failure is left to subclasses, which may also start from a ready-made
 * invocation.
 */
package org.teleal.cling.support.avtransport.callback;

import java.util.logging.Logger;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetPDADeviceInfo extends ActionCallback {

    private static Logger log = Logger.getLogger(GetPDADeviceInfo.class.getName());

    /**
     * Lets a subclass supply its own invocation and control point instead of building one from a
     * service.
     */
    protected GetPDADeviceInfo(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        super(actionInvocation, controlPoint);
    }

    protected GetPDADeviceInfo(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

    public GetPDADeviceInfo(Service service) {
        // Delegates with instance 0.
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public GetPDADeviceInfo(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("GetPDADeviceInfo")));
        getActionInvocation().k("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

}
