/*
 * Turns a Spotify Web API reply, filled into these fields from its JSON, into one LPPlayMusicList
 * for the list pages. getLPPlayMusicList gathers entry objects from two places: the top-level
 * items array, and each section, whether that section is a bare array or a paging object. The
 * next-page address and the total come from the top level, or else from the first section that has
 * them. toPlayItem maps each entry onto a SpotifyPlayItem, after unwrap strips any library
 * wrapper, and reads fields through string and firstImage so that missing or wrongly typed values
 * give null. Each item's path is the request that opening it makes, so the reply to that path
 * comes back through this same class.
 */
package com.zentalia.lpmsspotify.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.music.spotify.SpotifyRepository;
import com.music.spotify.util.SpotifyUrlUtil;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply of the Spotify Web API, in any of the shapes SpotifyRepository asks for: a search
 * (paging objects under tracks, albums, artists, playlists, shows, episodes), a paging object
 * (items, next, total: artist releases, playlist or library tracks), top tracks (a tracks array)
 * or related artists (an artists array). getLPPlayMusicList turns it into one list.
 */
public class SpotifyRequestResult {
    /**
     * tracks and artists are JsonElement because they arrive either as a bare array (top tracks,
     * related artists) or as a search paging object; the other sections are only read as paging
     * objects.
     */
    private JsonElement tracks;
    private JsonElement artists;
    private JsonObject albums;
    private JsonObject playlists;
    private JsonObject shows;
    private JsonObject episodes;
    private JsonArray items;
    /**
     * next and total are the top-level paging fields; next always wins over a section's next, and
     * total wins whenever it is not 0.
     */
    private String next;
    private int total;

    public LPPlayMusicList getLPPlayMusicList(SpotifyPlayItem parent) {
        // Uses the "Normal List" layout, the same layout type FragSpotifyHome builds its adapter
        // with.
        return getLPPlayMusicList(parent, "Normal List");
    }

    /**
     * The list under parent: its header names the parent and carries the next page's address
     * (searchUrl) and the total; each entry becomes a SpotifyPlayItem shown as layoutType.
     */
    public LPPlayMusicList getLPPlayMusicList(SpotifyPlayItem parent, String layoutType) {
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        header.setMediaType("SONGLIST-NETWORK");
        if (parent != null) {
            header.setHeadTitle(parent.getTrackName());
            header.setHeadId(parent.getTrackId());
            header.setHeadType(parent.getItemType());
            header.setImageUrl(parent.getTrackImage());
        }
        List<LPPlayItem> list = new ArrayList<>();
        // A section's next is read only while nextUrl is still null, so the top-level value wins,
        // and otherwise the first section whose next is a string fills it.
        String nextUrl = next;
        // 0 means no total yet, so each section's total is read only while count is still 0: a
        // search with tracks total 0 and albums total 12 yields 12.
        int count = total;
        List<JsonElement> entries = new ArrayList<>();
        // Top-level items come first, then the sections in the fixed order tracks, artists,
        // albums, playlists, shows, episodes, so a search lists tracks before albums.
        addAll(entries, items);
        for (JsonElement section : new JsonElement[]{tracks, artists, albums, playlists, shows, episodes}) {
            if (section == null || section.isJsonNull()) {
                continue;
            }
            // A bare array: top tracks or related artists.
            if (section.isJsonArray()) {
                addAll(entries, section.getAsJsonArray());
            } else if (section.isJsonObject()) {
                JsonObject paging = section.getAsJsonObject();
                if (paging.has("items") && paging.get("items").isJsonArray()) {
                    addAll(entries, paging.getAsJsonArray("items"));
                }
                if (nextUrl == null) {
                    nextUrl = string(paging, "next");
                }
                if (count == 0 && paging.has("total") && paging.get("total").isJsonPrimitive()) {
                    count = paging.get("total").getAsInt();
                }
            }
        }
        // Entries that are not objects or have no id give null and are dropped, so list can be
        // shorter than entries.
        for (JsonElement entry : entries) {
            SpotifyPlayItem item = toPlayItem(entry, parent, layoutType);
            if (item != null) {
                list.add(item);
            }
        }
        header.setSearchUrl(nextUrl);
        // With no total the count shown is the number of items kept: no total and 20 kept items
        // give "20".
        header.setTotalTracks(String.valueOf(count > 0 ? count : list.size()));
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(list);
        musicList.setAccount(SpotifyRepository.INSTANCE.getAccount());
        return musicList;
    }

    private static void addAll(List<JsonElement> entries, JsonArray array) {
        if (array != null) {
            for (JsonElement element : array) {
                entries.add(element);
            }
        }
    }

