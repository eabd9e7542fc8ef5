package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Shown when the device's client interface (apcli0) holds no valid address: it has lost its
 * router and needs to be set up on Wi-Fi again. Done closes the dialog.
 */
class ApcliRepairView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_wifi_setting",
    "NewDeviceList___could_not_join_your_Wi_Fi_network__Please_set_it_up_again_",
    null,
    "devicelist_Done",
    null
)
