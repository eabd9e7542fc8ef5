package com.galsaza.action.deezer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.CacheEntry;

/**
 * The Deezer replies cached in tb_deezer, keyed by the pair (searchurl, username), so that
 * DeezerApi can show the last answer of a page at once while it asks the service again.
 */
public class DeezerCacheDb {
    private static DeezerCacheDb instance;
    private final SQLiteDatabase database;

    private DeezerCacheDb() {
        database = WAApplication.instance.database;
        // The application's database helper makes the other services' tables; this one is made
        // here, on first use.
        database.execSQL("create table if not exists tb_deezer(id integer primary key autoincrement,"
                + " searchurl text, content blob, username text)");
    }

    public static synchronized DeezerCacheDb getInstance() {
        if (instance == null) {
            instance = new DeezerCacheDb();
        }
        return instance;
    }

    private boolean hasEntry(String url, String userName) {
        Cursor cursor = database.rawQuery("select id from tb_deezer where searchurl=? and username=?",
                new String[]{url, userName});
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }

    /** Replaces the body of the row of this url and user, or adds the row. */
    public void save(CacheEntry entry) {
        String user = entry.userName != null ? entry.userName : "";
        if (hasEntry(entry.url, user)) {
            database.execSQL("update tb_deezer set content=? where searchurl=? and username=?",
                    new Object[]{entry.data, entry.url, user});
        } else {
            database.execSQL("insert into tb_deezer(searchurl, content, username) values(?,?,?)",
                    new Object[]{entry.url, entry.data, user});
        }
    }

    /** The cached reply of this url for this user, or null when there is none. */
    public CacheEntry query(String url, String userName) {
        Cursor cursor = database.rawQuery("select searchurl, content, username from tb_deezer where searchurl=? and username=?",
                new String[]{url, userName != null ? userName : ""});
        CacheEntry entry = null;
        if (cursor.moveToFirst()) {
            entry = new CacheEntry();
            entry.url = cursor.getString(0);
            entry.data = cursor.getBlob(1);
            entry.userName = cursor.getString(2);
        }
        cursor.close();
        return entry;
    }
}
