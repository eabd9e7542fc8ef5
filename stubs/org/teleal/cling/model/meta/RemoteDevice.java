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

    @Override
    public RemoteDeviceIdentity o() {
        return (RemoteDeviceIdentity) super.o();
    }
}
