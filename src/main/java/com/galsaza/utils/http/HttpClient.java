/*
 * Sends HTTP requests through OkHttp and builds device command URLs. Each public request method
 * passes to a private enqueue method. That method builds a Request, queues it, turns the Response
 * into an HttpResult and sends it, by status, to a ResultCallback's onSuccess or onError. The
 * callbacks are posted to the main thread through mainHandler, unless getInline asks for OkHttp's
 * own thread. Each instance holds two OkHttp clients with different timeouts. Static helpers
 * choose http or https, choose port 4443 for devices whose bHasgc4aVer flag is set, and pick a
 * client singleton by scheme.
 */
package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The constructor is protected, so instances come from subclasses, such as DefaultHttpClient, that
 * keep one shared object behind getInstance.
 */
public class HttpClient {
    /**
     * This is the Content-Type of the bodies that buildPostJson and buildPutJson build, and its
     * charset sets how those strings are encoded.
     */
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private final MediaType octetMediaType = MediaType.parse("application/octet-stream");
    /**
     * It is bound to the main looper, and both notifySuccess and notifyFailure post through it.
     * Those callbacks therefore run on the UI thread, in the order they were posted.
     */
    private Handler mainHandler;

    /**
     * Every request uses client except getWithTimeout with isShort true, which uses
     * shortTimeoutClient. Both clients are built once in the constructor and kept for the life of
     * the instance.
     */
    protected OkHttpClient client;
    protected OkHttpClient shortTimeoutClient;

