package com.shared.amazonui.report;

import android.app.Activity;

import com.lpms.ui.dialog.ErrorReportDialogs;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/** The Amazon Music play sheet shows an item's error report through the common dialog. */
public final class ErrorReportHelper {
    private ErrorReportHelper() {
    }

    public static void showErrorReport(Activity activity, ErrorReportData data) {
        ErrorReportDialogs.showErrorReport(activity, data);
    }
}
