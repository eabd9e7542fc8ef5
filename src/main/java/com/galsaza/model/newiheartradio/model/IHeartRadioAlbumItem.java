package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** One station of the user's iHeartRadio history: codes/typeCode LR (live) or CR (custom). */
public class IHeartRadioAlbumItem implements Serializable {
    public String id = "";
    public String name = "";
    public String title = "";
    public String description = "";
    public String category = "";
    public String codes = "";
    public String typeCode = "";
    public String subType = "";
    public String stationId = "";
    public String contentId = "";
    public boolean selected = false;

    /** The station's context, LR (live) or CR (custom), as its typeCode names it. */
    public String getContextId() {
        return typeCode;
    }
}