    protected HttpClient() {
        // Read waits up to 30 s, write up to 10 s and connect up to 15 s. When any limit runs out,
        // OkHttp's onFailure gets an IOException, and the enqueue methods pass it to
        // notifyFailure.
        client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).build();
        mainHandler = new Handler(Looper.getMainLooper());
        // All three limits are 5 s, so an unreachable host fails after about 5 s to connect
        // instead of 15.
        shortTimeoutClient=new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).build();
    }

    /**
     * A name/value pair used both for request headers, passed to addHeader, and for form fields,
     * passed to FormBody.Builder.add. Its fields have package access, so code outside this package
     * can only set them through the two-argument constructor.
     */
    public static class Header {
        String name;
        String value;

        public Header() {

        }

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Each request method takes a raw ResultCallback and passes an HttpResult, or null, to
     * onSuccess. A subclass whose T is not HttpResult would therefore fail the generic bridge cast
     * at runtime. onError gets either the IOException or an Exception built from the status and
     * body.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        /** Callers override this one or onFailure; each hears the failure. */
        public void onError(Exception e) {
            onFailure(e);
        }

        /**
         * It does nothing by default, so a callback that overrides neither onError nor onFailure
         * drops failures without a trace.
         */
        public void onFailure(Exception e) {
        }
    }

    /**
     * 同步获取数据, 非主线程
     */
    public HttpResult getSync(String url) {
        // This blocks until the whole body is read, and it returns null for any thrown exception,
        // network failures included. On the main thread Android's network check throws,
        // executeSync catches that, and the result is null.
        return executeSync(url);
    }

    /**
     * 最原始http请求, 调用者自行处理所有回复和错误
     */
    public void enqueueRaw(String url, Callback callback) {
        // No HttpResult conversion and no main-thread posting happen here: the callback runs on
        // OkHttp's thread and has to close the Response itself.
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    public void postForm(String url, ResultCallback callback) {
        // With null fields the form body is empty, and the request still goes out as a POST.
        enqueuePostForm(url, callback, null);
    }

    public void postFormFields(String url, ResultCallback callback, List<Header> fields) {
        // The fields go into the form body, not the headers; this method takes no extra headers,
        // unlike postFormWithHeaders.
        enqueuePostForm(url, callback, fields);
    }

    public void postPlain(String url, ResultCallback callback, List<Header> headers, String bodyPlain) {
        enqueuePostPlain(url, callback, headers, bodyPlain);
    }

    public void postFormWithHeaders(String url, ResultCallback callback, List<Header> headers, List<Header> fields) {
        enqueuePostFormWithHeaders(url, callback, headers, fields);
    }

    public void postJson(String url, ResultCallback callback, List<Header> headers, String bodyJson) {
        enqueuePostJson(url, callback, headers, bodyJson);
    }

    public void putEmpty(String url, ResultCallback callback, List<Header> headers) {
        enqueuePutEmpty(url, callback, headers);
    }

    public void putJson(String url, ResultCallback callback, List<Header> headers, String bodyJson) {
        enqueuePutJson(url, callback, headers, bodyJson);
    }

    public void putForm(String url, ResultCallback callback, List<Header> headers, List<Header> fields) {
        enqueuePutForm(url, callback, headers, fields);
    }

    public void delete(String url, ResultCallback callback) {
        enqueueDelete(url, callback);
    }

    public void deleteWithHeaders(List<Header> headers, String url, ResultCallback callback) {
        // Headers come before the url here, as in getWithHeaders and getInline, while the post and
        // put methods take the url first.
        enqueueDeleteWithHeaders(url, callback, headers);
    }

    /**
     * 异步获取数据, 在UI线程回复
     */
    public void get(String url, ResultCallback callback) {
        // Only this path builds its status-failure message with the "#errorCode" marker that
        // parseErrorCode and parseErrorMessage split on.
        enqueueGet(url, callback);
    }

    /**
     * 异步获取数据, 在UI线程回复
     *
     * @param isShort  是否是短时间超时控制,默认5s
     */
    public void getWithTimeout(String url, boolean isShort, ResultCallback callback) {
        enqueueGetWithTimeout(url, isShort, callback);
    }

    public void getWithHeaders(List<Header> headers, String url, ResultCallback callback) {
        enqueueGetWithHeaders(headers, url, callback);
    }

    /**
     * 异步获取数据, 根据isCallbackOnCurrentThread控制回调是否在当前线程执行, true当前线程.
     */
    public void getInline(List<Header> headers, boolean isCallbackOnCurrentThread, String url, ResultCallback callback) {
        enqueueGetInline(headers, isCallbackOnCurrentThread, url, callback);
    }

    /**
     * 异步获取数据, 根据isCallbackOnCurrentThread控制回调是否在当前线程执行, true当前线程.
     */
    public void getInlineNoHeaders(boolean isCallbackOnCurrentThread, String url, ResultCallback callback) {
        // The null headers are skipped by buildGet, so only the headers OkHttp adds itself are
        // sent.
        enqueueGetInline(null, isCallbackOnCurrentThread, url, callback);
    }

    private boolean isSuccessCode(int code) {
        // For example, 200, 204 and 304 pass, while 301, 404 and 500 fail. A 304 reaches
        // onSuccess, and since HTTP gives a 304 no body, its HttpResult body is empty.
        return (code >= 200 && code < 300) || code == 304;
    }

    /**
     * This is the flow every enqueue method shares: build the Request, queue it on a client,
     * convert the Response with toHttpResult, then route by isSuccessCode. An invalid URL makes
     * Request.Builder.url throw on the caller's thread before any callback is reached.
     */
    private void enqueuePostFormWithHeaders(String url, ResultCallback callback, List<Header> headers, List<Header> fields) {
        Request request = buildPostFormWithHeaders(url, headers, fields);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        // newCall only prepares the call. Nothing is sent until enqueue, which returns at once and
        // runs the request on OkHttp's dispatcher threads.
        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation arrive here as an IOException on
                // OkHttp's thread; notifyFailure moves it to the main thread.
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read and closed here on the background thread, so the main-thread
                // callback gets bytes already in memory.
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        // The message is the status joined to the body text with no separator. A
                        // 404 with body "nf" gives "404nf", and parseErrorCode cannot read that,
                        // so it returns 500.
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * bodyJson goes out exactly as given, with the content type application/json; charset=utf-8;
     * nothing here checks that it is well-formed JSON.
     */
    private void enqueuePostJson(String url, ResultCallback callback, List<Header> headers, String bodyJson) {
        Request request = buildPostJson(url, headers, bodyJson);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * No headers are added on this path, so only the form fields, or none, go with the POST.
     */
    private void enqueuePostForm(String url, ResultCallback callback, List<Header> fields) {
        Request request = buildPostForm(url, fields);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * The body string goes out with no media type of its own; see buildPostPlain for what that
     * means for Content-Type.
     */
    private void enqueuePostPlain(String url, ResultCallback callback, List<Header> headers, String bodyPlain) {
        Request request = buildPostPlain(url, headers, bodyPlain);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * This is the PUT form of enqueuePostJson and uses the same JSON media type and the same
     * status routing.
     */
    private void enqueuePutJson(String url, ResultCallback callback, List<Header> headers, String bodyJson) {
        Request request = buildPutJson(url, headers, bodyJson);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * This PUT carries a zero-length body; its headers are the only data sent besides the URL.
     */
    private void enqueuePutEmpty(String url, ResultCallback callback, List<Header> headers) {
        Request request = buildPutEmpty(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * This is the PUT form of enqueuePostFormWithHeaders: headers go on the request and fields go
     * into the url-encoded body.
     */
    private void enqueuePutForm(String url, ResultCallback callback, List<Header> headers, List<Header> fields) {
        Request request = buildPutForm(url, headers, fields);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    private void enqueueDelete(String url, ResultCallback callback) {
        // The request is built inline instead of through buildDelete, so no caller headers are
        // added; enqueueDeleteWithHeaders is the path for those.
        Request request = new Request.Builder().url(url).delete().build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    private void enqueueDeleteWithHeaders(String url, ResultCallback callback, List<Header> headers) {
        Request request = buildDelete(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    private void enqueueGet(String url, ResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        // The format is code, then the marker, then the body text. A 404 with body
                        // "missing" gives "404#errorCodemissing", which parseErrorCode turns back
                        // into 404 and parseErrorMessage into "missing".
                        notifyFailure(callback, new Exception(httpResult.code + "#errorCode" + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    private void enqueueGetWithTimeout(String url, boolean isShort, ResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        // With isShort true the 5 s client is used; otherwise it is the same 30/10/15 s client
        // that get uses.
        Call call = (isShort ? shortTimeoutClient : client).newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    private void enqueueGetWithHeaders(List<Header> headers, final String url, ResultCallback callback) {
        // buildGet adds each header with addHeader before setting the url; null headers give a
        // plain GET.
        Request request = buildGet(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        Call call = client.newCall(request);
        if (call == null) {
            notifyFailure(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccess(callback, httpResult);
                    } else {
                        notifyFailure(callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccess(callback, httpResult);
            }
        });
    }

    /**
     * When isCallbackOnCurrentThread is true, both results reach the callback on the OkHttp thread
     * that delivers the response, not on the thread that called getInline. Such a callback must
     * not touch views directly.
     */
    private void enqueueGetInline(List<Header> headers, final boolean isCallbackOnCurrentThread, final String url, ResultCallback callback) {
        Request request = buildGet(url, headers);
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailureOn(isCallbackOnCurrentThread, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult httpResult = toHttpResult(response);
                if (httpResult != null) {
                    if (isSuccessCode(httpResult.code)) {
                        notifySuccessOn(isCallbackOnCurrentThread, callback, httpResult);
                    } else {
                        notifyFailureOn(isCallbackOnCurrentThread, callback, new Exception(httpResult.code + httpResult.message));
                    }
                } else
                    notifySuccessOn(isCallbackOnCurrentThread, callback, null);
            }
        });
    }

    /**
     * With true it logs and calls onError at once, on the calling thread; with false it hands off
     * to notifyFailure, which posts to the main looper.
     */
    private void notifyFailureOn(boolean isCallbackOnCurrentThread, final ResultCallback callback, final Exception e) {
        if (isCallbackOnCurrentThread) {
            if (e != null)
                AppLog.e("APP-UI", "http request error:" + e.getLocalizedMessage());
            if (callback != null)
                callback.onError(e);
        } else {
            notifyFailure(callback, e);
        }
    }

    /**
     * With true it calls onSuccess at once, on the calling thread; with false it hands off to
     * notifySuccess, which posts to the main looper.
     */
    private void notifySuccessOn(boolean isCallbackOnCurrentThread, final ResultCallback callback, final Object o) {
        if (isCallbackOnCurrentThread) {
            if (callback != null)
                callback.onSuccess(o);
        } else {
            notifySuccess(callback, o);
        }
    }

    private void notifyFailure(final ResultCallback callback, final Exception e) {
        // A null e skips the log line, and a null callback means the failure is only logged.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e != null)
                    AppLog.e("APP-UI", "http request error:" + e.getLocalizedMessage());
                if (callback != null)
                    callback.onError(e);
            }
        });
    }

    private void notifySuccess(final ResultCallback callback, final Object o) {
        // o is an HttpResult or null. Since delivery waits in the main looper's queue, results
        // from different requests arrive in the order they were posted, not the order the requests
        // were sent.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(o);
            }
        });
    }

    /**
     * This uses client's 30/10/15 s timeouts. Any status, 404 and 500 included, comes back as an
     * HttpResult, so the caller has to check code itself; only a thrown exception turns into null.
     */
    private HttpResult executeSync(String url) {
        Request request = new Request.Builder().url(url).build();
        if (request == null) {
            return null;
        }

        Call call = client.newCall(request);
        try {
            // execute blocks this thread until the response headers arrive, and toHttpResult then
            // reads the rest of the body.
            return toHttpResult(call.execute());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Request buildPutJson(String url, List<Header> headers, String bodyJson) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                // addHeader appends rather than replaces, so a name that appears twice in headers
                // is sent twice.
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        // RequestBody.create with a String encodes it using the media type's charset, which is
        // utf-8 here.
        RequestBody body = RequestBody.create(jsonMediaType, bodyJson);
        return requestBuilder.url(url).put(body).build();
    }

    /**
     * FormBody sets the type application/x-www-form-urlencoded and percent-encodes names and
     * values. For example, fields (a, 1) and (b, 2) become the body a=1&b=2.
     */
    private Request buildPostForm(String url, List<Header> fields) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (Header p : fields) {
                formBuilder.add(p.name, p.value);
            }
        }
        FormBody body = formBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        return request;
    }

    private Request buildPostPlain(String url, List<Header> headers, String bodyPlain) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        // A null media type sends the string as UTF-8 with no Content-Type header, so any content
        // type has to come from headers.
        RequestBody body = RequestBody.create(null, bodyPlain);
        return requestBuilder.url(url).post(body).build();
    }

    private Request buildPostJson(String url, List<Header> headers, String bodyJson) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        RequestBody body = RequestBody.create(jsonMediaType, bodyJson);
        return requestBuilder.url(url).post(body).build();
    }

    /**
     * Headers go on the request and fields go into the form body; both lists use Header, but they
     * are never mixed.
     */
    private Request buildPostFormWithHeaders(String url, List<Header> headers, List<Header> fields) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (Header p : fields) {
                formBuilder.add(p.name, p.value);
            }
        }
        FormBody body = formBuilder.build();
        return requestBuilder.url(url).post(body).build();
    }

    private Request buildPutForm(String url, List<Header> headers, List<Header> fields) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (Header p : fields) {
                formBuilder.add(p.name, p.value);
            }
        }
        FormBody body = formBuilder.build();
        return requestBuilder.url(url).put(body).build();
    }

    private Request buildPutEmpty(String url, List<Header> headers) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        // OkHttp refuses a PUT with no body, so a zero-byte body is sent, with Content-Length 0
        // and no Content-Type.
        RequestBody body = RequestBody.create(null, new byte[0]);
        return requestBuilder.url(url).put(body).build();
    }

    private Request buildGet(String url, List<Header> headers) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        // With no method call the builder makes a GET.
        return requestBuilder.url(url).build();
    }

    private Request buildDelete(String url, List<Header> headers) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header h : headers) {
                requestBuilder.addHeader(h.name, h.value);
            }
        }
        // delete() with no argument sends a DELETE with an empty body.
        return requestBuilder.url(url).delete().build();
    }

    /**
     * The fields are filled in order: body, message, headers, code. If a step throws, the fields
     * after it keep HttpResult's defaults.
     */
    private HttpResult toHttpResult(Response response) {
        if (response == null) {
            return null;
        }
        HttpResult hr = new HttpResult();
        try {
            // bytes() loads the whole body into memory and closes it, so a large response is held
            // in full in this array.
            hr.body = response.body().bytes();
            // message is the body decoded with the platform default charset, not the HTTP reason
            // phrase, and the failure Exceptions put this text into their messages.
            hr.message = new String(hr.body);
            hr.headers = response.headers();
            // This is set after the body is read, so when reading throws, code stays at
            // HttpResult's default of 200.
            hr.code = response.code();
        } catch (IOException e) {
            // message then holds the IOException text instead of body text, and body stays null.
            hr.message = e.getMessage();
        } catch (Throwable ignored) {
        }
        return hr;
    }




    private static boolean isSecureScheme(String scheme){
        // Any value other than "http", in any case, counts as secure. This includes "https" and
        // null, because "http".equalsIgnoreCase(null) is false.
        return ! "http".equalsIgnoreCase(scheme);
    }

    public static String getScheme(String scheme){
        return isSecureScheme(scheme)?"https://":"http://";
    }

    public static String buildSlaveUrl(DeviceInfoParam deviceInfo,String slaveIp){
        if(isSecureScheme(deviceInfo.security)){
            DeviceItem slaveDev=DeviceManager.getInstance().getDeviceByIp(slaveIp);
            if(slaveDev!=null&&slaveDev.devStatus.bHasgc4aVer==true){
                return "https://" + slaveIp + ":4443/httpapi.asp?command=SlaveIP:" + deviceInfo.IP;
            }
            return "https://"+slaveIp+"/httpapi.asp?command=SlaveIP:"+deviceInfo.IP;
        }
        return "http://"+slaveIp+"/httpapi.asp?command=SlaveIP:"+deviceInfo.IP;
    }

    public static String buildDeviceUrl(DeviceItem deviceItem){
        String deviceIp="";
        String deviceMac="";
        if(deviceItem!=null){
            deviceIp=deviceItem.IP;
            if(deviceItem.devStatus!=null){
                deviceMac=deviceItem.devStatus.mac;
            }
        }

        // The lookup is by MAC. When the entry found has a different IP from the passed item, that
        // returned object is updated in place with the new IP and the apcli0, eth0 and eth2
        // fields, and the URL is built from it.
        DeviceItem curDev= DeviceManager.getInstance().getDeviceByMac(deviceMac);
        if(curDev!=null&&deviceItem!=null&&deviceItem.devStatus!=null&&!TextUtils.equals(deviceIp,curDev.IP)){
            curDev.IP=deviceItem.IP;
            curDev.devStatus.apcli0=deviceItem.devStatus.apcli0;
            curDev.devStatus.eth0=deviceItem.devStatus.eth0;
            curDev.devStatus.eth2=deviceItem.devStatus.eth2;

            deviceItem=curDev;
        }

        // The https branch reads security and the 4443 flag from the possibly replaced item. The
        // http branch uses deviceIp, which equals that item's IP after any update.
        if(deviceItem!=null&&deviceItem.devStatus!=null&&isSecureScheme(deviceItem.devStatus.security)){
            if(deviceItem.devStatus.bHasgc4aVer==true){
                return "https://"+deviceItem.IP+":4443/httpapi.asp?command=";
            }
            return "https://"+deviceItem.IP+"/httpapi.asp?command=";
        }
        return "http://"+deviceIp+"/httpapi.asp?command=";
    }

    public static String buildBaseUrl(DeviceInfoParam deviceInfo){
        if(isSecureScheme(deviceInfo.security)){
            DeviceItem curDev= DeviceManager.getInstance().getDeviceByIp(deviceInfo.IP);
            if(curDev==null){
                curDev= DeviceListManager.getInstance().getDeviceByIp(deviceInfo.IP);
            }
            if(curDev!=null&&curDev.devStatus.bHasgc4aVer==true){
                return "https://" + deviceInfo.IP + ":4443/httpapi.asp?";
            }
            return "https://"+deviceInfo.IP+"/httpapi.asp?";
        }
        return "http://"+deviceInfo.IP+"/httpapi.asp?";
    }

    /**
     * It follows the same lookup and port rule as buildBaseUrl, but ends in "command=" so the
     * caller adds only the command text; the http branch does no lookup at all.
     */
    public static String buildCommandUrl(DeviceInfoParam deviceInfo){
        if(isSecureScheme(deviceInfo.security)){
            DeviceItem curDev=DeviceManager.getInstance().getDeviceByIp(deviceInfo.IP);
            if(curDev==null){
                curDev=DeviceListManager.getInstance().getDeviceByIp(deviceInfo.IP);
            }
            if(curDev!=null&&curDev.devStatus.bHasgc4aVer==true){
                return "https://" + deviceInfo.IP + ":4443/httpapi.asp?command=";
            }
            return "https://"+deviceInfo.IP+"/httpapi.asp?command=";
        }
        return "http://" + deviceInfo.IP + "/httpapi.asp?command=";
    }

    /**
     * Reads messages from enqueueGet's failure path. Returns the text after "#errorCode" when a
     * code precedes it; otherwise returns an empty string.
     */
    public static String parseErrorMessage(Exception e){
        if(e!=null&&!TextUtils.isEmpty(e.getMessage())&&e.getMessage().contains("#errorCode")){
            // A message that is exactly "#errorCode" splits to an empty array. "404#errorCode",
            // with an empty body, splits to a single element because split drops trailing empty
            // strings. Both cases return an empty string, and any text after a second marker is
            // dropped.
            String[] result=e.getMessage().split("#errorCode");
            if(result.length>1){
                String code=result[0];
                String msg=result[1];
                if(!TextUtils.isEmpty(code)){
                    return msg;
                }
            }
        }
        return "";
    }

    /**
     * It returns 500 for anything it cannot read: a null exception, no marker, or empty or
     * non-numeric text before the marker. For example, "404#errorCodegone" gives 404, while
     * "404gone" from the other enqueue methods and a timeout IOException both give 500.
     */
    public static int parseErrorCode(Exception e){
        if(e!=null&&!TextUtils.isEmpty(e.getMessage())&&e.getMessage().contains("#errorCode")){
            String[] result=e.getMessage().split("#errorCode");
            // A message that is exactly "#errorCode" splits to an empty array, so this check is
            // what keeps result[0] from throwing.
            if(result.length>0){
                String code=result[0];
                if(!TextUtils.isEmpty(code)){
                    try {
                        return Integer.parseInt(code);
                    }catch (NumberFormatException ne){
                    }
                }
            }
        }
        return 500;
    }

    /**
     * A null item or null status falls back to the plain client; otherwise the choice is the same
     * as forScheme on devStatus.security.
     */
    public static HttpClient forDevice(DeviceItem deviceItem){
        if(deviceItem==null){
            return DefaultHttpClient.getInstance();
        }
        if(deviceItem.devStatus==null){
            return DefaultHttpClient.getInstance();
        }

        if(isSecureScheme(deviceItem.devStatus.security)){
            if("https".equalsIgnoreCase(deviceItem.devStatus.security)){
                return SecureHttpClient.getInstance();
            }
            return StandardHttpClient.getInstance();
        }
        return DefaultHttpClient.getInstance();
    }

    /**
     * There are three outcomes: "http" in any case gives DefaultHttpClient, "https" in any case
     * gives SecureHttpClient, and any other value, null included, gives StandardHttpClient, each
     * taken from getInstance.
     */
    public static HttpClient forScheme(String scheme){
        if(isSecureScheme(scheme)){
            if("https".equalsIgnoreCase(scheme)){
                return SecureHttpClient.getInstance();
            }
            return StandardHttpClient.getInstance();
        }
        return DefaultHttpClient.getInstance();
    }
}
