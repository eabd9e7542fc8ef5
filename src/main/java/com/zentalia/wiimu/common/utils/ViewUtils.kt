/*
 * Helpers that show or hide a View and read, set or add to its margins; every margin helper acts
 * only when layoutParams is a MarginLayoutParams, and the readers return 0 otherwise.
 */
package com.zentalia.wiimu.common.utils

import android.view.View
import android.view.ViewGroup.MarginLayoutParams

/**
 * 在原有边距上增加边距，传-1的边保持不变
 */
fun View.addMargin(
    left: Int = -1,
    top: Int = -1,
    right: Int = -1,
    bottom: Int = -1,
) {
    (layoutParams as? MarginLayoutParams)?.apply {
        // -1 is the skip marker, so any other value, including negatives like -3, is added: a left
        // margin of 10 with left = 5 becomes 15.
        if (left != -1) {
            leftMargin += left
        }
        if (top != -1) {
            topMargin += top
        }
        if (right != -1) {
            rightMargin += right
        }
        if (bottom != -1) {
            bottomMargin += bottom
        }
    }
}


val View.bottomMargin: Int
    get() = (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0

fun View.gone() {
    visibility = View.GONE
}

fun View.goneIf(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

val View.heightMargin: Int
    get() {
        // Example: height 100, top margin 8 and bottom margin 12 give 120; height is 0 before the
        // view is laid out.
        return height + topMargin + bottomMargin
    }

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置边距，传-1的边保持不变
 */
fun View.setMargin(
    leftMargin: Int = -1,
    topMargin: Int = -1,
    rightMargin: Int = -1,
    bottomMargin: Int = -1
) {
    (layoutParams as? MarginLayoutParams)?.let {
        if (leftMargin != -1) {
            it.leftMargin = leftMargin
        }
        if(topMargin != -1) {
            it.topMargin = topMargin
        }
        if(rightMargin != -1) {
            it.rightMargin = rightMargin
        }
        if(bottomMargin != -1) {
            it.bottomMargin = bottomMargin
        }
    }
}

val View.topMargin: Int
    get() = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0


fun View.visible() {
    visibility = View.VISIBLE
}

fun View.visibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
