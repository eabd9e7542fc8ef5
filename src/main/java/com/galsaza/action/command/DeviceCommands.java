/*
 * Builds the command URL strings that the app sends to a speaker device over HTTP. Most methods
 * append a fixed command word, with any arguments joined by colons, to the prefix from
 * HttpClient.buildCommandUrl. The alert and alarm-tone methods that take a uuid use the
 * HttpClient.buildSlaveUrl prefix instead, getUrlPrefix returns the bare base URL, and
 * getSysLogUrl builds a direct file URL after looking the device up by IP. Every method is static,
 * keeps no state and returns a String, so the methods can be called in any order.
 */
package com.galsaza.action.command;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.HttpClient;

import config.FeatureFlags;

public class DeviceCommands {
  /**
   * Joins the prefix and the command text with no separator, so callers put their own colons
   * inside name. For example, "delbthistory:" plus a MAC gives prefix + "delbthistory:" + MAC.
   * Most methods below route through here.
   */
  public static String buildCommand(DeviceInfoParam device, String name) {
    return HttpClient.buildCommandUrl(device) + name;
  }

  /**
   * Returns exactly the same string as buildCommand for the same arguments.
   */
  public static String buildFullCommand(DeviceInfoParam device, String name) {
    return HttpClient.buildCommandUrl(device) + name;
  }

  /**
   * Does the same plain concatenation as buildCommand. The suffix may already carry colon- or
   * underscore-joined arguments.
   */
  public static String buildSuffixCommand(DeviceInfoParam device, String suffix) {
    return HttpClient.buildCommandUrl(device) + suffix;
  }

  /**
   * Does the same concatenation as buildSuffixCommand, with no escaping or separator added.
   */
  public static String buildRawCommand(DeviceInfoParam device, String suffix) {
    return HttpClient.buildCommandUrl(device) + suffix;
  }

  /**
   * Returns the base URL from HttpClient.buildBaseUrl rather than the command URL, so nothing here
   * appends a command word to it.
   */
  public static String getUrlPrefix(DeviceInfoParam device) {
    return HttpClient.buildBaseUrl(device);
  }

  public static String getAlert(DeviceInfoParam device) {
    return buildCommand(device, "alertget");
  }

  public static String getAlertForDevice(DeviceInfoParam device, String uuid) {
    // The command begins with a colon because it follows the slave prefix built for the given
    // uuid, not the command prefix.
    return HttpClient.buildSlaveUrl(device, uuid) + ":alertget";
  }

  public static String setAlarmToneForDevice(DeviceInfoParam device, String uuid, int alarmVoice) {
    // Targets the device identified by uuid through the slave prefix. For example, alarmVoice 3
    // gives slave prefix + ":talksetAlarmTone:3".
    return HttpClient.buildSlaveUrl(device, uuid) + ":talksetAlarmTone:" + alarmVoice;
  }

  public static String getBtHistory(DeviceInfoParam device) {
    return buildCommand(device, "getbthistory");
  }

  public static String connectBtA2dpSink(DeviceInfoParam device, String mac) {
    // The MAC string is concatenated verbatim after the colon.
    return buildCommand(device, "connectbta2dpsynk:" + mac);
  }

  public static String disconnectBtA2dpSink(DeviceInfoParam device, String mac) {
    return buildCommand(device, "disconnectbta2dpsynk:" + mac);
  }

  public static String deleteBtHistory(DeviceInfoParam device, String mac) {
    return buildCommand(device, "delbthistory:" + mac);
  }

  public static String getBtStatus(DeviceInfoParam device) {
    return buildCommand(device, "getbtstatus");
  }

  public static String startGetBtPairDevStat(DeviceInfoParam device) {
    return buildCommand(device, "startgetbtPairDevStat");
  }

  public static String getBtPairDevStat(DeviceInfoParam device) {
    return buildCommand(device, "getbtPairDevStat");
  }

