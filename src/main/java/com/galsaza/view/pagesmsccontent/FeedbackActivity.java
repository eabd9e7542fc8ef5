package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;

import config.FeatureFlags;

/**
 * "Send us feedback" on its own screen, opened from the setup and update help pages: the
 * feedback form (the web form when feedbackViaH5 is on, which needs the internet), which closes
 * the screen when it is done or left.
 */
public class FeedbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_container);
        StatusBarUtils.initStatusBar(this);
        if (savedInstanceState != null) {
            return;
        }
        if (FeatureFlags.feedbackViaH5) {
            if (!WifiUtils.isInternetConnected()) {
                WAApplication.instance.showToast(this, true, SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
                finish();
                return;
            }
            FragSendDebugLogH5 fragment = new FragSendDebugLogH5();
            fragment.setFinishOnBack(true);
            FragmentUtils.replaceFragment(this, R.id.activity_container, fragment, false);
        } else {
            SendDebugLogFragment fragment = new SendDebugLogFragment();
            fragment.setFinishOnClose(true);
            FragmentUtils.replaceFragment(this, R.id.activity_container, fragment, false);
        }
    }
}
