/*
 * An OkHttp interceptor that sends the request again while the response is not successful, with a
 * one-second pause before each new attempt. For example, with maxRetries 2 the request is sent at
 * most three times. A maxRetries of zero or less means the request is never repeated.
 */
package com.galsaza.utils.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 重试机制
 */
class RetryInterceptor(private val maxRetries: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var retryCount = 0

        while (!response.isSuccessful && retryCount < maxRetries) {

            // 等待一段时间后进行重试
            val waitTime = 1000L // 1 秒
            // If the sleep is interrupted, the interrupt flag is restored and the retry still goes
            // ahead.
            try {
                Thread.sleep(waitTime)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }

            // The failed response is closed before proceeding again, which releases its body and
            // connection.
            retryCount++
            response.close()
            response = chain.proceed(request)
        }

        return response
    }

    private fun proceedSafely(chain: Interceptor.Chain, request: Request): Response? {
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            null // 重试也失败，返回 null
        }
    }
}
