/*
 * Turns a status reply string into the light and fan fields below and then posts a "refresh iot
 * light status" event on EventBus. updateResponse strips the prefix and ampersands, repairs one
 * broken fan_time form, and copies each present, non-null key into its field. The type field
 * records which key was read last, using the *_type constants as its values.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNetworksResponse {
    public static final int colortemperature_type = 5;
    public static final int fan_power_type = 2;
    public static final int fan_time_type = 3;
    public static final int light_power_type = 1;
    public static final int percentage_type = 4;
    public int colorTemperature = 0;
    public String fan_power = "OFF";
    public String fan_time = "00:00:00";
    public String light_power = "OFF";
    public int percentage = 0;
    public int type;
    private String uuid = "";

    public String getUuid() {
        return uuid;
    }

    public void updateResponse(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        AppLog.info("MUZO-UI", "updateResponse: " + str);
        // Removes every "MCU+PAS+" and every "&" anywhere in the text, not only at the ends, so
        // that what remains can be parsed as JSON.
        String value = str.replace("MCU+PAS+", "").replace("&", "");
        AppLog.info("MUZO-UI", "updateResponse value: " + value);
        // Repairs a fan_time object whose closing quote is missing: {"fan_time":"01:02:03} drops
        // its final "}" and gains "\"}", giving {"fan_time":"01:02:03"}.
        if (value.contains("{\"fan_time\":") && !value.endsWith("\"}")) {
            value = value.substring(0, value.length() - 1) + "\"}";
        }
        try {
            JSONObject jSONObject = new JSONObject(value);
            // The keys are checked in a fixed order and each match overwrites type, so the last
            // match wins: a reply with both light_power and percentage leaves type at 4. Fields
            // for absent keys keep their earlier values.
            if (jSONObject.has("light_power") && !jSONObject.isNull("light_power")) {
                this.light_power = jSONObject.getString("light_power");
                this.type = 1;
            }
            if (jSONObject.has("fan_power") && !jSONObject.isNull("fan_power")) {
                this.fan_power = jSONObject.getString("fan_power");
                this.type = 2;
            }
            if (jSONObject.has("fan_time") && !jSONObject.isNull("fan_time")) {
                this.fan_time = jSONObject.getString("fan_time");
                this.type = 3;
            }
            if (jSONObject.has("percentage") && !jSONObject.isNull("percentage")) {
                this.percentage = jSONObject.getInt("percentage");
                this.type = 4;
            }
            if (jSONObject.has("colorTemperature") && !jSONObject.isNull("colorTemperature")) {
                this.colorTemperature = jSONObject.getInt("colorTemperature");
                this.type = 5;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.error("MUZO-UI", "updateResponse JSONException: " + e.getLocalizedMessage());
        } finally {
            // Runs after parsing succeeds and also after a JSONException, so listeners refresh
            // either way. Empty input returns before the try and posts nothing.
            SettingOptionEventMessageItem settingOptionEventMessageItem = new SettingOptionEventMessageItem();
            settingOptionEventMessageItem.type = "refresh iot light status";
            EventBus.getDefault().post(settingOptionEventMessageItem);
        }
    }
}
