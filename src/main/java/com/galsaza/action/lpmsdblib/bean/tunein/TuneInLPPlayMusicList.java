package com.galsaza.action.lpmsdblib.bean.tunein;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;

/**
 * A stored play list of the TuneIn source, which the favorites pages open by its first item and its
 * TuneInHeader (the header the TuneIn pages take); null when the list was stored with another header.
 */
public class TuneInLPPlayMusicList extends BaseLPPlayMusicList {

    @Override
    public TuneInHeader getHeader() {
        LPPlayHeader header = storedHeader();
        return header instanceof TuneInHeader ? (TuneInHeader) header : null;
    }
}
