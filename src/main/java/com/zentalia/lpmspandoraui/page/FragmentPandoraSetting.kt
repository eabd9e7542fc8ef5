/*
 * Fills the settings labels from string resources, then shows the session's user name and the
 * API's current quality. It opens the quality page with a reference back to itself through
 * `setSettingFragment`. `refreshInfo` is public, so a holder of that reference can re-read the
 * quality into `infoText`. Logging out hands an account object built by `PandoraApi` to the app
 * launcher.
 */
package com.zentalia.lpmspandoraui.page

import android.view.View
import android.widget.TextView
import com.zentalia.baseui.FragmentHelper
import com.lib.app.AppContext
import com.prirovio.api.PandoraApi
import com.prirovio.api.PandoraSession
import com.vifa.home.R

/**
 * Settings page: shows the account name and the current quality, opens the quality page and logs
 * the account out.
 */
class FragmentPandoraSetting : FragmentPandoraBase() {
    private var backButton: View? = null
    private var titleText: TextView? = null
    private var userNameText: TextView? = null
    private var infoText: TextView? = null
    private var qualityButton: View? = null
    private var logoutButton: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.lpmspandoraui_fragment_setting;
    }

    /**
     * Static label text is set here, and `bindData` fills the values that come from the session
     * and API.
     */
    override fun initViews() {
        backButton = rootView.findViewById(R.id.back_button)
        titleText = rootView.findViewById(R.id.setting_title)
        rootView.findViewById<TextView>(R.id.account_label)?.text = AppContext.getString(R.string.pandora_setting_account)
        rootView.findViewById<TextView>(R.id.info_label)?.text = AppContext.getString(R.string.pandora_setting_info)

        userNameText = rootView.findViewById(R.id.user_name_text)
        infoText = rootView.findViewById(R.id.info_text)
        qualityButton = rootView.findViewById(R.id.quality_button)
        logoutButton = rootView.findViewById<TextView>(R.id.logout_button)
        logoutButton?.text = AppContext.getString(R.string.pandora_setting_logout)
    }

    override fun bindData() {
        titleText?.text = AppContext.getString(R.string.pandora_setting)

        // With no user info, the name field keeps whatever the layout gave it.
        val userInfo = PandoraSession.getUserInfo()
        userInfo?.run {
            userNameText?.text = userName
        }

        refreshInfo()
    }

    override fun bindListeners() {
        backButton?.setOnClickListener(View.OnClickListener {
            FragmentHelper.popBackStack(this@FragmentPandoraSetting)
        })
        // The new quality page gets this fragment before it is added, so it can reach
        // `refreshInfo` later.
        qualityButton?.setOnClickListener(View.OnClickListener {
            FragmentHelper.addFragment(
                this@FragmentPandoraSetting,
                FragmentPandoraQuality().apply {
                    setSettingFragment(this@FragmentPandoraSetting)
                }, true
            )
        })
        // If `AppContext.launcher` is null, the tap does nothing.
        logoutButton?.setOnClickListener(View.OnClickListener {
            AppContext.launcher?.launchAccount(
                this@FragmentPandoraSetting, PandoraApi.instance.buildAccount()
            )
        })
    }

    /**
     * Reads `PandoraApi.instance.quality` on each call, so calling it again shows a changed
     * quality.
     */
    fun refreshInfo() {
        infoText?.text = PandoraApi.instance.quality
    }

}
