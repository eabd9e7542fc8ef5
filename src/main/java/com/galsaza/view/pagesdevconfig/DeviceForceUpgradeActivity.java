package com.galsaza.view.pagesdevconfig;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;

/**
 * Runs a firmware update that the speaker requires before it can be used. The device comes as
 * WAApplication.backupDevice; FragDeviceUpgrade upgrades it and finishes this activity when done.
 * Back is ignored while the update runs, so it can't be left half way.
 */
public class DeviceForceUpgradeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_force_upgrade);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.force_upgrade_container, new FragDeviceUpgrade())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
