package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import java.io.Serializable;

/**
 * An entry of a list shown in letter sections (songs, artists, albums, playlists): the name it
 * is listed by and its section letter, "A" to "Z" or "#" (set from the name's spelling by
 * CharacterSorter).
 */
public class SortModel implements Serializable {
    public String name = "";
    public String sortLatters = "#";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLatters() {
        return sortLatters;
    }

    public void setSortLatters(String sortLatters) {
        this.sortLatters = sortLatters;
    }
}
