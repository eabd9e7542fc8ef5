/*
 * Loads an image from a URL and turns it into a darkened background for a view. load() passes this
 * object as the callback to BitmapUtils.loadBitmap. On success, the bitmap is reduced in size,
 * filled with a palette colour taken from the original image, overlaid with a black gradient and
 * set as the view background. On failure, a drawable resource is set instead, unless the
 * placeholder is -1.
 */
package com.zentalia.wiimu.common.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.palette.graphics.Palette
import com.zentalia.wiimu.common.support.http.callback.HttpCallback

internal class BackgroundDelegate(private val view: View, private val url: String?, @DrawableRes private val placeholderRes: Int) :
    HttpCallback<Bitmap>() {
    /**
     * Read from the view on first use; its resources are needed to build the BitmapDrawable.
     */
    private val context by CoroutineUtils.lazyUnsafe { view.context }

    private fun applyGradientBackground(bitmap: Bitmap) {
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes of JPEG data; scaleToSize also
        // recompresses at quality 50 and keeps the source if that returns null.
        val targetBitmap = BitmapUtils.scaleToSize(bitmap, 100L * 1024 * 1024)
        // A bitmap with no config falls back to ARGB_8888.
        val viewBackgroundBitmap = Bitmap.createBitmap(targetBitmap.width, targetBitmap.height, targetBitmap.config ?: Bitmap.Config.ARGB_8888)
        val paint = Paint().also {
            it.strokeWidth = viewBackgroundBitmap.width.toFloat()
            // The gradient runs vertically from the top to the bottom. With CLAMP, everything
            // above 40% of the height uses the first, half-transparent black, and the colour
            // deepens to opaque black at the bottom.
            it.shader = LinearGradient(
                0f,
                0f,
                0f,
                viewBackgroundBitmap.height.toFloat(),
                intArrayOf(
                    Color.parseColor("#88000000"),
                    Color.parseColor("#CC000000"),
                    Color.parseColor("#FF000000")
                ),
                floatArrayOf(0.4f, 0.6f, 1f),
                Shader.TileMode.CLAMP
            )
        }

        val canvas = Canvas(viewBackgroundBitmap)
        // The palette is taken from the unscaled bitmap passed to this method.
        val color = bitmap.dominantColor()
        // The base colour is filled first so the gradient darkens it instead of replacing it.
        canvas.drawColor(color)
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        view.background = BitmapDrawable(context.resources, viewBackgroundBitmap)
    }

    // 依次尝试取色板中的样本颜色，都没有时返回 -1
    private fun Bitmap.dominantColor(): Int {
        val paletteGen = Palette.from(this).generate()
        var color = -1
        if (color == -1) {
            color = paletteGen.vibrantSwatch?.rgb ?: -1
        }

        if (color == -1) {
            color = paletteGen.lightVibrantSwatch?.rgb ?: -1
        }

        if (color == -1) {
            color = paletteGen.darkVibrantSwatch?.rgb ?: -1
        }

        if (color == -1) {
            // Only these four swatches are tried. If none exists, the result is -1, which
            // drawColor paints as opaque white (0xFFFFFFFF).
            color = paletteGen.mutedSwatch?.rgb ?: -1
        }

        return color
    }

    override fun onSuccess(success: Bitmap) {
        applyGradientBackground(success)
    }

    fun load() {
        BitmapUtils.loadBitmap(url, this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onFailure(throwable: Throwable?) {
        // -1 is setBackgroundFromUrl's default; in that case, the view keeps its current
        // background.
        if (placeholderRes != -1) {
            view.setBackgroundResource(placeholderRes)
        }
    }
}
