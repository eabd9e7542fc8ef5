/*
 * Shared LinkClickListener with no overrides, keeping the interface's default methods; passed to
 * LinkOpener by banner shop links.
 */
package com.galsaza.view.activity.banner;

import com.zentalia.wiimu.common.widget.link.LinkOpener;

/**
 * 默认Banner链接点击监听器
 */
public final class BannerDefaultListener implements LinkOpener.LinkClickListener {
    public static final BannerDefaultListener INSTANCE = new BannerDefaultListener();

    private BannerDefaultListener() {
    }
}
