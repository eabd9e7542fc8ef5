/*
 * Sends a Cling UPnP stream request over HTTP and converts the reply into a Cling response
 * message. execute first adds a User-Agent header and then dispatches on the UPnP method. GET and
 * POST go through RxHttp builders, while SUBSCRIBE, UNSUBSCRIBE and NOTIFY are built directly as
 * OkHttp requests on the client from ApiRequest. Every path copies the message headers with one
 * header line per value. The returned OkHttp Response is then read into a status, a header map and
 * a body.
 */
package org.teleal.cling.transport.impl.okhttp

import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.zentalia.wiimu.common.utils.log.Logger2
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.teleal.cling.model.message.StreamRequestMessage
import org.teleal.cling.model.message.StreamResponseMessage
import org.teleal.cling.model.message.UpnpHeaders
import org.teleal.cling.model.message.UpnpMessage
import org.teleal.cling.model.message.UpnpRequest
import org.teleal.cling.model.message.UpnpRequest.Method
import org.teleal.cling.model.message.UpnpResponse
import org.teleal.common.http.Headers
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpBodyParam
import rxhttp.wrapper.param.RxHttpNoBodyParam
import java.io.IOException
import java.util.LinkedList

object UpnPOKHttpRequest {

    /**
     * Used for SUBSCRIBE, UNSUBSCRIBE and NOTIFY on the shared OkHttp client; rethrows when
     * the call throws.
     */
    private fun executeCustom(requestMessage: StreamRequestMessage, upnpRequestOperation: UpnpRequest, method: Method): Response? {
        val url = upnpRequestOperation.uri.toString()
        val request = Request.Builder()
        var response: Response? = null

        request.url(url)

        // headers is asserted non-null here. Each value of a multi-valued header becomes its own
        // header line, and names with a null or empty value list are skipped.
        for ((key, value1) in requestMessage.headers!!) {
            if (value1 != null && value1.size > 0) {
                for (subVal in value1) {
                    request.addHeader(key, subVal)
                }
            }
        }
        // OkHttp rejects a null body only for methods that require one, such as POST, so these
        // custom methods go out without a body unless the message carries one.
        request.method(method.httpName.toString(), if (requestMessage.body != null) requestMessage.bodyString?.toRequestBody() else null)

        request.build()?.let{
            val call = ApiRequest.instance.getOkHttpClient().newCall(it)
            try {
                // Runs synchronously on the calling thread; a failure is printed and then rethrown
                // to the caller of execute.
                response = call.execute()
            }catch (ex:Exception){
                ex.printStackTrace()
                throw ex
            }
        }

        return response
    }

    private fun executeGet(requestMessage: StreamRequestMessage, upnpRequestOperation: UpnpRequest): Response {
        val url = upnpRequestOperation.uri.toString()
        // Sends no body; only the URI and the copied headers go out.
        val request = RxHttp.get(url)

        addHeaders(request, requestMessage.headers)
        request.setAssemblyEnabled(false)

        // Blocking call that returns the raw OkHttp Response for execute to read.
        val response = request.execute()

        return response
    }


    private fun executePost(requestMessage: StreamRequestMessage, upnpRequestOperation: UpnpRequest): Response {
        val url = upnpRequestOperation.uri.toString()
        val request = RxHttp.postBody(url)
        addHeaders(request, requestMessage.headers)

        if (requestMessage.body != null) {
            // The body is sent as its string form, and only when the message has one.
            request.setBody(requestMessage.bodyString)
        }
        request.setAssemblyEnabled(false)

        return request.execute()
    }

    /**
     * Copies each header value as a separate header onto a body-less RxHttp request; for example,
     * a name with two values yields two header lines.
     */
    fun addHeaders(bodyParam: RxHttpNoBodyParam, headers: Headers) {
        for ((key, value1) in headers) {
            if (value1 != null && value1.size > 0) {
                for (subVal in value1) {
                    bodyParam.addHeader(key, subVal)
                }
            }
        }
    }
    /**
     * Does the same copy for RxHttp requests that carry a body, as used by POST.
     */
    fun addHeaders(bodyParam: RxHttpBodyParam, headers: Headers) {
        for ((key, value1) in headers) {
            if (value1 != null && value1.size > 0) {
                for (subVal in value1) {
                    bodyParam.addHeader(key, subVal)
                }
            }
        }
    }

    /**
     * Sends the UPnP request over HTTP and turns the reply into a [StreamResponseMessage].
     */
    @Throws(IOException::class)
    fun execute(requestMessage: StreamRequestMessage, upnpRequestOperation: UpnpRequest):StreamResponseMessage {

        // Must run before the dispatch below, since every branch copies requestMessage.headers
        // into the outgoing request.
        requestMessage.withUserAgent()
        var httpResponse :Response? = null
        when (upnpRequestOperation.method){
            Method.GET -> {
                httpResponse = executeGet(requestMessage,upnpRequestOperation)
            }
            Method.POST -> {
                httpResponse = executePost(requestMessage,upnpRequestOperation)
            }
            Method.SUBSCRIBE -> {
                httpResponse = executeCustom(requestMessage,upnpRequestOperation,Method.SUBSCRIBE)
            }
            Method.UNSUBSCRIBE -> {
                httpResponse = executeCustom(requestMessage,upnpRequestOperation,Method.UNSUBSCRIBE)
            }


            Method.NOTIFY -> {
                httpResponse = executeCustom(requestMessage,upnpRequestOperation,Method.NOTIFY)
            }
            else ->{
                // Other methods are only logged, so httpResponse stays null and the result below
                // has no status, headers or body.
                Logger2.d("UPNP-SEARCH", "UpnPOKHttpRequest:otherMethod ${upnpRequestOperation.method}")
                Exception(upnpRequestOperation.method.toString())
            }

        }

        val statusCode = httpResponse?.code
        val statusMessage = httpResponse?.message
        // Reads the whole body into memory; the same bytes back both the string and the binary
        // forms.
        val body = httpResponse?.body?.bytes()
        val bodyString = body?.let { String(it, Charsets.UTF_8)}

        // A null status code, meaning there is no response, yields a message built with a null
        // UpnpResponse.
        val response = StreamResponseMessage(statusCode?.let { UpnpResponse(it, statusMessage) })
        response.headers = UpnpHeaders(toHeaderMap(httpResponse))
        // An empty body leaves the message without one. Otherwise a missing or text content type
        // such as text/xml is stored as a UTF-8 string, and anything else is stored as raw bytes.
        if (body != null && body.isNotEmpty()) {
            if (response.isContentTypeMissingOrText) {
                response.setBody(UpnpMessage.BodyType.STRING, bodyString)
            } else {
                response.setBody(UpnpMessage.BodyType.BYTES,body)
            }
        }
        return response
    }

    /**
     * Converts OkHttp headers into the map that UpnpHeaders takes, keeping insertion order. Each
     * name maps to a one-element list holding the value OkHttp's get returns, which is the last
     * value when a name repeats. A null response gives an empty map.
     */
    fun toHeaderMap(response: Response?): Map<String, List<String>> {
        val result: MutableMap<String, List<String>> = LinkedHashMap()
        if (response == null) return result

        val set = response.headers.names()
        for (s in set) {
            val v = response.headers.get(s)
            val values: MutableList<String> =
                LinkedList()
            if (v != null) values.add(v)
            result[s] = values
        }

        return result
    }
}
