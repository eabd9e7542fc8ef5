// Stands in for org.teleal.cling.model.meta.ModelDetails of the Cling UPnP library (minified
// member b(), the model name); hands on to jUPnP's ModelDetails.
package org.teleal.cling.model.meta;

public class ModelDetails {

    protected final org.jupnp.model.meta.ModelDetails jupnp;

    ModelDetails(org.jupnp.model.meta.ModelDetails jupnp) {
        this.jupnp = jupnp;
    }

    /** getModelName */
    public String b() {
        return jupnp.getModelName();
    }
}
