package com.galsaza.action.firmware;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

/**
 * Turns the firmware strings a device reports (for example "Linkplay.4.6.415145" or
 * "3.6.6923.5") into the version shown to the user and the names the update pages use.
 */
public class FirmwareNameUtils {

    /**
     * The dotted number in the firmware string, without a leading name such as "Linkplay." and
     * without anything after the number: "Linkplay.4.6.415145 beta" gives "4.6.415145". A string
     * without digits, or null, gives "".
     */
    public static String formatVersion(String firmware) {
        if (TextUtils.isEmpty(firmware)) return "";
        int start = -1;
        for (int i = 0; i < firmware.length(); i++) {
            if (Character.isDigit(firmware.charAt(i))) {
                start = i;
                break;
            }
        }
        if (start < 0) return "";
        int end = start;
        while (end < firmware.length()
                && (Character.isDigit(firmware.charAt(end)) || firmware.charAt(end) == '.')) {
            end++;
        }
        String version = firmware.substring(start, end);
        while (version.endsWith(".")) {
            version = version.substring(0, version.length() - 1);
        }
        return version;
    }

    /** The first three parts of the version: "3.6.6923.5" gives "3.6.6923". */
    public static String parseVersion(String firmware) {
        String[] parts = formatVersion(firmware).split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length && i < 3; i++) {
            if (i > 0) sb.append('.');
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** The firmware name shown on the update and remote pages. */
    public static String getFirmwareName(String firmware) {
        return formatVersion(firmware);
    }

    public static String getFwName(String firmware) {
        return getFirmwareName(firmware);
    }

    public static String getFwname(String firmware) {
        return getFirmwareName(firmware);
    }

    public static String getFwnName(String firmware) {
        return getFirmwareName(firmware);
    }

    public static String getDisplayName(String firmware) {
        return getFirmwareName(firmware);
    }

    /** The installed version of the device whose properties these are; "" when unknown. */
    public static String getFirmwareVersion(DeviceProperty property) {
        return property == null ? "" : formatVersion(property.firmware);
    }

    /**
     * The name of the firmware the device would update to: the project followed by the new
     * version, or by the installed one when no new version is offered.
     */
    public static String getFirmwareFileName(DeviceItem item) {
        if (item == null || item.devStatus == null) return "";
        String version = formatVersion(item.devStatus.NewVer);
        if (TextUtils.isEmpty(version)) {
            version = formatVersion(item.devStatus.firmware);
        }
        return TextUtils.isEmpty(item.project) ? version : item.project + "_" + version;
    }
}
