/*
 * Holds the status and capability values that one networked audio device reports as a JSON object,
 * and parses that report into public fields through the static withJsonConvert methods. Parsing
 * reads the raw text in two passes. Regular expressions first pull out the DeviceName and
 * GroupName values and blank them, then org.json parses the rest, and the pulled-out names are
 * written back near the end. Instance methods turn the parsed fields into yes/no answers such as
 * internet reach, new firmware, SPDIF support and remote battery state, and setInternet also tells
 * the slide menu when the current device's state changes. The static predicates and nested classes
 * sort a device by substring, prefix or exact match on its project string, and several of them are
 * built from others.
 */
package com.galsaza.model;

import android.text.TextUtils;

import com.version.compare.VersionComparator;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.BleLinkCrypto;

import config.FeatureFlags;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers write into these objects and callers read the public fields directly, so a field's
 * declared default is what they see until a report contains its key. When its key is missing, a
 * field whose parse has an else branch is reset. The other fields keep the value from an earlier
 * report whenever an existing object is passed back in.
 */
public class DeviceProperty implements Serializable {

    public static final String DEV_STATE_OTA = "ota";

    public String ssid = "";
    public String hideSSID = "";
    public String SSIDStrategy = "";
    public String hardware = "";
    public String firmware = "";
    public String uuid = "";
    public String eth2 = "";
    public String apcli0 = "";
    public String essid = "";
    public String alexaLanguage = "";
    public String zipcode = "";
    public String eth0 = "";
    public String ETH_MAC = "";
    public String wifiMode = "";
    public String ota_interface_ver = "";
    /**
     * Set from the "tz" key as a double narrowed to float, and reset to 0 when the key is absent.
     * timeZone below reads the separate "TimeZone" key and stays null until a report carries it.
     */
    public float tz = 0;

    public int expired = 0;
    /**
     * -1 means no report has been parsed yet, while a parsed report without the key stores 0. Only
     * 1 or 2 count as online in isInternetAccessed. The field is private so that changes which
     * should notify the menu go through setInternet.
     */
    private int internet = -1;
    public String security = "";
    public String security_version = "";
    public String security_capabilities = "";
    /**
     * Recomputed on every parse. It is cleared first, then set only when security_capabilities
     * holds an aes_ver string that compares greater than "1.0".
     */
    public boolean isSecurity3 = false;
    public int netstat = 0;
    public String language = "";
    public String mac = "";
    public String build = "";
    public String release = "";// standard release
    /**
     * Holds the raw Release text when the report has gc4aVer, while release gets the reformatted
     * yyyyMMdd form. getRelease picks between the two.
     */
    public String gc4aRelease = "";
    public String usb = "";
    public String mcu_ver = "";
    public String mcu_ver_new = "";
    public String time = "";
    public String WifiChannel = "0";
    /**
     * Holds the password after parsing. It is empty when securemode is "0" or the report has no
     * psk key, and it goes through convertPsk only for the "https 2.0" security level.
     */
    public String psk = "";
    public String securemode = "0";
    public String VersionUpdate = "0";
    /**
     * -1 both as the initial value and whenever a parsed report lacks update_check_count.
     */
    public int update_check_count = -1;
    /**
     * "0.0.0" only on a fresh object. Any parse overwrites it, with "" when the report has neither
     * new_version nor NewVer.
     */
    public String NewVer = "0.0.0";
    public String ota_api_ver = "";
    public String hdmi_ver_new = "";
    public String DeviceName = "";
    public String GroupName = "";
    public String project = "";
    public int group;
    /**
     * Like group and master_uuid, this is written only while FeatureFlags.groupInfoEnabled is on.
     * With the flag off, all three keep their earlier values.
     */
    private int group_prefer = 0;
    public String master_uuid = "";
    public boolean bChecked = false;
    public String wmrm_version = "";

    public int languages = 0;
    /**
     * -100 marks a value no parse has touched. A parse sets streams to 0 and streamAll to -1 when
     * their keys are missing, but capability and cap1 keep -100, or an older value, until a report
     * includes them.
     */
    public int streams = -100;
    public int streamAll = -100;
    /**
     * Binary digits of streamAll in reverse order, filled only when streams_all is present. It is
     * not cleared when a later report lacks that key.
     */
    public String streamAllStr = "";
    public int plm_support = -100;
    public int capability = -100;
    public int cap1 = -100;
    public String rssi = "";// RSSI值代表的是信号强度,单位是dBm
    public String bssid = "";// BSSID就是AP的mac地址
    public int external = 0;
    /**
     * Stored one above the count the parse resolves, so a report with 0 or no key ends as 7.
     */
    public int preset_key = 0;
    public String upnp_version = "0";
    public String upnp_uuid = "";
    /**
     * null only before the first parse, because a parse stores 0 when the key is missing.
     * communication_port follows the same rule and also decides iscommunication.
     */
    public Integer uart_pass_port = null;
    public Integer communication_port = null;
    public boolean iscommunication = false;
    /**
     * Cleared to false by every parse, whatever the report contains.
     */
    private boolean cancelClick = false;
    public String alexa_ver = "";
    public String iheartradio_new = "";
    public String tidal_version = "";
    public String service_version = "";

    public String new_tunein_preset_and_alarm = "";
    public String new_iheart_podcast = "";
    public String tvs_ver = "";
    public String dueros_ver = "";
    public String region = "";
    public String auth = "";
    public String encry = "";
    public String date = "";
    public String silenceUpgradeTime = "";
    public String deviceSN = "";
    public String mqtt_support = "";
    public int privacy_mode = 0;
    public boolean bHasgc4aVer = false;
    public String gc4aVer = "";

    public int cast_enable = 0;
    public int cast_usage_report = 0;

    public int lwa_support = 0;

    public String dev_state = "";
    public int lbc_support = -1;
    /**
     * Stays null until a report has a "TimeZone" key, and keeps that value when later reports omit
     * it.
     */
    public Double timeZone = null;
    public String tz_info_ver = null;
    public int prompt_status = 0;
    //indicator light
    public int indicator_light = 0;
    //EQ sync
    public int eq_sync = 0;
    //volum control
    public int max_volume = 100;
    /**
     * -1 until a report carries the JSON key volume_control, which is spelled differently from
     * this field.
     */
    public int volum_control = -1;
    public String hm_sn = "";

    public String alexa_beta_enable = "";
    public String set_dns_enable = "";
    public String EQ_support = "";
    public String EQVersion = "";
    public String HiFiSRC_version = "";

    public String wlanFreq = "";
    public String wlanDataRate = "";
    public String wlanSnr = "";
    public String wlanNoise = "";

