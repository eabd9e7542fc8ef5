package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A Qobuz album (or an artist shown like one, itemType 3) as the release pages show it: its
 * artist, cover, genre, label, quality, counts and dates (released_at in seconds).
 */
public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String artist_id = "";
    public String artist_name = "";
    public String image_large = "";
    public String genre_name = "";
    public String label_name = "";
    public String goodies_original_url = "";
    public String maximum_bit_depth = "";
    public String maximum_sampling_rate = "";
    public String copyright = "";
    public String release_date_original = "";
    public long released_at;
    public int tracks_count;
    public int media_count;

    @Override
    public String getImageUrl() {
        return image_large == null || image_large.isEmpty() ? albumArtURI : image_large;
    }

    @Override
    public int getTracks_count() {
        return tracks_count;
    }
}
