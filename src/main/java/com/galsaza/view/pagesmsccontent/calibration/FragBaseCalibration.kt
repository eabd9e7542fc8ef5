/*
 * Ends the calibration flow for the device held in WAApplication.instance.backupDevice, either
 * closing the host activity or opening LinkDeviceAddActivity with the "oobe_almost_done" loader
 * and the device UUID. Calibration screens extend this class and call finishCalibrationFlow from
 * their buttons. ResultCallback receives the result of the initial-configuration request that one
 * branch sends.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.galsaza.action.DeviceSettingAction
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.device.ApSetupPrefs
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.FeatureFlags

open class FragBaseCalibration : Fragment() {

    /**
     * Both overrides only forward to NoOpCallback's handlers.
     */
    class ResultCallback : NoOpCallback() {
        override fun onFailure(error: Exception?) {
            super.onFailure(error)
        }

        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
        }
    }

    /**
     * Checks run in a fixed order. A missing device finishes the activity. A Muzo AMP project
     * opens the link screen. With the feature flag off, the activity finishes, after first marking
     * initial configuration for some devices. With the flag on, the link screen opens unless the
     * hardware type says to stay.
     */
    fun finishCalibrationFlow() {
        var device = WAApplication.instance.backupDevice
        if (device == null) {
            activity?.finish()
            return
        }
        // Runs before the feature flag is read, so AMP projects reach the link screen whichever
        // way the flag is set.
        if (DeviceProperty.isMuzoAMPProject(device.project)) {
            val intent = Intent(activity, LinkDeviceAddActivity::class.java)
            intent.putExtra("LinkLoader", "oobe_almost_done")
            intent.putExtra("Device_UUID", WAApplication.instance.backupDevice!!.uuid)
            startActivity(intent)
            activity?.finish()
            return
        }
        if (!FeatureFlags.returnToSetupAfterCalibration) {
            device = WAApplication.instance.backupDevice
            if (device != null && DeviceProperty.isWiiMNotMiniDevice(device.project)) {
                // Status 1 is saved locally, set on the in-memory devStatus, and sent to the
                // device, in that order. Only WiiM non-Mini projects get this; other devices just
                // finish.
                ApSetupPrefs.DeviceHardwareHelper.saveSetupStatus(WAApplication.instance.backupDevice!!.uuid, 1)
                device = WAApplication.instance.backupDevice!!
                device.devStatus.initialConfiguration = 1
                DeviceSettingAction.setInitialConfiguration(device, 1, ResultCallback())
            }
            activity?.finish()
        } else if (WAApplication.instance.backupDevice == null) {
            activity?.finish()
        } else {
            // Hardware types "1" and "3" stay on the current screen
            var hardware = ApSetupPrefs.DeviceHardwareHelper.getHardware()
            // This return neither finishes the activity nor starts anything, so the user stays on
            // the calling fragment.
            if (TextUtils.equals(hardware, "1") || TextUtils.equals(hardware, "3")) {
                return
            }
            val intent2 = Intent(activity, LinkDeviceAddActivity::class.java)
            intent2.putExtra("LinkLoader", "oobe_almost_done")
            intent2.putExtra("Device_UUID", WAApplication.instance.backupDevice!!.uuid)
            startActivity(intent2)
            activity?.finish()
        }
    }
}
