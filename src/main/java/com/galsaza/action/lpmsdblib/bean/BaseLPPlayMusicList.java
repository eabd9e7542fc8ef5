package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A stored play list of one music source (DeezerLPPlayMusicList, QobuzLPPlayMusicList): the
 * favorites pages open its items by their source type, and hand the list itself to the player
 * as the plain LPPlayMusicList the speaker is sent (toLPPLayMusicList).
 */
public class BaseLPPlayMusicList extends LPPlayMusicList {

    /** The same account, header, items and start index, as a plain LPPlayMusicList. */
    public LPPlayMusicList toLPPLayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(getAccount());
        musicList.setHeader(getHeader());
        musicList.setList(getList());
        musicList.setIndex(getIndex());
        return musicList;
    }
}
