package com.galsaza.action.rhapsody

/**
 * Napster request settings the helpers change: the extra query appended to every catalog URL
 * (held by ServiceUrls), and the URL of a radio station seeded by one track.
 */
object RhapsodyConstants {
    var extraQuery: String
        get() = ServiceUrls.extraQuery
        set(value) {
            ServiceUrls.extraQuery = value
        }

    /** The tracks of the station seeded by the track whose id fills the %s ("tra.&lt;id&gt;"). */
    @JvmStatic
    fun getPLAY_TRACK_RADIO_URL(): String = ServiceUrls.getStationTracksUrl().replaceFirst("%s", "tra.%s")
}
