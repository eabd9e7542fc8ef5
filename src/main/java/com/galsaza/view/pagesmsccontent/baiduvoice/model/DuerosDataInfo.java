package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import com.galsaza.model.DeviceItem;

/**
 * Where a DuerOS page runs: the speaker it is for, the container it is shown in, and the flow
 * that opened it (fromAddr 0: the menu of the main screen; 1: the setup of a new speaker; 2:
 * the speaker's settings), which decides where its buttons lead.
 */
public class DuerosDataInfo {
    public DeviceItem deviceItem;
    public int frameId;
    public int fromAddr;

    public DuerosDataInfo(int fromAddr) {
        this.fromAddr = fromAddr;
    }
}
