/*
 * When the deviceHttpsEnabled flag is on, this interceptor rewrites each request URL to use
 * httpsPort before passing it on. The scheme and host stay as they are.
 */
package com.galsaza.utils.interceptor.request

import config.FeatureFlags
import okhttp3.Interceptor
import okhttp3.Response

class PortRewriteInterceptor : Interceptor {
    companion object {
        /**
         * The port is held in the companion, so all instances share it, and nothing in this class
         * changes it.
         */
        private var httpsPort: Int = 8443
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (FeatureFlags.deviceHttpsEnabled) {
            val httpUrl = request.url.newBuilder()
                .port(httpsPort)
                .build()
            request = request.newBuilder().url(httpUrl).build()
        }
        return chain.proceed(request)
    }
}
