package com.zentalia.lpmssoundmachineui.page;

import com.common.callback.LoginResultCallback;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.vifa.home.R;
import com.zentalia.baseui.AccountLoginFragment;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * SoundMachine sign-in: the speaker logs in with the account; the page then closes (or hands
 * back to the caller that set a login callback).
 */
public class FragSoundMachineLogin extends AccountLoginFragment {
    @Override
    protected String getSource() {
        return "SoundMachine";
    }

    @Override
    protected int getTitleRes() {
        return R.string.lpms_sound_machine_title;
    }

    @Override
    protected void login(LPAccount account, LoginResultCallback callback) {
        SoundMachineManager.INSTANCE.loginDevice(account, callback);
    }

    @Override
    protected BaseFragment createIndexPage() {
        return new FragSoundMachineIndex();
    }
}
