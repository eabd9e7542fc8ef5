/*
 * Boots and holds app-wide state: onCreate publishes this object under three static names, then
 * sets up logging, the database, device discovery (UPnP search timer, mDNS client, NSD),
 * statistics and the music-service SDKs, much of it switched by config.FeatureFlags. A
 * process-wide lifecycle observer pauses discovery and drops the Wi-Fi multicast lock on ON_STOP,
 * and resumes both on ON_START, rebuilding device providers after a reachability check. Per-device
 * DlnaServiceProvider objects live in DeviceServiceManager and are built lazily, with a started
 * UART-over-TCP sender when the device reports a pass-through port. It also offers shared UI
 * helpers: a 2-second toast throttle, one loading dialog and a bitmap LruCache.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.appsupport.db.DatabaseHelper;
import com.styleables.tvs.DeviceLinkManager;
import com.lib.radio.AccountManager;
import com.media.amazon.AmazonMusicManager;
import com.lib.app.AppContext;
import com.garlemex.session.DeezerManager;
import com.audiosdk.logging.callback.LogCallback;
import com.audiosdk.mdns.client.DiscoveryClient;
import com.audiosdk.mdns.client.DiscoveryInit;
import com.audiosdk.mdns.client.DiscoveryListener;
import com.audiosdk.mdns.config.DiscoveryOptions;
import com.audiosdk.mdns.core.DiscoveryCore;
import com.audiosdk.mdns.model.MdnsServiceInfo;
import com.prirovio.api.PandoraApi;
import com.audiosdk.playback.PlaybackSettings;
import com.audiosdk.settings.SettingsManager;
import com.soundcloud.api.SoundCloudManager;
import com.music.spotify.SpotifyRepository;
import com.audiosdk.streaming.StreamingManager;
import com.zentalia.tidal.TidalManager;
import com.audiosdk.uart.tcp.CommandLogListener;
import com.audiosdk.uart.tcp.CommandLoggerRegistry;
import com.device.tcp.client.DeviceCommandSender;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmstuneinui.manager.TuneInFlags;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.InitParams;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.RouterHelper;
import com.zentalia.wiimu.common.support.box.XBoxClient;
import com.zentalia.wiimu.common.utils.log.LogPrinter;
import com.zentalia.wiimu.common.utils.log.LogcatPrinter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.menucontroller.drawermenu.library.MenuDrawer;
import com.skin.SkinUtils;
import com.skin.font.FontConfig;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.PlayHistoryProvider;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.account.SourceActionDispatcher;
import com.galsaza.action.pandora2.PandoraPrefs;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.soundtrack.SoundtrackHelper;
import com.galsaza.action.quality.QualityPreferences;
import com.galsaza.action.skin.SkinManager;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.lock.LockManager;
import com.galsaza.lock.LockService;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.presenter.mcu.UartPresenter;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceSearchManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.UpnpDeviceListener;
import com.galsaza.service.discovery.mdns.MdnsDeviceRegistry;
import com.galsaza.service.discovery.nsd.NsdMultiService;
import com.galsaza.service.nsd.NsdService;
import com.galsaza.service.online_service.local.LocalOnlineBroadcastReceiver;
import com.galsaza.utils.AppidInfoHolder;
import com.galsaza.utils.BroadcastManager;
import com.galsaza.utils.CurrentQueueUtils;
import com.galsaza.utils.GlideImageLoader;
import com.galsaza.utils.RepeatingTimer;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.cloudRequest.model.AppidInfo;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.IPUtils;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.device.RouterInfo;
import com.galsaza.utils.media.MediaStateMonitor;
import com.galsaza.view.alarm.time.DateFormatter;
import com.galsaza.view.dlg.LoadingDialog2;
import com.galsaza.view.dlg.ToastUtils2;
import com.galsaza.view.pagesmsccontent.VolumeKeyController;
import com.galsaza.view.pagesmsccontent.mymusic.nas.NASUtil;

import config.ConfigApplier;
import config.ThemeColors;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.teleal.cling.android.AndroidUpnpService;

/**
 * Implements both discovery listener interfaces so that onCreate can hand this object to
 * DiscoveryClient, and mDNS service events and library log lines then arrive here.
 */
public class WAApplication extends Application implements DiscoveryListener, DiscoveryCore.Listener {

    public static boolean isTesting;
    public static boolean isLoggingEnabled = false;
    public static ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<>();

    /**
     * Set by initDeviceService as the DeviceSearchManager's listener; releaseAllDevices calls it
     * once per listed device, so it must be set whenever any device is listed.
     */
    public static UpnpDeviceListener serviceManager;
    private static boolean isFirstLaunch = true;
    private static int retryCount = 0;
    private static int maxRetryCount = 2;
    public static boolean isStarted = false;

    public static String lastSessionId;
    /**
     * Opened in initAppComponents and closed in shutdownResources, where a failure to close is
     * swallowed.
     */
    public SQLiteDatabase database;
    /**
     * 当前的设备
     */
    public DeviceItem currentDevice = null;

    public boolean isNetworkReady = false;
    public boolean isInitializing = false;
    public DeviceItem backupDevice;

    /** The device that pages working on "the other device" (AppContext.useAlternateDevice) use. */
    public DeviceItem getAlternateDevice() {
        return backupDevice;
    }
    /** The speaker whose Alexa settings AlexaActivity opens (set just before it starts). */
    public DeviceItem alexaDeviceItem;
    /** The speaker that the Direct-EZ link is connecting to the router. */
    public DeviceItem linkingDevice;
    /**
     * Set when the phone (re)joins Wi-Fi, since its address, and so the URIs of its own tracks in a
     * speaker's queue, may have changed; PlayQueueHelper clears it once it has replaced that queue.
     */
    public boolean needReplaceLocalQueue = false;
    /**
     * 当在手机打开wifi，并且连接路由器了会为true
     */
    public boolean isWifiConnected = false;

    /**
     * Recomputed from WifiUtils.isNetworkAvailable at startup or on the "late init config"
     * broadcast, and again in each restartDiscovery.
     */
    public boolean isLocalNetworkDown = false;
    public int pendingTaskCount = 0;
    public int menuWidth = 0;
    public int menuHeight = 0;

    public boolean isReady = false;

    /**
     * Serializes acquireMulticastLock and releaseMulticastLock, so that the held-check, the
     * acquire or release, and the isSearchActive change happen as one step.
     */
    private ReentrantLock multicastGuard = new ReentrantLock();
    /**
     * Gates the periodic UPnP search: the timer task calls search only while this is true.
     * Acquiring the multicast lock sets it and releasing the lock clears it.
     */
    private boolean isSearchActive = true;

