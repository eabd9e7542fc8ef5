/*
 * Wraps an ARouter Postcard for a fragment route so callers can chain extras and then navigate.
 * The constructor tags the postcard as a fragment, and navigate hands it to RouterUtils, which
 * opens it in the configured container.
 */
package com.zentalia.wiimu.common.container;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

/**
 * fragment router
 */
public final class RouteBuilder {
    private Postcard postcard;

    public RouteBuilder(String path) {
        //create postcard for fragment
        postcard =  ARouter.getInstance().build(path);
        // The tag makes XRouterInterceptor interrupt plain ARouter navigation of this postcard, so
        // it is routed only through RouterUtils.
        postcard = RouterUtils.tagFragment(postcard);
    }

    public void navigate(){
        RouterUtils.navigate(postcard);
    }

    public RouteBuilder withBoolean(String key,boolean value){
        postcard.withBoolean(key,value);
        return this;
    }
    public RouteBuilder withSerializable(String key,Serializable value){
        postcard.withSerializable(key,value);
        return this;
    }
    public RouteBuilder withString(String key,String value){
        postcard.withString(key,value);
        return this;
    }

}
