/*
 * Collects string resource ids shared by the TuneIn pages and the common module screens: auth and
 * login, enabling and disabling, search, errors and settings. Names mix camel and snake case, and
 * searchHint and search_hint name the same resource. tuneInTitle is the only entry outside the
 * msr_ set.
 */
package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Texts of the TuneIn and shared module pages. Each name is the string resource "msr_" and its snake-case spelling. */
public final class StringIds {

    public static final int authFailed = R.string.msr_auth_failed;
    public static final int authTitle = R.string.msr_auth_title;
    public static final int cancel = R.string.msr_cancel;
    public static final int disable_confirm = R.string.msr_disable_confirm;
    public static final int disable_message = R.string.msr_disable_message;
    public static final int disable_title = R.string.msr_disable_title;
    public static final int enable_confirm = R.string.msr_enable_confirm;
    public static final int enable_message = R.string.msr_enable_message;
    public static final int loginFailed = R.string.msr_login_failed;
    public static final int loginTitle = R.string.msr_login_title;
    public static final int logout = R.string.msr_logout;
    /**
     * noContent, noSearchResult and no_results are three different resources, so pick the one the
     * screen expects.
     */
    public static final int noContent = R.string.msr_no_content;
    public static final int noSearchResult = R.string.msr_no_search_result;
    public static final int no_results = R.string.msr_no_results;
    public static final int prime_option = R.string.msr_prime_option;
    public static final int request_error = R.string.msr_request_error;
    public static final int searchHint = R.string.msr_search_hint;
    public static final int searchTips = R.string.msr_search_tips;
    public static final int search_hint = R.string.msr_search_hint;
    public static final int search_title = R.string.msr_search_title;
    public static final int settings_title = R.string.msr_settings_title;
    public static final int top_label = R.string.msr_top_label;
    public static final int unauthorized_error = R.string.msr_unauthorized_error;
    /**
     * The title FragTuneInBase.setTitleView puts on the page title bar.
     */
    public static final int tuneInTitle = R.string.lpms_tunein_title;

    private StringIds() {
    }
}
