/*
 * Reads firmware update state from the devices in WAUpnpDeviceManager. In the "sp_ota" preferences
 * it records the uuids of devices sent an update, keyed by the new firmware name of the first
 * device that reports a new version. shouldShowUpdate reads that record to decide whether to
 * prompt. updateUpdatedList marks devices as updating and adds their uuids.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.model

import com.blankj.utilcode.util.SPUtils
import com.skin.SkinResourcesUtils
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.WAUpnpDeviceManager

object OTAUtil {

    val spUtils by lazy { SPUtils.getInstance("sp_ota") }

    fun getNewFirmwareName():String{
        // Only the first device with a new version counts; if there is none, a null version is
        // passed to getFwnName.
        val device = WAUpnpDeviceManager.me().allDevices.firstOrNull {
            it.devStatus.hasNewVersion()
        }
        return FirmwareNameUtils.getFwnName(device?.devStatus?.NewVer)
    }

    fun getUpdateVersionText(): String {
        val device = WAUpnpDeviceManager.me().allDevices.firstOrNull {
            it.devStatus.hasNewVersion()
        }
        val mcuVer=device?.devStatus?.mcu_ver
        val newMcuVer=device?.devStatus?.mcu_ver_new
        // A valid new MCU version wins, otherwise the current one is used. For example, new "0"
        // and current "12" appends ".12" to the firmware name, and when neither is valid nothing
        // is appended.
        val finalMcuVer = (if(isValidVersion(newMcuVer)) newMcuVer else null) ?: mcuVer
        val separate=if(isValidVersion(finalMcuVer)) ".$finalMcuVer" else null
        return (FirmwareNameUtils.getFwnName(device?.devStatus?.NewVer))+(separate?: "")

    }

    fun getBackupDevices():List<DeviceItem>{
        val allNewVerDevices =  WAUpnpDeviceManager.me().allDevices.filter { device ->
            device.devStatus.hasNewVersion()
        }.filter {
            it.devStatus.isBuildBackup
        }
        return allNewVerDevices.toList()
    }

    fun formatNewVersionTips(newVersion:String):String{
        val newVersionTips:String = SkinResourcesUtils.getString("new_version_tips")
        return String.format(newVersionTips,newVersion)
    }

    fun prepareUpdateList():List<DeviceItem>{
        val allNewVerDevices =  WAUpnpDeviceManager.me().allDevices.filter { device ->
            device.devStatus.hasNewVersion()
        }
        allNewVerDevices.forEach {
            val updateInfo=it.updateInfo
            // Resets the device's updateInfo to an in-progress update at 0%, going from its
            // current firmware to its new one.
            updateInfo.needUpdate=true
            updateInfo.progress=0
            // state 1: update in progress
            updateInfo.state=1
            updateInfo.deviceName=it.ssidName
            updateInfo.currentVersion=it.devStatus.firmware
            updateInfo.destVersion=it.devStatus.NewVer
        }
        return allNewVerDevices.toList()
    }

    fun hasNewVersionDevice():Boolean{
        return WAUpnpDeviceManager.me().allDevices.any { device ->
            device.devStatus.hasNewVersion()
        }
    }

    /**
     * 是否需要升级
     * true:需要显示dialog
     */
    fun shouldShowUpdate():Boolean{
        val firmwareName = getNewFirmwareName()
        // No entry for this firmware name, or a stored set that is empty, means no update has been
        // recorded yet, so true is returned and the dialog is shown.
        return if(spUtils.contains(firmwareName)){
            val uuidSet=spUtils.getStringSet(firmwareName)
            AppLogger.appLog.log("OTA","OTAUtil:shouldShowUpdate: contains uuidSet:$uuidSet")
             uuidSet.isEmpty()
        }else{
           true
        }
    }

    fun updateUpdatedList(){
        val firmwareName = getNewFirmwareName()
        if(!spUtils.contains(firmwareName)){
            AppLogger.appLog.log("OTA","OTAUtil:updateUpdatedList: not contains:$firmwareName")
            // A new firmware name wipes the sets stored for earlier names, so only the current
            // name's set is carried forward.
            spUtils.clear()
        }
        val allDevices = prepareUpdateList()
        // Stored uuids are kept and the new ones merged into the set, so calling this again adds
        // no duplicates.
        val uuidSet=spUtils.getStringSet(firmwareName).toMutableSet()
        allDevices.forEach {
            uuidSet.add(it.uuid)
        }
        AppLogger.appLog.log("OTA","OTAUtil:updateUpdatedList: new uuidSet:$uuidSet")
        spUtils.put(firmwareName,uuidSet)
    }

    fun isValidVersion(str:String?):Boolean{
        return !str.isNullOrEmpty() && str != "0"
    }

}
