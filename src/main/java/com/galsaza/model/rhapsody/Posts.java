package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;
import com.galsaza.action.rhapsody.ServiceUrls;

import java.io.Serializable;
import java.util.List;

/**
 * A Napster editorial post: its text (content), picture, date (ms), the playlists or albums it
 * presents and the related posts.
 */
public class Posts implements Serializable {

    private static final String API_KEY = "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi";

    public String id;
    public String name;
    public String image;
    public long date;
    public List<Content> content;
    public List<Playlists> playlists;
    public List<Album> albums;
    public List<Posts> related;

    /** Where the speaker finds the post's tracks: its first playlist, else its first album. */
    public String getSearchUrl() {
        if (playlists != null && !playlists.isEmpty()) {
            return String.format(ServiceUrls.getPlaylistUrl(), playlists.get(0).id, API_KEY);
        }
        if (albums != null && !albums.isEmpty()) {
            return String.format(ServiceUrls.getAlbumTracksUrl(), albums.get(0).id, API_KEY);
        }
        return "";
    }

    public NapsterPlayItem covert2PlayItem() {
        NapsterPlayItem item = NapsterItems.playItem(this, id, name, "", "", null);
        item.setTrackImage(image);
        return item;
    }
}
