package com.zentalia.lpmssoundcloudui.page

import android.view.View
import android.widget.TextView
import com.lib.app.AppContext
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils

/**
 * Base of the SoundCloud pages: passes the speaker's SoundCloud logout and account change on to
 * the launcher, and runs the pages' views / listeners / data steps (the keyboard step last).
 */
abstract class FragSoundCloudBase : BaseFragment() {
    private var emptyHintView: TextView? = null

    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        val launcher = AppContext.launcher ?: return
        val account: LPAccount? = JsonUtils.fromJson(notification.payload, LPAccount::class.java)
        if (account == null || !"SoundCloud".equals(account.source, ignoreCase = true)) return
        if (notification.type == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
            launcher.onAccountLogout(this, notification.uuid, account)
        } else if (notification.type == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
            launcher.onAccountChange(this, notification.uuid, account)
        }
    }

    protected open fun initViews() {}

    protected open fun bindListeners() {}

    protected open fun bindData() {}

    /** Pages with an input box bring the soft keyboard up here, once their data step ran. */
    protected open fun showKeyboard() {}

    override fun initView() {
        initViews()
    }

    override fun initListener() {
        bindListeners()
    }

    override fun loadData() {
        bindData()
        showKeyboard()
    }

    /** The text view that showEmptyHint fills; without one the tip view is used. */
    protected fun bindEmptyHintView(view: TextView?) {
        emptyHintView = view
    }

    /** Shows or hides the "nothing found" hint. An empty text keeps the text already shown. */
    fun showEmptyHint(show: Boolean, text: String) {
        val hint = emptyHintView
        if (hint == null) {
            showTip(show, text)
            return
        }
        if (show && text.isNotEmpty()) {
            hint.text = text
        }
        hint.visibility = if (show) View.VISIBLE else View.GONE
    }
}
