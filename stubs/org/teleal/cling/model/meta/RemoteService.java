// Stands in for org.teleal.cling.model.meta.RemoteService of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.meta.RemoteService.
package org.teleal.cling.model.meta;

import java.net.URI;

public class RemoteService extends Service {

    RemoteService(org.jupnp.model.meta.RemoteService jupnp) {
        super(jupnp);
    }

    @Override
    public RemoteDevice d() {
        return (RemoteDevice) super.d();
    }

    public URI getControlURI() {
        return ((org.jupnp.model.meta.RemoteService) jupnp).getControlURI();
    }

    public URI getEventSubscriptionURI() {
        return ((org.jupnp.model.meta.RemoteService) jupnp).getEventSubscriptionURI();
    }
}