    /**
     * Reads a field as text; returns null when the object or the field is missing, or when the
     * value is an object, an array or JSON null, so a wrong kind never throws here.
     */
    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * Only the first entry of images is read; null when images is missing or empty, or when its
     * first entry is not an object.
     */
    private static String firstImage(JsonObject object) {
        JsonElement images = object == null ? null : object.get("images");
        if (images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0) {
            JsonElement image = images.getAsJsonArray().get(0);
            if (image.isJsonObject()) {
                return string(image.getAsJsonObject(), "url");
            }
        }
        return null;
    }

    /** Library and playlist pages wrap each entry: {"added_at": ..., "track": {...}}. */
    private static JsonObject unwrap(JsonObject entry) {
        // An entry counts as a wrapper only when it has no type of its own, so a full item that
        // holds other objects comes back unchanged; keys are tried in order, so track wins over
        // album.
        for (String key : new String[]{"track", "album", "show", "episode"}) {
            JsonElement inner = entry.get(key);
            if (inner != null && inner.isJsonObject() && !entry.has("type")) {
                return inner.getAsJsonObject();
            }
        }
        return entry;
    }

    /**
     * Any other type, or a missing one (null), counts as a track.
     */
    private static int itemType(String type) {
        if ("playlist".equals(type)) return SpotifyRepository.TYPE_PLAYLIST;
        if ("album".equals(type)) return SpotifyRepository.TYPE_ALBUM;
        if ("artist".equals(type)) return SpotifyRepository.TYPE_ARTIST;
        if ("show".equals(type)) return SpotifyRepository.TYPE_SHOW;
        if ("episode".equals(type)) return SpotifyRepository.TYPE_EPISODE;
        return SpotifyRepository.TYPE_TRACK;
    }

    private static SpotifyPlayItem toPlayItem(JsonElement element, SpotifyPlayItem parent, String layoutType) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = unwrap(element.getAsJsonObject());
        String id = string(object, "id");
        // An entry whose id is missing or empty yields no item, since TextUtils.isEmpty is true
        // for both.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String type = string(object, "type");
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(id);
        item.setTrackName(string(object, "name"));
        item.setItemType(itemType(type));
        // The same uri is stored as both uri and trackUrl.
        item.setUri(string(object, "uri"));
        item.setTrackUrl(string(object, "uri"));
        item.setHref(string(object, "href"));
        item.setDescription(string(object, "description"));
        JsonElement isPublic = object.get("public");
        // A missing or non-primitive public field reads as false.
        item.setPublic(isPublic != null && isPublic.isJsonPrimitive() && isPublic.getAsBoolean());
        item.setItemLayoutType(layoutType);
        item.setFatherItem(parent);
        JsonElement duration = object.get("duration_ms");
        if (duration != null && duration.isJsonPrimitive()) {
            item.setTrackDuration(duration.getAsLong());
        }
        // An item's own images come first; an entry without them, such as a track, takes the first
        // image of its album.
        String image = firstImage(object);
        JsonElement album = object.get("album");
        if (album != null && album.isJsonObject()) {
            item.setAlbumName(string(album.getAsJsonObject(), "name"));
            item.setAlbumId(string(album.getAsJsonObject(), "id"));
            if (image == null) {
                image = firstImage(album.getAsJsonObject());
            }
        }
        item.setTrackImage(image);
        JsonElement artistList = object.get("artists");
        if (artistList != null && artistList.isJsonArray()) {
            StringBuilder names = new StringBuilder();
            for (JsonElement artist : artistList.getAsJsonArray()) {
                if (!artist.isJsonObject()) {
                    continue;
                }
                // The first object artist sets artistId and starts the names; later ones are
                // joined with ", ": artists A (id a1) and B give "A, B" and artistId a1. An empty
                // array leaves trackArtist as "" rather than null.
                if (names.length() > 0) {
                    names.append(", ");
                } else {
                    item.setArtistId(string(artist.getAsJsonObject(), "id"));
                }
                names.append(string(artist.getAsJsonObject(), "name"));
            }
            item.setTrackArtist(names.toString());
        }
        // path: what opening the entry loads.
        switch (item.getItemType()) {
            // A playlist's address is built from the item by SpotifyUrlUtil, album and show
            // addresses are composed here with market=from_token, and an artist opens its top
            // tracks, which come back as the bare tracks array handled above.
            case SpotifyRepository.TYPE_PLAYLIST:
                item.setPath(SpotifyUrlUtil.INSTANCE.playlistTracksUrl(item));
                break;
            case SpotifyRepository.TYPE_ALBUM:
                item.setPath(SpotifyUrlUtil.BASE_URL + "/albums/" + id + "/tracks?market=from_token");
                break;
            case SpotifyRepository.TYPE_ARTIST:
                item.setPath(SpotifyUrlUtil.INSTANCE.topTracksUrl(id));
                break;
            case SpotifyRepository.TYPE_SHOW:
                item.setPath(SpotifyUrlUtil.BASE_URL + "/shows/" + id + "/episodes?market=from_token");
                break;
            // Tracks, episodes and any other type use their own href as path.
            default:
                item.setPath(item.getHref());
                break;
        }
        return item;
    }
}
