package com.zentalia.lpmspandoraui.page

import com.lib.app.AppContext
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

}
