/*
 * Pushes the target view down by adding the top view's current height to its existing top margin,
 * keeping the other margins. It changes nothing unless the layout params are MarginLayoutParams.
 * Each run adds the height again, so running it twice doubles the offset.
 */
package com.zentalia.wiimu.common.app.internal

import android.view.View
import android.view.ViewGroup

internal class TopMarginAdjuster(
    private val target: View,
    private val topView: View
) : Runnable {

    override fun run() {
        val lp = target.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            val margin = lp
            margin.setMargins(
                margin.leftMargin,
                margin.topMargin + topView.height,
                margin.rightMargin,
                margin.bottomMargin
            )
            target.layoutParams = lp
        }
    }
}
