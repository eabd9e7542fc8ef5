package com.galsaza.utils;

import android.view.View;

/**
 * Taps on a view passed to a listener, with a second tap within the guard time after the first
 * ignored, so a double tap does not open the next page twice.
 */
public final class ViewClickHelper {
    private static final long GUARD_MS = 500L;

    public interface OnViewClickListener {
        void onViewClick(View view);
    }

    private ViewClickHelper() {
    }

    /** A null view or listener leaves the view untouched. */
    public static void setOnViewClick(View view, OnViewClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (now - lastClick < GUARD_MS) {
                    return;
                }
                lastClick = now;
                listener.onViewClick(v);
            }
        });
    }
}
