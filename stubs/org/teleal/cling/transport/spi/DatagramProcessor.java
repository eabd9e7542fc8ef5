// Stands in for org.teleal.cling.transport.spi.DatagramProcessor of the Cling UPnP library; it is
// jUPnP's org.jupnp.transport.spi.DatagramProcessor (read a datagram into an SSDP message).
package org.teleal.cling.transport.spi;

public interface DatagramProcessor extends org.jupnp.transport.spi.DatagramProcessor {
}
