// Stands in for org.teleal.cling.model.types.ServiceType of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.types.ServiceType.
package org.teleal.cling.model.types;

public class ServiceType {

    protected final org.jupnp.model.types.ServiceType jupnp;

    public ServiceType(String namespace, String type, int version) {
        this(new org.jupnp.model.types.ServiceType(namespace, type, version));
    }

    public ServiceType(org.jupnp.model.types.ServiceType jupnp) {
        this.jupnp = jupnp;
    }

    /** Parses "urn:schemas-upnp-org:service:AVTransport:1" and its variants. */
    public static ServiceType valueOf(String s) {
        return new ServiceType(org.jupnp.model.types.ServiceType.valueOf(s));
    }

    public org.jupnp.model.types.ServiceType toJupnp() {
        return jupnp;
    }

    /** getType ("ContentDirectory") */
    public String b() {
        return jupnp.getType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && jupnp.equals(((ServiceType) o).jupnp);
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
