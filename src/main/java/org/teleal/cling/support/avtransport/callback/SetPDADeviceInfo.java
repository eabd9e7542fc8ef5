/*
 * Sends the "SetPDAClientCfg" action, not an action named after the class, with an InstanceID and
 * five string inputs: client and host ids, a certificate, a private key and account info. Success
 * ignores the reply and failure is left to subclasses. The protected constructors let a subclass
 * bring a prebuilt invocation.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetPDADeviceInfo extends ActionCallback {

    protected SetPDADeviceInfo(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        super(actionInvocation, controlPoint);
    }

    protected SetPDADeviceInfo(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

    public SetPDADeviceInfo(Service service,
                            String clientId, String hostId,
                            String certificateCrt, String privateKey,
                            String accountInfo) {
        // Same as the full constructor with instance 0. Here the service comes first and the
        // instance second, the reverse of the instance-taking constructors of the sibling
        // callbacks.
        this(service, new UnsignedIntegerFourBytes(0L), clientId, hostId,
                certificateCrt, privateKey, accountInfo);
    }

    /**
     * The Java parameter accountInfo is sent under a differently named input, so renaming the
     * parameter does not change what the device receives.
     */
    public SetPDADeviceInfo(Service service, UnsignedIntegerFourBytes instanceId,
                            String clientId, String hostId,
                            String certificateCrt, String privateKey,
                            String accountInfo) {
        super(new ActionInvocation(service.a("SetPDAClientCfg")));
        getActionInvocation().k("InstanceID", instanceId);
        // Each argument name below must match the action's declared input, including
        // "zentalia_account_info".
        getActionInvocation().k("clientId", clientId);
        getActionInvocation().k("hostId", hostId);
        getActionInvocation().k("certificateCrt", certificateCrt);
        getActionInvocation().k("privateKey", privateKey);
        getActionInvocation().k("zentalia_account_info", accountInfo);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
