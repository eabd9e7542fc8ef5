/*
 * Holds the index bar's letters and pixel sizes, read from dimension resources once, when the
 * object is first used.
 */
package com.zentalia.wiimu.common.widget

import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.utils.getDimensionPixelSize

object IndexLetters {

    /**
     * Fixed list; each call returns this same instance.
     */
    private val indexLetters = listOf("#", "A", "B")

    fun getIndexLetters() = indexLetters

    private val indexBarWidth = getDimensionPixelSize(AppGlobals.indexBarWidth)

    fun getIndexBarWidth() = indexBarWidth

    /** The largest height of one letter of the side bar. */
    private val maxCharItemHeight = getDimensionPixelSize(AppGlobals.indexCharMaxHeight)

    fun getMaxCharItemHeight() = maxCharItemHeight
}
