package com.galsaza.action.lpmsdblib.bean.deezer;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

/**
 * A stored play list of the Deezer source; its items are DeezerPlayItem, so the favorites pages
 * can open the entry they stand for (DeezerSourceUtil).
 */
public class DeezerLPPlayMusicList extends BaseLPPlayMusicList {
}
