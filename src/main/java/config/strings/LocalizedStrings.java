package config.strings;

import com.skin.SkinUtils;

import config.text.LocalizedText;

/**
 * Texts of dialogs and labels in the user's language: by skin key with an English fallback
 * (getString, translateKey), by the English text itself, which is also the key (localize,
 * translate), and the common button and input-name labels.
 */
public final class LocalizedStrings {

    public static final String ok = SkinUtils.getString("devicelist_OK");
    public static final String OK = ok;
    public static final String cancel = SkinUtils.getString("devicelist_Cancel");
    public static final String CANCEL = cancel;
    public static final String done = SkinUtils.getString("devicelist_Done");
    public static final String edit = SkinUtils.getString("mymusic_Edit");
    public static final String retry = SkinUtils.getString("adddevice_Retry");
    public static final String later = SkinUtils.getString("Later");

    public static final String positiveLabel = SkinUtils.getString("devicelist_Confirm");
    public static final String negativeLabel = cancel;
    public static final String neutralLabel = later;
    public static final String dismissLabel = cancel;

    /** The other action of the USB-scan dialogs only closes them. */
    public static final String accessFailureOtherAction = cancel;
    public static final String detectedOtherAction = later;

    public static final String bluetoothName = SkinUtils.getString("devicelist_Bluetooth");
    public static final String spdifName = SkinUtils.getString("devicelist_Optical");
    /** What an input is called before the user names it. */
    public static final String defaultSourceName = SkinUtils.getString("Default");

    private LocalizedStrings() {
    }

    /** The skin's text of key, else the English fallback (also for an empty key). */
    public static String getString(String key, String fallback) {
        return LocalizedText.getText(key, fallback);
    }

    public static String translateKey(String key, String fallback) {
        return LocalizedText.getText(key, fallback);
    }

    /** The text of the key that is the English text itself (the text when there is none). */
    public static String localize(String text) {
        return SkinUtils.getString(text);
    }

    public static String translate(String text) {
        return SkinUtils.getString(text);
    }
}
