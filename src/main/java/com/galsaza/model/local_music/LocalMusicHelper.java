package com.galsaza.model.local_music;

import android.content.Context;

import java.util.List;

/** Which music services the user has switched on in the "My music" list. */
public class LocalMusicHelper {

    public static List<MainItem> getMainItems(Context context) {
        return LocalMusicUtils.getMainItems(context);
    }

    /**
     * Whether the service named source (as LocalMusicUtils names them, e.g. "newTuneIn") is
     * switched on; a null list reads the current one.
     */
    public static boolean containsSource(String source, List<MainItem> items) {
        return LocalMusicUtils.containsSource(source, items);
    }
}
