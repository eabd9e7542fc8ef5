/*
 * Gson-mapped USB disk status taken from an event body. Every field defaults to -1, so a value
 * absent from the JSON reads as -1.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity

import com.google.gson.annotations.SerializedName

data class USBEntity(
    @SerializedName("udisk")
    var usbStatus: Int = -1,
    @SerializedName("udisk_error")
    var usbErrorStatus: Int = -1,
    @SerializedName("files_db")
    var filesDB: Int = -1,
    @SerializedName("scan_status")
    var scanStatus: Int = -1,
    @SerializedName("audio_files")
    var audioFileCount: Int = -1,
    @SerializedName("plugin")
    var plugin: Int = -1
) {
    /**
     * True only when udisk is 1 and udisk_error is 0. If either field is missing and left at -1,
     * the result is false.
     */
    fun hasUSB(): Boolean {
        return usbStatus == 1 && usbErrorStatus == 0
    }

    /**
     * A files_db that is missing and left at -1 counts as no database.
     */
    fun hasFilesDB(): Boolean {
        return filesDB == 1
    }
}
