package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * Full URLs of the speaker's HTTP API commands that DeviceSettingAction and the multiroom tasks
 * send ("http[s]://&lt;ip&gt;/httpapi.asp?command=..."). Every method only builds the string; values
 * are appended as given, so callers encode what needs encoding.
 */
public class CommandUrls {

    private static String command(DeviceItem d, String command) {
        return HttpClient.buildDeviceUrl(d) + command;
    }

    /**
     * A command sent to the slave's own address that names the master's IP first, in the form
     * the master-slave API takes ("SlaveIP:&lt;master&gt;:&lt;command&gt;").
     */
    private static String viaMaster(DeviceItem d, String masterIp, String command) {
        return HttpClient.buildDeviceUrl(d) + "SlaveIP:" + masterIp + ":" + command;
    }

    private static String byProtocol(String ip, boolean https, String command) {
        return (https ? "https://" : "http://") + ip + "/httpapi.asp?command=" + command;
    }

    // --- status and properties ---

    public static String queryStatus(DeviceItem d) {
        return command(d, "getPlayerStatus");
    }

    public static String deviceProperties(DeviceItem d) {
        return command(d, "getStatusEx");
    }

    /** The device's properties, asked through the master it is grouped under. */
    public static String propertyFromRouter(DeviceItem d, String masterIp) {
        return viaMaster(d, masterIp, "getStatusEx");
    }

    public static String statusByProtocol(String ip, boolean https) {
        return byProtocol(ip, https, "getPlayerStatus");
    }

    public static String propertyByProtocol(String ip, boolean https) {
        return byProtocol(ip, https, "getStatusEx");
    }

    public static String deviceStatusDetail(DeviceItem d) {
        return command(d, "getStatusEx");
    }

    public static String currentSettings(DeviceItem d) {
        return command(d, "getStatusEx");
    }

    public static String getDeviceSettings(DeviceItem d) {
        return command(d, "getStatusEx");
    }

    public static String deviceConfig(DeviceItem d) {
        return command(d, "getNetwork");
    }

    public static String deviceState(DeviceItem d) {
        return command(d, "getPlayerStatus");
    }

    public static String deviceOptions(DeviceItem d) {
        return command(d, "getStatusEx");
    }

    /** The multiroom slave list when multi is set, else the device's own play status. */
    public static String buildByFlag(boolean multi, DeviceItem d) {
        return command(d, multi ? "multiroom:getSlaveList" : "getPlayerStatus");
    }

    public static String batteryLevel(DeviceItem d) {
        return command(d, "getbatteryval");
    }

    /** A plain command, such as "getHwErrorInfo" or "setBleActiveStatus:1". */
    public static String getSetting(DeviceItem d, String setting) {
        return command(d, setting);
    }

    public static String runCommand(DeviceItem d, String raw) {
        return command(d, raw);
    }

    // --- name, network and hotspot ---

    public static String setDeviceName(DeviceItem d, String name) {
        return command(d, "setDeviceName:" + name);
    }

    /** The name of the speaker's own hotspot. */
    public static String setDeviceSetting(DeviceItem d, String ssid) {
        return command(d, "setSSID:" + ssid);
    }

    /** Hides (1) or shows (0) the speaker's hotspot. */
    public static String volumeSetting(DeviceItem d, String mode) {
        return command(d, "setHideSSID:" + mode);
    }

    /** Sets (flag 1) or removes (flag 0) the hotspot's password. */
    public static String presetFlag(DeviceItem d, int flag, String password) {
        return command(d, "setNetwork:" + flag + ":" + password);
    }

    /** Checks the PIN that guards the device's settings. */
    public static String presetName(DeviceItem d, String pin) {
        return command(d, "checkAccessPIN:" + pin);
    }

    public static String apScanList(DeviceItem d) {
        return command(d, "wlanGetApListEx");
    }

    // --- playback ---

    public static String switchMode(DeviceItem d, String mode) {
        return command(d, "setPlayerCmd:switchmode:" + mode);
    }

    public static String playPreset(DeviceItem d, int preset) {
        return command(d, "MCUKeyShortClick:" + preset);
    }

    public static String setSource(DeviceItem d, int bass) {
        return command(d, "EQSet:Bass:" + bass);
    }

    public static String audioSetting(DeviceItem d, int treble) {
        return command(d, "EQSet:Treble:" + treble);
    }

    public static String getEqSettingByName(DeviceItem d, String name) {
        return command(d, "EQLoad:" + name);
    }

    /** Turns the equalizer on or off. */
    public static String castState(DeviceItem d, boolean enabled) {
        return command(d, enabled ? "EQOn" : "EQOff");
    }

    public static String castMode(DeviceItem d, int mode) {
        return command(d, "Cast:" + (mode == 0 ? "Disable" : "Enable"));
    }

    public static String queryPlay(DeviceItem d) {
        return command(d, "getAlexaAlarms");
    }

    public static String queryPlaySlave(DeviceItem d, String masterIp) {
        return viaMaster(d, masterIp, "getAlexaAlarms");
    }

    public static String playerValue(DeviceItem d, int volume) {
        return command(d, "setPlayerCmd:vol:" + volume);
    }

    public static String playerValueViaMaster(DeviceItem d, String masterIp, int volume) {
        return viaMaster(d, masterIp, "setPlayerCmd:vol:" + volume);
    }

    public static String deviceValue(DeviceItem d, String value) {
        return command(d, "setPlayerCmd:" + value);
    }

    public static String spdifSetting(DeviceItem d, String value) {
        return command(d, "setSpdifOutSwitchDelayMs:" + value);
    }

    // --- time, language and power ---

    /** Sets the device clock, value as "yyyyMMddHHmmss". */
    public static String queryByValue(DeviceItem d, String value) {
        return command(d, "timeSync:" + value);
    }

    /** The language of the device's voice prompts. */
    public static String setGroup(DeviceItem d, String language) {
        return command(d, "setPromptLanguage:" + language);
    }

    public static String shutDown(DeviceItem d, int seconds) {
        return command(d, "setShutdown:" + seconds);
    }

    /** The highest sample rate and bit depth the line-in (AUX) input takes ("rate:bits"). */
    public static String auxInMaxCap(DeviceItem d) {
        return command(d, "getAuxInMaxCap");
    }

    public static String sleepTimer(DeviceItem d) {
        return command(d, "getShutdown");
    }

    public static String setTimezone(DeviceItem d, float zone) {
        return command(d, "setTimezone:" + zone);
    }

    public static String setTimezoneEx(DeviceItem d, String zone, String withDst, String name) {
        return command(d, "setTimezoneEx:" + zone + ":" + withDst + ":" + name);
    }

    // --- firmware update ---

    public static String routerInfo(DeviceItem d) {
        return command(d, "getMvRemoteUpdateStartCheck");
    }

    public static String checkUpdate(DeviceItem d) {
        return command(d, "getMvRemoteUpdateStart");
    }

    public static String playbackInfo(DeviceItem d) {
        return command(d, "getMvRemoteSilenceUpdateTime");
    }

    public static String silenceUpdateTime(DeviceItem d, String hour) {
        return command(d, "setMvRemoteSilenceOTATime:" + hour);
    }

    public static String updateServer(DeviceItem d) {
        return command(d, "GetUpdateServer");
    }

    public static String setUpdateServer(DeviceItem d, String url) {
        return command(d, "SetUpdateServer:" + url);
    }

    // --- multiroom ---

    /** Asks the master to drop the slave at slaveIp from its group. */
    public static String exitUrl(DeviceItem master, String slaveIp) {
        return command(master, "multiroom:SlaveKickout:" + slaveIp);
    }
}
