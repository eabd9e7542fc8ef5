/*
 * Stores music folder names in tb_music_folder and lists them in descending id order. Both listing
 * queries leave out two fixed folder names, which remain in the table and are still found by
 * hasFolder.
 */
package com.galsaza.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐收藏文件夹
 *
 */
public class MusicFolderAction {
    SQLiteDatabase db = WAApplication.instance.database;

    public void addFolder(String folderName) {
        db.execSQL("insert into tb_music_folder(folder_name)values(?)", new Object[]{
                folderName
        });
    }

    public boolean hasFolder(String folderName) {
        Cursor cursor = db.rawQuery("select id from tb_music_folder where folder_name=?", new String[]{
                folderName
        });
        boolean res = cursor.getCount() != 0;
        cursor.close();
        return res;
    }

    public List<String> getFolderNames() {
        List<String> list = new ArrayList<>();
        // getRecentFolderNames applies the same filter and order with a limit of two.
        Cursor cursor = db.rawQuery("select folder_name from tb_music_folder where folder_name!=? and folder_name!=? order by id desc " ,new String [] {"@Favorite5_@_2_@_0Default", "@TuneInStation5_@_2_@_0Default"});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("folder_name")));
        }
        cursor.close();
        return list;
    }

    public List<String> getRecentFolderNames() {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select folder_name  from tb_music_folder where folder_name!=? and folder_name!=? order by id desc limit 2"
                , new String[]{"@Favorite5_@_2_@_0Default", "@TuneInStation5_@_2_@_0Default"});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("folder_name")));
        }
        cursor.close();
        return list;
    }

    /**
     * Removes the tb_album_info rows tagged with this folder name; the folder's own row stays
     * until deleteFolder.
     */
    public void deleteAlbums(String folderName) {
        db.execSQL("delete from tb_album_info where folder_name=?", new Object[]{folderName});
    }

    public void deleteFolder(String folderName) {
        db.execSQL("delete from tb_music_folder where folder_name=?", new Object[]{folderName});
    }

    /**
     * Renaming is a delete followed by an insert, so tb_album_info rows still carry the old name
     * afterwards.
     */
    public void renameFolder(String oldName, String newName) {
        deleteFolder(oldName);
        addFolder(newName);
    }
}
