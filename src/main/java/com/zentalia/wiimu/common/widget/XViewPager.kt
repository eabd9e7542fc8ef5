/*
 * ViewPager whose swiping can be turned off through scrollable; when false, it neither intercepts
 * nor consumes touches.
 */
package com.zentalia.wiimu.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class XViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var scrollable: Boolean = true

    /**
     * && short-circuits, so the base pager sees no events while disabled.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = scrollable && super.onInterceptTouchEvent(event)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = scrollable && super.onTouchEvent(event)
}
