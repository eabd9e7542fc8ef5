package com.zentalia.lpmscalmradioui.page;

import com.common.callback.LoginResultCallback;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.vifa.home.R;
import com.zentalia.baseui.AccountLoginFragment;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * Calm Radio sign-in: the speaker logs in with the account and the page then opens the Calm
 * Radio start page (or hands back to the caller that set a login callback).
 */
public class FragCalmRadioLogin extends AccountLoginFragment {
    @Override
    protected String getSource() {
        return "CalmRadio";
    }

    @Override
    protected int getTitleRes() {
        return R.string.lpms_calm_radio_title;
    }

    @Override
    protected void login(LPAccount account, LoginResultCallback callback) {
        CalmRadioManager.INSTANCE.login(account, callback);
    }

    @Override
    protected BaseFragment createIndexPage() {
        return new FragCalmRadioIndex();
    }
}
