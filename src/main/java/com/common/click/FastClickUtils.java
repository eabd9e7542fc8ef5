package com.common.click;

import com.common.util.KeyboardUtils2;

/** The double-tap guard under the name the Qobuz pages use; the app's one click clock (KeyboardUtils2) decides. */
public final class FastClickUtils {
    private FastClickUtils() {
    }

    /** True when called again within intervalMs of the last tap that went through. */
    public static boolean isFastDoubleClick(long intervalMs) {
        return KeyboardUtils2.isFastDoubleClick(intervalMs);
    }
}
