package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * Shown when the phone's router is a BT Smart Hub, whose Smart Setup keeps devices from being
 * found on the local network. Done closes the dialog.
 */
class BtHubRepairView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_router",
    "NewDeviceList_Your_router_is_a_BT_Smart_Hub__Please_turn_off_Smart_Setup_in_its_settings_so_that___can_be_found_",
    null,
    "devicelist_Done",
    null
)