  public static String setShutdownTimer(DeviceInfoParam device, int minute) {
    // A zero timer is sent as -1.
    if (minute == 0) minute = -1;
    // The %d placeholder is filled only after the prefix has been joined, so the whole URL passes
    // through String.format. With minute 30 the result ends "setShutdown:30", and with minute 0 it
    // ends "setShutdown:-1".
    return String.format(buildCommand(device, "setShutdown:%d"), minute);
  }

  public static String setTimeSync(DeviceInfoParam device, String timeZone) {
    return buildCommand(device, "timeSync:" + timeZone);
  }

  public static String setPlayerSwitchMode(DeviceInfoParam device, String playMode) {
    return buildCommand(device, "setPlayerCmd:switchmode:" + playMode);
  }

  public static String setPlayerPlay(DeviceInfoParam device, String json) {
    // The JSON text is concatenated directly after "play:"; nothing here encodes it.
    return buildCommand(device, "setPlayerCmd:play:" + json);
  }

  public static String setEqEnabled(DeviceInfoParam device, boolean enabled) {
    // The flag selects between two separate command words rather than passing a value. True sends
    // "EQEnable" and false sends "EQDisable".
    return buildCommand(device, enabled ? "EQEnable" : "EQDisable");
  }

  public static String setPromptEnabled(DeviceInfoParam device, boolean enabled) {
    return buildCommand(device, enabled ? "PromptEnable" : "PromptDisable");
  }

  public static String getEq(DeviceInfoParam device) {
    return buildCommand(device, "EQGet");
  }

  public static String getMultiroomSlaveList(DeviceInfoParam device) {
    return buildCommand(device, "multiroom:getSlaveList");
  }

  public static String setAutoPlay(DeviceInfoParam device, String params) {
    return buildCommand(device, "AutoPlaySet:" + params);
  }

  public static String setDeviceName(DeviceInfoParam device, String name) {
    return buildCommand(device, "setDeviceName:" + name);
  }

  public static String setHexDeviceName(DeviceInfoParam device, String name) {
    return buildCommand(device, "setHexDeviceName:" + name);
  }

  public static String setUpdateServer(DeviceInfoParam device, String url) {
    return buildCommand(device, "SetUpdateServer:" + url);
  }

  public static String startBtDiscovery(DeviceInfoParam device, int param) {
    return buildCommand(device, "startbtdiscovery:" + param);
  }

  public static String getBtDiscoveryResult(DeviceInfoParam device) {
    return buildCommand(device, "getbtdiscoveryresult");
  }

  public static String stopBtDiscovery(DeviceInfoParam device) {
    return buildCommand(device, "stopbtdiscovery");
  }

  public static String setHandshakeCode(DeviceInfoParam device, String handshakeCode) {
    return buildCommand(device, "setHandshakeCode:" + handshakeCode);
  }

