/*
 * Reads and writes the Amazon Music search history rows in the module database through a single
 * SQLiteDatabase taken from MusicDatabaseHelper. Every query matches rows by kind (search_type),
 * and the single-entry operations also match the words (search_key). The insert does not check for
 * an existing row, so keeping one row per words and kind means calling contains first and then
 * choosing update or add. The cursor-based reads close their cursor through try-with-resources.
 */
package com.lib.ui.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicSearchHistoryItem;
import com.zentalia.linkplayamazonmusicsdk.utils.MusicDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Amazon Music search history, in the module database's tb_search_history: one row per words
 * and kind, newest first.
 */
public class HistoryStore {
    private static final String TABLE = "tb_search_history";
    private final SQLiteDatabase db;

    public HistoryStore(Context context) {
        db = MusicDatabaseHelper.getDatabase(context);
    }

    public List<PrimeMusicSearchHistoryItem> getHistory(String searchType) {
        List<PrimeMusicSearchHistoryItem> list = new ArrayList<>();
        // Only rows of the given kind are returned, ordered by date with the newest first. The
        // getString and getLong indexes 0 to 2 follow the order of the projection array.
        try (Cursor c = db.query(TABLE, new String[]{"search_key", "search_date", "search_type"},
                "search_type = ?", new String[]{searchType}, null, null, "search_date DESC")) {
            while (c.moveToNext()) {
                PrimeMusicSearchHistoryItem item = new PrimeMusicSearchHistoryItem();
                item.searchKey = c.getString(0);
                item.searchDate = c.getLong(1);
                item.searchType = c.getString(2);
                list.add(item);
            }
        }
        return list;
    }

    public boolean contains(PrimeMusicSearchHistoryItem item) {
        try (Cursor c = db.query(TABLE, new String[]{"search_key"}, "search_key = ? AND search_type = ?",
                new String[]{item.searchKey, item.searchType}, null, null, null)) {
            // True when at least one row has these words and this kind.
            return c.moveToFirst();
        }
    }

    public void add(PrimeMusicSearchHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("search_key", item.searchKey);
        values.put("search_date", item.searchDate);
        values.put("search_type", item.searchType);
        db.insert(TABLE, null, values);
    }

    /** Moves an existing entry to the top (its date becomes the item's). */
    public void update(PrimeMusicSearchHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("search_date", item.searchDate);
        // Only the date changes. Since getHistory sorts by date, a newer date moves the entry to
        // the top.
        db.update(TABLE, values, "search_key = ? AND search_type = ?", new String[]{item.searchKey, item.searchType});
    }

    public void clear(String searchType) {
        // Removes every entry of this kind and leaves entries of other kinds in place.
        db.delete(TABLE, "search_type = ?", new String[]{searchType});
    }

    /** Forgets one entry (its words and kind). */
    public void delete(PrimeMusicSearchHistoryItem item) {
        db.delete(TABLE, "search_key = ? AND search_type = ?", new String[]{item.searchKey, item.searchType});
    }
}
