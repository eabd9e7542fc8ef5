package com.zentalia.wiimu.common.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Text in another script: Chinese names as pinyin, so that lists sort and index by it.
 */
public final class EncodeUtils {
    private static Transliterator toLatin;

    private EncodeUtils() {
    }

    /** The text in Latin letters without tone marks, lower case ("周杰伦" gives "zhou jie lun"). */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toLatin.transliterate(text).toLowerCase(Locale.ROOT);
    }

    /** Text made comparable for search: its pinyin without spaces, lower case; null gives "". */
    public static String normalize(String text) {
        return toPinyin(text).replace(" ", "");
    }
}
