/*
 * Wraps DBHelper with one method per read or write. Every public method is synchronized on this
 * object, so calls through one instance run one at a time. Steps and events come back in insertion
 * order (_id). Uploads are stored as their full Gson JSON with the file path beside it for lookup.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UploadLogData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the statistics database (DBHelper). Steps of a BLE setup and of a direct-link
 * setup share one table, told apart by kind; the newest step of either kind is the "last module".
 */
public class StatisticsDBHelper {
    /**
     * Values of the kind column that split setup_step rows between the two setup flows.
     */
    private static final String KIND_BLE = "ble";
    private static final String KIND_DIRECT = "direct";

    private final DBHelper helper;

    public StatisticsDBHelper(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * Asked for on every call; SQLiteOpenHelper keeps the open database and reopens it after
     * StatisticCloseDB.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- setup steps ----

    private void addStep(String kind, String module, String level, String payload) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("module", module);
        values.put("level", level);
        values.put("payload", payload);
        db().insert("setup_step", null, values);
    }

    /**
     * Stored with kind "ble"; only the module, level and payload fields are kept.
     */
    public synchronized void addUploadModel(BLEConnectModel model) {
        addStep(KIND_BLE, model.getModule(), model.getLevel(), model.getPayload());
    }

    /**
     * Stored with kind "direct"; read back by queryAllDirectModelData.
     */
    public synchronized void addDirectModel(ActionMoudleBean model) {
        addStep(KIND_DIRECT, model.getModule(), model.getLevel(), model.getPayload());
    }

    /**
     * Only "ble" rows, oldest first; an empty table gives an empty list, not null.
     */
    public synchronized List<BLEConnectModel> queryAllModelData() {
        List<BLEConnectModel> list = new ArrayList<>();
        try (Cursor c = db().query("setup_step", new String[]{"module", "level", "payload"}, "kind = ?",
                new String[]{KIND_BLE}, null, null, "_id")) {
            while (c.moveToNext()) {
                BLEConnectModel model = new BLEConnectModel();
                model.setModule(c.getString(0));
                model.setLevel(c.getString(1));
                model.setPayload(c.getString(2));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Same as queryAllModelData but for "direct" rows.
     */
    public synchronized List<ActionMoudleBean> queryAllDirectModelData() {
        List<ActionMoudleBean> list = new ArrayList<>();
        try (Cursor c = db().query("setup_step", new String[]{"module", "level", "payload"}, "kind = ?",
                new String[]{KIND_DIRECT}, null, null, "_id")) {
            while (c.moveToNext()) {
                ActionMoudleBean model = new ActionMoudleBean();
                model.setModule(c.getString(0));
                model.setLevel(c.getString(1));
                model.setPayload(c.getString(2));
                list.add(model);
            }
        }
        return list;
    }

    /** The levels of the BLE steps, in order. */
    public synchronized List<String> queryAllModelLevel() {
        List<String> list = new ArrayList<>();
        try (Cursor c = db().query("setup_step", new String[]{"level"}, "kind = ?",
                new String[]{KIND_BLE}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /** The module of the newest step, or "" when there is none. */
    public synchronized String queryLastModule() {
        // Newest row by _id across both kinds, limited to one row.
        try (Cursor c = db().query("setup_step", new String[]{"module"}, null, null, null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** Forgets all steps. */
    public synchronized void removeUploadModel() {
        // The null where-clause deletes rows of both kinds, not just BLE steps.
        db().delete("setup_step", null, null);
    }

    public synchronized void removeDirectModel() {
        // Only direct-link steps go; BLE steps stay.
        db().delete("setup_step", "kind = ?", new String[]{KIND_DIRECT});
    }

    // ---- events ----

    public synchronized void addLocalEventData(LocalEventData data) {
        ContentValues values = new ContentValues();
        values.put("report_type", data.getReport_type());
        values.put("report_date", data.getReport_date());
        values.put("report_content", data.getReport_content());
        db().insert("local_event", null, values);
    }

    /** The events of that report type ("now" or "delay"), oldest first. */
    public synchronized List<LocalEventData> queryAllLocalEventData(String reportType) {
        List<LocalEventData> list = new ArrayList<>();
        try (Cursor c = db().query("local_event", new String[]{"report_type", "report_date", "report_content"},
                "report_type = ?", new String[]{reportType}, null, null, "_id")) {
            while (c.moveToNext()) {
                LocalEventData data = new LocalEventData();
                data.setReport_type(c.getString(0));
                data.setReport_date(c.getString(1));
                data.setReport_content(c.getString(2));
                list.add(data);
            }
        }
        return list;
    }

    public synchronized void removeLocalEventData(String reportDate) {
        // Deletes every event with this date, so two events saved with the same report_date go
        // together.
        db().delete("local_event", "report_date = ?", new String[]{reportDate});
    }

    // ---- log uploads ----

    /** Keeps the upload, once per zip file. */
    public synchronized void addUploadLogData(UploadLogData data) {
        // Deleting by file path first keeps at most one row per path; the later data replaces the
        // earlier. A null path skips that delete, so rows with a null path can repeat.
        removeUploadLogData(data);
        ContentValues values = new ContentValues();
        values.put("file_path", data.getLogFilePath());
        // The whole object goes in as JSON; file_path is kept apart only for removeUploadLogData's
        // match.
        values.put("data", GsonCore.toJson(data));
        db().insert("upload_log", null, values);
    }

    public synchronized List<UploadLogData> queryAllUploadLogData() {
        List<UploadLogData> list = new ArrayList<>();
        try (Cursor c = db().query("upload_log", new String[]{"data"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // A row whose JSON no longer parses is skipped rather than ending the read.
                UploadLogData data = GsonCore.fromJson(c.getString(0), UploadLogData.class);
                if (data != null) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    public synchronized void removeUploadLogData(UploadLogData data) {
        if (data == null || data.getLogFilePath() == null) {
            return;
        }
        db().delete("upload_log", "file_path = ?", new String[]{data.getLogFilePath()});
    }

    /**
     * Closes the shared helper; any later call through db() opens it again.
     */
    public synchronized void StatisticCloseDB() {
        helper.close();
    }
}
