/*
 * Collects the text resource ids of the Tidal pages as int constants taken from the app's single R
 * class; pages turn them into text through resource lookup. Several resources can be reached under
 * two names, which always give the same number. A few texts come as separate singular and plural
 * resources. The class holds no state and cannot be created.
 */
package com.lib.tidalui;

import com.vifa.home.R;

/** Texts of the Tidal module pages. Each name is the string resource "tidal_" and its snake-case spelling. */
public final class StringKeys {

    public static final int ACCOUNT_ACTION = R.string.tidal_account_action;
    public static final int ACCOUNT_TITLE = R.string.tidal_account_title;
    public static final int EMPTY_MESSAGE = R.string.tidal_empty_message;
    public static final int LABEL_AUTOPLAY = R.string.tidal_label_autoplay;
    public static final int LABEL_PLAN = R.string.tidal_label_plan;
    public static final int LABEL_QUALITY = R.string.tidal_label_quality;
    /**
     * TAB_ALBUMS, TAB_ARTISTS, TAB_PLAYLISTS and TAB_TRACKS point to the same resources as
     * tab_albums, tab_artists, tab_playlists and tab_tracks below. Only tab_top has no upper-case
     * twin.
     */
    public static final int TAB_ALBUMS = R.string.tidal_tab_albums;
    public static final int TAB_ARTISTS = R.string.tidal_tab_artists;
    public static final int TAB_PLAYLISTS = R.string.tidal_tab_playlists;
    public static final int TAB_TRACKS = R.string.tidal_tab_tracks;
    public static final int addFailed = R.string.tidal_add_failed;
    public static final int addSuccess = R.string.tidal_add_success;
    public static final int albumTracksLabel = R.string.tidal_album_tracks_label;
    public static final int artistRadio = R.string.tidal_artist_radio;
    public static final int cancelText = R.string.tidal_cancel_text;
    public static final int confirmText = R.string.tidal_confirm_text;
    public static final int createPlaylist = R.string.tidal_create_playlist;
    public static final int createPlaylistTitle = R.string.tidal_create_playlist_title;
    public static final int deletePlaylistTitle = R.string.tidal_delete_playlist_title;
    /**
     * dialogCancel and dialogConfirm are other resources than cancelText and confirmText, so
     * changing the wording of one pair leaves the other unchanged.
     */
    public static final int dialogCancel = R.string.tidal_dialog_cancel;
    public static final int dialogConfirm = R.string.tidal_dialog_confirm;
    /**
     * emptyList, noContent and EMPTY_MESSAGE are three distinct resources.
     */
    public static final int emptyList = R.string.tidal_empty_list;
    public static final int empty_keyword_tip = R.string.tidal_empty_keyword_tip;
    public static final int headTitlePrefix = R.string.tidal_head_title_prefix;
    public static final int history_label = R.string.tidal_history_label;
    public static final int homeFeatured = R.string.tidal_home_featured;
    public static final int homeGenres = R.string.tidal_home_genres;
    public static final int homeMasterAlbums = R.string.tidal_home_master_albums;
    public static final int homeMasterPlaylists = R.string.tidal_home_master_playlists;
    public static final int homeMixes = R.string.tidal_home_mixes;
    public static final int homeMoods = R.string.tidal_home_moods;
    public static final int homeOther = R.string.tidal_home_other;
    public static final int homeRising = R.string.tidal_home_rising;
    /**
     * Hour, minute and track each have a singular and a plural R.string rather than one plurals
     * resource. So the choice between them by count is made where the text is built, not by the
     * resource system.
     */
    public static final int hourPlural = R.string.tidal_hour_plural;
    public static final int hourSingular = R.string.tidal_hour_singular;
    public static final int loginFailed = R.string.tidal_login_failed;
    public static final int loginTitle = R.string.tidal_login_title;
    public static final int minutePlural = R.string.tidal_minute_plural;
    public static final int minuteSingular = R.string.tidal_minute_singular;
    public static final int myAlbums = R.string.tidal_my_albums;
    public static final int myArtists = R.string.tidal_my_artists;
    public static final int myMusic = R.string.tidal_my_music;
    public static final int myPlaylist = R.string.tidal_my_playlist;
    public static final int myPlaylists = R.string.tidal_my_playlists;
    public static final int myTracks = R.string.tidal_my_tracks;
    public static final int noContent = R.string.tidal_no_content;
    public static final int no_result_label = R.string.tidal_no_result_label;
    public static final int no_result_tip = R.string.tidal_no_result_tip;
    public static final int playlist = R.string.tidal_playlist;
    public static final int quality_title = R.string.tidal_quality_title;
    public static final int revealListTitle = R.string.tidal_reveal_list_title;
    /**
     * searchHint and search_hint are two names for tidal_search_hint, so both give one number.
     */
    public static final int searchHint = R.string.tidal_search_hint;
    public static final int search_hint = R.string.tidal_search_hint;
    /**
     * secondUnit has no plural twin, unlike the hour, minute and track texts.
     */
    public static final int secondUnit = R.string.tidal_second_unit;
    public static final int tab_albums = R.string.tidal_tab_albums;
    public static final int tab_artists = R.string.tidal_tab_artists;
    public static final int tab_playlists = R.string.tidal_tab_playlists;
    public static final int tab_top = R.string.tidal_tab_top;
    public static final int tab_tracks = R.string.tidal_tab_tracks;
    public static final int trackPlural = R.string.tidal_track_plural;
    public static final int trackRadio = R.string.tidal_track_radio;
    public static final int trackSingular = R.string.tidal_track_singular;

    private StringKeys() {
    }
}
