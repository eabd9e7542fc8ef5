/*
 * Maps each RxBusEventType ordinal to a switch case number: SLAVE_RM gets 1, and every other
 * constant keeps the array default 0.
 */
package com.zentalia.mrm;

import com.galsaza.utils.rxjava.RxBusEventType;

/**
 * RxBusEventType 在 switch 中使用的序号映射表
 */
public final class RxBusEventOrdinalMap {

    public static final int[] $SwitchMap$com$galsaza$utils$rxjava$RxBusEventType = new int[RxBusEventType.values().length];

    static {
        $SwitchMap$com$galsaza$utils$rxjava$RxBusEventType[RxBusEventType.SLAVE_RM.ordinal()] = 1;
    }
}
