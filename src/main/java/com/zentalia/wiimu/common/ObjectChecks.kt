package com.zentalia.wiimu.common

/** Not null and not empty (text, collection, map, array, sparse array), as CommonUtils counts it. */
fun Any?.notEmptyObject(): Boolean = CommonUtils.isNotEmptyObject(this)
