package com.skin;

import android.content.Context;

/** SkinUtils under the name some screens use. */
public class SkinResourcesUtils extends SkinUtils {

    public static String getStringWithContext(Context context, int resId, String key) {
        return getString(context, resId, key);
    }
}
