// Stands in for org.teleal.cling.model.meta.RemoteDevice of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.meta.RemoteDevice.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {

    RemoteDevice(org.jupnp.model.meta.RemoteDevice jupnp) {
        super(jupnp);
    }

    @Override
    public org.jupnp.model.meta.RemoteDevice toJupnp() {
        return (org.jupnp.model.meta.RemoteDevice) jupnp;
    }

    /** getServices */
    public RemoteService[] r() {
        // Each call gives new wrappers, unlike Cling's own array; Service.equals still matches
        // them.
        Service[] services = getServices();
        RemoteService[] remote = new RemoteService[services.length];
        for (int i = 0; i < services.length; i++) {
            remote[i] = (RemoteService) services[i];
        }
        return remote;
    }

    @Override
    public RemoteDeviceIdentity o() {
        return (RemoteDeviceIdentity) super.o();
    }
}
