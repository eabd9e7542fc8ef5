/*
 * Hosts a device settings screen. onCreate shows the settings info fragment in the frame, and the
 * back key goes to FragmentUtils.goBack instead of the default handling.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo.FragFabriqDevSettingInfo;

public class FabriqDevSettingActivity extends FragmentActivity {

    private void showInfoFragment() {
        FragmentUtils.addFragment(this, R.id.vframe, new FragFabriqDevSettingInfo(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dev_setting);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the fragment it already had. Adding it again here would stack a
        // duplicate page.
        if (savedInstanceState == null) {
            showInfoFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here: it pops the page on top, or closes the screen
                FragmentUtils.goBack(this);
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
