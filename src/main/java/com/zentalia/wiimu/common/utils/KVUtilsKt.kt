/*
 * Initializes MMKV with the application on first access, then reuses the default instance.
 */
@file:JvmName("KVUtilsKt")

package com.zentalia.wiimu.common.utils

import com.zentalia.wiimu.common.XUtils
import com.tencent.mmkv.MMKV

val kv by lazy {
    MMKV.initialize(XUtils.getApp())
    MMKV.defaultMMKV()
}
