package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

/**
 * A stored play list of the Qobuz source; its items are QobuzPlayItem, so the favorites pages
 * can open the album, artist or playlist they stand for (QobuzSourceUtil).
 */
public class QobuzLPPlayMusicList extends BaseLPPlayMusicList {
}
