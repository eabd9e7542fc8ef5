package com.galsaza.utils.uuid;

import android.text.TextUtils;

import com.skin.SkinUtils;

import java.util.Locale;

/**
 * A speaker's identity comes in two forms: the UPnP one ("uuid:FF31F09E-1A5C-...", the
 * DeviceItem.uuid of a UPnP device) and the device's own (DeviceProperty.uuid,
 * "FF31F09E1A5C..."). Keys, comparisons and reports use the device's own form: no "uuid:" prefix,
 * no dashes, upper case.
 */
public class DeviceManagerUtil {

    private static final String UPNP_PREFIX = "uuid:";
    private static final DeviceManagerUtil INSTANCE = new DeviceManagerUtil();

    protected DeviceManagerUtil() {
    }

    public static DeviceManagerUtil getInstance() {
        return INSTANCE;
    }

    /** The device's own form of either form; "" for null or empty. */
    public String formatUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        String s = uuid.trim();
        if (s.regionMatches(true, 0, UPNP_PREFIX, 0, UPNP_PREFIX.length())) {
            s = s.substring(UPNP_PREFIX.length());
        }
        return s.replace("-", "").toUpperCase(Locale.US);
    }

    /** The UPnP form: "uuid:" and the 32 hex digits grouped 8-4-4-4-12 (ungrouped when shorter). */
    public String getDeviceUuid(String uuid) {
        String plain = formatUuid(uuid);
        if (plain.isEmpty()) {
            return "";
        }
        if (plain.length() == 32) {
            plain = plain.substring(0, 8) + "-" + plain.substring(8, 12) + "-" + plain.substring(12, 16)
                    + "-" + plain.substring(16, 20) + "-" + plain.substring(20);
        }
        return UPNP_PREFIX + plain;
    }

    public String normalizeUuid(String uuid) { return formatUuid(uuid); }
    public String getDeviceKey(String uuid) { return formatUuid(uuid); }
    public String toStoreKey(String uuid) { return formatUuid(uuid); }
    public String getUuid(String uuid) { return formatUuid(uuid); }
    public String getRealUUID(String uuid) { return formatUuid(uuid); }
    public String getIdentifier(String uuid) { return formatUuid(uuid); }
    public String getDevStatusUuid(String uuid) { return formatUuid(uuid); }
    public String lookup(String uuid) { return formatUuid(uuid); }
    public String UpnpUUID2UUID(String uuid) { return formatUuid(uuid); }
    public String upnpUUID2UUID(String uuid) { return formatUuid(uuid); }
    public String upnpUuid2Uuid(String uuid) { return formatUuid(uuid); }

    /** True when both name the same speaker, in either form; false when either is empty. */
    public boolean isSameDevice(String a, String b) {
        String x = formatUuid(a);
        return !x.isEmpty() && x.equals(formatUuid(b));
    }

    public boolean isSameId(String a, String b) { return isSameDevice(a, b); }
    public boolean isSameUuid(String a, String b) { return isSameDevice(a, b); }
    public boolean isSameUdn(String a, String b) { return isSameDevice(a, b); }

    /** An offline event for eventUuid concerns the device shown when both are the same speaker. */
    public boolean isDeviceOffline(String eventUuid, String currentUuid) {
        return isSameDevice(eventUuid, currentUuid);
    }

    /** The UI text of key for the speaker's skin. */
    public String localize(String key, Object device) {
        return SkinUtils.getString(key);
    }
}
