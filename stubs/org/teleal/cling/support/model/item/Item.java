// Stands in for org.teleal.cling.support.model.item.Item of the Cling UPnP support library: a
// track or file of a media server's ContentDirectory; hands on to jUPnP's Item.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

    public Item() {
        this(new org.jupnp.support.model.item.Item());
    }

    public Item(org.jupnp.support.model.item.Item jupnp) {
        super(jupnp);
    }

    @Override
    public org.jupnp.support.model.item.Item toJupnp() {
        return (org.jupnp.support.model.item.Item) jupnp;
    }
}
