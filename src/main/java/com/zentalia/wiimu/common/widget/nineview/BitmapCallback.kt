/*
 * HTTP callback that puts a loaded bitmap into the given ImageView on success; a failure leaves
 * the view unchanged.
 */
package com.zentalia.wiimu.common.widget.nineview

import android.graphics.Bitmap
import android.widget.ImageView
import com.zentalia.wiimu.common.support.http.callback.HttpCallback

class BitmapCallback(private val imageView: ImageView) : HttpCallback<Bitmap>() {
    override fun onSuccess(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }

    override fun onFailure(e: Throwable?) {
    }
}
