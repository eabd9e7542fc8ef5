/*
 * Builds each JSON request body, posts it with one shared OkHttp client, and turns successful
 * answers into beans with GsonCore. initDevice and getUpMessage return at once and answer later
 * through their listeners on an OkHttp background thread. reportEvents waits for the server and
 * answers with its return value. Only initDevice takes a full url from the caller; the other two
 * add their path to SERVER.
 */
package com.zentalia.statisticslibrary.model;

import android.app.Application;

import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.utils.GsonCore;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the statistics server: register the app and the phone (initDevice), ask where a
 * log may be uploaded (getUpMessage), and send events (reportEvents, blocking; call it off the
 * main thread).
 */
public class StatisticModel {
    /** The statistics server (the device-info API of StatisticManager too); a test points it at a local fake. */
    public static String SERVER = "https://api.statistics.example/";
    /**
     * Relative paths that are appended to SERVER, which is why SERVER has to end with a slash.
     */
    private static final String UPLOAD_MESSAGE_PATH = "datav3/log/feedbackUpload";
    private static final String REPORT_EVENTS_PATH = "datav3/app/events";
    /**
     * Used as the content type of every request body this class sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by all calls on this instance, so they reuse its connection pool; 15 s
     * to connect, 30 s to read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** The server needs nothing of the application; it is taken for the library's own calls. */
    public StatisticModel(Application application) {
    }

    /**
     * The url comes from the caller, not from SERVER; the bean is posted as its Gson JSON form.
     */
    public void initDevice(String url, InitDeviceBean bean, OnUpDeviceListener listener) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(GsonCore.toJson(bean), JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    // The listener only gets the IOException's message, never the exception
                    // itself.
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string before the response
                // is closed; a missing body counts as "".
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (listener == null) {
                    return;
                }
                // For a non-2xx status the listener gets the code and the raw body as one text.
                if (!response.isSuccessful()) {
                    listener.onError("code = " + response.code() + " body = " + body);
                    return;
                }
                // GsonCore gives null for an empty or malformed body, so onSuccess can receive
                // null.
                listener.onSuccess(GsonCore.fromJson(body, DeviceBackData.class));
            }
        });
    }

    /**
     * params is put in as a string, so it is sent as a JSON string value, not as a nested object.
     */
    public void getUpMessage(String appName, String params, String uuid, OnGetUpLoadMessageListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", appName);
            json.put("uuid", uuid);
            json.put("params", params);
        } catch (Exception e) {
            // An error code of -1 means no HTTP answer exists, either here or on a network
            // failure.
            listener.onFailed(e, -1);
            return;
        }
        Request request = new Request.Builder().url(SERVER + UPLOAD_MESSAGE_PATH)
                .post(RequestBody.create(json.toString(), JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                // The code is kept so that the failure path can report it.
                int code = response.code();
                response.close();
                // A 2xx status that is missing api or api.data is still reported as a failure,
                // together with the real HTTP code (for example 200).
                UpLoadMessage message = response.isSuccessful() ? GsonCore.fromJson(body, UpLoadMessage.class) : null;
                if (message == null || message.getApi() == null || message.getApi().getData() == null) {
                    listener.onFailed(new Exception("getUpMessage: code = " + code + " body = " + body), code);
                    return;
                }
                listener.onSuccess(message);
            }
        });
    }

    /** Sends the events; true when the server took them. */
    public boolean reportEvents(List<LocalEventData> events) {
        JSONArray array = new JSONArray();
        // Each stored report_content must hold one JSON object; the objects are collected into a
        // single array body.
        for (LocalEventData event : events) {
            try {
                array.put(new JSONObject(event.getReport_content()));
            } catch (Exception e) {
                // An event whose content does not parse as a JSON object is logged by its date and
                // left out of the array. The request is still sent with the rest.
                LPLogRecordUtil.d("reportEvents: bad event " + event.getReport_date());
            }
        }
        Request request = new Request.Builder().url(SERVER + REPORT_EVENTS_PATH)
                .post(RequestBody.create(array.toString(), JSON)).build();
        // execute() blocks the calling thread until the answer comes. try-with-resources closes
        // the response, and true means a 2xx status only.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            // A network failure gives false rather than an exception.
            LPLogRecordUtil.d("reportEvents: error = " + e.getMessage());
            return false;
        }
    }
}
