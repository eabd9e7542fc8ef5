/*
 * Holds the R.string ids of shared texts as int constants that callers read straight from this
 * class; no instance is ever made.
 */
package com.core.res;

import com.vifa.home.R;

/** Texts of the Amazon Music, calm radio, Pandora and core module pages. Each name is the string resource "msr_" and its snake-case spelling. */
public final class Strings {

    /**
     * Both naming styles follow the rule, lower-cased: EMPTY_LIST_MESSAGE maps to
     * msr_empty_list_message, and passwordEmpty maps to msr_password_empty.
     */
    public static final int EMPTY_LIST_MESSAGE = R.string.msr_empty_list_message;
    public static final int PLAY_BUTTON_TEXT = R.string.msr_play_button_text;
    public static final int PREMIUM_BUTTON_TEXT = R.string.msr_premium_button_text;
    public static final int PREMIUM_ONLY_MESSAGE = R.string.msr_premium_only_message;
    public static final int QUEUE_BUTTON_TEXT = R.string.msr_queue_button_text;
    public static final int add = R.string.msr_add;
    public static final int error_request_failed = R.string.msr_error_request_failed;
    public static final int error_unauthorized = R.string.msr_error_unauthorized;
    public static final int login = R.string.msr_login;
    public static final int login_title = R.string.msr_login_title;
    public static final int more_options = R.string.msr_more_options;
    public static final int passwordEmpty = R.string.msr_password_empty;
    public static final int play = R.string.msr_play;
    public static final int play_all = R.string.msr_play_all;
    public static final int qualityTitle = R.string.msr_quality_title;
    public static final int userNameEmpty = R.string.msr_user_name_empty;

    /**
     * The private constructor means the class cannot be instantiated, so only the static fields
     * are used.
     */
    private Strings() {
    }
}
