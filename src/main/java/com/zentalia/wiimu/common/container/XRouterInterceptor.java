/*
 * Registers an ARouter interceptor that lets ordinary routes continue and interrupts any postcard
 * tagged as a fragment by RouterUtils, so such postcards cannot be opened through normal
 * navigation.
 */
package com.zentalia.wiimu.common.container;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.zentalia.wiimu.common.CommonUtils;

@Interceptor(name = "XRouter-Interceptor", priority = 8)
public class XRouterInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {
        CommonUtils.logMessage("XRouterInterceptor.init");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        CommonUtils.logMessage("XRouterInterceptor.process");
        // The interrupt passes a null exception.
        if (!RouterUtils.isFragmentTag(postcard)) {
            callback.onContinue(postcard);
        } else {
            callback.onInterrupt(null);
        }
    }
}
