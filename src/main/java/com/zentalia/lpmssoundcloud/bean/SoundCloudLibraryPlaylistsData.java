package com.zentalia.lpmssoundcloud.bean;

import com.media.soundcloud.callback.PlaylistListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The two sections of the user's SoundCloud playlists page, loaded in parallel: the liked
 * playlists (library) and the user's own. The callback gets them (library first) once both
 * reported; a failed section reports null and is left out.
 */
public class SoundCloudLibraryPlaylistsData {
    private LPPlayMusicList library;
    private LPPlayMusicList own;
    private boolean libraryReported;
    private boolean ownReported;

    /** @param isLibrary true for the liked playlists, false for the user's own */
    public void setResultByType(boolean isLibrary, LPPlayMusicList list, PlaylistListCallback callback) {
        List<LPPlayMusicList> result;
        synchronized (this) {
            if (isLibrary) {
                library = list;
                libraryReported = true;
            } else {
                own = list;
                ownReported = true;
            }
            if (!libraryReported || !ownReported) {
                return;
            }
            result = new ArrayList<>();
            if (library != null) {
                result.add(library);
            }
            if (own != null) {
                result.add(own);
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
