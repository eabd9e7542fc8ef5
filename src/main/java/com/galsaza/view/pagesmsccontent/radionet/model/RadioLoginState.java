package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * The radio.net account states saved by RadioNetSettings.saveRadioNetState. A state that is none
 * of these (the default "logout") means signed out.
 */
public class RadioLoginState {
    /** Using radio.net without an account of one's own. */
    public static final String GUEST = "guest";
    public static final String LOGGED_IN = "logged_in";
    /** The login page was left with its fields filled in. */
    public static final String LOGIN = "login";
    public static final String LOGIN_FAILED = "login_failed";
    /** The credentials are saved but not signed in with yet. */
    public static final String SAVED = "saved";
    public static final String SIGNED_UP = "signed_up";
}
