package com.galsaza.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.app.WAApplication;

/**
 * The app draws behind a translucent status bar (the launch screen sets the translucent window
 * flags), so each page's root view is padded by the status bar height to keep its header clear.
 * The (view, fit) forms add that padding when fit is true and take it away when false, once per
 * view however often they are called. The (activity, translucent, color) forms colour the status
 * bar.
 */
public class StatusBarUtils {

    private static final int TAG_STATUS_PADDING = 0x7f5b0001;

    // ==================== sizes ====================

    public static int getStatusBarHeight() {
        return getStatusBarHeight(WAApplication.instance);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the real display is taller or wider than the app's area, by a navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics app = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(app);
        return real.heightPixels - app.heightPixels > 0 || real.widthPixels - app.widthPixels > 0;
    }

    public static int getScreenWidth(Activity activity) {
        Context ctx = activity != null ? activity : WAApplication.instance;
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /** Widest a page title may grow: the screen less room for a header button on each side. */
    public static int getTitleMaxWidth(Activity activity) {
        Context ctx = activity != null ? activity : WAApplication.instance;
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.max(0, getScreenWidth(activity) - (int) (2 * 60 * density));
    }

    public static int getMaxTextWidth(Activity activity) { return getTitleMaxWidth(activity); }
    public static int getMaxWidth(Activity activity) { return getTitleMaxWidth(activity); }

    // ==================== page roots ====================

    /** Pads the view's top by the status bar height (fit) or takes that padding away. */
    public static void fitStatusBar(View view, boolean fit) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(TAG_STATUS_PADDING);
        int applied = tag instanceof Integer ? (Integer) tag : 0;
        int wanted = fit ? getStatusBarHeight(view.getContext()) : 0;
        if (applied == wanted) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() - applied + wanted,
                view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_STATUS_PADDING, wanted);
    }

    public static void applyStatusBarPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adaptStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustForStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarMode(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStatusBarInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setStatusBarInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setStatusBarPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setTopPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTopPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTopInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setAutoFitWindows(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void initStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void updateStatusBar(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setFullScreenView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setFullscreen(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setTranslucent(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void apply(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyToView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyToViews(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTheme(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyPageStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyWindowStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setupRootView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adaptUi(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void adjustView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setViewVisible(View view, boolean fit) { fitStatusBar(view, fit); }

    /** Dark status bar icons (for light pages) or light ones. */
    public static void setLightStatusBar(View view, boolean darkIcons) {
        if (view == null) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(flags);
    }

    public static void setDarkText(View view, boolean dark) { setLightStatusBar(view, dark); }
    public static void setLightStatusIcons(View view, boolean light) { setLightStatusBar(view, !light); }

    // ==================== windows ====================

    /**
     * Colours the status bar. Translucent keeps the page drawing behind it (the colour then
     * shows through the padding that fitStatusBar adds).
     */
    public static void setStatusBarColor(Activity activity, boolean translucent, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    public static void setStatusBar(Activity activity, boolean translucent, int color) { setStatusBarColor(activity, translucent, color); }
    public static void applyStatusBar(Activity activity, boolean translucent, int color) { setStatusBarColor(activity, translucent, color); }

    /** Transparent status bar with the page drawn behind it. */
    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarColor(activity, true, Color.TRANSPARENT);
    }

    public static void setImmersive(Activity activity) { setTransparentStatusBar(activity); }
    public static void initStatusBar(Activity activity) { setTransparentStatusBar(activity); }
    public static void applyStatusBarStyle(Activity activity) { setTransparentStatusBar(activity); }
    public static void applyStatusBar(Activity activity) { setTransparentStatusBar(activity); }

    // ==================== input pages ====================

    /**
     * A tap on the page outside a text field closes the soft keyboard; while the keyboard is up
     * the target (the page's next/connect control) is kept on screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupInputFocus(final View root, final TextView target) {
        if (root == null) {
            return;
        }
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View focused = v.findFocus();
                if (focused instanceof EditText) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                    focused.clearFocus();
                }
            }
            return false;
        });
        if (target != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    root.getWindowVisibleDisplayFrame(visible);
                    int hidden = root.getRootView().getHeight() - visible.bottom;
                    if (hidden > root.getRootView().getHeight() / 4 && target.isShown()) {
                        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()));
                    }
                }
            });
        }
    }

    public static void adjustView(View root, TextView target) { setupInputFocus(root, target); }

    /** StatusBarUtils under the name that pages import as StatusBarUtils.ViewUtils. */
    public static class ViewUtils extends StatusBarUtils {
    }
}
