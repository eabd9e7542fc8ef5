/*
 * Lays a full-size loading view over a container and hides it again, either on request or after a
 * timeout. attachView adds the view to the container and leaves it hidden. showWithTimeout and
 * dismiss both post their work to a main-looper Handler, so visibility and the showing flag change
 * only on the main thread, in the order the calls were made. Showing schedules message 69 for
 * after the timeout, and the handler dismisses when a message arrives, so the overlay hides itself
 * unless dismiss runs first.
 */
package com.zentalia.view.loadingview.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.view.loadingview.LoadingView;

/**
 * Layout loading_custom tool.
 */
public class LoadingOverlay extends LoadingView.LoadingBase implements LoadingView.LoadingController {

    // Container view
    private ViewGroup container;

    private View loadingView;

    private boolean showing = false;

    /**
     * The only message this class sends here is the delayed timeout, and receiving it hides the
     * overlay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    public LoadingOverlay(View viewGroup) {
        super(viewGroup.getContext());
        // The view passed in must be a ViewGroup, or this cast throws ClassCastException.
        container = (ViewGroup) viewGroup;
    }

    @Override
    public void showWithTimeout(final long timeout) {
        // A zero or negative timeout falls back to 15 seconds. For example, showWithTimeout(0)
        // hides the view after 15000 ms.
        final long overlayTimeout = timeout <= 0 ? 15 * 1000 : timeout;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing happens before attachView or while the view is already shown, so a
                // second show call does not restart the timer.
                if (loadingView != null && !showing) {
                    showing = true;
                    loadingView.setVisibility(View.VISIBLE);
                    // 69: timeout message that dismisses the overlay
                    if (handler.hasMessages(69)) {
                        handler.removeMessages(69);
                    }
                    handler.sendEmptyMessageDelayed(69, overlayTimeout);
                }
            }
        });
    }

    @Override
    public void attachView(View view) {
        loadingView = view;
        view.setVisibility(View.GONE);
        // Removing the view first lets the same view be attached to this container again without
        // adding it twice.
        this.container.removeView(loadingView);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.addView(loadingView, layoutParams);
        // Brings the view above the container's other children and gives it focus, so it is drawn
        // on top and takes key events while shown.
        loadingView.bringToFront();
        loadingView.setFocusableInTouchMode(true);
        loadingView.requestFocus();
    }

    @Override
    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    showing = false;
                    // Cancels any pending timeout so that a later show starts a fresh one.
                    if (handler.hasMessages(69)) {
                        handler.removeMessages(69);
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        showWithTimeout(15 * 1000);
    }

    @Override
    public LoadingView.LoadingController toLoader() {
        return this;
    }
}
