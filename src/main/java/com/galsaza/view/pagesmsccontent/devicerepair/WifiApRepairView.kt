package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Router step: asks to restart the router. Next (onConfirm) goes on to wait for the device,
 * Cancel (onCancel) closes the dialog.
 */
class WifiApRepairView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_router",
    "NewDeviceList_Please_restart_your_router_and_wait_until_it_is_back_online__then_check_that___is_on_",
    null,
    "adddevice_Next",
    "devicelist_Cancel"
)
