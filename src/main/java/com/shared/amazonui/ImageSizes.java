package com.shared.amazonui;

import android.content.res.Resources;

/** Image sizes of the Amazon Music play sheet, in pixels. */
public final class ImageSizes {
    /** The square cover of the sheet's header (56dp, as the layout shows it). */
    public static final int coverSize = (int) (56 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private ImageSizes() {
    }
}
