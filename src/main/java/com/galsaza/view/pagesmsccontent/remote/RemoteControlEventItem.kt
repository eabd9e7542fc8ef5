package com.galsaza.view.pagesmsccontent.remote

/**
 * EventBus event of the remote pairing pages: the speaker (uuid) whose remote control changed,
 * and what changed (msg, e.g. "update remote connect status"), so that the speaker's settings
 * read the remote's state again.
 */
class RemoteControlEventItem {
    var uuid: String = ""
    var msg: String = ""
}
