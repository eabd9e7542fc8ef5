/*
 * Binds the HDMI CEC power control row by supplying its localized title and tips texts and the
 * getCecPowerCtrl and setCecPowerCtrl commands, so toggling sends setCecPowerCtrl:1 or
 * setCecPowerCtrl:0.
 */
package com.galsaza.view.pagesdevcenter.audioinput.powercontrol

import android.view.View
import com.galsaza.model.DeviceItem
import config.localization.LocalizeUtils

class CecPowerControlItemDelegate(deviceItem: DeviceItem?, itemView: View) :
    AbsPowerControlItemDelegate(deviceItem, itemView) {

    override fun getTipsText(): String {
        return LocalizeUtils.localize("devicesetting_hdmi_cec_power_control_tips")
    }

    override fun getTitleText(): String {
        return LocalizeUtils.localize("devicesetting_hdmi_cec_power_control")
    }

    override fun getQueryCommand(): String {
        return "getCecPowerCtrl"
    }

    override fun getSetCommand(): String {
        return "setCecPowerCtrl"
    }
}
