/*
 * Fades the view as it scrolls, without the scaling or shifting.
 */
package com.zentalia.wiimu.common.widget

import android.view.View

internal class ScrollAlphaEffect(scaleView: View, threshold: Int = 0) : ScrollScaleEffect(scaleView, threshold) {

    override fun applyEffects() {
        applyAlpha()
    }
}
