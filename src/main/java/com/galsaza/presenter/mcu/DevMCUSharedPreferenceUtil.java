/*
 * Stores MCU replies per device in a private SharedPreferences file and reads them back. save
 * passes the message to the nested MCUInfo, which turns the message uuid into a device key through
 * DeviceManagerUtil. It stores the value and the type under two keys built from that device key,
 * and getMCUInfo rebuilds a message from them, using "" for keys that are absent. The preference
 * handle opens when MCUInfo is first loaded, so WAApplication.instance must be set by then.
 */
package com.galsaza.presenter.mcu;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.uuid.DeviceManagerUtil;

public class DevMCUSharedPreferenceUtil {

    public static final void save(MCUMessage message) {
        MCUInfo.saveMCUInfo(message);
    }

    private static final class MCUInfo {
        static final String mcu_info_file = "mcu_info_file";
        static final String Device_UUID = "device_id_";
        static final String Device_MCU_Key = "device_mcu_key_";

        static final SharedPreferences pref = WAApplication.instance.getSharedPreferences(mcu_info_file, 0);

        public static final MCUMessage getMCUInfo(String uuid) {
            String gid = DeviceManagerUtil.getInstance().getDeviceKey(uuid);
            String key = pref.getString(Device_UUID + gid, "");
            String type = pref.getString(Device_MCU_Key + gid, "");
            MCUMessage message = new MCUMessage(type, key);
            message.setUuid(uuid);

            return message;
        }

        public static final void saveMCUInfo(MCUMessage message) {
            SharedPreferences.Editor editor = pref.edit();

            String gid = DeviceManagerUtil.getInstance().getDeviceKey(message.getUuid());

            // The value is stored as its toString text, so getMCUInfo returns it as a String;
            // commit writes synchronously before returning.
            editor.putString(Device_UUID + gid, message.getValue().toString());
            editor.putString(Device_MCU_Key + gid, message.getType());
            editor.commit();
        }

    }
}
