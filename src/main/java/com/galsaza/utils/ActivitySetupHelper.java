package com.galsaza.utils;

import android.app.Activity;

/** ActivityHelper2's keyboard set-up, under the name one set-up screen uses. */
public class ActivitySetupHelper {

    public static void setup(Activity activity) { ActivityHelper2.init(activity); }
}
