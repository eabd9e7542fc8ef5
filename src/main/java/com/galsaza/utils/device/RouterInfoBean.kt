package com.galsaza.utils.device

/** The router's UPnP description fields that set-up reports carry (RouterInfo). */
data class RouterInfoBean(
    val manufacturer: String,
    val manufacturerURL: String,
    val modelDescription: String,
    val modelName: String,
    val modelURL: String
)
