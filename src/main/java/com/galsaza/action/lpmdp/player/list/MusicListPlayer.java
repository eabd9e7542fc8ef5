package com.galsaza.action.lpmdp.player.list;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.action.account.MusicSourceDispatcher;

/**
 * Plays a list of tracks on the current speaker as its new queue.
 */
public final class MusicListPlayer {

    private MusicListPlayer() {
    }

    /**
     * Plays list from startItem (null, or an item not in the list, starts at the list's own
     * index); nothing happens once from has left its activity.
     */
    public static void playList(LPPlayMusicList list, LPPlayItem startItem, Fragment from) {
        Activity activity = from == null ? null : from.getActivity();
        if (activity == null || list == null) {
            return;
        }
        if (startItem != null && list.getList() != null && list.getList().contains(startItem)) {
            list.setIndex(list.getList().indexOf(startItem));
        }
        MusicSourceDispatcher.getInstance().playMusicList(activity, list);
    }
}
