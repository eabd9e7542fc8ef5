// Stands in for org.teleal.cling.model.message.header.f of the Cling UPnP library (a minified
// name, filed as f_2): the search target "ssdp:all", jUPnP's STAllHeader.
package org.teleal.cling.model.message.header;

public class f_2 extends org.jupnp.model.message.header.STAllHeader {
}
