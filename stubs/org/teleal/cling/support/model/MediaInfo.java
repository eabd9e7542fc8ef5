// Stands in for org.teleal.cling.support.model.MediaInfo of the Cling UPnP support library: the
// reply of AVTransport's GetMediaInfo; it is jUPnP's org.jupnp.support.model.MediaInfo.
package org.teleal.cling.support.model;

import java.util.Map;

import org.jupnp.model.action.ActionArgumentValue;

public class MediaInfo extends org.jupnp.support.model.MediaInfo {

    public MediaInfo() {
        super();
    }

    public MediaInfo(Map<String, ActionArgumentValue<?>> outputs) {
        super(outputs);
    }
}
