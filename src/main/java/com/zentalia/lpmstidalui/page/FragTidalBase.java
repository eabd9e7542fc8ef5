/*
 * Base for the TIDAL pages that reacts to account notifications. It reads the payload as an
 * account, ignores it unless its source is Tidal, and passes logout or account-change events to
 * the launcher along with this page.
 */
package com.zentalia.lpmstidalui.page;

import com.lib.app.AppContext;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;

public abstract class FragTidalBase extends BaseFragment {

    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        if (AppContext.launcher == null) {
            return;
        }
        LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
        if (account == null || !"Tidal".equalsIgnoreCase(account.getSource())) {
            return;
        }
        // 判断是否登出
        if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
            AppContext.launcher.onAccountLogout(this, notification.getUuid(), account);
        }
        // 判断当前账号是否相同
        else if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
            AppContext.launcher.onAccountChange(this, notification.getUuid(), account);
        }
    }
}
