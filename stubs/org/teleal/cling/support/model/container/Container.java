// Stands in for org.teleal.cling.support.model.container.Container of the Cling UPnP support
// library: a folder of a media server's ContentDirectory; hands on to jUPnP's Container.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;

public class Container extends DIDLObject {

    public Container() {
        this(new org.jupnp.support.model.container.Container());
    }

    public Container(org.jupnp.support.model.container.Container jupnp) {
        super(jupnp);
    }

    @Override
    public org.jupnp.support.model.container.Container toJupnp() {
        return (org.jupnp.support.model.container.Container) jupnp;
    }

    public Integer getChildCount() {
        return toJupnp().getChildCount();
    }
}
