package com.galsaza.model.download;

import java.io.Serializable;

/** An entry of the speaker's download manager lists (tasks under way, finished tracks, albums, artists). */
public class BaseDownloadTaskItemInfo implements Serializable {
}
