package com.zentalia.mrm

import com.galsaza.model.DeviceItem
import io.reactivex.disposables.CompositeDisposable

/**
 * One multi-room step between a master and a slave speaker (MultiRoomExitTask takes the slave out
 * of the master's group). exit reports the uuid of the slave once it is back on its own, or the
 * error. The task keeps its bus subscriptions in disposables() and waits for the slave at most
 * masterTimeout() (the master dropped it) or slaveTimeout() (the slave left by itself).
 */
abstract class DetailCallback(val master: DeviceItem, val slave: DeviceItem) {

    private val disposables = CompositeDisposable()

    abstract fun exit(onComplete: (String) -> Unit, onError: (Throwable) -> Unit)

    fun disposables(): CompositeDisposable = disposables

    /** A speaker dropped by its master reboots its network side: up to a minute. */
    open fun masterTimeout(): Long = 60_000L

    /** A speaker leaving the group itself comes back sooner: up to 30 seconds. */
    open fun slaveTimeout(): Long = 30_000L
}
