/*
 * When run, restyles the given button with a themed selector background, the start-to-configure
 * label and the theme title color; the setup dialog posts it for its connect button.
 */
package com.galsaza.view.dlg

import android.widget.Button
import com.skin.SkinUtils
import config.ThemeColors

internal class StyleConnectButtonTask(private val button: Button) : Runnable {
    override fun run() {
        button.background =
            SkinUtils.getSelectorDrawable(
                "btn_background",
                ThemeColors.progressColor,
                "btn_background",
                ThemeColors.borderColor
            )
        button.text = SkinUtils.getString("NewDeviceList_Start_to_Configure")
        button.setTextColor(ThemeColors.titleColor)
    }
}
