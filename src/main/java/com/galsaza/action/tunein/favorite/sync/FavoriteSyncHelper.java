package com.galsaza.action.tunein.favorite.sync;

import com.galsaza.action.log.AppLogger;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable;

/**
 * After the speaker has followed or unfollowed a TuneIn station (the command that did it, e.g.
 * "setTuneInFavorite:s24939:1"), the app's favorites lists load again, so they show the change.
 */
public final class FavoriteSyncHelper {

    private FavoriteSyncHelper() {
    }

    public static void sync(String favoriteCommand) {
        AppLogger.appLog.log("LPMSTuneInUI", "favorite changed: " + favoriteCommand);
        FavoriteObservable.getInstance().notifyRefresh();
    }
}
