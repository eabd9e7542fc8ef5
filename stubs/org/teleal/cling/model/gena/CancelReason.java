// Stands in for org.teleal.cling.model.gena.CancelReason of the Cling UPnP library; the same
// values as jUPnP's org.jupnp.model.gena.CancelReason.
package org.teleal.cling.model.gena;

public enum CancelReason {
    RENEWAL_FAILED,
    DEVICE_WAS_REMOVED,
    UNSUBSCRIBE_FAILED,
    EXPIRED;

    public static CancelReason of(org.jupnp.model.gena.CancelReason r) {
        return r == null ? null : valueOf(r.name());
    }
}
