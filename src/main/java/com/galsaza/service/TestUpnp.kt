/*
 * Repeatedly sends a fixed set of diagnostic requests to the currently selected device, held in
 * WAApplication.me.deviceItem, and reports each outcome as a text message. startTasks sends each
 * chosen TestTask to its schedule method. That method lazily creates one Timer and one TimerTask
 * for that kind of request and runs it every period. Each run calls a fetch method, which starts
 * an asynchronous UPnP, HTTP or account request and turns the outcome into a short success or
 * error string on ResultCallback. The schedule wrappers prefix that string with the device IP, the
 * tag and an operation label, log it, and pass it to the caller's TaskListener. Timers and tasks
 * live in shared fields, so stopAll must run before the same task kind can be scheduled again.
 */
package com.galsaza.service

import com.common.provider.callback.ProviderCallback
import com.galsaza.action.calmradio.CalmRadioManager
import com.galsaza.action.deezer.account.DeezerAccountManager
import com.galsaza.action.pandora2.PandoraHelper
import com.galsaza.action.account.primemusic.PrimeMusicHelper
import com.galsaza.action.qobuz2.QobuzManager
import com.galsaza.action.rhapsody2.RhapsodyHelper
import com.galsaza.action.soundcloud.SoundCloudAction
import com.galsaza.action.soundmachine.SoundMachineManager
import com.galsaza.action.tidal.TidalLoginHelper
import com.galsaza.action.tunein.TuneInManager
import com.galsaza.action.deezer.DeezerLoginManager
import com.galsaza.action.iheartradio2.IHeartRadioApi
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceInfoParam
import com.galsaza.model.DlnaPlayerData
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.service.ServiceCallback
import com.galsaza.service.preset.QueueActions
import com.galsaza.service.transport.AvTransportActions
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import java.util.Timer
import java.util.TimerTask

