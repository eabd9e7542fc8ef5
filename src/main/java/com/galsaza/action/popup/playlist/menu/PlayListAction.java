package com.galsaza.action.popup.playlist.menu;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.lpmdp.player.list.MusicListPlayer;

import config.strings.LocalizedStrings;

/**
 * The menu of a whole track list: play it now (from startItem, null: from its start) or add it to
 * the end of the speaker's current queue.
 */
public final class PlayListAction {

    private PlayListAction() {
    }

    public static void show(LPPlayMusicList list, LPPlayItem startItem, Fragment from) {
        Activity activity = from == null ? null : from.getActivity();
        if (activity == null || list == null) {
            return;
        }
        String[] actions = {SkinUtils.getString("Play"), SkinUtils.getString("Add to Queue")};
        new AlertDialog.Builder(activity)
                .setItems(actions, (dialog, which) -> {
                    if (which == 0) {
                        MusicListPlayer.playList(list, startItem, from);
                    } else {
                        MusicSourceDispatcher.getInstance().queueMusicList(activity, list);
                    }
                })
                .setNegativeButton(LocalizedStrings.CANCEL, null)
                .show();
    }
}
