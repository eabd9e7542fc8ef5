package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.DeviceItem;

import java.io.Serializable;

/**
 * What one Alexa / set-up page hands to the next: the speaker it is about, the container the
 * next page goes into, and the kind of flow (for the skill pages, 0 is the plain skill list).
 * Serializable so that it can ride in a Bundle under "data_info".
 */
public class DataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public DeviceItem deviceItem;
    public int frameId;
    public int type;
}
