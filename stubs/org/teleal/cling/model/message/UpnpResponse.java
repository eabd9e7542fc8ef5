// Stands in for org.teleal.cling.model.message.UpnpResponse of the Cling UPnP library; hands on to
// jUPnP's org.jupnp.model.message.UpnpResponse, which it extends.
package org.teleal.cling.model.message;

public class UpnpResponse extends org.jupnp.model.message.UpnpResponse {

    public UpnpResponse(int statusCode, String statusMessage) {
        super(statusCode, statusMessage);
    }

    /** The same response as a Cling one; null for null. */
    public static UpnpResponse of(org.jupnp.model.message.UpnpResponse r) {
        if (r == null || r instanceof UpnpResponse) {
            return (UpnpResponse) r;
        }
        return new UpnpResponse(r.getStatusCode(), r.getStatusMessage());
    }
}
