/*
 * Starts coroutines on the IO or main dispatcher, runs a suspending block on IO, and builds lazy
 * values without locking; the CoroutineUtils object forwards to the top-level functions.
 */
package com.zentalia.wiimu.common.utils

import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * 创建一个协程执行后台任务
 */
fun launchInBackground(block: suspend CoroutineScope.() -> Unit): Job {
    // Each call builds a new scope tied to no lifecycle, so the returned Job is the only way to
    // cancel the work.
    return CoroutineScope(Dispatchers.IO).launch(block = block)
}


/**
 * 创建一个协程执行UI操作
 */
fun launchInMain(block: suspend CoroutineScope.() -> Unit): Job {
    return MainScope().launch(block = block)
}


/**
 * 不是线程安全的Lazy
 */
inline fun <T> lazyUnsafe(noinline initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)


suspend fun <T> withBackground(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}


/**
 * The helpers above, for callers that name them through CoroutineUtils.
 */
object CoroutineUtils {
    /**
     * The full package names are needed: inside the object the bare names resolve to its own
     * members, so each would call itself.
     */
    fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> =
        com.zentalia.wiimu.common.utils.lazyUnsafe(initializer)

    fun launchInMain(block: suspend CoroutineScope.() -> Unit): Job =
        com.zentalia.wiimu.common.utils.launchInMain(block)

    suspend fun <T> withBackground(block: suspend CoroutineScope.() -> T): T =
        com.zentalia.wiimu.common.utils.withBackground(block)
}
