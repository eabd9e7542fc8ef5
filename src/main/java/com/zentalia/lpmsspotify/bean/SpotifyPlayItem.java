package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

/**
 * A Spotify entry (track, album, playlist, artist, show, episode): its Spotify uri and api href,
 * the uris to play when it is a selection of tracks (playUris), the list it was picked from
 * (fatherItem) and that list's owner, and which of the library lists it is.
 */
public class SpotifyPlayItem extends LPPlayItem {
    private String uri;
    private String href;
    private String path;
    private String description;
    private boolean isPublic;
    private List<String> playUris;
    private SpotifyPlayItem fatherItem;
    private Owner owner;
    private boolean likedSongs;
    private boolean yourLibraryEpisode;
    private boolean recentlyPlayed;
    private Object removeFromPlaylistItems;
    /** How the list it is in shows it: "Normal List" or "Horizontal Gallery". */
    private String itemLayoutType;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public List<String> getPlayUris() {
        return playUris;
    }

    public SpotifyPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(SpotifyPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public Owner getOwner() {
        return owner;
    }

    public boolean isLikedSongs() {
        return likedSongs;
    }

    public boolean isYourLibraryEpisode() {
        return yourLibraryEpisode;
    }

    public boolean isRecentlyPlayed() {
        return recentlyPlayed;
    }

    public Object getRemoveFromPlaylistItems() {
        return removeFromPlaylistItems;
    }

    public String getItemLayoutType() {
        return itemLayoutType;
    }

    public void setItemLayoutType(String itemLayoutType) {
        this.itemLayoutType = itemLayoutType;
    }

    /** The Spotify user a list belongs to. */
    public static class Owner implements java.io.Serializable {
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
