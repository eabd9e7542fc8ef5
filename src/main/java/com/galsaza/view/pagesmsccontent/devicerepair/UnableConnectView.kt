package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Last page of the repair flow, shown once the device is seen on the network again. Done closes
 * the dialog.
 */
class UnableConnectView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_success",
    "NewDeviceList___is_online_again_",
    null,
    "devicelist_Done",
    null
)
