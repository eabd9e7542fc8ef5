/*
 * Gathers the view ids that the Pandora, Amazon Music and core pages look up into one constant
 * holder. Every value comes from the app's single R class. So an id named here is the very same
 * number as the same-named id in the Tidal holder, such as back_button, title, tip_text or
 * login_web_view. The class has no state and no instances.
 */
package com.lib.pandora;

import com.vifa.home.R;

/** View ids of the Pandora, Amazon Music and core module pages. Each name is the resource it spells in snake case. */
public final class Ids {

    public static final int addButton = R.id.add_button;
    public static final int albumArt = R.id.album_art;
    /**
     * back and back_button are two separate ids, so a layout must carry the one its page looks up.
     */
    public static final int back = R.id.back;
    public static final int back_button = R.id.back_button;
    public static final int cancelButton = R.id.cancel_button;
    public static final int closeButton = R.id.close_button;
    public static final int divider = R.id.divider;
    public static final int firstOption = R.id.first_option;
    public static final int genreList = R.id.genre_list;
    public static final int head_desc = R.id.head_desc;
    public static final int head_follow = R.id.head_follow;
    public static final int head_image = R.id.head_image;
    public static final int head_options = R.id.head_options;
    public static final int head_play_all = R.id.head_play_all;
    public static final int head_play_icon = R.id.head_play_icon;
    public static final int head_subtitle = R.id.head_subtitle;
    public static final int head_title = R.id.head_title;
    public static final int listTitle = R.id.list_title;
    public static final int list_view = R.id.list_view;
    public static final int login = R.id.login;
    public static final int login_back = R.id.login_back;
    public static final int login_progress = R.id.login_progress;
    public static final int login_refresh = R.id.login_refresh;
    public static final int login_title = R.id.login_title;
    public static final int login_web_view = R.id.login_web_view;
    public static final int password = R.id.password;
    public static final int passwordVisibility = R.id.password_visibility;
    public static final int playButton = R.id.play_button;
    /**
     * The three quality ids are distinct resources. A layout that lacks one of them gives null
     * when that id is looked up.
     */
    public static final int qualityFirst = R.id.quality_first;
    public static final int qualitySecond = R.id.quality_second;
    public static final int qualityThird = R.id.quality_third;
    public static final int rememberPassword = R.id.remember_password;
    public static final int search_button = R.id.search_button;
    public static final int secondOption = R.id.second_option;
    public static final int settings_button = R.id.settings_button;
    public static final int status_text = R.id.status_text;
    public static final int tip_text = R.id.tip_text;
    public static final int title = R.id.title;
    public static final int title_text = R.id.title_text;
    public static final int trackArtist = R.id.track_artist;
    public static final int trackTitle = R.id.track_title;
    public static final int userName = R.id.user_name;
    public static final int web_container = R.id.web_container;

    private Ids() {
    }
}
