package com.galsaza.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Status bar and screen helpers of the pages. The app draws its pages under a transparent status
 * bar (applyStatusBar and its other names, for an activity); each page's root view then takes the
 * status bar's height as extra top padding (fitStatusBar and its other names, with true), so its
 * header starts below the bar. With false the extra padding is taken off again.
 */
public class ViewUtils {

    /** Tag key under which a view remembers the top padding it had before the status bar's. */
    private static final int TAG_BASE_PADDING = com.vifa.home.R.id.shared_base_padding_top;
    private static long lastClickTime;

    protected ViewUtils() {
    }

    // ---- pages under the status bar ----

    /** Adds (fit true) or removes (false) the status bar's height as top padding of view. */
    public static void fitStatusBar(View view, boolean fit) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(TAG_BASE_PADDING);
        int base = tag instanceof Integer ? (Integer) tag : view.getPaddingTop();
        view.setTag(TAG_BASE_PADDING, base);
        int top = fit ? base + getStatusBarHeight() : base;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void adaptStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adaptUi(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustForStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustStatusBarPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustView(View root, TextView next) { setupInputFocus(root, next); }
    public static void apply(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTheme(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyToViews(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTopPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyWindowStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void initStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setFullscreen(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setStatusBarPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setStatusBarStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setTranslucent(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupRootView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void updateStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }

    // ---- the activity's status bar ----

    /** Lets the activity draw under a transparent status bar. */
    public static void applyStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void applyStatusBarStyle(Activity activity) { applyStatusBar(activity); }
    public static void initStatusBar(Activity activity) { applyStatusBar(activity); }
    public static void setTransparentStatusBar(Activity activity) { applyStatusBar(activity); }

    /** Colours the status bar (colored true) or makes it transparent again (false). */
    public static void setStatusBarColor(Activity activity, boolean colored, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colored ? color : Color.TRANSPARENT);
    }

    // ---- screen ----

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    /** Height of the on-screen navigation bar, 0 when there is none. */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Widest a play screen's title may be: the screen less the buttons at both sides (2 x 64 dp). */
    public static int getTitleMaxWidth(Context context) {
        float density = context == null ? Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
        return Math.max(0, getScreenWidth(context) - Math.round(2 * 64 * density));
    }

    public static int getMaxTextWidth(Context context) {
        return getTitleMaxWidth(context);
    }

    public static int getMaxWidth(Context context) {
        return getTitleMaxWidth(context);
    }

    // ---- views ----

    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Input pages: a tap outside the fields takes the focus off them and closes the keyboard; the
     * keyboard's done/next key on a field presses next when it is enabled.
     */
    public static void setupInputFocus(final View root, final TextView next) {
        if (root == null) {
            return;
        }
        root.setFocusableInTouchMode(true);
        root.setOnClickListener(v -> {
            root.requestFocus();
            InputMethodManager imm = (InputMethodManager) root.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
            }
        });
        bindEditorAction(root, next);
    }

    private static void bindEditorAction(View view, final TextView next) {
        if (view instanceof EditText) {
            ((EditText) view).setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if (next != null && next.isEnabled()) {
                        next.performClick();
                        return true;
                    }
                }
                return false;
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindEditorAction(group.getChildAt(i), next);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True when called again within intervalMs of the last call that returned false. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
