/*
 * Holds the parsed actionList of an SCPD as ActionInfo entries; strict=false lets Simple XML skip
 * the other elements.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A service description (SCPD): the actions the service offers.
 */
@Root(name = "scpd", strict = false)
public class ServiceActionList implements Serializable {

    /**
     * Not required, so a description without actions leaves list null, not empty.
     */
    @ElementList(name = "actionList", entry = "action", required = false)
    private List<ActionInfo> list;

    public List<ActionInfo> getList() {
        return list;
    }
}
