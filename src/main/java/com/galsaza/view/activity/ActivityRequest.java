/*
 * Builds the activity query request: a path plus a string map of parameters, serialized to JSON as
 * the request body and sent through RequestBuilder to a fixed base URL joined with the path,
 * producing an Observable of ActivityResponse. The constructor seeds the country parameter from
 * the first system locale, so every request carries that key; addParam with the same key
 * overwrites it.
 */
package com.galsaza.view.activity;

import android.content.res.Resources;
import android.os.LocaleList;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.network.request.RequestBuilder;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.galsaza.view.activity.model.ActivityResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ActivityRequest {
    private String path;
    private Map<String, String> params;

    private ActivityRequest(String path) {
        this.path = path;
        this.params = new HashMap<>(2); // 设定少许的空间缓冲
        Resources resources = CommonUtils.getApplication().getResources();
        LocaleList sysLocales = resources.getConfiguration().getLocales();
        // Reads the application's current configuration, so the country follows the device's
        // top-priority locale when the request object is built; LocaleList needs API 24.
        setCountry(sysLocales.get(0).getCountry());
    }

    /**
     * 获取活动(列表)
     */
    public static Observable<ActivityResponse> fetchEvents() {
        return new ActivityRequest("/goods/event/query")
                .execute();
    }


    /**
     * 模型转请求参数
     *
     * @return 请求参数
     */
    public String toQueryString() {
        return JsonDeserializer.toJson(params);
    }

    public ActivityRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * 设定国家 其他参数均可后附
     */
    public ActivityRequest setCountry(String country) {
        addParam("country", country);
        return this;
    }

    public Observable<ActivityResponse> execute() {
        return RequestBuilder
                .create(buildUrl())
                .body(toQueryString())
                .toObservable(ActivityResponse.class);
    }

    /**
     * 构造请求url
     *
     * @return url字符串
     */
    public String buildUrl() {
        // The path is appended as is, so it must start with a slash, as the fetchEvents path does.
        return "https://cloud-api.example/prod" + path;
    }
}
