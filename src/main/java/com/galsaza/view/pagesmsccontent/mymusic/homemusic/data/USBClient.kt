/*
 * Bridges USB media-server devices and the library UI. It posts DeviceEvent objects on the default
 * EventBus and sends mediaserver scan and rebuild commands through DeviceSettingAction, reducing
 * their text reply to a Boolean. It also requests scan progress and routes incoming device event
 * JSON to UsbEventHandler. That handler calls back into internalShowScanDetected to show the scan
 * dialog.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.galsaza.action.DeviceSettingAction
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.request.USBProgressRequest
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import org.greenrobot.eventbus.EventBus

object USBClient {

    class DeviceEvent(private val deviceItem: DeviceItem) {
        fun getDeviceItem(): DeviceItem {
            return deviceItem
        }
    }

    @JvmStatic
    fun isUsbEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun notifyScanByServer(nasServer: NasServer) {
        // Nothing is posted when the repository finds no device item for the server.
        val item = NasServerRepository.findPortalItem(nasServer)
        if (item != null) {
            postScanEvent(item)
        }
    }

    fun postScanEvent(deviceItem: DeviceItem) {
        EventBus.getDefault().post(DeviceEvent(deviceItem))
    }

    /**
     * 请求设备USB扫描的进度
     */
    fun requestScanProgress(item: DeviceItem?, callback: IndexCallback) {
        USBProgressRequest(item, callback).request()
    }

    /**
     * 重建索引
     */
    fun rebuildLibrary(item: DeviceItem?, callback: HttpCallback<Boolean>) {
        sendCommand(item, "mediaserver:rebuild", callback)
    }

    /**
     * 扫描索引
     */
    fun scanLibrary(item: DeviceItem?, callback: HttpCallback<Boolean>) {
        sendCommand(item, "mediaserver:scan", callback)
    }

    private fun sendCommand(item: DeviceItem?, command: String, callback: HttpCallback<Boolean>) {
        // The reply is wrapped, so the caller sees true only for an exact OK answer.
        val resultCallback = ResultCallback(callback)
        DeviceSettingAction.requestDeviceDataWithFlag(item, command, true, resultCallback)
    }

    /**
     * 处理USB事件
     */
    @JvmStatic
    fun handleEvent(eventItem: DeviceItem?, eventJson: String?) {
        if (!isUsbEnabled()) {
            return
        }
        log("handleEvent:  = $eventJson")
        // A null device or null JSON is dropped after logging.
        if (eventItem != null && eventJson != null) {
            UsbEventHandler.handleEvent(eventItem, eventJson)
        }
    }

    fun internalShowScanDetected(deviceItem: DeviceItem) {
        val topActivity = CommonUtils.getTopActivity()
        // The dialog appears only while a MusicContentPagersActivity is on top, and it is launched
        // on the main dispatcher because dialogs need the UI thread.
        if (topActivity is MusicContentPagersActivity) {
            CoroutineUtils.launchInMain {
                MusicDialogs.showUsbScanDetected(deviceItem)
            }
        }
    }

    /**
     * Maps the String reply to a Boolean: "OK" gives true, and any other text or null gives false.
     * Both outcomes are delivered through CommonUtils.runOnBackground, so callers must switch
     * threads before touching views.
     */
    class ResultCallback(private val callback: HttpCallback<Boolean>) : HttpCallback<String>() {
        override fun onSuccess(result: String?) {
            CommonUtils.runOnBackground {
                callback.onSuccess("OK" == result)
            }
        }

        override fun onFailure(failure: Throwable) {
            CommonUtils.runOnBackground {
                callback.onFailure(failure)
            }
        }
    }

    fun log(message: String) {
        // Prefixes each message with the class name before handing it to CommonUtils.logMessage.
        CommonUtils.logMessage("USBClient.$message")
    }
}
