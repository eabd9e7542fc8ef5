package com.galsaza.model.tidal;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a Tidal page: its kind (mTrackType: "Tracks", "albums", "playlists",
 * "genres"...), how many rows it shows (-1 all) and its entries.
 */
public class TidalWhatsNewMainItem {
    public String mTrackType = "";
    public int mShowNum = -1;
    public List<TiDalTracksBaseItem> mCurrList = new ArrayList<>();
    public List<TiDalMainBaseItem> mFeatureList = new ArrayList<>();
}
