/*
 * Turns radio.net JSON into RadioItems. parseList finds the array in an answer and passes each
 * object to parseItem. parseItem fills each field from the first non-empty of several alternative
 * keys, through text and firstOf. toJson writes an item with the key names parseItem reads, so
 * stored entries read back through the same path. sortByLetter orders a list for the A-Z adapter
 * using getSortLetters.
 */
package com.galsaza.view.pagesmsccontent.radionet.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads radio.net answers into RadioItems (and writes an item back, for the recently played
 * list kept on the phone), and orders a list for the A-Z pages.
 */
public class RadioItemParser {

    /**
     * parseItem(toJson(x)) restores most fields. duration, count, api_systemEnglish and uuid are
     * not written; duration comes back as 0 and uuid as the id. A "section" type still reads back
     * as a category value.
     */
    public static JSONObject toJson(RadioItem item) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", item.id);
        o.put("name", item.title);
        o.put("type", item.dataType);
        o.put("logo300x300", item.albumArtURI);
        o.put("streamUrl", item.playUri);
        o.put("family", item.family);
        o.put("description", item.desc);
        o.put("city", item.city);
        o.put("country", item.country);
        o.put("bitRate", item.bitrate);
        o.put("nowPlaying", item.streamTitle);
        o.put("genres", new JSONArray(item.genres));
        return o;
    }

    // ---------------------------------------------------------------- parsing

    public static class ParsedList {
        public List<RadioItem> items = new ArrayList<>();
        /**
         * The server's totalCount or total when given, otherwise the number of parsed items.
         */
        public int total;
    }

    /** Names under which an answer object holds its list. */
    private static final String[] LIST_KEYS = {
            "playables", "items", "stations", "podcasts", "episodes", "categories", "results", "favorites"
    };

    /**
     * Reads a list answer: a bare array, an object holding the array under one of LIST_KEYS
     * (with "totalCount"), or one single entry (a detail answer).
     */
    public static ParsedList parseList(String body) throws JSONException {
        ParsedList parsed = new ParsedList();
        String text = body == null ? "" : body.trim();
        // A null or blank body gives an empty list with total 0.
        if (text.isEmpty()) return parsed;
        JSONArray array = null;
        int total = -1;
        // A body starting with '[' is a bare array and carries no total.
        if (text.startsWith("[")) {
            array = new JSONArray(text);
        } else {
            JSONObject object = new JSONObject(text);
            // Keys are tried in LIST_KEYS order, and the first that holds an array wins, even an
            // empty one.
            for (String key : LIST_KEYS) {
                if (object.optJSONArray(key) != null) {
                    array = object.getJSONArray(key);
                    break;
                }
            }
            // totalCount is preferred, then total; -1 means the answer has neither.
            total = object.optInt("totalCount", object.optInt("total", -1));
            if (array == null) {
                array = new JSONArray();
                // An object with no list but with an id is a detail answer and yields one item;
                // one with neither yields none.
                if (object.has("id")) array.put(object);
            }
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Elements that are not objects are skipped.
            if (o != null) parsed.items.add(parseItem(o));
        }
        // For example, {"playables": [three objects], "totalCount": 120} gives 3 items with total
        // 120.
        parsed.total = total >= 0 ? total : parsed.items.size();
        return parsed;
    }

    /** One entry; names follow the API, with the shorter forms some answers use. */
    public static RadioItem parseItem(JSONObject o) {
        RadioItem item = new RadioItem();
        item.id = o.optString("id", "");
        // uuid starts as the id read. A category with no id then gets its id from systemEnglish,
        // while uuid stays empty.
        item.uuid = item.id;
        item.title = text(o, "name");
        if (isEmpty(item.title)) item.title = text(o, "title");
        String type = o.optString("type", "");
        // A non-empty systemEnglish makes a category value whatever type says. The type tests then
        // run episode, podcast, other, so "podcastEpisode" becomes an episode.
        if (!isEmpty(o.optString("systemEnglish", ""))) {
            item.dataType = RadioDataType.SECTION;
            item.api_systemEnglish = o.optString("systemEnglish");
            if (isEmpty(item.title)) item.title = item.api_systemEnglish;
            if (isEmpty(item.id)) item.id = item.api_systemEnglish;
            item.count = o.optInt("count", 0);
        } else if (type.toLowerCase().contains("episode")) {
            item.dataType = RadioDataType.EPISODES;
        } else if (type.toLowerCase().contains("podcast")) {
            item.dataType = RadioDataType.PODCAST;
        } else if (!isEmpty(type)) {
            // An empty type keeps the default station. Any other type is a station unless it
            // mentions section.
            item.dataType = type.toLowerCase().contains("section") ? RadioDataType.SECTION : RadioDataType.STATION;
        }
        // Takes the largest logo present, then falls back to the generic names.
        item.albumArtURI = firstOf(o, "logo300x300", "logo175x175", "logo100x100", "logo", "image");
        item.city = o.optString("city", "");
        item.country = o.optString("country", "");
        item.desc = text(o, "description");
        if (isEmpty(item.desc)) item.desc = text(o, "shortDescription");
        item.streamTitle = firstOf(o, "nowPlaying", "currentTrack", "parentTitle");
        // artist is the city, or the country when the city is empty.
        item.artist = isEmpty(item.city) ? item.country : item.city;
        Object family = o.opt("family");
        // family may be an array, of which the first entry is used, or a scalar; JSON null leaves
        // it empty.
        if (family instanceof JSONArray) {
            item.family = ((JSONArray) family).optString(0, "");
        } else if (family != null && family != JSONObject.NULL) {
            item.family = family.toString();
        }
        JSONArray genres = o.optJSONArray("genres");
        if (genres != null) {
            for (int i = 0; i < genres.length(); i++) {
                String genre = genres.optString(i, "");
                if (!isEmpty(genre)) item.genres.add(genre);
            }
        }
        item.playUri = firstOf(o, "streamUrl", "url");
        item.bitrate = o.optString("bitRate", "");
        JSONArray streams = o.optJSONArray("streams");
        if (streams == null) streams = o.optJSONArray("streamUrls");
        // Only the first stream is read, and only to fill a playUri or bitrate the top-level keys
        // left empty.
        if (streams != null && streams.length() > 0) {
            JSONObject stream = streams.optJSONObject(0);
            if (stream != null) {
                if (isEmpty(item.playUri)) item.playUri = firstOf(stream, "url", "streamUrl");
                if (isEmpty(item.bitrate)) item.bitrate = stream.optString("bitRate", stream.optString("bitrate", ""));
            }
        }
        // A bit rate of "0" counts as unknown.
        if ("0".equals(item.bitrate)) item.bitrate = "";
        item.duration = o.optLong("duration", 0);
        return item;
    }

    /** A text field that is either a plain string or {"value": ...}. */
    private static String text(JSONObject o, String name) {
        Object value = o.opt(name);
        // For example, {"name": {"value": "X"}} gives "X", and a number gives its toString. A
        // missing or JSON-null value gives "".
        if (value instanceof JSONObject) return ((JSONObject) value).optString("value", "");
        if (value == null || value == JSONObject.NULL) return "";
        return value.toString();
    }

    /**
     * Returns "" when every name is missing or empty.
     */
    private static String firstOf(JSONObject o, String... names) {
        for (String name : names) {
            String value = text(o, name);
            if (!isEmpty(value)) return value;
        }
        return "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The list as the A-Z pages show it: entries without a title dropped, sorted by their index
     * letter then title, "#" last. A new list; null gives an empty one.
     */
    public static List<RadioItem> sortByLetter(List<RadioItem> items) {
        // Null titles and "" titles are dropped. Whitespace-only titles stay and sort under "#".
        List<RadioItem> result = new ArrayList<>();
        if (items == null) return result;
        for (RadioItem item : items) {
            if (item != null && !isEmpty(item.title)) result.add(item);
        }
        // For example, "beta", "Alpha" and "9live" sort as Alpha, beta, 9live: letters in order,
        // with "#" last.
        Collections.sort(result, (a, b) -> {
            String la = a.getSortLetters();
            String lb = b.getSortLetters();
            if (!la.equals(lb)) {
                if (la.equals("#")) return 1;
                if (lb.equals("#")) return -1;
                return la.compareTo(lb);
            }
            // Within a letter, titles compare ignoring case. Equal titles keep their input order,
            // because Collections.sort is stable.
            return a.title.compareToIgnoreCase(b.title);
        });
        return result;
    }
}
