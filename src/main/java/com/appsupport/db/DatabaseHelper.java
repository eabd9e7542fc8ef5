/*
 * Creates the app's six-table SQLite schema and hands out the writable database through open. Each
 * open call builds a new helper on the application context. SQLiteOpenHelper runs onCreate the
 * first time the file is made and onUpgrade when DB_VERSION rises.
 */
package com.appsupport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database (WAApplication.database): folders, album infos, last played tracks,
 * search history and the cached browse pages of Rhapsody and iHeartRadio.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name in the app's databases folder.
     */
    public static final String DB_NAME = "wiimu.db";
    /**
     * onUpgrade runs only when this number is raised.
     */
    private static final int DB_VERSION = 1;

    /**
     * Private, so instances come only through open.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** Opens (creating on first use) the writable database in the app's data folder. */
    public static SQLiteDatabase open(Context context) {
        // Prefers the application context so the helper keeps no activity alive, and falls back to
        // the given context when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // getWritableDatabase creates the file and calls onCreate on first use, and throws if the
        // database cannot be opened.
        return new DatabaseHelper(app).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses "if not exists", so running onCreate again from onUpgrade keeps
        // existing tables and rows.
        db.execSQL("create table if not exists tb_music_folder(id integer primary key autoincrement,"
                + " folder_name text)");
        db.execSQL("create table if not exists tb_album_info(id integer primary key autoincrement,"
                + " playuri text, m_id text, title text, album text, creator text, artist text,"
                + " albumarturi text, duration long, folder_name text, source_type text)");
        // No generated key here: id is text supplied by the caller, and the schema does not reject
        // duplicates.
        db.execSQL("create table if not exists tb_last_played(id text, playuri text, m_id text,"
                + " title text, album text, creator text, artist text, albumarturi text,"
                + " duration long, folder_name text, source_type text, first_played_time text)");
        db.execSQL("create table if not exists tb_search_history(id integer primary key autoincrement,"
                + " search_key text, search_date long, search_type text)");
        db.execSQL("create table if not exists tb_rhapsody(id integer primary key autoincrement,"
                + " searchurl text, content text, username text)");
        db.execSQL("create table if not exists tb_niheartradio(id integer primary key autoincrement,"
                + " searchurl text, content text, username text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only missing tables are added; existing tables keep their columns and data.
        onCreate(db);
    }
}
