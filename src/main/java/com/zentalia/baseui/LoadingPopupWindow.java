package com.zentalia.baseui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.common.util.KeyboardUtils2;
import com.zentalia.view.loadingview.LoadingView;

/**
 * PopupWindow base with the same loading overlay as LoadingBaseActivity: one LoadingView, built
 * lazily over getLoadingTarget on the first call that finds it non-null and reused afterwards.
 * Showing and dismissing are posted through KeyboardUtils2.post.
 */
public abstract class LoadingPopupWindow extends PopupWindow {
    private LoadingView loadingView;

    public LoadingPopupWindow(Context context) {
        super(context);
    }

    public void dismissLoadingView() {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                // With no target the call does nothing; dismissing before any show still builds
                // the overlay first.
                if (getLoadingTarget() != null) {
                    if (loadingView == null) {
                        loadingView = LoadingView.newBuilder(getLoadingTarget()).build();
                    }
                    loadingView.dismiss();
                }
            }
        });
    }

    /**
     * Shows with no delay and an empty label.
     */
    public void showLoadingView() {
        showLoadingView(0, "");
    }

    public void showLoadingView(long after, String loadingText) {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (getLoadingTarget() != null) {
                    if (loadingView == null) {
                        loadingView = LoadingView.newBuilder(getLoadingTarget()).build();
                    }
                    loadingView.changeLabel(loadingText);
                    loadingView.show(after);
                }
            }
        });
    }

    protected abstract View getLoadingTarget();
}
