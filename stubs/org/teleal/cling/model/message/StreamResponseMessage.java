// Stands in for org.teleal.cling.model.message.StreamResponseMessage of the Cling UPnP library:
// the HTTP reply to a StreamRequestMessage; toJupnp() gives the same reply as jUPnP's
// StreamResponseMessage.
package org.teleal.cling.model.message;

public class StreamResponseMessage extends UpnpMessage {

    private final UpnpResponse operation;

    public StreamResponseMessage(UpnpResponse operation) {
        this.operation = operation;
    }

    /** Null when there was no HTTP reply at all. */
    public org.jupnp.model.message.StreamResponseMessage toJupnp() {
        if (operation == null) {
            return null;
        }
        org.jupnp.model.message.StreamResponseMessage m =
                new org.jupnp.model.message.StreamResponseMessage(
                        new org.jupnp.model.message.UpnpResponse(operation.getStatusCode(), operation.getStatusMessage()));
        m.setHeaders(getHeaders() == null ? new org.jupnp.model.message.UpnpHeaders() : getHeaders().toJupnp());
        if (getBody() != null) {
            m.setBody(getBodyType() == BodyType.BYTES ? org.jupnp.model.message.UpnpMessage.BodyType.BYTES
                    : org.jupnp.model.message.UpnpMessage.BodyType.STRING, getBody());
        }
        return m;
    }
}
