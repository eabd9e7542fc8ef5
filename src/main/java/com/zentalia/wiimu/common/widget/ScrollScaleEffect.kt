/*
 * Shrinks one view as it scrolls, applying a single factor as scale, alpha and scroll.
 * updateOffset recomputes the factor from scrollY and runs applyEffects, which subclasses may
 * narrow.
 */
package com.zentalia.wiimu.common.widget

import android.view.View
import kotlin.math.abs
import kotlin.math.min

internal open class ScrollScaleEffect(private val scaleView: View, private var threshold: Int = 0) {

    private var lastOffset = -1

    private var offset = 0

    private var scale = 1f

    protected open fun applyEffects() {
        applyScale()
        applyAlpha()
        applyScroll()
    }

    fun updateOffset(scrollY: Int) {
        // Sign is ignored: scrollY -150 with threshold 50 gives offset 100, and with height 200 a
        // scale of 0.5.
        val offset = abs(scrollY) - threshold
        this.offset = if (offset > 0) offset else 0
        val lastOffset = lastOffset
        if (lastOffset == this.offset) {
            return
        }
        // Avoids dividing by zero; lastOffset is not updated, so the next call retries.
        if (scaleView.height == 0) {
            return
        }
        this.lastOffset = this.offset
        // Shrinks from 1 to 0 as the offset grows towards the view's height
        scale = 1 - min(scaleView.height, this.offset).toFloat() / scaleView.height

        applyEffects()
    }

    fun applyAlpha() = apply { scaleView.alpha = scale }

    fun applyScale() = apply {
        scaleView.scaleX = scale
        scaleView.scaleY = scale
    }

    fun applyScroll() = apply { scaleView.scrollY = -(offset * scale).toInt() }

    fun setThreshold(threshold: Int) {
        this.threshold = threshold
    }
}
