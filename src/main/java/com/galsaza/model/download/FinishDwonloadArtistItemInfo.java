package com.galsaza.model.download;

/** An artist of the speaker's downloaded tracks: the name, picture and number of tracks. */
public class FinishDwonloadArtistItemInfo extends BaseDownloadTaskItemInfo {
    public String artist = "";
    public String picURL = "";
    public int totalNum;
}
