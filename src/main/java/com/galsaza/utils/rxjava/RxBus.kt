package com.galsaza.utils.rxjava

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * The app's event bus: posts go to every current subscriber (no replay), from whichever thread
 * posts.
 */
class RxBus private constructor() {

    private val subject: Subject<RxBusEvent> = PublishSubject.create<RxBusEvent>().toSerialized()

    fun post(event: RxBusEvent) {
        subject.onNext(event)
    }

    /** Posts the event after the delay, in milliseconds. */
    fun postDelayed(event: RxBusEvent, delayMillis: Long) {
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribe { post(event) }
    }

    fun toObservable(): Observable<RxBusEvent> = subject

    fun asFlowable(): Flowable<RxBusEvent> = subject.toFlowable(BackpressureStrategy.BUFFER)

    companion object {
        private val bus: RxBus by lazy { RxBus() }

        /** The companion itself, under the name some Java callers use (RxBus.singleton.getInstance()). */
        @JvmField
        val singleton: Companion = this

        @get:JvmName("bus")
        val instance: RxBus
            get() = bus

        fun getInstance(): RxBus = bus
    }
}
