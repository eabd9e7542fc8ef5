package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * A Pandora queue: the list info of SourceItemBase with the station and login that Pandora plays
 * it under (PandoraQueueParseHandler fills it).
 */
public class SourceItemPandora extends SourceItemBase {

    public String Http_proxy = "";
    public String Login_username = "";
    public String Login_password = "";
    public String StationID = "";
    public String MarkSearch = "";

    /** The speaker holds a signed-in account for the service (it reported a user name). */
    public boolean isLoginOK() {
        return Login_username != null && Login_username.trim().length() > 0;
    }

    /**
     * The speaker has finished a login attempt: it signed in, or it wrote the attempt's outcome
     * into MarkSearch. While the attempt runs neither is set.
     */
    public boolean isLoginComplete() {
        return isLoginOK() || (MarkSearch != null && MarkSearch.trim().length() > 0);
    }
}
