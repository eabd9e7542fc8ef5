package com.galsaza.model.qingting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A QingTing FM programme (or an album listed like one): its id, title, stream url, who made it,
 * its album, its cover and thumbnails by size ("small_thumb", "large_thumb").
 */
public class TrackItem implements Serializable {
    public Integer id = 0;
    public String title = "";
    public String url = "";
    public String artist = "";
    public String album = "";
    public String creator = "";
    public String imageUrl = "";
    /** The picture a page gives the programme (its category's large thumbnail); it wins over imageUrl. */
    public String thumbUrl = "";
    public Map<String, String> thumbs = new HashMap<>();
    public Map<String, String> thumbnails = new HashMap<>();
}
