/*
 * Runs a foreground service with a second custom notification (id 3). It shows the current song
 * and sends play, previous, next and close taps as broadcasts to a NotificationReceiver registered
 * in onCreate. The notification exists only when FeatureFlags.featureFlag112 is set. In that case
 * onCreate posts a no-song placeholder, and each album-info message from AlbumInfoManager rebuilds
 * it from the current device's title and artist. onDestroy unregisters the receiver, stops
 * observing and drops the notification along with the foreground state.
 */
package com.galsaza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.notify.NotificationReceiver;
import com.galsaza.utils.SdkVersionChecker;
import com.galsaza.utils.UserPhoneInfo;

import config.FeatureFlags;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

public class PingService extends Service implements Observer {

    /**
     * These broadcast intents are created on the first showNotification call and reused
     * afterwards.
     */
    Intent playIntent;
    Intent prevIntent;
    Intent nextIntent;
    Intent closeIntent;
    Intent backupIntent;
    private ExecutorService executor;
    NotificationReceiver notificationReceiver;
    private NotificationManager notificationManager;
    RemoteViews notificationView;

    Notification notification;
    /**
     * Differs from the 1001 used by MusicControlService, so the two notifications don't replace
     * each other.
     */
    private final int notificationId = 3;

    private Timer timer = null;
    
