// Stands in for org.teleal.cling.model.message.header.STAllHeader of the Cling UPnP library: the
// search target "ssdp:all", jUPnP's STAllHeader.
package org.teleal.cling.model.message.header;

public class STAllHeader extends org.jupnp.model.message.header.STAllHeader {
}
