package com.zentalia.wiimu.common.widget

import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.utils.getDimensionPixelSize

object IndexLetters {

    private val indexLetters = listOf("#", "A", "B")

    fun getIndexLetters() = indexLetters

    /**
     * Read once when the object is first accessed, then reused.
     */
    private val indexBarWidth = getDimensionPixelSize(AppGlobals.indexBarWidth)

    fun getIndexBarWidth() = indexBarWidth
}
