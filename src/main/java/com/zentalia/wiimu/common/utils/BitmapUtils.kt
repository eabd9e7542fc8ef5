package com.zentalia.wiimu.common.utils

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.view.View
import androidx.annotation.DrawableRes
import com.zentalia.wiimu.common.XUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import java.io.ByteArrayOutputStream
import java.io.IOException

object BitmapUtils {
    private fun isEmptyBitmap(bitmap: Bitmap?): Boolean {
        // A zero width or height counts as empty, just like null.
        return bitmap == null || bitmap.width == 0 || bitmap.height == 0
    }

    /**
     * 将Bitmap转化成字节数组
     *
     * @param bitmap 需要被转化的对象
     * @param format 倾向于使用的转化类型
     * @return 转化后的字节数组
     */
    fun toBytes(bitmap: Bitmap?, format: CompressFormat?): ByteArray? {
        if (bitmap == null || format == null) {
            return null
        }
        val output = ByteArrayOutputStream()
        // Quality 100 is the best JPEG setting. Lossless formats such as PNG ignore it.
        bitmap.compress(format, 100, output)
        val array = output.toByteArray()
        try {
            output.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return array
    }

    /**
     * 按照指定图片大小来进行压缩
     * @param src the source bitmap
     * @param size the size in byte
     */
    fun scaleToSize(src: Bitmap, size: Long): Bitmap {
        return compressToJpeg(sampleToSize(src, size), 50) ?: src
    }

    /**
     * Compress the bitmap to the data limit bytes by mode jpeg.
     * @param src the source bitmap
     * @param limit the byte size limit
     * @param recycle should recycle bitmap [src] after return result?
     * @return the compressed bytes, or null if [src] is empty or [limit] is not positive
     */
    fun compressToByteLimit(src: Bitmap, limit: Long, recycle: Boolean): ByteArray? {
        if (isEmptyBitmap(src) || limit <= 0) {
            return null
        }

        val output = ByteArrayOutputStream()
        var options = 100
        // First try the best quality. If that already fits the limit, it is used unchanged.
        src.compress(CompressFormat.JPEG, options, output)
        val bytes: ByteArray
        if (output.size() <= limit) {
            bytes = output.toByteArray()
        } else {
            output.reset()
            options = 0

            // Quality 0 gives the smallest output. If even that reaches the limit, it is returned
            // anyway, so the result can exceed the limit.
            src.compress(CompressFormat.JPEG, options, output)
            // the min bytes, so treat it as lowest quality
            if (output.size() >= limit) {
                bytes = output.toByteArray()
            } else {
                // Binary search over quality 0..100 for an encoding whose size is at or under the
                // limit.
                var start = 0
                var end = 100
                // binary search the quality that fits the limit
                while (start < end) {
                    options = (start + end) / 2
                    // why reset, without it, output can't be reuse
                    output.reset()
                    src.compress(CompressFormat.JPEG, options, output)

                    val limited = output.size().toLong()
                    if (limited == limit) {
                        // if it is the bingo value, stop searching
                        break
                    }


                    if (limited > limit) {
                        end = options - 1
                    } else {
                        start = options + 1
                    }
                }

                // for now start may more then end for 1
                if (end == options - 1) {
                    output.reset()
                    src.compress(CompressFormat.JPEG, end, output)
                    if (output.size() > limit) {
                        output.reset()
                        src.compress(CompressFormat.JPEG, end - 1, output)
                    }
                }

                bytes = output.toByteArray()
            }
        }

        // try to recycle to avoid memory last
        if (recycle && !src.isRecycled) {
            src.recycle()
        }

        return bytes
    }

    /**
     * Compress the bitmap to jpeg format by the given quality.
     * @return the new bitmap, null if source is empty.
     */
    fun compressToJpeg(src: Bitmap, quality: Int): Bitmap? = recompressToJpeg(src, quality, false)

    /**
     * Compress the bitmap to jpeg format by the given quality.
     * @param recycle should recycle bitmap [src] after return result?
     * @return the new bitmap, null if source is empty.
     */
    fun recompressToJpeg(src: Bitmap, quality: Int, recycle: Boolean): Bitmap? {
        if (isEmptyBitmap(src)) {
            return null
        }

        val output = ByteArrayOutputStream()
        // compress first
        src.compress(CompressFormat.JPEG, quality, output)
        val bytes = output.toByteArray()
        // The bytes are already copied out, so recycling src does not affect the decode below.
        if (recycle && !src.isRecycled) {
            // previous mem released
            src.recycle()
        }

        // The returned bitmap is a new decode of the JPEG bytes. JPEG has no alpha channel.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Sampling the source bitmap to the size
     * @param src the source bitmap
     * @param size the size limit in byte
     * @return the sampled bitmap, or [src] if it is not over the size limit
     */
    fun sampleToSize(src: Bitmap, size: Long): Bitmap {
        return sampleToSizeRecycle(src, size, false)
    }

    /**
     * Sampling the source bitmap to the size.
     * @param src the source bitmap
     * @param size the size limit in byte
     * @param recycle should recycle bitmap [src] after compressing it?
     * @return the sampled bitmap, or [src] if it is not over the size limit
     */
    fun sampleToSizeRecycle(src: Bitmap, size: Long, recycle: Boolean): Bitmap {
        var sampleBitmap = src
        // The comparison uses the JPEG-encoded size from byteSize, not the bitmap's in-memory
        // size.
        if (byteSize(src) > size) {
            val sampleData = compressToByteLimit(src, size, recycle)

            val options = BitmapFactory.Options()
            // only need save half size
            options.inSampleSize = 2
            // decode it
            sampleBitmap = BitmapFactory.decodeByteArray(sampleData, 0, sampleData?.size ?: 0, options)
        }

        return sampleBitmap
    }

    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun Int.decodeAnimatedDrawable(): AnimatedImageDrawable? {
        val application: Application = XUtils.getApp()
        // The receiver is a resource id. Returns null when the decoded drawable is not animated.
        // ImageDecoder needs API 28.
        val source = ImageDecoder.createSource(application.resources, this)
        return ImageDecoder.decodeDrawable(source) as? AnimatedImageDrawable
    }


    fun byteSize(bitmap: Bitmap?): Int {
        // Measures by encoding at JPEG quality 100. A null bitmap gives 0.
        return toBytes(bitmap, CompressFormat.JPEG)?.size ?: 0
    }

    fun loadBitmap(url: String?, callback: HttpCallback<Bitmap>) {
        BitmapRequest(url, callback).load()
    }

    fun setBackgroundFromUrl(view: View, url: String, @DrawableRes placeholder: Int = -1) {
        BackgroundDelegate(view, url, placeholder).load()
    }
}