    private MediaPlayer mediaPlayer = null;
    /**
     * Chooses between notify and startForeground in showNotification; while it is false, each call
     * goes through startForeground, which also posts the notification.
     */
    private boolean isForeground = false;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called only on Android 8.0 and later, where NotificationChannel exists; a channel that
     * already exists is used as it is.
     */
    private void createChannel() {
        // 检查通知频道是否已经存在
        NotificationChannel serviceChannel = notificationManager
                .getNotificationChannel("MUSIC_CHANNEL");
        if (serviceChannel == null) {
            // 如果频道不存在，创建频道
            serviceChannel = new NotificationChannel(
                    "MUSIC_CHANNEL",
                    "Music notifications",
                    NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setDescription("Channel ID for galsaza");
            serviceChannel.setShowBadge(false);
            notificationManager
                    .createNotificationChannel(serviceChannel);
        }
    }

    private void showNotification(String title, String artist) {
        // gets a NotificationManager for creating notifications
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }

        if (backupIntent == null) {
            backupIntent = new Intent("com.galsaza.service.ACTION_BACKUP_APP");
        }

        // Before Android 12 FLAG_UPDATE_CURRENT updates existing PendingIntents in place; from 12
        // on FLAG_IMMUTABLE is used alone as the required mutability flag.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (SdkVersionChecker.instance.isAndroid12OrLater()) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        // From Android 12 a tap can't open an activity through a broadcast receiver, so the body
        // opens the app itself, as the launcher does.
        PendingIntent pendingIntent;
        if (SdkVersionChecker.instance.isAndroid12OrLater()) {
            Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (open == null) open = new Intent(this, Splash2Activity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            pendingIntent = PendingIntent.getActivity(this, 0, open, flag);
        } else {
            // Before Android 12 a tap on the body reaches the receiver as ACTION_BACKUP_APP.
            pendingIntent = PendingIntent.getBroadcast(this, 0, backupIntent, flag);
        }

        if (notificationView == null) {
            notificationView = new RemoteViews(getPackageName(), R.layout.notification);
        }
        notificationView.setTextViewText(R.id.notification_text_title, title);
        notificationView.setTextViewText(R.id.notification_text_artist, artist);

        if (playIntent == null) {
            playIntent = new Intent("com.galsaza.service.ACTION_PLAY_BUTTON");
        }
        // All four buttons use request code 0; their different actions keep the PendingIntents
        // apart.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, playIntent, flag);
        notificationView.setOnClickPendingIntent(R.id.notification_button_play, contentIntent);

        if (prevIntent == null) {
            prevIntent = new Intent("com.galsaza.service.ACTION_PLAY_PREVIOUS");
        }
        PendingIntent contentIntent1 = PendingIntent.getBroadcast(this, 0, prevIntent, flag);
        notificationView.setOnClickPendingIntent(R.id.notification_button_prev, contentIntent1);

        if (nextIntent == null) {
            nextIntent = new Intent("com.galsaza.service.ACTION_PLAY_NEXT");
        }
        PendingIntent contentIntent2 = PendingIntent.getBroadcast(this, 0, nextIntent, flag);
        notificationView.setOnClickPendingIntent(R.id.notification_button_next, contentIntent2);

        if (closeIntent == null) {
            closeIntent = new Intent("com.galsaza.service.ACTION_CLOSE_APP");
        }
        PendingIntent contentIntent3 = PendingIntent.getBroadcast(this, 0, closeIntent, flag);
        notificationView.setOnClickPendingIntent(R.id.notification_button_close, contentIntent3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // The notification is rebuilt on every call so that it carries the current custom view.
        notification = new androidx.core.app.NotificationCompat.Builder(this, "MUSIC_CHANNEL")
                .setContentTitle(SkinUtils.getString("app_title"))
                .setContentText(SkinUtils.getString("Do not stop the service and may interrupt music playback on this device."))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .setCustomContentView(notificationView)
                .setOngoing(true)
                .build();


        if (isForeground) {
            // Issue the notification.
            notificationManager
                    .notify(notificationId, notification);
        } else {
            startForeground(notificationId, notification);
        }
    }

    /**
     * Looks up its own manager, so it works even when the field was never set;
     * stopForeground(true) also removes the foreground notification.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);

        stopForeground(true);
    }

    /**
     * Assumes that a current device has non-null devInfoExt and albumInfo; without a device, title
     * and artist both stay empty.
     */
    private void updateSongInfo() {

        if(!FeatureFlags.featureFlag112) return;

        String title = "";
        String artist = "";

        DeviceItem currentDeviceItem = WAApplication.instance.currentDevice;
        if (currentDeviceItem != null) {
            DeviceInfoExt deviceInfoExt = currentDeviceItem.devInfoExt;

            String curTitle = deviceInfoExt.albumInfo.title;
            if(curTitle != null)
                title = curTitle;

            String source = deviceInfoExt.getDlnaTrackSource();

            String curArtist = deviceInfoExt.albumInfo.artist;
            if(curArtist != null)
                artist = curArtist;
            // When SourceNameChecks.l accepts the source and the phone language is Chinese, the
            // artist line shows the localized TuneIn label instead.
            if(SourceNameChecks.l(source) && UserPhoneInfo.isLanguageZH()) {
                artist = SkinUtils.getString("content_TuneIn");
            }

        }

        // An empty title, for example when there is no device at all, falls back to the localized
        // no-song text; an empty artist is shown as it is.
        if(TextUtils.isEmpty(title)) {
            title = SkinUtils.getString("mymusic_No_song");
        }

        showNotification(title, artist);
    }

    /**
     * Keeps the receiver from being registered twice and lets onDestroy unregister only what was
     * registered.
     */
    boolean receiverRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();

        AlbumInfoManager.getInstance().addObserver(this);

        executor = Executors.newFixedThreadPool(5);

        if(!receiverRegistered) {
            receiverRegistered = true;
            notificationReceiver = new NotificationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galsaza.service.ACTION_BACKUP_APP");
            intentFilter.addAction("com.galsaza.service.ACTION_PLAY_BUTTON");
            intentFilter.addAction("com.galsaza.service.ACTION_PLAY_PREVIOUS");
            intentFilter.addAction("com.galsaza.service.ACTION_PLAY_NEXT");
            intentFilter.addAction("com.galsaza.service.ACTION_CLOSE_APP");
            androidx.core.content.ContextCompat.registerReceiver(this, notificationReceiver,
                    intentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Without the flag the service shows no notification and never calls startForeground, and
        // updateSongInfo returns at once.
        if(FeatureFlags.featureFlag112) {
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            showNotification(SkinUtils.getString("mymusic_No_song"), "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(notificationReceiver);
        }

        if (notificationManager != null) {
            // Only this service's notification is removed; MusicControlService's 1001 stays.
            notificationManager.cancel(notificationId);
        }

        AlbumInfoManager.getInstance().deleteObserver(this);
        cancelNotification();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only TYPE_UPDATE_ALBUMINFO messages rebuild the notification. No handler is used, so the
        // work runs on whatever thread notifies.
        if(o == null) return;
        if (o instanceof AlbumMessage) {
            AlbumMessage albumMessage = (AlbumMessage) o;
            if (albumMessage.getType().equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                updateSongInfo();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system won't recreate the service after killing it, and the start intent is ignored.
        return START_NOT_STICKY;
    }
}
