package config.text;

import android.text.TextUtils;

import com.skin.SkinUtils;

/** Texts with an English fallback: the skin's text of the key, else the fallback. */
public class LocalizedText {

    public static String getText(String key, String fallback) {
        return !TextUtils.isEmpty(key) && SkinUtils.hasString(key) ? SkinUtils.getString(key) : fallback;
    }
}
