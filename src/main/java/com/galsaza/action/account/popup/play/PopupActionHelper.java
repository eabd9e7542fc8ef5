package com.galsaza.action.account.popup.play;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.action.lpmdp.player.list.MusicListPlayer;

/**
 * The play actions of a list's popup menu.
 */
public final class PopupActionHelper {

    private PopupActionHelper() {
    }

    /** Makes list the speaker's play queue and plays it from startItem (null: from its start). */
    public static void addToPlayQueue(LPPlayMusicList list, LPPlayItem startItem, Fragment from) {
        MusicListPlayer.playList(list, startItem, from);
    }
}
