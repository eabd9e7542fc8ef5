package com.galsaza.model.download;

/** A download under way on the speaker: the track, its file, progress (length of content_length) and state. */
public class CurrDownloadTaskItemInfo extends BaseDownloadTaskItemInfo {
    public String taskID = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String playURL = "";
    public String fileName = "";
    public int duration;
    public int force;
    public int status;
    public int code;
    public int length;
    public int content_length;
}
