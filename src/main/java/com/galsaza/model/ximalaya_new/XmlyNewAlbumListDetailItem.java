/*
 * Carries one track entry from an album list detail response as public fields that start as empty
 * strings and zeros. A static converter turns an entry into a playable AlbumInfo.
 */
package com.galsaza.model.ximalaya_new;

import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.model.AlbumInfo;

public class XmlyNewAlbumListDetailItem extends XmlyNewBaseItem {

    public int id = 0;
    public String kind = "";
    public int category_id = 0;
    public String track_title = "";
    public String track_tags = "";
    public String track_intro = "";
    public String cover_url_small = "";
    public String cover_url_middle = "";
    public String cover_url_large = "";


    /**
     * Handed to the shared duration parser as decimal text during conversion. For example, 245
     * becomes "245".
     */
    public int duration = 0;

    public int play_count = 0;
    public int favorite_count = 0;
    public int comment_count = 0;
    public int download_count = 0;

    public String play_url_32 = "";
    public int play_size_32 = 0;
    public String play_url_64 = "";
    public int play_size_64 = 0;
    public String play_url_64_m4a = "";
    public int play_size_64_m4a = 0;
    public String play_url_24_m4a = "";
    public int play_size_24_m4a = 0;

    public String download_url = "";
    public int download_size = 0;

    public int source = 0;

    public long updated_at = 0;
    public long created_at = 0;
    public int order_num = 0;

    public int announcer_id = 0;
    public String announcer_kind = "";
    public String announcer_nickname = "";
    public String announcer_avatar_url = "";
    public boolean announcer_is_verified = false;

    public XmlyNewAlbumListDetailItem() {
    }

    /**
     * Returns the XmlyNewAlbumInfo subtype behind the AlbumInfo type, and data must not be null.
     * No per-album name is read, so the announcer nickname fills the album, artist and creator
     * slots alike. The large cover becomes the art URI, play_url_64 becomes the play URI, and
     * sourceType gets a fixed tag.
     */
    public static AlbumInfo convert2AlbumInfo(XmlyNewAlbumListDetailItem data) {
        AlbumInfo info = new XmlyNewAlbumInfo();
        info.album = data.announcer_nickname;
        info.albumArtURI = data.cover_url_large;
        info.artist = data.announcer_nickname;
        info.creator = data.announcer_nickname;
        info.title = data.track_title;
        info.playUri = data.play_url_64;
        info.sourceType = "Ximalaya";
        info.duration = XimalayaActions.parseDuration(data.duration + "");
        return info;
    }
}
