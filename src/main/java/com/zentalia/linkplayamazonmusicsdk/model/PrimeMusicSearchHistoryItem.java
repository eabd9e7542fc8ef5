package com.zentalia.linkplayamazonmusicsdk.model;

import android.text.TextUtils;

/**
 * One Amazon Music search the user made: the words, the kind of search and when. Two entries
 * with the same words and kind are the same entry.
 */
public class PrimeMusicSearchHistoryItem {
    public String searchKey;
    public String searchType;
    public long searchDate;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrimeMusicSearchHistoryItem)) {
            return false;
        }
        PrimeMusicSearchHistoryItem other = (PrimeMusicSearchHistoryItem) o;
        return TextUtils.equals(searchKey, other.searchKey) && TextUtils.equals(searchType, other.searchType);
    }

    @Override
    public int hashCode() {
        return (searchKey == null ? 0 : searchKey.hashCode()) * 31 + (searchType == null ? 0 : searchType.hashCode());
    }
}
