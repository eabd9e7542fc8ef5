package com.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.common.callback.ConfirmCallback;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UI helpers shared by the pages and the music-service modules: the soft keyboard, the app's
 * loading dialog (with a time-out), confirm dialogs, running work on the main thread or in the
 * background, click debouncing, and screen facts (status bar, navigation bar, tablet).
 */
public final class KeyboardUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Runnable HIDE_LOADING = KeyboardUtils2::hideLoadingNow;

    private static long lastClickTime;
    private static Activity loadingActivity;

    private KeyboardUtils2() {
    }

    // ---- soft keyboard ----

    /** Closes the soft keyboard; true when it was open (callers then wait for it to go). */
    public static boolean hideKeyboard(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (focus == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static boolean hideSoftInput(Activity activity) {
        return hideKeyboard(activity);
    }

    public static boolean hideSoftKeyboard(Activity activity) {
        return hideKeyboard(activity);
    }

    public static void hideSoftInputDelayed(final Activity activity, long delayMs) {
        MAIN.postDelayed(() -> hideKeyboard(activity), delayMs);
    }

    // ---- loading dialog ----

    /** Shows the app's loading dialog; it hides by itself after timeoutMs. */
    public static void showLoading(Activity activity, long timeoutMs) {
        showLoading(activity, true, timeoutMs, "");
    }

    /** Shows (show true) or hides the loading dialog with a message; shown, it hides after timeoutMs. */
    public static void showLoading(Activity activity, boolean show, long timeoutMs, String message) {
        if (activity == null) {
            return;
        }
        MAIN.removeCallbacks(HIDE_LOADING);
        if (!show) {
            hideLoading(activity);
            return;
        }
        synchronized (KeyboardUtils2.class) {
            loadingActivity = activity;
        }
        appLoadingDialog(activity, true, message == null ? "" : message);
        if (timeoutMs > 0) {
            MAIN.postDelayed(HIDE_LOADING, timeoutMs);
        }
    }

    public static void showLoadingDialog(Activity activity, long timeoutMs) {
        showLoading(activity, true, timeoutMs, "");
    }

    public static void showLoadingMessage(Activity activity, boolean show, long timeoutMs, String message) {
        showLoading(activity, show, timeoutMs, message);
    }

    public static void showProgress(Activity activity, long timeoutMs) {
        showLoading(activity, true, timeoutMs, "");
    }

    public static void showProgressWithTip(Activity activity, boolean show, long timeoutMs, String tip) {
        showLoading(activity, show, timeoutMs, tip);
    }

    public static void show(Activity activity, long timeoutMs) {
        showLoading(activity, true, timeoutMs, "");
    }

    public static void hideLoading(Activity activity) {
        MAIN.removeCallbacks(HIDE_LOADING);
        synchronized (KeyboardUtils2.class) {
            loadingActivity = null;
        }
        if (activity == null) {
            return;
        }
        appLoadingDialog(activity, false, null);
    }

    public static void dismissLoading(Activity activity) {
        hideLoading(activity);
    }

    public static void dismissLoadingDialog(Activity activity) {
        hideLoading(activity);
    }

    public static void hideProgress(Activity activity) {
        hideLoading(activity);
    }

    public static void hide(Activity activity) {
        hideLoading(activity);
    }

    /**
     * The app's loading dialog is WAApplication.showLoadingDialog(Activity, boolean, String); it is
     * called by name so that this helper, used by nearly every page, does not depend on the
     * Application class.
     */
    private static void appLoadingDialog(Activity activity, boolean show, String message) {
        Object app = activity.getApplication();
        if (app == null) {
            return;
        }
        try {
            app.getClass().getMethod("showLoadingDialog", Activity.class, boolean.class, String.class)
                    .invoke(app, activity, show, message);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("KeyboardUtils2", "no loading dialog: " + e);
        }
    }

    private static void hideLoadingNow() {
        Activity activity;
        synchronized (KeyboardUtils2.class) {
            activity = loadingActivity;
        }
        hideLoading(activity);
    }

    // ---- dialogs ----

    /**
     * A dialog with title (none when empty), message and up to two buttons: negative (cancel) and
     * positive (confirm); a button whose text is empty is left out. The callback may be null.
     */
    public static void showConfirmDialog(final Activity activity, final String title, final String message,
                                         final String negativeText, final String positiveText,
                                         final ConfirmCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setCancelable(false);
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                });
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                });
            }
            builder.show();
        });
    }

    public static void showAlertDialog(Activity activity, String title, String message, String negativeText,
                                       String positiveText, ConfirmCallback callback) {
        showConfirmDialog(activity, title, message, negativeText, positiveText, callback);
    }

    public static void showDialog(Activity activity, String title, String message, String negativeText,
                                  String positiveText, ConfirmCallback callback) {
        showConfirmDialog(activity, title, message, negativeText, positiveText, callback);
    }

    // ---- threads ----

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Always posts to the main thread, after what is queued there. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postRunnable(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public static void runDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /** Runs on a background thread. */
    public static void runAsync(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    // ---- clicks ----

    /** True when called again within intervalMs of the last call that returned false. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick(long intervalMs) {
        return isFastClick(intervalMs);
    }

    public static boolean isDoubleClick(long intervalMs) {
        return isFastClick(intervalMs);
    }

    // ---- screen ----

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The offset a detail page's header starts below: the status bar. */
    public static int getTopOffset() {
        return getStatusBarHeight();
    }

    /** True when the activity's screen shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && res.getBoolean(id)) {
            return true;
        }
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    /** Bottom sheets need padding under them where a navigation bar covers the screen's bottom. */
    public static boolean needsBottomPadding(Activity activity) {
        return hasNavigationBar(activity) && !isLandscape(activity);
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- app ----

    /**
     * Closes the app: WAApplication.exitApp (called by name, as above) stops discovery and
     * services and ends the process.
     */
    public static void exitApp(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finishAffinity();
        Object app = activity.getApplication();
        try {
            app.getClass().getMethod("exitApp").invoke(app);
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w("KeyboardUtils2", "exitApp: " + e);
        }
    }

    /** Clears the cookies and web storage of the in-app login pages. */
    public static void clearWebData() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
        WebStorage.getInstance().deleteAllData();
    }

    // ---- cover images ----

    /** Image settings for an item's cover: the default cover until (and unless) it loads. */
    public static ImageLoadConfig getPlaceholder(Object item) {
        return ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setPlaceHolderResId(R.drawable.shared_default_cover)
                .setErrorResId(R.drawable.shared_default_cover)
                .build();
    }

    public static ImageLoadConfig getPlaceholderRes(Object item) {
        return getPlaceholder(item);
    }

    public static ImageLoadConfig getCoverOptions(Object item) {
        return getPlaceholder(item);
    }
}