  public static String setNetwork(DeviceInfoParam device, int i, String ssid) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    // The index and the SSID are joined by a colon. For example, i = 1 with an SSID gives
    // "setNetwork:1:" + SSID.
    return baseUrl + "setNetwork:" + i + ":" + ssid;
  }

  public static String getNetwork(DeviceInfoParam device) {
    return buildCommand(device, "getNetwork");
  }

  public static String setSsid(DeviceInfoParam device, String ssid) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "setSSID:" + ssid;
  }

  public static String setHideSsid(DeviceInfoParam device, String status) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "setHideSSID:" + status;
  }

  public static String startBtServer(DeviceInfoParam device, int param) {
    return buildCommand(device, "startbtserver:" + param);
  }

  public static String stopBtServer(DeviceInfoParam device, int param) {
    return buildCommand(device, "stopbtserver:" + param);
  }

  public static String reboot(DeviceInfoParam device) {
    return buildCommand(device, "reboot");
  }

  public static String getEqualizer(DeviceInfoParam device) {
    return buildCommand(device, "getEqualizer");
  }

  public static String getWeatherInfo(DeviceInfoParam device) {
    return buildCommand(device, "getWeatherInfo");
  }

  public static String setWeatherLocation(DeviceInfoParam device, String location) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    // The command ends with a trailing colon after the location value.
    return baseUrl + "setWeatherLocation:" + location + ":";
  }

  public static String setAlarmTone(DeviceInfoParam device, int code) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "talksetAlarmTone:" + code;
  }


  public static String setYamahaData(DeviceInfoParam device, String data) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "YAMAHA_DATA_SET:" + data;
  }

  public static String setLanguage(DeviceInfoParam device, String language) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "setLanguage:" + language;
  }

  public static String sendMcuKeyShortClick(DeviceInfoParam device, int key) {
    return buildCommand(device, "MCUKeyShortClick:" + key);
  }


  public static String getSysLog(DeviceInfoParam device) {
    return buildCommand(device, "getsyslog");
  }

  public static String getSysLogForIp(DeviceInfoParam device, String ip) {
    return buildCommand(device, "getsyslog:ip:" + ip);
  }

  public static String startCheck(DeviceInfoParam device) {
    return buildCommand(device, "StartCheck");
  }

  public static String getBatteryValue(DeviceInfoParam device) {
    return buildCommand(device, "getbatteryval");
  }

  public static String clearBtDiscoveryResult(DeviceInfoParam device) {
    return buildCommand(device, "clearbtdiscoveryresult");
  }

  public static String ungroupMultiroom(DeviceInfoParam device) {
    return buildCommand(device, "multiroom:Ungroup");
  }

  public static String getWlanApListEx(DeviceInfoParam device) {
    return buildCommand(device, "wlanGetApListEx");
  }

  public static String getBtPairStatus(DeviceInfoParam device) {
    return buildCommand(device, "getbtpairstatus");
  }

  public static String kickMultiroomSlave(DeviceInfoParam device, String uuid) {
    return buildCommand(device, "multiroom:SlaveKickout:" + uuid);
  }

  public static String getUpdateServer(DeviceInfoParam device) {
    return buildCommand(device, "GetUpdateServer");
  }

  public static String setEqBass(DeviceInfoParam device, int bass) {
    return buildCommand(device, "EQSet:Bass:" + bass);
  }

  public static String setEqTreble(DeviceInfoParam device, int treble) {
    return buildCommand(device, "EQSet:Treble:" + treble);
  }

  public static String restoreToDefault(DeviceInfoParam device) {
    return buildCommand(device, "restoreToDefault");
  }

  public static String checkAccessPin(DeviceInfoParam device) {
    return buildCommand(device, "checkAccessPIN");
  }

  public static String getStatusEx(DeviceInfoParam device) {
    return buildCommand(device, "getStatusEx");
  }

  public static String setAccessPin(DeviceInfoParam device, String pin) {
    // Wraps the PIN in a one-field JSON object. For example, PIN "1234" gives
    // setAccessPIN:{"PIN":"1234"}, and the PIN text is inserted without escaping.
    return buildCommand(device, "setAccessPIN:{\"PIN\":\"" + pin + "\"}");
  }

  public static String setGroupName(DeviceInfoParam device, String name) {
    return buildCommand(device, "setGroupName:" + name);
  }

  public static String setAlexaBetaId(DeviceInfoParam device, int betaId) {
    return buildCommand(device, "alexaEnableBetaId:" + betaId);
  }

  public static String getMvRemoteUpdateStatus(DeviceInfoParam device) {
    return buildCommand(device, "getMvRemoteUpdateStatus");
  }

  public static String getMvRemoteUpdateStartCheck(DeviceInfoParam device) {
    return buildCommand(device, "getMvRemoteUpdateStartCheck");
  }

  public static String getMvRemoteUpdateStart(DeviceInfoParam device) {
    return buildCommand(device, "getMvRemoteUpdateStart");
  }

  public static String setMvRemoteSilenceUpdateTimeRange(DeviceInfoParam device, String startTime, String endTime) {
    // The start and end times are joined by an underscore. For example, "08:00" and "09:00" give
    // "setMvRemoteSilenceUpdateTime:08:00_09:00".
    return buildSuffixCommand(device, "setMvRemoteSilenceUpdateTime:" + startTime + "_" + endTime);
  }

  public static String setTimezone(DeviceInfoParam device, float timezone) {
    // Float concatenation uses Java's float-to-string form. For example, 5.5f becomes
    // "setTimezone:5.5", and a whole value 8 becomes "setTimezone:8.0".
    return buildCommand(device, "setTimezone:" + timezone);
  }

  public static String maskMultiroomSlave(DeviceInfoParam device, String uuid) {
    return buildSuffixCommand(device, "multiroom:SlaveMask:" + uuid);
  }

  public static String unmaskMultiroomSlave(DeviceInfoParam device, String uuid) {
    return buildSuffixCommand(device, "multiroom:SlaveUnMask:" + uuid);
  }

  public static String setMultiroomSlaveChannel(DeviceInfoParam device, String uuid, int channel) {
    // The slave uuid and the channel number come after the command word, separated by colons.
    return buildSuffixCommand(device, "multiroom:SlaveChannel:" + uuid + ":" + channel);
  }

  public static String setMultiroomSlaveVolume(DeviceInfoParam device, String uuid, int value) {
    return buildSuffixCommand(device, "multiroom:SlaveVolume:" + uuid + ":" + value);
  }

  public static String setMultiroomSlaveDeviceName(DeviceInfoParam device, String uuid, String newName) {
    return buildSuffixCommand(device, "multiroom:SlaveDeviceName:" + uuid + ":" + newName);
  }

  public static String setNetworkExAes(DeviceInfoParam device, int status, String ssid) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    // The status number precedes the SSID, separated by a colon, in the same layout as setNetwork.
    return baseUrl + "setNetworkExAES:" + status + ":" + ssid;
  }

  public static String getStatusForIp(DeviceInfoParam device, String ip) {
    String baseUrl = HttpClient.buildCommandUrl(device);
    return baseUrl + "getStatus:ip:" + ip;
  }

  public static String getWlanConnectState(DeviceInfoParam device) {
    return buildCommand(device, "wlanGetConnectState");
  }


  public static String setMvRemoteSilenceUpdateTime(DeviceInfoParam device, String time) {
    return buildSuffixCommand(device, "setMvRemoteSilenceUpdateTime:" + time);
  }

  public static String getMvRemoteSilenceUpdateTime(DeviceInfoParam device) {
    return buildCommand(device, "getMvRemoteSilenceUpdateTime");
  }

  public static String setMvRemoteSilenceOtaTime(DeviceInfoParam device) {
    // Sends the command word with a trailing colon and no value after it.
    return buildCommand(device, "setMvRemoteSilenceOTATime:");
  }

  public static String getMvRomDownloadStatus(DeviceInfoParam device) {
    // The feature flag decides which command word is sent: the V2 variant when romDownloadV2 is
    // true, the original one otherwise.
    String cmd = FeatureFlags.romDownloadV2 ? "getMvRomDownloadV2Status" : "getMvRomDownloadStatus";
    return buildSuffixCommand(device, cmd);
  }

  public static String getMvRomBurnPercent(DeviceInfoParam device) {
    return buildSuffixCommand(device, "getMvRomBurnPrecent");
  }

  public static String getShutdown(DeviceInfoParam device) {
    return buildSuffixCommand(device, "getShutdown");
  }

  public static String getSysLogUrl(DeviceInfoParam device) {
    // Looks the device up by IP in DeviceManager first, then falls back to DeviceListManager. If
    // neither finds it, deviceItem stays null and the URL without a port is used.
    DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByIp(device.IP);
    if(deviceItem == null){
      deviceItem = DeviceListManager.getInstance().getDeviceByIp(device.IP);
    }
    // The scheme comes from the device's security setting, and the IP and path are appended
    // straight after it.
    String sysLog = HttpClient.getScheme(device.security);
    // Devices with the gc4a version serve the log on port 4443.
    if(deviceItem != null && deviceItem.devStatus.bHasgc4aVer){
      sysLog += device.IP + ":4443/data/sys.log";
    } else {
      sysLog += device.IP + "/data/sys.log";
    }
    // The result has the form scheme + IP + "/data/sys.log", with ":4443" inserted after the IP
    // only in the gc4a case.
    return sysLog;
  }
}