    public VolumeKeyController playbackController;

    public static int sessionIndex = -1;
    public static int pendingCount;
    /**
     * When true, releaseMulticastLock returns without touching anything, and going to the
     * background skips both the release and the needsRefresh check.
     */
    public static boolean keepMulticastLock;
    /**
     * Written by the lifecycle observer and onAppResumed; the resume thread rebuilds a device's
     * provider only if this is still true when it reaches that device.
     */
    public static boolean isAppForeground = true;
    public static HashMap<String, String> settingsMap = new HashMap<>();
    /**
     * A background entry more than 56 000 ms after the last acquireMulticastLock raises
     * needsRefresh; for example, an acquire at 10 000 ms and a background entry at 70 000 ms
     * differ by 60 000, which is above the limit.
     */
    private final long backgroundTimeoutMs = 56000L;
    private long lastActiveTime = System.currentTimeMillis();
    public static boolean needsRefresh;
    /**
     * Built in onCreate with both the limit and the entry sizes in kilobytes.
     */
    private LruCache bitmapCache;

    public static boolean pendingRestart = false;
    public static boolean isInitialized = false;

    public SkinManager skinManager;
    public static Resources appResources = null;

    public String uniqueId = "";

    public boolean isTrackingEnabled = true;

    //当前播放的队列
    public PlayMoreCurrentQueue currentQueue = null;
    public List<org.teleal.cling.c.a.a.v.KeyMappingItem> pendingMedia = null;

    /**
     * Shared by showToast, showToastWithDuration and both toast runnables: a toast shows only when
     * more than 2000 ms have passed since this time. Because it starts at construction, no toast
     * can appear in the first two seconds after the Application object is built.
     */
    long lastToastShownTime = System.currentTimeMillis();
    long currentToastTime = 0L;

