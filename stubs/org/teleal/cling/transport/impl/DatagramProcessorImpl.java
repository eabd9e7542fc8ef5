// Stands in for org.teleal.cling.transport.impl.DatagramProcessorImpl of the Cling UPnP library;
// it is jUPnP's org.jupnp.transport.impl.DatagramProcessorImpl.
package org.teleal.cling.transport.impl;

import org.teleal.cling.transport.spi.DatagramProcessor;

public class DatagramProcessorImpl extends org.jupnp.transport.impl.DatagramProcessorImpl implements DatagramProcessor {
}
