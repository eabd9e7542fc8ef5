package com.zentalia.wiimu.common;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.zentalia.wiimu.common.container.RouteBuilder;
import com.zentalia.wiimu.common.container.RouterUtils;
import com.zentalia.wiimu.common.utils.AppUtils;

public class RouterHelper {

    public static void init(Application application, String containerPath) {
        // i() and h() run only in debug mode, and always before d(application).
        if (AppUtils.isDebugMode(application)) {
            com.b.a.a.b.a.i();
            com.b.a.a.b.a.h();
        }
        com.b.a.a.b.a.d(application);
        // The container path is set only after d(application).
        RouterUtils.setContainerPath(containerPath);
    }

    /**
     * 通过path创建路由对象
     */
    public static RouteBuilder buildRequest(String path) {
        // Each call returns a new builder.
        return new RouteBuilder(path);
    }

    /**
     * 直接通过路径拿到路由(慎用)
     */
    public static Postcard buildPostcard(String path) {
        return com.b.a.a.b.a.c().a(path);
    }
}
