/*
 * Passes loadMore's next page on, or its error with the source's title.
 */
package com.galsaza.action.unifiedsearch.callback

import com.galsaza.action.unifiedsearch.model.UnifiedLoadResult

interface UnifiedSearchCallback {
    fun onSuccess(result: UnifiedLoadResult)

    fun onFailed(e: Throwable, sourceType: String)
}
