package com.galsaza.model;

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;

import org.teleal.cling.support.model.item.Item;

/** Turns a media server's DIDL items into the player's album infos (see AlbumInfo.convertFromItem). */
public final class DidlAlbumInfos {

    /** The source name the queues give media server tracks. */
    public static final String SOURCE = "UPnPServer";

    private DidlAlbumInfos() {
    }

    /** item is a DIDL Item (or a BrowseItem holding one). */
    public static AlbumInfo convert(Object item) {
        BrowseItem browseItem;
        if (item instanceof BrowseItem) {
            browseItem = (BrowseItem) item;
        } else if (item instanceof Item) {
            browseItem = new BrowseItem((Item) item, null);
        } else {
            return new AlbumInfo();
        }
        AlbumInfo info = new AlbumInfo();
        info.sourceType = SOURCE;
        info.id = browseItem.getId();
        info.realSongId = info.id;
        info.title = browseItem.getTitle();
        info.artist = text(DidlContentUtils.getArtist(browseItem));
        info.creator = info.artist;
        info.album = text(DidlContentUtils.getAlbum(browseItem));
        info.albumArtURI = text(DidlContentUtils.getAlbumArtUri(browseItem));
        info.playUri = text(browseItem.getPlayUri());
        info.duration = (long) (DidlContentUtils.getDuration(browseItem) * 1000);
        info.track = String.valueOf(browseItem.getOriginalTrackNumber());
        return info;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
