// Stands in for org.teleal.cling.support.model.Res of the Cling UPnP support library (minified
// members: a() the duration, f(duration) sets it): a resource (the file or stream) of a DIDL
// object; it is jUPnP's org.jupnp.support.model.Res.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class Res extends org.jupnp.support.model.Res {

    public Res(MimeType mimeType, Long size, String value) {
        super(mimeType, size, value);
    }

    private Res(org.jupnp.support.model.ProtocolInfo protocolInfo, Long size, String value) {
        super(protocolInfo, size, value);
    }

    /** The same resource as a Cling one. */
    public static Res of(org.jupnp.support.model.Res r) {
        if (r == null || r instanceof Res) {
            return (Res) r;
        }
        Res res = new Res(r.getProtocolInfo(), r.getSize(), r.getValue());
        res.setDuration(r.getDuration());
        res.setBitrate(r.getBitrate());
        return res;
    }

    /** getDuration, "H:MM:SS" */
    public String a() {
        return getDuration();
    }

    /** setDuration */
    public Res f(String duration) {
        setDuration(duration);
        return this;
    }
}
