/*
 * Keeps search keywords in tb_search_history, one row per keyword and type pair, and reuses
 * FileEntry fields: label holds the keyword, size the search date and path the type. save inserts
 * a new pair or refreshes the date of an existing one. getByType lists one type's keywords with
 * the largest search_date first.
 */
package com.galsaza.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.FileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史关键字
 *
 */
public class SearchHistoryAction {
    SQLiteDatabase db = WAApplication.instance.database;


    /**
     * 保存关键字 fileEntry.path=类型
     *
     * @param fileEntry
     */
    public void save(FileEntry fileEntry) {
        // An existing pair only gets its date updated, so repeating a search adds no second row.
        if (!isRecorded(fileEntry)) {
            db.execSQL("insert into tb_search_history(search_key,search_date,search_type)values(?,?,?)",
                    new Object[]{
                            fileEntry.label,
                            fileEntry.size,
                            fileEntry.path
                    });
        } else {
            updateDate(fileEntry);
        }
    }

    /**
     * 删除
     *
     * @param type
     */
    public void deleteByType(String type) {
        db.execSQL("delete from tb_search_history where search_type=?", new Object[]{type});
    }

    /**
     * 是否存在
     *
     * @param entry
     * @return
     */
    public boolean isRecorded(FileEntry entry) {
        Cursor cursor = db.rawQuery("select id from tb_search_history where search_key=? and search_type=?",
                new String[]{
                        entry.label,
                        entry.path
                });
        boolean res = cursor.getCount() != 0;
        cursor.close();
        return res;
    }

    /**
     * 根据类型获取
     *
     * @param type
     * @return
     */
    public List<FileEntry> getByType(String type) {
        List<FileEntry> list = new ArrayList<>();
        // A failed column lookup or read ends the loop, and the entries read so far are returned.
        Cursor cursor = db.rawQuery("select search_key,search_date ,search_type from tb_search_history where search_type=? order by search_date desc", new String[]{type});
        try {
            while (cursor.moveToNext()) {
                FileEntry fileEntry = new FileEntry();
                fileEntry.label = cursor.getString(cursor.getColumnIndex("search_key"));
                fileEntry.size = cursor.getLong(cursor.getColumnIndex("search_date"));
                fileEntry.path = cursor.getString(cursor.getColumnIndex("search_type"));
                list.add(fileEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return list;
    }

    /**
     * Removes only the row that matches both keyword and type; deleteByType clears a whole type.
     */
    public void delete(FileEntry entry) {
        db.execSQL("delete from tb_search_history where search_key=? and search_type=?", new Object[]{
                entry.label,
                entry.path
        });
    }

    /**
     * Sets search_date from entry.size on each row with this keyword and type.
     */
    public void updateDate(FileEntry entry) {
        db.execSQL("update tb_search_history set  search_date=? where search_key=? and search_type=?", new Object[]{
                entry.size,
                entry.label,
                entry.path
        });
    }

}
