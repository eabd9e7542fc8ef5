package com.zentalia.wiimu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.util.KeyboardUtils2;
import com.utils.glide.ImageLoadConfig;

/** The soft keyboard, click debouncing and small view helpers of the common widgets. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils2.hideKeyboard(activity);
    }

    /** Closes the keyboard that view's window shows. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils2.hideKeyboard(activity);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Focuses view and opens the keyboard for it. */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isFastClick(long intervalMs) {
        return KeyboardUtils2.isFastClick(intervalMs);
    }

    public static ImageLoadConfig getPlaceholder(Object item) {
        return KeyboardUtils2.getPlaceholder(item);
    }

    /** The drawable with bounds of its own size, as setCompoundDrawables needs; null stays null. */
    public static Drawable withBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
