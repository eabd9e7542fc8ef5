/*
 * Handles set-output replies. A success without an HttpResult is routed to onFailure, and
 * everything else defers to NoOpCallback.
 */
package com.galsaza.view.dlg

import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback

class SourceCallback : NoOpCallback() {
    override fun onSuccess(result: Any?) {
        super.onSuccess(result)
        if (result == null || result !is HttpResult) {
            this.onFailure(Exception("err"))
        }
    }

    override fun onFailure(error: Exception) {
        super.onFailure(error)
    }
}
