package config;

import java.util.ArrayList;

/**
 * Log tags of the application
 *
 * <p>Lists the tags used for categorizing and filtering log messages
 * based on their functional areas.</p>
 */
public interface LogTags {

    /**
     * Get list of all log tags
     *
     * @return ArrayList<String> containing the log tags
     */
    static ArrayList<String> getLogTags() {
        // A new list is built on every call, so a caller may add or remove entries without
        // affecting what later callers receive. Entries keep the insertion order shown here.
        ArrayList<String> whiteLogs = new ArrayList<>();
        whiteLogs.add("DeviceLifecycle");
        whiteLogs.add("UPnP");
        whiteLogs.add("Subscribe");
        whiteLogs.add("AVTransport");
        whiteLogs.add("RenderingControl");
        whiteLogs.add("PlayQueue");
        whiteLogs.add("OTA");
        whiteLogs.add("Media-Server");
        whiteLogs.add("Log-Tag");
        whiteLogs.add("UI");
        whiteLogs.add("Wi-Fi");
        whiteLogs.add("MCU");
        whiteLogs.add("Location");
        whiteLogs.add("DirectConnect");
        whiteLogs.add("Device");
        whiteLogs.add("ExtraBonjour");
        whiteLogs.add("Ping");
        whiteLogs.add("Volume");
        whiteLogs.add("IP_Cache");
        whiteLogs.add("ARP");
        whiteLogs.add("Music-Search");
        whiteLogs.add("LightManager");
        whiteLogs.add("UserSupportDebug");
        return whiteLogs;
    }
}
