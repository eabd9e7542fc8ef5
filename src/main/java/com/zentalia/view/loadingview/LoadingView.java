package com.zentalia.view.loadingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalia.view.loadingview.overlay.LoadingOverlay;

/**
 * Loading overlay of the SDK pages: a dimmed layer with a spinner and a label laid over a
 * container view. Built once per container with {@code newBuilder(container).build()}; show
 * takes a timeout after which the overlay hides itself (0 or less means 15 s).
 */
public class LoadingView {

    /** What a shown loading indicator can be asked to do. */
    public interface LoadingController {
        void show();

        void showWithTimeout(long timeout);

        void dismiss();

        boolean isShowing();
    }

    /**
     * A way of showing the loading state over a container; the indicator view is handed to it
     * through attachView.
     */
    public abstract static class LoadingBase {
        protected final Context context;
        private final int max = 100;
        private final boolean autoDismiss = true;

        protected LoadingBase(Context context) {
            this.context = context;
        }

        public abstract void attachView(View view);

        public abstract LoadingController toLoader();

        public int getMax() {
            return max;
        }

        /** Whether reaching the max progress dismisses the loading. */
        public boolean isAutoDismiss() {
            return autoDismiss;
        }
    }

    public static Builder newBuilder(View container) {
        return new Builder(container);
    }

    public static final class Builder {
        private final View container;

        private Builder(View container) {
            this.container = container;
        }

        /** The container must be a ViewGroup; the overlay is added to it as its top child. */
        public LoadingView build() {
            return new LoadingView(container);
        }
    }

    private final LoadingController controller;
    private final TextView labelView;

    private LoadingView(View container) {
        Context context = container.getContext();
        LoadingOverlay overlay = new LoadingOverlay(container);
        FrameLayout layer = new FrameLayout(context);
        layer.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // The layer swallows touches so the page below cannot be used while loading.
        layer.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(View.GONE);
        box.addView(labelView);
        layer.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.attachView(layer);
        this.controller = overlay.toLoader();
    }

    /** Replaces the label under the spinner; an empty text hides the label. Main thread only. */
    public void changeLabel(String text) {
        labelView.setText(text == null ? "" : text);
        labelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Shows the overlay; it hides itself after timeout ms (0 or less: 15 s). */
    public void show(long timeout) {
        controller.showWithTimeout(timeout);
    }

    public void dismiss() {
        controller.dismiss();
    }
}
