package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Reads a reply of the Deezer API into a DeezerEntry: its fields have the names of the reply's
 * keys (id, title, images, content.entries, actions, streams, message, ...).
 */
public class DeezerEntryParser {

    public static DeezerEntry parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JsonUtils.fromJson(json.toString(), DeezerEntry.class);
    }
}
