/*
 * Binds one settings row whose switch mirrors a boolean device flag. refreshPowerState sends the
 * subclass's query command. The reply rebinds the row on the main thread: on success the row is
 * shown with the reported state, and on failure it is hidden. Flipping the switch sends the
 * subclass's set command with 1 or 0 appended, and the reply may put the switch back. Subclasses
 * only supply the two command strings and the title and tips texts.
 */
package com.galsaza.view.pagesdevcenter.audioinput.powercontrol

import android.view.View
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.galsaza.action.DeviceSettingAction
import com.galsaza.databinding.ItemAudioInputControlBinding
import com.galsaza.model.DeviceItem

abstract class AbsPowerControlItemDelegate(
    private val deviceItem: DeviceItem?,
    itemView: View
) {

    /**
     * The binding is created on first access, which happens inside bindItem. Every call of
     * bindItem runs through runOnUiThread, so the binding is created on the main thread.
     */
    private val viewBindingLazy = CoroutineUtils.lazyUnsafe {
        ItemAudioInputControlBinding.bind(itemView)
    }

    private val viewBinding: ItemAudioInputControlBinding
        get() = viewBindingLazy.value

    abstract fun getTipsText(): String

    abstract fun getQueryCommand(): String

    abstract fun getSetCommand(): String

    abstract fun getTitleText(): String

    // The row is only shown when the device answered the query.
    private fun bindItem(visible: Boolean, state: Boolean) {
        ViewUtils.setVisibleIf(viewBinding.root, visible)
        if (!visible) {
            return
        }
        viewBinding.title.text = getTitleText()
        viewBinding.tips.text = getTipsText()
        // The listener is removed before isChecked is set, so a rebind, including a revert after a
        // failed request, does not fire a new set request.
        viewBinding.controlSwitch.setOnCheckedChangeListener(null)
        viewBinding.controlSwitch.isChecked = state
        // The switch sends the set command right away. A failed or unapplied request puts the
        // switch back; a failed one also shows a toast.
        viewBinding.controlSwitch.setOnCheckedChangeListener { _, isChecked ->
            setPowerState(deviceItem, isChecked, object : HttpCallback<Boolean>() {
                override fun onSuccess(isOn: Boolean) {
                    handleResult(isOn)
                }

                override fun onFailure(failure: Throwable) {
                    CommonUtils.showToast("Failure: ${failure.message}")
                    CommonUtils.runOnUiThread { bindItem(true, !isChecked) }
                }

                private fun handleResult(isOn: Boolean) {
                    // A false reply counts as not applied: after the user turns the switch on, a
                    // false reply rebinds it off. A true reply leaves the switch as the user set
                    // it.
                    if (!isOn) CommonUtils.runOnUiThread { bindItem(true, !isChecked) }
                }
            })
        }
    }

    fun refreshPowerState() {
        queryPowerState(deviceItem, object : HttpCallback<Boolean>() {
            override fun onSuccess(isOn: Boolean) {
                handleResult(isOn)
            }

            // the answer comes on a background thread; the row is bound on the main thread
            override fun onFailure(failure: Throwable) {
                CommonUtils.runOnUiThread { bindItem(false, false) }
            }

            private fun handleResult(isOn: Boolean) {
                CommonUtils.runOnUiThread { bindItem(true, isOn) }
            }
        })
    }

    protected fun queryPowerState(deviceItem: DeviceItem?, callback: HttpCallback<Boolean>) {
        DeviceSettingAction.requestBooleanFlag(
            deviceItem,
            getQueryCommand(),
            callback
        )
    }

    /**
     * For example, with command setCecPowerCtrl and enable true, the request string is
     * setCecPowerCtrl:1.
     */
    protected fun setPowerState(deviceItem: DeviceItem?, enable: Boolean, callback: HttpCallback<Boolean>) {
        DeviceSettingAction.requestBooleanValue(
            deviceItem,
            "${getSetCommand()}:${if (enable) 1 else 0}",
            callback
        )
    }
}
