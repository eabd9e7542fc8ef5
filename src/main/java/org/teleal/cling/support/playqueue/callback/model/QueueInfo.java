package org.teleal.cling.support.playqueue.callback.model;

/**
 * The list info of a queue that BackupQueueContext writes into a PlayList xml, under readable
 * names: its title, music service and search url, the quality, the service it came from, a station
 * id, the track count, the account's user name, the page and page count, the play index, the
 * update time and whether it is kept for an alarm. toListInfo() gives the same info as the
 * ListInfo that the xml builders of QueueXmlBuilder read.
 */
public class QueueInfo {

    public String listName = "";

    public String sourceName = "";

    public String searchUrl = "";

    public int quality = 0;

    public String originSource = "";

    public String stationId = "";

    public int trackNumber = 0;

    public String loginUsername = "";

    public int currentPage = 0;

    public int totalPages = 0;

    public int lastPlayIndex = 1;

    public int updateTime = 1;

    public boolean alarmMode = false;

    public QueueInfo() {
    }

    public QueueInfo(String listName, String sourceName, String searchUrl) {
        this.listName = listName;
        this.sourceName = sourceName;
        this.searchUrl = searchUrl;
    }

    /** The same list info as the ListInfo of the xml builders (an alarm list is one the user put together). */
    public ListInfo toListInfo() {
        ListInfo info = new ListInfo(listName, sourceName, searchUrl);
        info.d = String.valueOf(quality);
        info.e = originSource == null ? "" : originSource;
        info.i = lastPlayIndex;
        info.j = trackNumber;
        info.c(currentPage, totalPages);
        info.o = stationId == null ? "" : stationId;
        info.p = alarmMode;
        info.q = loginUsername;
        return info;
    }
}
