/*
 * Holds the custom names of the Line-In and SPDIF-In inputs, which Gson reads and writes under the
 * keys "Line-In" and "SPDIF-In". The static readers take the model the helper keeps for a device
 * and return an empty string when there is none. The type strings "plm_line-in" and "plm_optical"
 * pick the field in both setRename and toJson.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model;

import com.google.gson.annotations.SerializedName;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;

import java.io.Serializable;

public class RenameModel implements Serializable {

    private static final String FORMAT_SET_NAME_PARAMETER = "{\"${key}\":\"${value}\"}";
    private static final String LINE_IN = "Line-In";
    private static final String SPDIF_IN = "SPDIF-In";

    @SerializedName(LINE_IN)
    private String LineIn;

    @SerializedName(SPDIF_IN)
    private String SPDIFIn;

    /** 读取目前 Line-In 的名称 */
    public static String ofRenameLineIn(DeviceItem deviceItem) {
        RenameModel renameModel = DeviceSourceHelper.getRenameModel(deviceItem);
        // A model whose JSON lacked this key still exists, and then the getter returns null rather
        // than an empty string.
        return renameModel == null ? "" : renameModel.getLineIn();
    }

    /** 读取目前 SPDIF IN 的名称 */
    public static String ofRenameSPDIFIn(DeviceItem deviceItem) {
        RenameModel renameModel = DeviceSourceHelper.getRenameModel(deviceItem);
        return renameModel == null ? "" : renameModel.getSPDIFIn();
    }

    public static String toJson(String type, String name) {
        // Example: toJson("plm_optical", "TV") gives {"SPDIF-In":"TV"}, and any other type yields
        // an empty key. Backslashes are doubled before quotes are escaped so the added backslashes
        // are not doubled again. name must not be null.
        String key = "plm_line-in".equals(type) ? LINE_IN : "plm_optical".equals(type) ? SPDIF_IN : "";
        // escape the name so it stays a valid JSON string value
        return FORMAT_SET_NAME_PARAMETER
                .replace("${key}", key)
                .replace("${value}", name.replace("\\", "\\\\").replace("\"", "\\\""));
    }

    public String getLineIn() {
        return LineIn;
    }

    public String getSPDIFIn() {
        return SPDIFIn;
    }

    public void setLineIn(String lineIn) {
        LineIn = lineIn;
    }

    public RenameModel setRename(String type, String name) {
        // Other types leave the model unchanged.
        if ("plm_line-in".equals(type))
            setLineIn(name);
        else if ("plm_optical".equals(type))
            setSPDIFIn(name);
        return this;
    }

    public void setSPDIFIn(String SPDIFIn) {
        this.SPDIFIn = SPDIFIn;
    }

}
