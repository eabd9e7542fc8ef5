package com.zentalia.wiimu.common.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * Chinese names as pinyin (pinyin4j), so that song, album and artist lists sort and search by
 * sound: each Chinese character becomes its first reading without tone, other characters stay.
 */
public final class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtils() {
    }

    /** The text with each Chinese character turned into pinyin; "" for null. */
    public static String ccs2Pinyin(String text) {
        return PinyinConverter.toPinyinWithSeparator(text, "");
    }

    public static final class PinyinConverter {
        private PinyinConverter() {
        }

        /** Pinyin of each Chinese character, followed by separator; other characters as they are. */
        public static String toPinyinWithSeparator(String text, String separator) {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                String[] readings = null;
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    try {
                        readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                    } catch (Exception e) {
                        readings = null;
                    }
                }
                if (readings != null && readings.length > 0) {
                    sb.append(readings[0]);
                    if (separator != null) {
                        sb.append(separator);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    public static final class PinyinComparator {
        private PinyinComparator() {
        }

        /** Orders two names by their pinyin, case ignored; null and empty names first. */
        public static int compareByPinyin(String a, String b) {
            String pa = ccs2Pinyin(a).toLowerCase(Locale.ROOT);
            String pb = ccs2Pinyin(b).toLowerCase(Locale.ROOT);
            return pa.compareTo(pb);
        }
    }
}
