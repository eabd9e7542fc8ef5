package com.zentalia.wiimu.common.utils;

import android.content.res.Resources;

/**
 * UI display helpers for dp/px conversions.
 */
public final class DisplayUtils {

    /**
     * 将 dp 转换为 px（直接截断）
     *
     * @param dpValue dp 值
     * @return px 值
     */
    public static int dpToPx(float dpValue) {
        // Uses the system display density, not the app's resources. The cast truncates, e.g. 10dp
        // at 2.625 gives 26.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
    /**
     * 将 dp 转换为 px（四舍五入）
     * @param dpValue dp 值
     * @return px 值
     */
    public static int dpToPxRounded(float dpValue) {
        // Adding 0.5 before the cast rounds, e.g. 10dp at 2.75 gives 28.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
