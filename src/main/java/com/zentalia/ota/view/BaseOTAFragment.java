/*
 * Base for the upgrade-flow pages: it hands completion back to DeviceUpgradeActivity and swaps
 * pages inside that activity's rl_ota_container.
 */
package com.zentalia.ota.view;

import androidx.fragment.app.Fragment;

import com.zentalia.base.LPFragment;
import com.vifa.home.R;

public class BaseOTAFragment extends LPFragment {

    protected void proceedToNextStep() {
        // Does nothing when the fragment is detached or hosted by any other activity, so a page
        // shown elsewhere cannot advance the upgrade flow.
        if (getActivity() != null && getActivity() instanceof DeviceUpgradeActivity) {
            ((DeviceUpgradeActivity) getActivity()).onFragmentFinished();
        }
    }

    protected void showOtaFragment(Fragment fragment, boolean showNext) {
        showOtaFragmentWithTag(fragment, showNext, null);
    }

    protected void showOtaFragmentWithTag(Fragment fragment, boolean showNext, String tag) {
        replaceFragmentInContainer(fragment, R.id.rl_ota_container, showNext, tag);
    }
}
