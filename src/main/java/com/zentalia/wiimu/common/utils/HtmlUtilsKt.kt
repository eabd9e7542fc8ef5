/*
 * Html.ImageGetter that reads each image source as a drawable resource id; it is built on first
 * use.
 */
@file:JvmName("HtmlUtilsKt")

package com.zentalia.wiimu.common.utils

import android.text.Html
import com.zentalia.wiimu.common.XUtils

/**
 * 将代表Drawable的id字符转换成Drawable对象
 */
internal val sImageGetter by lazy {
    Html.ImageGetter { source ->
        val drawable = XUtils.getApp().getDrawable(source.toInt())
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable
    }
}
