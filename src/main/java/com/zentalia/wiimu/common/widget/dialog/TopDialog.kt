/*
 * XDialog that swaps the bottom default animations for the top ones.
 */
package com.zentalia.wiimu.common.widget.dialog

import android.content.Context
import androidx.viewbinding.ViewBinding

open class TopDialog<VB : ViewBinding>(context: Context) : XDialog<VB>(context) {
    init {
        useTopAnimation()
    }
}
