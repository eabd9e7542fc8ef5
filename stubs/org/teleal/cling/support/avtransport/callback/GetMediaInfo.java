// Stands in for org.teleal.cling.support.avtransport.callback.GetMediaInfo of the Cling UPnP
// support library: AVTransport's GetMediaInfo on instance 0 unless given; the reply goes to
// received() as a MediaInfo.
package org.teleal.cling.support.avtransport.callback;

import java.util.Map;

import org.jupnp.model.action.ActionArgumentValue;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.MediaInfo;

public abstract class GetMediaInfo extends ActionCallback {

    public GetMediaInfo(Service service) {
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public GetMediaInfo(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("GetMediaInfo")));
        getActionInvocation().k("InstanceID", instanceId);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void success(ActionInvocation invocation) {
        received(invocation, new MediaInfo((Map<String, ActionArgumentValue<?>>) (Map) invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);
}
