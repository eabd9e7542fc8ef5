/*
 * Base fragment that turns account notifications into launcher callbacks. The payload is parsed as
 * an LPAccount. Nothing happens when no launcher is set or when the account is missing or belongs
 * to a source other than the one named in the code. Logout and change notifications go to the
 * launcher along with this fragment and the notification's uuid. The method is synchronized, so
 * one fragment handles notifications one at a time.
 */
package com.zentalia.lpmsamazonmusicui.page;

import com.lib.app.AppContext;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;

public abstract class FragAMBase extends BaseFragment {
    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        if (AppContext.launcher != null) {
            LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
            if (account == null || !"Prime".equalsIgnoreCase(account.getSource())) {
                return;
            }
            if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
                AppContext.launcher.onAccountLogout(this, notification.getUuid(), account);
            } else if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
                AppContext.launcher.onAccountChange(this, notification.getUuid(), account);
            }
        }
    }
}
