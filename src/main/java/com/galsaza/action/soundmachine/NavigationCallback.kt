/*
 * Routes the user after a login-state check. A logged-in result clears the back stack and shows
 * the SoundMachine index page, and a not-logged-in result shows the login page the same way. An
 * error only prints its stack trace. Every path first dismisses the loading view that
 * checkLoginAndNavigate showed.
 */
package com.galsaza.action.soundmachine

import androidx.fragment.app.Fragment
import com.common.provider.callback.ProviderCallback
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin

class NavigationCallback(private val currentFragment: Fragment?) : ProviderCallback {
    override fun onSuccess(s: String) {
        if (currentFragment is LoadingBaseFragment) {
            currentFragment.dismissLoadingView()
        }
        // The fragment swap goes through KeyboardUtils2.runOnUiThread because fragment
        // transactions must run on the main thread.
        KeyboardUtils2.runOnUiThread {
            FragmentHelper.popAllAndReplace(currentFragment, FragSoundMachineIndex(), true)
        }
    }

    override fun onNotLoggedIn(s: String) {
        if (currentFragment is LoadingBaseFragment) {
            currentFragment.dismissLoadingView()
        }
        KeyboardUtils2.runOnUiThread {
            FragmentHelper.popAllAndReplace(currentFragment, FragSoundMachineLogin(), true)
        }
    }

    override fun onError(e: Exception?) {
        e?.printStackTrace()
        if (currentFragment is LoadingBaseFragment) {
            currentFragment.dismissLoadingView()
        }
    }
}
