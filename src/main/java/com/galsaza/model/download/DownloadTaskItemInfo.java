package com.galsaza.model.download;

/** A download task of the speaker, as the task list describes it. */
public class DownloadTaskItemInfo extends CurrDownloadTaskItemInfo {
}
