package com.galsaza.action.lpmsdblib.bean.amazonmusic;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

/**
 * A stored play list of the Amazon Music (Prime) source, which the favorites pages open by its first item or hand
 * to the player as it is.
 */
public class AmazonMusicLPPlayMusicList extends BaseLPPlayMusicList {
}
