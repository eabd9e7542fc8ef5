// Stands in for org.teleal.cling.model.types.UDAServiceId of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.types.UDAServiceId.
package org.teleal.cling.model.types;

public class UDAServiceId extends ServiceId {

    public UDAServiceId(String id) {
        super(new org.jupnp.model.types.UDAServiceId(id));
    }
}
