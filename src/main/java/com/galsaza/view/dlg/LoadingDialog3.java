/*
 * Wraps a shared loading layout in a dialog whose spinner or icon, message and close button are
 * set through forwarding setters. It also ties an optional CountDownTimer to the dialog being
 * shown. setTimeout and setTimeoutWithCallback only store values: show starts the timer and
 * dismiss cancels it, so a timeout set while the dialog already shows takes effect at the next
 * show. Each tick reports whole seconds left, and the finish closes the dialog before calling
 * onTimeout. The back key can be switched off separately from the close button.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A message under a spinner (or, built with showProgress false, under an icon, for a result such
 * as an error), with a close button at the top right. A timeout, if set, starts when the dialog
 * shows: when it runs out the dialog closes and the callback hears it.
 */
public class LoadingDialog3 extends Dialog {

    private ProgressBar progressView;
    private ImageView iconView;
    private TextView messageView;
    private TextView closeButton;

    private boolean backEnabled = true;
    /**
     * 0 means no timeout; any value of 0 or less leaves the timer unstarted.
     */
    private long timeoutMs = 0;
    private long intervalMs = 1000;
    private TimeoutCallback timeoutCallback;
    private CountDownTimer timer;

    public LoadingDialog3(Context context, int theme) {
        // Defaults to the spinner form, with the close button hidden.
        this(context, true, theme);
    }

    public LoadingDialog3(Context context, boolean showProgress, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_loading3, null);
        setContentView(rootView);
        progressView = (ProgressBar) rootView.findViewById(R.id.vprogress);
        iconView = (ImageView) rootView.findViewById(R.id.vicon);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        closeButton = (TextView) rootView.findViewById(R.id.vclose);

        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // A loading dialog closes by itself; a result dialog may be closed by the user.
        closeButton.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside touches never close it; back still does unless setBackEnabled(false) is called.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message, int color) {
        messageView.setText(message);
        messageView.setTextColor(color);
    }

    public void showMessage(String message, int color) {
        setMessage(message, color);
    }

    public void setLoadingText(String message, int color) {
        setMessage(message, color);
    }

    /** The icon shown instead of the spinner. */
    public void setIconRes(int resId) {
        // Showing an icon also hides the spinner, which turns a loading dialog into a result
        // dialog. The close button is left as it is.
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    public void setImageResource(int resId) {
        setIconRes(resId);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClosable(boolean closable) {
        setCloseButtonVisible(closable);
    }

    public void setCloseable(boolean closable) {
        setCloseButtonVisible(closable);
    }

    /** With false, the back key does not close the dialog. */
    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            // Returning true consumes the key, so the default handling, which would cancel the
            // dialog, never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Closes the dialog timeoutMs after it shows; intervalMs is the tick of the count-down. */
    public void setTimeout(long timeoutMs, long intervalMs) {
        setTimeoutWithCallback(timeoutMs, intervalMs, null);
    }

    public void setProgressTimeout(long timeoutMs, long intervalMs) {
        setTimeout(timeoutMs, intervalMs);
    }

    public void setTimeoutWithCallback(long timeoutMs, long intervalMs, TimeoutCallback callback) {
        this.timeoutMs = timeoutMs;
        this.intervalMs = intervalMs;
        // A null callback keeps the timer running but reports nothing.
        this.timeoutCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        // The timer starts only after the dialog is shown, so the countdown measures visible time.
        startTimer();
    }

    @Override
    public void dismiss() {
        stopTimer();
        super.dismiss();
    }

    private void startTimer() {
        // Cancelling first means a second show restarts the countdown instead of running two
        // timers.
        stopTimer();
        if (timeoutMs <= 0) {
            return;
        }
        timer = new CountDownTimer(timeoutMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timeoutCallback != null) {
                    // Integer division truncates, so 9500 ms left is reported as 9 seconds.
                    timeoutCallback.onTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before dismiss, so the stopTimer inside dismiss finds nothing to cancel.
                timer = null;
                // If the dialog is already gone, onTimeout is not called; it fires only when the
                // timeout itself closes the dialog.
                if (isShowing()) {
                    dismiss();
                    if (timeoutCallback != null) {
                        timeoutCallback.onTimeout();
                    }
                }
            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface TimeoutCallback {
        void onTimeout();

        void onTick(long secondsRemaining);
    }
}
