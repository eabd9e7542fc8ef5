// Stands in for org.teleal.cling.model.message.StreamRequestMessage of the Cling UPnP library: an
// HTTP request of UPnP (description, SOAP, GENA); made from jUPnP's StreamRequestMessage with its
// operation, headers and body.
package org.teleal.cling.model.message;

public class StreamRequestMessage extends UpnpMessage {

    private final UpnpRequest operation;

    public StreamRequestMessage(UpnpRequest operation) {
        this.operation = operation;
    }

    public static StreamRequestMessage of(org.jupnp.model.message.StreamRequestMessage m) {
        StreamRequestMessage r = new StreamRequestMessage(UpnpRequest.of(m.getOperation()));
        r.setHeaders(new UpnpHeaders(m.getHeaders()));
        if (m.hasBody()) {
            if (m.getBodyType() == org.jupnp.model.message.UpnpMessage.BodyType.BYTES) {
                r.setBody(BodyType.BYTES, m.getBodyBytes());
            } else {
                r.setBody(BodyType.STRING, m.getBodyString());
            }
        }
        return r;
    }

    public UpnpRequest getOperation() {
        return operation;
    }
}
