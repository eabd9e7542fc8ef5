package com.galsaza.action.lpmsdblib.bean.tidal;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * A stored play list of the Tidal source, which the favorites pages open by its first item and its
 * TidalHeader (the header the Tidal pages take); null when the list was stored with another header.
 */
public class TidalLPPlayMusicList extends BaseLPPlayMusicList {

    @Override
    public TidalHeader getHeader() {
        LPPlayHeader header = storedHeader();
        return header instanceof TidalHeader ? (TidalHeader) header : null;
    }
}
