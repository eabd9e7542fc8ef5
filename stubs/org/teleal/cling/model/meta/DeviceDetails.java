// Stands in for org.teleal.cling.model.meta.DeviceDetails of the Cling UPnP library (minified
// members: d() the friendly name, f() the model details); hands on to jUPnP's DeviceDetails.
package org.teleal.cling.model.meta;

public class DeviceDetails {

    protected final org.jupnp.model.meta.DeviceDetails jupnp;

    DeviceDetails(org.jupnp.model.meta.DeviceDetails jupnp) {
        this.jupnp = jupnp;
    }

    /** getFriendlyName */
    public String d() {
        return jupnp.getFriendlyName();
    }

    /** getModelDetails */
    public ModelDetails f() {
        return jupnp.getModelDetails() == null ? null : new ModelDetails(jupnp.getModelDetails());
    }
}
