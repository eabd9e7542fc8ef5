/*
 * When the deviceHttpsEnabled flag is on, this interceptor adds an Authorization header. The
 * header holds the token of the device whose host matches the request URL. When the flag is off,
 * the request passes through unchanged.
 */
package com.galsaza.utils.interceptor.request

import com.galsaza.service.DeviceManager
import com.galsaza.utils.DeviceSettings
import config.FeatureFlags
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始请求
        var originalRequest = chain.request()
        // 创建一个新的请求并添加认证头
        if (FeatureFlags.deviceHttpsEnabled) {
            val host = originalRequest.url.host
            val ipExtend = DeviceManager.getInstance().getDeviceByHost(host)
            // An unknown host or a missing status yields an empty uuid, and that empty uuid is
            // still passed to getToken.
            val uuid = ipExtend?.devStatus?.uuid ?: ""
            val token = DeviceSettings.getToken(uuid)
            // If the token is empty, the request goes on without the header.
            if (token.isNotEmpty()) {
                originalRequest = originalRequest.newBuilder()
                    .addHeader("Authorization", token)
                    .build()
            }
        }

        // 继续执行请求
        return chain.proceed(originalRequest)
    }
}
