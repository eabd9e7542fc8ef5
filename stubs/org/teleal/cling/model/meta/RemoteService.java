// Stands in for org.teleal.cling.model.meta.RemoteService of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.meta.RemoteService.
package org.teleal.cling.model.meta;

public class RemoteService extends Service {

    RemoteService(org.jupnp.model.meta.RemoteService jupnp) {
        super(jupnp);
    }

    @Override
    public RemoteDevice d() {
        return (RemoteDevice) super.d();
    }
}
