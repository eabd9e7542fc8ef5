package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A stored play list of one music source (DeezerLPPlayMusicList, QobuzLPPlayMusicList): the
 * favorites pages open its items by their source type, and hand the list itself to the player
 * as the plain LPPlayMusicList the speaker is sent (toLPPLayMusicList).
 */
public class BaseLPPlayMusicList extends LPPlayMusicList {

    /**
     * The header as it was stored, whatever its kind; the lists of one source read it as the
     * header type of their pages (getHeader).
     */
    protected final LPPlayHeader storedHeader() {
        return super.getHeader();
    }

    /** The same account, header, items and start index, as a plain LPPlayMusicList. */
    public LPPlayMusicList toLPPLayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(getAccount());
        musicList.setHeader(storedHeader());
        musicList.setList(getList());
        musicList.setIndex(getIndex());
        return musicList;
    }
}
