package com.galsaza.action.rhapsody;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.CacheEntry;

/**
 * This is a response cache in tb_rhapsody, keyed by the pair (searchurl, username).
 */
public class RhapsodyCacheDao
{
    private SQLiteDatabase database = null;
    
    private static RhapsodyCacheDao instance = null;
    
    /**
     * Keeps the database that WAApplication.instance holds when the first instance is created.
     */
    private RhapsodyCacheDao()
    {
        database = WAApplication.instance.database;
    }
    
    public static RhapsodyCacheDao getInstance()
    {
        if (instance == null)
        {
            instance = new RhapsodyCacheDao();
        }
        return instance;
    }
    
    /**
     * Returns true when at least one row matches both the url and the user.
     */
    public boolean hasCache(String searchUrl, String userName)
    {
        Cursor cursor = database.rawQuery("select content from tb_rhapsody where searchurl=? and username = ?", new String[] { searchUrl ,userName});
        long count = cursor.getCount();
        cursor.close();
        return count == 0 ? false : true;
    }
    
    /**
     * Performs an upsert: an existing row has its content replaced, and otherwise a new row is
     * inserted.
     */
    public void saveCache(CacheEntry entry)
    {
        if (hasCache(entry.url, entry.username))
        {
            updateCache(entry);
        } else
        {
            database.execSQL("insert into tb_rhapsody(searchurl, content, username) values(?,?,?) ", new Object[] { entry.url, entry.content ,entry.username});
        }
    }
    
    /**
     * If several rows match, the last one read wins. With no match, content stays null, url is ""
     * and username falls back to the argument, so callers detect a miss by the null content.
     */
    public CacheEntry loadCache(String searchUrl,String userName)
    {
        Cursor cursor = database.rawQuery("select searchurl, content, username from tb_rhapsody where searchurl=? and username=?", new String[] { searchUrl ,userName});
        String dbUsername = userName;
        String dbUrl = "";
        String content = null;
        while (cursor.moveToNext())
        {
            int find = cursor.getColumnIndex("content");
            if (find != -1)
            {
                content = cursor.getString(find);
            }
            find = cursor.getColumnIndex("searchurl");
            if (find != -1)
            {
            	dbUrl = cursor.getString(find);
            }
            find = cursor.getColumnIndex("username");
            if (find != -1)
            {
            	dbUsername = cursor.getString(find);
            }          
        }
        cursor.close();
        CacheEntry entry = new CacheEntry();
        entry.content = content;
        entry.url = dbUrl;
        entry.username = dbUsername;
        return entry;
    }
    
    public void updateCache(CacheEntry entry)
    {
        // Only content changes. If no row matches, nothing happens.
        database.execSQL("update tb_rhapsody set content=? where searchurl=? and username=?", new Object[] { entry.content, entry.url, entry.username});
    }
}
