package com.styleables.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.AppHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pinyin of names (song, artist, album, menu titles) already converted, so that sorting and
 * searching the phone's music does not convert them again. Entries are kept in memory and in the
 * app's private preferences, so they survive restarts; {@link #load} reads them back in pages.
 */
public final class PinyinCache {

    private static final String PREFS = "pinyin_cache";
    private static final Map<String, String> MEMORY = new LinkedHashMap<>();
    private static boolean loaded;

    private PinyinCache() {
    }

    private static SharedPreferences prefs() {
        Context context = AppHolder.get();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        List<String> keys = new ArrayList<>(prefs.getAll().keySet());
        Collections.sort(keys);
        for (String key : keys) {
            Object value = prefs.getAll().get(key);
            if (value instanceof String && !MEMORY.containsKey(key)) {
                MEMORY.put(key, (String) value);
            }
        }
        loaded = true;
    }

    /** The cached pinyin of text, or null. */
    public static synchronized String get(String text) {
        if (text == null) {
            return null;
        }
        ensureLoaded();
        return MEMORY.get(text);
    }

    public static synchronized void put(String text, String pinyin) {
        if (text == null || pinyin == null) {
            return;
        }
        ensureLoaded();
        MEMORY.put(text, pinyin);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(text, pinyin).apply();
        }
    }

    public static String getSortKey(String text) {
        return get(text);
    }

    public static void putSortKey(String text, String sortKey) {
        put(text, sortKey);
    }

    /** The entries from index start (inclusive) to end (exclusive), in stored order. */
    public static synchronized Map<String, String> load(int start, int end) {
        ensureLoaded();
        Map<String, String> page = new LinkedHashMap<>();
        int i = 0;
        for (Map.Entry<String, String> e : MEMORY.entrySet()) {
            if (i >= end) {
                break;
            }
            if (i >= start) {
                page.put(e.getKey(), e.getValue());
            }
            i++;
        }
        return page;
    }
}
