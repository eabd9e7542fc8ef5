// Stands in for org.teleal.cling.controlpoint.ControlPoint of the Cling UPnP library (minified
// members: j runs an action, e() and h(header) search); hands on to jUPnP's ControlPoint.
package org.teleal.cling.controlpoint;

import java.util.concurrent.Future;

import org.jupnp.model.message.header.UpnpHeader;

public class ControlPoint {

    private final org.jupnp.controlpoint.ControlPoint jupnp;

    public ControlPoint(org.jupnp.controlpoint.ControlPoint jupnp) {
        this.jupnp = jupnp;
    }

    public org.jupnp.controlpoint.ControlPoint toJupnp() {
        return jupnp;
    }

    @SuppressWarnings("rawtypes")
    public Future execute(org.jupnp.controlpoint.ActionCallback callback) {
        return jupnp.execute(callback);
    }

    /** execute */
    @SuppressWarnings("rawtypes")
    public Future j(org.jupnp.controlpoint.ActionCallback callback) {
        return execute(callback);
    }

    public void execute(SubscriptionCallback callback) {
        jupnp.execute(callback.toJupnp());
    }

    /** search for every root device */
    public void e() {
        jupnp.search();
    }

    public void search() {
        jupnp.search();
    }

    /** search for the given target */
    public void h(UpnpHeader<?> searchType) {
        jupnp.search(searchType);
    }
}
