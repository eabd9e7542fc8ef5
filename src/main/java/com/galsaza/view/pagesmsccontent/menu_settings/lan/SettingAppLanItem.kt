package com.galsaza.view.pagesmsccontent.menu_settings.lan

/**
 * One language the app can be shown in: value is its code as the app stores it (upper case, for
 * example "EN" or "ZH_TW"; LocaleLan names it), bSelected marks the language in use.
 */
class SettingAppLanItem(var value: String) {
    var bSelected: Boolean = false
}
