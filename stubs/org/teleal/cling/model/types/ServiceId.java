// Stands in for org.teleal.cling.model.types.ServiceId of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.types.ServiceId. c(String) is the minified valueOf.
package org.teleal.cling.model.types;

public class ServiceId {

    protected final org.jupnp.model.types.ServiceId jupnp;

    public ServiceId(String namespace, String id) {
        this(new org.jupnp.model.types.ServiceId(namespace, id));
    }

    public ServiceId(org.jupnp.model.types.ServiceId jupnp) {
        this.jupnp = jupnp;
    }

    /** Parses "urn:wiimu-com:serviceId:PlayQueue". */
    public static ServiceId c(String s) {
        return new ServiceId(org.jupnp.model.types.ServiceId.valueOf(s));
    }

    public static ServiceId valueOf(String s) {
        return c(s);
    }

    public org.jupnp.model.types.ServiceId toJupnp() {
        return jupnp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceId && jupnp.equals(((ServiceId) o).jupnp);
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
