/*
 * Keeps the tb_last_played table of played tracks. recordPlay inserts a row, or only refreshes the
 * timestamp when the track is already there, and the read methods turn rows into AlbumInfo lists,
 * URI-derived ids, a count or the oldest entry. Rows are matched by m_id, the part of playUri from
 * its last "/" on, so two URIs with the same tail count as one track. first_played_time orders the
 * recent and oldest queries. Instance methods use the database held in the db field, while the
 * static getLastPlayed and saveAll take it as a parameter and move every stored column, id and
 * timestamp included, between rows and AlbumInfo.
 */
package com.galsaza.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.AppState;
import com.galsaza.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  操作最后播放的音乐
 *
 */
public class LastPlayedAction {
    /**
     * Taken from WAApplication.instance.database when the object is built; every instance method
     * reads and writes through it.
     */
    SQLiteDatabase db = WAApplication.instance.database;


    /**
     * Reads every row with no filter or ordering; a column the cursor lacks gives "" for text and
     * -1 for duration. id lands in local_id and first_played_time in publish_time, the same fields
     * saveAll writes back.
     */
    public static List<AlbumInfo> getLastPlayed(SQLiteDatabase db) {
        List<AlbumInfo> list = new ArrayList<>();
        String sql = "select id,playuri,title,album,creator,artist ,albumarturi ,duration ,source_type,first_played_time  " +
                "from tb_last_played";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            AlbumInfo albumInfo = new AlbumInfo();
            int index = cursor.getColumnIndex("id");
            albumInfo.local_id = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("playuri");
            albumInfo.playUri = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("title");
            albumInfo.title = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("album");
            albumInfo.album = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("creator");
            albumInfo.creator = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("artist");
            albumInfo.artist = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("albumarturi");
            albumInfo.albumArtURI = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("duration");
            albumInfo.duration = index >= 0 ? cursor.getLong(index) : -1;

            index = cursor.getColumnIndex("source_type");
            albumInfo.sourceType = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("first_played_time");
            albumInfo.publish_time = index >= 0 ? cursor.getString(index) : "";
            list.add(albumInfo);
        }
        cursor.close();
        return list;
    }


    /**
     * Inserts each entry with its own id, and with publish_time as first_played_time, so a list
     * read by getLastPlayed can be written back as it is; folder_name is always empty. A null or
     * empty list does nothing.
     */
    public static synchronized void saveAll(SQLiteDatabase db, List<AlbumInfo> list) {
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            AlbumInfo albumInfo = list.get(i);
            int index = albumInfo.playUri.lastIndexOf("/");
            if (index < 0) continue;
            String mid = albumInfo.playUri.substring(index);
            db.execSQL("insert into tb_last_played(id, playuri, m_id, title, album, creator, artist, albumarturi, " +
                            "duration, folder_name, source_type, first_played_time) values(?,?,?,?,?,?,?,?,?,?,?,?) ",
                    new Object[]{
                            albumInfo.local_id,
                            albumInfo.playUri,
                            mid,
                            albumInfo.title,
                            albumInfo.album,
                            albumInfo.creator,
                            albumInfo.artist,
                            albumInfo.albumArtURI,
                            albumInfo.duration,
                            "",
                            albumInfo.sourceType,
                            albumInfo.publish_time
                    });
        }
    }

    /**
     * Finds the first row whose source_type differs from AppSourceNames.b and rewrites every row
     * with that same old value to AppSourceNames.b. Rows with some other differing value stay as
     * they are until a later call, because the scan stops at the first mismatch. A failed read is
     * printed and leaves needUpdate false, so nothing is written.
     */
    private void updateSourceType() {
        String sourceType = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        boolean needUpdate = false;

        String oldSourceType = "";
        try {
            Cursor cursor = db.rawQuery("select source_type from tb_last_played", null);
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("source_type");
                String type = index >= 0 ? cursor.getString(index) : "";
                if (!TextUtils.equals(sourceType, type)) {
                    needUpdate = true;
                    oldSourceType = type;
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needUpdate) {
            AppLogger.instance.e("Media-Server", " LastPlayedAction:updateAlbumInfoSourceType");
            db.execSQL("update tb_last_played set source_type=? where source_type=?"
                    , new Object[]{sourceType, oldSourceType});

        }
    }


    /**
     * Synchronized on this instance so that one call's isRecorded check and insert can't
     * interleave with another recordPlay on the same object.
     */
    public synchronized void recordPlay(AlbumInfo item) {
        long playedDate = System.currentTimeMillis();
        // A track that is already present only gets a new timestamp through updatePlayTime; the
        // menu bars are notified in this branch as well as after an insert.
        if (isRecorded(item)) {
            updatePlayTime(item);
            MenuSlideManager.getInstance().notifyLocalMusicBars();
            return;
        }

        String playuri = item.playUri;
        // An empty URI, or one without "/", is dropped without notifying, since no m_id can be
        // built from it.
        if (TextUtils.isEmpty(playuri)) return;
        int index = playuri.lastIndexOf("/");
        if (index < 0) return;
        String mid = playuri.substring(index);
        // Unlike saveAll, no id is supplied here, and first_played_time gets the current time in
        // milliseconds.
        db.execSQL("insert into tb_last_played(playuri, m_id, title, album, creator, artist, albumarturi, " +
                        "duration, folder_name, source_type, first_played_time) values(?,?,?,?,?,?,?,?,?,?,?) ",
                new Object[]{
                        playuri,
                        mid,
                        item.title,
                        item.album,
                        item.creator,
                        item.artist,
                        item.albumArtURI,
                        item.duration,
                        "",
                        item.sourceType,
                        playedDate
                });

        MenuSlideManager.getInstance().notifyLocalMusicBars();
    }

    /**
     * Counts at most 100 rows, read in no set order. Rows that SourceNameChecks.e accepts are left
     * out while AppState.isRemoteLocalAvailable() is false.
     */
    public int countItems() {
        Cursor cursor = db.rawQuery("select id, source_type from tb_last_played limit 100", new String[]{});

        int counter = 0;
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("source_type");
            String sourceType = index >= 0 ? cursor.getString(index) : "";
            // Any type ending in "_RemoteLocal" is treated as AppSourceNames.b before the check
            // below, so "X_RemoteLocal" is tested as AppSourceNames.b.
            if (sourceType.endsWith("_RemoteLocal") && !(TextUtils.equals(sourceType, org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b))) {
                sourceType = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
            }

            if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(sourceType) && (!AppState.isRemoteLocalAvailable())) {
                continue;
            }

            counter++;
        }
        cursor.close();
        return counter;
    }

    /**
     * True when some row has the item's m_id; a blank URI, a URI with no "/" or a failed query
     * gives false.
     */
    public boolean isRecorded(AlbumInfo item) {
        if (StringUtils2.isBlank(item.playUri)) return false;
        int index = item.playUri.lastIndexOf("/");
        if (index < 0) return false;
        String mid = item.playUri.substring(index);

        boolean res = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id from tb_last_played where m_id=?", new String[]{mid});
            res = cursor.getCount() != 0;
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return res;
    }

    public List<String> getRecentUris() {
        // Normalise the stored source types first, then return the latest 100 audio ids
        updateSourceType();
        return getUris(100);
    }

    /**
     * Reads only rows whose source_type equals AppSourceNames.b. A positive limit returns the rows
     * with the newest first_played_time first, while zero or a negative limit returns every
     * matching row with no ordering.
     */
    public List<String> getUris(int limit) {
        List<String> listNew = new ArrayList<>();
        String sql = "";
        try {
            if (limit > 0)
                sql = "select  playuri from tb_last_played where source_type=? order by first_played_time desc limit " + limit;
            else
                sql = "select  playuri from tb_last_played where source_type=?";
            Cursor cursor = db.rawQuery(sql, new String[]{org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b});
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("playuri");
                String uri = index >= 0 ? cursor.getString(index) : "";

                index = uri.lastIndexOf("audio-item-");
                if (index > -1) {
                    String str = uri.substring(index + "audio-item-".length());
                    listNew.add(str);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // On a failure the ids collected before it are still returned.
            e.printStackTrace();
        }
        return listNew;
    }


    /**
     * Returns up to 100 rows, newest first_played_time first. Rows that SourceNameChecks.e accepts
     * are dropped when AppState.isRemoteLocalAvailable() is false. Otherwise
     * AlbumInfoUtils.replaceHost puts the local address from NetworkUtils2 into their playUri and
     * albumArtURI.
     */
    public List<AlbumInfo> getRecentAlbums() {
        List<AlbumInfo> list = new ArrayList<>();
        //地址
        String loca = NetworkUtils2.getLocalAddress(WAApplication.instance);
        //查询最近
        String sql = "select playuri,title,album,creator,artist ,albumarturi ,duration ,source_type  from tb_last_played  order by first_played_time desc limit 100";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            AlbumInfo albumInfo = new AlbumInfo();

            int index = cursor.getColumnIndex("playuri");
            albumInfo.playUri = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("creator");
            albumInfo.creator = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("artist");
            albumInfo.artist = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("albumarturi");
            albumInfo.albumArtURI = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("duration");
            albumInfo.duration = index >= 0 ? cursor.getLong(index) : -1;

            index = cursor.getColumnIndex("album");
            albumInfo.album = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("title");
            albumInfo.title = index >= 0 ? cursor.getString(index) : "";


            index = cursor.getColumnIndex("source_type");
            albumInfo.sourceType = index >= 0 ? cursor.getString(index) : "";

            if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(albumInfo.sourceType)) {
                if (!AppState.isRemoteLocalAvailable()) {
                    continue;
                } else {
                    String playUri = albumInfo.playUri;
                    String artURI = albumInfo.albumArtURI;
                    String url = AlbumInfoUtils.replaceHost(loca, playUri);
                    String artUrl = AlbumInfoUtils.replaceHost(loca, artURI);
                    albumInfo.playUri = url;
                    albumInfo.albumArtURI = artUrl;
                }
            }
            list.add(albumInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the row with the smallest first_played_time. The AlbumInfo is built before the
     * query, so an empty table gives an object with no fields filled. Unlike getRecentAlbums,
     * hosts are rewritten for rows that SourceNameChecks.e accepts whatever
     * AppState.isRemoteLocalAvailable() returns.
     */
    public AlbumInfo getOldestAlbum() {
        AlbumInfo albumInfo = new AlbumInfo();

        //地址
        String loca = NetworkUtils2.getLocalAddress(WAApplication.instance);
        String sql = "select playuri, title, album, creator, artist, albumarturi, duration, source_type  from tb_last_played  order by first_played_time asc limit 1";

        Cursor cursor = db.rawQuery(sql, null);
        // The query returns at most one row, so this loop runs zero or one time.
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("playuri");
            albumInfo.playUri = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("creator");
            albumInfo.creator = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("artist");
            albumInfo.artist = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("albumarturi");
            albumInfo.albumArtURI = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("duration");
            albumInfo.duration = index >= 0 ? cursor.getLong(index) : -1;

            index = cursor.getColumnIndex("album");
            albumInfo.album = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("title");
            albumInfo.title = index >= 0 ? cursor.getString(index) : "";

            index = cursor.getColumnIndex("source_type");
            albumInfo.sourceType = index >= 0 ? cursor.getString(index) : "";

            if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(albumInfo.sourceType)) {
                String playUri = albumInfo.playUri;
                String artURI = albumInfo.albumArtURI;
                String url = AlbumInfoUtils.replaceHost(loca, playUri);
                String artUrl = AlbumInfoUtils.replaceHost(loca, artURI);
                albumInfo.playUri = url;
                albumInfo.albumArtURI = artUrl;
            }
        }
        cursor.close();
        return albumInfo;
    }


    /**
     * Deletes every row that shares the item's m_id; a URI without "/" deletes nothing.
     */
    public void remove(AlbumInfo albumInfo) {
        int index = albumInfo.playUri.lastIndexOf("/");
        if (index < 0) {
            return;
        }
        db.execSQL("delete from tb_last_played where m_id=?", new String[]{
                albumInfo.playUri.substring(index)
        });
    }


    /**
     * Overwrites first_played_time with the current time on every row with this m_id. This moves
     * the track to the front of getRecentAlbums and getUris and away from getOldestAlbum.
     */
    public void updatePlayTime(AlbumInfo item) {
        long playedDate = System.currentTimeMillis();
        int index = item.playUri.lastIndexOf("/");
        if (index < 0) {
            return;
        }
        db.execSQL("update tb_last_played set first_played_time=? where m_id=?", new Object[]{
                playedDate,
                item.playUri.substring(index)
        });
    }

}
