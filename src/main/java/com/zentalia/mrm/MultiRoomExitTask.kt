/*
 * Asks a master and slave speaker pair to leave their multiroom group, then waits until the slave
 * can be found again by uuid. exit picks a path from supportsMrm on both devices: it rejects the
 * pair when only the master supports it, otherwise it sends LeaveGroup to the slave or the exit
 * URL to the master. After the HTTP request succeeds, a Single on an io thread polls DeviceManager
 * every 2 s until the slave turns up or the timeout passes. The master path also listens on RxBus
 * for a matching DEVICE_ADD. Results reach the caller only through the onComplete and onError
 * callbacks, with describe() text in the messages.
 */
package com.zentalia.mrm

import android.os.SystemClock
import com.galsaza.action.command.CommandUrls
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceInfoParam
import com.galsaza.model.DeviceItem
import com.galsaza.model.MRMNotifyBean
import com.galsaza.service.DeviceManager
import com.galsaza.utils.LocaleUtils
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.utils.rxjava.RxBusEventType
import com.galsaza.utils.rxjava.RxBus
import com.galsaza.utils.uuid.DeviceManagerUtil
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both devices go to DetailCallback, and the methods here read them back as master and slave.
 */
class MultiRoomExitTask(master: DeviceItem, slave: DeviceItem)
    : DetailCallback(master, slave) {

    /**
     * Returns at once; onComplete later gets the uuid of the slave once it is found again, and
     * onError gets a Throwable.
     */
    override fun exit(
            onComplete: (String) -> Unit,
            onError: (Throwable) -> Unit) {
        AppLogger.e("ZentaliaMRM", describe())
        val masterSupported = MrmUtils.supportsMrm(master)
        // If supportsMrm is true for the master but false for the slave, the call fails at once
        // and no request is sent.
        if (masterSupported && !MrmUtils.supportsMrm(slave)) {
            onError.invoke(Throwable("A31 can not exit from A98!!!"))
        } else if (masterSupported) {
            // If both devices support it, the slave is told to leave the group itself.
            exitViaSlave(master, slave, onComplete, onError)
        } else {
            // If the master lacks support, the master is asked to drop the slave by its IP,
            // whatever the slave supports.
            exitViaMaster(master, slave, onComplete, onError)
        }
    }

    /**
     * Sends the master's exit URL naming the slave's IP with an Accept-Language header, then waits
     * for the slave to come back.
     */
    private fun exitViaMaster(
            master: DeviceItem,
            slave: DeviceItem,
            onComplete: (String) -> Unit,
            onError: (Throwable) -> Unit) {
        val client = HttpRequestUtils.getRequestUtils(master)
        val exitCommand = CommandUrls.exitUrl(master, slave.IP)
        AppLogger.e("ZentaliaMRM", "a31Exit url :$exitCommand")
        val headers = ArrayList<com.galsaza.utils.http.HttpClient.Header>()
        // The header value is the app's current language from LocaleUtils.
        headers.add(HttpRequestUtils.Header("Accept-Language", LocaleUtils.currentLanguage()))
        client.getWithHeaders(headers, exitCommand, object : NoOpCallback() {
            override fun onSuccess(response: Any) {
                // The Single is created only after the exit request succeeds, and subscribeOn puts
                // the blocking wait below on an io thread.
                Single.create<String> { emitter ->
                    val start = SystemClock.elapsedRealtime()
                    // Shared between the bus subscriber and the polling loop, so a bus hit stops
                    // the loop at its next check.
                    val keepLooking = AtomicBoolean(true)
                    // The subscription is kept in disposables(), so both the bus branch and the
                    // loop can end it with clear().
                    disposables().add(
                            RxBus.getInstance().toObservable()
                                    .filter(DeviceEventFilter)
                                    .subscribe(Consumer { event ->
                                        when (event.type()) {
                                            RxBusEventType.DEVICE_ADD -> {
                                                val device = event.data() as DeviceItem
                                                // isSameDevice compares the announced uuid with the
                                                // slave's, and any other device is ignored.
                                                if (DeviceManagerUtil.getInstance().isSameDevice(device.uuid, slave.uuid)) {
                                                    AppLogger.e("ZentaliaMRM", "${describe()} DEVICE_ADD:${device.Name}")
                                                    disposables().clear()
                                                    emitter.onSuccess(device.uuid)
                                                    keepLooking.set(false)
                                                }
                                            }
                                            RxBusEventType.SLAVE_RM -> {
                                                // SLAVE_RM data is split into master and slave uuids
                                                // and only logged, so it does not end the wait.
                                                val (masterUuid, slaveUuid) = event.data() as MRMNotifyBean
                                                AppLogger.e("ZentaliaMRM", "${describe()} SLAVE_RM masterUuid:$masterUuid  slaveUuid:$slaveUuid")
                                            }
                                            else -> {
                                            }
                                        }
                                    })
                    )
                    // Poll for the slave showing up on its own until the bus reports it or the timeout passes
                    while (keepLooking.get()) {
                        // Elapsed time comes from elapsedRealtime in milliseconds, so wall-clock
                        // changes do not move the timeout.
                        if (SystemClock.elapsedRealtime() - start < masterTimeout()) {
                            // Looks the slave up directly as well, in case it is already known
                            // without a bus event.
                            val device = DeviceManager.getInstance().findByUuid(slave.uuid)
                            if (device != null) {
                                emitter.onSuccess(device.uuid)
                                disposables().clear()
                                break
                            }

                        } else {
                            // Once masterTimeout() has passed, the Single fails with describe()
                            // plus "timeout", and the bus subscription is cleared too.
                            emitter.onError(Throwable("${describe()} timeout"))
                            disposables().clear()
                            break
                        }
                        // Waits 2 s between checks; if masterTimeout() returns 10000, lookups run
                        // at 0, 2, 4, 6 and 8 s before the timeout error.
                        Thread.sleep(2000)
                    }
                }.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(
                                Consumer {
                                    // observeOn means both outcomes arrive on an io thread, so the
                                    // callbacks run off the caller's thread.
                                    AppLogger.e("ZentaliaMRM", "${describe()} 成功")
                                    onComplete.invoke(it)
                                },
                                Consumer { onError.invoke(it) })
            }

            override fun onError(e: Exception) {
                // An HTTP failure skips the wait entirely and reports the exception message with
                // describe().
                onError.invoke(Throwable("${describe()} exit command failed:${e.localizedMessage}"))
            }
        })
    }

    /**
     * Sends multiroom:LeaveGroup straight to the slave, using its IP and security setting, then
     * polls for it.
     */
    private fun exitViaSlave(
            master: DeviceItem,
            slave: DeviceItem,
            onComplete: (String) -> Unit,
            onError: (Throwable) -> Unit) {
        val param = DeviceInfoParam()
        param.IP = slave.IP
        // buildCommandUrl receives only the slave's IP and security value.
        param.security = slave.devStatus.security
        val client = HttpRequestUtils.getRequestUtils(slave)
        // The command text is appended directly after the base URL that buildCommandUrl returns.
        val exitCommand = "${HttpRequestUtils.buildCommandUrl(param)}multiroom:LeaveGroup"
        AppLogger.e("ZentaliaMRM", "a98Exit url :$exitCommand")
        client.get(exitCommand, object : NoOpCallback() {
            override fun onSuccess(response: Any) {
                Single.create<String> { emitter ->
                    val start = SystemClock.elapsedRealtime()
                    // Poll for the slave showing up on its own until the timeout passes
                    while (SystemClock.elapsedRealtime() - start < slaveTimeout()) {
                        Thread.sleep(2000)
                        val device = DeviceManager.getInstance().findByUuid(slave.uuid)
                        if (device != null) {
                            emitter.onSuccess(device.uuid)
                            // Returning here leaves the create lambda, so the timeout error below
                            // is not emitted.
                            return@create
                        }
                    }
                    // Reached only when slaveTimeout() has passed with no match.
                    emitter.onError(Throwable("${describe()} timeout"))
                }.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(Consumer {
                            AppLogger.e("ZentaliaMRM", "${describe()} 成功")
                            onComplete.invoke(it)
                        }, Consumer { onError.invoke(it) })
            }

            override fun onError(e: Exception) {
                onError.invoke(Throwable("${describe()} exit command failed:${e.localizedMessage}"))
            }
        })
    }

    /**
     * Text used in every log line and error message of this task, naming the slave and then the
     * master.
     */
    fun describe(): String {
        return "MultiRoomExitTask ${slave.Name} 退出 ${master.Name}"
    }
}
