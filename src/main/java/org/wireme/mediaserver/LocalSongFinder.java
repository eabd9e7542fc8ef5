package org.wireme.mediaserver;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Finds the phone's own songs that the media server shares under the ids saved with played and
 * stored tracks (the text after "audio-item-" in their play URIs, the MediaStore audio id).
 */
public final class LocalSongFinder {
    private LocalSongFinder() {
    }

    /** The songs whose ids are in ids, newest first as MediaSearch keeps them; ids no song has are left out. */
    public static Collection<AlbumInfo> k(Set<String> ids) {
        List<AlbumInfo> found = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return found;
        }
        for (LocalMusicAlbumInfo song : MediaSearch.allSongs()) {
            if (song != null && ids.contains(String.valueOf(song.song_id))) {
                found.add(song);
            }
        }
        return found;
    }
}
