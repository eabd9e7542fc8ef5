/*
 * Shared NineGridView image loader, exposed to Java through NineGridLoader; each load call binds a
 * fresh BitmapCallback to the target ImageView.
 */
@file:JvmName("NineGridLoader")

package com.zentalia.wiimu.common.widget.nineview

import android.content.Context
import android.widget.ImageView
import com.zentalia.wiimu.common.utils.BitmapUtils

val loader: NineGridView.ImageLoader = object : NineGridView.ImageLoader {
    override fun load(context: Context, imageView: ImageView, url: String?) {
        BitmapUtils.loadBitmap(url, BitmapCallback(imageView))
    }
}
