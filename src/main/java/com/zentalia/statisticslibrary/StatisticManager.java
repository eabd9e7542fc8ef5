/*
 * Collects app analytics events and device-pairing steps in a local database, sends them in
 * batches, and uploads encrypted, zipped log files to S3 as feedback. Events enter through
 * ReportRecord_now or ReportRecord_delay as stored rows. nowReport and delayReport run after each
 * new event when online and from a 30-minute main-thread timer; they filter those rows against a
 * server-supplied action whitelist and post them. getAwsMsg loads that whitelist and the collect
 * flag, which gate both recording and sending. Log uploads go from beginUpload to
 * FeedbackUploadRequest (upload credentials) to S3UploadRequest, with retries and exception
 * events, and rows left by unfinished uploads are retried on the next init, which sets up the
 * database helper, application and model the other methods rely on.
 */
package com.zentalia.statisticslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.AppLevelActionBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.EmailMsg;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.InitParams;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.MessageStatistic;
import com.zentalia.statisticslibrary.bean.MusicServiceBean;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.bean.UploadLogData;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.statisticslibrary.model.OnGetUpLoadMessageListener;
import com.zentalia.statisticslibrary.model.OnUpDeviceListener;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.model.StatisticModel;
import com.zentalia.statisticslibrary.utils.BLEObserver;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.DirectLinkForeOrBackObserver;
import com.zentalia.statisticslibrary.utils.DirectLinkObserver;
import com.zentalia.statisticslibrary.utils.FileUtil;
import com.zentalia.statisticslibrary.utils.GsonCore;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;
import com.zentalia.statisticslibrary.utils.PrintLogsUtil;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.zentalia.statisticslibrary.utils.StatisticObservable;
import com.zentalia.statisticslibrary.utils.StatisticsAESHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;
import com.zentalia.statisticslibrary.utils.ToolUtils;
import com.zentalia.wiimu.common.utils.JsonDeserializer;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticManager {
    /**
     * Minimum number of whitelisted delay events that must be stored before delayReport sends a
     * batch; with fewer, they stay queued in the database.
     */
    private final int SAVE_COUNT = 20;
    /**
     * Handler message code for the periodic report check; startReportCheckTimer removes any
     * pending one before posting, so at most one check is queued.
     */
    private final int REPORT_CHECK_MSG = 0x97;
    /**
     * 30 × 60 × 1000 ms = 1,800,000 ms, that is 30 minutes between periodic report checks.
     */
    private final long REPORT_CHECK_TIME = 30 * 60 * 1000;

    /**
     * Key in the default SharedPreferences for the debug switch, which selects the development
     * config endpoint in getLocalUrl and turns on printDebugLog output.
     */
    private static final String TRACKING_SWITCH_DEBUG = "tracking_switch_debug";

    /**
     * Single-thread executors created lazily by their getters; the delay one also runs the startup
     * scan of unfinished log uploads, queued in order with delay flushes.
     */
    private ExecutorService mDelayReportThread;
    private ExecutorService mNowReportThread;
    private ExecutorService mFeedbackThread;
    /**
     * Set in init; every database read and write in this class goes through it.
     */
    private StatisticsDBHelper statisticsDBHelper;

    /**
     * Eagerly created singleton; the constructor only sets up the whitelist and the handler, so
     * reporting needs init first.
     */
    private static StatisticManager instance = new StatisticManager();
    private Application application;
    /**
     * Server-supplied whitelist of action names; setAppLevelActions swaps in a whole new list, and
     * volatile makes the new reference visible to the executor threads that read it in
     * getUploadReports.
     */
    private volatile List<String> mAppLevelActions;
    /**
     * Stays false until a cached or fetched config has been applied; until then getUploadReports
     * returns an empty list.
     */
    private volatile boolean isAppLevelActionsLoaded;
    private String mAppId;
    /**
     * Collection starts on until a config sets it; when false, new events are dropped and periodic
     * checks send nothing.
     */
    private boolean isCollect = true;
    /**
     * Fixed from InitParams in init; unlike isCollect, no server config changes it.
     */
    private boolean isReportForbidden;
    private boolean isSwitchDebug;

    private ConnectivityManager mConnectivityManager;
    /**
     * Number of activities started but not yet stopped; the changes from 0 to 1 and from 1 to 0
     * mark foreground and background.
     */
    private int activityCount;
    private String mVersionCode;
    private String mAppName;
    /**
     * Per-install id, persisted under UUID_KEY so it stays the same across launches; it goes into
     * every event envelope and into the config request.
     */
    private String mUUID;
    private String mCodeBaseVersion;
    /**
     * Sent in the config request and written as sdkVersion into the params of each log upload.
     */
    private String mSdkVersion = "3.5";
    private StatisticModel statisticModel;
    private Handler mHandler;
    /**
     * True while a config request is in flight; getAwsMsg skips new requests while it is set, and
     * each callback and early exit clears it.
     */
    private boolean isAwsMsgRequesting;

    /**
     * Separate locks let a now-event and a delay-event be built at the same time, while calls of
     * the same kind run one after another.
     */
    private Lock mNowReportLock = new ReentrantLock();
    private Lock mDelayReportLock = new ReentrantLock();
    private Lock mGetAwsMsgLock = new ReentrantLock();

    /**
     * Builds a main-thread handler that drives the periodic check: each REPORT_CHECK_MSG flushes
     * reports and posts the next check 30 minutes later, so after init posts the first one the
     * loop keeps itself going.
     */
    private StatisticManager() {
        mAppLevelActions = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == REPORT_CHECK_MSG) {
                    checkReports();
                    startReportCheckTimer(REPORT_CHECK_TIME);
                }
            }
        };
    }

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * Order matters here: logging, ids and the database come first; the debug switch read needs
     * application set; statisticModel must exist before getAwsMsg uses it; and the cached config
     * is applied before onAppStart, so the stored collect flag decides whether OPEN_APP is
     * recorded.
     */
    public void init(Application application, InitParams initParams, LPPrintLogListener printLog) {
        LPLogRecordUtil.setListener(printLog);
        LPLogRecordUtil.i("init: appid = " + initParams.getAppId() + " codeBaseVersion = " + initParams.getCodeBaseVersion()
                + "reportForbidden = " + initParams.isReportForbidden());

        mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        mAppId = initParams.getAppId();
        mCodeBaseVersion = initParams.getCodeBaseVersion();
        isReportForbidden = initParams.isReportForbidden();
        statisticsDBHelper = new StatisticsDBHelper(DBHelper.me(application));
        this.application = application;

        // Reads the persisted switch, which needs application assigned on the line above.
        isSwitchDebug = isSwitchDebug();

        statisticModel = new StatisticModel(application);

        try {
            // A string-resource label is resolved; otherwise the non-localized label is used, and
            // a missing package leaves both version and name unset.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            mVersionCode = packageInfo.versionCode + "";
            int labelRes = packageInfo.applicationInfo.labelRes;
            mAppName = labelRes != 0 ? application.getResources().getString(labelRes)
                    : (packageInfo.applicationInfo.nonLocalizedLabel != null ? packageInfo.applicationInfo.nonLocalizedLabel.toString() : null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // mAppName names the log directories, so it gets a fixed fallback rather than staying
        // empty.
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = "unknow";
        }
        // Reuses the stored id; only when none is stored is a new random hex id generated and
        // saved.
        mUUID = ToolUtils.ReadConfigStringData(application, "UUID_KEY", "");
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = ToolUtils.randomHexString(16);
            ToolUtils.WriteConfigData(application, "UUID_KEY", mUUID);
        }
        LPLogRecordUtil.d("init: versionCode = " + mVersionCode + " appName = " + mAppName + " uuid = " + mUUID);
        // Applies the cached config at once and only goes to the network when that cache has
        // expired.
        getAwsMsg(true);
        onAppStart();
        // Runs before the lifecycle callbacks are registered, so leftover pairing steps are
        // reported before any new foreground event.
        getFailUploadModel();
        registerActivityLifecycleCallbacks();
        //启动定时任务
        startReportCheckTimer(0);
        // Retries log uploads left in the database by an earlier run; the work is queued on the
        // delay executor.
        uploadFailureFeedback();
    }

    /**
     * If pairing steps are still stored at startup, an ERROR entry with module appKill and the
     * current time is added; appKill matches no special module, so AddModule or AddMoudle_Direct
     * falls to its ERROR branch and reports BLEConnectFail or DirectLinkFail with the stored
     * steps.
     */
    private void getFailUploadModel() {
        List<BLEConnectModel> models = statisticsDBHelper.queryAllModelData();
        if (models != null && models.size() > 0) {
            BLEConnectModel bleConnectModel = new BLEConnectModel();
            bleConnectModel.setLevel("ERROR");
            bleConnectModel.setModule("appKill");
            bleConnectModel.setPayload(ToolUtils.getNowTime());
            AddModule(bleConnectModel);
        }
        List<ActionMoudleBean> actionMoudleBeans = statisticsDBHelper.queryAllDirectModelData();
        if (actionMoudleBeans != null && actionMoudleBeans.size() > 0) {
            ActionMoudleBean actionMoudleBean = new ActionMoudleBean();
            actionMoudleBean.setLevel("ERROR");
            actionMoudleBean.setModule("appKill");
            actionMoudleBean.setPayload(ToolUtils.getNowTime());
            AddMoudle_Direct(actionMoudleBean);
        }
    }

    /**
     * Records an event for batched sending: the JSON envelope is stored as a delay row, and
     * delayReport sends it only once 20 whitelisted delay rows exist. The level is logged but not
     * stored. Nothing is stored when collection is off, reporting is forbidden or type is empty.
     */
    public void ReportRecord_delay(String level, String type, Map<String, String> params) {
        mDelayReportLock.lock();
        try {
            printDebugLog("ReportRecord_delay: level = " + level + " type = " + type + "\nparams = " + GsonCore.toJson(params));
            if (!isCollect || isReportForbidden || TextUtils.isEmpty(type)) {
                LPLogRecordUtil.d("ReportRecord_delay: Collect = " + isCollect);
                return;
            }
            LocalEventData localEventData = new LocalEventData();
            Map<String, Object> map = new HashMap<>();
            map.put("formatVersion", "3");
            map.put("uuid", mUUID);
            map.put("origin", "android");
            map.put("currentTime", ToolUtils.getNowTime());
            map.put("action", type);
            // A null params map leaves out the data key rather than storing null.
            if (params != null)
                map.put("data", params);
            localEventData.setReport_content(GsonCore.toJson(map));
            localEventData.setReport_type("delay");
            // This millisecond timestamp is the key later used to delete the row after a
            // successful send.
            localEventData.setReport_date(System.currentTimeMillis() + "");
            statisticsDBHelper.addLocalEventData(localEventData);
            // Offline events stay stored and go out with a later event or periodic check.
            if (isNetworkConnected()) {
                delayReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_delay: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_delay: error = " + e.getMessage());
        } finally {
            mDelayReportLock.unlock();
        }
    }

    /**
     * Records an event for immediate sending and starts nowReport when online. Pairing results,
     * BLE or direct-link, are assembled from the stored pairing steps, while other types carry
     * params as data. Unlike in ReportRecord_delay, the level is part of the stored envelope.
     */
    public void ReportRecord_now(String level, String type, Map<String, Object> params) {
        mNowReportLock.lock();
        try {
            printDebugLog("ReportRecord_now: level = " + level + " type = " + type + "\nparams = " + GsonCore.toJson(params));
            if (!isCollect || isReportForbidden || TextUtils.isEmpty(type)) {
                LPLogRecordUtil.d("ReportRecord_now: Collect = " + isCollect);
                return;
            }
            LocalEventData localEventData = new LocalEventData();
            Map<String, Object> map = new HashMap<>();
            map.put("formatVersion", "3");
            map.put("uuid", mUUID);
            map.put("origin", "android");
            map.put("currentTime", ToolUtils.getNowTime());
            map.put("action", type);
            map.put("level", level);
            // A BLE result bundles every stored BLE step as payload plus the device version saved
            // by AddModule, names the last stored module, and then clears the stored BLE steps.
            if (type.equals("BLEConnectSuccess") || type.equals("BLEConnectFail")) {
                List<BLEConnectModel> mModuleList = statisticsDBHelper.queryAllModelData();
                List<String> levelList = statisticsDBHelper.queryAllModelLevel();
                Map<String, Object> data = new HashMap<>();
                data.put("payload", mModuleList);
                data.put("destVersion", ToolUtils.getBLEVersion(application));
                String lastModule = statisticsDBHelper.queryLastModule();
                // Any stored WARNING step replaces the passed level with WARNING, even when ERROR
                // was passed, e.g. a BLEConnectFail with one WARNING step is sent as WARNING.
                if (levelList.contains("WARNING")) {
                    map.put("level", "WARNING");
                }
                map.put("module", lastModule);
                map.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                map.put("data", data);
                statisticsDBHelper.removeUploadModel();
            } else if (type.equals("DirectLinkSuccess") || type.equals("DirectLinkFail")) {
                // Stops the direct-link observers before the result is built from the stored
                // direct-link steps.
                removeAllObservable();
                List<ActionMoudleBean> mModuleList = statisticsDBHelper.queryAllDirectModelData();
                Map<String, Object> data = new HashMap<>();
                data.put("payload", mModuleList);
                data.put("destVersion", ToolUtils.getDirectVersion(application));
                map.put("module", statisticsDBHelper.queryLastModule());
                map.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                map.put("data", data);
                statisticsDBHelper.removeUploadModel();
            } else {
                map.put("module", "");
                if (params != null) {
                    map.put("data", params);
                    if (params.containsKey("deviceID")) {
                        map.put("deviceUid", params.get("deviceID") + "");
                    } else {
                        map.put("deviceUid", "");
                    }
                } else {
                    map.put("deviceUid", "");
                }
            }

            localEventData.setReport_content(GsonCore.toJson(map));
            localEventData.setReport_type("now");
            localEventData.setReport_date(System.currentTimeMillis() + "");
            statisticsDBHelper.addLocalEventData(localEventData);
            // Offline events stay stored and go out with a later event or periodic check.
            if (isNetworkConnected()) {
                nowReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_now: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_now: error = " + e.getMessage());
        } finally {
            mNowReportLock.unlock();
        }
    }

    /**
     * Stores each BLE pairing step, then acts on its module: startSearch begins a fresh session by
     * clearing stored steps, resetting observers and registering a BLE observer; cancelBLEConnect
     * stops observing; version saves the device version for later reports; any other ERROR step
     * reports BLEConnectFail at once. The module, and for unmatched modules the level, must be
     * non-null, or equals throws.
     */
    public void AddModule(BLEConnectModel model) {
        statisticsDBHelper.addUploadModel(model);
        if (model.getModule().equals("startSearch")) {
            clearCacheModel();
            removeAllObservable();
            startConnectBLE();
        } else if (model.getModule().equals("cancelBLEConnect")) {
            removeAllObservable();
        } else if (model.getModule().equals("version")) {
            // The payload is turned into text and parsed; a missing or JSON-null version saves an
            // empty string, and unparseable JSON leaves the saved version unchanged.
            try {
                JSONObject jsonObject = new JSONObject(model.getPayload() + "");
                String DeviceVersion = "";
                if (!jsonObject.isNull("version")) {
                    DeviceVersion = jsonObject.getString("version");
                }
                ToolUtils.setBLEVersion(application, DeviceVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (model.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "BLEConnectFail", null);
        }
    }

    private void startConnectDirect() {
        StatisticObservable.me().add("DIRECTLINK_FORE_OR_BACK", new DirectLinkForeOrBackObserver());
    }

    public void startDirectLink() {
        StatisticObservable.me().add("DIRECTLINK", new DirectLinkObserver());
    }

    /**
     * Direct-link counterpart of AddModule: startConnectDirect starts a fresh session with a
     * foreground/background observer, connectAP adds the link observer next to it,
     * cancelConnectDirect removes observers, version saves the direct-link version, and any other
     * ERROR step reports DirectLinkFail.
     */
    public void AddMoudle_Direct(ActionMoudleBean model) {
        statisticsDBHelper.addDirectModel(model);
        if (model.getModule().equals("startConnectDirect")) {
            removeAllObservable();
            clearCacheModel();
            startConnectDirect();
        } else if (model.getModule().equals("connectAP")) {
            startDirectLink();
        } else if (model.getModule().equals("cancelConnectDirect")) {
            removeAllObservable();
        } else if (model.getModule().equals("version")) {
            try {
                JSONObject jsonObject = new JSONObject(model.getPayload() + "");
                String DeviceVersion = "";
                if (!jsonObject.isNull("version")) {
                    DeviceVersion = jsonObject.getString("version");
                }
                ToolUtils.setDirectVersion(application, DeviceVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (model.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "DirectLinkFail", null);
        }
    }

    /**
     * Drops both BLE and direct-link stored steps, so starting either kind of pairing also
     * discards the other kind's leftovers; does nothing before init.
     */
    private void clearCacheModel() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.removeUploadModel();
            statisticsDBHelper.removeDirectModel();
        }
    }

    //启动BLE设备配网
    private void startConnectBLE() {
        StatisticObservable.me().add("BLECONNECT", new BLEObserver());
    }

    /**
     * Verbose logs, including full event JSON, appear only with the debug switch on.
     */
    public void printDebugLog(String msg) {
        if (isSwitchDebug) {
            LPLogRecordUtil.d(msg);
        }
    }

    /**
     * Counting started and stopped activities, rather than resumed and paused ones, keeps the
     * count above zero while moving between the app's own activities. E.g. A starts (0 to 1,
     * foreground reported), B starts (2), A stops (1), B stops (0, background reported).
     */
    private void registerActivityLifecycleCallbacks() {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // At first launch init has already recorded OPEN_APP, so the first activity
                    // start adds a separate FOREGROUND_APP event.
                    if (activityCount == 0) {
                        onAppForeground();
                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    if (activityCount == 0 && instance != null) {
                        instance.onAppStop();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    private void onAppForeground() {
        ReportRecord_now("INFO", ReportActionType.FOREGROUND_APP, null);
    }

    /**
     * Tells the direct-link observers the app is in front, then records OPEN_APP; onAppStop
     * mirrors this with DIRECTLINK_BACK and BACKGROUND_APP.
     */
    private void onAppStart() {
        MessageStatistic direct = new MessageStatistic();
        direct.setType("DIRECTLINK_FORE");
        StatisticObservable.me().notify(direct);
        ReportRecord_now("INFO", ReportActionType.OPEN_APP, null);
    }

    private void onAppStop() {
        MessageStatistic direct = new MessageStatistic();
        direct.setType("DIRECTLINK_BACK");
        StatisticObservable.me().notify(direct);
        ReportRecord_now("INFO", ReportActionType.BACKGROUND_APP, null);
    }

    /**
     * Maps the bean to a MUSIC_SERVICE event; its deviceID entry becomes the envelope's deviceUid
     * in ReportRecord_now.
     */
    public void startPlayMusic(MusicServiceBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("isLogin", bean.getIsLogin());
        map.put("deviceID", bean.getDeviceUid());
        map.put("userID", bean.getUserId());
        map.put("version", bean.getVersion());
        map.put("source", bean.getSource());
        ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, map);
    }

    public void removeAllObservable() {
        StatisticObservable.me().removeAll();
    }

    /**
     * Returns false before init, when no manager exists, and when there is no active network.
     */
    private boolean isNetworkConnected() {
        boolean isConnect = false;
        if (mConnectivityManager != null) {
            NetworkInfo activityNetwork = mConnectivityManager.getActiveNetworkInfo();
            if (activityNetwork != null) {
                isConnect = activityNetwork.isConnected();
            }
        }
        return isConnect;
    }

    /**
     * Saves the device id that later pairing reports use as deviceUid.
     */
    public void SetNowOptionDevice(String uuid) {
        ToolUtils.setNowOptionDevice(application, uuid);
    }

    private boolean isSwitchDebug() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return preferences != null && preferences.contains(TRACKING_SWITCH_DEBUG) && preferences.getBoolean(TRACKING_SWITCH_DEBUG, false);
    }

    /**
     * Persists the switch, updates it in memory and, once init has set an app id, fetches config
     * again from the endpoint for the new mode. Clearing isAwsMsgRequesting first lets this fetch
     * start even while an earlier request is in flight, and isInit false makes it fetch regardless
     * of cache age.
     */
    public void setSwitchDebug(boolean switchDebug, Context baseContext) {
        LPLogRecordUtil.d("setSwitchDebug: switchDebug = " + switchDebug);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(baseContext);
        if (preferences == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TRACKING_SWITCH_DEBUG, switchDebug);
        // apply writes in the background; the in-memory flag below takes effect at once.
        editor.apply();
        //由于DEBUG模式切换，上报地址同时切换
        isSwitchDebug = switchDebug;
        if (!TextUtils.isEmpty(mAppId)) {
            isAwsMsgRequesting = false;
            getAwsMsg(false);
        }
    }

    /**
     * Common failure exit: logs the cause and passes it with any result map to the listener, which
     * may be null.
     */
    private void onFeedbackFailed(Exception exception, Map<String, String> params, OnUpLoadLogListener onUpLoadLogListener) {
        if (exception != null) {
            LPLogRecordUtil.d("onFeedbackFailed:  error = " + exception.getMessage());
        }
        if (onUpLoadLogListener != null) {
            onUpLoadLogListener.onFailed(exception, params);
        }
    }

    /**
     * Loads the config that holds the collect flag and the action whitelist. With isInit, the
     * cached copy is applied first, so filtering works without network, and the fetch is skipped
     * while that copy is fresh; without isInit the fetch always runs. Nothing is fetched without
     * an app id. The lock makes the in-flight check and the flag set one step, and the flag is
     * cleared in the callbacks.
     */
    public void getAwsMsg(boolean isInit) {
        mGetAwsMsgLock.lock();
        try {
            if (isAwsMsgRequesting) {
                return;
            }
            isAwsMsgRequesting = true;
            boolean isExpire = true;
            if (isInit) {
                DeviceBackData.ApiBean.DataBean cacheApi = ToolUtils.ReadAwsMsg(application);
                isExpire = ToolUtils.isExpire(cacheApi);
                setCollect(cacheApi);
                setAppLevelActions(cacheApi);
            }
            // E.g. init with a fresh cache gives isExpire false and returns here; a call from
            // setSwitchDebug keeps isExpire true and goes on.
            if (!isExpire || TextUtils.isEmpty(mAppId)) {
                LPLogRecordUtil.d("getAwsMsg: isExpire = " + isExpire + " appId = " + mAppId);
                isAwsMsgRequesting = false;
                return;
            }
            statisticModel.initDevice(getLocalUrl(), new InitDeviceBean("android", mVersionCode, mAppName, Build.VERSION.RELEASE, Build.MODEL,
                    mUUID, 3, mSdkVersion, mAppId, mCodeBaseVersion), new OnUpDeviceListener() {
                @Override
                public void onSuccess(DeviceBackData api) {
                    try {
                        // Only a response whose message contains success is applied; otherwise the
                        // config already in force stays.
                        if (api != null && api.getMessage() != null && api.getMessage().contains("success")) {
                            DeviceBackData.ApiBean.DataBean data = api.getApi().getData();
                            if (data != null) {
                                ToolUtils.saveAwsMsg(application, data);
                                setCollect(data);
                                setAppLevelActions(data);
                                // After a switch-driven refresh, stored events are flushed at once
                                // against the new whitelist; at init the timer started in init
                                // does this.
                                if (!isInit) {
                                    checkReports();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LPLogRecordUtil.d("getAwsMsg: initDevice: onSuccess error = " + e.getMessage());
                    }
                    // Cleared after the try, so a malformed response caught above still allows the
                    // next request.
                    isAwsMsgRequesting = false;
                }

                @Override
                public void onError(String error) {
                    LPLogRecordUtil.d("getAwsMsg: initDevice: error = " + error);
                    isAwsMsgRequesting = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("getAwsMsg: error = " + e.getMessage());
            isAwsMsgRequesting = false;
        } finally {
            mGetAwsMsgLock.unlock();
        }
    }

    /**
     * Collection is on only when the config value is exactly 1; null data keeps the current flag.
     */
    private void setCollect(DeviceBackData.ApiBean.DataBean data) {
        //请求API接口之后，设备是否需要数据收集
        if (data != null) {
            isCollect = data.getXZentaliaCollect() == 1;
        }
    }

    /**
     * Flattens the value lists of every whitelist entry into one list, skipping null or empty
     * entries, then publishes it and marks the whitelist loaded. An empty list still counts as
     * loaded, and getUploadReports then treats every action as not whitelisted. Null data changes
     * nothing.
     */
    private void setAppLevelActions(DeviceBackData.ApiBean.DataBean data) {
        if (data != null) {
            List<String> actions = new ArrayList<>();
            List<AppLevelActionBean> actionBeans = GsonCore.fromModelJson(data.getAppLevelAction(), new TypeToken<List<AppLevelActionBean>>() {
            });
            if (actionBeans != null && !actionBeans.isEmpty()) {
                for (AppLevelActionBean bean : actionBeans) {
                    if (bean != null && bean.getValue() != null && !bean.getValue().isEmpty()) {
                        actions.addAll(bean.getValue());
                    }
                }
            }
            // Assigned only after the list is complete, so readers never see a half-filled list.
            mAppLevelActions = actions;
            isAppLevelActionsLoaded = true;
        }
        LPLogRecordUtil.d("setAppLevelActions: " + GsonCore.toJson(mAppLevelActions));
    }

    private void uploadFailureFeedback() {
        new FailureFeedbackUploadRequest().upload();
    }

    /**
     * Shared retry logic for one upload step. Each upload() counts an attempt and runs onUpload;
     * on failure a subclass calls tryRetry, which runs upload again at once unless the error's
     * class name is UnknownHostException or three attempts have been made. E.g. attempts 1 and 2
     * fail and retry, attempt 3 fails and tryRetry returns false.
     */
    abstract static class XUploadRequest {
        protected static final int MAX_RETRY_TIMES = 3;
        /**
         * Matched by simple class name, so a host lookup failure ends the step without retries.
         */
        protected static final List<String> retryBlackListOfException = Collections.singletonList(UnknownHostException.class.getSimpleName());

        protected final String basePath;
        protected final UploadLogData uploadLogData;
        /**
         * True when the upload comes from the startup scan of unfinished uploads; such runs do not
         * store the data again and report a completion event when they finally fail.
         */
        protected boolean fromFailure;
        protected final OnUpLoadLogListener onUpLoadLogListener;
        /**
         * Kept per request object, so the credential step and each S3 step get up to three
         * attempts of their own.
         */
        protected int retryTimes = 0;

        protected Map<String, String> upParams;

        public XUploadRequest(String basePath, UploadLogData uploadLogData, boolean fromFailure, OnUpLoadLogListener onUpLoadLogListener) {
            this.basePath = basePath;
            this.uploadLogData = uploadLogData;
            this.fromFailure = fromFailure;
            this.onUpLoadLogListener = onUpLoadLogListener;
            this.upParams = uploadLogData.getUploadParams();
        }

        /**
         * The retry starts synchronously inside this call, before the caller goes on to report the
         * failed attempt.
         */
        protected final boolean tryRetry(Throwable throwable) {
            boolean retry = !retryBlackListOfException.contains(throwable.getClass().getSimpleName())
                    && retryTimes < MAX_RETRY_TIMES;
            if (retry) {
                upload();
            }
            return retry;
        }

        public final void upload() {
            retryTimes++;
            LPLogRecordUtil.d(this.getClass().getSimpleName() + ".upload.start: tryTimes = " + retryTimes);
            onUpload();
        }

        abstract void onUpload();
    }

    /**
     * First step: asks statisticModel for upload credentials for the zip, then hands an unexpired
     * grant to S3UploadRequest.
     */
    class FeedbackUploadRequest extends XUploadRequest {
        private final OnUpLoadLogListener onUpLoadLogListener;

        public FeedbackUploadRequest(String basePath, UploadLogData uploadLogData, boolean fromFailure, OnUpLoadLogListener onUpLoadLogListener) {
            super(basePath, uploadLogData, fromFailure, onUpLoadLogListener);
            this.onUpLoadLogListener = onUpLoadLogListener;
        }

        @Override
        void onUpload() {
            // Without params nothing can be requested, so this upload's working directory is
            // deleted and the listener told.
            if (upParams == null) {
                onFeedbackFailed(new Exception("upload: error upload params is null"), null, onUpLoadLogListener);
                FileUtil.deleteFile(uploadLogData.getLogS3Dir());
                return;
            }
            //zip压缩成功，获取上传凭证
            uploadLogData.increaseRetry3001();
            statisticModel.getUpMessage(mAppName, GsonCore.toJson(uploadLogData.getUploadParams()),
                    mUUID, new OnGetUpLoadMessageListener() {

                        @Override
                        public void onSuccess(UpLoadMessage message) {
                            // An expired grant is treated as a failed attempt with error code -1,
                            // so it goes through the same retry path.
                            if (message.getApi().getData().isExpired()) {
                                onFailed(new Exception("/datav3/log/feedbackUpload token expired： " + JsonDeserializer.toJson(message)), -1);
                            } else {
                                // The S3 step gets its own request object and its own three
                                // attempts.
                                new S3UploadRequest(basePath, uploadLogData, fromFailure, onUpLoadLogListener, message).upload();
                            }
                        }

                        @Override
                        public void onFailed(Exception e, int errorCode) {
                            // The retry is decided first; the failed attempt is still reported as
                            // a 3001 exception whether or not a retry follows.
                            final boolean retry = tryRetry(e);
                            reportUploadApiException(uploadLogData.getActionType(), errorCode, e.getMessage(),
                                    uploadLogData.getUploadParams().get("confirmationID"));
                            // A fresh upload stores its data so a later init can retry it;
                            // recovery runs already come from a stored row.
                            if (!fromFailure) {
                                statisticsDBHelper.addUploadLogData(uploadLogData);
                            }
                            if (retry) {
                                return;
                            }
                            onFeedbackFailed(new Exception("getUpMessage: onFailed: error code = " + errorCode + " msg = " + e.getMessage()),
                                    null, FeedbackUploadRequest.this.onUpLoadLogListener);
                            // Only recovery runs send the final result event here; for fresh
                            // uploads the listener is the only failure signal.
                            if (fromFailure) {
                                reportCompleted(uploadLogData.getUploadParams().get("confirmationID"),
                                        false, uploadLogData.getRetry3001(), uploadLogData.getRetry3002(), 0, uploadLogData.getActionType());
                            }
                        }
                    });
        }
    }

    /**
     * Second step: uploads the zip to the granted bucket and key with the session credentials
     * through TransferUtility, then on completion cleans up local files and stored rows and
     * reports success.
     */
    class S3UploadRequest extends XUploadRequest {
        private final UpLoadMessage upLoadMessage;

        public S3UploadRequest(String basePath, UploadLogData uploadLogData, boolean fromFailure, OnUpLoadLogListener onUpLoadLogListener, UpLoadMessage upLoadMessage) {
            super(basePath, uploadLogData, fromFailure, onUpLoadLogListener);
            this.upLoadMessage = upLoadMessage;
        }


        @Override
        void onUpload() {
            // Start time of this attempt, used for the uploadTime reported on failure.
            long start_time = System.currentTimeMillis();
            uploadLogData.increaseRetry3002();
            // Filled in as they become known, so the catch block reports whatever was set before
            // the failure; e.g. an error while building the S3 client leaves the region set but
            // bucketName empty.
            String bucketRegion = "";
            String bucketName = "";
            long file_size = 0;
            try {
                String fileKey = upLoadMessage.getApi().getData().getFileKey();
                final File log = new File(uploadLogData.getLogFilePath());
                // A missing zip ends the step through the listener only, with no retry and no
                // exception event.
                if (!log.exists() || !log.isFile()) {
                    onFeedbackFailed(new Exception("upload: null log"), null, onUpLoadLogListener);
                    return;
                }
                final String finalFileKey = fileKey;
                BasicSessionCredentials credentials = new BasicSessionCredentials(upLoadMessage.getApi().getData().getId()
                        , upLoadMessage.getApi().getData().getCert()
                        , upLoadMessage.getApi().getData().getToken());
                final String finalBucketRegion = upLoadMessage.getApi().getData().getBucketRegion();
                bucketRegion = finalBucketRegion;
                final String finalBucketName = upLoadMessage.getApi().getData().getBucketName();
                AmazonS3Client s3Client = new AmazonS3Client(credentials, Region.getRegion(finalBucketRegion));
                bucketName = finalBucketName;
                TransferUtility transferUtility = TransferUtility.builder()
                        .s3Client(s3Client)
                        .context(application)
                        .build();
                // Size in whole KB by integer division, e.g. 2,500,000 bytes gives 2441.
                final long finalFile_size = log.length() / 1024;
                TransferObserver transferObserver = transferUtility.upload(finalBucketName, finalFileKey, log, convertEmailMsg(upLoadMessage, upParams.get("confirmationID"), ""));
                file_size = finalFile_size;
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        LPLogRecordUtil.d("onStateChanged : id = " + id + " state = " + state);
                        // Other states are only logged; failures arrive through onError.
                        if (TransferState.COMPLETED == state) {
                            // Cleanup order: drop the stored row, delete this upload's working
                            // directory, then, if requested, the app log directory.
                            statisticsDBHelper.removeUploadLogData(uploadLogData);
                            FileUtil.deleteFile(uploadLogData.getLogS3Dir());
                            if (uploadLogData.isDeleteAfterUpload()) {
                                String logPath = getAppLogDirPath(mAppName + "Log");
                                FileUtil.deleteFile(logPath);
                                LPLogRecordUtil.d("StatisticManager.S3UploadRequest.onStateChanged.logPath = " + logPath);
                            }
                            // The shared base directory goes only when no stored uploads remain,
                            // so pending uploads keep their files.
                            if (statisticsDBHelper.queryAllUploadLogData().isEmpty()) {
                                FileUtil.deleteFile(basePath);
                                LPLogRecordUtil.d("StatisticManager.S3UploadRequest.onStateChanged.basePath = " + basePath);
                            }
                            // The reported 3002 count is the stored count, which already includes
                            // this request's own attempts.
                            reportCompleted(uploadLogData.getUploadParams().get("confirmationID"),
                                    true, uploadLogData.getRetry3001(), uploadLogData.getRetry3002(), finalFile_size,
                                    uploadLogData.getActionType());
                            // The listener gets the confirmation id, the download link from the
                            // grant, the bucket name and the size in KB.
                            Map<String, String> resultMap = new HashMap<>();
                            String confirmationID = upParams.get("confirmationID");
                            resultMap.put("confirmationID", confirmationID + "");
                            resultMap.put("downloadUrl", upLoadMessage.getApi().getData().getDownloadUrl());
                            resultMap.put("BUCKETNAME", finalBucketName);
                            resultMap.put("file_size", finalFile_size + "");
                            LPLogRecordUtil.d("upload:  onStateChanged: success commit id = " + confirmationID);
                            if (onUpLoadLogListener != null) {
                                onUpLoadLogListener.onSuccess(resultMap);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // The transfer id is passed as the error code.
                        doFailure(uploadLogData.getActionType(), id, ex, "setTransferListener: onError: ", finalBucketRegion, finalBucketName, finalFile_size, start_time);
                    }
                });
            } catch (Exception e) {
                // Setup errors report error code 0 with the fields known so far.
                doFailure(uploadLogData.getActionType(), 0, e, "s3 upload error = ", bucketRegion, bucketName, file_size, start_time);
            }
        }

        /**
         * Retries first, then reports the attempt as a 3002 exception with its elapsed time, and a
         * fresh upload stores its data for a later init. When no retry follows, the listener gets
         * bucket and size, and recovery runs also send a failed completion event.
         */
        private void doFailure(String actionType, int errorCode, Throwable e, String s, String bucketRegion, String bucketName, long file_size, long start_time) {
            final boolean retry = tryRetry(e);
            reportUploadS3Exception(actionType, errorCode, e.getMessage(),
                    upParams.get("confirmationID"), bucketRegion, bucketName, file_size, (System.currentTimeMillis() - start_time), upParams.get("EMAIL_MSG"));
            if (!fromFailure) {
                statisticsDBHelper.addUploadLogData(uploadLogData);
            }
            if (retry) {
                return;
            }
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("BUCKETNAME", bucketName);
            resultMap.put("file_size", file_size + "");
            onFeedbackFailed(new Exception(s + e), resultMap, onUpLoadLogListener);
            if (fromFailure) {
                reportCompleted(uploadLogData.getUploadParams().get("confirmationID"),
                        false, uploadLogData.getRetry3001(), uploadLogData.getRetry3002(), file_size,
                        uploadLogData.getActionType());
            }
        }
    }

    /**
     * Startup recovery of log uploads left in the database. Rows whose zip is gone are purged;
     * each remaining row is uploaded again with fromFailure set, and its row is removed once its
     * outcome, success or final failure, reaches the listener. When the last outcome arrives the
     * shared app directory is deleted.
     */
    class FailureFeedbackUploadRequest {
        private final String basePath;

        public FailureFeedbackUploadRequest() {
            this.basePath = getAppLogDirPath(mAppName);
        }

        private void internalUpload() {
            final List<UploadLogData> unUploadArray = getUploadAfterFilerNoFile();
            final int totalCount = unUploadArray.size();
            LPLogRecordUtil.d("StatisticManager.FailureFeedbackUploadRequest.internalUpload.totalCount = " + totalCount);
            // Outcomes may arrive on other threads, so an atomic counter decides which one is
            // last; e.g. with three rows, only the third outcome sees 3 == totalCount.
            final AtomicInteger uploadedCount = new AtomicInteger(0);
            // With no rows the loop does not run and nothing is deleted.
            for (final UploadLogData item : unUploadArray) {
                LPLogRecordUtil.d("StatisticManager.FailureFeedbackUploadRequest.internalUpload.logFilePath = " + item.getLogFilePath());
                new FeedbackUploadRequest(basePath,
                        item,
                        true,
                        new OnUpLoadLogListener() {
                            @Override
                            public void onSuccess(Map<String, String> data) {
                                clearUpload(item, uploadedCount.incrementAndGet() == totalCount);
                            }

                            @Override
                            public void onFailed(Exception exception, Map<String, String> data) {
                                clearUpload(item, uploadedCount.incrementAndGet() == totalCount);
                            }
                        }).upload();
            }
        }

        private void clearUpload(UploadLogData uploadLogData, boolean isLast) {
            statisticsDBHelper.removeUploadLogData(uploadLogData);
            if (!isLast) {
                return;
            }
            FileUtil.deleteFile(basePath);
            LPLogRecordUtil.d("StatisticManager.FailureFeedbackUploadRequest.clearUpload.basePath = " + basePath);
        }

        /**
         * Returns stored uploads whose zip still exists and deletes the rows of those whose zip
         * does not; the list is read again after the deletions.
         */
        private List<UploadLogData> getUploadAfterFilerNoFile() {
            final List<UploadLogData> unUploadArray = statisticsDBHelper.queryAllUploadLogData();
            if (unUploadArray.isEmpty()) {
                return unUploadArray;
            }
            for (UploadLogData data : statisticsDBHelper.queryAllUploadLogData().stream().filter(data -> !FileUtil.isFileExist(data.getLogFilePath())).collect(Collectors.toList())) {
                statisticsDBHelper.removeUploadLogData(data);
            }
            return statisticsDBHelper.queryAllUploadLogData();
        }

        public void upload() {
            // Runs on the delay executor, so the database scan stays off the calling thread.
            getDelayReportThread().execute(this::internalUpload);
        }
    }

    /**
     * Returns the app's external files directory for name with a trailing separator, e.g. a path
     * ending in /AppLog becomes /AppLog/, or an empty string when external storage is unavailable.
     * Callers append names directly to the result, which needs that separator.
     */
    private String getAppLogDirPath(String name) {
        Context applicationContext = application;
        File appFilePath = applicationContext.getExternalFilesDir(name);
        String path = appFilePath != null ? appFilePath.getAbsolutePath() : "";
        System.out.println(path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String temp;
        // For a one-character path the whole path is its last character; otherwise only the last
        // character is checked for the separator.
        if (path.length() == 1) {
            temp = path;
        } else {
            temp = path.substring(path.length() - 1);
        }
        if (temp.contains(File.separator)) {
            return path;
        }
        return path + File.separator;
    }

    /**
     * Defaults to deleting the app log directory after a successful upload.
     */
    public synchronized void beginUpload(Map<String, String> params, final OnUpLoadLogListener onUpLoadLogListener) {
        beginUpload(params, true, onUpLoadLogListener);
    }

    /**
     * Checks params, then copies, encrypts and zips the log on a new thread, stores the upload and
     * starts the credential step. logType and FILE_PATH are required, and uuid names a directory
     * level. params must be mutable, since FILE_PATH and sdkVersion are written into it; an
     * immutable map throws and lands in the outer catch.
     */
    public synchronized void beginUpload(Map<String, String> params, final boolean deleteAfterUploaded, final OnUpLoadLogListener onUpLoadLogListener) {
        if (params == null) {
            onFeedbackFailed(new Exception("null params"), null, onUpLoadLogListener);
            return;
        }
        if (TextUtils.isEmpty(params.get("logType"))) {
            onFeedbackFailed(new Exception("null log type"), null, onUpLoadLogListener);
            return;
        }
        try {
            final UploadLogData uploadLogData = new UploadLogData();
            if (TextUtils.isEmpty(params.get("FILE_PATH"))) {
                onFeedbackFailed(new Exception("null file path"), null, onUpLoadLogListener);
                return;
            }
            File logFile = new File(params.get("FILE_PATH"));
            // A missing file yields a diagnostic message: with write permission granted it says
            // the file does not exist, otherwise that permission is lacking; an existing file
            // yields null.
            String path = logFile.exists() ? null : ContextCompat.checkSelfPermission(application.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ? "The file in the path does not exist" : "No read and write permissions";
            // The diagnostic is written to a log inside the app log directory, and that directory
            // replaces FILE_PATH, so the upload still carries the explanation.
            if (!TextUtils.isEmpty(path)) {
                PrintLogsUtil.init(application.getApplicationContext(), getAppLogDirPath(mAppName + "Log") + "App");
                PrintLogsUtil.d("Upload", path);
                params.put("FILE_PATH", getAppLogDirPath(mAppName + "Log"));
            }
            params.put("sdkVersion", mSdkVersion);
            uploadLogData.setUploadParams(params);

            // Per-upload working directory, e.g. base .../App/, uuid u1, logType app_crash and
            // time 123 give .../App/S3Logs/u1/app_crash/123, with zip/log.zip and encrypt/ beneath
            // it; the timestamp keeps repeated uploads apart.
            final String s3LogBase = getAppLogDirPath(mAppName) + "S3Logs" + File.separator
                    + params.get("uuid") + File.separator + params.get("logType") + File.separator + System.currentTimeMillis();
            final String s3LogDir_zip = s3LogBase + File.separator + "zip" + File.separator + "log.zip";
            final String newFilePath = s3LogBase + File.separator + "encrypt" + File.separator;
            //开始压缩文件
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread, so the synchronized call returns before the copy,
                    // encryption and zip work.
                    try {
                        String srcFilePath = newFilePath;
                        //如果是crash日志文件，encrypt的文件，放在Crash目录
                        if ("app_crash".equalsIgnoreCase(params.get("logType"))) {
                            srcFilePath = newFilePath + "Crash" + File.separator;
                        }
                        //复制Log 文件
                        long beforeCopy = System.currentTimeMillis();
                        ToolUtils.copy(params.get("FILE_PATH"), srcFilePath);
                        LPLogRecordUtil.d("copy log file cost = " + (System.currentTimeMillis() - beforeCopy));
                        //加密
                        long beforeEncrypt = System.currentTimeMillis();
                        new StatisticsAESHelper().encrypt(srcFilePath);
                        LPLogRecordUtil.d("encrypt cost = " + (System.currentTimeMillis() - beforeEncrypt));
                        //压缩encrypty文件夹下标所有文件
                        long beforeZip = System.currentTimeMillis();
                        // Crash logs keep their Crash subfolder inside the zip, since the zip
                        // starts from the encrypt folder.
                        ToolUtils.makeZIP(newFilePath, s3LogDir_zip);//.zip格式文件
                        LPLogRecordUtil.d("zip cost = " + (System.currentTimeMillis() - beforeZip));

                        uploadLogData.setLogFilePath(s3LogDir_zip);
                        uploadLogData.setLogS3Dir(s3LogBase);
                        uploadLogData.setDeleteAfterUpload(deleteAfterUploaded);
                        // Stored before the first attempt, so a process death during the upload
                        // leaves a row for the next init to retry.
                        statisticsDBHelper.addUploadLogData(uploadLogData);
                        LPLogRecordUtil.d("statisticsDBHelper.addUploadData cost = " + (System.currentTimeMillis() - beforeZip));
                        new FeedbackUploadRequest(getAppLogDirPath(mAppName), uploadLogData, false, onUpLoadLogListener).upload();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFeedbackFailed(new Exception("zip error = " + e.getMessage()), null, onUpLoadLogListener);
                        // On any failure in copy, encrypt or zip, the half-built working directory
                        // is removed.
                        FileUtil.deleteFile(s3LogBase);
                    }
                }
            });
            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
            onFeedbackFailed(new Exception("Operation file error = " + e.getMessage()), null, onUpLoadLogListener);
        }
    }

    public void closeDB() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.StatisticCloseDB();
        }
    }

    /**
     * Builds S3 user metadata from an email request in content, with every json= occurrence
     * removed first. The grant lists the three metadata keys in order: content, subject,
     * recipients. Values are Base64 without line breaks. Blank content returns empty metadata, a
     * JSON syntax error returns metadata with no user entries, and other exceptions reach the
     * caller.
     */
    private ObjectMetadata convertEmailMsg(UpLoadMessage message, String confirmationId, String content) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        if (StringUtils.isBlank(content)) {
            return objectMetadata;
        }
        try {
            Map<String, String> metadata = new HashMap<>();
            EmailMsg emailMsg;
            String contentKey = message.getApi().getData().getS3Metadata().get(0);
            String subjectKey = message.getApi().getData().getS3Metadata().get(1);
            String recipientsKey = message.getApi().getData().getS3Metadata().get(2);
            content = content.replace("json=", "");
            emailMsg = GsonCore.fromJson(content, EmailMsg.class);

            for (int i = 0; i < emailMsg.getParameter().size(); i++) {
                EmailMsg.ParameterBean parameterBean = emailMsg.getParameter().get(i);
                // A content value that is a JSON object gets ConfirmationID and a |downloadUrl|
                // placeholder added; if parsing fails, a plain-text body with the same two fields
                // is used.
                if (parameterBean.getName().equals("content")) {
                    try {
                        Map<String, String> map = new Gson().fromJson(parameterBean.getValue(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        map.put("ConfirmationID", confirmationId);
                        map.put("DownloadUri", "|downloadUrl|");
                        String mailBodyCotent = new Gson().toJson(map);
                        metadata.put(contentKey, Base64.encodeToString(mailBodyCotent.getBytes(), Base64.NO_WRAP));
                    } catch (Exception err) {
                        err.printStackTrace();
                        LPLogRecordUtil.d("convertContent: error =" + err.getMessage());
                        String mailBodyCotent = "ConfirmationID:" + confirmationId + "\n\n"
                                + parameterBean.getValue() + "\n\n" + "\nDownloadUri:" + "|downloadUrl|";
                        metadata.put(contentKey, Base64.encodeToString(mailBodyCotent.getBytes(), Base64.NO_WRAP));
                    }
                }
                if (parameterBean.getName().equals("subject")) {
                    metadata.put(subjectKey, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
                // Empty recipients are left out of the metadata.
                if (parameterBean.getName().equals("recipients")) {
                    if (!parameterBean.getValue().equals(""))
                        metadata.put(recipientsKey, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
            }
            objectMetadata.setUserMetadata(metadata);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LPLogRecordUtil.d("convertEmailMsg: error =" + e.getMessage());
        }
        return objectMetadata;
    }

    /**
     * Forwards a direct-link step to the registered observers.
     */
    public void notifyDirectLink(MessageStatistic messageStatistic) {
        StatisticObservable.me().notify(messageStatistic);
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * The debug switch points config fetches at a development endpoint; otherwise the path is
     * appended to StatisticModel.SERVER.
     */
    private String getLocalUrl() {
        return isSwitchDebug ? "https://api-dev.statistics.example/datav2/app/device/info"
                : StatisticModel.SERVER + "datav2/app/device/info";
    }

    /**
     * Final outcome event, error code 3003, for a feedback upload, sent through ReportRecord_now
     * as a WARNING exception event, so it is subject to the collect flag and the whitelist.
     * retryCount is the sum of both attempt counts, e.g. 1 credential and 2 S3 attempts give 3.
     */
    private void reportCompleted(String confirmId, boolean success, int retryCount3001, int retryCount3002, long fileSize,
                                 String actionType) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "Feedback");
        params.put("exceptionType", "statistics");
        params.put("errorCode", 3003);

        final JsonObject params2 = new JsonObject();
        params2.addProperty("confirmId", confirmId);
        params2.addProperty("result", success ? 1 : 0);
        params2.addProperty("retryCount", retryCount3001 + retryCount3002);
        params2.addProperty("3001Count", retryCount3001);
        params2.addProperty("3002Count", retryCount3002);
        params2.addProperty("fileSize", fileSize);
        params2.addProperty("actionType", actionType);
        params.put("exceptionInfo", params2);

        ReportRecord_now("WARNING", "exception", params);
    }

    /**
     * Per-attempt credential failure event, error code 3001; errorPayload holds the confirmation
     * id as a JSON string, not as a nested object.
     */
    private void reportUploadApiException(
            String actionType,
            int errorCode,
            String errorDescription,
            String confirmId) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "Feedback");
        params.put("exceptionType", "unexpected");
        params.put("errorCode", 3001);

        final JsonObject params2 = new JsonObject();
        params2.addProperty("subErrorCode", errorCode);
        params2.addProperty("errorDescription", errorDescription);
        params2.addProperty("confirmId", confirmId);
        params2.addProperty("actionType", actionType);

        final JsonObject params3 = new JsonObject();
        params3.addProperty("confirmId", confirmId);

        params2.addProperty("errorPayload", params3.toString());

        params.put("exceptionInfo", params2);

        ReportRecord_now("WARNING", "exception", params);
    }

    /**
     * Per-attempt S3 failure event, error code 3002; region, bucket, size, elapsed milliseconds
     * and the EMAIL_MSG param go into errorPayload as a JSON string.
     */
    private void reportUploadS3Exception(
            String actionType,
            int errorCode,
            String errorDescription,
            String confirmId,
            String region,
            String bucket,
            long fileSize,
            long uploadTime,
            String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "Feedback");
        params.put("exceptionType", "unexpected");
        params.put("errorCode", 3002);

        final JsonObject params2 = new JsonObject();
        params2.addProperty("subErrorCode", errorCode);
        params2.addProperty("errorDescription", errorDescription);
        params2.addProperty("confirmId", confirmId);
        params2.addProperty("fileSize", fileSize);
        params2.addProperty("actionType", actionType);

        final JsonObject params3 = new JsonObject();
        params3.addProperty("region", region);
        params3.addProperty("bucket", bucket);
        params3.addProperty("fileSize", fileSize);
        params3.addProperty("uploadTime", uploadTime);
        params3.addProperty("email", email);
        params3.addProperty("confirmId", confirmId);

        params2.addProperty("errorPayload", params3.toString());
        params.put("exceptionInfo", params2);

        ReportRecord_now("WARNING", "exception", params);
    }

    /**
     * Replaces any pending check so only one is queued; a delay of 0 runs the check on the next
     * main loop pass.
     */
    private void startReportCheckTimer(long delayTime) {
        if (mHandler.hasMessages(REPORT_CHECK_MSG)) {
            mHandler.removeMessages(REPORT_CHECK_MSG);
        }
        mHandler.sendEmptyMessageDelayed(REPORT_CHECK_MSG, delayTime);
    }

    /**
     * Called by the timer and after a config refresh; both flushes only queue work on their
     * executors.
     */
    private void checkReports() {
        if (!isCollect || isReportForbidden) {
            LPLogRecordUtil.d("checkReports: Collect = " + isCollect);
            return;
        }
        nowReport();
        delayReport();
    }

    /**
     * Sends delay events in batches: only when at least 20 whitelisted rows exist, and at most 200
     * per run. E.g. 15 rows wait; 250 rows send 200 now and the other 50 on a later run. Rows are
     * deleted only after reportEvents returns true, so a failed send keeps them.
     */
    private void delayReport() {
        getDelayReportThread().execute(new Runnable() {
            @Override
            public void run() {
                //查询数据库中Delay类型的数据
                final List<LocalEventData> reportModels = statisticsDBHelper.queryAllLocalEventData("delay");
                if (reportModels.isEmpty()) {
                    return;
                }
                List<LocalEventData> uploadReports = getUploadReports(reportModels);
                if (uploadReports.isEmpty() || uploadReports.size() < SAVE_COUNT) {
                    return;
                }
                if (statisticModel.reportEvents(uploadReports)) {
                    printDebugLog("upload delay report: success" + "\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData localEventData : uploadReports) {
                        statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                    }
                }
            }
        });
    }

    /**
     * Same as delayReport without the minimum, so a single whitelisted now-event is sent.
     */
    private void nowReport() {
        getNowReportThread().execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalEventData> reportModels = statisticsDBHelper.queryAllLocalEventData("now");
                if (reportModels.isEmpty()) {
                    return;
                }
                List<LocalEventData> uploadReports = getUploadReports(reportModels);
                if (uploadReports.isEmpty()) {
                    return;
                }

                if (statisticModel.reportEvents(uploadReports)) {
                    printDebugLog("upload now report: success" + "\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData localEventData : uploadReports) {
                        if (localEventData != null) {
                            statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits stored rows: whitelisted actions are returned for sending, rows whose action is not
     * on the whitelist are deleted for good, and null, empty, unparseable or action-less rows are
     * skipped and stay stored.
     */
    private List<LocalEventData> getUploadReports(List<LocalEventData> reportModels) {
        List<LocalEventData> uploadReports = new ArrayList<>();
        // Until the whitelist has been loaded, nothing is sent or deleted.
        if (!isAppLevelActionsLoaded) {
            return uploadReports;
        }
        for (LocalEventData data : reportModels) {
            if (data == null || TextUtils.isEmpty(data.getReport_content())) {
                continue;
            }
            Map<String, Object> dataModel = GsonCore.fromModelJson(data.getReport_content(), new TypeToken<Map<String, Object>>() {
            });
            if (dataModel == null) {
                continue;
            }
            Object action = dataModel.get("action");
            if (action == null) {
                continue;
            }
            if (mAppLevelActions.contains(action.toString())) {
                uploadReports.add(data);
            } else {
                statisticsDBHelper.removeLocalEventData(data.getReport_date());
            }
        }

        List<LocalEventData> result;
        // Caps one send at 200 rows; subList returns a view of the first 200 matches, and the rest
        // wait for a later run.
        if (uploadReports.size() > 200) {
            result = uploadReports.subList(0, 200);
        } else {
            result = uploadReports;
        }
        return result;
    }

    /**
     * Created on first use; its single thread keeps delay flushes and the recovery scan in order.
     */
    private ExecutorService getDelayReportThread() {
        if (mDelayReportThread == null) {
            mDelayReportThread = Executors.newSingleThreadExecutor();
        }
        return mDelayReportThread;
    }

    private ExecutorService getFeedbackThread() {
        if (mFeedbackThread == null) {
            mFeedbackThread = Executors.newSingleThreadExecutor();
        }
        return mFeedbackThread;
    }

    private ExecutorService getNowReportThread() {
        if (mNowReportThread == null) {
            mNowReportThread = Executors.newSingleThreadExecutor();
        }
        return mNowReportThread;
    }

}
