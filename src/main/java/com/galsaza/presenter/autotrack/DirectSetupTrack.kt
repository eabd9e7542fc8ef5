/*
 * Reports direct-connect setup analytics in two steps. startDirectConnect records the source and
 * start time and queues a module, and reportDirectSetup then builds a "DirectSetup" record from
 * that shared state.
 */
package com.galsaza.presenter.autotrack

import com.zentalia.statisticslibrary.StatisticManager
import com.zentalia.statisticslibrary.bean.ActionMoudleBean
import com.zentalia.wiimu.common.utils.StringUtils2
import com.galsaza.model.DeviceItem
import com.galsaza.utils.device.RouterInfo

object DirectSetupTrack {

    private var startTime: Long = 0
    private var fromSource: String = ""
    fun reportDirectSetup(result: Int, errorCode: Int,deviceItem: DeviceItem?) {
        val object2: MutableMap<String, Any> = HashMap()
        if (StringUtils2.isInteger(fromSource)) {
            object2["from"] = fromSource.toInt()
        }
        object2["device"] = DeviceTrackHelper.deviceItemToJson(deviceItem)
        object2["result"] = result
        // Whole seconds since startDirectConnect; for example, 95400 ms elapsed gives 95. Without
        // a prior start, startTime is 0 and the value is seconds since the epoch.
        val duration = (System.currentTimeMillis() - startTime) / 1000
        object2["duration"] = duration
        object2["router"] = RouterInfo.getRouterInfoForObj()
        // A zero errorCode leaves the type key out.
        if (errorCode != 0) object2["type"] = errorCode
        StatisticManager.getInstance().ReportRecord_now("INFO", "DirectSetup", object2)
    }


    fun startDirectConnect(from: String) {
        fromSource = from
        val module = ActionMoudleBean()
        module.module = "startConnectDirect"
        module.level = "INFO"
        startTime = System.currentTimeMillis()
        module.payload = "{ \"timestamp\":\"" + startTime + "\", \"from\":\"" + from + "\" }"
        StatisticManager.getInstance().AddMoudle_Direct(module)
    }
}
