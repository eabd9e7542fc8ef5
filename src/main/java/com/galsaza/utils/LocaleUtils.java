package com.galsaza.utils;

import java.util.Locale;

/** The app's locale for request headers. */
public class LocaleUtils {

    /** BCP 47 tag such as "en-US", for Accept-Language. */
    public static String getLanguageTag() { return UserPhoneInfo.getLocale().toLanguageTag(); }

    public static String getAcceptLanguage() { return getLanguageTag(); }
    public static String getCurrentLanguage() { return getLanguageTag(); }
    public static String currentLanguage() { return getLanguageTag(); }

    /** Language code such as "en". */
    public static String getLanguage() { return UserPhoneInfo.getLocale().getLanguage(); }

    /** Upper-case country code such as "US"; "" when the locale has none. */
    public static String getCountryCode() { return UserPhoneInfo.getLocale().getCountry().toUpperCase(Locale.ROOT); }
}
