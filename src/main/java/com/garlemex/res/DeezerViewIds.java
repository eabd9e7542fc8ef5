/*
 * Gives the Deezer layouts' view ids short constant names, each equal to exactly one
 * R.id.lpms_deezer_* field of com.vifa.home.R. A constant's name is its id's name without the
 * lpms_deezer_ prefix, either in upper case or in camel case (BACK_BUTTON for
 * lpms_deezer_back_button, actionButtonId for lpms_deezer_action_button_id). Names that look alike
 * are still separate ids, so a lookup must use the id the layout actually declares.
 */
package com.garlemex.res;

import com.vifa.home.R;

/**
 * View ids of the Deezer pages (see the lpms_deezer_* layouts).
 */
public final class DeezerViewIds {
    /**
     * BACK_BUTTON and back are two different ids, so a view declared with one is not found by a
     * lookup with the other.
     */
    public static final int BACK_BUTTON = R.id.lpms_deezer_back_button;
    public static final int CONTAINER_LAYOUT = R.id.lpms_deezer_container_layout;
    /**
     * DEEZER_HEAD_TITLE, headerTitleId, titleTextId and title are four separate ids, and the one
     * to use depends on which layout holds the view.
     */
    public static final int DEEZER_HEAD_TITLE = R.id.lpms_deezer_deezer_head_title;
    public static final int LOGIN_BUTTON = R.id.lpms_deezer_login_button;
    public static final int PASSWORD_INPUT = R.id.lpms_deezer_password_input;
    public static final int PASSWORD_LABEL = R.id.lpms_deezer_password_label;
    public static final int PASSWORD_TOGGLE = R.id.lpms_deezer_password_toggle;
    public static final int PROGRESS_BAR = R.id.lpms_deezer_progress_bar;
    public static final int REMEMBER_TEXT = R.id.lpms_deezer_remember_text;
    public static final int RETRY_BUTTON = R.id.lpms_deezer_retry_button;
    public static final int SIGNUP_LINK = R.id.lpms_deezer_signup_link;
    public static final int SUBTITLE_VIEW = R.id.lpms_deezer_subtitle_view;
    public static final int USERNAME_INPUT = R.id.lpms_deezer_username_input;
    public static final int WEB_VIEW = R.id.lpms_deezer_web_view;
    public static final int actionButtonId = R.id.lpms_deezer_action_button_id;
    public static final int actionTextId = R.id.lpms_deezer_action_text_id;
    public static final int artistImageId = R.id.lpms_deezer_artist_image_id;
    public static final int artistTextId = R.id.lpms_deezer_artist_text_id;
    public static final int back = R.id.lpms_deezer_back;
    public static final int coverId = R.id.lpms_deezer_cover_id;
    public static final int detailView = R.id.lpms_deezer_detail_view;
    public static final int durationTextId = R.id.lpms_deezer_duration_text_id;
    public static final int emptyView = R.id.lpms_deezer_empty_view;
    public static final int header = R.id.lpms_deezer_header;
    public static final int headerTitleId = R.id.lpms_deezer_header_title_id;
    public static final int historyLabel = R.id.lpms_deezer_history_label;
    public static final int historyList = R.id.lpms_deezer_history_list;
    public static final int play = R.id.lpms_deezer_play;
    /**
     * radioTrack0 to radioTrack5 are six separate fields; their int values need not be
     * consecutive, so adding 1 to radioTrack0 is not a way to reach radioTrack1.
     */
    public static final int radioTrack0 = R.id.lpms_deezer_radio_track0;
    public static final int radioTrack1 = R.id.lpms_deezer_radio_track1;
    public static final int radioTrack2 = R.id.lpms_deezer_radio_track2;
    public static final int radioTrack3 = R.id.lpms_deezer_radio_track3;
    public static final int radioTrack4 = R.id.lpms_deezer_radio_track4;
    public static final int radioTrack5 = R.id.lpms_deezer_radio_track5;
    public static final int radio_group = R.id.lpms_deezer_radio_group;
    public static final int radio_layout = R.id.lpms_deezer_radio_layout;
    /**
     * There are nine tab ids, radio_tab_0 through radio_tab_8, against six radioTrack ids, and
     * each tab id is its own field with no arithmetic link to the others.
     */
    public static final int radio_tab_0 = R.id.lpms_deezer_radio_tab_0;
    public static final int radio_tab_1 = R.id.lpms_deezer_radio_tab_1;
    public static final int radio_tab_2 = R.id.lpms_deezer_radio_tab_2;
    public static final int radio_tab_3 = R.id.lpms_deezer_radio_tab_3;
    public static final int radio_tab_4 = R.id.lpms_deezer_radio_tab_4;
    public static final int radio_tab_5 = R.id.lpms_deezer_radio_tab_5;
    public static final int radio_tab_6 = R.id.lpms_deezer_radio_tab_6;
    public static final int radio_tab_7 = R.id.lpms_deezer_radio_tab_7;
    public static final int radio_tab_8 = R.id.lpms_deezer_radio_tab_8;
    /**
     * recyclerId and recycler_view are distinct ids, so each must match the layout it is looked up
     * in.
     */
    public static final int recyclerId = R.id.lpms_deezer_recycler_id;
    public static final int recycler_view = R.id.lpms_deezer_recycler_view;
    public static final int resultList = R.id.lpms_deezer_result_list;
    public static final int search = R.id.lpms_deezer_search;
    public static final int searchClear = R.id.lpms_deezer_search_clear;
    public static final int searchInput = R.id.lpms_deezer_search_input;
    public static final int sortClose = R.id.lpms_deezer_sort_close;
    public static final int sortList = R.id.lpms_deezer_sort_list;
    public static final int sortName = R.id.lpms_deezer_sort_name;
    public static final int subtitleId = R.id.lpms_deezer_subtitle_id;
    public static final int tip = R.id.lpms_deezer_tip;
    public static final int tipText = R.id.lpms_deezer_tip_text;
    public static final int title = R.id.lpms_deezer_title;
    public static final int titleTextId = R.id.lpms_deezer_title_text_id;
    public static final int trackImage = R.id.lpms_deezer_track_image;
    public static final int trackInfo = R.id.lpms_deezer_track_info;
    /**
     * trackName and trackNameText are distinct ids, as are trackImage and trackInfo.
     */
    public static final int trackName = R.id.lpms_deezer_track_name;
    public static final int trackNameText = R.id.lpms_deezer_track_name_text;
    public static final int trackRadioGroup = R.id.lpms_deezer_track_radio_group;

    /**
     * The private constructor keeps the class from being instantiated, so only its static fields
     * are used.
     */
    private DeezerViewIds() {
    }
}
