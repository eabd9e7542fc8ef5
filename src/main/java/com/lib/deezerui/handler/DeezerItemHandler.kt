package com.lib.deezerui.handler

import androidx.fragment.app.Fragment
import com.music.deezer.factory.PlaylistTypeFactory

/** Rows of the Deezer index page lists: those of PlaylistTypeFactory. */
class DeezerItemHandler(fragment: Fragment?) : PlaylistTypeFactory(fragment)
