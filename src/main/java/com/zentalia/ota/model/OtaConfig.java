/*
 * Supplies the target version strings and the per-version timing estimates for an over-the-air
 * update. loadVersions reads the FW and MCU keys from the ota_configuration.properties asset.
 * parseTimings looks up Download, Write and Reboot values for a firmware key and an MCU key in a
 * built-in JSON table. Each method returns a fresh object, so versions and timings arrive in
 * separate instances, and OtaUpdatePresenter reads the write and reboot timings.
 */
package com.zentalia.ota.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaConfig {
    public String firmwareVersion = "";
    public String mcuVersion = "";
    public long fwDownloadTime = 0;
    public long fwWriteTime = 0;
    public long fwRebootTime = 0;
    public long mcuDownloadTime = 0;
    public long mcuWriteTime = 0;
    public long mcuRebootTime = 0;



    /**
     * Timings are keyed first by kind, Firmware or MCU, and then by version string; a version
     * absent from this table yields zero timings.
     */
    private static final String TIMING_CONFIG = "{\n" +
            "    \"Firmware\":{\n" +
            "        \"A98\":{\n" +
            "            \"Write\":49000,\n" +
            "            \"Download\":125000,\n" +
            "            \"Reboot\":57000\n" +
            "        },\n" +
            "        \"A118\":{\n" +
            "            \"Write\":90000,\n" +
            "            \"Download\":124000,\n" +
            "            \"Reboot\":60000\n" +
            "        }\n" +
            "    },\n" +
            "    \"MCU\":{\n" +
            "        \"MCUA\":{\n" +
            "            \"Write\":356000,\n" +
            "            \"Download\":51000,\n" +
            "            \"Reboot\":120000\n" +
            "        },\n" +
            "        \"MCUB\":{\n" +
            "            \"Write\":52000,\n" +
            "            \"Download\":12000,\n" +
            "            \"Reboot\":60000\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * Example: parseTimings("A98", "MCUB") yields fwWriteTime 49000, fwRebootTime 57000,
     * mcuWriteTime 52000 and mcuRebootTime 60000.
     */
    public static OtaConfig parseTimings(String firmwareVer,String mcuVer){
        OtaConfig otaConfig = new OtaConfig();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(TIMING_CONFIG);
            if(jsonObject.getJSONObject("Firmware") != null){
                JSONObject firmwareObjects = jsonObject.getJSONObject("Firmware");
                // The has check makes an unknown firmware key skip this block quietly, leaving the
                // firmware fields at 0.
                if(firmwareObjects.has(firmwareVer) && firmwareObjects.getJSONObject(firmwareVer) != null){
                    JSONObject firmwareJsonObj = firmwareObjects.getJSONObject(firmwareVer);
                    otaConfig.fwDownloadTime = firmwareJsonObj.getLong("Download");
                    otaConfig.fwWriteTime = firmwareJsonObj.getLong("Write");
                    otaConfig.fwRebootTime = firmwareJsonObj.getLong("Reboot");
                }
            }
            if(jsonObject.getJSONObject("MCU") != null){
                JSONObject mcuJsonObjects = jsonObject.getJSONObject("MCU");
                // org.json's getJSONObject throws JSONException for a missing key instead of
                // returning null. An unknown mcuVer therefore ends in the catch below, keeping any
                // firmware timings already set and leaving the MCU timings at 0.
                if(mcuJsonObjects.getJSONObject(mcuVer) != null){
                    JSONObject mcuJsonObj = mcuJsonObjects.getJSONObject(mcuVer);
                    otaConfig.mcuDownloadTime = mcuJsonObj.getLong("Download");
                    otaConfig.mcuWriteTime = mcuJsonObj.getLong("Write");
                    otaConfig.mcuRebootTime = mcuJsonObj.getLong("Reboot");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return otaConfig;
    }


    public static OtaConfig loadVersions(Context context) {
        OtaConfig result = new OtaConfig();
        // A null context returns the empty-string defaults without reading assets.
        if (context == null) return result;
        try {
            InputStream in = context.getAssets().open("ota_configuration.properties");
            Properties props = new Properties();
            props.load(in);
            // Properties.getProperty returns null for a missing key, so an absent FW or MCU entry
            // replaces the empty default with null.
            result.firmwareVersion = props.getProperty("FW");
            result.mcuVersion = props.getProperty("MCU");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
