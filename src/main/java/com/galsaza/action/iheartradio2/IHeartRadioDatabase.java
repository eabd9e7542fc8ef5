/*
 * Caches request content in the SQLite table tb_niheartradio, keyed by search URL together with
 * user name. saveItem decides between insert and update by first asking hasEntry, so one key pair
 * normally maps to one row. Reads go through queryItem, which always returns an item even when
 * nothing matches.
 */
package com.galsaza.action.iheartradio2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioRequestItem;

public class IHeartRadioDatabase {
    private static IHeartRadioDatabase instance;
    /**
     * Taken from the application when the singleton is first built, so the application database
     * must already be open by then.
     */
    private SQLiteDatabase database = WAApplication.instance.database;

    private IHeartRadioDatabase() {
    }

    public static IHeartRadioDatabase getInstance() {
        if (instance == null) {
            instance = new IHeartRadioDatabase();
        }
        return instance;
    }

    /**
     * True when at least one row matches both the URL and the user name.
     */
    public boolean hasEntry(String searchUrl, String userName) {
        Cursor cursor = this.database.rawQuery("select content from tb_niheartradio where searchurl=? and username = ?", new String[]{searchUrl, userName});
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }

    /**
     * Updating when a row exists keeps repeated saves from adding duplicate rows for the same key
     * pair. The check and the write run as two separate statements.
     */
    public void saveItem(NIHeartRadioRequestItem item) {
        if (hasEntry(item.searchUrl, item.userName)) {
            updateItem(item);
            return;
        }
        this.database.execSQL("insert into tb_niheartradio(searchurl, content, username) values(?,?,?) ", new Object[]{item.searchUrl, item.content, item.userName});
    }

    /**
     * When several rows match, the last one read wins. When none match, content is null, searchUrl
     * is "" and userName stays as passed in, so callers should test content for null.
     */
    public NIHeartRadioRequestItem queryItem(String searchUrl, String userName) {
        Cursor cursor = this.database.rawQuery("select searchurl, content, username from tb_niheartradio where searchurl=? and username=?", new String[]{searchUrl, userName});
        String content = null;
        String storedSearchUrl = "";
        while (cursor.moveToNext()) {
            int contentIndex = cursor.getColumnIndex("content");
            if (contentIndex != -1) {
                content = cursor.getString(contentIndex);
            }
            int searchUrlIndex = cursor.getColumnIndex("searchurl");
            if (searchUrlIndex != -1) {
                storedSearchUrl = cursor.getString(searchUrlIndex);
            }
            int userNameIndex = cursor.getColumnIndex("username");
            if (userNameIndex != -1) {
                userName = cursor.getString(userNameIndex);
            }
        }
        cursor.close();
        NIHeartRadioRequestItem item = new NIHeartRadioRequestItem();
        item.content = content;
        item.searchUrl = storedSearchUrl;
        item.userName = userName;
        return item;
    }

    /**
     * Only content changes, on every row matching both keys. No row is added when none match.
     */
    public void updateItem(NIHeartRadioRequestItem item) {
        this.database.execSQL("update tb_niheartradio set content=? where searchurl=? and username=?", new Object[]{item.content, item.searchUrl, item.userName});
    }
}
