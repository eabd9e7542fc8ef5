/*
 * Handles notification button broadcasts by their action string. The return action brings an
 * activity of this app back to the front. The play, previous and next actions only write a log
 * entry. The close action finishes every tracked activity, then calls shutdownResources and
 * exitApp.
 */
package com.galsaza.service.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.galsaza.service.ACTION_BACKUP_APP")) {
            AppLog.e("MUZO-UI", "点击了返回应用");
            //bringAppToForeground
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 running tasks for one whose top activity belongs to this package; a
            // null list ends the handler with nothing started.
            List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(100);
            if (taskList == null)
                return;
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    try {
                        // Restarts the class of that task's top activity. NEW_TASK is required
                        // because a receiver context is not an activity, and SINGLE_TOP reuses the
                        // instance already on top instead of stacking a copy.
                        Intent notificationIntent = new Intent(context, Class.forName(task.topActivity.getClassName()));
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(notificationIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // This return runs even when the class lookup fails, so the splash screen is
                    // started only when no task of this package is found.
                    return;
                }
            }

            //若無法點開應用，則跳回啟動頁
            Intent notificationIntent = new Intent(context, Splash2Activity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(notificationIntent);

        } else if (action.equals("com.galsaza.service.ACTION_PLAY_BUTTON")) {
            AppLog.e("MUZO-UI", "点击了播放暂停");

        } else if (action.equals("com.galsaza.service.ACTION_PLAY_PREVIOUS")) {
            AppLog.e("MUZO-UI", "点击了上一曲");
        } else if (action.equals("com.galsaza.service.ACTION_PLAY_NEXT")) {
            AppLog.e("MUZO-UI", "点击了下一曲");
        } else if (action.equals("com.galsaza.service.ACTION_CLOSE_APP")) {
            // Activities are finished before shutdownResources and exitApp run.
            ActivityStack.getInstance().finishAll();
            WAApplication.instance.shutdownResources();
            WAApplication.instance.exitApp();
        }

    }
}