    public String autoSenseVersion = "";
    /**
     * Filled from the JSON key outdoorMode.
     */
    public int doorMode = 0;
    public int disconnectedCount = 0;

    public String audio_output_type = "0";
    public int initialConfiguration = 0;
    /**
     * True only when the latest report has audio_channel_config. The string field below keeps its
     * old text when the key goes missing.
     */
    public boolean hasAudioChannelConfig = false;

    public String audio_channel_config = "";

    public String BleRemoteControl = "";
    public String BleRemoteConnected = "";
    /**
     * Cache written by isRemoteBatteryLow on every call, and not read anywhere else in this class.
     */
    private boolean isRemoteBatteryLow = false;
    public int BleRemoteBatterylevel = 0; //percent
    public String BleRemoteVersion = "";
    public String BleRemote_has_new = "0";
    public String BleRemoteNewVersion = "";
    public String BleRemote_dev_state = "";

    public String bleActiveStatus = "";
    public boolean bShowNotSupportAudioTypeHint = true;
    public int audio_type_support = -1;

    public int ModuleColorNumber = 0;
    public String ModuleColorString = "";

    public String app_timezone_id = "";

    public String LightApiVersion = "";

    public DeviceProperty() {

    }

    /**
     * Turns the psk text of an "https 2.0" report into the password in four steps. It decodes the
     * text to bytes, decrypts those bytes as a String keyed by the uuid prefix, cuts the result at
     * its first zero byte, and then decodes that text once more. It returns null when decryption
     * returns null, and SsidUtils and BleLinkCrypto decide what each step accepts.
     */
    private static String convertPsk(String psk, String uuid) {
        byte[] del = SsidUtils.decodeBytes(psk);
        String dec_str = BleLinkCrypto.decrypt(new String(del), uuid);
        if (dec_str == null)
            return null;

        byte[] dec_p = dec_str.getBytes();
        // ffindex stays -1 when the decrypted bytes hold no zero.
        int i, ffindex = -1, n = dec_p.length;
        for (i = 0; i < n; i++) {
            if (dec_p[i] == 0x00) {
                ffindex = i;
                break;
            }
        }
        // cut the decrypted text at the first zero byte
        if (ffindex > 0) {
            // Runs only for a zero found after index 0. With no zero, or with a zero as the very
            // first byte, the array is kept whole.
            dec_p = Arrays.copyOfRange(dec_p, 0, ffindex);
        }
        dec_str = new String(dec_p);
        // The cut text is decoded a second time, and those bytes, read as a String, are the
        // returned password.
        byte[] dec_s = SsidUtils.decodeBytes(dec_str);
        String pwd = new String(dec_s);
        return pwd;
    }

    /**
     * Blanks the text between "DeviceName":" and the next "," using a lookbehind and a lookahead,
     * so the key and the quotes stay and only the value becomes empty. For example,
     * {"DeviceName":"A","ssid":"x"} becomes {"DeviceName":"","ssid":"x"}. The lazy .*? stops at
     * the first "," after the value, and replaceAll blanks every match.
     */
    private static String dealWithDeviceName(String jsonStr) {
        String regex = "(?<=\"DeviceName\":\").*?(?=\",\")";
        String temp = jsonStr.replaceAll(regex, "");
        return temp;
    }

    /**
     * The same blanking as dealWithDeviceName, applied to the GroupName value.
     */
    private static String dealWithGroupName(String jsonStr) {
        String regex = "(?<=\"GroupName\":\").*?(?=\",\")";
        String temp = jsonStr.replaceAll(regex, "");
        return temp;
    }

    /**
     * Returns the first DeviceName value exactly as it appears in the raw text, with no JSON
     * unescaping. It returns "" when the key is absent or is the last key of the object, because
     * then no following "," anchors the lookahead.
     */
    private static String getDeviceName(String jsonStr) {
        String regex = "(?<=\"DeviceName\":\").*?(?=\",\")";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(jsonStr);

        String temp = "";
        if (matcher.find()) {
            temp = matcher.group();
        }
        return temp;
    }

    /**
     * The same extraction as getDeviceName, applied to GroupName, with the same "" result when
     * nothing matches.
     */
    private static String getGroupName(String jsonStr) {

        String regex = "(?<=\"GroupName\":\").*?(?=\",\")";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(jsonStr);

        String temp = "";
        if (matcher.find()) {
            temp = matcher.group();
        }
        return temp;
    }

