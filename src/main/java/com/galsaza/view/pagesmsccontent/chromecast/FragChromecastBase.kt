/*
 * Serves as a base for Chromecast setup screens that share a DataFragInfo. openExploreOrExit
 * either pushes FragChromecastExploreAudio into the frame named by that info or finishes the host
 * activity through finishWithAlexaPrompt, which first opens AlexaActivity when the info's type is
 * Alexa and the guide is not disabled. applyThemeBackground styles a header view according to
 * feature flags.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.view.View
import android.widget.Button
import com.zentalia.alexa.AlexaActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.DataFragInfo
import com.galsaza.model.DeviceProperty
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.FeatureFlags
import config.ThemeColors

open class FragChromecastBase : FragTabBackBase() {
    var dataFragInfo: DataFragInfo? = null

    /**
     * AlexaActivity is started before finish so it opens as the host closes; finish is skipped
     * when the fragment is detached.
     */
    fun finishWithAlexaPrompt() {
        if (!FeatureFlags.disableAlexaGuide) {
            val dataFragInfo2 = this.dataFragInfo
            if (dataFragInfo2 != null && dataFragInfo2!!.type == DataFragInfo.getTypeAlexa()) {
                startActivity(Intent(activity, AlexaActivity::class.java))
            }
        }
        if (activity != null) {
            requireActivity().finish()
        }
    }

    fun openExploreOrExit() {
        val dataFragInfo2 = this.dataFragInfo
        val deviceItem = dataFragInfo2?.deviceItem
        // For these projects the same DataFragInfo goes to the next screen. If dataFragInfo is
        // null here, nothing is added and the activity stays open.
        if (DeviceProperty.isWiiMNotMiniDevice(deviceItem?.project)) {
            val frag = FragChromecastExploreAudio()
            frag.dataFragInfo = dataFragInfo
            val frameInfo = this.dataFragInfo
            if (frameInfo != null) {
                FragmentUtils.addFragment(activity, frameInfo.frameId, frag, true)
            }
            return
        }
        finishWithAlexaPrompt()
    }

    /**
     * The flags are checked in order, so useHeaderBgColor takes priority over
     * useHeaderBgColorWithLine, and only the second shows the divider. A null view does nothing.
     */
    fun applyThemeBackground(view: View?) {
        if (view != null) {
            SkinUtils.applyBackButtonSkin(view.findViewById<View?>(R.id.vback) as Button?)
            if (FeatureFlags.useHeaderBgColor) {
                view.setBackgroundColor(ThemeColors.headerBackgroundColor)
            } else if (FeatureFlags.useHeaderBgColorWithLine) {
                view.setBackgroundColor(ThemeColors.headerBackgroundColor)
                view.findViewById<View?>(R.id.vline)?.setVisibility(View.VISIBLE)
            } else {
                view.setBackgroundColor(ThemeColors.toolbarColor)
            }
        }
    }
}
