package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Shown when the cloud reports the device online while the phone can't see it on the local
 * network. Next reports CloudRepairListener.onConfirm, which leads to the Wi-Fi settings step.
 */
class CloudRepairView(activity: FragmentActivity) : RepairHintView<CloudRepairView.CloudRepairListener>(
    activity,
    "icon_repair_device_wifi_setting",
    "NewDeviceList___is_online_but_your_phone_can_t_reach_it__Please_make_sure_your_phone_is_on_the_same_Wi_Fi_network_",
    null,
    "adddevice_Next",
    null
) {
    interface CloudRepairListener {
        fun onConfirm()
    }

    override fun onNext() {
        listener?.onConfirm()
    }
}
