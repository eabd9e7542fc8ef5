// Stands in for org.teleal.cling.support.model.DIDLObject of the Cling UPnP support library (minified
// members: i() the id, o() the title, u(id) and x(title) set them); hands on to jUPnP's
// org.jupnp.support.model.DIDLObject.
package org.teleal.cling.support.model;

public abstract class DIDLObject {

    protected final org.jupnp.support.model.DIDLObject jupnp;

    protected DIDLObject(org.jupnp.support.model.DIDLObject jupnp) {
        this.jupnp = jupnp;
    }

    public org.jupnp.support.model.DIDLObject toJupnp() {
        return jupnp;
    }

    /** getId */
    public String i() {
        return jupnp.getId();
    }

    /** getTitle */
    public String o() {
        return jupnp.getTitle();
    }

    /** setId */
    public DIDLObject u(String id) {
        jupnp.setId(id);
        return this;
    }

    /** setTitle */
    public DIDLObject x(String title) {
        jupnp.setTitle(title);
        return this;
    }

    public String getParentID() {
        return jupnp.getParentID();
    }

    public String getCreator() {
        return jupnp.getCreator();
    }

    @Override
    public String toString() {
        return jupnp.getTitle();
    }
}
