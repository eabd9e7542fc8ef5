/*
 * Parses each account notification's JSON payload and acts only on accounts whose source matches
 * "CalmRadio", ignoring case. A logout or change event is passed to the app launcher together with
 * this page and the notification id. Both page classes in this package inherit this handling.
 */
package com.zentalia.lpmscalmradioui.page;

import com.lib.app.AppContext;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;

public abstract class FragCalmRadioBase extends BaseFragment {

	@Override
	public synchronized void updateAccountStatus(LPNotification data) {
		// With no launcher registered there is nowhere to send the event, so the payload is not
		// parsed at all.
		if (AppContext.launcher == null) {
			return;
		}
		LPAccount account = JsonUtils.fromJson(data.getPayload(), LPAccount.class);
		if (account != null && "CalmRadio".equalsIgnoreCase(account.getSource())) {

			if (data.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
				AppContext.launcher.onAccountLogout(this, data.getUuid(), account);
			} else if (data.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
				AppContext.launcher.onAccountChange(this, data.getUuid(), account);
			}
		}
	}
}
