/*
 * Creates the three tables on first open and rebuilds them on a version change. One process-wide
 * instance is handed out, so every caller shares the same connection.
 */
package com.zentalia.statisticslibrary.utils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics library's database: the steps of the setup running now (setup_step), the
 * events not yet reported (local_event) and the log uploads not yet done (upload_log).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lp_statistics.db";
    private static final int DB_VERSION = 1;
    /**
     * volatile lets the double-checked locking in me() publish a fully built instance to other
     * threads.
     */
    private static volatile DBHelper instance;

    private DBHelper(Application application) {
        super(application, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's application is used; later calls get the same instance whatever they
     * pass.
     */
    public static DBHelper me(Application application) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(application);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE setup_step (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, module TEXT, level TEXT, payload TEXT)");
        db.execSQL("CREATE TABLE local_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_type TEXT, report_date TEXT, report_content TEXT)");
        db.execSQL("CREATE TABLE upload_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every table before recreating them, so pending events, setup
        // steps and uploads are lost.
        db.execSQL("DROP TABLE IF EXISTS setup_step");
        db.execSQL("DROP TABLE IF EXISTS local_event");
        db.execSQL("DROP TABLE IF EXISTS upload_log");
        onCreate(db);
    }
}
