package config.text;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.skin.SkinUtils;

/**
 * Names shown for text keys and for what a speaker plays: a key's text (SkinUtils, the key
 * itself when no string has it), the speaker's current source, and the labels of its line-in and
 * cloud-play inputs.
 */
public final class SourceNameHelper {

    private SourceNameHelper() {
    }

    public static String getText(String key) {
        return SkinUtils.getString(key);
    }

    public static String getString(String key) {
        return SkinUtils.getString(key);
    }

    public static String translate(String key) {
        return SkinUtils.getString(key);
    }

    public static String getSourceName(String key) {
        return SkinUtils.getString(key);
    }

    /** The source the speaker plays from: its track source, else its play medium; "" if unknown. */
    public static String getSourceName(DeviceItem device) {
        if (device == null || device.devInfoExt == null) {
            return "";
        }
        String source = device.devInfoExt.getDlnaTrackSource();
        if (source != null && !source.trim().isEmpty()) {
            return source;
        }
        String medium = device.devInfoExt.getDlnaPlayMedium();
        return medium == null ? "" : medium;
    }

    /** "Line In", or "Aux in" on the mini projects. */
    public static String getLineInName(DeviceItem device) {
        if (device != null && DeviceProperty.isMuzoMiniProject(device.project)) {
            return SkinUtils.getString("NewContent_Aux_in");
        }
        return SkinUtils.getString("content_Line_In");
    }

    public static String getCloudPlayName(DeviceItem device) {
        return SkinUtils.getString("content_Cloud_Play");
    }
}
