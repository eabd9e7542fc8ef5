/*
 * Stores a play item's generic track fields together with an optional JSON copy of a Deezer entry,
 * and turns that into a DeezerEntry for Deezer pages. covert2DeezerEntry prefers the parsed JSON.
 * It falls back to an entry built from the inherited track getters when the JSON yields nothing
 * usable.
 */
package com.galsaza.action.lpmsdblib.bean.deezer;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerImage;

import java.util.ArrayList;
import java.util.List;

public class DeezerPlayItem extends LPPlayItem {

    /**
     * deezer原实体类的json，用来初始化一些deezer的页面
     */
    private String deezerEntry;



    public DeezerEntry covert2DeezerEntry() {
        DeezerEntry entry = JsonUtils.fromJson(deezerEntry, DeezerEntry.class);
        // A null parse result or an empty id both lead to a rebuilt entry. Artist and album become
        // nested entries holding only title and id, and the image list holds exactly one image
        // with the track image URL.
        if (entry == null || TextUtils.isEmpty(entry.id)) {
            entry = new DeezerEntry();
            entry.id = getTrackId();
            entry.url = getTrackUrl();
            DeezerEntry artist = new DeezerEntry();
            artist.title = getTrackArtist();
            artist.id = getArtistId();
            entry.artist = artist;
            DeezerEntry album = new DeezerEntry();
            album.title = getAlbumName();
            album.id = getAlbumId();
            entry.album = album;
            // The cast narrows the inherited duration to int.
            entry.duration = (int) getTrackDuration();
            List<DeezerImage> list = new ArrayList<>();
            DeezerImage image = new DeezerImage();
            image.url = getTrackImage();
            list.add(image);
            entry.images = list;
        }
        return entry;
    }

    public String getDeezerEntry() {
        return deezerEntry;
    }

    public void setDeezerEntry(String deezerEntry) {
        this.deezerEntry = deezerEntry;
    }
}
