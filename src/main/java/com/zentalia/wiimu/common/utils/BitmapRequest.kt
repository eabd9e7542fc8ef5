/*
 * Fetches a bitmap with Glide and passes it to an HttpCallback. The object itself is the Glide
 * target, so Glide's success and failure callbacks land here. An empty URL fails at once without
 * contacting Glide. A failed load calls load() again, and tryTimes counts the attempts.
 */
package com.zentalia.wiimu.common.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.zentalia.wiimu.common.XUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback

internal class BitmapRequest(private val url: String?, private val callback: HttpCallback<Bitmap>) :
    SimpleTarget<Bitmap>() {
    /**
     * Incremented once per Glide request and never reset.
     */
    private var tryTimes = 0

    private fun doFailure(throwable: Throwable?) {
        XUtils.logMessage("BitmapRequest.doFailure: message = ${throwable?.message}; url = $url")
        callback.onFailure(throwable)
    }

    fun load() {
        // This path sends no Glide request and leaves tryTimes unchanged.
        if (XUtils.isEmptyObject(url)) {
            doFailure(Throwable("url is empty"))
        } else {
            ++tryTimes
            Glide.with(XUtils.getApp())
                .load(url)
                .asBitmap()
                .into(this)
        }
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        super.onLoadFailed(e, errorDrawable)
        XUtils.logMessage("BitmapRequest.onLoadFailed.tryTimes = $tryTimes")
        // After failures at counts 1, 2 and 3 the load is retried, so there are at most four
        // attempts. The fourth failure passes e on.
        if (tryTimes <= 3) {
            this.load()
        } else {
            this.doFailure(e)
        }
    }

    override fun onResourceReady(bitmap: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
        XUtils.logMessage("BitmapRequest.onResourceReady.tryTimes = $tryTimes")
        callback.onSuccess(bitmap)
    }
}
