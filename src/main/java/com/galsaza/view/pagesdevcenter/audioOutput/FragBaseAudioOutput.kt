/*
 * Base for audio-output setting pages: on every resume it pads the page below the status bar and
 * colours the status bar with the list-item theme colour.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.view.View
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.ThemeColors

open class FragBaseAudioOutput:FragTabBackBase(){
    var rootView: View? = null

    /**
     * Pads rootView when a subclass has set it, otherwise falls back to cview; the status bar
     * colour is applied either way.
     */
    fun refreshTheme() {
        // Apply status bar padding
        rootView?.let {
            StatusBarUtils.applyStatusBarPadding(it, true)
        } ?: cview?.let {
            StatusBarUtils.applyStatusBarPadding(it, true)
        }
        StatusBarUtils.setStatusBarColor(
            activity, true,
            ThemeColors.listItemColor,
        )
    }

    override fun onResume() {
        super.onResume()
        refreshTheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
