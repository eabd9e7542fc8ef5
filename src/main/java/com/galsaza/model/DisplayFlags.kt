package com.galsaza.model

/**
 * All show flags default to true; checked, pending and hovered default to false.
 */
class DisplayFlags {
    var label: String = ""
    var isChecked: Boolean = false
    var isPending: Boolean = false
    var isHovered: Boolean = false
    var showHeader: Boolean = true
    var showFooter: Boolean = true
    var showIcon: Boolean = true
    var showDivider: Boolean = true
    var showBorder: Boolean = true
    var showOverlay: Boolean = true
}
