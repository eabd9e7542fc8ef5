/*
 * Inserts a bar as the first child of a root container. For containers that do not stack children
 * themselves, it then offsets the first visible child after the bar by the bar's height. The
 * offset is posted on the bar, so it runs once the bar has been laid out and has a real height.
 */
package com.zentalia.wiimu.common.app.internal

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

object ViewBarInserter {
    private val skipOffsetClasses: List<Class<*>> = listOf(
        LinearLayout::class.java,
        LinearLayoutCompat::class.java,
        RecyclerView::class.java
    )

    private fun findVisibleChild(group: ViewGroup, startIndex: Int): View? {
        var i = startIndex
        val childCount = group.childCount
        while (i < childCount) {
            val child = group.getChildAt(i)
            if (child.visibility != View.GONE) return child
            i++
        }
        return null
    }

    private fun adjustTopMargin(group: ViewGroup) {
        // The class check is an exact match on the runtime class, so subclasses of LinearLayout or
        // RecyclerView are still offset. With fewer than two children there is nothing below the
        // bar.
        if (group.childCount < 2 || skipOffsetClasses.contains(group.javaClass)) return

        val topView = group.getChildAt(0)
        val target = findVisibleChild(group, 1)
        if (target != null) {
            topView.post(TopMarginAdjuster(target = target, topView = topView))
        }
    }

    fun addBar(rootView: ViewGroup, bar: View) {
        rootView.addView(bar, 0)
        adjustTopMargin(rootView)
    }
}
