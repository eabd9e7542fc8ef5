/*
 * Gives the Deezer pages one place to take their text resource ids from. Each constant only
 * forwards an R.string value of the app's shared resource class, and the pages turn it into text
 * through the usual resource lookup. The class holds no state, and its private constructor keeps
 * it from being created.
 */
package com.lib.deezerui;

import com.vifa.home.R;

/** Texts of the Deezer module pages. Each name is the string resource "deezer_" and its snake-case spelling. */
public final class DeezerStrings {

    /**
     * Upper-case and camel-case names stand side by side. cancel and cancelText point to different
     * resources, as do confirm and confirmText. Callers must use the exact name, since renaming a
     * public constant breaks each reference to it.
     */
    public static final int EMPTY_PASSWORD_ERROR = R.string.deezer_empty_password_error;
    public static final int EMPTY_USERNAME_ERROR = R.string.deezer_empty_username_error;
    public static final int LOGIN = R.string.deezer_login;
    public static final int PASSWORD_LABEL = R.string.deezer_password_label;
    public static final int REMEMBER = R.string.deezer_remember;
    public static final int SIGNUP_LINK_TEXT = R.string.deezer_signup_link_text;
    public static final int SIGNUP_TEXT = R.string.deezer_signup_text;
    public static final int SUBTITLE = R.string.deezer_subtitle;
    public static final int TITLE = R.string.deezer_title;
    public static final int cancel = R.string.deezer_cancel;
    public static final int cancelText = R.string.deezer_cancel_text;
    public static final int cannotPlayText = R.string.deezer_cannot_play_text;
    public static final int confirm = R.string.deezer_confirm;
    public static final int confirmText = R.string.deezer_confirm_text;
    public static final int deletePlaylistMsg = R.string.deezer_delete_playlist_msg;
    public static final int deletePlaylistTitle = R.string.deezer_delete_playlist_title;
    public static final int emptyTip = R.string.deezer_empty_tip;
    public static final int inputHint = R.string.deezer_input_hint;
    public static final int loadFailed = R.string.deezer_load_failed;
    public static final int no_content = R.string.deezer_no_content;
    public static final int notPlayable = R.string.deezer_not_playable;
    public static final int searchNoResult = R.string.deezer_search_no_result;
    public static final int viewAllText = R.string.deezer_view_all_text;

    private DeezerStrings() {
    }
}
