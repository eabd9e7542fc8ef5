package com.amazonmusic.ui.dialog;

import android.app.Activity;

import com.lpms.ui.dialog.ErrorReportDialogs;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/** Shows an Amazon Music error report (an upsell or a blocked item) with its options. */
public final class ErrorReportDialog {

    private ErrorReportDialog() {
    }

    public static void show(Activity activity, ErrorReportData data) {
        ErrorReportDialogs.showErrorReport(activity, data);
    }
}
