/*
 * A plain holder for one announcer entry: id, nickname, avatar url, description and follower
 * count.
 */
package com.galsaza.model.ximalaya_new;

/** A Ximalaya announcer (host). */
public class XmlyNewZhuboAnnouncersItemInfo extends XmlyNewBaseItem {
    public long id = 0;
    public String nickname = "";
    public String avatar_url = "";
    public String vdesc = "";
    public int followers_count = 0;
}
