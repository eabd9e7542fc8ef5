/*
 * Holds a playlist title and duration; path is assigned after construction.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal

class PlaylistEntry(
    val title: String,
    private val duration: Int
){
    var path: String = ""
}
