/*
 * Base for EQ fragments. It reapplies status bar padding and colour on every resume, and runs
 * initView, bindSlots and initUtils only on the first onViewCreated of an instance. The
 * initialized flag keeps later view recreations from binding a second time.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.os.Bundle
import android.view.View
import com.galsaza.utils.statusbar.ViewUtils
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.ThemeColors

open class FragNewEQBase : FragTabBackBase() {

    private var initialized = false

    fun applyTheme() {
        cview?.let { view ->
            ViewUtils.adjustStatusBarPadding(view, true)
        }
        ViewUtils.setStatusBarColor(activity, true, ThemeColors.listItemColor)
    }

    override fun onResume() {
        super.onResume()
        applyTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (initialized) {
            return
        }
        initialized = true

        initView()
        bindSlots()
        initUtils()
    }
}
