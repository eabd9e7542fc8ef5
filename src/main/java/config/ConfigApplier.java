/*
 * Sets the static FeatureFlags fields to a fixed configuration. applyAllSettings drives it: it
 * runs the core and extended enables, writes several flags directly, then calls the other helpers
 * in an order where later writes override earlier ones and some helpers branch on flags set before
 * them. Each helper guards on a non-empty string literal, so its assignments run. Runtime input
 * comes from ConfigCondition, LocalSharedPreferenceUtil, ProductInfo and flags read before this
 * class sets them, such as featureFlag152 and featureFlag133.
 */
package config;

import android.text.TextUtils;

import com.galsaza.action.LocalSharedPreferenceUtil;
import com.galsaza.utils.ConfigCondition;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;

public class ConfigApplier {

    private static void disableFeatureFlag068() {
        String value = "false";

        if (TextUtils.isEmpty(value))
            return;

        FeatureFlags.featureFlag068 = false;
    }

    /**
     * Relies on enableCoreFeatures having set featureFlag176, which makes featureFlag153 true.
     * Then, if featureFlag152 is false, the middle branch gives featureFlag082 false and
     * featureFlag083 true; featureFlag081 is set only when 152 and 153 are both false.
     */
    public static void applyModeSettings() {
        String mode = "true";

        if (TextUtils.isEmpty(mode))
            return;

        if (FeatureFlags.featureFlag176) {
            FeatureFlags.featureFlag153 = true;
        }

        if (FeatureFlags.featureFlag152) {
            FeatureFlags.featureFlag082 = true;
        } else {
            if (FeatureFlags.featureFlag153) {
                FeatureFlags.featureFlag082 = false;
                FeatureFlags.featureFlag083 = true;
            } else {
                FeatureFlags.featureFlag081 = true;
            }
        }
    }

    public static void enableLegacyMode() {
        String legacyValue = "true";

        if (TextUtils.isEmpty(legacyValue))
            return;

        FeatureFlags.featureFlag120 = true;
    }

    /**
     * featureFlag093 gates IOT_SERVICE in AppLogTagUtil.getTagsList.
     */
    public static void disableIotService() {
        String raw = "false";

        if (TextUtils.isEmpty(raw))
            return;

        FeatureFlags.featureFlag093 = false;
    }

    private static final void enableExtendedFeatures() {
        String featureValue = "true";

        if (TextUtils.isEmpty(featureValue))
            return;

        FeatureFlags.featureFlag182 = true;
        FeatureFlags.featureFlag171 = true;
        FeatureFlags.featureFlag172 = true;
        FeatureFlags.featureFlag184 = true;
        FeatureFlags.featureFlag183 = true;
    }

    /**
     * The code list serves only as the non-empty guard and is not parsed. featureFlag036 and
     * featureFlag111 are read by AppLogTagUtil.getTagsList, so clearing them drops DUEROS_TAG and
     * TVS_TAG.
     */
    public static void applyRegionDefaults() {
        String accessCode = "TUN,TI,HR,SP,QQ,TD,NPT,QBZ,PM,ALX";

        if (TextUtils.isEmpty(accessCode))
            return;

        FeatureFlags.featureFlag035 = true;
        FeatureFlags.featureFlag036 = false;
        FeatureFlags.featureFlag111 = false;
    }

    /**
     * Must run before applyModeSettings, which reads the featureFlag176 set here.
     */
    private static final void enableCoreFeatures() {
        String flag = "true";

        if (TextUtils.isEmpty(flag))
            return;

        FeatureFlags.featureFlag176 = true;
        FeatureFlags.featureFlag170 = true;
        FeatureFlags.featureFlag048 = true;
        FeatureFlags.featureFlag051 = true;
        FeatureFlags.featureFlag049 = false;
        FeatureFlags.featureFlag050 = false;
        FeatureFlags.featureFlag222 = true;
        FeatureFlags.featureFlag169 = true;
        FeatureFlags.featureFlag178 = true;
        FeatureFlags.featureFlag179 = true;
        FeatureFlags.featureFlag162 = true;
        FeatureFlags.featureFlag125 = true;
        FeatureFlags.featureFlag202 = true;
        FeatureFlags.featureFlag079 = true;
        FeatureFlags.featureFlag221 = true;
        FeatureFlags.featureFlag226 = true;
        FeatureFlags.featureFlag198 = true;
    }

    private static void disableFeatureFlag123() {
        String input = "MODE1";

        if (!TextUtils.isEmpty(input))
            FeatureFlags.featureFlag123 = false;
    }

    private static void disableFeatureFlag072() {
        String value = "false";

        if (!TextUtils.isEmpty(value))
            FeatureFlags.featureFlag072 = false;
    }

    private static void disableFeatureFlag073() {
        String val = "false";

        if (!TextUtils.isEmpty(val)) {
            FeatureFlags.featureFlag073 = false;
        }
    }

    /**
     * Only ever sets the flag to true; when the file is absent the current value is kept.
     */
    private static void markSpeakerListPresent() {
        if (ProductInfo.hasSpeakerListFile()) {
            FeatureFlags.speakerListPresent = true;
        }
    }

    public static void applyAllSettings() {
        enableCoreFeatures();
        enableExtendedFeatures();

        // No later helper called here touches these six flags, so these values stand.
        FeatureFlags.featureFlag215 = false;
        FeatureFlags.featureFlag078 = false;
        FeatureFlags.featureFlag023 = true;
        FeatureFlags.featureFlag186 = true;
        FeatureFlags.featureFlag174 = true;
        FeatureFlags.featureFlag255 = true;

        doNothing();
        doNothingInternal();

        applyModeSettings();
        enableLegacyMode();
        markSpeakerListPresent();
        applyRegionDefaults();

        disableFeatureFlag068();
        disableFeatureFlag123();
        disableFeatureFlag072();
        disableFeatureFlag073();
        disableIotService();

        // When the condition holds, featureFlag132 becomes the opposite of the existing
        // featureFlag133; otherwise 133 and 132 are forced false and 128 and 129 true.
        if (ConfigCondition.INSTANCE.isMet()) {
            FeatureFlags.featureFlag128 = false;
            FeatureFlags.featureFlag129 = false;
            if (FeatureFlags.featureFlag133) {
                FeatureFlags.featureFlag132 = false;
            } else {
                FeatureFlags.featureFlag132 = true;
            }
        } else {
            FeatureFlags.featureFlag128 = true;
            FeatureFlags.featureFlag129 = true;
            FeatureFlags.featureFlag133 = false;
            FeatureFlags.featureFlag132 = false;
        }

        // Cleared only when already true and the stored preference reports enabled; a false value
        // is never turned on here.
        if (FeatureFlags.featureFlag248) {
            if (LocalSharedPreferenceUtil.INSTANCE.isEnabled())
                FeatureFlags.featureFlag248 = false;
        }
    }

    public static void doNothing() {
    }

    private static void doNothingInternal() {
    }
}
