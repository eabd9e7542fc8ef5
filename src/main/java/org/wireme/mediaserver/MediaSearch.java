package org.wireme.mediaserver;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.localmusic.LocalPhoneMusicMainItem;
import com.galsaza.view.pagesmsccontent.mymusic.mymusic.data.LocalMusicBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own music (MediaStore audio, read by LocalMusicBuilder, which also shares each song
 * through MediaServerRegistry), in pages: songs, artists and albums (one entry per name, with its
 * number of songs), the songs of one artist or album, and songs by folder.
 */
public final class MediaSearch {

    /** Songs per page of a song or folder list. */
    private static final int PAGE_SIZE = 100;

    private static List<LocalMusicAlbumInfo> songs;

    private MediaSearch() {
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }

    public static int getSongPageSize() {
        return PAGE_SIZE;
    }

    /** Reads MediaStore again on the next query (after a scan added or removed files). */
    public static synchronized void reset() {
        songs = null;
    }

    /** All songs, newest first; read once and kept. */
    public static synchronized List<LocalMusicAlbumInfo> allSongs() {
        if (songs == null) {
            List<LocalMusicAlbumInfo> built = null;
            try {
                built = new LocalMusicBuilder().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (built == null) {
                return new ArrayList<>();
            }
            songs = new ArrayList<>(built);
        }
        return songs;
    }

    public static int getLocalSongCount() {
        return allSongs().size();
    }

    /** The number of songs the phone's media server shares. */
    public static int getContentCount() {
        return allSongs().size();
    }

    /**
     * One page of songs (classify 2), artists (0) or albums (1). With a keyword, songs are
     * those of that artist or album (exact) or whose title holds it.
     */
    public static Collection<AlbumInfo> searchPage(MusicSplitPageItem item) {
        if (item == null) {
            return null;
        }
        List<AlbumInfo> rows;
        if (item.keyword != null) {
            rows = songsMatching(item);
        } else if (item.classify == MusicSplitPageItem.CLASSIFY_ARTIST) {
            rows = groupBy(allSongs(), true);
        } else if (item.classify == MusicSplitPageItem.CLASSIFY_ALBUM) {
            rows = groupBy(allSongs(), false);
        } else {
            rows = new ArrayList<AlbumInfo>(allSongs());
        }
        return page(rows, item.page - 1, item.pageSize);
    }

    public static Collection<AlbumInfo> queryPage(MusicSplitPageItem item) {
        return searchPage(item);
    }

    public static Collection<AlbumInfo> searchByPage(MusicSplitPageItem item) {
        return searchPage(item);
    }

    public static Collection<AlbumInfo> searchMusic(MusicSplitPageItem item) {
        return searchPage(item);
    }

    /** The songs of the artist (classify 0) or album (1) that item names, one page of them. */
    public static Collection<AlbumInfo> searchAlbums(MusicSplitPageItem item) {
        return searchPage(item);
    }

    public static Collection<AlbumInfo> search(MusicSplitPageItem item) {
        return searchPage(item);
    }

    /** One page (currPage, from 0) of songs ordered by their file path, for the folder view. */
    public static Collection<AlbumInfo> searchFolders(LocalPhoneMusicMainItem item) {
        if (item == null) {
            return null;
        }
        List<AlbumInfo> rows = new ArrayList<AlbumInfo>(allSongs());
        Collections.sort(rows, new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo a, AlbumInfo b) {
                return pathOf(a).compareTo(pathOf(b));
            }
        });
        return page(rows, item.currPage, PAGE_SIZE);
    }

    public static Collection<AlbumInfo> browseFolders(LocalPhoneMusicMainItem item) {
        return searchFolders(item);
    }

    private static String pathOf(AlbumInfo info) {
        String path = info instanceof LocalMusicAlbumInfo ? ((LocalMusicAlbumInfo) info).filePath : null;
        return path == null ? "" : path;
    }

    private static List<AlbumInfo> songsMatching(MusicSplitPageItem item) {
        // Callers double quotes for SQL; the match here is on the plain name.
        String key = item.keyword.replace("''", "'");
        List<AlbumInfo> rows = new ArrayList<>();
        for (LocalMusicAlbumInfo song : allSongs()) {
            String value = item.classify == MusicSplitPageItem.CLASSIFY_ARTIST ? song.artist
                    : item.classify == MusicSplitPageItem.CLASSIFY_ALBUM ? song.album : song.title;
            if (value == null) {
                continue;
            }
            if (item.exactMatch ? value.equals(key) : value.toLowerCase().contains(key.toLowerCase())) {
                rows.add(song);
            }
        }
        return rows;
    }

    /**
     * One entry per artist or album, in the order first met: a copy of its first song whose
     * songCount is the number of its songs.
     */
    private static List<AlbumInfo> groupBy(List<LocalMusicAlbumInfo> all, boolean byArtist) {
        Map<String, LocalMusicAlbumInfo> groups = new LinkedHashMap<>();
        for (LocalMusicAlbumInfo song : all) {
            String key = byArtist ? song.artist : song.album;
            if (key == null) {
                key = "";
            }
            LocalMusicAlbumInfo group = groups.get(key);
            if (group == null) {
                group = copyOf(song);
                group.songCount = 0;
                groups.put(key, group);
            }
            group.songCount++;
        }
        return new ArrayList<AlbumInfo>(groups.values());
    }

    private static LocalMusicAlbumInfo copyOf(LocalMusicAlbumInfo song) {
        LocalMusicAlbumInfo copy = new LocalMusicAlbumInfo();
        copy.parse(song);
        copy.song_id = song.song_id;
        copy.Singer_ID = song.Singer_ID;
        copy.fileId = song.fileId;
        copy.filePath = song.filePath;
        copy.firDir = song.firDir;
        copy.folderName = song.folderName;
        copy.currDirArr = song.currDirArr;
        return copy;
    }

    private static List<AlbumInfo> page(List<AlbumInfo> rows, int pageIndex, int pageSize) {
        List<AlbumInfo> result = new ArrayList<>();
        if (pageSize <= 0 || pageIndex < 0) {
            return result;
        }
        int from = pageIndex * pageSize;
        if (from >= rows.size()) {
            return result;
        }
        result.addAll(rows.subList(from, Math.min(rows.size(), from + pageSize)));
        return result;
    }
}
