package com.lib.pandora;

import com.vifa.home.R;

/** Layouts of the Pandora module views and popups. */
public final class Layouts {
    /** A section title of the Pandora lists (PandoraListTitleView). */
    public static final int viewListTitle = R.layout.pandora_view_list_title;
    /** The genre list (PandoraGenreView). */
    public static final int viewGenre = R.layout.pandora_view_genre;
    /** Play / add sheet of an item (PlayPopup). */
    public static final int popupPlay = R.layout.pandora_popup_play;
    /** Two-option chooser sheet (ModePopup). */
    public static final int popupMode = R.layout.pandora_popup_mode;

    private Layouts() {
    }
}
