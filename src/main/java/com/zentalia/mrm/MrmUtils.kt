/*
 * Decides whether a device supports MRM and whether one device is a slave of another, comparing
 * identifiers through DeviceManagerUtil.isSameId. isSlaveOf tests one pair of devices. findSlaves
 * applies the same two-stage match to every device in WASlaveListDeviceManager's list. The object
 * also holds the result tag strings.
 */
package com.zentalia.mrm

import com.galsaza.model.DeviceItem
import com.galsaza.service.WASlaveListDeviceManager
import com.galsaza.utils.uuid.DeviceManagerUtil
import config.FeatureFlags

object MrmUtils{
    /**
     * FeatureFlags.mrmCheckA98 picks the test. When it is set, only the isA98 status counts.
     * Otherwise any non-empty wmrm_version counts, and a null version gives false.
     */
    fun supportsMrm(device:DeviceItem):Boolean{
        return if(FeatureFlags.mrmCheckA98){
            device.devStatus.isA98
        }else {
            device.devStatus.wmrm_version?.isNotEmpty() ?: false
        }
    }

    /**
     * 判斷slave這個device 是不是屬於master
     */
    fun isSlaveOf(slave:DeviceItem , master:DeviceItem):Boolean{
        // A slave with no master_uuid, or a master with no devStatus uuid, is treated as "" here,
        // so the Router fallback below is still tried.
        val masterUuid = (slave.devStatus?.master_uuid ?: "")
        val myUuid = (master.devStatus?.uuid ?: "")

        if(masterUuid.isNotEmpty() && myUuid.isNotEmpty()
                && (DeviceManagerUtil.getInstance().isSameId(masterUuid, myUuid) || DeviceManagerUtil.getInstance().isSameId(slave.Router, myUuid))){
            return true
        }
        // Fall back to matching the slave's router against the master's uuid
        val slaveRouter: String = slave.Router ?: return false
        // This fallback compares against master.uuid, not the devStatus uuid used above. A null on
        // either side ends in false.
        val myUUID: String = master.uuid ?: return false

        return if(slaveRouter.isNotEmpty() && myUUID.isNotEmpty()){
            DeviceManagerUtil.getInstance().isSameId(slaveRouter, myUUID)
        }else{
            false
        }
    }

    /**
     * A master missing its devStatus uuid or its own uuid gives an empty list without scanning.
     * Each listed device is kept if its master_uuid matches the master's devStatus uuid, or if its
     * Router matches master.uuid. The Router test runs alone when master_uuid is empty or
     * unmatched. The first stage here compares Router with master.uuid, whereas isSlaveOf compares
     * it with the devStatus uuid.
     */
    fun findSlaves(master:DeviceItem): List<DeviceItem> {
        val masterUuid:String = master.devStatus?.uuid ?: return emptyList()
        val slaveUUID:String = master.uuid ?: return emptyList()

        return WASlaveListDeviceManager.me().getDeviceList().filter { item ->
            val slaveMasterUuid = (item.devStatus?.master_uuid ?: "")

            if(slaveMasterUuid.isNotEmpty() && masterUuid.isNotEmpty()
                    && (DeviceManagerUtil.getInstance().isSameId(slaveMasterUuid, masterUuid) || DeviceManagerUtil.getInstance().isSameId(item.Router, slaveUUID))){
                true
            }else{
                val itemRouter = (item.Router ?: "")

                if(itemRouter.isNotEmpty() && slaveUUID.isNotEmpty()){
                    DeviceManagerUtil.getInstance().isSameId(itemRouter, slaveUUID)
                }else{
                    false
                }
            }
        }
    }

    val successTag = "mrm_success"
    private val failedTag = "mrm_failed"
    val otherErrorTag = "mrm_other_error"
    val diffVersionTag = "mrm_diff_version"
}
