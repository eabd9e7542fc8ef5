package com.zentalia.wiimu.common.app.internal;

import android.app.Activity;
import android.content.Context;

import androidx.viewbinding.ViewBinding;

/**
 * View层接口
 */
public interface PageView<VB extends ViewBinding> extends BindingPage<VB> {
    
    /**
     * 页面标题
     */
    String getPageTitle();

    /**
     * 获取Activity
     */
    Activity getActivity();

    /**
     * 获取Context
     */
    Context getContext();

    /**
     * 是否使用arouter
     */
    boolean useRouter();

    /**
     * 是否使用eventbus
     */
    boolean useEventBus();

}
