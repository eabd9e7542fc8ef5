/*
 * Shows the signed-in Calm Radio user and wires the back and logout buttons. The three view fields
 * are found in initView and used by loadData and initListener, so those two need initView to have
 * run first.
 */
package com.zentalia.lpmscalmradioui.page;

import android.view.View;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.lib.calmradio.CalmRadioAccount;
import com.lpms.calmradio.CalmRadioManager;
import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;
import com.zentalia.wiimu.common.ViewIds;

/** Calm Radio settings: the signed-in user and logging the speaker out (the launcher asks first). */
public class FragCalmRadioSetting extends FragCalmRadioBase {
	private View backButton;
	private View logoutButton;
	private TextView accountView;

	@Override
	protected int getLayoutId() {
		return R.layout.lpms_calmradio_setting;
	}

	@Override
	protected void loadData() {
		CalmRadioUserInfo userInfo = CalmRadioAccount.getUserInfo();
		// The user is read once per load, so the text does not follow a later sign-in while the
		// page stays open.
		String name = userInfo == null ? null : userInfo.getUserName();
		// With no stored user or no name the text is empty rather than the label alone; a name "x"
		// gives the label, one space, then "x".
		accountView.setText(name == null ? "" : AppContext.getString(R.string.calmradio_signed_in_as) + " " + name);
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(v -> FragmentHelper.popBackStack(this));
		logoutButton.setOnClickListener(v -> {
			// With no launcher set the tap is ignored.
			if (AppContext.launcher != null) {
				AppContext.launcher.logout(this, CalmRadioManager.getInstance().getAccount());
			}
		});
	}

	@Override
	protected void initView() {
		backButton = contentView.findViewById(ViewIds.BACK_BUTTON);
		logoutButton = contentView.findViewById(R.id.logout_button);
		accountView = contentView.findViewById(R.id.calmradio_account_name);
	}
}
