/*
 * An RxHttp POST parameter whose body is a raw JSON string. setBody stores the string and returns
 * the request so calls can be chained.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import rxhttp.wrapper.param.BodyParam
import rxhttp.wrapper.param.Method

class JsonPostRequest(url: String) : BodyParam(
    url, Method.POST
) {
    private var body: String = ""

    fun setBody(body: String): JsonPostRequest {
        this.body = body
        return this
    }

    /**
     * The body is built from the string held at call time, so without setBody an empty JSON-typed
     * body is sent.
     */
    override fun getRequestBody(): RequestBody {
        val mediaType = "application/json".toMediaTypeOrNull()
        return RequestBody.create(mediaType, body)
    }

}
