package com.lib.deezerui.listener

import androidx.fragment.app.Fragment
import com.music.deezer.factory.PlaylistTypeFactory

/** Rows of the Deezer search page lists: those of PlaylistTypeFactory. */
class PlayItemClickListener(fragment: Fragment?) : PlaylistTypeFactory(fragment)
