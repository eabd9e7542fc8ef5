package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

/**
 * A stored play list of the vTuner source, which the favorites pages open by its first item or hand
 * to the player as it is.
 */
public class VTunerLPPlayMusicList extends BaseLPPlayMusicList {
}
