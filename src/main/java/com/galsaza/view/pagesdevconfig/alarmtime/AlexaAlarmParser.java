/*
 * Turns a JSON alarm document into an AlexaAlarmItem. parseAlexaAlarm reads the top-level numeric
 * settings, then passes the "allAlarm" array to parseAlarmList, which builds one
 * AlarmStatusInfoItem per element through parseAlarmStatus. Time strings go through
 * TimeConverter.normalizeTime, and "LocalTime" is parsed in wall-clock mode, so its offset is not
 * read. A key that is absent leaves that field at the item's default. JSON errors are printed and
 * swallowed, so a result can be partly filled.
 */
package com.galsaza.view.pagesdevconfig.alarmtime;

import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlexaAlarmParser {

    /**
     * A field is set only when its key exists and, for most keys, its value is non-empty; "type"
     * is copied even when empty. A JSONException stops reading the later fields, but the partly
     * filled item is still returned. A non-numeric "ID" throws NumberFormatException out of this
     * method, because only JSONException is caught.
     */
    private static AlarmStatusInfoItem parseAlarmStatus(JSONObject item, int position) {
        AlarmStatusInfoItem info = new AlarmStatusInfoItem();
        try {
            if (item.has("ID")) {
                String value = item.getString("ID");
                if (!TextUtils.isEmpty(value)) {
                    info.setId(Integer.parseInt(value));
                }
            }
            // time
            if (item.has("Time")) {
                String value = item.getString("Time");
                // normalizeTime returns null for blank or unparseable text, so in that case the
                // time stays unset.
                value = TimeConverter.normalizeTime(value);
                if (!StringUtils2.isBlank(value)) {
                    info.setTime(value);
                }
            }
            // localtime
            if (item.has("LocalTime")) {
                String local_time = item.getString("LocalTime");
                // The raw text is stored first and is replaced only if normalization succeeds, so
                // unparseable local time stays as the device wrote it.
                info.setLocalTime(local_time);
                String value = TimeConverter.normalizeTime(local_time, true);
                if (!StringUtils2.isBlank(value)) {
                    info.setLocalTime(value);
                }
            }
            // type
            if (item.has("type")) {
                String value = item.getString("type");
                info.setType(value);
            }
            // status
            if (item.has("status")) {
                String value = item.getString("status");
                if (!TextUtils.isEmpty(value)) {
                    info.setStatus(value);
                }
            }
            // repeat
            if (item.has("repeat")) {
                String repeat = item.getString("repeat");
                if (!TextUtils.isEmpty(repeat)) {
                    info.setRepeat(repeat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 闹钟解析
     */
    public static AlexaAlarmItem parseAlexaAlarm(String jsData) {
        AlexaAlarmItem info = null;
        try {
            JSONObject obj = new JSONObject(jsData);
            info = new AlexaAlarmItem();
            // tonecount
            if (obj.has("tonecount")) {
                // A non-numeric value here or in the next three blocks throws
                // NumberFormatException to the caller, because only JSONException is caught.
                String value = obj.getString("tonecount");
                if (!TextUtils.isEmpty(value)) {
                    info.setTonecount(Integer.parseInt(value));
                }
            }
            // toneid
            if (obj.has("toneid")) {
                String value = obj.getString("toneid");
                if (!TextUtils.isEmpty(value)) {
                    info.setToneid(Integer.parseInt(value));
                }
            }
            // prewake
            if (obj.has("prewake")) {
                String value = obj.getString("prewake");
                if (!TextUtils.isEmpty(value)) {
                    info.setPrewake(Integer.parseInt(value));
                }
            }
            // volume
            if (obj.has("volume")) {
                String value = obj.getString("volume");
                if (!TextUtils.isEmpty(value)) {
                    info.setVolume(Integer.parseInt(value));
                }
            }
            // alarms
            if (obj.has("allAlarm")) {
                // If "allAlarm" is not an array, getJSONArray throws. The list is then left unset,
                // and the settings already read are kept.
                JSONArray alarms = obj.getJSONArray("allAlarm");
                // An empty array yields null, not an empty list, so callers must handle null.
                List<AlarmStatusInfoItem> items = parseAlarmList(alarms);
                info.setmAlarmsList(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns null for a null or empty array, otherwise a list holding one item per element that
     * is an object.
     */
    private static List<AlarmStatusInfoItem> parseAlarmList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<AlarmStatusInfoItem> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // The try is per element, so an element that is not an object is skipped and the rest
            // go on. For example, [{..}, 5, {..}] gives two items.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AlarmStatusInfoItem item = parseAlarmStatus(jsonObject, i);
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
