package com.galsaza.action.lpmsdblib.bean.deezer2;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;

/**
 * A stored play list of the Deezer source, which the favorites pages open by its first item and its
 * LPDeezerHeader (the header the Deezer pages take); null when the list was stored with another header.
 */
public class Deezer2LPPlayMusicList extends BaseLPPlayMusicList {

    @Override
    public LPDeezerHeader getHeader() {
        LPPlayHeader header = storedHeader();
        return header instanceof LPDeezerHeader ? (LPDeezerHeader) header : null;
    }
}
