/*
 * Holds the view ids that the Tidal pages look up, as plain int constants from the app's one R
 * class; there is no state, and the private constructor keeps the class from being created. All
 * modules share that R class, so ids such as BACK_BUTTON, back, title, tip_text, search_button and
 * the login ones carry the same numbers as the like-named constants in the Pandora holder.
 * Changing one of those layout ids therefore changes both.
 */
package com.lib.tidalui;

import com.vifa.home.R;

/** View ids of the Tidal module pages. Each name is the resource it spells in snake case. */
public final class ResIds {

    /**
     * Upper-case, camel-case and snake-case names mix freely. The spelling only tells which
     * constant to reference, not a different kind of id.
     */
    public static final int ACCOUNT_ACTION_TEXT = R.id.account_action_text;
    /**
     * The four _TAB ids are resources of their own, separate from the type_ ids further down,
     * which also include a type_top.
     */
    public static final int ALBUMS_TAB = R.id.albums_tab;
    public static final int ARTISTS_TAB = R.id.artists_tab;
    public static final int ARTIST_NAME = R.id.artist_name;
    public static final int AUTOPLAY_ROW = R.id.autoplay_row;
    public static final int AUTOPLAY_SWITCH = R.id.autoplay_switch;
    public static final int BACK_BUTTON = R.id.back_button;
    public static final int BACK_VIEW = R.id.back_view;
    public static final int BIO_WEB_VIEW = R.id.bio_web_view;
    public static final int LABEL_AUTOPLAY = R.id.label_autoplay;
    public static final int LABEL_PLAN = R.id.label_plan;
    public static final int LABEL_QUALITY = R.id.label_quality;
    public static final int MENU_BUTTON = R.id.menu_button;
    public static final int PLAN_TEXT = R.id.plan_text;
    public static final int PLAYLISTS_TAB = R.id.playlists_tab;
    public static final int QUALITY_TEXT = R.id.quality_text;
    public static final int QUALITY_VIEW = R.id.quality_view;
    public static final int RECYCLER_VIEW = R.id.recycler_view;
    public static final int SEARCH_BUTTON = R.id.search_button;
    public static final int TAB_GROUP = R.id.tab_group;
    public static final int TIP_VIEW = R.id.tip_view;
    public static final int TITLE_TEXT = R.id.title_text;
    public static final int TRACKS_TAB = R.id.tracks_tab;
    public static final int USER_NAME_TEXT = R.id.user_name_text;
    /**
     * back differs from BACK_BUTTON and BACK_VIEW, and each names its own resource.
     */
    public static final int back = R.id.back;
    public static final int clear_text = R.id.clear_text;
    public static final int createPlaylistIcon = R.id.create_playlist_icon;
    public static final int createPlaylistText = R.id.create_playlist_text;
    public static final int detailView = R.id.detail_view;
    public static final int emptyTip = R.id.empty_tip;
    public static final int empty_state = R.id.empty_state;
    public static final int headAdd = R.id.head_add;
    public static final int headPlay = R.id.head_play;
    public static final int history_list = R.id.history_list;
    public static final int history_text = R.id.history_text;
    public static final int loginBack = R.id.login_back;
    public static final int loginContainer = R.id.login_container;
    public static final int loginProgress = R.id.login_progress;
    public static final int loginReload = R.id.login_reload;
    public static final int loginTitle = R.id.login_title;
    public static final int loginWebView = R.id.login_web_view;
    public static final int myMusicBack = R.id.my_music_back;
    public static final int myMusicList = R.id.my_music_list;
    public static final int myMusicTitle = R.id.my_music_title;
    public static final int no_result_text = R.id.no_result_text;
    public static final int no_result_view = R.id.no_result_view;
    /**
     * These quality_ ids are each separate resources, apart from QUALITY_VIEW and QUALITY_TEXT
     * above, so one cannot stand in for another.
     */
    public static final int quality_divider = R.id.quality_divider;
    public static final int quality_hi_res_info = R.id.quality_hi_res_info;
    public static final int quality_high = R.id.quality_high;
    public static final int quality_low = R.id.quality_low;
    public static final int quality_low_mid = R.id.quality_low_mid;
    public static final int quality_max = R.id.quality_max;
    public static final int result_list = R.id.result_list;
    /**
     * The eight reveal ids are separate resources, each looked up through its own constant.
     */
    public static final int revealBio = R.id.reveal_bio;
    public static final int revealCopyright = R.id.reveal_copyright;
    public static final int revealHeader = R.id.reveal_header;
    public static final int revealImage = R.id.reveal_image;
    public static final int revealLabel = R.id.reveal_label;
    public static final int revealList = R.id.reveal_list;
    public static final int revealReleaseInfo = R.id.reveal_release_info;
    public static final int revealTitle = R.id.reveal_title;
    public static final int searchClear = R.id.search_clear;
    /**
     * searchInput and search_input are two names for the one resource search_input. Both give the
     * same number, and either finds the same view.
     */
    public static final int searchInput = R.id.search_input;
    public static final int search_input = R.id.search_input;
    public static final int sortButton = R.id.sort_button;
    public static final int tip_text = R.id.tip_text;
    public static final int title = R.id.title;
    public static final int type_albums = R.id.type_albums;
    public static final int type_artists = R.id.type_artists;
    public static final int type_group = R.id.type_group;
    public static final int type_playlists = R.id.type_playlists;
    public static final int type_top = R.id.type_top;
    public static final int type_tracks = R.id.type_tracks;

    private ResIds() {
    }
}
