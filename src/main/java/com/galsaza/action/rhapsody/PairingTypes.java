/*
 * Converts org.json objects and arrays from the Napster API into the rhapsody model objects with
 * one shared Gson. Each public method hands the JSON text to Gson for its model class, and
 * parseList does so for each element and skips any that come back null. The LENIENT factory wraps
 * every adapter Gson builds, nested field types included, so a value of the wrong shape becomes
 * null instead of failing the whole object.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.SimilarArtist;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Napster (Rhapsody) API replies into the rhapsody models: tracks, albums, artists,
 * playlists, stations, tags, genres and posts, by the models' field names. A value whose shape
 * does not fit its field is left null, and a list element that cannot be read is dropped, so one
 * odd entry does not lose the page.
 */
public final class PairingTypes {

    /** Reads each value as a tree first; a value that does not fit gives null. */
    private static final TypeAdapterFactory LENIENT = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Returning null for JsonElement leaves the tree adapter unwrapped; wrapping it would
            // make read call itself through tree.read without end.
            if (type.getRawType() == JsonElement.class) {
                return null;
            }
            // getDelegateAdapter skips this factory and yields the adapter Gson would otherwise
            // have used for the type.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Writing is passed straight to the delegate; only reading is lenient.
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Reading the whole value as a tree first moves the reader past it even when
                    // conversion then fails, so the following fields still parse.
                    JsonElement element = tree.read(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                        return null;
                    }
                }
            };
        }
    };

    /**
     * A Gson instance is thread-safe, so this one serves every call.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(LENIENT).create();

    private PairingTypes() {
    }

    /**
     * A null object, or text that Gson cannot read, gives null.
     */
    private static <T> T parse(JSONObject json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json.toString(), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static <T> List<T> parseList(JSONArray array, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, parse turns that into
            // null, and the loop drops it.
            T item = parse(array.optJSONObject(i), type);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<Tracks> parseTrackList(JSONArray array) {
        return parseList(array, Tracks.class);
    }

    public static Tracks parseTracks(JSONObject json) {
        return parse(json, Tracks.class);
    }

    public static List<Album> parseAlbumList(JSONArray array) {
        return parseList(array, Album.class);
    }

    public static Album parseAlbum(JSONObject json) {
        return parse(json, Album.class);
    }

    public static List<Artist> parseArtistList(JSONArray array) {
        return parseList(array, Artist.class);
    }

    public static Artist parseArtist(JSONObject json) {
        return parse(json, Artist.class);
    }

    public static SimilarArtist parseSimilarArtist(JSONObject json) {
        return parse(json, SimilarArtist.class);
    }

    public static List<Playlists> parsePlaylistList(JSONArray array) {
        return parseList(array, Playlists.class);
    }

    public static Playlists parsePlaylist(JSONObject json) {
        return parse(json, Playlists.class);
    }

    public static List<Station> parseStationList(JSONArray array) {
        return parseList(array, Station.class);
    }

    public static List<Tag> parseTagList(JSONArray array) {
        return parseList(array, Tag.class);
    }

    public static Genre parseGenre(JSONObject json) {
        return parse(json, Genre.class);
    }

    public static List<Posts> parsePostList(JSONArray array) {
        return parseList(array, Posts.class);
    }

    public static Posts parsePost(JSONObject json) {
        return parse(json, Posts.class);
    }
}
