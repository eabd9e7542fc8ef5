package com.galsaza.model

/**
 * All show flags default to true; checked and pending default to false.
 */
class DisplayFlags {
    var label: String = ""
    var checked: Boolean = false
    var pending: Boolean = false
    var showHeader: Boolean = true
    var showFooter: Boolean = true
    var showIcon: Boolean = true
    var showDivider: Boolean = true
    var showBorder: Boolean = true
}
