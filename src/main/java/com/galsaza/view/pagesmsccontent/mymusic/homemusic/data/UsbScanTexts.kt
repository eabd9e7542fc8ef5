package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import config.text.LocalizedText

/**
 * Titles and tips of the USB disk scan dialogs (detected, scanning, building, finished, access
 * failure), in the style of IndexClient.MediaLibraryStrings: the skin's text where it has one,
 * else the English text. Read on each call, so a language change shows in the next dialog.
 */
object UsbScanTexts {

    @JvmStatic
    fun getDetectedTitle(): String = LocalizedText.getText("", "USB Disk Detected")

    @JvmStatic
    fun getDetectedTips(): String = LocalizedText.getText(
        "",
        "Scan the USB disk to build its music library: browse your music by artist, album and genre."
    )

    @JvmStatic
    fun getScanningTitle(): String = LocalizedText.getText("", "Scanning USB Disk")

    @JvmStatic
    fun getBuildingTitle(): String = LocalizedText.getText("", "Building Music Library")

    @JvmStatic
    fun getFinishedTitle(): String = IndexClient.MediaLibraryStrings.SCAN_COMPLETE

    @JvmStatic
    fun getAccessFailureTitle(): String = LocalizedText.getText("", "Unable to access your USB disk!")

    /** Ends with "send us feedback >", which the dialog turns into a link. */
    @JvmStatic
    fun getAccessFailureTips(): String = IndexClient.MediaLibraryStrings.AMP_CONNECTION_ERROR
}
