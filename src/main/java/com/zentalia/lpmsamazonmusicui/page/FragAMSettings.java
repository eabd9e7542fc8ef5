package com.zentalia.lpmsamazonmusicui.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.lib.callback.ChangeCallback;
import com.common.callback.ConfirmCallback;
import com.media.amazon.AmazonMusicManager;
import com.lib.music.account.AccountLoader;
import com.lib.music.callback.AccountCallback;
import com.lib.ui.PairingTypes;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.wiimu.common.ViewIds;
import com.lib.ui.adapter.ResultAdapter;
import com.lib.ui.config.PrimeSettings;
import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.baseui.FragmentHelper;

/**
 * Settings page: the account name, the Prime switch confirmed through a dialog, the feature and
 * secondary switches saved through AmazonMusicManager, and logout.
 */
public class FragAMSettings extends FragAMBase {
    private ImageView backButton;
    private TextView logoutButton;
    private TextView topLabel;
    private TextView subLabel;
    private TextView userNameText;
    private Switch primeSwitch;
    private Switch featureSwitch;
    private View extraOptionsView;
    private Switch secondarySwitch;
    private View switchGroup;
    private TextView titleText;
    /**
     * Set just before a setChecked call that will change the switch, so the listener skips that
     * one event and clears the flag. If it were set when setChecked changes nothing, it would stay
     * set and swallow the next real toggle.
     */
    private boolean suppressCheckEvent;

