/*
 * Turns one Gson-parsed SoundCloud answer into the single music list the pages show. The same
 * class models a page, each entry in a page's collection, a playlist's tracks and an entry's user,
 * so every level is read through these fields. getLPPlayMusicList picks which entries to show,
 * builds a SoundCloudHeader from fatherItem and the source url, and then calls
 * getSoundCloudPlayItem once for each non-null entry.
 */
package com.zentalia.lpmssoundcloud.bean;

import com.google.gson.annotations.SerializedName;
import com.media.soundcloud.util.SoundCloudUrlUtil;
import com.soundcloud.api.SoundCloudManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An answer of SoundCloud's api: a page of entries (collection, next_href), or one track,
 * playlist (with its tracks) or user. getLPPlayMusicList turns it into the list the pages show.
 */
public class SoundCloudRequestResult {
    private List<SoundCloudRequestResult> collection;
    @SerializedName("next_href")
    private String nextHref;

    /**
     * Only "user" and "playlist" are checked here; any other kind becomes a track item of type 5.
     */
    private String kind;
    private String urn;
    private String title;
    private String username;
    private long duration;
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("permalink_url")
    private String permalinkUrl;
    @SerializedName("playlist_type")
    private String playlistType;
    /**
     * Copied onto the item as its liked flag.
     */
    @SerializedName("user_favorite")
    private boolean userFavorite;
    /**
     * The owner of a track or playlist, parsed with these same fields; it supplies the artist
     * name, the artist urn and a fallback image.
     */
    private SoundCloudRequestResult user;
    private List<SoundCloudRequestResult> tracks;

    /**
     * The entries as one list under a header for fatherItem: the page's collection, a playlist's
     * tracks, or the single entry. path is the url the list was loaded from.
     */
    public List<LPPlayMusicList> getLPPlayMusicList(SoundCloudPlayItem fatherItem, String path) {
        // The checks run in order: a collection comes first, tracks count only when kind is
        // "playlist", and any other object with a kind becomes a one-entry list. An object with
        // neither a collection nor a kind gives null, not an empty list.
        List<SoundCloudRequestResult> entries;
        if (collection != null) {
            entries = collection;
        } else if (tracks != null && "playlist".equals(kind)) {
            entries = tracks;
        } else if (kind != null) {
            entries = Collections.singletonList(this);
        } else {
            return null;
        }
        SoundCloudHeader header = new SoundCloudHeader();
        header.setMediaSource("SoundCloud");
        header.setMediaType("SONGLIST-NETWORK");
        header.setFatherItem(fatherItem);
        // With a null fatherItem the header keeps the father item, but its id, title and type stay
        // unset.
        if (fatherItem != null) {
            header.setHeadId(fatherItem.getTrackId());
            header.setHeadTitle(fatherItem.getTrackName());
            header.setHeadType(fatherItem.getItemType());
        }
        header.setSearchUrl(path);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(SoundCloudManager.INSTANCE.buildAccount());
        List<LPPlayItem> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            SoundCloudRequestResult entry = entries.get(i);
            // Null entries are left out, so the list can be shorter than the answer.
            if (entry != null) {
                items.add(getSoundCloudPlayItem(i, path, entry));
            }
        }
        list.setList(items);
        return Collections.singletonList(list);
    }

    /** One entry as an item; index and listPath tell where in which list it stands. */
    public SoundCloudPlayItem getSoundCloudPlayItem(int index, String listPath, SoundCloudRequestResult entry) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setUrn(entry.urn);
        item.setTrackId(entry.urn);
        item.setLiked(entry.userFavorite);
        item.setTrackDuration(entry.duration);
        item.setTrackUrl(entry.permalinkUrl);
        // A user item takes its own username as both name and artist, its own urn as the artist
        // id, and its avatar as the image.
        if ("user".equals(entry.kind)) {
            item.setItemType(3);
            item.setTrackName(entry.username);
            item.setTrackArtist(entry.username);
            item.setArtistId(entry.urn);
            item.setArtist(entry.urn);
            item.setTrackImage(entry.avatarUrl);
        } else {
            if ("playlist".equals(entry.kind)) {
                // Example: playlist_type "album" gives 2, while null or "PLAYLIST" gives 1.
                boolean album = entry.playlistType != null && !"playlist".equalsIgnoreCase(entry.playlistType);
                item.setItemType(album ? 2 : 1);
            } else {
                item.setItemType(5);
            }
            item.setTrackName(entry.title);
            if (entry.user != null) {
                item.setTrackArtist(entry.user.username);
                item.setArtistId(entry.user.urn);
                item.setArtist(entry.user.urn);
            }
            // Artwork wins when present. Without artwork, the user's avatar is used when there is
            // a user; with neither, the image is null.
            item.setTrackImage(entry.artworkUrl != null || entry.user == null ? entry.artworkUrl : entry.user.avatarUrl);
        }
        // A track keeps the url of the list it came from. Any other type gets a url built from the
        // item as filled so far, so this line must stay last.
        item.setPath(item.getItemType() == 5 ? listPath : SoundCloudUrlUtil.INSTANCE.getTracksUrl(item));
        return item;
    }
}
