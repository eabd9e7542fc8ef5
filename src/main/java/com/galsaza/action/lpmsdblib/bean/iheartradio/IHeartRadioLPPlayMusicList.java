package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

/**
 * A stored play list of the iHeartRadio source, which the favorites pages open by its first item or hand
 * to the player as it is.
 */
public class IHeartRadioLPPlayMusicList extends BaseLPPlayMusicList {
}
