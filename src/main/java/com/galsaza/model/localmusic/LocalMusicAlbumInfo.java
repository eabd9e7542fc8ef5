package com.galsaza.model.localmusic;

import com.galsaza.model.AlbumInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A song of the phone's own music (MediaStore), or a folder of them: the MediaStore ids, the
 * file, its folder and the folder path split into its directories, and for a folder entry the
 * number of songs in it.
 */
public class LocalMusicAlbumInfo extends AlbumInfo {

    /**
     * MediaStore's _ID and ARTIST_ID (ints there, unlike the other sources' ids). They hide
     * AlbumInfo's long ids, so in json they go by names of their own.
     */
    @SerializedName("media_song_id")
    public int song_id;
    @SerializedName("media_artist_id")
    public int Singer_ID;

    public int fileId;
    public String filePath = "";
    public String firDir = "";
    public String folderName = "";
    public String[] currDirArr;
    public int songNum = 0;
    public boolean isFolder = false;

    @Override
    public String getRealSongId() {
        return song_id != 0 ? String.valueOf(song_id) : super.getRealSongId();
    }
}
