/*
 * Exposes minimum and maximum index sizes in pixels, read once from dimension resources on first
 * access.
 */
package com.zentalia.wiimu.common.widget

import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.utils.getDimensionPixelSize

object IndexSizes {

    private val sizeMin = getDimensionPixelSize(AppGlobals.indexSizeMin)

    private val sizeMax = getDimensionPixelSize(AppGlobals.indexSizeMax)

    fun getSizeMax() = sizeMax

    fun getSizeMin() = sizeMin
}
