/*
 * Holds firmware update details read from a JSON object, and each field keeps its default of 0 or
 * null when its key is missing. Text that is not a JSON object, or a value of the wrong type for
 * its field, makes parse return null.
 */
package com.galsaza.action.firmware;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo2 {

    public int status;
    public int count;
    public int dcount;
    public int tsize;
    public int dsize;
    public int csize;
    public int progress;
    public String name;
    public String ver;
    public String newVer;
    public int wsize;


    /**
     * The key "new_ver" fills newVer; every other field uses its own name as the key.
     */
    public static UpdateInfo2 parse(String json) {

        UpdateInfo2 info = new UpdateInfo2();

        try {

            JSONObject root = new JSONObject(json);
            if (root.has("status")) {
                info.status = root.getInt("status");
            }

            if (root.has("count")) {
                info.count = root.getInt("count");
            }

            if (root.has("dcount")) {
                info.dcount = root.getInt("dcount");
            }

            if (root.has("tsize")) {
                info.tsize = root.getInt("tsize");
            }

            if (root.has("dsize")) {
                info.dsize = root.getInt("dsize");
            }

            if (root.has("csize")) {
                info.csize = root.getInt("csize");
            }

            if (root.has("progress")) {
                info.progress = root.getInt("progress");
            }

            if (root.has("name")) {
                info.name = root.getString("name");
            }

            if (root.has("ver")) {
                info.ver = root.getString("ver");
            }

            if (root.has("new_ver")) {
                info.newVer = root.getString("new_ver");
            }

            if (root.has("wsize")) {
                info.wsize = root.getInt("wsize");
            }

            return info;

        } catch (JSONException e) {
            e.printStackTrace();
            // The partly filled object is dropped, so callers must check for null.
            return null;
        }
    }

}
