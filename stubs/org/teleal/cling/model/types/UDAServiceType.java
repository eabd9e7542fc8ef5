// Stands in for org.teleal.cling.model.types.UDAServiceType of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.types.UDAServiceType.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super(new org.jupnp.model.types.UDAServiceType(type, version));
    }
}
