/*
 * Handles the confirm button of the playback-error dialog built by
 * SoundMachineManager.showErrorDialog. Confirming does something only when the boolean ref is
 * true, which showErrorDialog sets only for competition errors. In that case it shows a loading
 * indicator and re-runs a manual login on the current device. Each outcome of that login just
 * dismisses the indicator.
 */
package com.galsaza.action.soundmachine

import androidx.fragment.app.FragmentActivity
import com.common.callback.ConfirmCallback
import com.common.provider.callback.ProviderCallback
import com.common.util.KeyboardUtils2
import com.galsaza.app.WAApplication
import kotlin.jvm.internal.Ref

class ReplyDialogCallback(private val ref: Ref.BooleanRef, private val activity: FragmentActivity?) : ConfirmCallback {
    override fun onCancel() {}
    override fun onConfirm() {
        if (ref.element) {
            KeyboardUtils2.showLoading(activity, 10000L)
            SoundMachineManager.loginSoundMachine(WAApplication.instance.currentDevice, true, object : ProviderCallback {
                override fun onSuccess(s: String) {
                    KeyboardUtils2.dismissLoading(activity)
                }

                override fun onNotLoggedIn(s: String) {
                    KeyboardUtils2.dismissLoading(activity)
                }

                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                    KeyboardUtils2.dismissLoading(activity)
                }
            })
        }
    }
}
