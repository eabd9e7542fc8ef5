/*
 * Reports whether a device's firmware string is not equal to "3.4" under VersionComparator's
 * comparison.
 */
package com.galsaza.utils.device

import com.version.compare.VersionComparator
import com.galsaza.model.DeviceItem

/**
 * 固件版本判断帮助类。
 */
object FirmwareChecker {

    /**
     * 判断当前设备固件是否不是 3.4。
     */
    @JvmStatic
    fun isFirmwareNotVersion34(deviceItem: DeviceItem): Boolean {
        return VersionComparator(deviceItem.devStatus.firmware).isEqualTo("3.4").not()
    }
}
