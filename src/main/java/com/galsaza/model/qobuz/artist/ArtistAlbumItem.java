package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** A Qobuz artist with its discography. */
public class ArtistAlbumItem extends QobuzBaseItem {
    /** The number of albums, as text. */
    public String albums_count = "0";
    public String image_extralarge = "";
    public List<QobuzBaseItem> mArtistAlbumTrackses = new ArrayList<>();

    @Override
    public String getImageUrl() {
        return image_extralarge == null || image_extralarge.isEmpty() ? albumArtURI : image_extralarge;
    }
}
