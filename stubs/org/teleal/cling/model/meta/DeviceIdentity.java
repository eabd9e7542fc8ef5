// Stands in for org.teleal.cling.model.meta.DeviceIdentity of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.meta.DeviceIdentity. b() is the minified getUdn().
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

/**
 * Unlike Cling's DeviceIdentity, this stub offers only the UDN, not the max age.
 */
public class DeviceIdentity {

    protected final org.jupnp.model.meta.DeviceIdentity jupnp;

    DeviceIdentity(org.jupnp.model.meta.DeviceIdentity jupnp) {
        this.jupnp = jupnp;
    }

    static DeviceIdentity of(org.jupnp.model.meta.DeviceIdentity id) {
        if (id == null) {
            return null;
        }
        if (id instanceof org.jupnp.model.meta.RemoteDeviceIdentity) {
            return new RemoteDeviceIdentity((org.jupnp.model.meta.RemoteDeviceIdentity) id);
        }
        return new DeviceIdentity(id);
    }

    /** getUdn */
    public UDN b() {
        return jupnp.getUdn() == null ? null : new UDN(jupnp.getUdn());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceIdentity && jupnp.equals(((DeviceIdentity) o).jupnp);
    }

    @Override
    public int hashCode() {
        return jupnp.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") UDN: " + b();
    }
}
