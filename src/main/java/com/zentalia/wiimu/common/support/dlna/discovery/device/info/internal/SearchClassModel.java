package com.zentalia.wiimu.common.support.dlna.discovery.device.info.internal;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One &lt;upnp:searchClass&gt; of a DIDL-Lite container: a class of item it can be searched for
 * (for example object.item.audioItem.musicTrack).
 */
@Root(name = "searchClass", strict = false)
public class SearchClassModel implements Serializable {

    @Text(required = false)
    private String classType;

    public String getClassType() {
        return classType;
    }
}