    /**
     * Registered in initAppComponents for the connectivity action and the custom "late init
     * config" action; onReceive is synchronized on the receiver, so two broadcasts never run it at
     * once.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the Wi-Fi network's state is read; CONNECTED and DISCONNECTED are rebroadcast
            // under custom action strings, and the in-between states are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED) {
                            sendBroadcast(new Intent("wifi  connected"));
                            instance.isWifiConnected = true;
                            instance.needReplaceLocalQueue = true;
                        } else if (state == NetworkInfo.State.DISCONNECTED) {
                            sendBroadcast(new Intent("wifi disconnected"));
                        }
                    }
                }
            } else if (TextUtils.equals(action, "late init config") && config.FeatureFlags.featureFlag251) {
                // deferred start of device search and statistics
                initDeviceService();
                instance.isLocalNetworkDown = !WifiUtils.isNetworkAvailable();
                startStatisticsReporting();
            }
        }
    };

    private Handler mainHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to run here, before onCreate, so that classes in secondary dex files can be loaded
        // on platforms without native multidex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long startTs = SystemClock.elapsedRealtime();
        // The singleton is published before anything else, because methods called below, such as
        // initAppComponents and the receivers it registers, read instance.
        instance = this;
        me = this;
        Instance = this;
        appResources = getResources();
        resources = appResources;
        // registerNetworkCallback, reached through initAppComponents, uses this manager, so it
        // must be assigned first.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Also initialises the discovery library before the mDNS client is created further down.
        registerLifecycleObserver();
        ConfigApplier.applyAllSettings();
        ThemeColors.load();

        if (config.FeatureFlags.featureFlag111) {
            DeviceLinkManager.getInstance().init(this);
        }

        if (config.FeatureFlags.featureFlag138) {
            FontConfig.getInstance().apply();
        }

        // AppLog is set up before its first use and before the library log callbacks below forward
        // into it.
        AppLog.init();
        AppLog.info("Log-Tag", String.format("<<<<<<<TIME_BASE>>>>>>>> SNTP=========== %s ===========", DateFormatter.formatTime(new Date())));
        Util.instance.logDeviceInfo();
        UserPhoneInfo.getCurrLanguage();

        // The kit's four log levels map one to one onto AppLog levels.
        LogUtils.setLogCallback(new LogCallback() {
            @Override
            public void d(String logTag, String message) {
                AppLog.debug(logTag, message);
            }

            @Override
            public void i(String logTag, String message) {
                AppLog.info(logTag, message);
            }

            @Override
            public void w(String logTag, String message) {
                AppLog.warn(logTag, message);
            }

            @Override
            public void e(String logTag, String message) {
                AppLog.error(logTag, message);
            }
        });

        // Every UART/TCP command log line goes to AppLog at info level, whatever its nature.
        CommandLoggerRegistry.setListener(new CommandLogListener() {
            @Override
            public void log(String tag, String message) {
                AppLog.info(tag, message);
            }
        });

        // Builds the database, device search, receivers, repeating timer and HTTP client; the
        // music SDKs and the common module are set up after it.
        initAppComponents();
        // Without a handler, RxJava passes undeliverable errors to the thread's uncaught-exception
        // handler, which can end the process; here they are only logged.
        setupRxErrorHandler();

        if (config.FeatureFlags.featureFlag081 || config.FeatureFlags.featureFlag082 || config.FeatureFlags.featureFlag083) {
            MediaStateMonitor.getInstance().start(this);
        }

        // Each of the three branches starts LockService, so whether it starts depends only on
        // featureFlag154.
        if (config.FeatureFlags.featureFlag154) {
            AppLog.info("MUZO-UI", "start lock screen UI");
            if (Build.VERSION.SDK_INT >= 23) {
                if (LockManager.getInstance().isLocked() || Settings.canDrawOverlays(getApplicationContext())) {
                    startService(new Intent(this, LockService.class));
                } else {
                    startService(new Intent(this, LockService.class));
                }
            } else {
                startService(new Intent(this, LockService.class));
            }
        }

        // mdnsClient stays null when featureFlag128 is off; stopMdnsDiscovery, removeMdnsDevice,
        // restartDiscovery, stopServices and the pause/resume paths check for null, while teardown
        // relies on the same flag.
        if (config.FeatureFlags.featureFlag128) {
            DiscoveryOptions options = new DiscoveryOptions.Builder().build();

            mdnsClient = new DiscoveryClient(this, this);
            mdnsClient.setOptions(options);
            mdnsClient.addListener(this);

            mdnsClient.startSearch("_zentalia._tcp");
            mdnsClient.addListener(this);

            if (config.FeatureFlags.featureFlag173) {
                // An initial discovery restart happens only when the phone is a Wi-Fi client
                // rather than an access point, has Wi-Fi on, and is connected.
                if (!WifiUtils.isApMode() && WifiUtils.isWifiEnabled() && WifiUtils.isWifiConnected()) {
                    restartDiscovery();
                }
            }
        }

        // With featureFlag251 on, statistics start later, from the "late init config" broadcast.
        if (!config.FeatureFlags.featureFlag251) {
            startStatisticsReporting();
        }

        if (config.FeatureFlags.featureFlag134) {
            localOnlineReceiver = new LocalOnlineBroadcastReceiver();
            registerReceiver(localOnlineReceiver, new IntentFilter("LOCAL_ONLINE_NOTIFY_DEVICE"));
        }

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 最大可用内存
        final int CACHE_SIZE = maxMemory / 12; // 取十二分之一作为缓存
        // The limit is in KB, so the cache holds about a twelfth of the heap in bitmap bytes; for
        // example, a 256 MB heap gives 262144 KB / 12 = 21845 KB.
        bitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel bytes in KB to match the unit of CACHE_SIZE;
                // without this override, LruCache counts every entry as 1.
                return value.getByteCount() / 1024;
            }
        };

        if (config.FeatureFlags.featureFlag142 && config.FeatureFlags.featureFlag191) {
            TuneInFlags.enabled = true;
        }

        initMusicSdks();

        AppLog.debug("MUZO-UI", "Application onCreate cost " + (SystemClock.elapsedRealtime() - startTs) + " ms");
        if (config.FeatureFlags.featureFlag245) {
            configureImagePicker();
            FeedbackSender.init();
        }

        initCommonModule();
    }

    /**
     * Runs from onCreate on the main thread; isReady is raised only after the database, device
     * search and receivers exist, then the repeating timer, menu sizes, network callback and HTTP
     * plugin follow.
     */
    private void initAppComponents() {
        Utils.init(this);
        playbackController = new VolumeKeyController(this);

        org.teleal.cling.support.playqueue.callback.xml.DefaultQuality.a = QualityPreferences.getQuality(this);
        database = DatabaseHelper.open(this.getApplicationContext());

        // The play-history merge runs on its own thread so that startup does not wait on it; its
        // return value is not used here.
        new Thread() {
            @Override
            public void run() {
                PlayHistoryProvider.getMergedHistory();
            }
        }.start();

        UpnpDeviceRegistry.getInstance().init(this);

        // With featureFlag251 on, search starts from the "late init config" broadcast instead.
        if (!config.FeatureFlags.featureFlag251) {
            initDeviceService();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("late init config");
        // shutdownResources unregisters this receiver and swallows the error if it is no longer
        // registered.
        registerReceiver(connectivityReceiver, filter);
        BroadcastManager.getInstance().register(this);

        if (!config.FeatureFlags.featureFlag251) {
            instance.isLocalNetworkDown = !WifiUtils.isNetworkAvailable();
        }

        isReady = true;
        isInitializing = false;

        // Fires com.galsaza.TIMER_ACTION_REPEATING every 10 000 ms from now on; exitApp cancels it
        // by the same action string, so the two strings must match.
        RepeatingTimer.schedule(this, System.currentTimeMillis(), 10 * 1000, "com.galsaza.TIMER_ACTION_REPEATING", 0);

        instance.menuWidth = MenuDrawer.Dimensions.getWidth(this);
        instance.menuHeight = MenuDrawer.Dimensions.getHeight(this);

        registerNetworkCallback();
        // Every RxHttp request then uses ApiRequest's OkHttp client, has addCommonHeaders applied
        // to its parameters, and runs with debug output off.
        rxhttp.RxHttpPlugins.init(ApiRequest.instance.getOkHttpClient())
                .setDebug(false)
                .setOnParamAssembly(ApiRequest.instance::addCommonHeaders);
    }

    /**
     * The discovery library is initialised with callbacks that do nothing. The observer is
     * process-wide: ON_STOP comes after the last activity stops and ON_START when the first one
     * starts, not once per activity.
     */
    private void registerLifecycleObserver() {
        DiscoveryInit.init(this, new DiscoveryInit.Callback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onFailed() {
            }
        });

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onAppBackground() {
                AppLog.info("UI", "LifecycleObserver: enterBackground");
                WAApplication.isAppForeground = false;
                pauseServices();
                // Unless keepMulticastLock is set, the lock is dropped, and needsRefresh is raised
                // first if more than backgroundTimeoutMs have passed since the last acquire.
                if (!keepMulticastLock) {
                    if (System.currentTimeMillis() - lastActiveTime > backgroundTimeoutMs) {
                        needsRefresh = true;
                    }
                    releaseMulticastLock();
                }

                // With a "SPOTIFY" medium, the controller is left as it is; otherwise it changes
                // only when no Bluetooth A2DP or SCO route is on.
                if (config.FeatureFlags.featureFlag185 && currentDevice != null && playbackController != null) {
                    String dlnaPlayStatus = currentDevice.devInfoExt.getDlnaPlayStatus();
                    if (TextUtils.equals(currentDevice.devInfoExt.getDlnaPlayMedium(), "SPOTIFY")) {
                        return;
                    }

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    boolean isBTConnected = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
                    if (!isBTConnected) {
                        // Not playing turns the controller off; while PLAYING, the volume is
                        // refreshed before the controller is activated and the ping service
                        // started.
                        if (!dlnaPlayStatus.equals("PLAYING")) {
                            playbackController.setActive(false);
                        } else {
                            playbackController.refreshVolume();
                            playbackController.setActive(true);
                            PlayQueueHelper.startPingService();
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onAppForeground() {
                AppLog.info("UI", "LifecycleObserver: enterForeground");
                WAApplication.isAppForeground = true;
                // Mirrors the background path: discovery resumes and the multicast lock is
                // retaken, which also stamps lastActiveTime.
                resumeServices();
                acquireMulticastLock();
                if (config.FeatureFlags.featureFlag185) {
                    // A null controller returns here, so the queue reload below is skipped as
                    // well.
                    if (playbackController == null) {
                        return;
                    }
                    playbackController.setActive(false);
                }

                if (config.FeatureFlags.featureFlag179) {
                    CurrentQueueUtils.Companion.getInstance().loadCurrentQueue();
                }

                boolean foregroundFlag = config.FeatureFlags.featureFlag279;
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        XBoxClient.clearCache();
    }

    @Override
    public void onTrimMemory(int level) {
        // Both memory callbacks clear XBoxClient's cache, whatever the trim level.
        super.onTrimMemory(level);
        XBoxClient.clearCache();
    }

    /**
     * Gives the common module its router container path, a log printer that bridges into AppLog,
     * and a way to look up the top activity.
     */
    private void initCommonModule() {
        RouterHelper.init(this, "/activity/container");
        CommonUtils.addLogPrinter(new LogBridge());
        CommonUtils.setActivityProvider(com.blankj.utilcode.util.ActivityUtils::getTopActivity);
    }

    // Shows a toast at most once every two seconds, posting to the main thread when called from another thread.
    public void showToast(Activity activity, boolean show, String msg) {
        ContextWrapper context = activity;
        // A false show does nothing; a null activity falls back to the application context.
        if (!show) {
            return;
        } else if (activity == null) {
            context = instance;
        }

        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Off the main thread, a ToastThread posts the same check to the main looper; on it, the
        // check runs inline. For example, a last toast at 10 000 ms and a call at 11 500 ms differ
        // by 1 500, which is not above 2 000, so the message is dropped rather than queued.
        if (myLooper != mainLooper) {
            new ToastThread(this, context, msg).start();
        } else {
            currentToastTime = System.currentTimeMillis();
            if (currentToastTime - lastToastShownTime > 2000) {
                lastToastShownTime = System.currentTimeMillis();
                ToastUtils2.showMessageToast(context, msg);
            }
        }
    }

    /** showToast, under the names other screens call it by. */
    public void showMessage(Activity activity, boolean show, String msg) {
        showToast(activity, show, msg);
    }

    /**
     * Behaves exactly like showToast.
     */
    public void showCustomToast(Activity activity, boolean show, String msg) {
        showToast(activity, show, msg);
    }

    /**
     * Same null and threading rules as showToast and the same shared timestamps, so a plain toast
     * within 2 s also suppresses this one and the other way round; duration reaches
     * showGravityToast unchanged.
     */
    public void showToastWithDuration(Activity activity, boolean show, String msg, int duration) {
        ContextWrapper context = activity;
        if (!show) {
            return;
        } else if (activity == null) {
            context = instance;
        }

        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            new ToastWithDurationThread(this, context, msg, duration).start();
        } else {
            currentToastTime = System.currentTimeMillis();
            if (currentToastTime - lastToastShownTime > 2000) {
                lastToastShownTime = System.currentTimeMillis();
                ToastUtils2.showGravityToast(context, msg, duration);
            }
        }
    }

    /**
     * One SourceActionDispatcher is shared by every SDK below that takes one; AppContext is
     * attached and its tracking switch (the inverse of featureFlag187) is set before any SDK
     * starts.
     */
    private void initMusicSdks() {
        SourceActionDispatcher dispatcher = new SourceActionDispatcher();
        AppContext.attach(this, MusicSourceDispatcher.getInstance());
        AppContext.trackingEnabled = !config.FeatureFlags.featureFlag187;

        TidalManager.getInstance().init(this, dispatcher);
        AmazonMusicManager.getInstance().init(this, dispatcher);
        AccountManager.getInstance().setCallback(this);
        SettingsManager.getInstance().init(this);
        PlaybackSettings.getInstance().init(this);

        AppidInfo info = AppidInfoHolder.getInfo();
        // The account credentials come from AppidInfoHolder; when it has none, init is skipped and
        // only the callback set above is in place.
        if (info != null) {
            AccountManager.getInstance().init("", info.getZentalia_appKey(), info.getZentalia_appSecret(), info.getAppid());
        }

        SpotifyRepository.INSTANCE.init(this);
        StreamingManager.getInstance().init(this, dispatcher);
        SoundCloudManager.instance.init(this, dispatcher);
        PandoraApi.instance.init(this, dispatcher);
        DeezerManager.INSTANCE.init(this);
        PandoraPrefs.instance.setContext(this);
        QobuzManager.instance.init();
        SoundtrackHelper.instance.init();

        if (config.FeatureFlags.featureFlag197) {
            LPDBManager.getInstance().init(this);
            EventTracker.getInstance().init(this);
        }
    }

    /**
     * Creates the search manager and the static UpnpDeviceListener and attaches the listener
     * before starting; calling this again replaces both objects.
     */
    private void initDeviceService() {
        deviceManager = new DeviceSearchManager(this);
        serviceManager = new UpnpDeviceListener(this);
        deviceManager.setListener(serviceManager);
        deviceManager.start();
    }

    /**
     * Clears the UPnP registry first; it requires instance.upnpService to be set.
     */
    public static synchronized void stopDeviceSearch() {
        UpnpDeviceRegistry.getInstance().clearAll();
        instance.upnpService.b().q();
    }

    /**
     * The listener first gets one removal per listed device, then providers, registry entries and
     * the device lists are cleared; the upnpService step is skipped unless the whole chain is
     * non-null.
     */
    public static synchronized void releaseAllDevices() {
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        for (DeviceItem device : devices) {
            WAApplication.serviceManager.onDeviceRemoved(device.uuid);
        }

        DeviceServiceManager.getInstance().clearAll();
        UpnpDeviceRegistry.getInstance().clearAll();
        UpnpDeviceRegistry.getInstance().clearDevices();

        if (instance != null && instance.upnpService != null && instance.upnpService.b() != null) {
            instance.upnpService.b().A();
        }

        DeviceManager.getInstance().release();
        DeviceListManager.getInstance().c();
        AlbumInfoManager.getInstance().clear();
    }

    /**
     * Registers a Wi-Fi-only network callback through connectivityManager, which onCreate sets
     * before this runs.
     */
    private void registerNetworkCallback() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        new CompositeDisposable();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
            }
        });
    }