    /**
     * Fills dev, or a new object when dev is null, from one JSON report and returns it. Fields are
     * written in a fixed order that later steps rely on: uuid and security come before psk, and
     * the raw names from the regex pass overwrite the parsed ones near the end. A JSONException
     * stops parsing at the failing key and is only printed, so the result mixes new values up to
     * that key with older ones after it. Runtime exceptions from Integer.parseInt or substring are
     * not caught here.
     */
    public static DeviceProperty withJsonConvert(DeviceProperty dev,
                                                 String jsonstr) {

        DeviceProperty deviceProperty = dev;
        if (deviceProperty == null)
            deviceProperty = new DeviceProperty();
        // The names are read from the raw text before it is blanked. Further down, each non-empty
        // raw value replaces the parsed one.
        String devname = getDeviceName(jsonstr);
        String gpname = getGroupName(jsonstr);
        String strjson = dealWithDeviceName(jsonstr);
        strjson = dealWithGroupName(strjson);

        try {
            // Built from the blanked text, so DeviceName and GroupName parse as "" whenever the
            // regex matched. If this constructor throws, the object is returned with none of its
            // fields changed.
            JSONObject jsonobj = new JSONObject(strjson);

            if (jsonobj.has("ssid")) {
                deviceProperty.ssid = jsonobj.getString("ssid");
            } else {
                deviceProperty.ssid = "";
            }
            if (jsonobj.has("hideSSID")) {
                deviceProperty.hideSSID = jsonobj.getString("hideSSID");
            } else {
                deviceProperty.hideSSID = "";
            }
            if (jsonobj.has("SSIDStrategy")) {
                deviceProperty.SSIDStrategy = jsonobj.getString("SSIDStrategy");
            } else {
                deviceProperty.SSIDStrategy = "";
            }
            if (jsonobj.has("hardware")) {
                deviceProperty.hardware = jsonobj.getString("hardware");
            } else {
                deviceProperty.hardware = "";
            }
            if (jsonobj.has("firmware")) {
                deviceProperty.firmware = jsonobj.getString("firmware");
            } else {
                deviceProperty.firmware = "";
            }
            // Release is read before the gc4aVer branch because that branch needs the raw text for
            // gc4aRelease and may reformat it for release. A missing key leaves it "".
            String strRelease = "";
            if (jsonobj.has("Release")) {
                strRelease = jsonobj.getString("Release");
            }

            if (jsonobj.has("gc4aVer")) {
                deviceProperty.gc4aVer = jsonobj.getString("gc4aVer");
                deviceProperty.bHasgc4aVer = true;
                deviceProperty.gc4aRelease = strRelease;

                //时间格式转换
                try {
                    // Locale.US is needed for the English day and month names. A string in this
                    // pattern is rewritten as eight digits, year then month then day. On a
                    // ParseException, including for an empty Release, strRelease stays raw, so
                    // release and gc4aRelease then hold the same text.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                    Date date1 = sdf1.parse(strRelease);

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                    strRelease = sdf2.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Without gc4aVer, the Release text goes into release unchanged, and gc4aRelease
                // keeps whatever it held before.
                deviceProperty.bHasgc4aVer = false;
            }
            deviceProperty.release = strRelease;

            // FW_Release_version replaces firmware only for gc4aVer devices and only when it is
            // non-empty. That is why this step must run after the plain firmware key is read
            // above.
            if (deviceProperty.bHasgc4aVer && jsonobj.has("FW_Release_version")) {
                String strFirmware = jsonobj.getString("FW_Release_version");
                if (!TextUtils.isEmpty(strFirmware)) {
                    deviceProperty.firmware = strFirmware;
                }
            }

            if (jsonobj.has("cast_enable")) {
                deviceProperty.cast_enable = jsonobj.getInt("cast_enable");
            }

            if (jsonobj.has("cast_usage_report")) {
                deviceProperty.cast_usage_report = jsonobj.getInt("cast_usage_report");
            }


            if (jsonobj.has("uuid")) {
                deviceProperty.uuid = jsonobj.getString("uuid");
            } else {
                deviceProperty.uuid = "";
            }
            if (jsonobj.has("MAC")) {
                deviceProperty.mac = jsonobj.getString("MAC");
            } else {
                deviceProperty.mac = "";
            }
            if (jsonobj.has("eth2")) {
                deviceProperty.eth2 = jsonobj.getString("eth2");
            } else {
                deviceProperty.eth2 = "";
            }

            // eth0 and ETH_MAC have no else branch, so they keep earlier values when a report
            // leaves them out.
            if (jsonobj.has("eth0")) {
                deviceProperty.eth0 = jsonobj.getString("eth0");
            }

            if (jsonobj.has("apcli0")) {
                deviceProperty.apcli0 = jsonobj.getString("apcli0");
            } else {
                deviceProperty.apcli0 = "";
            }

            if (jsonobj.has("ETH_MAC")) {
                deviceProperty.ETH_MAC = jsonobj.getString("ETH_MAC");
            }

            if (jsonobj.has("essid")) {
                // The essid text goes through SsidUtils.decodeSsid before it is stored, unlike the
                // plain ssid key above.
                deviceProperty.essid = SsidUtils.decodeSsid(jsonobj
                        .getString("essid"));
            } else {
                deviceProperty.essid = "";
            }
            if (jsonobj.has("expired")) {
                deviceProperty.expired = jsonobj.getInt("expired");
            } else {
                deviceProperty.expired = 0;
            }

            // Written straight to the field rather than through setInternet, so parsing never
            // notifies the slide menu. A missing key yields 0, not the initial -1.
            if (jsonobj.has("internet")) {
                deviceProperty.internet = jsonobj.getInt("internet");
            } else {
                deviceProperty.internet = 0;
            }
            if (jsonobj.has("netstat")) {
                deviceProperty.netstat = jsonobj.getInt("netstat");
            } else {
                deviceProperty.netstat = 0;
            }
            // Starts as "http" and maps the three accepted security strings case-insensitively.
            // Any other value, or a missing key, leaves "http".
            String strSecurity = "http";
            if (jsonobj.has("security")) {
                String strSec = jsonobj.getString("security");
                String strSec3 = "https/3.0";
                String strSec2 = "https/2.0";
                String strSec1 = "https";
                if (strSec3.equalsIgnoreCase(strSec)) {
                    strSecurity = "https 3.0";
                } else if (strSec2.equalsIgnoreCase(strSec)) {
                    strSecurity = "https 2.0";
                } else if (strSec1.equalsIgnoreCase(strSec)) {
                    strSecurity = "https";
                }
            }

            // A security_version of exactly "3.0" wins over the mapping above. For example,
            // security "https" with security_version "3.0" stores "https 3.0".
            deviceProperty.security = jsonobj.has("security_version")
                    && TextUtils.equals("3.0", jsonobj.getString("security_version")) ?
                    "https 3.0" : strSecurity;
            deviceProperty.isSecurity3 = false;

            if (jsonobj.has("security_capabilities")) {
                deviceProperty.security_capabilities = jsonobj
                        .getString("security_capabilities");
                // security_capabilities is itself JSON text. If it does not parse, the
                // JSONException ends the whole parse at this point.
                JSONObject caps = new JSONObject(deviceProperty.security_capabilities);
                if (caps.has("aes_ver")) {
                    String aes_ver = caps.getString("aes_ver");
                    if (aes_ver.length() > 0) {
                        // This is a string comparison, not a numeric one. "1.1" and "2" are
                        // greater than "1.0", while "1.0" and "0.9" are not.
                        if (aes_ver.compareTo("1.0") > 0) {
                            deviceProperty.isSecurity3 = true;
                        }
                    }
                }
            }

            if (jsonobj.has("language")) {
                deviceProperty.language = jsonobj.getString("language");
            } else {
                deviceProperty.language = "";
            }
            if (jsonobj.has("languages")) {
                // MenuBarUtils.parseNumber's result is narrowed to int here, as it is for streams,
                // streams_all, external, plm_support, capability and cap1.
                deviceProperty.languages = (int) MenuBarUtils.parseNumber(jsonobj
                        .getString("languages"));
            } else {
                deviceProperty.languages = 0;
            }
            if (jsonobj.has("dev_state")) {
                deviceProperty.dev_state = jsonobj.getString("dev_state");
            }
            if (jsonobj.has("build")) {
                deviceProperty.build = jsonobj.getString("build");
            }
            if (jsonobj.has("WifiChannel")) {
                deviceProperty.WifiChannel = jsonobj.getString("WifiChannel");
            }
            if (jsonobj.has("RSSI")) {
                deviceProperty.rssi = jsonobj.getString("RSSI");
            }
            if (jsonobj.has("BSSID")) {
                deviceProperty.bssid = jsonobj.getString("BSSID");
            }
            if (jsonobj.has("securemode")) {
                deviceProperty.securemode = jsonobj.getString("securemode");
            } else {
                deviceProperty.securemode = "";
            }

            // A missing securemode was stored as "", which is not "0", so such a report still goes
            // on to read psk.
            if (deviceProperty.securemode.equals("0")) {
                deviceProperty.psk = "";
            } else {
                if (jsonobj.has("psk")) {
                    String encPsk = jsonobj.getString("psk");
                    if ("https 2.0".equalsIgnoreCase(deviceProperty.security)) {
                        // Needs uuid to hold at least 16 characters. uuid was parsed earlier in
                        // this method, and a shorter one makes substring throw
                        // StringIndexOutOfBoundsException, which the JSONException catch does not
                        // take. A null from convertPsk is stored as psk.
                        String uuid = deviceProperty.uuid.substring(0, 16);
                        encPsk = convertPsk(encPsk, uuid);
                        deviceProperty.psk = encPsk;
                    } else {
                        deviceProperty.psk = jsonobj.getString("psk");
                    }
                } else {
                    deviceProperty.psk = "";
                }
            }

            if (jsonobj.has("update_check_count")) {
                deviceProperty.update_check_count = jsonobj.getInt("update_check_count");
            } else {
                deviceProperty.update_check_count = -1;
            }

            if (jsonobj.has("VersionUpdate")) {
                deviceProperty.VersionUpdate = jsonobj
                        .getString("VersionUpdate");
            } else {
                deviceProperty.VersionUpdate = "";
            }
            if (jsonobj.has("new_version")) {
                deviceProperty.NewVer = jsonobj.getString("new_version");
            } else {
                deviceProperty.NewVer = "";
            }
            // new_version is read first, and NewVer overrides it when present. The else-if keeps
            // the new_version value when only that key exists: {"new_version":"2"} gives "2", and
            // a report with neither key gives "".
            if (jsonobj.has("NewVer")) {
                deviceProperty.NewVer = jsonobj.getString("NewVer");
            } else if (!jsonobj.has("new_version")) {
                deviceProperty.NewVer = "";
            }
            if (jsonobj.has("ota_api_ver")) {
                deviceProperty.ota_api_ver = jsonobj.getString("ota_api_ver");
            }
            if (jsonobj.has("hdmi_ver_new")) {
                deviceProperty.hdmi_ver_new = jsonobj.getString("hdmi_ver_new");
            }

            if (jsonobj.has("streams")) {
                deviceProperty.streams = (int) MenuBarUtils.parseNumber(jsonobj
                        .getString("streams"));
            } else {
                deviceProperty.streams = 0;
            }

            if (jsonobj.has("streams_all")) {
                deviceProperty.streamAll = (int) MenuBarUtils.parseNumber(jsonobj
                        .getString("streams_all"));

                // Long.toBinaryString widens the int first, so a negative value yields 64 digits.
                // The reversed string puts bit i at index i: 5 gives "101" both ways, and 4 gives
                // "100" reversed to "001".
                StringBuffer sb = new StringBuffer(
                        Long.toBinaryString(deviceProperty.streamAll));
                deviceProperty.streamAllStr = sb.reverse().toString();
            } else {
                // The missing case sets -1 but leaves streamAllStr as it was.
                deviceProperty.streamAll = -1;
            }

            if (jsonobj.has("external")) {
                deviceProperty.external = (int) MenuBarUtils.parseNumber(jsonobj
                        .getString("external"));
            } else {
                deviceProperty.external = 0;
            }

            if (jsonobj.has("project")) {
                deviceProperty.project = jsonobj.getString("project");
            } else {
                deviceProperty.project = "";
            }

            if (jsonobj.has("preset_key")) {
                deviceProperty.preset_key = jsonobj.getInt("preset_key");
                if (deviceProperty.preset_key == 0) {
                    deviceProperty.preset_key = 6;
                }
            } else {
                deviceProperty.preset_key = 6;
            }
            // Applied after both branches, so the stored value is always one above the resolved
            // count. A reported 4 ends as 5, and 0 or a missing key becomes 6 and then 7.
            deviceProperty.preset_key += 1;

            if (jsonobj.has("upnp_version")) {
                deviceProperty.upnp_version = jsonobj.getString("upnp_version");
            } else {
                deviceProperty.upnp_version = "0";
            }
            if (jsonobj.has("upnp_uuid")) {
                deviceProperty.upnp_uuid = jsonobj.getString("upnp_uuid");
            } else {
                deviceProperty.upnp_uuid = "";
            }

            if (jsonobj.has("plm_support")) {
                deviceProperty.plm_support = (int) MenuBarUtils.parseNumber(jsonobj
                        .getString("plm_support"));
            } else {
                deviceProperty.plm_support = 0;
            }
            if (jsonobj.has("uart_pass_port")) {
                // Integer.parseInt throws NumberFormatException for a non-numeric string, and this
                // method does not catch that exception.
                deviceProperty.uart_pass_port = Integer.parseInt(jsonobj.getString("uart_pass_port"));
            } else {
                deviceProperty.uart_pass_port = 0;
            }
            if (jsonobj.has("usb")) {
                deviceProperty.usb = jsonobj.getString("usb");
            } else {
                deviceProperty.usb = "";
            }
            if (jsonobj.has("communication_port")) {
                deviceProperty.communication_port = Integer.parseInt(jsonobj.getString("communication_port"));
                // iscommunication follows the presence of the key, not the port number, so a
                // reported port of 0 still sets it true.
                deviceProperty.iscommunication = true;
            } else {
                deviceProperty.communication_port = 0;
                deviceProperty.iscommunication = false;
            }

            // capability and cap1 have no else branch, so they keep -100 or an earlier value when
            // a report omits them.
            if (jsonobj.has("capability")) {
                deviceProperty.capability = (int) MenuBarUtils.parseNumber(jsonobj.getString("capability"));
            }

            if (jsonobj.has("cap1")) {
                deviceProperty.cap1 = (int) MenuBarUtils.parseNumber(jsonobj.getString("cap1"));
            }

            if (jsonobj.has("DeviceName")) {
                // Because of the blanking pass, this usually reads "". The raw value is applied
                // below.
                deviceProperty.DeviceName = jsonobj.getString("DeviceName");
            } else {
                deviceProperty.DeviceName = "";
            }

            if (jsonobj.has("GroupName")) {
                deviceProperty.GroupName = jsonobj.getString("GroupName");
            } else {
                deviceProperty.GroupName = "";
            }

            if (jsonobj.has("mcu_ver")) {
                deviceProperty.mcu_ver = jsonobj.getString("mcu_ver");
            } else {
                deviceProperty.mcu_ver = "";
            }

            if (jsonobj.has("mcu_ver_new")) {
                deviceProperty.mcu_ver_new = jsonobj.getString("mcu_ver_new");
            } else {
                deviceProperty.mcu_ver_new = "";
            }

            if (jsonobj.has("time")) {
                deviceProperty.time = jsonobj.getString("time");
            } else {
                deviceProperty.time = "";
            }

            if (jsonobj.has("alexa_ver")) {
                deviceProperty.alexa_ver = jsonobj.getString("alexa_ver");
            } else {
                deviceProperty.alexa_ver = "";
            }

            if (jsonobj.has("app_timezone_id")) {
                deviceProperty.app_timezone_id = jsonobj.getString("app_timezone_id");
            } else {
                deviceProperty.app_timezone_id = "";
            }

            if (jsonobj.has("iheartradio_new")) {
                deviceProperty.iheartradio_new = jsonobj.getString("iheartradio_new");
            } else {
                deviceProperty.iheartradio_new = "";
            }

            if (jsonobj.has("tidal_version")) {
                deviceProperty.tidal_version = jsonobj.getString("tidal_version");
            } else {
                deviceProperty.tidal_version = "";
            }

            if (jsonobj.has("LightApiVersion")) {
                deviceProperty.LightApiVersion = jsonobj.getString("LightApiVersion");
            } else {
                deviceProperty.LightApiVersion = "";
            }

            if (jsonobj.has("service_version")) {
                deviceProperty.service_version = jsonobj.getString("service_version");
            } else {
                deviceProperty.service_version = "";
            }

            if (jsonobj.has("new_tunein_preset_and_alarm")) {
                deviceProperty.new_tunein_preset_and_alarm = jsonobj.getString("new_tunein_preset_and_alarm");
            } else {
                deviceProperty.new_tunein_preset_and_alarm = "";
            }

            if (jsonobj.has("new_iheart_podcast")) {
                deviceProperty.new_iheart_podcast = jsonobj.getString("new_iheart_podcast");
            } else {
                deviceProperty.new_iheart_podcast = "";
            }

            if (jsonobj.has("tvs_ver")) {
                deviceProperty.tvs_ver = jsonobj.getString("tvs_ver");
            } else {
                deviceProperty.tvs_ver = "";
            }

            if (jsonobj.has("dueros_ver")) {
                deviceProperty.dueros_ver = jsonobj.getString("dueros_ver");
            } else {
                deviceProperty.dueros_ver = "";
            }

            if (jsonobj.has("auth")) {
                deviceProperty.auth = jsonobj.getString("auth");
            }
            if (jsonobj.has("encry")) {
                deviceProperty.encry = jsonobj.getString("encry");
            }

            if (jsonobj.has("region")) {
                deviceProperty.region = jsonobj.getString("region");
            }
            // These run after the JSON values, so a non-empty regex value wins and the name is the
            // raw text from the report. When the regex found nothing, the parsed value from above
            // stays.
            if (!StringUtils2.isEmpty(devname)) {
                deviceProperty.DeviceName = devname;
            }
            if (!StringUtils2.isEmpty(gpname)) {
                deviceProperty.GroupName = gpname;
            }
            if (jsonobj.has("date")) {
                deviceProperty.date = jsonobj.getString("date");
            }

            if (jsonobj.has("silenceOTATime")) {
                deviceProperty.silenceUpgradeTime = jsonobj.getString("silenceOTATime");
            }

            if (jsonobj.has("DeviceSN")) {
                deviceProperty.deviceSN = jsonobj.getString("DeviceSN");
            }

            if (jsonobj.has("tz")) {
                // org.json's getDouble also accepts a numeric string, and the value is narrowed to
                // float.
                deviceProperty.tz = (float) jsonobj.getDouble("tz");
            } else {
                deviceProperty.tz = 0.0f;
            }

            if (jsonobj.has("mqtt_support")) {
                deviceProperty.mqtt_support = jsonobj.getString("mqtt_support");
            }

            if (jsonobj.has("privacy_mode")) {
                deviceProperty.privacy_mode = jsonobj.getInt("privacy_mode");
            }

            if (jsonobj.has("lbc_support")) {
                deviceProperty.lbc_support = jsonobj.getInt("lbc_support");
            }

            if (jsonobj.has("TimeZone")) {
                // Set only when the key is present, so timeZone keeps null or its previous value
                // otherwise.
                deviceProperty.timeZone = jsonobj.getDouble("TimeZone");
            }

            if (jsonobj.has("tz_info_ver")) {
                deviceProperty.tz_info_ver = jsonobj.getString("tz_info_ver");
            }
            if (jsonobj.has("wmrm_version")) {
                deviceProperty.wmrm_version = jsonobj.getString("wmrm_version");
            }

            if (jsonobj.has("prompt_status")) {
                deviceProperty.prompt_status = jsonobj.getInt("prompt_status");
            }

            // Group fields are parsed only while the flag is on. With it off, group, master_uuid
            // and group_prefer keep their earlier values.
            if (FeatureFlags.groupInfoEnabled) {
                if (jsonobj.has("group")) {
                    deviceProperty.group = jsonobj.getInt("group");
                }
                if (jsonobj.has("master_uuid")) {
                    deviceProperty.master_uuid = jsonobj.getString("master_uuid");
                }
                if (jsonobj.has("group_prefer")) {
                    deviceProperty.group_prefer = jsonobj.getInt("group_prefer");
                }
            }

            if (jsonobj.has("ota_interface_ver")) {
                deviceProperty.ota_interface_ver = jsonobj.getString("ota_interface_ver");
            }
            if (jsonobj.has("wifiMode")) {
                deviceProperty.wifiMode = jsonobj.getString("wifiMode");
            }
            // Every parse clears the cancel flag, so a click cancelled before this report no
            // longer counts.
            deviceProperty.setCancelClick(false);
            if (jsonobj.has("max_volume")) {
                deviceProperty.max_volume = jsonobj.getInt("max_volume");
            }
            if (jsonobj.has("volume_control")) {
                deviceProperty.volum_control = jsonobj.getInt("volume_control");
            }

            if (jsonobj.has("alexa_beta_enable")) {
                deviceProperty.alexa_beta_enable = jsonobj.getString("alexa_beta_enable");
            }

            if (jsonobj.has("set_dns_enable")) {
                deviceProperty.set_dns_enable = jsonobj.getString("set_dns_enable");
            }

            if (jsonobj.has("EQ_support")) {
                deviceProperty.EQ_support = jsonobj.getString("EQ_support");
            }

            if (jsonobj.has("EQVersion")) {
                deviceProperty.EQVersion = jsonobj.getString("EQVersion");
            }

            if (jsonobj.has("HiFiSRC_version")) {
                deviceProperty.HiFiSRC_version = jsonobj.getString("HiFiSRC_version");
            }

            if (jsonobj.has("wlanSnr")) {
                deviceProperty.wlanSnr = jsonobj.getString("wlanSnr");
            }

            if (jsonobj.has("wlanNoise")) {
                deviceProperty.wlanNoise = jsonobj.getString("wlanNoise");
            }

            if (jsonobj.has("wlanFreq")) {
                deviceProperty.wlanFreq = jsonobj.getString("wlanFreq");
            }

            if (jsonobj.has("wlanDataRate")) {
                deviceProperty.wlanDataRate = jsonobj.getString("wlanDataRate");
            }

            if (jsonobj.has("outdoorMode")) {
                // The JSON key outdoorMode is stored in doorMode.
                deviceProperty.doorMode = jsonobj.getInt("outdoorMode");
            }

            if (jsonobj.has("InitialConfiguration")) {
                deviceProperty.initialConfiguration = jsonobj.getInt("InitialConfiguration");
            }

            if (jsonobj.has("audio_channel_config")) {
                // The flag and the string are set together. When the key is missing, only the flag
                // is reset and the string keeps its old text.
                deviceProperty.hasAudioChannelConfig = true;
                deviceProperty.audio_channel_config = jsonobj.getString("audio_channel_config");
            } else {
                deviceProperty.hasAudioChannelConfig = false;
            }

            if (jsonobj.has("BleRemoteControl")) {
                deviceProperty.BleRemoteControl = jsonobj.getString("BleRemoteControl");
            } else {
                deviceProperty.BleRemoteControl = "";
            }

            if (jsonobj.has("BleRemoteConnected")) {
                deviceProperty.BleRemoteConnected = jsonobj.getString("BleRemoteConnected");
            } else {
                deviceProperty.BleRemoteConnected = "";
            }

            if (jsonobj.has("BleRemoteBatterylevel")) {
                // Kept from an earlier report when missing. isRemoteBatteryLow reads this value.
                deviceProperty.BleRemoteBatterylevel = jsonobj.getInt("BleRemoteBatterylevel");
            }
            if (jsonobj.has("BleRemoteVersion")) {
                deviceProperty.BleRemoteVersion = jsonobj.getString("BleRemoteVersion");
            }

            if (jsonobj.has("BleRemote_has_new")) {
                deviceProperty.BleRemote_has_new = jsonobj.getString("BleRemote_has_new");
            }
            if (jsonobj.has("BleRemoteNewVersion")) {
                deviceProperty.BleRemoteNewVersion = jsonobj.getString("BleRemoteNewVersion");
            }
            if (jsonobj.has("BleRemote_dev_state")) {
                deviceProperty.BleRemote_dev_state = jsonobj.getString("BleRemote_dev_state");
            }

            if (jsonobj.has("ModuleColorNumber")) {
                deviceProperty.ModuleColorNumber = jsonobj.getInt("ModuleColorNumber");
            }

            if (jsonobj.has("lwa_support")) {
                deviceProperty.lwa_support = jsonobj.getInt("lwa_support");
            }

            if (jsonobj.has("autoSenseVersion")) {
                deviceProperty.autoSenseVersion = jsonobj.getString("autoSenseVersion");
            }

            if (jsonobj.has("bleActiveStatus")) {
                deviceProperty.bleActiveStatus = jsonobj.getString("bleActiveStatus");
            }

        } catch (JSONException e) {
            // Only printed. The fields written before the failing key keep their new values.
            e.printStackTrace();
        }
        // Returned even after a JSONException, and never null.
        return deviceProperty;

    }

    /**
     * Always parses into a new object, so fields a report leaves out keep their declared defaults
     * instead of earlier values.
     */
    public static DeviceProperty withJsonConvert(String jsonstr) {
        DeviceProperty dev = new DeviceProperty();
        return DeviceProperty.withJsonConvert(dev, jsonstr);
    }

    /**
     * True only when the feature flag is on, the version string from the report is non-empty and
     * no gc4aVer key was parsed. A gc4aVer device is refused even when it reports a version.
     */
    public boolean isSupportAmazonAlexa() {

        if (!FeatureFlags.alexaEnabled) return false;
        if (StringUtils2.isEmpty(alexa_ver)) {
            return false;
        }

        if (bHasgc4aVer) {
            return false;
        }

        return true;
    }


    /**
     * The prefix check ignores case, and the cut uses the prefix length, so "Zentalia.4.6.1"
     * becomes "4.6.1". At most one prefix is stripped, and any other firmware is returned
     * unchanged.
     */
    public String getNumFirmware() {
        if (!TextUtils.isEmpty(firmware) &&
                firmware.toUpperCase(Locale.ROOT).startsWith("ZENTALIA.")) {
            return firmware.substring("ZENTALIA.".length());
        }

        // Reached only when the first prefix did not match. Locale.ROOT keeps the upper-casing
        // independent of the phone's language, so letters such as i compare the same everywhere.
        if (!TextUtils.isEmpty(firmware) &&
                firmware.toUpperCase(Locale.ROOT).startsWith("WIIMU.")) {
            return firmware.substring("WIIMU.".length());
        }
        return firmware;
    }

    /**
     * gc4aVer devices get the raw Release text, and all others get release, which the parser
     * leaves raw for them as well.
     */
    public String getRelease() {
        String strRelease = release;
        if (bHasgc4aVer) {
            strRelease = gc4aRelease;
        }

        return strRelease;
    }

    public int getInternet() {
        return internet;
    }

    /**
     * Only 1 and 2 count as online. -1 (never parsed), 0 (reported 0 or key missing) and any other
     * number give false.
     */
    public boolean isInternetAccessed() {
        if (internet == -1) {
            return false;
        } else if (internet == 0) {
            return false;
        } else if (internet == 1 || internet == 2) {
            return true;
        }
        return false;
    }

    /**
     * Stores acc and asks MenuSlideManager to refresh only when this object belongs to the
     * application's current device and the value really changed. The device match is against
     * either its uuid or its devStatus uuid. Synchronized on this object, so two callers cannot
     * interleave the read of old and the write.
     */
    public synchronized void setInternet(int acc) {
        int old = internet;
        internet = acc;

        // notify the slide menu when the current device's internet state changes
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null && uuid != null) {
            if (deviceItem.uuid.equals(uuid) || deviceItem.devStatus.uuid.equals(uuid)) {
                if (this.internet != old) {
                    MenuSlideManager.getInstance().notifyInternetChanged();
                }
            }
        }
    }

