package com.galsaza.model.download;

/** An album of the speaker's downloaded tracks: its name, picture and number of tracks. */
public class FinishDownloadAlbumItemInfo extends BaseDownloadTaskItemInfo {
    public String album = "";
    public String picURL = "";
    public int totalNum;
}
