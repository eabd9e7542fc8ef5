/*
 * Shows the SoundMachine account name and offers logout. loadData reads the LPAccount from the
 * SoundMachine manager. Logout asks the action manager to confirm. A speaker logout notification
 * closes the page on the UI thread.
 */
package com.zentalia.lpmssoundmachineui.page;

import android.view.View;
import android.widget.TextView;

import com.galsaza.action.soundmachine.SoundMachineManager;
import com.vifa.home.R;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

/**
 * SoundMachine start page of a signed-in speaker: the account the speaker plays with, and logout.
 * The stations themselves play from the speaker (favorites, presets, alarms).
 */
public class FragSoundMachineIndex extends BaseFragment {
    /**
     * Filled in loadData; it stays empty when there is no account or no name.
     */
    private TextView accountText;

    @Override
    protected int getLayoutId() {
        return R.layout.lpms_sound_machine_index;
    }

    @Override
    protected void initView() {
        ((TextView) contentView.findViewById(R.id.lpms_sound_machine_title)).setText(R.string.lpms_sound_machine_title);
        accountText = contentView.findViewById(R.id.lpms_sound_machine_account);
    }

    @Override
    protected void initListener() {
        contentView.findViewById(R.id.lpms_sound_machine_back).setOnClickListener(v -> FragmentHelper.popBackStack(this));
        contentView.findViewById(R.id.lpms_sound_machine_logout).setOnClickListener(v -> SoundMachineManager.INSTANCE.confirmLogout(this));
    }

    @Override
    protected void loadData() {
        LPAccount account = com.lpms.soundmachine.SoundMachineManager.getInstance().getAccount();
        String name = account == null ? null : account.getUserName();
        accountText.setText(name == null ? "" : name);
    }

    /** A logout from the speaker closes the page. */
    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        // The payload is matched by substring, not parsed, so any logout whose payload contains
        // "SoundMachine" closes the page.
        if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT
                && notification.getPayload() != null && notification.getPayload().contains("SoundMachine")) {
            // The pop is posted to the view and checked with isAdded, since the page may be gone
            // by the time it runs.
            contentView.post(() -> {
                if (isAdded()) {
                    FragmentHelper.popBackStack(this);
                }
            });
        }
    }
}