    /**
     * A plain setter with no menu notification, unlike setInternet.
     */
    public void setInternetAccessed(int access) {
        this.internet = access;
    }

    /**
     * Returns false only for hardware A28 or A31 in any letter case, and true for everything else,
     * including an empty hardware string.
     */
    public boolean isA98() {
        if (TextUtils.equals(hardware.toUpperCase(), "A28")
                || TextUtils.equals(hardware.toUpperCase(), "A31")) {
            return false;
        }
        return true;
    }

    /**
     * Only the exact string "1" counts. "" from a report without VersionUpdate, or the initial
     * "0", gives false.
     */
    public boolean hasNewVersion() {
        if (VersionUpdate.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * This is a string comparison: "1.0" and "2.0" pass, "0.9" fails, and an empty service_version
     * fails before the comparison.
     */
    public boolean hasVersionControl() {
        if (!TextUtils.isEmpty(service_version) && service_version.compareTo("1.0") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCancelClick() {
        return cancelClick;
    }

    public void setCancelClick(boolean cancelClick) {
        this.cancelClick = cancelClick;
    }

    /**
     * True for a substring match on the project name or an exact match on one numeric project
     * string. An empty or null project is false.
     */
    public static boolean isMuzoMiniProject(String project) {

        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("Muzo_Mini")) return true;

        if (TextUtils.equals(project, "45")) return true;

        return false;
    }

    public static boolean isCopenhagenProject(String project) {
        // A case-sensitive substring test, false for an empty or null project.
        return !TextUtils.isEmpty(project) && project.contains("CHG");
    }

    /**
     * True when either delegated check accepts the project. The empty check up front returns false
     * before either runs.
     */
    public static boolean isSupportChromeCast(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (isWiiMNotMiniDevice(project)) return true;
        if (isRobertsProject(project)) return true;
        return false;
    }

    /**
     * Accepts two substrings of its own and four more families by delegation, each of which does
     * its own empty check. The non-mini check below calls this one, so a project accepted here
     * counts as non-mini only when the mini check rejects it.
     */
    public static boolean isMuzoProProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM Pro Receiver")) return true;

        if (project.contains("WiiM_Pro_AVS")) return true;

        if (isMuzoProPlusgc4aProject(project)) return true;

        if (isMuzoProPlusProject(project)) return true;

        if (isWiiMCIMODS(project)) return true;

        if (isWiiMUltra(project)) return true;

        return false;
    }

    /**
     * Delegates entirely to the non-mini check, so both always give the same answer.
     */
    public static boolean isMuzoProWithShortPid(String project) {
        if (isWiiMNotMiniDevice(project)) return true;
        return false;
    }

    /**
     * A substring match or one exact project string, the same pattern the following checks use.
     */
    public static boolean isMuzoProPlusProject(String project) {
        if (TextUtils.isEmpty(project)) return false;
        if (project.contains("WiiM_Pro_Plus")) return true;
        if (TextUtils.equals(project, "208")) return true;
        return false;
    }

    public static boolean isWiiMLightProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_Light")) return true;

        if (TextUtils.equals(project, "106")) return true;

        return false;
    }

    public static boolean isMuzoProPlusgc4aProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_Pro_with_gc4a")) return true;

        if (TextUtils.equals(project, "143")) return true;

        return false;
    }

