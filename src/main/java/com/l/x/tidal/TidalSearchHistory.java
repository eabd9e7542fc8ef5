/*
 * Keeps a process-wide, most-recent-first list of tapped search results, saved as JSON under one
 * preferences key and shown through the search fragment. attachSearchFragment stores the fragment
 * weakly and loads the saved list, replacing whatever was in memory. Later add, save and clear
 * calls rewrite or remove that key and ask the fragment, if it is still alive, to refresh.
 * buildHistoryList wraps the current list as a single search-history section.
 */
package com.l.x.tidal;

import android.text.TextUtils;

import com.zentalia.tidal.TidalManager;
import com.common.util.KeyboardUtils2;
import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TidalSearchHistory {
    /**
     * Held weakly so this static field does not keep a destroyed fragment alive.
     */
    private static WeakReference<FragTidalSearch> searchFragmentRef;
    /**
     * Null when nothing has been loaded or after clearHistory; buildHistoryList returns null in
     * that case.
     */
    private static List<TidalPlayItem> searchHistory;

    /**
     * The keyboard is hidden even when playItem is null.
     */
    public static void addToHistory(TidalPlayItem playItem) {
        FragTidalSearch searchFragment = currentFragment();
        if (searchFragment != null) {
            KeyboardUtils2.hideKeyboard(searchFragment.getActivity());
        }
        if (playItem == null) {
            return;
        }
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // Newest entry goes first; an older copy of it is dropped.
        if (searchHistory.isEmpty()) {
            searchHistory.add(playItem);
        } else {
            // removeDuplicate matches by track id, ignoring case, so adding B to [A, B] gives [B,
            // A]. Items with an empty id are never removed, so repeats of them pile up.
            removeDuplicate(playItem);
            searchHistory.add(0, playItem);
        }
        // The whole list is written again on each add.
        PreferenceUtils.putObject(TidalManager.getInstance().getPreferences(), "new_tidal_local_search_history", searchHistory);
        if (searchFragment != null) {
            searchFragment.scheduleRefresh();
        }
    }

    public static void clearHistory() {
        FragTidalSearch searchFragment = currentFragment();
        searchHistory = null;
        PreferenceUtils.remove2(TidalManager.getInstance().getPreferences(), "new_tidal_local_search_history");
        if (searchFragment != null) {
            searchFragment.scheduleRefresh();
        }
    }

    /**
     * Returns null rather than an empty list when there is no history. Otherwise it returns one
     * "intact" section whose parent item is type 5 with path "Tracks", skipping null entries.
     */
    public static List<LPPlayMusicList> buildHistoryList() {
        if (searchHistory == null || searchHistory.isEmpty()) {
            return null;
        }

        LPPlayMusicList musicList = new LPPlayMusicList();
        TidalHeader header = new TidalHeader();
        header.setHeadTitle("TIDAL SEARCH");
        header.setHeadId("TIDAL SEARCH");
        header.setSearchType(true);
        header.setSearchHistory(true);
        header.setLayoutType("intact");

        TidalPlayItem parentItem = new TidalPlayItem();
        parentItem.setTrackName("TIDAL SEARCH");
        parentItem.setTrackId("TIDAL SEARCH Tracks");
        parentItem.setLayoutType("intact");
        parentItem.setItemType(5);
        parentItem.setPath("Tracks");

        header.setFatherPlayItem(parentItem);
        musicList.setHeader(header);
        musicList.setAccount(TidalManager.getInstance().buildAccount());

        List<LPPlayItem> items = new ArrayList<>();
        for (TidalPlayItem item : searchHistory) {
            if (item != null) {
                items.add(item);
            }
        }

        musicList.setList(items);
        return Collections.singletonList(musicList);
    }

    public static void attachSearchFragment(FragTidalSearch fragment) {
        searchFragmentRef = new WeakReference<>(fragment);
        // The stored list overwrites anything held in memory at attach time.
        searchHistory = JsonUtils.fromJson(
                PreferenceUtils.getString(TidalManager.getInstance().getPreferences(), "new_tidal_local_search_history"),
                new TypeToken<List<TidalPlayItem>>() { }
        );
    }

    /**
     * Only removes any entry with the same track id and saves the rest; playItem itself is not
     * inserted.
     */
    public static void saveToHistory(TidalPlayItem playItem) {
        FragTidalSearch searchFragment = currentFragment();
        if (playItem == null) {
            return;
        }
        removeDuplicate(playItem);
        PreferenceUtils.putObject(TidalManager.getInstance().getPreferences(), "new_tidal_local_search_history", searchHistory);
        if (searchFragment != null) {
            searchFragment.scheduleRefresh();
        }
    }

    private static FragTidalSearch currentFragment() {
        return searchFragmentRef == null ? null : searchFragmentRef.get();
    }

    private static void removeDuplicate(TidalPlayItem playItem) {
        if (searchHistory == null || playItem == null || TextUtils.isEmpty(playItem.getTrackId())) {
            return;
        }

        // The scan stops at the first match, so each call removes at most one copy.
        int duplicateIndex = -1;
        for (int i = 0; i < searchHistory.size(); i++) {
            TidalPlayItem item = searchHistory.get(i);
            if (item != null && !TextUtils.isEmpty(item.getTrackId()) &&
                playItem.getTrackId().equalsIgnoreCase(item.getTrackId())) {
                duplicateIndex = i;
                break;
            }
        }

        if (duplicateIndex >= 0) {
            searchHistory.remove(duplicateIndex);
        }
    }
}
