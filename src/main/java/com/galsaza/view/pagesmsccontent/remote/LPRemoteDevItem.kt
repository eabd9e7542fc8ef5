package com.galsaza.view.pagesmsccontent.remote

/**
 * A remote control found while searching for one to pair: identification is what tells remotes
 * apart (the BLE address or the speaker's advertised id) and what pairing is asked for; name is
 * its advertised name, "Remote" when it has none.
 */
class LPRemoteDevItem {
    var identification: String? = ""
    var name: String = "Remote"
}
