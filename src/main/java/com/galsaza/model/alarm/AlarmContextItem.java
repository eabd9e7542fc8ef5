package com.galsaza.model.alarm;

import java.io.Serializable;

/**
 * The source picked for an alarm: its type ("PresetSongs", "Aux in", "iHeartRadio", ...), the
 * source's own object that describes what to play (extras), the name to show, the preset
 * index (1-based) for presets and the search url of the list.
 */
public class AlarmContextItem implements Serializable {

    private String type;
    private Object extras;
    private String name = "";
    private int presetIndex = 0;
    private String searchUrl = "";
    private String album_Cover = "";

    public AlarmContextItem(String type, Object extras) {
        this.type = type;
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public Object getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    /** The picture shown for the alarm's source. */
    public String getAlbum_Cover() {
        return album_Cover;
    }

    public void setAlbum_Cover(String album_Cover) {
        this.album_Cover = album_Cover;
    }
}
