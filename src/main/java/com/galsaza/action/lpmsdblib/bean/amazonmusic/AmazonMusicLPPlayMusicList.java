package com.galsaza.action.lpmsdblib.bean.amazonmusic;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * A stored play list of the Amazon Music (Prime) source, which the favorites pages open by its first item or hand
 * to the player as it is.
 */
public class AmazonMusicLPPlayMusicList extends BaseLPPlayMusicList {

    /** The stored header as the Amazon pages take it; null when it was stored as another kind. */
    @Override
    public AmazonPlayHeader getHeader() {
        LPPlayHeader header = storedHeader();
        return header instanceof AmazonPlayHeader ? (AmazonPlayHeader) header : null;
    }
}
