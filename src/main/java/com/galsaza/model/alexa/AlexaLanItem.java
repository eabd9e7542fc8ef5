package com.galsaza.model.alexa;

import java.io.Serializable;
import java.util.Locale;

/**
 * One row of the Alexa language lists: a section header (headerTitle, headerSubtitle, type), or
 * a language the speaker offers, made from its code ("en-US"): the language (name, displayName)
 * and the country (description) in the phone's language. A code that names no language gives an
 * empty name, and the lists drop it. type 1 marks a language that needs a confirmation, with its
 * hint in message.
 */
public class AlexaLanItem implements Serializable {
    public int type;
    public String code = "";
    public String languageCode = "";
    public String country = "";
    public String countryCode = "";
    public String name = "";
    public String displayName = "";
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String message = "";
    public String headerTitle = "";
    public String headerSubtitle = "";

    public AlexaLanItem() {
    }

    /** A section header. */
    public AlexaLanItem(String title, String subtitle, int type) {
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.headerTitle = this.title;
        this.headerSubtitle = this.subtitle;
        this.type = type;
    }

    /** A language, by its code ("en-US", "de_DE", "ja"). */
    public AlexaLanItem(String code) {
        this.code = code == null ? "" : code.trim();
        String[] parts = this.code.split("[-_]");
        languageCode = parts.length > 0 ? parts[0] : "";
        countryCode = parts.length > 1 ? parts[1] : "";
        country = countryCode;
        if (languageCode.isEmpty() || !languageCode.matches("[A-Za-z]{2,3}")) {
            return;
        }
        Locale locale = new Locale(languageCode, countryCode);
        String language = locale.getDisplayLanguage();
        if (language == null || language.isEmpty() || language.equalsIgnoreCase(languageCode)) {
            return;
        }
        name = language;
        displayName = language;
        title = language;
        description = countryCode.isEmpty() ? "" : locale.getDisplayCountry();
        subtitle = description;
    }
}
