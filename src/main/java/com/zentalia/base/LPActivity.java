package com.zentalia.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base activity of the SDK flows (OTA upgrade) whose pages are LPFragments swapped inside the
 * activity's container.
 */
public class LPActivity extends AppCompatActivity {

    /** Shows fragment in containerId in place of the page there; not added to the back stack. */
    protected void replaceFragment(Fragment fragment, int containerId) {
        if (fragment == null || isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
