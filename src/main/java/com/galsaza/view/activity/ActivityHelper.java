/*
 * Coalesces activity banner fetches. Callers register an HttpCallback, only a caller arriving
 * while no request is pending starts the network call through ActivityRequest, and that single
 * result or error is delivered to every callback queued meanwhile. All state is static and shared:
 * the listener list and the ToggleFlag marking a request in flight, reset together by resetPending
 * after each delivery. A fetch is skipped entirely when shouldSkipFetch holds, based on a feature
 * gate and ActivityRange expiry.
 */
package com.galsaza.view.activity;

import android.annotation.SuppressLint;

import com.zentalia.wiimu.common.support.http.callback.ApiObserver;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.zentalia.wiimu.common.utils.flag.ToggleFlag;
import com.galsaza.view.activity.model.ActivityBanner;
import com.galsaza.view.activity.model.ActivityRange;
import com.galsaza.view.activity.model.ActivityResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <p><b>活动助手 | ActivityHelper</b><br>
 */
public class ActivityHelper {
    /**
     * 请求状态判定
     * 防止请求进行中重复请求
     */
    private static ToggleFlag loadState = new ToggleFlag(false);
    
    /**
     * 监听请求的回调, 待请求结束后统一回调结果
     */
    private static List<HttpCallback<List<ActivityBanner>>> listeners = new ArrayList<>();

    private static void notifyFailure(Throwable throwable) {
        listeners.forEach((listener -> listener.onFailure(throwable)));
        // Clearing after delivery means each callback gets one result and the next fetchActivities
        // call starts a fresh request.
        resetPending();
    }

    private static void notifySuccess(List<ActivityBanner> result) {
        listeners.forEach(listener -> listener.onSuccess(result));
        resetPending();
    }

    private static boolean shouldSkipFetch() {
        return !isFeatureEnabled() || ActivityRange.isExpired();
    }

    /**
     * 获取活动
     *
     * @param listener 回调
     */
    @SuppressLint("CheckResult")
    public static void fetchActivities(HttpCallback<List<ActivityBanner>> listener) {
        // Checked before the null check, so a null listener passes unnoticed when fetching is
        // skipped.
        if (shouldSkipFetch())
            return;
        Objects.requireNonNull(listener, "listener can't be null");
        // Registered before the in-flight check, so a caller arriving during a pending request
        // still receives that request's outcome.
        listeners.add(listener);
        if (loadState.isOn()) // 不需要重复加载
            return;
        loadState.turnOn();
        // ActivityBanner.fromResponse turns the response into the list handed to every queued
        // listener.
        ActivityRequest.fetchEvents().subscribeWith(new ApiObserver<ActivityResponse>() {
            @Override
            public void onSuccess(ActivityResponse response) {
                notifySuccess(ActivityBanner.fromResponse(response));
            }

            @Override
            public void onFailure(Throwable throwable) {
                notifyFailure(throwable);
            }
        });
    }

    private static void resetPending() {
        listeners.clear();
        loadState.turnOff();
    }
    
    private static boolean isFeatureEnabled() {
        return false;
    }
}