    /**
     * Order matters here. A project the mini check accepts is rejected even if it also contains a
     * pro or amp substring.
     */
    public static boolean isWiiMNotMiniDevice(String project) {
        if (isMuzoMiniProject(project)) return false;

        if (isMuzoProProject(project))
            return true;


        return isMuzoAMPProject(project);
    }

    /**
     * The union of the mini check and the non-mini check, so any project the pro or amp families
     * accept, or the mini check accepts, is accepted.
     */
    public static boolean isMUZOHomeProject(String project) {
        return isMuzoMiniProject(project)
                || isWiiMNotMiniDevice(project);
    }

    public static boolean isMuzoAMPProject(String project) {
        // The union of the amp family check and the CI amp check.
        return isWiiMAMPProject(project) || isWiiMCIAMP(project);
    }

    public static boolean isWiiMAMP(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_AMP")) return true;

        // The same exact string is accepted by the castlite check below, so that project satisfies
        // both.
        if (TextUtils.equals(project, "216")) return true;

        return false;
    }

    /**
     * Its answer is always the same as the amp family check it calls.
     */
    public static boolean isWiiMAMPWithShortPid(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (isWiiMAMPProject(project)) return true;

        return false;
    }

    /**
     * The union of four narrower checks, each doing its own substring or exact match.
     */
    public static boolean isWiiMAMPProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (isWiiMAMP(project)) return true;

