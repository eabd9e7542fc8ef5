package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Shown when the device reports a Wi-Fi frequency outside the bands it supports. Next continues
 * with the general offline repair.
 */
class FrequencyRepairView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_wifi_setting",
    "NewDeviceList___is_on_a_Wi_Fi_band_it_does_not_support__Please_make_sure_your_router_offers_a_2_4GHz_or_5GHz_network_",
    null,
    "adddevice_Next",
    "devicelist_Cancel"
)
