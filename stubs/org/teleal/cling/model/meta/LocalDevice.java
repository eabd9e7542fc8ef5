// Stands in for org.teleal.cling.model.meta.LocalDevice of the Cling UPnP library; hands on to a
// jUPnP device that this phone itself offers.
package org.teleal.cling.model.meta;

public class LocalDevice extends Device {

    LocalDevice(org.jupnp.model.meta.Device<?, ?, ?> jupnp) {
        super(jupnp);
    }
}
