/*
 * Keeps a per-user list of LPPlayItems, newest first, in static memory and writes every change to
 * shared preferences under a key ending with the user id. load must run first, because it sets
 * userId and fills the list that add, remove and clear then work on. getItems returns the live
 * list, which is null before load and after clear.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private static List<LPPlayItem> items;
    private static String userId;

    public static void add(LPPlayItem item) {
        if (item == null) {
            return;
        }
        
        if (items == null) {
            items = new ArrayList<>();
        }
        
        // The first item goes straight in. Later items first drop an older entry with the same
        // track id and then go to the front, so a history of [B, A] plus A becomes [A, B].
        if (items.isEmpty()) {
            items.add(item);
        } else {
            removeDuplicate(item);
            items.add(0, item);
        }

        // The whole list is written back after every change.
        PreferenceUtils.putObject(getPrefs(), getKey(), items);
    }

    public static void clear() {
        items = null;
        PreferenceUtils.remove2(getPrefs(), getKey());
    }

    public static List<LPPlayItem> getItems() {
        return items;
    }

    private static String getKey() {
        // Before load, userId is null and the key ends with "null".
        return "nas_local_search_history" + userId;
    }

    private static SharedPreferences getPrefs() {
        return AppContext.context.getSharedPreferences("nas_search_history_data", 0);
    }

    public static void load(String userId2) {
        userId = userId2;
        String object = PreferenceUtils.getString(getPrefs(), getKey());
        items = JsonUtils.fromJson(object, new TypeToken<ArrayList<LPPlayItem>>() {});
    }

    public static void remove(LPPlayItem item) {
        if (item == null) {
            return;
        }
        removeDuplicate(item);
        PreferenceUtils.putObject(getPrefs(), getKey(), items);
    }

    // Drops the first stored entry with the same track id
    private static void removeDuplicate(LPPlayItem item) {
        if (items != null && item != null) {
            // Items with an empty track id are never matched, so they can be stored more than
            // once.
            if (!TextUtils.isEmpty(item.getTrackId())) {
                int size = items.size();
                int remove = -1;
                for (int i = 0; i < size; i++) {
                    LPPlayItem item2 = items.get(i);
                    if (item.getTrackId().equals(item2.getTrackId())) {
                        remove = i;
                        break;
                    }
                }
                if (remove >= 0) {
                    items.remove(remove);
                }
            }
        }
    }
}
