/*
 * Passes a tick only while the app is in the foreground.
 */
package com.zentalia.ota.presenter

import com.blankj.utilcode.util.AppUtils
import io.reactivex.functions.Predicate

object AppForegroundPredicate : Predicate<Long> {
    override fun test(t: Long) = AppUtils.isAppForeground()
}
