package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/** The play screens' background blur under the name some screens use; see {@link BlurUtils}. */
public final class BlurHelper {

    private BlurHelper() {
    }

    public static Bitmap blur(Bitmap source, Context context) {
        return BlurUtils.blur(source, context);
    }
}
