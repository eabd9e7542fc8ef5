// Stands in for org.teleal.cling.support.model.WriteStatus of the Cling UPnP support library:
// whether a ContentDirectory object may be changed; the same values as jUPnP's WriteStatus.
package org.teleal.cling.support.model;

public enum WriteStatus {
    WRITABLE,
    NOT_WRITABLE,
    UNKNOWN,
    MIXED;

    public org.jupnp.support.model.WriteStatus toJupnp() {
        return org.jupnp.support.model.WriteStatus.valueOf(name());
    }
}
