package com.galsaza.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MenuSlideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的歌曲
 *
 * The songs kept in the phone's folders (tb_album_info): the favorites folder, the TuneIn
 * stations folder and the user's own folders. A song is matched by its m_id, the part of its
 * playUri from the last '/', so the same song under another host address still matches.
 */
public class AlbumAction {
    public static final String FAVORITE_FOLDER = "@Favorite5_@_2_@_0Default";
    public static final String TUNEIN_FOLDER = "@TuneInStation5_@_2_@_0Default";

    /**
     * Read once when the instance is created.
     */
    SQLiteDatabase db = WAApplication.instance.database;

    private static String mid(AlbumInfo item) {
        if (item == null || TextUtils.isEmpty(item.playUri)) return null;
        int index = item.playUri.lastIndexOf("/");
        if (index < 0) return null;
        return item.playUri.substring(index);
    }

    // --- songs in a folder ---

    /**
     * Adds the song to the folder unless it is already there. Returns false for a song without a
     * usable playUri, true otherwise.
     */
    public boolean addSong(AlbumInfo item, String folderName) {
        String mid = mid(item);
        if (mid == null) return false;
        if (!containsSong(item, folderName)) {
            db.execSQL("insert into tb_album_info(playuri, m_id, title, album, creator, artist, albumarturi, "
                            + "duration, folder_name, source_type) values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            item.playUri,
                            mid,
                            item.title,
                            item.album,
                            item.creator,
                            item.artist,
                            item.albumArtURI,
                            item.duration,
                            folderName,
                            item.sourceType
                    });
        }
        MenuSlideManager.getInstance().notifyLocalMusicBars();
        return true;
    }

    public boolean containsSong(AlbumInfo item, String folderName) {
        String mid = mid(item);
        if (mid == null) return false;
        Cursor cursor = db.rawQuery("select id from tb_album_info where m_id=? and folder_name=?",
                new String[]{mid, folderName});
        boolean res = cursor.getCount() != 0;
        cursor.close();
        return res;
    }

    public void removeSong(AlbumInfo item, String folderName) {
        String mid = mid(item);
        if (mid == null) return;
        db.execSQL("delete from tb_album_info where m_id=? and folder_name=?", new Object[]{mid, folderName});
        MenuSlideManager.getInstance().notifyLocalMusicBars();
    }

    public int getSongCount(String folderName) {
        Cursor cursor = db.rawQuery("select id from tb_album_info where folder_name=?", new String[]{folderName});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getItemCount(String folderName) {
        return getSongCount(folderName);
    }

    /** The number of songs in the user's play list of that name (the count its bar shows). */
    public int countSongs(String folderName) {
        return getSongCount(folderName);
    }

    /** The number of songs in the folder, shown next to its name. */
    public int getPositionByName(String folderName) {
        return getSongCount(folderName);
    }

    /** The folder's songs, the latest added first. */
    public List<AlbumInfo> queryAlbums(String folderName) {
        List<AlbumInfo> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select playuri, title, album, creator, artist, albumarturi, duration, source_type "
                + "from tb_album_info where folder_name=? order by id desc", new String[]{folderName});
        while (cursor.moveToNext()) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.playUri = cursor.getString(cursor.getColumnIndex("playuri"));
            albumInfo.title = cursor.getString(cursor.getColumnIndex("title"));
            albumInfo.album = cursor.getString(cursor.getColumnIndex("album"));
            albumInfo.creator = cursor.getString(cursor.getColumnIndex("creator"));
            albumInfo.artist = cursor.getString(cursor.getColumnIndex("artist"));
            albumInfo.albumArtURI = cursor.getString(cursor.getColumnIndex("albumarturi"));
            albumInfo.duration = cursor.getLong(cursor.getColumnIndex("duration"));
            albumInfo.sourceType = cursor.getString(cursor.getColumnIndex("source_type"));
            list.add(albumInfo);
        }
        cursor.close();
        return list;
    }

    /** The folder's songs, the latest added first (the favorites page reads its list here). */
    public List<AlbumInfo> getAlbumInfos(String folderName) {
        return queryAlbums(folderName);
    }

    /**
     * The audio ids of the saved local songs: the text after "audio-item-" in their playUri, as
     * LastPlayedAction.getUris gives them for the played ones.
     */
    public List<String> getSavedUris() {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select playuri from tb_album_info", null);
        while (cursor.moveToNext()) {
            String uri = cursor.getString(0);
            if (uri == null) continue;
            int index = uri.lastIndexOf("audio-item-");
            if (index > -1) {
                list.add(uri.substring(index + "audio-item-".length()));
            }
        }
        cursor.close();
        return list;
    }

    // --- favorites ---

    public boolean addFavorite(AlbumInfo item) {
        return addSong(item, FAVORITE_FOLDER);
    }

    public boolean addFavorite(AlbumInfo item, String folderName) {
        return addSong(item, folderName);
    }

    public void removeFavorite(AlbumInfo item) {
        removeSong(item, FAVORITE_FOLDER);
    }

    public void removeFavorite(AlbumInfo item, String folderName) {
        removeSong(item, folderName);
    }

    public void unfavoriteAlbum(AlbumInfo item) {
        removeSong(item, FAVORITE_FOLDER);
    }

    public boolean isFavorite(AlbumInfo item) {
        return containsSong(item, FAVORITE_FOLDER);
    }

    public boolean isFavorited(AlbumInfo item) {
        return isFavorite(item);
    }

    // --- TuneIn stations ---

    public boolean addTuneInStation(AlbumInfo item) {
        return addSong(item, TUNEIN_FOLDER);
    }

    public boolean addRadioStation(AlbumInfo item) {
        return addTuneInStation(item);
    }

    public boolean addToRadio(AlbumInfo item) {
        return addTuneInStation(item);
    }

    public void removeTuneInStation(AlbumInfo item) {
        removeSong(item, TUNEIN_FOLDER);
    }

    public void removeRadioStation(AlbumInfo item) {
        removeTuneInStation(item);
    }

    public boolean isTuneInFavorited(AlbumInfo item) {
        return containsSong(item, TUNEIN_FOLDER);
    }

    public boolean isTuneInFavorite(AlbumInfo item) {
        return isTuneInFavorited(item);
    }

    public boolean isRadioStation(AlbumInfo item) {
        return isTuneInFavorited(item);
    }

    public boolean isRadioFavorite(AlbumInfo item) {
        return isTuneInFavorited(item);
    }

    /** Renames the folder and moves its songs under the new name. */
    public void renameFolder(String oldName, String newName) {
        new MusicFolderAction().renameFolder(oldName, newName);
        db.execSQL("update tb_album_info set folder_name=? where folder_name=?", new Object[]{newName, oldName});
    }
}
