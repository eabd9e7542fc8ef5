package com.zentalia.wiimu.common;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zentalia.wiimu.common.container.RouteBuilder;
import com.zentalia.wiimu.common.container.RouterUtils;
import com.zentalia.wiimu.common.utils.AppUtils;

public class RouterHelper {

    public static void init(Application application, String containerPath) {
        // openLog() and openDebug() run only in debug mode, and always before init(application).
        if (AppUtils.isDebugMode(application)) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        // The container path is set only after init(application).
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
        return ARouter.getInstance().build(path);
    }
}
