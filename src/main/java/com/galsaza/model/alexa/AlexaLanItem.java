package com.galsaza.model.alexa;

import java.io.Serializable;

/**
 * One row of the Alexa language lists: a header (headerTitle, headerSubtitle) or a language
 * (code, languageCode, country, countryCode) with its names, description and a hint message;
 * type 1 marks a language that needs a confirmation.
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
}
