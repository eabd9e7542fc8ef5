package com.galsaza.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screens with text entry (Wi-Fi passwords, device names): the keyboard stays hidden until a
 * field is tapped, and the window pans so the focused field stays visible above it.
 */
public class ActivityHelper2 {

    public static void init(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setup(Activity activity) { init(activity); }
    public static void initActivity(Activity activity) { init(activity); }
    public static void register(Activity activity) { init(activity); }
    public static void configure(Activity activity) { init(activity); }
}
