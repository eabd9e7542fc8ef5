/*
 * Opens one SQLite database file, "amazonmusic.db", at schema version 1 and hands out a single
 * shared writable handle through getDatabase. The first call builds the helper and opens the
 * database, which makes SQLiteOpenHelper run onCreate for a new file, onUpgrade for an older
 * version or onDowngrade for a newer one. All three paths end in createTables; a downgrade first
 * drops both tables, so their rows are lost.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set together on the first getDatabase call and never cleared, so the Context passed on any
     * later call is not used.
     */
    private static MusicDatabaseHelper instance;
    private static SQLiteDatabase database;

    /**
     * "if not exists" lets onUpgrade run this again on an existing file without an error on tables
     * already present.
     */
    private static String createSearchHistoryTableSql = "create table if not exists tb_search_history(id int auto_increment primary key," +
            "search_key text," +
            "search_date long," +
            "search_type text)";

    private void createTables(SQLiteDatabase db) {
        db.execSQL(createSearchHistoryTableSql);
        db.execSQL(createCacheTableSql);
    }

    private static String createCacheTableSql = "create table if not exists tb_cache" +
            "(id int auto_increment primary key," +
            "loadurl text," +
            "loaddata text," +
            "saveTime text," +
            "cachetime text)";


    private MusicDatabaseHelper(Context context) {
        super(context, "amazonmusic.db", null, 1);
    }


    /**
     * The first call decides the Context and opens the file; every later call returns the same
     * handle without checking the Context argument.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new MusicDatabaseHelper(context);
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before they are rebuilt, so cached data and search history do
        // not survive a downgrade.
        dropTables(db);
        createTables(db);
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists tb_search_history");
        db.execSQL("drop table if exists tb_cache");
    }
}
