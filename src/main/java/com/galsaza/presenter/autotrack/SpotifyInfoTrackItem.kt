/*
 * Serializable Spotify info record whose numeric result and port default to 0.
 */
package com.galsaza.presenter.autotrack

import java.io.Serializable

class SpotifyInfoTrackItem : Serializable {

    var result=0
    var isReport=false
    var ip=""
    var uuid=""
    var firmware : String=""
    var port=0
}
