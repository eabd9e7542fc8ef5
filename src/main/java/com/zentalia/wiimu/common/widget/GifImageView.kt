/*
 * Shows an animated image from a drawable resource. On API 28 and later BitmapUtils decodes it
 * into an AnimatedImageDrawable, which is set and started here. Older versions give the resource
 * to Glide to load as a GIF. Each new view starts with DrawableIds.defaultGif.
 */
package com.zentalia.wiimu.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zentalia.wiimu.common.DrawableIds
import com.zentalia.wiimu.common.utils.BitmapUtils
import java.io.IOException

@SuppressLint("AppCompatCustomView")
class GifImageView @JvmOverloads @Throws(IOException::class) constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1, defStyleRes: Int = -1) :
    ImageView(context, attrs, defStyleAttr, defStyleRes)
{
    @Throws(IOException::class)
    fun setGifResourceId(id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // If decoding gives null on API 28 or later, no drawable is set and Glide is not
            // tried, so the view keeps what it showed before.
            val drawable: AnimatedImageDrawable? = BitmapUtils.run { id.decodeAnimatedDrawable() }
            if (drawable != null) {
                setImageDrawable(drawable)
                drawable.start()
            }
            return
        }
        Glide.with(context).load(id).asGif().into(this)
    }

    init {
        // Running this in init means construction itself loads the default animation, which is why
        // the constructor declares IOException.
        setGifResourceId(DrawableIds.defaultGif)
    }
}
