/*
 * Merges the saved URIs from AlbumAction.getSavedUris with the recent ids from
 * LastPlayedAction.getRecentUris into a TreeSet, which sorts them and drops duplicates, then
 * passes the set to LocalSongFinder.k. Returns null when both lists are null or empty.
 */
package com.galsaza.action;

import com.galsaza.model.AlbumInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PlayHistoryProvider {
    public static Collection<AlbumInfo> getMergedHistory() {
        Set<String> set = new TreeSet<>();

        List<String> savedUris = new AlbumAction().getSavedUris();
        if (savedUris != null && savedUris.size() > 0) {
            set.addAll(savedUris);
        }

        // Before reading, getRecentUris also rewrites source types in tb_last_played.
        List<String> recentUris = new LastPlayedAction().getRecentUris();

        if (recentUris != null && recentUris.size() > 0)
            set.addAll(recentUris);

        if (set.size() == 0) {
            return null;
        } else {
            return org.wireme.mediaserver.LocalSongFinder.k(set);
        }
    }
}
