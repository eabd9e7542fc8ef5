package com.zentalia.alexa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.vifa.home.R;

/**
 * Hosts the Alexa setup pages of one speaker (WAApplication.alexaDeviceItem, set before it
 * starts) in R.id.rl_alexa_container: the splash page, or, with the extra ZENTALIA_ALEXA_VIEW =
 * ZENTALIA_ALEXA_SWITCH (after an account link), the options page that follows it.
 */
public class AlexaActivity extends FragmentActivity {
    private static AlexaProfileInfo profileInfo;

    private DeviceItem deviceItem;

    /** The Alexa profile of the linked account, kept for the pages of the next AlexaActivity. */
    public static void setProfileInfo(AlexaProfileInfo info) {
        profileInfo = info;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alexa);
        deviceItem = WAApplication.instance != null ? WAApplication.instance.alexaDeviceItem : null;
        if (savedInstanceState == null) {
            boolean switchView = "ZENTALIA_ALEXA_SWITCH".equals(getIntent().getStringExtra("ZENTALIA_ALEXA_VIEW"));
            Fragment first = switchView ? new AlexaOptions_Far() : new AlexaSplashFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_alexa_container, first)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
