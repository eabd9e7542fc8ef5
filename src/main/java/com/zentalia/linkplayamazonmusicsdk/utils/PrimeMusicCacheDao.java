/*
 * Stores and reads cached response text in tb_cache, keyed by load URL, through the database
 * handle in AmazonMusicManager.database. save asks isCached first and then either updates the rows
 * for that URL or inserts a new row, so saving a URL again overwrites its row instead of adding
 * one. findByUrl copies the first matching row into a new item, and clear empties the table.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.amazon.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicCacheItem;

public class PrimeMusicCacheDao {

    /**
     * Copied once when the DAO is constructed; if AmazonMusicManager.database is still null then,
     * this field stays null even after that field is set.
     */
    SQLiteDatabase database = AmazonMusicManager.database;

    public void save(PrimeMusicCacheItem item) {
        if (isCached(item.getLoadurl())) {
            update(item);
        } else {
            // Column order here is cachetime before saveTime, so the bind array follows the same
            // order.
            database.execSQL("insert into tb_cache(loadurl,loaddata,cachetime,saveTime)values(?,?,?,?)",
                    new Object[]{item.getLoadurl(), item.getLoaddata(), item.getCacheTime(), item.getSaveTime()});
        }
    }

    /**
     * True when at least one row has this loadurl. A null url, or any exception from the query,
     * gives false, which sends save down the insert path.
     */
    public boolean isCached(String url) {
        if (url == null) {
            return false;
        }
        try {
            Cursor cursor = database.rawQuery("select id from tb_cache where loadurl=? ", new String[]{url});
            boolean hasRecord = ((cursor.getCount()) == 0 ? false : true);
            cursor.close();
            return hasRecord;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clear() {
        database.execSQL("delete from tb_cache");
    }

    /**
     * Returns null for a null url or when the query throws, but returns an item with every field
     * null when no row matches. For example, findByUrl("x") on an empty table gives a non-null
     * item whose getLoaddata() is null, so callers must check the fields.
     */
    public PrimeMusicCacheItem findByUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            Cursor cursor = database.rawQuery("select * from tb_cache where loadurl=? ", new String[]{url});
            PrimeMusicCacheItem item = new PrimeMusicCacheItem();
            // Only the first matching row is read; any further rows with the same URL are ignored.
            if (cursor.moveToNext()) {
                String cacheTime = cursor.getString(cursor.getColumnIndex("cachetime"));
                String loaddata = cursor.getString(cursor.getColumnIndex("loaddata"));
                String loadurl = cursor.getString(cursor.getColumnIndex("loadurl"));
                String saveTime = cursor.getString(cursor.getColumnIndex("saveTime"));
                item.setCacheTime(cacheTime);
                item.setLoaddata(loaddata);
                item.setLoadurl(loadurl);
                item.setSaveTime(saveTime);
            }
            cursor.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on loadurl, so every row with that URL gets the new values. A null loadurl matches
     * no row, because SQL "= NULL" is never true.
     */
    public void update(PrimeMusicCacheItem item) {
        database.execSQL("update tb_cache set loaddata=?,cachetime=?,saveTime=? where loadurl=? ",
                new Object[]{item.getLoaddata(), item.getCacheTime(), item.getSaveTime(), item.getLoadurl()});
    }
}
