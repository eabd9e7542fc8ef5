package com.galsaza.model.download;

/** A track the speaker finished downloading: where it is stored and what it is. */
public class FinishDownloadTaskItemInfo extends BaseDownloadTaskItemInfo {
    public int fileID;
    public String title = "";
    public String artist = "";
    public String album = "";
    public String albumURL = "";
    public String path = "";
}
