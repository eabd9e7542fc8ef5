// Stands in for org.teleal.common.util.MimeType of the teleal common library: a media type
// ("audio/mpeg"); it is jUPnP's org.jupnp.util.MimeType.
package org.teleal.common.util;

public class MimeType extends org.jupnp.util.MimeType {

    public MimeType(String type, String subtype) {
        super(type, subtype);
    }
}
