package com.zentalia.wiimu.common.widget.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link (a shop page, an offer) in the phone's browser, unless the listener takes it.
 */
public final class LinkOpener {

    /** May take a link before it opens in the browser. */
    public interface LinkClickListener {
        /** @return true when the link was taken care of here, so the browser is not opened */
        default boolean onLinkClick(Activity activity, String url) {
            return false;
        }

        /** Told when no app can open the link. */
        default void onOpenFailed(Activity activity, String url) {
        }
    }

    private LinkOpener() {
    }

    public static void open(Activity activity, String url, LinkClickListener listener) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (listener != null && listener.onLinkClick(activity, url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onOpenFailed(activity, url);
            }
        }
    }
}
