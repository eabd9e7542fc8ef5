/*
 * Runs the SoundMachine logout when the user confirms the dialog built by
 * SoundMachineManager.confirmLogout; cancelling does nothing. The device is picked from the backup
 * or current slot according to AppContext.useBackupDevice. The fragment's loading view, when it
 * has one, is shown before the request and dismissed on either outcome.
 */
package com.galsaza.action.soundmachine

import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.app.WAApplication

class LogoutDialogCallback(private val currentFragment: Fragment?) : ConfirmCallback {
    override fun onCancel() {}
    override fun onConfirm() {
        val activeDevice = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
        if (currentFragment is LoadingBaseFragment) {
            currentFragment.showLoadingView()
        }
        MusicSourceAccount.logout(activeDevice, "SoundMachine", object : LogoutCallback {
            override fun onSuccess() {
                if (currentFragment is LoadingBaseFragment) {
                    currentFragment.dismissLoadingView()
                }
                // Re-queries login state through the debounced checkLoginAndNavigate, so
                // NavigationCallback decides which page to show next.
                SoundMachineManager.checkLoginAndNavigate(currentFragment)
            }

            override fun onError(e: Exception?) {
                CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.SoundMachine_Log_out_failed))
                if (currentFragment is LoadingBaseFragment) {
                    currentFragment.dismissLoadingView()
                }
            }
        })
    }
}
