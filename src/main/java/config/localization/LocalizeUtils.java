package config.localization;

import com.skin.SkinUtils;

/** The skin's text of a key (the key itself when there is none). */
public class LocalizeUtils {

    public static String localize(String key) {
        return SkinUtils.getString(key);
    }
}
