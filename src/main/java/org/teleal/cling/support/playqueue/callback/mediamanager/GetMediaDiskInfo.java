/*
 * UPnP action callback that builds an invocation of the service's GetMediaDiskInfo action, looked
 * up by that name. The Service constructors take this path, while the other constructors wrap an
 * invocation the caller supplies. success and failure have empty bodies, so nothing is done with
 * the reply here.
 */
package org.teleal.cling.support.playqueue.callback.mediamanager;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class GetMediaDiskInfo extends ActionCallback {

    public static final String GetMediaDiskInfoFun = "GetMediaDiskInfo";
    public static final String Result = "Result";

    public GetMediaDiskInfo(ActionInvocation invocation) {
        super(invocation);
    }

    public GetMediaDiskInfo(ActionInvocation invocation, ControlPoint controlPoint) {
        super(invocation, controlPoint);
    }

    /**
     * Delegates with an instance ID of 0.
     */
    public GetMediaDiskInfo(Service service) {
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public GetMediaDiskInfo(UnsignedIntegerFourBytes instanceID, Service service) {
        super(new ActionInvocation(service.getAction(GetMediaDiskInfoFun)));
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

}
