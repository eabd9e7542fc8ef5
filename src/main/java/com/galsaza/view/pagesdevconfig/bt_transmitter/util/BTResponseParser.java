/*
 * Turns the device's text replies to Bluetooth queries into data objects: pair status, connection
 * status, the paired device list, and a scan result that carries its own device list. Each entry
 * point first treats a blank reply or the literal reply "unknown command" as having no data. It
 * then reads known JSON keys behind has() checks, so any absent key keeps the object's default.
 * Both list parsers pass each element of the "list" array through parseDeviceItem and skip the
 * elements it rejects. parsePairStatus and parseStatus always hand back an object, while the two
 * list parsers return null for blank input.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDiscoveryResultItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTPairStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTResponseParser {

    /**
     * Reads the integer "result" key into mPairStatus. For a blank reply, "unknown command", a
     * missing key or malformed JSON, the caller gets a default BTPairStatus, because the finally
     * block returns rs on every path.
     */
    public static BTPairStatus parsePairStatus(String strResult){

        AppLogger.appLog.error(BTLogTags.TAG, "getBTPairstatus : " + strResult);

        final BTPairStatus rs = new BTPairStatus();

        if (StringUtils2.isBlank(strResult)) {
            return rs;
        }

        if (strResult.equals("unknown command")) { // 防错
            return rs;
        }

        try {
            final JSONObject object = new JSONObject(strResult);
            if(object.has("result")){
                rs.mPairStatus = object.getInt("result");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return rs;
        }
    }

    /**
     * Copies name, ad, ct and role from one array element, and any missing key is left at its
     * default. If a present key has the wrong type, for example "ct":"x", getInt throws and null
     * is returned, so the list parsers drop that element.
     */
    public static BTDeviceItem parseDeviceItem(JSONObject object){
        BTDeviceItem dev = new BTDeviceItem();

        try {
            if(object.has("name")){
                dev.name = object.getString("name");
            }
            if(object.has("ad")){
                dev.ad = object.getString("ad");
            }
            if(object.has("ct")){
                dev.ct = object.getInt("ct");
            }
            if(object.has("role")){
                dev.role = object.getString("role");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return dev;
    }

    /**
     * Returns null for blank input or unparsable JSON. It returns an empty list for "unknown
     * command", for a reply without "list" and for an empty array. An element that is not a JSON
     * object makes getJSONObject throw, which discards the items already parsed and yields null.
     */
    public static List<BTDeviceItem> parseDeviceList(String strResult){

        if (StringUtils2.isBlank(strResult)) {
            return null;
        }

        try {
            AppLogger.appLog.error(BTLogTags.TAG, "getbtDevices = " + strResult);
            final List<BTDeviceItem> rs = new ArrayList<>();

            if (strResult.equals("unknown command")) { // 防错
                return rs;
            }

            final JSONObject object = new JSONObject(strResult);
            if(!object.has("list")){
                return rs;
            }

            final JSONArray list = object.getJSONArray("list");
            if(list == null || list.length() <= 0){
                return rs;
            }

            int size = list.length();
            for(int i = 0; i < size; i++){
                final JSONObject item = list.getJSONObject(i);
                BTDeviceItem dev = parseDeviceItem(item);
                if(dev != null){
                    rs.add(dev);
                }
            }

            return rs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like parseDeviceList but also reads "scan_status" and keeps partial results. A JSON
     * error after some elements were added still returns rs with those devices. A reply without
     * "list" still carries its scan status. Only blank input gives null.
     */
    public static BTDiscoveryResultItem parseDiscoveryResult(String strResult){
        if (StringUtils2.isBlank(strResult)) {
            return null;
        }

        final BTDiscoveryResultItem rs = new BTDiscoveryResultItem();

        try {
            AppLogger.appLog.error(BTLogTags.TAG, "getBtDiscoveryResult = " + strResult);
            if (strResult.equals("unknown command")) { // 防错
                return rs;
            }

            final JSONObject object = new JSONObject(strResult);
            if(object.has("scan_status")){
                rs.status_scan = object.getInt("scan_status");
            }

            if(!object.has("list")){
                return rs;
            }

            final JSONArray list = object.getJSONArray("list");
            if(list == null || list.length() <= 0){
                return rs;
            }

            int size = list.length();
            for(int i = 0; i < size; i++){
                final JSONObject item = list.getJSONObject(i);
                BTDeviceItem dev = parseDeviceItem(item);
                if(dev != null){
                    rs.btDeviceItemList.add(dev);
                }
            }

            return rs;
        } catch (JSONException e) {
            e.printStackTrace();
            return rs;
        }

    }

    /**
     * Fills mStatus from "status" and mServer from "server" independently, so a reply with only
     * one of the keys sets just that field.
     */
    public static BTStatus parseStatus(String strResult){

        final BTStatus rs = new BTStatus();

        if (StringUtils2.isBlank(strResult)) {
            return rs;
        }

        if (strResult.equals("unknown command")) {
            return rs;
        }

        try {
            final JSONObject object = new JSONObject(strResult);
            if(object.has("status")){
                rs.mStatus = object.getInt("status");

            }
            if(object.has("server")){
                rs.mServer = object.getInt("server");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return rs;
        }
    }


}
