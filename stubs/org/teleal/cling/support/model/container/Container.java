// Stands in for org.teleal.cling.support.model.container.Container of the Cling UPnP support
// library: a folder of a media server's ContentDirectory; hands on to jUPnP's Container.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;

/**
 * Wraps a jUPnP container and passes each getter and setter through to it. E() builds a new list,
 * so changing that list leaves the container's search classes as they were, unlike Cling's
 * getSearchClasses.
 */
public class Container extends DIDLObject {

    public Container() {
        this(new org.jupnp.support.model.container.Container());
    }

    public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
                     Integer childCount) {
        this(new org.jupnp.support.model.container.Container(id, parentID, title, creator, clazz, childCount));
    }

    public Container(org.jupnp.support.model.container.Container jupnp) {
        super(jupnp);
    }

    @Override
    public org.jupnp.support.model.container.Container toJupnp() {
        return (org.jupnp.support.model.container.Container) jupnp;
    }

    /** getChildCount */
    public Integer A() {
        return toJupnp().getChildCount();
    }

    /** setChildCount */
    public Container G(Integer childCount) {
        toJupnp().setChildCount(childCount);
        return this;
    }

    /** setSearchable */
    public Container w(boolean searchable) {
        toJupnp().setSearchable(searchable);
        return this;
    }

    /** setWriteStatus */
    public Container y(org.teleal.cling.support.model.WriteStatus status) {
        toJupnp().setWriteStatus(status == null ? null : status.toJupnp());
        return this;
    }

    /** The classes a search of this container may find (getSearchClasses). */
    public java.util.List<DIDLObject.Class> E() {
        java.util.List<DIDLObject.Class> list = new java.util.ArrayList<>();
        for (org.jupnp.support.model.DIDLObject.Class c : toJupnp().getSearchClasses()) {
            list.add(DIDLObject.Class.of(c));
        }
        return list;
    }

    public Container addItem(org.teleal.cling.support.model.item.Item item) {
        toJupnp().addItem(item.toJupnp());
        return this;
    }
}