    private ResultAdapter callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return PairingTypes.fragment_settings;
    }

    @Override
    protected void initView() {
        backButton = contentView.findViewById(ViewIds.back_button);
        titleText = contentView.findViewById(ViewIds.title_text);
        if (titleText != null) {
            titleText.setText(AppContext.getString(StringIds.settings_title));
        }
        View extraStart = contentView.findViewById(ViewIds.title_extra_start);
        View extraEnd = contentView.findViewById(ViewIds.title_extra_end);
        if (extraStart != null) {
            extraStart.setVisibility(View.GONE);
        }
        if (extraEnd != null) {
            extraEnd.setVisibility(View.GONE);
        }
        primeSwitch = contentView.findViewById(ViewIds.prime_switch);
        extraOptionsView = contentView.findViewById(ViewIds.extra_options);
        featureSwitch = contentView.findViewById(ViewIds.feature_switch);
        switchGroup = contentView.findViewById(ViewIds.switch_group);
        secondarySwitch = contentView.findViewById(ViewIds.secondary_switch);
        topLabel = contentView.findViewById(ViewIds.top_label);
        userNameText = contentView.findViewById(ViewIds.user_name);
        subLabel = contentView.findViewById(ViewIds.sub_label);
        logoutButton = contentView.findViewById(ViewIds.logout_button);

        topLabel.setText(AppContext.getString(StringIds.top_label));
        subLabel.setText(AppContext.getString(StringIds.prime_option));
        logoutButton.setText(AppContext.getString(StringIds.logout));
    }

    @Override
    protected void loadData() {
        showLoadingView();
        // Every outcome ends the loading view. Only success fills in the user name, and it does so
        // on the UI thread.
        AccountLoader.loadAccount(new AccountCallback() {
            @Override
            public void onFinish() {
                dismissLoadingView();
            }

            @Override
            public void onCancel() {
                dismissLoadingView();
            }

            @Override
            public void onError() {
                dismissLoadingView();
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();

                KeyboardUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LPAccount account = AmazonMusicManager.getInstance().getAccount();
                        if (account != null) {
                            userNameText.setText(account.getUserName());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        primeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                if (suppressCheckEvent) {
                    suppressCheckEvent = false;
                    return;
                }
                String title = AppContext.getString(StringIds.disable_title);
                String message = AppContext.getString(StringIds.disable_message);
                String negativeText = AppContext.getString(StringIds.cancel);
                String positiveText = AppContext.getString(StringIds.disable_confirm);
                if (checked) {
                    title = AppContext.getString(StringIds.prime_option);
                    message = AppContext.getString(StringIds.enable_message);
                    negativeText = AppContext.getString(StringIds.cancel);
                    positiveText = AppContext.getString(StringIds.enable_confirm);
                }
                KeyboardUtils2.showConfirmDialog(getActivity(), title, message, negativeText, positiveText, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // With no launcher, confirming does nothing and the switch stays toggled.
                        if (AppContext.launcher != null) {
                            showLoadingView();
                            // 1 means on and 0 off, matching the == 0 test used when the switch is
                            // synced on setup.
                            final int status = checked ? 1 : 0;
                            AppContext.launcher.changePrimeStatus("Prime", status, new ChangeCallback() {
                                @Override
                                public void onError(Exception e2) {
                                    // Posted to the main thread because the switch is a view. The
                                    // flag stops the revert from opening another dialog.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingView();
                                            suppressCheckEvent = true;
                                            primeSwitch.setChecked(!checked);
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {
                                    dismissLoadingView();
                                    // The status is stored only after the change succeeds. On
                                    // error the switch is put back instead.
                                    PrimeSettings.setPrimeStatus(status);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel puts the switch back to where it was without asking again.
                        suppressCheckEvent = true;
                        primeSwitch.setChecked(!checked);
                    }
                });
            }
        });

        featureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Only a change that differs from the stored value is saved and reported, so
                // setting the switch to its stored value in setup or updateSwitches is a no-op.
                if (AmazonMusicManager.getInstance().isFeatureSwitchOn() != checked) {
                    AmazonMusicManager.getInstance().setFeatureSwitchOn(checked);
                    FragmentLauncher launcher = AppContext.launcher;
                    if (launcher != null) {
                        launcher.onFeatureSwitchChanged("Prime", checked);
                    }
                    AmazonMusicManager.getInstance().saveSettings();
                    // Whether the secondary group shows is read again after this change.
                    updateSwitches();
                }
            }
        });

        secondarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Same guard as the feature switch, so updateSwitches can set this switch without
                // writing the setting back.
                if (AmazonMusicManager.getInstance().isSecondarySwitchOn() != checked) {
                    AmazonMusicManager.getInstance().setSecondarySwitchOn(checked);
                    FragmentLauncher launcher = AppContext.launcher;
                    if (launcher != null) {
                        launcher.onSecondarySwitchChanged("Prime", checked);
                    }
                    AmazonMusicManager.getInstance().saveSettings();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.popBackStack(FragAMSettings.this);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentLauncher launcher = AppContext.launcher;
                if (launcher != null) {
                    launcher.onLogoutClick(FragAMSettings.this, AmazonMusicManager.getInstance().getAccount());
                }
            }
        });

        // The switch is synced to the stored status, and the flag is raised only when the state
        // will actually flip, for the reason given at the field.
        if (PrimeSettings.getPrimeStatus() == 0) {
            if (primeSwitch.isChecked()) {
                suppressCheckEvent = true;
            }
            primeSwitch.setChecked(false);
        } else {
            if (!primeSwitch.isChecked()) {
                suppressCheckEvent = true;
            }
            primeSwitch.setChecked(true);
        }

        // When not supported, the feature option keeps the visibility the layout gives it.
        if (AmazonMusicManager.getInstance().isFeatureSwitchSupported()) {
            extraOptionsView.setVisibility(View.VISIBLE);
            featureSwitch.setChecked(AmazonMusicManager.getInstance().isFeatureSwitchOn());
        }

        updateSwitches();
    }

    private void updateSwitches() {
        if (AmazonMusicManager.getInstance().isSecondarySwitchSupported() && AmazonMusicManager.getInstance().isSecondarySwitchAllowed()) {
            switchGroup.setVisibility(View.VISIBLE);
            secondarySwitch.setChecked(AmazonMusicManager.getInstance().isSecondarySwitchOn());
        } else {
            switchGroup.setVisibility(View.GONE);
        }
    }

    public void setCallback(ResultAdapter callback) {
        this.callback = callback;
    }
}
