/*
 * Handles account notifications for Deezer pages. A notification is ignored unless a Deezer
 * handler is registered and the payload parses as a Deezer2 account. Logouts and account changes
 * then go to the shared handler, along with this fragment and the notification uuid.
 */
package com.zentalia.lpmsdeezerui.page;

import com.lib.app.AppContext;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;

public abstract class FragDeezerBase extends BaseFragment {
    /**
     * The method is synchronized on this fragment, so notifications reaching it run one at a time.
     * Other notification types fall through with no effect.
     */
    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        // This check runs before parsing, so no JSON is read when there is no handler.
        if (AppContext.deezerHandler == null) {
            return;
        }

        LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
        // A payload that fails to parse yields null and is dropped. The source match ignores case.
        if (account == null || !"Deezer2".equalsIgnoreCase(account.getSource())) {
            return;
        }

        if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
            AppContext.deezerHandler.onAccountLogout(this, notification.getUuid(), account);
        } else if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
            AppContext.deezerHandler.onAccountChange(this, notification.getUuid(), account);
        }
    }

}
