package com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal

/**
 * Kind of action a [SmbActionRequest] carries out on its shared folders.
 */
enum class SMBActionType {
    BROWSE,
    PLAY
}
