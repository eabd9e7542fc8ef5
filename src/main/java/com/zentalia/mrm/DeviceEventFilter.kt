/*
 * Accepts only RxBus events of type DEVICE_ADD or SLAVE_RM, for use as an Rx filter predicate.
 */
package com.zentalia.mrm

import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import io.reactivex.functions.Predicate

internal object DeviceEventFilter : Predicate<RxBusEvent> {
    override fun test(it: RxBusEvent): Boolean
            = it.type() == RxBusEventType.DEVICE_ADD || it.type() == RxBusEventType.SLAVE_RM
}
