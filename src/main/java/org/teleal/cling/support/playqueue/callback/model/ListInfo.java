package org.teleal.cling.support.playqueue.callback.model;

/**
 * The list info of a queue that goes into a preset key or an alarm (the xml builders of QueueXmlBuilder and
 * t.PresetQueueXml write it): its title (a), music service (b) and search url (c), with the quality asked for
 * (d), the service it came from (e), a picture (f), the name of the preset it replaces (g), the
 * play index (i) and track count (j), the page and page count (m, n), a station id (o), whether
 * the user put it together (p) and the account's user name (q).
 */
public class ListInfo {

    public String a = "";

    public String b = "";

    public String c = "";

    public String d = "";

    public String e = "";

    public String f = "";

    public String g = "";

    public int i = 1;

    public int j = 0;

    public int m = 0;

    public int n = 0;

    public String o = "";

    public boolean p = false;

    public String q = "";

    public ListInfo() {
    }

    public ListInfo(String title, String source, String searchUrl) {
        this.a = title;
        this.b = source;
        this.c = searchUrl;
    }

    /** The list's title, the queue name it is kept under. */
    public String a() {
        return a;
    }

    /** The name of the preset this list replaces ("" for none). */
    public void b(String oldName) {
        this.g = oldName == null ? "" : oldName;
    }

    /** The page to start from and the number of pages. */
    public void c(int page, int pageCount) {
        this.m = page;
        this.n = pageCount;
    }
}
