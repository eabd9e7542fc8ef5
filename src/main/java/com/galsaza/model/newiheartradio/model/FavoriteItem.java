package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** One of the user's iHeartRadio favourites: typeCode/type LR (live), CR (custom), CT (talk); for custom stations seedType and the seed (artistId, trackId, moodId...). */
public class FavoriteItem implements Serializable {
    public String id = "";
    public String name = "";
    public String description = "";
    public String type = "";
    public String typeCode = "";
    public String subType = "";
    public String category = "";
    public String kind = "";
    public String stationId = "";
    public String stationType = "";
    public String ctId = "";
    public String contentId = "";
    public String artistId = "";
    public String trackId = "";
    public String moodId = "";
    public String seedId = "";
    public String seedType = "";
    public String showId = "";
    public boolean selected = false;

    /** The station's context, LR (live) or CR (custom), as its typeCode names it. */
    public String getContextId() {
        return typeCode;
    }
}