    /**
     * Errors from closing the databases and from unregistering the receiver are caught and
     * dropped, so those steps do not throw on a repeated call; device search stops only if it was
     * started.
     */
    public void shutdownResources() {
        try {
            StatisticManager.getInstance().closeDB();
            if (this.database != null) {
                this.database.close();
            }
        } catch (Exception e) {
        }

        if (deviceManager != null) {
            deviceManager.stop();
        }

        try {
            if (this.connectivityReceiver != null) {
                unregisterReceiver(this.connectivityReceiver);
            }
        } catch (Exception e) {
        }
        AppLog.info("MUZO-UI", "----------end of main----------");

        if (config.FeatureFlags.featureFlag154) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (LockManager.getInstance().isLocked() || Settings.canDrawOverlays(this.getApplicationContext())) {
                    stopService(new Intent(this, LockService.class));
                } else {
                    stopService(new Intent(this, LockService.class));
                }
            } else {
                stopService(new Intent(this, LockService.class));
            }
        }

        BroadcastManager.getInstance().unregister(this);
    }

    /** An SSID as the system reports it, without its quotes (see stripQuotes). */
    public static String normalizeSsid(String ssid) {
        return stripQuotes(ssid);
    }

    /**
     * Removes at most one leading and one trailing double quote, each on its own: "\"Home\"" and
     * "\"Home" both give Home, a lone quote gives an empty string, and null gives an empty string.
     */
    public static String stripQuotes(String input) {
        if (input == null) {
            return "";
        }

        if (input.startsWith("\"")) {
            input = input.substring(1);
        }

        if (input.endsWith("\"")) {
            input = input.substring(0, input.length() - 1);
        }

        return input;
    }

    /**
     * Configures the shared picker: Glide loading, a camera tile, multi-select of up to 5 images,
     * cropping off, rectangle style, an 800×800 focus box and 1000×1000 output.
     */
    private void configureImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);

        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(5);
        imagePicker.setMultiMode(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Shuts parts down without ending the process: the mDNS client, the online receiver, the
     * multicast lock (kept if keepMulticastLock is set), the search timer, the statistics timer
     * and DeviceManager.
     */
    public void teardown() {
        if (config.FeatureFlags.featureFlag128) {
            mdnsClient.destroy();
        }

        if (config.FeatureFlags.featureFlag134) {
            unregisterReceiver(localOnlineReceiver);
        }

        releaseMulticastLock();
        stopUpnpSearchTimer();

        if (statisticsTimer != null) {
            statisticsTimer.cancel();
        }

        DeviceManager.getInstance().shutdown();
    }

    /**
     * Does what teardown does, plus the NSD shutdown, log release, media monitor stop, first-run
     * status reset, finishing every activity and cancelling the repeating timer; System.exit(0)
     * ends the process, so nothing after it runs.
     */
    public void exitApp() {
        if (config.FeatureFlags.featureFlag128) {
            if (mdnsClient != null) {
                mdnsClient.destroy();
            }
        }

        if (config.FeatureFlags.featureFlag132) {
            NsdService.getInstance().stopDiscovery();
        } else if (config.FeatureFlags.featureFlag133) {
            NsdMultiService.getInstance().shutdown();
        }

        if (config.FeatureFlags.featureFlag134) {
            unregisterReceiver(this.localOnlineReceiver);
        }

        AppLog.release(this);

        if (config.FeatureFlags.featureFlag081 || config.FeatureFlags.featureFlag082 || config.FeatureFlags.featureFlag083) {
            MediaStateMonitor.getInstance().stop();
        }

        releaseMulticastLock();
        stopUpnpSearchTimer();

        if (this.statisticsTimer != null) {
            this.statisticsTimer.cancel();
        }

        DeviceManager.getInstance().shutdown();
        AppFirstTimeSessions.saveAppRunFirstStatus(false);
        ActivityStack.getInstance().finishAll();

        RepeatingTimer.cancel(this, "com.galsaza.TIMER_ACTION_REPEATING");

        System.exit(0);
    }

    public synchronized void setServiceProvider(DlnaServiceProvider serviceProvider) {
        this.currentServiceProvider = serviceProvider;
    }

    /**
     * Returns the cached provider if there is one; otherwise it looks up or builds one for
     * currentDevice and keeps it in the field, so later changes to currentDevice show only after
     * setServiceProvider replaces it. With no current device, it returns null.
     */
    public synchronized DlnaServiceProvider getOrCreateCurrentProvider() {
        if (this.currentServiceProvider != null) {
            return this.currentServiceProvider;
        }

        AppLog.info("UPnP", "GetCurrentServerProvider++");
        if (instance.currentDevice != null) {
            AppLog.info("UPnP", "GetCurrentServerProvider:get CurrentDevice is exist");
            currentServiceProvider = DeviceServiceManager.getInstance().getService(instance.currentDevice.uuid);

            if (currentServiceProvider == null) {
                AppLog.info("UPnP", "GetCurrentServerProvider:get CurrentDevice service++");
                currentServiceProvider = new DlnaServiceProvider(instance.currentDevice);
                // A pass-through port above 0 gets a started DeviceCommandSender attached before
                // the provider is stored and subscribed.
                if (instance.currentDevice.devStatus != null &&
                        instance.currentDevice.devStatus.uart_pass_port != null &&
                        instance.currentDevice.devStatus.uart_pass_port > 0) {
                    DeviceCommandSender client = new DeviceCommandSender(instance.currentDevice.Name,
                            instance.currentDevice.IP,
                            instance.currentDevice.devStatus.uart_pass_port,
                            new UartPresenter(instance.currentDevice.uuid));
                    client.start();
                    currentServiceProvider.setTcpClient(client);
                }

                // Stored before subscribing, so that lookups made during subscription already find
                // it.
                DeviceServiceManager.getInstance().putService(instance.currentDevice.uuid, currentServiceProvider);
                currentServiceProvider.makeDlnaSubscriptionAll();
                AppLog.info("UPnP", "GetCurrentServerProvider:get CurrentDevice service --");
            }
        }

        return currentServiceProvider;
    }

    /**
     * Unlike getOrCreateCurrentProvider, this follows currentDevice on every call and never reads
     * the cached field.
     */
    public DlnaServiceProvider getCurrentServiceProvider() {
        return getServiceProviderFor(currentDevice);
    }

    /**
     * Synchronized so that two callers cannot build two providers, and two TCP senders, for one
     * uuid at the same moment; a null device gives null.
     */
    public synchronized DlnaServiceProvider getServiceProviderFor(DeviceItem deviceItem) {
        DlnaServiceProvider dlnaServiceProvider = null;
        if (deviceItem != null) {
            dlnaServiceProvider = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
            if (dlnaServiceProvider == null) {
                AppLog.info("UPnP", "getServiceProvider++");
                dlnaServiceProvider = new DlnaServiceProvider(deviceItem);
                if (deviceItem.devStatus != null &&
                        deviceItem.devStatus.uart_pass_port != null &&
                        deviceItem.devStatus.uart_pass_port > 0) {
                    DeviceCommandSender client = new DeviceCommandSender(deviceItem.Name,
                            deviceItem.IP,
                            deviceItem.devStatus.uart_pass_port,
                            new UartPresenter(deviceItem.uuid));
                    client.start();
                    dlnaServiceProvider.setTcpClient(client);
                }

                DeviceServiceManager.getInstance().putService(deviceItem.uuid, dlnaServiceProvider);
                dlnaServiceProvider.makeDlnaSubscriptionAll();
                AppLog.info("UPnP", "getServiceProvider--");
            }
        }

        return dlnaServiceProvider;
    }

    /**
     * Returns the last segment of the package name; for example, "com.galsaza.app" gives "app".
     * A lookup failure returns a single space, not an empty string.
     */
    public String getPackageShortName() {
        String packageName;
        try {
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.packageName;
            int i = packageName.lastIndexOf(".");

            if (i != -1) {
                packageName = packageName.substring(i + 1);
            }
        } catch (Exception e) {
            packageName = " ";
        }

        return packageName;
    }

    /**
     * The main screen came to the front: the app counts as in the foreground again and keeps the
     * multicast lock for the device search (held once, however often this runs).
     */
    public void onAppResumed() {
        isAppForeground = true;
        acquireMulticastLock();
    }

    /**
     * Stamps the activity time used by the 56 s background check, then, under the guard, marks
     * search active and lazily creates the lock; the isHeld check keeps repeated calls from
     * stacking acquisitions, so one release undoes them.
     */
    public void acquireMulticastLock() {
        lastActiveTime = System.currentTimeMillis();
        multicastGuard.lock();
        isSearchActive = true;

        if (multicastLock == null) {
            wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock(getClass().getSimpleName());
        }

        if (!multicastLock.isHeld()) {
            multicastLock.acquire();
        }

        multicastGuard.unlock();
    }

    /**
     * With keepMulticastLock set, it returns at once, leaving isSearchActive and the lock as they
     * were, while finally still unlocks the guard; otherwise the periodic search stops and the
     * lock is released if held. Exceptions are swallowed.
     */
    public void releaseMulticastLock() {
        try {
            multicastGuard.lock();
            if (keepMulticastLock) {
                return;
            }

            isSearchActive = false;
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (Exception e) {
        } finally {
            multicastGuard.unlock();
        }
    }

    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    /**
     * Keeps the first bitmap stored under a key; a later call with the same key does not replace
     * it.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    public void removeCachedBitmap(String key) {
        if (getCachedBitmap(key) != null) {
            bitmapCache.remove(key);
        }
    }

    public void stopMdnsDiscovery() {
        if (mdnsClient == null) {
            return;
        }
        mdnsClient.stop();
    }

    /** A speaker that stopped answering leaves the mDNS list, so its next announcement counts as new. */
    public void removeZentaLiaDevice(String uuid) {
        removeMdnsDevice(uuid);
    }

    public void removeMdnsDevice(String deviceId) {
        if (mdnsClient == null) {
            return;
        }
        mdnsClient.remove(deviceId);
    }

    /**
     * Replaces any running timer, then searches every 5000 ms from 2000 ms on, at 2 s, 7 s, 12 s
     * and so on; ticks do nothing while deviceManager is null or isSearchActive is false, but the
     * timer keeps running.
     */
    public void startUpnpSearchTimer() {
        AppLog.info("UPnP", "WAApplication:startUpnpSearchTimer: m-search timer start");
        if (upnpSearchTimer != null) {
            upnpSearchTimer.cancel();
            upnpSearchTimer = null;
        }

        upnpSearchTimer = new Timer();
        upnpSearchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (deviceManager != null && isSearchActive) {
                    deviceManager.search();
                }
            }
        }, 2000L, 5000L);

        NASUtil.refresh();
    }

    /**
     * With no timer, this only stops NASUtil.
     */
    public void stopUpnpSearchTimer() {
        if (upnpSearchTimer != null) {
            AppLog.info("UPnP", "WAApplication:stopUpnpSearchTimer: m-search timer stop");
            upnpSearchTimer.cancel();
            upnpSearchTimer = null;
        }

        NASUtil.instance.stop();
    }

    @Override
    public void onServiceOnline(MdnsServiceInfo newDevice) {
        // Logs first, then ignores null input and serials that do not start with "uuid:" in any
        // letter case.
        AppLog.info("UPnP", "LPServiceOnline: device=" + newDevice);
        if (newDevice == null) {
            return;
        } else if (newDevice.getSerialNumber().toLowerCase().startsWith("uuid:")) {
            onUuidDeviceOnline(newDevice.getSerialNumber());
        }
    }

    public void onUuidDeviceOnline(String uuid) {
    }

    /**
     * Found, ready and updated services are all added to MdnsDeviceRegistry under the same "uuid:"
     * rule, while removals are passed on whatever the serial.
     */
    @Override
    public void onServiceFound(MdnsServiceInfo deviceInfo) {
        if (deviceInfo.getSerialNumber().toLowerCase().startsWith("uuid:")) {
            MdnsDeviceRegistry.addDevice(deviceInfo);
        }
    }

    @Override
    public void onServiceReady(MdnsServiceInfo service) {
        AppLog.info("UPnP", "LPServiceReady: device=" + service);
        if (service == null) {
            return;
        } else if (service.getSerialNumber().toLowerCase().startsWith("uuid:")) {
            MdnsDeviceRegistry.addDevice(service);
        }
    }

    @Override
    public void onServiceUpdated(MdnsServiceInfo serviceInfo) {
        if (serviceInfo.getSerialNumber().toLowerCase().startsWith("uuid:")) {
            MdnsDeviceRegistry.addDevice(serviceInfo);
        }
    }

    @Override
    public void onServiceRemoved(MdnsServiceInfo service) {
        MdnsDeviceRegistry.removeDevice(service);
    }

    @Override
    public void onLog(String tag, String msg) {
        AppLog.info(tag, msg);
    }

    public ConnectivityManager connectivityManager;

    private WifiManager wifiManager;
    public String lastWifiName;
    /**
     * The SSID from the previous restartDiscovery, handed to the mDNS client as the old network;
     * it starts empty.
     */
    String lastNetworkName = "";

    /**
     * Called on coming to the foreground: every listed device except currentDevice is
     * disconnected, comparing by object reference, so another object with the same uuid counts as
     * different.
     */
    private void disconnectOtherDevices() {
        List<DeviceItem> list = DeviceManager.getInstance().getDevices();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (DeviceItem device : list) {
            if (device != currentDevice) {
                DeviceServiceManager.getInstance().disconnect(device.uuid);
            }
        }
    }

    /**
     * In debuggable builds, lines go to logcat at their own level; otherwise they go to AppLog at
     * info level whatever their level, with the tag checked first.
     */
    static class LogBridge implements LogPrinter {
        private LogPrinter delegateLogger;

        public LogBridge() {
            if (CommonUtils.isDebuggable()) {
                delegateLogger = new LogcatPrinter();
            }
        }

        @Override
        public void printLog(int logLevel, String tag, String msg, Throwable throwable) {
            if (delegateLogger != null) {
                delegateLogger.printLog(logLevel, tag, msg, throwable);
            } else {
                AppLog.info(resolveLogTag(tag), msg);
            }
        }

        // Unknown or empty tags are logged under "UI".
        private String resolveLogTag(String tag) {
            if (!CommonUtils.isNotEmptyObject(tag) || !config.LogTags.getLogTags().contains(tag)) {
                tag = "UI";
            }

            return tag;
        }
    }

    private void setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // A null throwable is logged with an empty message.
                AppLog.info("UI", "WAApplication:setRxJavaErrorHandler:" + (e != null ? e.getLocalizedMessage() : ""));
            }
        });
    }

    /**
     * The three static references are set together at the start of onCreate and point to the same
     * object.
     */
    public static WAApplication instance;
    /** The same instance, under the names other screens use. */
    public static WAApplication me;
    public static WAApplication Instance;
    /** The app's resources, under the name some screens read them. */
    public static Resources resources;
    /** Screen metrics, published by the launch screen. */
    public int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * Null until initDeviceService runs; the search timer task and shutdownResources check for
     * that.
     */
    public DeviceSearchManager deviceManager;
    /**
     * Created lazily by acquireMulticastLock and touched only while multicastGuard is held.
     */
    private WifiManager.MulticastLock multicastLock;
    private CountDownTimer dialogCountDownTimer;
    LoadingDialog2 loadingDialog;
    public AndroidUpnpService upnpService;
    /**
     * Cache for getOrCreateCurrentProvider, replaced through setServiceProvider; both are
     * synchronized on this object.
     */
    private DlnaServiceProvider currentServiceProvider = null;
    public String pendingString = "";
    /**
     * Created on the first startStatisticsReporting and cancelled by teardown and exitApp.
     */
    Timer statisticsTimer;
    public Context baseContext = null;
    DiscoveryClient mdnsClient;
    LocalOnlineBroadcastReceiver localOnlineReceiver;
    Timer upnpSearchTimer;

    /**
     * True only when a running process named after the package has foreground importance; a null
     * process list or any exception gives false.
     */
    public boolean isMainProcess() {
        try {
            ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE));
            // 获取当前包名
            String packageName = getApplicationContext().getPackageName();
            // 获取正在运行的进程
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                info.processName.equals(packageName);
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(packageName)) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** versionName of the installed package ("" when the package has none). */
    public String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The current device's provider, as Kotlin screens read it (instance.currentProvider). */
    public DlnaServiceProvider getCurrentProvider() {
        return getCurrentServiceProvider();
    }

    /** The current device's provider, under the names other screens call it by. */
    public DlnaServiceProvider getDlnaServiceProvider() {
        return getCurrentServiceProvider();
    }

    public DlnaServiceProvider getDlnaService() {
        return getCurrentServiceProvider();
    }

    /** The provider whose volume and mute the play screens set: the current device's. */
    public DlnaServiceProvider getVolumeProvider() {
        return getCurrentServiceProvider();
    }

    /** The uuid of the current device, or null when none is chosen (Kotlin: currentDeviceUuid). */
    public String getCurrentDeviceUuid() {
        return currentDevice != null ? currentDevice.uuid : null;
    }

    /** The current device, as Kotlin screens read it (me.deviceItem). */
    public DeviceItem getDeviceItem() {
        return currentDevice;
    }

    public String getUserLanguage() {
        return Util.instance.getLanguage();
    }

    /**
     * Restarts every discovery path for a new network: it clears cached IPs, restarts the UPnP
     * timer, then starts NSD for one type under featureFlag132 or for two types under
     * featureFlag133 (132 wins if both are on), plus MDNSUtil.
     */
    public void restartDiscovery() {
        IPCacheUtil.instance.clear();
        startUpnpSearchTimer();

        if (config.FeatureFlags.featureFlag132) {
            NsdService.getInstance().setServiceType("_zentalia._tcp").startDiscovery();
        } else if (config.FeatureFlags.featureFlag133) {
            List<String> types = new ArrayList<>();
            types.add("_spotify-connect._tcp");
            types.add("_zentalia._tcp");
            NsdMultiService.getInstance().setServiceTypes(types).startDiscovery();
        }

        if (config.FeatureFlags.featureFlag129) {
            MDNSUtil.instance.start();
        }

        // Updated before the mDNS check, so it changes even when no mDNS client exists.
        isLocalNetworkDown = !WifiUtils.isNetworkAvailable();

        if (mdnsClient == null) {
            return;
        }

        String newNetworkName = NetworkUtils.getSSID();
        mdnsClient.onNetworkChanged(lastNetworkName, newNetworkName);
        // The next call compares against this SSID as the old network.
        lastNetworkName = newNetworkName;
    }

    /**
     * Unlike pauseServices, this stops and releases the mDNS client and leaves provider
     * subscriptions alone.
     */
    public void stopServices() {

        stopUpnpSearchTimer();
        if (config.FeatureFlags.featureFlag129) {
            MDNSUtil.instance.stop();
        }

        if (config.FeatureFlags.featureFlag132) {
            NsdService nsdService = NsdService.getInstance();
            nsdService.setDisconnected();
        } else if (config.FeatureFlags.featureFlag133) {
            NsdMultiService.getInstance().stopDiscovery();
        }

        if (mdnsClient == null) {
            return;
        }

        mdnsClient.stop();
        mdnsClient.release();
    }

    /**
     * Runs on ON_STOP: NSD and mDNS pause, the UPnP timer and MDNSUtil stop, and devices other
     * than the current one are suspended.
     */
    public void pauseServices() {
        if (config.FeatureFlags.featureFlag132) {
            NsdService nsdService = NsdService.getInstance();
            nsdService.onAppStopped();
        } else if (config.FeatureFlags.featureFlag133) {
            NsdMultiService.getInstance().pause();
        }

        if (mdnsClient != null) {
            mdnsClient.pause();
        }

        stopUpnpSearchTimer();
        disconnectOtherServices();
        if (config.FeatureFlags.featureFlag129) {
            MDNSUtil.instance.stop();
        }

        // On its own thread, every listed device's provider, the current device's included, is
        // unsubscribed and removed from DeviceServiceManager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceItem> list = DeviceManager.getInstance().getDevices();
                if (list == null || list.size() <= 0) {
                    return;
                }

                for (DeviceItem device : list) {
                    DlnaServiceProvider dlnaService = DeviceServiceManager.getInstance().getService(device.uuid);
                    if (dlnaService != null) {
                        dlnaService.unsubscribeAll();
                        DeviceServiceManager.getInstance().removeService(device.uuid);
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the same reference comparison as disconnectOtherDevices but suspends instead of
     * disconnecting.
     */
    private void disconnectOtherServices() {
        List<DeviceItem> list = DeviceManager.getInstance().getDevices();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (DeviceItem device : list) {
            if (device != currentDevice) {
                DeviceServiceManager.getInstance().suspend(device.uuid);
            }
        }
    }

    /**
     * Runs on ON_START, undoing pauseServices: discovery restarts, other devices are disconnected,
     * and providers are rebuilt below.
     */
    public void resumeServices() {
        if (mdnsClient != null) {
            mdnsClient.resume();
        }

        if (config.FeatureFlags.featureFlag132) {
            NsdService.getInstance().setServiceType("_zentalia._tcp").onAppStarted();
        } else if (config.FeatureFlags.featureFlag133) {
            List<String> types = new ArrayList<>();
            types.add("_spotify-connect._tcp");
            types.add("_zentalia._tcp");
            NsdMultiService.getInstance().setServiceTypes(types).resumeDiscovery();
        }

        if (config.FeatureFlags.featureFlag129) {
            MDNSUtil.instance.start();
        }

        disconnectOtherDevices();

        // After a 1 s pause, each listed device is checked with IPUtils.isReachable; a reachable
        // device gets a fresh provider built as in getServiceProviderFor, but only if the app is
        // still in the foreground at that moment. Any exception is printed and ends the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    boolean hasReachableDevice = false;
                    List<DeviceItem> devices = DeviceManager.getInstance().getDevices();

                    if (devices == null || devices.size() <= 0) {
                        return;
                    }

                    for (DeviceItem device : devices) {
                        boolean isReachable = IPUtils.isReachable(device.IP, 443);
                        AppLog.info("UPnP", (device.devStatus != null ? device.devStatus.DeviceName : device.Name) + " pingDevice: " + isReachable);

                        if (isReachable && isAppForeground) {
                            DlnaServiceProvider dlnaService = DeviceServiceManager.getInstance().getService(device.uuid);

                            if (dlnaService != null) {
                                DeviceServiceManager.getInstance().removeService(device.uuid);
                            }

                            dlnaService = new DlnaServiceProvider(device);
                            if (device.devStatus != null && device.devStatus.uart_pass_port != null && device.devStatus.uart_pass_port > 0) {
                                DeviceCommandSender client = new DeviceCommandSender(device.Name, device.IP, device.devStatus.uart_pass_port, new UartPresenter(device.uuid));
                                client.start();
                                dlnaService.setTcpClient(client);
                            }

                            DeviceServiceManager.getInstance().putService(device.uuid, dlnaService);
                            dlnaService.makeDlnaSubscriptionAll();
                            hasReachableDevice = true;
                        }
                    }

                    // NAS content is refreshed only when at least one provider was rebuilt.
                    if (hasReachableDevice) {
                        NASUtil.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Derives uniqueId and initialises StatisticManager with it, the app_code_version skin string
     * and a flag that is the inverse of featureFlag139, forwarding its log levels to AppLog.
     */
    private void startStatisticsReporting() {
        uniqueId = AppidInfoHolder.getUniqueId(this);

        StatisticManager.getInstance().init(this, new InitParams(uniqueId, SkinUtils.getString("app_code_version"), !config.FeatureFlags.featureFlag139), new LPPrintLogListener() {
            @Override
            public void v(String arg0, String arg1) {
                AppLog.verbose(arg0, arg1);
            }

            @Override
            public void d(String arg0, String arg1) {
                AppLog.debug(arg0, arg1);
            }

            @Override
            public void i(String arg0, String arg1) {
                AppLog.info(arg0, arg1);
            }

            @Override
            public void w(String arg0, String arg1) {
                AppLog.warn(arg0, arg1);
            }

            @Override
            public void e(String arg0, String arg1) {
                AppLog.error(arg0, arg1);
            }
        });

        // The timer is reused on a repeat call, so each call adds one more report to the same
        // timer.
        if (statisticsTimer == null) {
            statisticsTimer = new Timer();
        }

        // A schedule with a single delay runs once: one discoverDevice report, 30 000 ms after
        // this call.
        statisticsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Map<String, Object> extralMap = new HashMap<>();
                    List<String> deviceList = new ArrayList<>();

                    List<DeviceItem> deviceItems = DeviceManager.getInstance().getDevices();
                    for (DeviceItem deviceItem : deviceItems) {
                        // Only devices with a devStatus are counted, by their devStatus uuid, so
                        // num can be lower than the number of listed devices.
                        if (deviceItem.devStatus != null) {
                            deviceList.add(deviceItem.devStatus.uuid);
                        }
                    }

                    extralMap.put("deviceList", deviceList);
                    extralMap.put("num", deviceList.size());
                    extralMap.put("router", RouterInfo.INSTANCE.getRouterInfoForTrack());
                    extralMap.put("ip", NetworkUtils.getIpAddressByWifi());
                    StatisticManager.getInstance().ReportRecord_now("INFO", "discoverDevice", extralMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 30000L);
    }

    /**
     * 20 seconds with featureFlag135 on, otherwise 60.
     */
    public int getRefreshIntervalSeconds() {
        if (config.FeatureFlags.featureFlag135) {
            return 20;
        }
        return 60;
    }

    /**
     * Does nothing without an activity; otherwise it works on that activity's UI thread. Showing
     * updates the message of a dialog already on screen or creates a new one that cannot be
     * cancelled; hiding cancels the countdown and then dismisses and forgets the dialog. One
     * dialog field serves every activity, so a dialog showing from another activity gets the new
     * message instead of a second dialog.
     */
    public void showLoadingDialog(final Activity activity, final boolean bVisible, final String message) {
        if (activity == null) {
            return;
        }

        if (WAApplication.instance.getApplicationContext() == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bVisible) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.setMessage(message);
                        } else {
                            loadingDialog = new LoadingDialog2(activity);
                            loadingDialog.setMessage(message);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    } else {
                        if (dialogCountDownTimer != null) {
                            dialogCountDownTimer.cancel();
                        }

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
