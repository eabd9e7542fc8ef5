// Stands in for org.teleal.cling.model.types.DeviceType of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.types.DeviceType. toString gives "urn:schemas-upnp-org:device:MediaRenderer:1".
package org.teleal.cling.model.types;

public class DeviceType {

    protected final org.jupnp.model.types.DeviceType jupnp;

    public DeviceType(org.jupnp.model.types.DeviceType jupnp) {
        this.jupnp = jupnp;
    }

    public static DeviceType valueOf(String s) {
        return new DeviceType(org.jupnp.model.types.DeviceType.valueOf(s));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && jupnp.equals(((DeviceType) o).jupnp);
    }

    @Override
    public int hashCode() {
        return jupnp.hashCode();
    }

    @Override
    public String toString() {
        return jupnp.toString();
    }
}
