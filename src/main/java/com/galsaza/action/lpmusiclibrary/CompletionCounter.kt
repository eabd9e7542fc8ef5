package com.galsaza.action.lpmusiclibrary

import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the favorite sources of one load that ended without a list (skipped or failed). When
 * every source has ended that way the callback hears one error, so the caller is not left
 * waiting; with no source at all it hears it at once.
 */
class CompletionCounter(count: Int, private val callback: FavoriteLoadCallback) {
    private val remaining = AtomicInteger(count)

    init {
        if (count <= 0) {
            callback.onError(Exception("no favorites"))
        }
    }

    fun countDown() {
        if (remaining.decrementAndGet() == 0) {
            callback.onError(Exception("no favorites"))
        }
    }
}
