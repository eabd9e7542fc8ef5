package com.zentalia.lpmspandoraui.page

import android.view.View
import android.widget.TextView
import com.lib.app.AppContext
import com.musicsource.pandoraui.PandoraStrings
import com.vifa.home.R
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils

abstract class FragmentPandoraBase : BaseFragment() {
    /**
     * 更新源的账户变化
     */
    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        // Without a fragmentLauncher, account notifications are ignored entirely. Types other than
        // logout and change also fall through with no action.
        if (AppContext.fragmentLauncher != null) {
            val account: LPAccount? = JsonUtils.fromJson(notification.payload, LPAccount::class.java)
            // The notification is dropped if the payload does not parse or if its account source
            // is not "Pandora2" (case-insensitive).
            if (account == null || !"Pandora2".equals(account.source, ignoreCase = true)) return
            if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
                AppContext.fragmentLauncher.onAccountLogout(this, notification.getUuid(), account)
            } else if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
                AppContext.fragmentLauncher.onAccountChange(this, notification.getUuid(), account)
            }
        }
    }

    /*
     * Pages written as views / data / listeners: initView builds the views, initListener binds
     * the listeners, and loadData (run after both) fills the views. Pages that override
     * initView, initListener and loadData themselves skip these.
     */
    protected open fun initViews() {}

    protected open fun bindListeners() {}

    protected open fun bindData() {}

    override fun initView() {
        initViews()
    }

    override fun initListener() {
        bindListeners()
    }

    override fun loadData() {
        bindData()
    }

    /** A page title bar: the Pandora name. */
    protected fun bindTitleView(titleView: TextView?) {
        titleView?.text = AppContext.getString(PandoraStrings.pandoraTitle)
    }

    /**
     * The "nothing found" hint: the page's empty_view text when its layout has one, otherwise
     * the tip view. An empty text keeps the text already shown.
     */
    fun showEmptyHint(show: Boolean, text: String) {
        val hint = rootView?.findViewById<View>(R.id.empty_view)
        if (hint is TextView) {
            if (show && text.isNotEmpty()) {
                hint.text = text
            }
            hint.visibility = if (show) View.VISIBLE else View.GONE
        } else {
            showTip(show, text)
        }
    }
}
