package com.galsaza.model.qingting.channel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A QingTing FM channel (a station or an album of programmes): its id at QingTing, its name, its
 * cover and its thumbnails by size ("small_thumb", "large_thumb").
 */
public class ChannelItem implements Serializable {
    public int id;
    public String title = "";
    public String imageUrl = "";
    public Map<String, String> thumbs = new HashMap<>();
}