class TestUpnp {
    companion object {
        /**
         * The singleton is created once under a lock, so every caller shares the same timer and
         * task fields and the same running polls.
         */
        val sIntance: TestUpnp by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            TestUpnp()
        }
    }
    /**
     * One Timer per task kind, each with its own background thread. These fields stay null until
     * that kind is scheduled, and stopAll resets them to null.
     */
    private var controlDeviceInfoTimer: Timer?=null
    private var  statusExTimer: Timer?=null
    private var  infoExTimer: Timer?=null
    private var   userInfoTimer: Timer?=null
    private var   currentQueueTimer: Timer?=null
    /**
     * The TimerTask is kept so stopAll can cancel it. A java.util.TimerTask can be scheduled only
     * once, which is why reuse without stopAll fails.
     */
    private var currentQueueTask:TimerTask?=null
    private  var infoExTask:TimerTask?=null
    private var controlDeviceInfoTask : TimerTask?=null
    private var userInfoTask : TimerTask?=null
    private var statusExTask : TimerTask?=null
    /**
     * Placed between the device IP and the operation label in every reported message.
     */
    private val tag = "Test_UPNP"
    /**
     * Both values are milliseconds: the first run starts 2000 ms after scheduling, and later runs
     * follow at 2000 ms fixed-delay spacing. Each run only starts an asynchronous request and
     * returns, so a slow response can still be pending when the next request is sent.
     */
    private val   initialDelay= 2000L
    private val   period = 2000L
    /**
     * Internal callback from the fetch methods to the schedule wrappers. It carries unprefixed
     * strings such as "success" or "error e:" followed by the exception text.
     */
    interface ResultCallback {
        fun onSuccess(msg:String)
        fun onError(errormsg:String)
    }
    /**
     * Fills a DeviceInfoParam with the IP and security value and gets an HttpClient chosen by that
     * same security value. It then issues a GET for the getStatusEx command, and any successful
     * response is reported only as "success". Errors are reported as "error e" directly followed
     * by the exception, with no colon, unlike the other fetch methods.
     */
    private fun sendDeviceRequest(ip:String,security:String,uuid:String,listener: ResultCallback) {
        val httpClient = HttpClient.forScheme(security)
        var infoParam = DeviceInfoParam()
        infoParam.IP = ip
        infoParam.security = security
        httpClient.get(com.galsaza.action.command.DeviceCommands.getStatusEx(infoParam),object : NoOpCallback() {
            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // The response is expected to be an HttpResult. Any other type makes this cast
                // throw before the listener is notified.
                var rst = response as HttpResult
                listener.onSuccess("success")
            }
            override fun onError(e: Exception) {
                listener.onError("error e"+e)
            }
        })

    }
    /**
     * Receives fully prefixed messages. The fetch calls are started on Timer background threads,
     * so implementations should not assume they run on the main thread.
     */
    interface TaskListener {
        fun onSuccess(msg:String)
        fun onError(errormsg:String)
    }
    fun getTag(): String {
        return this.tag
    }
    /**
     * Each constant selects exactly one schedule method in startTasks.
     */
    enum class TestTask {
        GetControlDeviceInfo,
        GetStatusEx,
        GetInfoEx,
        GetUserInfo,
        GetCurrentQueue
    }
    // Each selected task is polled repeatedly on its own timer until stopAll() is called
    fun startTasks(items: List<TestTask>, listener: TaskListener) {
        // Items are handled in list order. A duplicate, for example [GetStatusEx, GetStatusEx],
        // calls scheduleStatusEx twice. The second call finds the existing task and Timer.schedule
        // throws IllegalStateException, which also stops the loop before any later items are
        // scheduled.
        for (item in items) {
            if (item == TestTask.GetControlDeviceInfo) {
                scheduleControlDeviceInfo(listener)
            }
            if (item == TestTask.GetStatusEx) {
                scheduleStatusEx(listener)
            }
            if (item == TestTask.GetInfoEx) {
                scheduleInfoEx(listener)
            }
            if (item == TestTask.GetUserInfo) {
                scheduleUserInfo(listener)
            }
            if (item == TestTask.GetCurrentQueue) {
                scheduleCurrentQueue(listener)
            }
        }
    }
    /**
     * Polls the device's "CurrentQueue" browse result. The listener is captured only when the task
     * is first created. If a task already exists, a new listener is ignored and the schedule call
     * throws, because that task is already scheduled.
     */
    fun scheduleCurrentQueue (listener: TaskListener) {
        if (currentQueueTimer == null) {
            currentQueueTimer = Timer()
        }
        // The task is built only when the field is null, so this method works once per stopAll
        // cycle.
        if (currentQueueTask == null) {
            currentQueueTask = object : TimerTask() {
                override fun run() {
                    fetchCurrentQueue( object : ResultCallback{
                        override fun onSuccess(msg: String) {
                            // The same string is logged and forwarded, for example
                            // "<ip>:Test_UPNP:BrowseCurrentQueue:success". The IP is read when the
                            // response arrives, not when the request was sent, so a device switch
                            // in between shows the new device's IP.
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:BrowseCurrentQueue:${msg}")

                            listener.onSuccess("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:BrowseCurrentQueue:${msg}")
                        }
                        override fun onError(errormsg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:BrowseCurrentQueue:${errormsg}")
                            listener.onError("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:BrowseCurrentQueue:${errormsg}")
                        }

                    }
                    )
                }
            }
        }
        // Fixed-delay scheduling on this task's own timer thread, using the shared delay and
        // period.
        currentQueueTimer?.schedule(currentQueueTask, initialDelay, period)
    }
    /**
     * Same lifecycle as scheduleCurrentQueue, for the AV transport info request, with messages
     * labelled getInfoEx.
     */
    fun scheduleInfoEx (listener: TaskListener) {
        if (infoExTimer == null) {
            infoExTimer= Timer()
        }
        if (infoExTask == null) {
            infoExTask = object : TimerTask() {
                override fun run() {
                    fetchInfoEx( object : ResultCallback{
                        override fun onSuccess(msg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getInfoEx:${msg}")
                            listener.onSuccess("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getInfoEx:${msg}")
                        }
                        override fun onError(errormsg: String) {

                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getInfoEx:${errormsg}")
                            listener.onError("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getInfoEx:${errormsg}")

                        }

                    }
                    )
                }
            }
        }
        infoExTimer?.schedule(infoExTask, initialDelay, period)
    }
    /**
     * Same lifecycle, for account checks. Each run calls fetchUserInfo, which starts twelve
     * requests, so one period can deliver many messages labelled getuserinfo.
     */
    fun scheduleUserInfo (listener: TaskListener) {
        if (userInfoTimer == null) {
            userInfoTimer= Timer()
        }
        if (userInfoTask == null) {
            userInfoTask = object : TimerTask() {
                override fun run() {
                    fetchUserInfo( object : ResultCallback{
                        override fun onSuccess(msg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getuserinfo:${msg}")
                            listener.onSuccess("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getuserinfo:${msg}")
                        }
                        override fun onError(errormsg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getuserinfo:${errormsg}")
                            listener.onError("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getuserinfo:${errormsg}")
                        }

                    }
                    )
                }
            }
        }
        userInfoTimer?.schedule(userInfoTask, initialDelay, period)
    }
    /**
     * Same lifecycle, for the device query. On success this wrapper notifies the listener before
     * logging, while on error it logs first, the reverse of the success order.
     */
    fun scheduleControlDeviceInfo (listener: TaskListener) {
        if (controlDeviceInfoTimer == null) {
            controlDeviceInfoTimer = Timer()
        }
        if (controlDeviceInfoTask == null) {
            controlDeviceInfoTask = object : TimerTask() {
                override fun run() {
                    fetchControlDeviceInfo( object : ResultCallback{
                        override fun onSuccess(msg: String) {
                            listener.onSuccess("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getcontrolDeviceInfo:${msg}")
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getcontrolDeviceInfo:${msg}")

                        }
                        override fun onError(errormsg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getcontrolDeviceInfo:${errormsg}")
                            listener.onError("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:getcontrolDeviceInfo:${errormsg}")
                        }

                    }
                    )
                }
            }
        }
        controlDeviceInfoTimer?.schedule(controlDeviceInfoTask, initialDelay, period)
    }

    /**
     * Same lifecycle, for the HTTP status request. When fetchStatusEx finds no cached entry for
     * the device, that run reports nothing, neither success nor error.
     */
    fun scheduleStatusEx (listener: TaskListener) {
        if (statusExTimer == null) {
            statusExTimer = Timer()
        }
        if (statusExTask == null) {
            statusExTask = object : TimerTask() {
                override fun run() {
                    fetchStatusEx(object : ResultCallback{
                        override fun onSuccess(msg: String) {

                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:statusEx:${msg}")
                            listener.onSuccess("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:statusEx:${msg}")
                        }
                        override fun onError(errormsg: String) {
                            AppLogger.e("MUZO-UI", "${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:statusEx:${errormsg}")
                            listener.onError("${
                                WAApplication.me.deviceItem.IP}:${
                                getTag()}:statusEx:${errormsg}")
                        }
                    })
                }
            }
        }
        statusExTimer?.schedule(statusExTask, initialDelay, period)
    }
    /**
     * Null-safe, so it can be called when nothing was started. Timer.cancel drops pending runs and
     * ends each timer thread after any run in progress. Requests already sent are not cancelled,
     * so their messages can still reach the listener after this returns. Nulling every field lets
     * the schedule methods build fresh Timer and TimerTask objects, since cancelled ones cannot be
     * scheduled again.
     */
    fun stopAll() {
        controlDeviceInfoTimer?.cancel()
        controlDeviceInfoTimer = null
        controlDeviceInfoTask?.cancel()
        controlDeviceInfoTask=null
        statusExTimer?.cancel()
        statusExTimer=null
        statusExTask?.cancel()
        statusExTask=null
        infoExTimer?.cancel()
        infoExTimer=null
        infoExTask?.cancel()
        infoExTask=null
        userInfoTimer?.cancel()
        userInfoTimer=null
        userInfoTask?.cancel()
        userInfoTask=null
        currentQueueTimer?.cancel()
        currentQueueTimer=null
        currentQueueTask?.cancel()
        currentQueueTask=null
    }
    /**
     * Finds the DLNA device matching the selected device's uuid and browses its "CurrentQueue".
     * The returned map is ignored, so only success or failure is reported.
     */
    fun fetchCurrentQueue (listener: ResultCallback) {
        val device = DlnaPlayerData.me().findDevice(WAApplication.me.deviceItem.uuid)
        QueueActions.browseQueue(device, "CurrentQueue", object : ServiceCallback{
            override fun onFailure(e: Throwable?) {
                listener.onError("error e:"+e)
            }

            override fun onSuccess(map: MutableMap<Any?, Any?>?) {
                listener.onSuccess("success")
            }
        })

    }
    /**
     * Queries the same looked-up DLNA device through DlnaServiceProvider.queryDeviceSafe and
     * reduces the outcome to "success" or "error e:" plus the exception.
     */
    fun fetchControlDeviceInfo (listener: ResultCallback) {
        val device = DlnaPlayerData.me().findDevice(WAApplication.me.deviceItem.uuid)
        DlnaServiceProvider.queryDeviceSafe(device,
            object : ServiceCallback{
                override fun onFailure(e: Throwable?) {
                    listener.onError("error e:"+e)
                }

                override fun onSuccess(map: MutableMap<Any?, Any?>?) {
                    listener.onSuccess("success")
                }

            })
    }
    /**
     * Requests AV transport info for the looked-up DLNA device. As with the other fetch methods,
     * the result map is not examined.
     */
    fun fetchInfoEx (listener: ResultCallback) {
        val device = DlnaPlayerData.me().findDevice(WAApplication.me.deviceItem.uuid)
        AvTransportActions.getInfoEx(device, object : ServiceCallback{
            override fun onFailure(e: Throwable?) {
                listener.onError("error e:"+e)
            }

            override fun onSuccess(map: MutableMap<Any?, Any?>?) {
                listener.onSuccess("success")
            }

        })
    }
    /**
     * Looks the selected device's uuid up through SsdpHeaderCache. When that lookup returns null,
     * no request is sent and the listener is never called. Otherwise the value from the cache
     * entry is passed to sendDeviceRequest as its security argument, together with the device IP.
     */
    fun fetchStatusEx (listener: ResultCallback) {
        var item = WAApplication.me.deviceItem
        var udn = org.teleal.cling.protocol.SsdpHeaderCache.f().l(item.uuid)
        udn?.let {
            sendDeviceRequest(item.IP,it.f(),item.uuid,listener)
        }

    }
    /**
     * Starts twelve account requests back to back without waiting for any of them to finish. Their
     * messages can therefore arrive in any order and interleave with those of the next run. Each
     * message names the provider, so callers can tell which one succeeded or failed.
     */
    fun fetchUserInfo (listener: ResultCallback) {
        // For each ProviderCallback below, both onSuccess and onResult report a success message,
        // so one provider may produce more than one message per run if it calls both.
        PrimeMusicHelper.initAccountForDevice(WAApplication.me.deviceItem, object : ProviderCallback {
            override fun onSuccess(msg: String?) {
                listener.onSuccess(" AmazonMusic success")
            }
            override fun onFailure(e: Exception?) {
                listener.onError("AmazonMusic error e:"+e)
            }
            override fun onResult(request: String?) {
                listener.onSuccess("AmazonMusic success")
            }
        })
        TidalLoginHelper.getUserInfo(WAApplication.me.deviceItem,object :
            ProviderCallback {
            override fun onSuccess(msg: String?) {
                listener.onSuccess("Tidal success")
            }
            override fun onFailure(e: Exception?) {
                listener.onError("Tidal error e:"+e)
            }
            override fun onResult(request: String?) {
                listener.onSuccess("Tidal success")
            }
        })
        TuneInManager.loginTuneIn(WAApplication.me.deviceItem,
            object: ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("TuneIn success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("TuneIn error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("TuneIn success")
                }
            })
        // The boolean argument is passed through unchanged. The callback mapping is the same as
        // for the other providers.
        SoundMachineManager.loginSoundMachine(WAApplication.me.deviceItem,
            false, object : ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("SoundMachine success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("SoundMachine error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("SoundMachine success")
                }
            })
        CalmRadioManager.refreshUserInfo(WAApplication.me.deviceItem,false, object :
            ProviderCallback {
            override fun onSuccess(msg: String?) {
                listener.onSuccess("CalmRadio success")
            }
            override fun onFailure(e: Exception?) {
                listener.onError("CalmRadio error e:"+e)
            }
            override fun onResult(request: String?) {
                listener.onSuccess("CalmRadio success")
            }
        })

        SoundCloudAction.fetchUserInfo(WAApplication.me.deviceItem,false,
            object : ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("SoundCloud success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("SoundCloud error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("SoundCloud success")
                }
            })
        RhapsodyHelper.loginRhapsody(WAApplication.me.deviceItem,
            object : ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("Napster success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("Napster error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("Napster success")
                }
            })
        // Like the preceding providers, this request receives only the device item and a
        // ProviderCallback.
        QobuzManager.fetchUserInfo(WAApplication.me.deviceItem, object : ProviderCallback {
            override fun onSuccess(msg: String?) {
                listener.onSuccess("Qobuz success")
            }
            override fun onFailure(e: Exception?) {
                listener.onError("Qobuz error e:"+e)
            }
            override fun onResult(request: String?) {
                listener.onSuccess("Qobuz success")
            }
        })
        DeezerAccountManager.fetchUserInfo(WAApplication.me.deviceItem,
            object : ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("Deezer2 success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("Deezer2 error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("Deezer2 success")
                }
            })
        PandoraHelper.getUserInfo(WAApplication.me.deviceItem,
            object : ProviderCallback {
                override fun onSuccess(msg: String?) {
                    listener.onSuccess("Pandora success")
                }
                override fun onFailure(e: Exception?) {
                    listener.onError("Pandora error e:"+e)
                }
                override fun onResult(request: String?) {
                    listener.onSuccess("Pandora success")
                }
            })

        // These last two requests use their own callback types, which have no onResult, so each
        // reports exactly one of success or failure.
        IHeartRadioApi.getInstance().fetchUserInfo(WAApplication.me.deviceItem, "iHeartRadio",object:
            IHeartRadioApi.UserInfoCallback{
            override fun onSuccess(item: NIHeartRadioGetUserInfoItem?) {
                listener.onSuccess("IHeartRadio success")
            }
            override fun onFailure(error: Throwable?) {
                listener.onError("IHeartRadio error e:"+error)
            }
        })

        // Unlike the other requests, this one is given a name string instead of the selected
        // device item.
        DeezerLoginManager.getInstance().getUserInfo("Deezer",
            object : com.galsaza.action.deezer.DeezerLoginManager.DeezerLoginCallback {

                override fun onSuccess(item: DeezerUserInfoItem?) {
                    listener.onSuccess("Deezer success")
                }

                override fun onFailure(error: Throwable?) {
                    listener.onError("Deezer error e:"+error)
                }
            })



    }

}
