/*
 * Shared builder for the covert2PlayItem methods of the Napster models. Each model passes its own
 * display fields, and the model itself goes along as JSON together with its class name.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/** Builds the play items of the Napster models: the model goes along as JSON. */
final class NapsterItems {

    private NapsterItems() {
    }

    static NapsterPlayItem playItem(Object model, String id, String name, String artist, String album,
                                    Images images) {
        NapsterPlayItem item = new NapsterPlayItem();
        item.setItemRealName(model.getClass().getSimpleName());
        item.setRealItemJson(JsonUtils.toJson(model));
        item.setTrackId(id);
        item.setTrackName(name);
        item.setTrackArtist(artist);
        item.setAlbumName(album);
        // Null images give no picture; otherwise Images.best picks large, then medium, then small.
        item.setTrackImage(images == null ? "" : images.best());
        return item;
    }
}
