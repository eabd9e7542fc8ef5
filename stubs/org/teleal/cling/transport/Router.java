// Stands in for org.teleal.cling.transport.Router of the Cling UPnP library; hands on to jUPnP's
// org.jupnp.transport.Router. received() takes a datagram as if it came from the network.
package org.teleal.cling.transport;

import org.jupnp.model.message.IncomingDatagramMessage;

public class Router {

    private final org.jupnp.transport.Router jupnp;

    public Router(org.jupnp.transport.Router jupnp) {
        this.jupnp = jupnp;
    }

    @SuppressWarnings("rawtypes")
    public void received(IncomingDatagramMessage message) {
        jupnp.received(message);
    }
}
