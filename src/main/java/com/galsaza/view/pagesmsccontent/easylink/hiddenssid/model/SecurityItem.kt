package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model

/**
 * One security type of a hidden network: its label (a key of AuthKey's map) and whether it is the
 * one chosen.
 */
class SecurityItem(var auth: String = "", var isSelected: Boolean = false)
