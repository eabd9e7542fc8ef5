package com.galsaza.view.pagesdevcenter.musicservices

/** Action 项，用于配置 header 和 footer 的展示内容以及开关的状态. */
data class ActionItem(
    /** 标题文字. */
    val title: String,
    /** icon 资源 id. */
    val icon: Int = -1,
    /** 是否开启，对于 header 用来控制 enable tag 的展示，对于 footer 用来控制 switch 状态. */
    var enable: Boolean = false,
)
