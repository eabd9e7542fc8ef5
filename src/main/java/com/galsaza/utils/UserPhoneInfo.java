package com.galsaza.utils;

import android.content.res.Configuration;
import android.os.LocaleList;

import com.galsaza.app.WAApplication;

import java.util.Locale;

/** The phone's language and region, as the app's resources see them. */
public class UserPhoneInfo {

    private static volatile String currLanguage = "";

    /** The locale the app runs in (the app's configuration, else the phone's default). */
    public static Locale getLocale() {
        if (WAApplication.instance != null) {
            Configuration config = WAApplication.instance.getResources().getConfiguration();
            LocaleList locales = config.getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        }
        return Locale.getDefault();
    }

    /** The language code ("en", "zh", ...); it is also kept as the language last read. */
    public static String getCurrLanguage() {
        currLanguage = getLocale().getLanguage();
        return currLanguage;
    }

    public static boolean isLanguageZH() { return "zh".equals(getCurrLanguage()); }
    public static boolean isLanguageEnglish() { return "en".equals(getCurrLanguage()); }
    public static boolean isLanguageJapan() { return "ja".equals(getCurrLanguage()); }
    public static boolean isLanguageKorea() { return "ko".equals(getCurrLanguage()); }

    public static boolean isUK() { return "GB".equalsIgnoreCase(getLocale().getCountry()); }

    /** Word separator of the language: none for Chinese and Japanese, a space otherwise. */
    public static String getWorldSpace() {
        return isLanguageZH() || isLanguageJapan() ? "" : " ";
    }

    /**
     * Language part of the localised web pages' addresses: "zh-cn" or "zh-tw" for Chinese, the
     * language code otherwise.
     */
    public static String getUYeseeCustomLanPrefix() {
        Locale locale = getLocale();
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            boolean traditional = "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)
                    || "Hant".equalsIgnoreCase(locale.getScript());
            return traditional ? "zh-tw" : "zh-cn";
        }
        return lang.isEmpty() ? "en" : lang;
    }

    public static String getCustomLanProfix() { return getUYeseeCustomLanPrefix(); }
}
