/*
 * Keeps a foreground media-control notification (id 1001) in step with the current device's
 * playback and turns its button taps into DLNA commands. onCreate builds two custom layouts and
 * the notification, starts the foreground state, then registers a private broadcast receiver and
 * subscribes to AlbumInfoManager. Album messages are posted to the main thread and routed to
 * cover, title and play-status updates, each ending with the notification being posted again. Taps
 * come back as named broadcasts for previous, play/pause, next, hide and open, and each handler
 * reads WAApplication.instance.currentDevice afresh on every call.
 */
package com.galsaza.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.utils.SdkVersionChecker;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MusicControlService extends Service implements Observer {
    private androidx.core.app.NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private RemoteViews compactView, largeView;
    private BroadcastReceiver actionReceiver;
    /**
     * Built once per process from the application's package name plus ":music"; the same id is
     * used for the channel and for the builder, so the two always agree.
     */
    private static final String channelId = WAApplication.instance.getPackageName() + ":music";
    /**
     * Album messages are posted here so that every RemoteViews change and notify call runs on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onDestroy so that cover loads or posted messages that finish late don't post
     * notification 1001 again after the service stopped.
     */
    private boolean destroyed = false;
    /**
     * Static, so other code can read it: true after the user tapped hide, and reset to false each
     * time the service is created.
     */
    public static boolean notificationHidden = false;

    /**
     * Sends the next-track command, except on a Deezer station, where the skip limit carried by
     * the album info decides.
     */
    private void playNext() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if (deviceInfoExt == null) {
            return;
        }
        // Deezer电台播放有skip限制
        if(deviceInfoExt.getDlnaTrackSource().equals("Deezer") && deviceInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            // 获取skiplimit
            AlbumInfo albumInfo = deviceInfoExt.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) albumInfo;
                AppLog.e("MUZO-UI", "Deezer skiplimit:" + deezerAlbumInfo.skiplimit);
                // Only a DeezerAlbumInfo with skiplimit at or below 0 lets the command through.
                // For example, skiplimit 3 is logged and nothing is sent, and an album info of
                // another type sends nothing either.
                if (deezerAlbumInfo.skiplimit <= 0) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider == null) return;
                    provider.makeDlnaNext();
                }
            }
        } else {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaNext();
        }
    }

    /**
     * Sends play or pause based on the last known status and writes the expected new status
     * locally right away, so the UI doesn't wait for the device to report it.
     */
    private void togglePlayPause() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return;
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if (deviceInfoExt == null) return;
        // Restarts the pause/play delay timer before every toggle; what that timer throttles is
        // decided inside DeviceInfoExt.
        deviceInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        String source = deviceInfoExt.getDlnaTrackSource();
        // STOPPED and PAUSED_PLAYBACK both send play, and PLAYING sends pause. Any other status
        // sends nothing and stores the same status back.
        if (playStatus.equals("STOPPED")) {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaPlay();
            playStatus = "PLAYING";
        } else if (playStatus.equals("PLAYING")) {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaPause();
            playStatus = "PAUSED_PLAYBACK";
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) return;
            provider.makeDlnaPlay();
            // For the Prime source a resume leaves the local status at PAUSED_PLAYBACK, so only
            // the device's own report moves it to PLAYING.
            if (!source.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }
        // 设置播放状态
        deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
    }

    /**
     * Previous is rate limited: a tap while mPreviousDelayedTimer isn't valid is dropped, and each
     * accepted tap restarts the timer before the command goes out.
     */
    private void playPrevious() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if(deviceInfoExt == null) {
            return;
        }
        // 上一曲命令受延时计时器限制
        if(!deviceInfoExt.mPreviousDelayedTimer.isValidate()) return;
        // 更新时间
        deviceItem.devInfoExt.mPreviousDelayedTimer.updateStartTime();
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null)
            return;
        provider.makeDlnaPrevious();
    }

    // 当前设备播放状态是否为空，或者没有音乐播放
    private boolean isNoPlaybackInfo() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // Without a device there is nothing to control, so the service stops itself; returning
        // true tells every caller to skip its own update.
        if(deviceItem == null) {
            stopSelf();
            return true;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if(deviceInfoExt == null) {
            // With a device but no info, both layouts get the placeholder text instead, and the
            // caller still skips its update.
            showNoPlayingInfo();
            return true;
        }
        if (deviceInfoExt.albumInfo == null) {
            showNoPlayingInfo();
            return true;
        }
        return false;
    }

    /**
     * Views are created once and reused, while the builder is rebuilt on each call and keeps both
     * views, so later RemoteViews changes show up at the next build().
     */
    private void setupNotification() {
        // 获取NotificationManager实例
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 注册通知频道（Android 8.0及以上版本需要）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        if (compactView == null) {
            compactView = new RemoteViews(getPackageName(), R.layout.notification_music_control);
            bindButtonIntents(compactView);
        }
        if (largeView == null) {
            largeView = new RemoteViews(getPackageName(), R.layout.notification_music_control_large);
            bindButtonIntents(largeView);
        }
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        notificationBuilder = new androidx.core.app.NotificationCompat.Builder(this, channelId)
                .setContentTitle(SkinUtils.getString("app_title"))
                .setSubText(deviceItem == null ? "" : deviceItem.Name)
                .setSmallIcon(R.drawable.icon)
                .setCustomContentView(compactView)
                .setCustomBigContentView(largeView)
                .setContentIntent(SdkVersionChecker.instance.isAndroid12OrLater() ? createOpenAppIntent() : createActionIntent("action open application"))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory("service")
                .setOngoing(true)
                .setShowWhen(false)
                .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle());
    }

    private void createNotificationChannel() {
        // 检查是否已经存在该通知频道
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // 创建通知频道
            CharSequence name = "music control";
            String description = "music control";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // 注册通知频道
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Every button uses request code 0, and the PendingIntents still differ because their actions
     * differ. Android 12 and later need a mutability flag, so FLAG_IMMUTABLE is used there and
     * FLAG_CANCEL_CURRENT before.
     */
    private PendingIntent createActionIntent(String action) {
        if (SdkVersionChecker.instance.isAndroid12OrLater()) {
            return PendingIntent.getBroadcast(this, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(this, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    private PendingIntent createOpenAppIntent() {
        // Falls back to Splash2Activity when the package has no launch intent;
        // RESET_TASK_IF_NEEDED brings an existing task forward, as a launcher tap would.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) intent = new Intent(this, Splash2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Both layouts get the same four broadcasts, which the receiver set up in
     * registerActionReceiver turns into commands.
     */
    private void bindButtonIntents(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.iv_previous, createActionIntent("action previous"));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, createActionIntent("action play_pause"));
        remoteViews.setOnClickPendingIntent(R.id.iv_next, createActionIntent("action next"));
        remoteViews.setOnClickPendingIntent(R.id.tv_hide, createActionIntent("action hide notification"));
    }

    /**
     * A cover message only reloads the cover, and its callback posts the notification. A
     * play-status message also updates the button icon and posts at once, so the icon doesn't wait
     * for the image. Any other type runs the full refresh.
     */
    private void handleAlbumMessage(AlbumMessage albumMessage) {
        switch (albumMessage.getType()) {
            case TYPE_UPDATE_COVER:
                loadAlbumCover();
                break;
            case TYPE_UPDATE_PLAYSTATUS:
                loadAlbumCover();
                updatePlayStatus();
                updateNotification();
                break;
            default:
                refreshNotification();
                break;
        }
    }

    /**
     * Brings back this app's task that is on top, or starts Splash2Activity when none is found.
     */
    private void openApplication(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // 100 caps how many tasks are returned; the first one whose top activity belongs to this
        // package is used.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        if(runningTasks == null) return;
        for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                try {
                    // The top activity is started again with SINGLE_TOP, so an instance already on
                    // top gets the intent instead of a duplicate; a class that can't be loaded
                    // only prints the trace, and the method still returns.
                    Class<?> topActivityClass = Class.forName(taskInfo.topActivity.getClassName());
                    // 创建一个新的Intent来启动顶层Activity
                    Intent intent = new Intent(context, topActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        Intent intent = new Intent(context, Splash2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Subscribes to album updates and listens for the five notification actions;
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where the
     * notification's PendingIntents come from.
     */
    private void registerActionReceiver() {
        AlbumInfoManager.getInstance().addObserver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action previous");
        filter.addAction("action play_pause");
        filter.addAction("action next");
        filter.addAction("action hide notification");
        filter.addAction("action open application");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("MusicControlService", "onReceive: " + intent.getAction());
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "action previous":
                            playPrevious();
                            break;
                        case "action play_pause":
                            togglePlayPause();
                            break;
                        case "action next":
                            playNext();
                            break;
                        case "action hide notification":
                            // Stopping the service removes the notification through
                            // stopForeground(true) in onDestroy; the static flag records that the
                            // user asked for it.
                            notificationHidden = true;
                            stopSelf();
                            break;
                        case "action open application":
                            openApplication(context);
                            break;
                    }
                }
            }
        };
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void loadAlbumCover() {
        // After this check, device, info and album info are all non-null, so the chain on the next
        // line can't hit null at this moment.
        if(isNoPlaybackInfo()) return;
        AlbumInfo albumInfo = WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        // The load is asynchronous: either callback updates both image views and posts the
        // notification later.
        Glide.with(this)
                .load(albumInfo.albumArtURI)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load shows the bundled placeholder images, a small one for
                            // the compact layout and a full-size one for the large layout.
                            compactView.setImageViewResource(R.id.iv_img_album, R.drawable.ic_notification_album_cover_s);
                            largeView.setImageViewResource(R.id.iv_img_album, R.drawable.ic_notification_album_cover);
                        updateNotification();
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("MusicControlService", "onResourceReady: success");
                        compactView.setImageViewBitmap(R.id.iv_img_album, bitmap);
                        largeView.setImageViewBitmap(R.id.iv_img_album, bitmap);
                        updateNotification();
                    }
                });
    }

    /**
     * The final updateNotification posts text and icon at once, while the cover arrives later with
     * its own post.
     */
    private void refreshNotification() {
        loadAlbumCover();
        updateTitleText(compactView);
        updateTitleText(largeView);
        updatePlayStatus();
        updateNotification();
    }

    private void updateTitleText(RemoteViews remoteViews) {
        if(isNoPlaybackInfo()) return;
        DeviceInfoExt deviceInfoExt = WAApplication.instance.currentDevice.devInfoExt;
        AlbumInfo albumInfo = deviceInfoExt.albumInfo;
        remoteViews.setTextViewText(R.id.tv_song_title, albumInfo.title);
        remoteViews.setTextViewText(R.id.tv_song_singer, albumInfo.artist);
    }

    private void showNoPlayingInfo() {
        compactView.setTextViewText(R.id.tv_song_title, "No playing information");
        compactView.setTextViewText(R.id.tv_song_singer, "");
        largeView.setTextViewText(R.id.tv_song_title, "No playing information");
        largeView.setTextViewText(R.id.tv_song_singer, "");
    }

    /**
     * Uses id 1001, the id given to startForeground, so each call replaces the foreground
     * notification instead of adding another.
     */
    private void updateNotification() {
        if (destroyed) return;
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // 更新通知栏中的设备名称
        notificationBuilder.setSubText(deviceItem == null ? "" : deviceItem.Name);
        // 发送更新后的通知
        notificationManager.notify(1001, notificationBuilder.build());
    }

    /**
     * Only PLAYING switches the button to the pause icon, and PAUSED_PLAYBACK and STOPPED show
     * play. NO_MEDIA_PRESENT swaps in the placeholder text, and it and any other status keep the
     * icon set before.
     */
    private void updatePlayStatus() {
        if(isNoPlaybackInfo()) return;
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        Log.e("MusicControlService", "updatePlayStatus: " + deviceInfoExt.getDlnaPlayStatus());
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if(playStatus.equals("NO_MEDIA_PRESENT")) {
            showNoPlayingInfo();
        }
        switch (playStatus) {
            case "PLAYING" :
                largeView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_pause);
                compactView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_pause);
                break;
            case "PAUSED_PLAYBACK":
            case "STOPPED":
                largeView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_play);
                compactView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_play);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset so that a new start counts as visible again.
        notificationHidden = false;
        setupNotification();
        // startForeground needs the built notification, so setupNotification runs first; the
        // observer and receiver are registered after, once the views and builder they touch exist.
        startForeground(1001, notificationBuilder.build());
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before anything else so that main-thread work still queued finds it and skips
        // notify.
        destroyed = true;
        stopForeground(true);
        unregisterReceiver(actionReceiver);
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request refreshes every field from the current device; compactView is null
        // only before setupNotification has run.
        if (compactView != null) refreshNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is expected to be an AlbumMessage; handling is posted to the main handler, whatever
        // thread the manager notifies on.
        AlbumMessage albumMessage = (AlbumMessage) arg;
        mainHandler.post(() -> handleAlbumMessage(albumMessage));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service, so binding returns no interface.
        return null;
    }
}
