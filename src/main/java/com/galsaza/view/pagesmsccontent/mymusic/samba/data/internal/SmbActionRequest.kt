/*
 * Pairs an action type with the shared folders it applies to.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal

import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SharedFolder

class SmbActionRequest(
    private val actionType: SMBActionType,
    private val folders: List<SharedFolder>)
