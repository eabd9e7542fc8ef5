package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * One play list as the speaker's PlayQueue service keeps it: its name, the music service it comes
 * from (Source) and how that service finds it again (SearchUrl), with the list info that goes into
 * the PlayList xml (quality, login, last play index, paging). The PlayQueue parsers fill it from
 * the xml the speaker sends, and the xml builders (org.teleal.cling.c.a.a.QueueXmlBuilder) write it back.
 */
public class SourceItemBase {

    public String Name = "";

    public String Source = "";

    public String SearchUrl = "";

    /** The quality the list was made with, as the ordinal of EQuality in text. */
    public String Quality = "";

    public String UpdateTime = "";

    /** 1-based index of the track to play, in text. */
    public String LastPlayIndex = "";

    public String TrackNumber = "";

    public String PicUrl = "";

    public String sourceVersion = "";

    /** The quality code the service asks the speaker to play at (Qobuz, Tidal). */
    public String requestQuality = "";

    /** 1 when the list belongs to a logged-in account. */
    public int isLogin = 0;

    public boolean isRadio = false;

    public String userID = "";

    public String loginUserName = "";

    /** The parent list's name, for a list opened inside another. */
    public String SrcParent = "";

    /** How the list was searched for (search type of the service's header). */
    public String PressType = "";

    public int CurrentPage = 0;

    public int TotalPages = 0;

    /** A list the user put together rather than one the service names. */
    public boolean bCustomList = false;

    /** The tracks' metadata already written as PlayList xml, added as it is. */
    public String albumInfos = "";

    /** The service a list came from when another service plays it. */
    public String OriginSource = "";

    /** Whether the list's tracks go with it; a station list (hasMedia false) is sent without them. */
    public boolean hasMedia = true;

    /** For a media server's list, the server's model (reported with the playback). */
    public String modelName = "";

    /** The alarm tone of the list when an alarm plays it. */
    public int toneid = 0;

    /** Sets every field of item back to its start value, so a reused list carries nothing over. */
    public void clear(SourceItemBase item) {
        if (item == null) {
            return;
        }
        SourceItemBase empty = new SourceItemBase();
        item.Name = empty.Name;
        item.Source = empty.Source;
        item.SearchUrl = empty.SearchUrl;
        item.Quality = empty.Quality;
        item.UpdateTime = empty.UpdateTime;
        item.LastPlayIndex = empty.LastPlayIndex;
        item.TrackNumber = empty.TrackNumber;
        item.PicUrl = empty.PicUrl;
        item.sourceVersion = empty.sourceVersion;
        item.requestQuality = empty.requestQuality;
        item.isLogin = empty.isLogin;
        item.isRadio = empty.isRadio;
        item.userID = empty.userID;
        item.loginUserName = empty.loginUserName;
        item.SrcParent = empty.SrcParent;
        item.PressType = empty.PressType;
        item.CurrentPage = empty.CurrentPage;
        item.TotalPages = empty.TotalPages;
        item.bCustomList = empty.bCustomList;
        item.albumInfos = empty.albumInfos;
        item.OriginSource = empty.OriginSource;
        item.hasMedia = empty.hasMedia;
        item.modelName = empty.modelName;
        item.toneid = empty.toneid;
    }

    @Override
    public String toString() {
        return "SourceItemBase{Name=" + Name + ", Source=" + Source + ", SearchUrl=" + SearchUrl
                + ", Quality=" + Quality + ", LastPlayIndex=" + LastPlayIndex + ", TrackNumber=" + TrackNumber + "}";
    }
}
