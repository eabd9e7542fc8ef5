/*
 * Token result listener with an attempt counter: canRetry returns true for its first three calls
 * and false after that.
 */
package com.zentalia.deezer.callback

abstract class RetryCallback {

    private var retryCount = 0
    // 用 synchronized 保证线程安全
    @Synchronized
    fun canRetry(): Boolean {
        retryCount++
        return retryCount <= 3
    }

    abstract fun onError(exception: Exception?)

    abstract fun onResult(authToken: String?)

}
