// Stands in for org.teleal.cling.support.model.DIDLContent of the Cling UPnP support library
// (minified members: d() the containers, f() the items); made from jUPnP's DIDLContent.
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class DIDLContent {

    private final List<Container> containers = new ArrayList<>();

    private final List<Item> items = new ArrayList<>();

    public DIDLContent() {
    }

    public DIDLContent(org.jupnp.support.model.DIDLContent jupnp) {
        for (org.jupnp.support.model.container.Container c : jupnp.getContainers()) {
            containers.add(new Container(c));
        }
        for (org.jupnp.support.model.item.Item i : jupnp.getItems()) {
            items.add(i instanceof org.jupnp.support.model.item.MusicTrack
                    ? new org.teleal.cling.support.model.item.MusicTrack((org.jupnp.support.model.item.MusicTrack) i)
                    : new Item(i));
        }
    }

    /** getContainers */
    public List<Container> d() {
        return containers;
    }

    /** getItems */
    public List<Item> f() {
        return items;
    }
}
