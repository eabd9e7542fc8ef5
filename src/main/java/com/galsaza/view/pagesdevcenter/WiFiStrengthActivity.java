package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;

/**
 * Wi-Fi status of the current speaker (backupDevice): network, signal, IP and the Wi-Fi options;
 * the page is FragWiFiStatus.
 */
public class WiFiStrengthActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devcenter_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_container, new FragWiFiStatus())
                    .commitAllowingStateLoss();
        }
    }
}
