package com.zentalia.lpmstidalui.view;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.vifa.home.R;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.tidal.TidalManager;

/**
 * The options of a Tidal row or detail page: play it, play it next, add it to the queue or to the
 * favourites. Each hands the item's play list (built as a row's tap builds it) to the app's
 * launcher.
 */
public final class TidalItemMenu {
    private TidalItemMenu() {
    }

    /**
     * @param header the row's header, already pointed at the track
     * @param pos    the track's place in its list (the play list's index)
     */
    public static void show(Fragment fragment, TidalHeader header, TidalPlayItem item, int pos) {
        final FragmentLauncher launcher = AppContext.playController;
        if (fragment == null || header == null || item == null || launcher == null) {
            return;
        }
        final Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final LPPlayMusicList list = TidalManager.getInstance().createPlayMusicList(header, item, null);
        list.setIndex(pos);
        String[] options = {
                activity.getString(R.string.lpms_tidal_menu_play),
                activity.getString(R.string.lpms_tidal_menu_play_next),
                activity.getString(R.string.lpms_tidal_menu_add_to_queue),
                activity.getString(R.string.lpms_tidal_menu_add_to_favorites)
        };
        new AlertDialog.Builder(activity)
                .setTitle(item.getTrackName())
                .setItems(options, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            launcher.play(activity, list, item.getTrackId());
                            break;
                        case 1:
                            launcher.playNext(activity, list);
                            break;
                        case 2:
                            launcher.addToQueue(activity, list);
                            break;
                        default:
                            launcher.addFavorite(activity, list);
                            break;
                    }
                })
                .setNegativeButton(R.string.lpms_tidal_menu_cancel, null)
                .show();
    }
}
