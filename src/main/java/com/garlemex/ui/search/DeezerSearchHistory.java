/*
 * Keeps recent Deezer search entries as a static list mirrored to DeezerManager's preferences
 * under one key, newest first, with at most one entry per id compared ignoring case. bindFragment
 * must run first: it loads the saved list and registers the search page, which is then asked to
 * refresh after each change. getHistoryPlayLists turns the list into one single-track playlist per
 * entry.
 */
package com.garlemex.ui.search;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlemex.session.DeezerManager;
import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmsdeezer.bean.DeezerSearchHistoryData;
import com.zentalia.lpmsdeezerui.page.FragDeezerSearch;

import java.util.ArrayList;
import java.util.List;

public class DeezerSearchHistory {

    private static List<DeezerSearchHistoryData> history;

    private static FragDeezerSearch fragment;

    /**
     * Hides the keyboard even when the argument is null. An entry with the same id is removed
     * before the new one goes to index 0: adding id X to [x, y] leaves [X, y]. Entries with an
     * empty id are never treated as duplicates.
     */
    public static void addHistory(DeezerSearchHistoryData historyData) {
        if (fragment != null) {
            KeyboardUtils2.hideKeyboard(fragment.getActivity());
        }
        if (historyData == null)
            return;

        if (history == null) {
            history = new ArrayList<>();
        }

        if (history.isEmpty()) {
            history.add(historyData);
        } else {
            removeDuplicate(historyData);
            history.add(0, historyData);
        }

        PreferenceUtils.putObject(DeezerManager.INSTANCE.getPreferences(), "deezer_local_search_history", history);
        if (fragment != null) {
            fragment.refreshHistory();
        }
    }

    public static void clearHistory() {
        history = null;
        PreferenceUtils.remove2(DeezerManager.INSTANCE.getPreferences(),  "deezer_local_search_history");
        if (fragment != null) {
            fragment.refreshHistory();
        }
    }

    /**
     * Returns null, not an empty list, when there is no history; null entries are skipped.
     */
    public static List<LPPlayMusicList> getHistoryPlayLists() {
        if (history == null || history.isEmpty()) {
            return null;
        }

        List<LPPlayMusicList> playLists = new ArrayList<>();
        for (DeezerSearchHistoryData data : history) {
            if (data != null) {
                LPPlayMusicList playList = new LPPlayMusicList();
                playList.setAccount(DeezerManager.INSTANCE.createAccount());
                playList.setHeader(data.getHeader());
                List tracks = new ArrayList<>();
                tracks.add(data.getItem());
                playList.setList(tracks);
                playLists.add(playList);
            }
        }

        return playLists;
    }

    public static void bindFragment(FragDeezerSearch frag) {
        // The page reference stays in a static field until a later bind replaces it.
        fragment = frag;
        String json = PreferenceUtils.getString(DeezerManager.INSTANCE.getPreferences(),  "deezer_local_search_history");
        history = JsonUtils.fromJsonType(json, new TypeToken<ArrayList<DeezerSearchHistoryData>>() {
        });
    }

    /**
     * Only removes the stored entry whose id matches data, then saves and refreshes; data itself
     * is not added back.
     */
    public static void updateHistory(DeezerSearchHistoryData data) {

        if (data == null)
            return;

        removeDuplicate(data);

        PreferenceUtils.putObject(DeezerManager.INSTANCE.getPreferences(), "deezer_local_search_history", history);
        if (fragment != null) {
            fragment.refreshHistory();
        }
    }

    private static void removeDuplicate(DeezerSearchHistoryData data) {

        if (history == null || data == null || TextUtils.isEmpty(data.getId()))
            return;

        int index = -1;
        for (int i = 0; i < history.size(); i++) {
            DeezerSearchHistoryData d = history.get(i);
            if (d != null && !TextUtils.isEmpty(d.getId())) {
                if (data.getId().equalsIgnoreCase(d.getId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0)
            history.remove(index);
    }
}
