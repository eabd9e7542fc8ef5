package com.galsaza.view.pagesdevcenter

/**
 * Held by FragWiFiStatus; the page keeps each row's state in its own fields and reads nothing
 * from here.
 */
class StatusHolder
