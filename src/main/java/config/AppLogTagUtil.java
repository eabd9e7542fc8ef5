/*
 * Holds the log tag names used across the app and builds the list of tags on demand. getTagsList
 * assembles a new list in a fixed order: unconditional tags, then tags gated by FeatureFlags
 * values read at call time, then whatever LogTags.getLogTags returns. Because the flags are read
 * on each call, the result differs depending on whether ConfigApplier.applyAllSettings has already
 * run.
 */
package config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppLogTagUtil implements Serializable {
    public final static String LogTag = "MUZO-UI";
    public final static String FEEDBACK = "Feedback";
    public final static String ALEXA_TAG = "AMAZON-ALEXA";
    public final static String UPNPSearch_TAG = "UPNP-SEARCH";
    public final static String IPScan_Tag = "IPSCAN";
    /**
     * getTagsList's own entries include neither this tag nor XIAODUZHIJIA_LINK.
     */
    public final static String EZLink_TAG = "EZLINK";
    public final static String DIRECT_TAG = "DIRECT-LINK";
    public final static String Firmware_TAG = "FIRMWARE-UPDATE";
    public final static String BLE_TAG = "BLE-SETUP";
    public final static String NSDService_TAG = "NSD-SERVICE";
    public final static String AWSService_TAG = "AWS-TAG";
    public final static String DEVICE_TAG = "Device-Setting";
    public final static String XIAODUZHIJIA_TAG = "XIAODUZHIJIA_LINK";
    public final static String TVS_TAG = "TVS_TAG";
    public final static String Dueros_TAG = "DUEROS_TAG";
    public final static String JNI_IPERF_TAG = "IPERF_LOG";
    final public static String BT_TAG = "BLUETOOTH";
    public final static String MRM_TAG = "ZentaliaMRM";
    public final static String ALARM_TAG = "ZentaliaALARM";
    public final static String PRESET_TAG = "ZentaliaPRESET";
    public final static String IOT_SERVICE = "IOT_SERVICE";
    public final static String LP_BLE_TAG = "LPBLEServiceManager";
    public static final String BONJOUR_TAG = "BonjourSDK";
    public static final String MediaServer = "MediaServer";
    public static final String SOUNDTRACK = "Soundtrack";


    /**
     * Each call returns a fresh ArrayList, so callers may change it without affecting later calls.
     * Duplicates are not filtered: a tag from LogTags that matches one added here appears twice.
     */
    public static List<String> getTagsList() {
        List<String> tagsList = new ArrayList<>();
        // These entries are literals equal to the constants above, so changing a constant's value
        // does not change this list; only MediaServer and SOUNDTRACK are added through their
        // constants.
        tagsList.add("MUZO-UI");
        tagsList.add("AMAZON-ALEXA");
        tagsList.add("DIRECT-LINK");
        tagsList.add("UPNP-SEARCH");
        tagsList.add("IPSCAN");
        tagsList.add("FIRMWARE-UPDATE");
        tagsList.add("BLE-SETUP");
        tagsList.add("NSD-SERVICE");
        tagsList.add("AWS-TAG");
        tagsList.add("Device-Setting");
        tagsList.add("BLUETOOTH");
        tagsList.add("Feedback");
        tagsList.add("BonjourSDK");
        tagsList.add("LPBLEServiceManager");
        // The tags from here through UartPresenter have no matching constant in this class.
        tagsList.add("ZentaliaLogRecord");
        tagsList.add("LPMDPKit");
        tagsList.add("LPMSTidal");
        tagsList.add("LPMSTidalUI");
        tagsList.add("ZentaliaRadio");
        tagsList.add("ZentaliaRadioUI");
        tagsList.add("LPMSSpotify");
        tagsList.add("LPMSSpotifyUI");
        tagsList.add("LPMSSoundMachine");
        tagsList.add("LPMSSoundMachineUI");
        tagsList.add("LPMSAmazonMusic");
        tagsList.add("LPMSAmazonMusicUI");
        tagsList.add("LPMSTuneIn");
        tagsList.add("LPMSTuneInUI");
        tagsList.add("LPMSCalmRadio");
        tagsList.add("LPMSCalmRadioUI");
        tagsList.add("LPMSSoundCloud");
        tagsList.add("LPMSSoundCloudUI");
        tagsList.add("LPMSDeezer");
        tagsList.add("LPMSDeezerUI");
        tagsList.add("LPMSPandora");
        tagsList.add("LPMSPandoraUI");
        tagsList.add("UartPresenter");
        tagsList.add("ZentaliaMRM");
        tagsList.add("ZentaliaALARM");
        tagsList.add("ZentaliaPRESET");
        tagsList.add(MediaServer);
        tagsList.add(SOUNDTRACK);

        // After applyAllSettings, featureFlag111, featureFlag036 and featureFlag093 are false, so
        // TVS_TAG, DUEROS_TAG and IOT_SERVICE are left out unless those flags are set again later.
        if (FeatureFlags.featureFlag158) {
            tagsList.add("IPERF_LOG");
        }

        if (FeatureFlags.featureFlag111) {
            tagsList.add("TVS_TAG");
        }
        if (FeatureFlags.featureFlag036) {
            tagsList.add("DUEROS_TAG");
        }

        if (FeatureFlags.featureFlag093) {
            tagsList.add("IOT_SERVICE");
        }

        // Appended last, after the flag-gated tags.
        tagsList.addAll(LogTags.getLogTags());

        return tagsList;
    }
}
