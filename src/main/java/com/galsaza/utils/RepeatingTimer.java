package com.galsaza.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A repeating broadcast of an action through AlarmManager. The app's receivers pick the action
 * up; cancel stops it by the same action string.
 */
public class RepeatingTimer {

    private static PendingIntent pendingIntent(Context context, String action, int requestCode, int flags) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Broadcasts the action from firstTriggerAtMillis (wall clock) every intervalMillis. */
    public static void schedule(Context context, long firstTriggerAtMillis, int intervalMillis, String action, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.setRepeating(AlarmManager.RTC, firstTriggerAtMillis, intervalMillis,
                pendingIntent(context, action, requestCode, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancel(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        PendingIntent pi = pendingIntent(context, action, 0, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
        pi.cancel();
    }
}
