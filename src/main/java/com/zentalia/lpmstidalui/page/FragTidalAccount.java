/*
 * Shows the signed-in TIDAL account page: plan, user name, streaming quality and, in local-only
 * mode, an autoplay switch. initView binds the views, fills the static labels and registers a
 * local broadcast receiver that refreshes the quality label. loadData then fills in the account
 * details and, when local-only, asks the launcher for the stored service config to set the switch.
 * Taps on the switch are sent to the launcher, and the switch flips back if that call fails.
 * onDestroy unregisters the receiver.
 */
package com.zentalia.lpmstidalui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lib.app.AppContext;
import com.player.http.callback.ResultCallback;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.player.ui.ViewTypes;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.StreamServiceConfig;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.auth.TidalSessionManager;

public class FragTidalAccount extends FragTidalBase {

    private View backView;
    private View qualityView;
    private TextView titleText;
    private TextView userNameText;
    private TextView planText;
    private TextView qualityText;
    private TextView accountActionText;
    private View autoplayRow;
    private Switch autoplaySwitch;

    /**
     * Filled in loadData; both showQuality and the receiver index into it with the current
     * quality, so that value must lie in 0..3.
     */
    private String[] qualityLabels;
    /**
     * Main-looper handler, so showQuality sets the label on the UI thread whichever thread calls
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private QualityChangeReceiver qualityReceiver;

    @Override
    protected int getLayoutId() {
        return ViewTypes.TIDAL_ACCOUNT;
    }

    @Override
    protected void loadData() {
        // Position matters: the quality index picks a label, e.g. a current quality of 2 shows
        // "High".
        qualityLabels = new String[]{"Low (96 kbps)", "Low (320 kbps)", "High", "Max"};
        titleText.setText(AppContext.getString(StringKeys.ACCOUNT_TITLE));
        if (TidalManager.getInstance().isFree()) {
            planText.setText("Free");
        } else {
            planText.setText("TIDAL Streaming Service");
        }
        // If there is no stored user info or no user in it, the name view is left unchanged.
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            userNameText.setText(userInfo.getUser().getUsername());
        }
        showQuality(TidalManager.getInstance().getCurrentQuality());
        // Only local-only mode shows the autoplay row and fetches the stored autoplay state; other
        // modes make no config request.
        if (TidalManager.getInstance().isLocalOnly()) {
            autoplayRow.setVisibility(View.VISIBLE);
            // Both callbacks dismiss this loading view, so it is cleared whether the fetch fails
            // or succeeds.
            showLoadingView();
            AppContext.launcher.fetchServiceConfig("Tidal", new ResultCallback() {
                @Override
                public void onError(Exception error) {
                    dismissLoadingView();
                }

                @Override
                public void onSuccess(String json) {
                    dismissLoadingView();
                    StreamServiceConfig config =
                            JsonUtils.fromJson(json, StreamServiceConfig.class);
                    // A reply that does not parse or has no payload leaves the switch as it was.
                    // This setChecked fires the change listener, but applyAutoplay ignores it
                    // because the switch is not pressed.
                    if (config != null && config.getPayload() != null) {
                        autoplaySwitch.setChecked(config.getPayload().getAutoplay());
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackStack(FragTidalAccount.this);
            }
        });
        // The quality page is pushed onto the back stack; the label here only updates through the
        // broadcast receiver registered in initView.
        qualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTidalQuality qualityPage = new FragTidalQuality();
                FragmentHelper.addFragment(FragTidalAccount.this, qualityPage, true);
            }
        });
        // Every checked change reaches applyAutoplay, including changes made by code, and
        // applyAutoplay filters out the ones the user did not make.
        autoplaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> applyAutoplay(buttonView, isChecked));
        accountActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no launcher is set.
                if (AppContext.launcher != null) {
                    AppContext.launcher.launchAccount(FragTidalAccount.this, TidalManager.getInstance().buildAccount());
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The views found here are used by loadData and initListener, so this must run before
        // them.
        backView = contentView.findViewById(ResIds.BACK_VIEW);
        titleText = contentView.findViewById(ResIds.TITLE_TEXT);
        ((TextView) contentView.findViewById(ResIds.LABEL_QUALITY)).setText(AppContext.getString(StringKeys.LABEL_QUALITY));
        ((TextView) contentView.findViewById(ResIds.LABEL_PLAN)).setText(AppContext.getString(StringKeys.LABEL_PLAN));
        ((TextView) contentView.findViewById(ResIds.LABEL_AUTOPLAY)).setText(AppContext.getString(StringKeys.LABEL_AUTOPLAY));
        userNameText = contentView.findViewById(ResIds.USER_NAME_TEXT);
        planText = contentView.findViewById(ResIds.PLAN_TEXT);
        qualityText = contentView.findViewById(ResIds.QUALITY_TEXT);
        qualityView = contentView.findViewById(ResIds.QUALITY_VIEW);
        autoplayRow = contentView.findViewById(ResIds.AUTOPLAY_ROW);
        autoplaySwitch = contentView.findViewById(ResIds.AUTOPLAY_SWITCH);
        accountActionText = contentView.findViewById(ResIds.ACCOUNT_ACTION_TEXT);
        accountActionText.setText(AppContext.getString(StringKeys.ACCOUNT_ACTION));
        // The receiver is registered with the local broadcast manager, so it only hears
        // QualityChangeNotify broadcasts sent inside this app process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        filter.setPriority(Integer.MAX_VALUE);
        qualityReceiver = new QualityChangeReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(qualityReceiver, filter);
    }

    /**
     * index must be 0..3. The text is set on a later pass of the main loop, not during this call.
     */
    private void showQuality(final int index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                qualityText.setText(qualityLabels[index]);
            }
        });
    }

    /**
     * The quality is read again from TidalManager instead of from the intent, so the broadcast
     * needs no extras.
     */
    private class QualityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zentalia.lpmstidalui.page.QualityChangeNotify".equals(intent.getAction())) {
                qualityText.setText(qualityLabels[TidalManager.getInstance().getCurrentQuality()]);
            }
        }
    }

    /**
     * isPressed separates user taps from setChecked calls made by code, such as loading the config
     * or undoing a failed change. Only taps send a request.
     */
    private void applyAutoplay(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        showLoadingView();
        // The loading view stays up until the launcher answers.
        AppContext.launcher.setAutoplay("Tidal", isChecked, new ResultCallback() {
            @Override
            public void onError(Exception error) {
                dismissLoadingView();
                // Puts the switch back to its old value. That setChecked comes back into
                // applyAutoplay but returns early because the switch is not pressed, so no second
                // request is sent.
                autoplaySwitch.setChecked(!isChecked);
            }

            @Override
            public void onSuccess(String json) {
                dismissLoadingView();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView so quality broadcasts stop reaching this
        // page.
        LocalBroadcastManager.getInstance(AppContext.appContext).unregisterReceiver(qualityReceiver);
    }
}
