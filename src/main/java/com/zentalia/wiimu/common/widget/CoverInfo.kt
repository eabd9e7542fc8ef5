/*
 * Holds cover data; @JvmOverloads gives Java callers constructors that omit the defaulted fields.
 */
package com.zentalia.wiimu.common.widget

data class CoverInfo @JvmOverloads constructor(
    val title: String?,//主标题
    val avatarUrls: List<String>?,//左侧图片
    val infoList: List<String>? = null,//右侧信息
    val subTitle: String? = null,//子标题
    var backgroundUrl: String? = null
)
