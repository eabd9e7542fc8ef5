// Stands in for org.teleal.cling.model.meta.Service of the Cling UPnP library (minified members:
// a(name) the action of that name, d() the device); hands on to jUPnP's org.jupnp.model.meta.Service.
package org.teleal.cling.model.meta;

import org.jupnp.model.meta.Action;
import org.teleal.cling.model.types.ServiceType;

public class Service {

    protected final org.jupnp.model.meta.Service<?, ?> jupnp;

    protected Service(org.jupnp.model.meta.Service<?, ?> jupnp) {
        this.jupnp = jupnp;
    }

    public static Service of(org.jupnp.model.meta.Service<?, ?> s) {
        if (s == null) {
            return null;
        }
        return s instanceof org.jupnp.model.meta.RemoteService
                ? new RemoteService((org.jupnp.model.meta.RemoteService) s) : new Service(s);
    }

    public org.jupnp.model.meta.Service<?, ?> toJupnp() {
        return jupnp;
    }

    /** getAction: null when the service has no action of that name. */
    public Action<?> a(String name) {
        return jupnp.getAction(name);
    }

    public Action<?> getAction(String name) {
        return a(name);
    }

    /** getDevice */
    public Device d() {
        return Device.of(jupnp.getDevice());
    }

    /** getServiceType */
    public ServiceType g() {
        return getServiceType();
    }

    public ServiceType getServiceType() {
        return new ServiceType(jupnp.getServiceType());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Service && jupnp.equals(((Service) o).jupnp);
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
