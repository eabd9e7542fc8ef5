/*
 * Mutable, serializable row model with an icon and title for display, on and supported flags, and
 * a type that defaults to none.
 */
package com.galsaza.view.pagesmsccontent.thirdpartystreaming

import java.io.Serializable

class ThirdPartyStreamingPortalItem : Serializable {
    var icon_name = ""
    var title = ""
    var bOpen = false
    var bSupport = false
    var type = StreamingConstants.noneType
}
