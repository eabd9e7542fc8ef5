/*
 * Delivers messages on the main looper to another handler's handleMessage, logging and swallowing
 * any Exception raised during dispatch.
 */
package com.zentalia.wiimu.common.widget.mainthread

import android.os.Handler
import android.os.Message
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ThreadUtils

class MainThreadHandler(private val realHandler: Handler) :
    Handler(ThreadUtils.getMainHandler().looper) {

    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (ignored: Exception) {
            CommonUtils.logObject(ignored)
        }
    }

    override fun handleMessage(msg: Message) {
        // Called directly, so realHandler's own looper is not involved.
        realHandler.handleMessage(msg)
    }
}
