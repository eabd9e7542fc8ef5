package com.galsaza.view.pagesmsccontent.chromecast

/**
 * One row of the Chromecast "explore audio" list: its title, the skin name of its trailing icon,
 * and the web page a tap opens (blank: the tap does nothing).
 */
class ExploreAudioItem {
    var title: String? = null
    var icon_more: String? = null
    var link: String? = null
}
