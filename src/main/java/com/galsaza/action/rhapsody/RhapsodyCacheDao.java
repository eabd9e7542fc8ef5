package com.galsaza.action.rhapsody;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.CacheEntry;

import java.nio.charset.StandardCharsets;

/**
 * This is a response cache in tb_rhapsody, keyed by the pair (searchurl, username).
 *
 * An entry names its url either as key or url, its user as owner or username, and its body as
 * data (bytes) or content (text); the API calls fill key/data/owner. Both forms are stored the
 * same way and a loaded entry has all of them set.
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

    private static String urlOf(CacheEntry entry)
    {
        return entry.key != null ? entry.key : (entry.url != null ? entry.url : "");
    }

    private static String userOf(CacheEntry entry)
    {
        return entry.owner != null ? entry.owner : (entry.username != null ? entry.username : "");
    }

    private static byte[] bodyOf(CacheEntry entry)
    {
        if (entry.data != null) return entry.data;
        return entry.content != null ? entry.content.getBytes(StandardCharsets.UTF_8) : null;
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
        if (hasCache(urlOf(entry), userOf(entry)))
        {
            updateCache(entry);
        } else
        {
            database.execSQL("insert into tb_rhapsody(searchurl, content, username) values(?,?,?) ", new Object[] { urlOf(entry), bodyOf(entry), userOf(entry)});
        }
    }
    
    /**
     * If several rows match, the last one read wins. With no match, key, data and content stay
     * null, url is "" and username falls back to the argument, so callers detect a miss by the
     * null key (or content).
     */
    public CacheEntry loadCache(String searchUrl,String userName)
    {
        Cursor cursor = database.rawQuery("select searchurl, content, username from tb_rhapsody where searchurl=? and username=?", new String[] { searchUrl ,userName});
        String dbUsername = userName;
        String dbUrl = "";
        byte[] content = null;
        boolean found = false;
        while (cursor.moveToNext())
        {
            found = true;
            int find = cursor.getColumnIndex("content");
            if (find != -1)
            {
            	content = cursor.getBlob(find);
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
        entry.data = content;
        entry.content = content != null ? new String(content, StandardCharsets.UTF_8) : null;
        entry.url = dbUrl;
        entry.key = found && content != null ? dbUrl : null;
        entry.username = dbUsername;
        entry.owner = dbUsername;
        entry.userName = dbUsername;
        return entry;
    }
    
    public void updateCache(CacheEntry entry)
    {
        // Only content changes. If no row matches, nothing happens.
        database.execSQL("update tb_rhapsody set content=? where searchurl=? and username=?", new Object[] { bodyOf(entry), urlOf(entry), userOf(entry)});
    }
}
