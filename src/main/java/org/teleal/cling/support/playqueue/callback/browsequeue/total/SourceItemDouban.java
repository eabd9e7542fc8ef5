package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * A Douban FM queue: the list info of SourceItemBase with Douban's station, login and paging
 * fields, each as the text the speaker sent (DoubanQueueParseHandler fills it).
 */
public class SourceItemDouban extends SourceItemBase {

    public String Login_username = "";
    public String Login_password = "";
    public String AutoGenerate = "";
    public String StationLimit = "";
    public String MarkSearch = "";
    public String StationID = "";
    public String Description = "";
    public String Group_name = "";
    public String Collected = "";
    public String MaxTrackNumber = "";
    public String CurrentPage = "";
    public String TotalPages = "";
    public String Tracks = "";
    public String Icon = "";
    public String UserID = "";
    public String LikeNum = "";
    public String BannedNum = "";
    public String PlayedNum = "";
    public String ProStatus = "";
    public String ProExprieDate = "";

    /** The speaker holds a signed-in account for the service (it reported a user name). */
    public boolean isLoginOK() {
        return Login_username != null && Login_username.trim().length() > 0;
    }
}
