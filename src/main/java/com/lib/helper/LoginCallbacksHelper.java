package com.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * What a login page leaves behind once the sign-in went through (FragRhapsodyLogin): the focus in
 * its name or password field and the soft keyboard, which would stay up over the next page.
 */
public class LoginCallbacksHelper {

    /** Clears the focused field of the activity and hides the keyboard; a null activity is ignored. */
    public static void clear(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return;
        }
        focused.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
