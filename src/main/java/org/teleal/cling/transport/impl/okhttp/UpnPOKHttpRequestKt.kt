/*
 * Adds a fixed User-Agent to outgoing UPnP stream requests. The value joins the app version, a
 * detail string and the Android release, and is built once, when this file's code is first used.
 */
package org.teleal.cling.transport.impl.okhttp

import android.os.Build
import com.zentalia.wiimu.common.utils.AppUtils
import com.zentalia.wiimu.common.utils.DetailCallback
import org.teleal.cling.model.message.StreamRequestMessage

private val userAgent:String =
    ("StreamApp/" + AppUtils.getAppVersion() + " " + DetailCallback.getDetail() + " Android/" + Build.VERSION.RELEASE)

fun StreamRequestMessage.withUserAgent(): StreamRequestMessage = setUserAgent(this)

private fun setUserAgent(requestMessage: StreamRequestMessage) :StreamRequestMessage{
    // A message without headers is returned unchanged.
    requestMessage.headers?.let {
        it.add("User-Agent",userAgent)
    }
    return requestMessage
}
