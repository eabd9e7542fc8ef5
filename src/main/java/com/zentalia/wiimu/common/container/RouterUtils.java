/*
 * Routes tagged fragment postcards either into the current host or into a separate container page.
 * A private singleton holds the target container path and the current FragmentHost, both set
 * through static setters. navigateToContainer compares the target path with the host's own path.
 * On a match, the fragment goes straight to the host. Otherwise the container page is opened with
 * the fragment's extras plus two keys. The container later reads those keys back through
 * restoreFragment.
 */
package com.zentalia.wiimu.common.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.RouterHelper;
import com.zentalia.wiimu.common.app.internal.FragmentHost;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;

public final class RouterUtils {
    /**
     * Each key is the text followed by its own hashCode.
     */
    private static final String TAG_KEY = hashKey("tag_router_fragment:");
    private static final String PAGE_PATH_KEY = hashKey("key_route_page_path:");
    private static final String FRAGMENT_PATH_KEY = hashKey("key_route_fragment_path:");

    private static String hashKey(String str) {
        return str + str.hashCode();
    }

    /**
     * Only drops the host listener; the container path set by setContainerPath is kept.
     */
    public static void clearFragment() {
        RouterConfig.getInstance().setListener(null);
    }

    public static String getPagePath(Bundle fragmentBundle) {
        return fragmentBundle != null ? fragmentBundle.getString(PAGE_PATH_KEY, "") : "";
    }

    private static Fragment getFragment(Postcard postcard) {
        // Returns null when the route does not yield a Fragment instance.
        Object obj = postcard.navigation();
        return obj instanceof Fragment ? (Fragment) obj : null;
    }

    public static String getFragmentPath(Bundle fragmentBundle) {
        return fragmentBundle != null ? fragmentBundle.getString(FRAGMENT_PATH_KEY, "") : "";
    }

    private static boolean isCurrentContainer(String containerPath) {
        return StringUtils2.contentEquals(containerPath, RouterConfig.getInstance().getContainerPath());
    }

    public static boolean isFragmentTag(Postcard postcard) {
        return RouterConfig.getInstance().isFragment(postcard);
    }

    public static void restoreFragment(Bundle fragmentBundle, FragmentHost listener) {
        Postcard postcard = fromBundle(fragmentBundle);
        performNavigate(postcard, listener, false);
    }

    public static void navigate(Postcard fragment) {
        // The target path comes from setContainerPath and must have been set before the first
        // navigate.
        navigateToContainer(fragment, RouterConfig.getInstance().requireContainerPath());
    }

    public static void navigateWithListener(Postcard extFragment, FragmentHost listener) {
        performNavigate(extFragment, listener, true);
    }

    public static void navigateToContainer(Postcard extFragment, String containerPath) {
        // The comparison uses the host listener's path, so with no listener it is "" and any
        // non-empty target opens the container page.
        if (isCurrentContainer(containerPath)) {
            // 当前容器下，则使用指定FragmentListener跳转页面
            navigateWithListener(extFragment, RouterConfig.getInstance().getListener());
        } else {
            // 在不同的容器下，打开容器页面跳转
            navigateToFragment(extFragment, containerPath);
        }
    }

    private static void navigateToFragment(Postcard postcard, String pagePath) {
        if (postcard == null || CommonUtils.isEmptyObject(pagePath)) return;
        Fragment fragment = getFragment(postcard);
        if (fragment == null) {
            CommonUtils.showToast(String.format("Fragment is needed, %s is not, please check it ~", postcard.getPath()));
            return;
        }
        // The two keys let the opened container find its path and rebuild this fragment via
        // fromBundle and restoreFragment.
        RouterHelper.buildPostcard(pagePath)
                .with(postcard.getExtras())
                .withString(PAGE_PATH_KEY, pagePath)
                .withString(FRAGMENT_PATH_KEY, postcard.getPath())
                .navigation();
    }

    /**
     * restoreFragment passes false and fresh navigations pass true for the animator flag. Null
     * postcards or listeners are silently ignored.
     */
    private static void performNavigate(Postcard postcard, FragmentHost listener, boolean animatorEnable) {
        if (postcard == null || listener == null) return;
        Fragment fragment = getFragment(postcard);
        if (fragment != null) {
            listener.navigate(fragment, animatorEnable);
        } else {
            CommonUtils.showToast(String.format("Fragment is needed, %s is not, please check it ~", postcard.getPath()));
        }
    }

    public static void setListener(FragmentHost listener) {
        RouterConfig.getInstance().setListener(listener);
    }

    public static void setContainerPath(String pagePath) {
        RouterConfig.getInstance().setContainerPath(pagePath);
    }

    public static Postcard fromBundle(Bundle fragmentBundle) {
        // All bundle entries, including the two routing keys, become extras of the rebuilt
        // postcard.
        return ARouter.getInstance().build(getFragmentPath(fragmentBundle)).with(fragmentBundle);
    }

    public static Postcard tagFragment(Postcard postcard) {
        return RouterConfig.getInstance().tagFragment(postcard);
    }

    private static class RouterConfig {
        private String containerPath;
        private FragmentHost listener;

        static class RouterConfigHolder {
            static RouterConfig INSTANCE = new RouterConfig();
        }

        public static RouterConfig getInstance() {
            return RouterConfigHolder.INSTANCE;
        }

        public FragmentHost getListener() {
            return listener;
        }

        /**
         * This differs from the containerPath field: it is the path the current host reports, or
         * "" without a host.
         */
        public String getContainerPath() {
            return this.listener != null ? ObjectUtils.toStringOrDefault(this.listener.getContainerPath(), "") : "";
        }

        public String requireContainerPath() {
            ObjectUtils.requireNonNullMessage(containerPath, "u need set fragment " + ("containerPath" + " first."));
            return this.containerPath;
        }

        public boolean isFragment(Postcard postcard) {
            // Compares by reference, which holds because tagFragment always stores this same
            // TAG_KEY instance.
            return postcard != null && postcard.getTag() == TAG_KEY;
        }

        public void setListener(FragmentHost listener) {
            this.listener = listener;
        }

        public RouterConfig setContainerPath(String containerPath) {
            this.containerPath = containerPath;
            return this;
        }

        /**
         * Null postcards pass through untagged.
         */
        public Postcard tagFragment(Postcard postcard) {
            if (postcard != null) postcard.setTag(TAG_KEY);
            return postcard;
        }

    }

}
