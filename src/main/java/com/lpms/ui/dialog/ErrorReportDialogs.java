/*
 * Builds an AlertDialog from the report on the activity's UI thread. firstUri picks the link. With
 * a link, OK dismisses the dialog and opens the link with ACTION_VIEW, and Cancel only dismisses.
 * Without one, a lone OK dismisses.
 */
package com.lpms.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

import java.util.List;

/**
 * Shows an Amazon Music error report: its explanation, with a button that opens the first
 * option's link (for example where to buy a subscription) when the report offers one.
 */
public final class ErrorReportDialogs {
    private ErrorReportDialogs() {
    }

    public static void showErrorReport(Activity activity, ErrorReportData data) {
        // Nothing is shown without an activity or a report, or once the activity is finishing.
        if (activity == null || data == null || activity.isFinishing()) return;
        // Posting to the UI thread lets callers on any thread ask for the dialog.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(data.getExplanation());
            String uri = firstUri(data.getOptions());
            if (!TextUtils.isEmpty(uri)) {
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (RuntimeException ignored) {
                        // no app can open the link
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
            } else {
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            }
            builder.show();
        });
    }

    /**
     * Skips null options and empty links. For [null, an option with an empty uri, an option with
     * "x"] it returns "x"; a null list, or one with no link, gives null.
     */
    private static String firstUri(List<ErrorReportData.OptionsBean> options) {
        if (options == null) return null;
        for (ErrorReportData.OptionsBean option : options) {
            if (option != null && !TextUtils.isEmpty(option.getUri())) return option.getUri();
        }
        return null;
    }
}
