/*
 * Single-method callback that receives a possibly null container item to bookmark.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

fun interface BookmarkListener {
    fun onBookmark(item: ContainerItem?)
}
