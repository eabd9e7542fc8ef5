package com.music.ui.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lpms.ui.dialog.ErrorReportDialogs;
import com.media.amazon.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/** Error reports and the explicit-content limit of the Amazon Music detail page. */
public final class ErrorReportHelper {
    private ErrorReportHelper() {
    }

    public static void showErrorReport(Activity activity, ErrorReportData data) {
        if (activity != null && data != null) {
            ErrorReportDialogs.showErrorReport(activity, data);
        }
    }

    /** The explicit-content limit kept in the Amazon Music preferences: 0 allows explicit tracks. */
    public static int getExplicitSetting() {
        SharedPreferences preferences = AmazonMusicManager.getInstance().getPreferences();
        return preferences == null ? 0 : preferences.getInt("explicit_limit", 0);
    }
}
