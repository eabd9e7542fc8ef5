/*
 * Builds device command URLs by appending a command name, and for the token command its
 * colon-separated arguments, to the device's base URL. It also picks a version number from feature
 * flags.
 */
package com.galsaza.view.pagesmsccontent.dueros;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import config.FeatureFlags;

public class AlexaCommands {
    public static String getAlexaProfileUrl(DeviceItem item) {
        return HttpClient.buildDeviceUrl(item) + "getAlexaProfile";
    }

    public static String setAmazonAccessTokenUrl(DeviceItem item, String amazonAccessToken, String uid) {
        return HttpClient.buildDeviceUrl(item) + "setAmazonAccessToken" + ":" + amazonAccessToken + ":" + uid;
    }

    /**
     * Returns 2 when the version-2 flag is on or when neither flag is set, and returns 4 only when
     * just the version-4 flag is set; item is not read.
     */
    public static int getAlexaVersion(DeviceItem item) {
        if (FeatureFlags.alexaVersion2Flag) {
            return 2;
        } else if (FeatureFlags.alexaVersion4Flag) {
            return 4;
        } else {
            return 2;
        }
    }
}
