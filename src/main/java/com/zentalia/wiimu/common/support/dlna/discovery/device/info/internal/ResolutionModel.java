package com.zentalia.wiimu.common.support.dlna.discovery.device.info.internal;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One &lt;res&gt; of a DIDL-Lite item: the url to play.
 */
@Root(name = "res", strict = false)
public class ResolutionModel implements Serializable {

    @Text(required = false)
    private String value;

    public String getValue() {
        return value;
    }
}
