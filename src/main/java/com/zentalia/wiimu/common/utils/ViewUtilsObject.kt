package com.zentalia.wiimu.common.utils

import android.view.View

/**
 * The helpers of ViewUtils.kt under the ViewUtils.xxx(view, ...) form that the common module's
 * views and the app's Kotlin pages call.
 */
object ViewUtils {

    @JvmStatic
    fun setGone(view: View?) {
        view?.gone()
    }

    @JvmStatic
    fun setVisible(view: View?) {
        view?.visible()
    }

    /** VISIBLE when visible, GONE otherwise. */
    @JvmStatic
    fun setVisibleIf(view: View?, visible: Boolean) {
        view?.visibleIf(visible)
    }

    /** Sets the margins (a side passed as -1 stays as it is) and lays the view out again. */
    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        view ?: return
        view.setMargin(left, top, right, bottom)
        view.requestLayout()
    }
}
