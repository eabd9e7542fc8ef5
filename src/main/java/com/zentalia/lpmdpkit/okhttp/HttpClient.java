/*
 * Turns a url, optional headers and an optional body into an OkHttp call, enqueues it, and posts
 * the answer to the main thread as a ResponseCache. doGet and doPost build the request, addHeaders
 * copies the headers onto it, and enqueue runs it and reads the whole body before closing the
 * response. request sits on top of doPost and first turns a JSON object of headers into Header
 * entries.
 */
package com.zentalia.lpmdpkit.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp-based client of the music-service modules. Every request is asynchronous; its answer is
 * a {@link ResponseCache} (an {@link HttpResponse} with url, code, body and headers) delivered on
 * the main thread, whatever the status code. Transport failures reach onFailure.
 * Subclasses (AmazonHttpClient, RadioListLoader) may replace {@link #client}.
 */
public class HttpClient {
    /**
     * Body type that doPost uses unless a Content-Type header parses to another one.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * enqueue reads this field on every request, so a subclass that replaces it changes only the
     * requests made after that.
     */
    protected OkHttpClient client;

    public HttpClient() {
        // A connect taking over 15 seconds, or a read or write idle for over 30, fails the call
        // through onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** A request header. */
    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** Receives the response object (a ResponseCache) or the failure. */
    public interface ResponseCallback {
        void onSuccess(Object result);

        void onFailure(Exception e);
    }

    /** A ResponseCallback whose success is named onResponse. */
    public abstract static class HttpCallback implements ResponseCallback {
        public abstract void onResponse(Object response);

        @Override
        public void onSuccess(Object result) {
            onResponse(result);
        }
    }

    /** Callback of {@link #request}: onResponse gets the HttpResponse, whatever its code. */
    public interface RequestCallback {
        void onResponse(Object obj);

        void onFailure(Exception e);
    }

    /** GET without extra headers. */
    public void get(String url, ResponseCallback callback) {
        doGet(null, url, callback);
    }

    public void doGet(List<Header> headers, String url, ResponseCallback callback) {
        Request.Builder builder;
        try {
            // A malformed url makes the builder throw; catching it reports the error through the
            // callback instead of to the caller.
            builder = new Request.Builder().url(url).get();
        } catch (RuntimeException e) {
            fail(callback, e);
            return;
        }
        addHeaders(builder, headers);
        enqueue(builder.build(), callback);
    }

    /** POST of a JSON body; a Content-Type in headers takes over the default JSON type. */
    public void doPost(String url, ResponseCallback callback, List<Header> headers, String json) {
        MediaType type = JSON;
        if (headers != null) {
            for (Header h : headers) {
                // The last Content-Type whose value parses wins: with [Content-Type: text/plain]
                // the body goes as text/plain, while a value MediaType.parse rejects leaves the
                // JSON type.
                if ("Content-Type".equalsIgnoreCase(h.name) && MediaType.parse(h.value) != null) {
                    type = MediaType.parse(h.value);
                }
            }
        }
        Request.Builder builder;
        try {
            // A null json posts an empty body of the chosen type rather than failing.
            builder = new Request.Builder().url(url).post(RequestBody.create(json == null ? "" : json, type));
        } catch (RuntimeException e) {
            fail(callback, e);
            return;
        }
        addHeaders(builder, headers);
        enqueue(builder.build(), callback);
    }

    /**
     * POSTs body (JSON) to url with the headers given as a JSON object of name to value
     * (headerJson may be empty). The callback gets the HttpResponse.
     */
    protected void request(String url, final RequestCallback callback, String body, String headerJson) {
        final List<Header> headers = new java.util.ArrayList<>();
        // A null or empty headerJson posts with no extra headers.
        if (!TextUtils.isEmpty(headerJson)) {
            try {
                JSONObject obj = new JSONObject(headerJson);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headers.add(new Header(key, obj.optString(key)));
                }
            } catch (Exception e) {
                // Bad header JSON is reported at once on the calling thread, not posted through
                // fail to the main thread.
                if (callback != null) {
                    callback.onFailure(e);
                }
                return;
            }
        }
        doPost(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, headers, body);
    }

    private static void addHeaders(Request.Builder builder, List<Header> headers) {
        if (headers == null) {
            return;
        }
        for (Header h : headers) {
            // Entries with a null name or value are skipped; header() replaces an earlier value of
            // the same name, so a name given twice keeps its last value.
            if (h != null && h.name != null && h.value != null) {
                builder.header(h.name, h.value);
            }
        }
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseCache result = new ResponseCache();
                try {
                    result.url = response.request().url().toString();
                    result.code = response.code();
                    Map<String, String> headers = new HashMap<>();
                    // Response.header gives the last value of a name, so a header sent several
                    // times, such as two Set-Cookie lines, keeps only the last one in the map.
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    result.headers = headers;
                    ResponseBody body = response.body();
                    // string() reads the whole body into memory; a read error goes to onFailure
                    // even though a status code had arrived.
                    result.body = body == null ? "" : body.string();
                } catch (IOException e) {
                    fail(callback, e);
                    return;
                } finally {
                    // The response is closed before the callback runs, so the callback only sees
                    // the copied url, code, headers and body.
                    response.close();
                }
                if (callback != null) {
                    // Any status, 404 or 500 included, arrives here as success; callers check
                    // isSuccessful or code.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posting keeps failures on the main thread like successes, even when the error was thrown on
     * the caller's thread in doGet or doPost.
     */
    private static void fail(final ResponseCallback callback, final Exception e) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
