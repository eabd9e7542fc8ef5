package com.galsaza.view.pagesmsccontent.devicerepair

import androidx.fragment.app.FragmentActivity

/**
 * "Need more help?" page: Next opens the support article (onConfirm), Done closes (onCancel).
 */
class HelpPageView(activity: FragmentActivity) : RepairHintView<DeviceRepairCallback>(
    activity,
    "icon_repair_device_help",
    "NewDeviceList_Need_more_help_",
    "NewDeviceList_Visit_our_support_page_for_more_ways_to_bring___back_online_",
    "adddevice_Help",
    "devicelist_Done"
)