        if (isWiiMAMPCastlite(project)) return true;

        if (isWiiMCIMODA80(project)) return true;

        if (isWiiM_AMP_PRO(project)) return true;


        return false;
    }

    public static boolean isWiiM_AMP_PRO(String project) {
        if (TextUtils.isEmpty(project)) return false;

        // A substring test only, with no exact project string.
        return project.contains("WiiM_Amp_Pro");
    }

    public static boolean isWiiMAMPCastlite(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_AMP_Castlite")) return true;

        if (TextUtils.equals(project, "216")) return true;

        return false;
    }

    public static boolean isWiiMCIAMP(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_CI_AMP")) return true;

        if (TextUtils.equals(project, "89")) return true;

        return false;
    }

    /**
     * Its answer is always the same as the CI amp check it calls.
     */
    public static boolean isWiiMCIAMPWithShortPid(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (isWiiMCIAMP(project)) return true;

        return false;
    }

    public static boolean isWiiMCIMODS(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_CI_MOD_S")) return true;

        if (TextUtils.equals(project, "221")) return true;

        return false;
    }

    public static boolean isWiiMCIMODA80(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_CI_MOD_A80")) return true;

        if (TextUtils.equals(project, "222")) return true;

        return false;
    }

    public static boolean isWiiMUltra(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("WiiM_Ultra")) return true;

        if (TextUtils.equals(project, "220")) return true;

        return false;
    }

    public static boolean isRoberts95iProject(String project) {
        if (TextUtils.isEmpty(project)) return false;
        // A single case-sensitive substring test.
        if (project.contains("Forte")) return true;

        return false;
    }

    public static boolean isRobertsRevivalProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        if (project.contains("revival_icon")) return true;

        return false;
    }

    public static boolean isRobertsProject(String project) {
        if (TextUtils.isEmpty(project)) return false;

        // True when either of the two checks above accepts the project.
        return isRobertsRevivalProject(project) || isRoberts95iProject(project);
    }

    public static boolean isOSLOProject(String project) {
        return !TextUtils.isEmpty(project) && project.contains("OSL");
    }

    public static boolean isPantheone2Project(String project) {
        return !TextUtils.isEmpty(project) && project.contains("ORPT");
    }

    public static boolean isZEB3820AProject(String project) {
        return !TextUtils.isEmpty(project) && project.contains("FS84");
    }

    public static boolean isHSKProject(String project) {
        return !TextUtils.isEmpty(project) && project.contains("HSK");
    }

    public static boolean isZEB200AProject(String project) {
        return !TextUtils.isEmpty(project) && project.contains("FS54");
    }

    /**
     * Reads a hardware string, not a project, and needs the exact case of its substring.
     */
    public static boolean isHALLAUDIO(String hardware) {
        if (TextUtils.isEmpty(hardware)) return false;

        if (hardware.contains("HALLAUDIO_Gen1")) return true;

        return false;
    }

    /**
     * Compares HiFiSRC_version with VersionComparator against "1.1", accepting equal or greater.
     * An empty version gives false without building a comparator for it. The method below does the
     * same against "1.0".
     */
    public boolean isSupportFixedSPDIFResolution() {
        boolean bRet = false;
        VersionComparator verVersionComparatorItem = new VersionComparator("1.1");
        if (!TextUtils.isEmpty(HiFiSRC_version)) {
            VersionComparator vItem = new VersionComparator(DeviceProperty.this.HiFiSRC_version);
            if (vItem.equals(verVersionComparatorItem) || vItem.isGreaterThan(verVersionComparatorItem)) {
                bRet = true;
            }
        }
        return bRet;
    }

    public boolean isBuildBackup() {
        // The test ignores case, so "Backup" and "BACKUP" both count, and a null build gives
        // false.
        return build != null && build.toLowerCase().contains("backup");
    }

    /**
     * Accepts a HiFiSRC_version equal to or greater than "1.0" by VersionComparator. An empty
     * version gives false.
     */
    public boolean isSupportSPDIFResolution() {
        boolean bRet = false;
        VersionComparator ver10VersionComparatorItem = new VersionComparator("1.0");
        if (!TextUtils.isEmpty(HiFiSRC_version)) {
            VersionComparator vItem = new VersionComparator(DeviceProperty.this.HiFiSRC_version);
            if (vItem.equals(ver10VersionComparatorItem) || vItem.isGreaterThan(ver10VersionComparatorItem)) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Levels 1 to 49 count as low. 0, which is also the value before any report, and 50 or more do
     * not. The answer is also cached in the private field on every call.
     */
    public boolean isRemoteBatteryLow() {
        if (BleRemoteBatterylevel < 50 && BleRemoteBatterylevel > 0) {
            isRemoteBatteryLow = true;
        } else {
            isRemoteBatteryLow = false;
        }
        return isRemoteBatteryLow;
    }

    public boolean isPureProject() {
        // A case-sensitive prefix test on project, false when project is empty.
        return !TextUtils.isEmpty(project) && project.startsWith("Pure_DiscovR");
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields, and psk is not among them.
        return "DeviceProperty [ssid=" + ssid + ", hardware=" + hardware
                + ", firmware=" + firmware + ", uuid=" + uuid + ", eth2=" + eth2
                + ", apcli0=" + apcli0 + ", VersionUpdate=" + VersionUpdate
                + ", essid=" + essid + ", netstat=" + netstat + ", language="
                + language + "," + ", NewVer" + NewVer + " build=" + build + ",release=" + release
                + "]";
    }


    /**
     * Substring checks on the project string, each returning false for an empty or null project.
     * isAddonSpeaker accepts any of six substrings, which include the ones isA48Speaker and
     * isC20Speaker test.
     */
    public static class SpeakerModels {

        public static boolean isAudioProA26(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("AudioPro_A26")) return true;

            return false;
        }

        public static boolean isAudioProA36(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("AudioPro_A36")) return true;

            return false;
        }

        public static boolean isA48Speaker(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("ADDON A48 Speaker") || project.contains("A48 Speaker"))
                return true;

            return false;
        }

        public static boolean isC20Speaker(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("C20 Speaker")) return true;

            return false;
        }

        public static boolean isLink2Multiroom(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("LINK 2 Wireless multiroom HiFi player")) return true;

            return false;
        }


        public static boolean isAddonSpeaker(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.contains("ADDON A28 Speaker") || project.contains("ADDON A38 Speaker") ||
                    project.contains("ADDON A48 Speaker") || project.contains("A48 Speaker")
                    || project.contains("A28 Speaker") || project.contains("C20 Speaker")
            )
                return true;

            return false;
        }


    }

    /**
     * Case-sensitive prefix tests on the project string.
     */
    public static class SylvaniaDevices {

        public static boolean isSylvania(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.startsWith("SYLVANIA")) return true;

            return false;
        }

        public static boolean isCaw18057(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.startsWith("CAW-18057")) return true;

            return false;
        }

    }

    /**
     * A case-sensitive prefix test on the project string.
     */
    public static class BushDevices {

        public static boolean isBush31326(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.startsWith("BUSH_31326")) return true;

            return false;
        }
    }

    /**
     * Case-sensitive prefix tests. The two methods differ only in the prefix they require.
     */
    public static class TiboDevices {

        public static boolean isTibo31322(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.startsWith("TIBO_31322")) return true;

            return false;
        }

        public static boolean isTibo31323(String project) {
            if (StringUtils2.isEmpty(project)) return false;

            if (project.startsWith("TIBO_31323")) return true;

            return false;
        }
    }


    /**
     * Exact, case-sensitive equality, so extra text around the model string makes these checks
     * false.
     */
    public static class AxDevices {

        public static boolean isModel7148Ax(String project) {
            if (TextUtils.isEmpty(project)) return false;

            if (project.equals("7148_11_AX")) return true;

            return false;
        }

        public static boolean isModel75105Ax(String project) {
            if (TextUtils.isEmpty(project)) return false;
            if (project.equals("75_105_AX")) return true;

            return false;
        }


    }

    public static class DeviceProjectUtil {

        /** The mirror model (75_105_AX); its Alexa hints call it "MIRROR". */
        public static boolean isMirrorProject(String project) {
            return AxDevices.isModel75105Ax(project);
        }

        /** Products the setup lists leave out: those that name no project. */
        public static boolean isExcludedProject(String project) {
            // The trim check also catches whitespace-only strings such as three spaces. A null
            // project stops at the first test.
            return TextUtils.isEmpty(project) || TextUtils.isEmpty(project.trim());
        }
    }

}
