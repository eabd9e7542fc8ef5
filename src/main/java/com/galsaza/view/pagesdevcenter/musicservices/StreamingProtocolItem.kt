package com.galsaza.view.pagesdevcenter.musicservices

/** Streaming protocol item，用于映射 header 与 footer 状态. */
data class StreamingProtocolItem(
    val header: ActionItem,
    val tips: String,
    val footer: ActionItem? = null,
)
