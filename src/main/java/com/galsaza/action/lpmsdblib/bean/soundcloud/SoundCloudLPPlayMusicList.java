package com.galsaza.action.lpmsdblib.bean.soundcloud;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;

/**
 * A stored play list of the SoundCloud source, which the favorites pages open by its first item and its
 * SoundCloudHeader (the header the SoundCloud pages take); null when the list was stored with another header.
 */
public class SoundCloudLPPlayMusicList extends BaseLPPlayMusicList {

    @Override
    public SoundCloudHeader getHeader() {
        LPPlayHeader header = storedHeader();
        return header instanceof SoundCloudHeader ? (SoundCloudHeader) header : null;
    }
}
