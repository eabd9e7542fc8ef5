package com.lpms.ui.factory

import androidx.fragment.app.Fragment
import com.music.deezer.factory.PlaylistTypeFactory

/** Rows of the Deezer detail page lists: those of PlaylistTypeFactory. */
class AdapterTypeFactory(fragment: Fragment?) : PlaylistTypeFactory(fragment)
