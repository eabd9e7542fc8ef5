package com.galsaza.utils.cloudRequest.model

/** One firmware image of a device in a firmware check request: its name and installed version. */
data class ImageBean(
    val mcuName: String? = null,
    val fwVersion: String? = null
)
