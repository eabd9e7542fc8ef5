// Stands in for org.teleal.cling.UpnpService of the Cling UPnP library; hands on to jUPnP's
// org.jupnp.UpnpService.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

public class UpnpService {

    private final org.jupnp.UpnpService jupnp;

    private final Registry registry;

    private final ControlPoint controlPoint;

    public UpnpService(org.jupnp.UpnpService jupnp) {
        this.jupnp = jupnp;
        this.registry = new Registry(jupnp.getRegistry());
        this.controlPoint = new ControlPoint(jupnp.getControlPoint());
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /** Null while the network transport is not up. */
    public Router getRouter() {
        return jupnp.getRouter() == null ? null : new Router(jupnp.getRouter());
    }
}
