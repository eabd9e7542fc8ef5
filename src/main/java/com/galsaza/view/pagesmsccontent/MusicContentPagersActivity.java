/*
 * Runs the main music screen: a set of menu fragments shown as a classic three-page pager or as a
 * bottom tab bar, chosen by FeatureFlags in buildTabs, plus pages stacked over the tabs in the
 * vfrag container. The screen registers with three Observable managers, an EventBus and an RxBus
 * stream, and turns their messages into tab switches, fragment pops, a forced firmware-upgrade
 * screen, play-queue updates or volume steps. Each onResume can schedule a delayed update check:
 * either a firmware scan of the listed devices or an app-version request, both ending in an update
 * dialog that a flag keeps from opening twice. Back key handling tries, in order, the pages over
 * the tabs, a music module's own child stack, the activity back stack, and finally a
 * press-twice-within-2000-ms exit. onCreate registers the listeners, and onDestroy removes them
 * and exits the whole app.
 */
package com.galsaza.view.pagesmsccontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.playviewmore.MessageMoreCurrentObject;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceSearchManager;
import com.galsaza.utils.AppState;
import com.galsaza.utils.CurrentQueueUtils;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.DeviceForceUpgradeActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.AppUpdateDialog;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragMenuContentFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;
import com.zentalia.baseui.FragmentHelper;
import com.version.compare.VersionComparator;
import com.common.util.KeyboardUtils2;
import com.styleables.cache.PinyinCache;
import com.styleables.tvs.DeviceLinkManager;
import com.plugin.result.ResultReporter;
import config.FeatureFlags;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements java.util.Observer so the album, right-menu and play-more managers can push messages
 * into update().
 */
public class MusicContentPagersActivity extends DeviceLoserFragmentActivity implements Observer {
    /**
     * Static mirror of the pause state, set in onPause and cleared in onResume, so other classes
     * can read it without holding the activity.
     */
    public static boolean appPaused;
    /**
     * Set once the forced upgrade screen has been started, and never reset in this class, so later
     * "Update Firmware" messages are ignored for the rest of the process.
     */
    public static boolean firmwareUpgradeShown;
    /**
     * Assigned in onCreate before initThemeAndLoad, which passes it to StatusBarUtils; onEvent
     * also pops fragments through it.
     */
    public static MusicContentPagersActivity instance;
    /**
     * handleMessage is empty, so plain messages sent here have no effect; only Runnables posted to
     * it do any work, on the main looper.
     */
    public static Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint({"HandlerLeak"})
        public void handleMessage(Message message) {
        }
    };
    /**
     * These fragment fields are created lazily in buildTabs, and only in tab style; there only
     * their classes go into the TabInfo entries.
     */
    FragMenuContentLT leftMenuFragment = null;
    FragMenuContentAudioproLT audioproLeftMenuFragment = null;
    FragMenuContentCT centerMenuFragment = null;
    FragMenuContentRT rightMenuFragment = null;
    FragMenuContentSetting settingMenuFragment = null;
    FragMenuContentFavorite favoriteMenuFragment = null;
    /**
     * Set by either dialog button; once true, onResume no longer schedules update checks for this
     * activity instance.
     */
    private boolean updateDismissed = false;
    /**
     * Separate from the static appPaused; showAppUpdateDialog reads it to drop a dialog that would
     * otherwise open while the activity is paused.
     */
    private boolean activityPaused = false;
    /**
     * Set when a dialog is built and not cleared anywhere in this class, so at most one update
     * dialog opens per activity instance.
     */
    private boolean updateDialogShowing = false;
    /**
     * Default language captured in attachBaseContext; onResume compares it to the current default
     * to detect a system language change.
     */
    private String defaultAppLanguage = "";
    /**
     * Time of the first back press waiting for a second; 0 means none. Example: a press at 10000
     * ms stores 10000, and a second at 11500 (gap 1500 ≤ 2000) exits; a second at 12500 (gap 2500)
     * shows the toast again and stores 12500.
     */
    long lastBackPressTime = 0L;

    /**
     * Runs on the handler thread, posted from checkAppUpdate. It builds a local update response
     * instead of asking the server, so the dialog's only real data is the store URI.
     */
    private void checkFirmwareForAppUpdate() {
        List<DeviceItem> mountedDevList = DeviceManager.getInstance().getDeviceList();
        // With no devices listed there is nothing to compare, and no dialog.
        if (mountedDevList == null || mountedDevList.size() <= 0) {
            return;
        }
        for (DeviceItem item : mountedDevList) {
            String sdkVerStr = item.devStatus.firmware;
            // The firmware string is compared as a version with VersionComparator.
            // The first device that passes triggers the dialog, and the loop ends there, so later
            // devices are never checked.
            if (!TextUtils.isEmpty(sdkVerStr) && !new VersionComparator("4.6").isHigherThan(sdkVerStr)) {
                // Every field except storeUri is empty; storeUri comes from the project config key
                // "update_app_url", so confirming opens that address, or the market fallback if
                // the value is empty.
                String jsonMock = "{\n\t\"code\": 0,\n\t\"message\": \"success\",\n\t\"requestId\": \"\",\n\t\"result\": {\n\t\t\"appVersion\": \"\",\n\t\t\"releaseNotes\": \"\",\n\t\t\"releaseNotesSubject\": \"\",\n\t\t\"storeUri\":\"" + ProjectConfigLoader.Companion.getInstance().getValue("update_app_url") + "\"\n\t}\n}";
                AppUpdateResponse response = GsonUtils.fromJson(jsonMock, AppUpdateResponse.class);
                // A failed parse ends the check without a dialog.
                if (response == null) {
                    return;
                }
                showAppUpdateDialog(response);
                return;
            }
        }
    }

    /**
     * One-shot 10-second timer on the io scheduler. The flag is read when the timer fires, not
     * when it is scheduled, so turning it off during those 10 s cancels the check. Every resume
     * that finds updateDismissed false schedules another timer; the dialog flag keeps these from
     * stacking dialogs.
     */
    private void scheduleUpdateCheck() {
        Flowable.timer(10L, TimeUnit.SECONDS, Schedulers.io())
                .filter(aLong -> FeatureFlags.appUpdateCheckEnabled)
                .as(RxLife.b(this))
                .subscribe(aLong -> checkAppUpdate(aLong));
    }

    /**
     * Parses the server's reply. A null response or a null result ends silently; the dialog opens
     * only when the comparator rates newVersion higher than the local value logged beside it.
     */
    private void handleAppVersionResponse(String jsonString) {
        AppLogger.Companion.info("OTA", "checkAppVersion:resp=" + jsonString);
        AppUpdateResponse response = GsonUtils.fromJson(jsonString, AppUpdateResponse.class);
        if (response == null) {
            return;
        }
        AppUpdateResponse.Result resultInfo = response.getResult();
        if (resultInfo == null) {
            return;
        }
        String newVersion = resultInfo.getAppVersion();
        String appVersion = WAApplication.instance.getUserLanguage();
        AppLogger.Companion.info("OTA", "checkAppVersion:newVersion=" + newVersion + ", appVersion=" + appVersion);
        VersionComparator comparator = new VersionComparator(newVersion);
        if (comparator.isHigherThan(appVersion)) {
            showAppUpdateDialog(response);
        }
    }

    /**
     * Called on the io timer thread; aLong is the timer tick and is not read. The firmware scan is
     * used only when firmwareAppUpdateCheck is on and tab style is off; every other combination
     * sends the app-version request.
     */
    private void checkAppUpdate(Long aLong) {
        if (FeatureFlags.firmwareAppUpdateCheck && !FeatureFlags.tabStyleUi) {
            // The scan is posted to the activity's handler rather than run on the io thread,
            // because it ends in building a dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MusicContentPagersActivity.this.checkFirmwareForAppUpdate();
                }
            });
        } else {
            ApiRequest.Companion.checkAppVersion()
                    .as(RxLife.f(this))
                    .subscribe(str -> handleAppVersionResponse(str));
        }
    }

    /**
     * Turns bus events into the same volume-key path as hardware keys, with a null KeyEvent.
     * Nothing happens without a current device, and any other event type is ignored.
     */
    private void handleVolumeEvent(RxBusEvent event) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return;
        }
        RxBusEventType eventType = event.getType();
        if (eventType == RxBusEventType.VOLUME_UP) {
            handleVolumeKey(24, FeatureFlags.volumeStep, null);
        } else if (eventType == RxBusEventType.VOLUME_DOWN) {
            handleVolumeKey(25, FeatureFlags.volumeStep, null);
        } else if (eventType == RxBusEventType.VOLUME_SET) {
            // The payload must be an Integer; any other type fails the cast.
            int newVolume = ((Integer) event.getData()).intValue();
            int currentVolume = currentDevice.devInfoExt.getDlnaCurrentVolume();
            // An absolute target becomes a relative step count. Example: target 30, current 22
            // gives difference 8, sent as 8 steps on key 24; target 10, current 22 gives 12 steps
            // on key 25; equal values send nothing.
            int difference = Math.abs(newVolume - currentVolume);
            if (newVolume > currentVolume) {
                handleVolumeKey(24, difference, null);
            } else if (newVolume < currentVolume) {
                handleVolumeKey(25, difference, null);
            }
        }
    }

    /**
     * Resets the UI to the default tab with empty fragment stacks and the menu open, then opens
     * the page the message asks for. An unknown type leaves only the reset.
     */
    private void handleMoreAction(MessageMoreObject message) {
        selectDefaultTab(true);
        FragmentUtils.clearState();
        FragmentUtils.popAll(this);
        FragmentUtils.openMenu(this);
        // The payload is turned into a string with "" +, so a null payload becomes the text "null"
        // rather than throwing.
        String pid = "" + message.getMessage();
        if (message.getType().equals("Action_Show_Artist")) {
            PlayMoreManagerFactory.forSource(pid, false).openArtistDetail(this);
        } else if (message.getType().equals("Action_Show_PlayList")) {
            PlayMoreManagerFactory.forSource(pid, false).addToPlaylist(this);
        } else if (message.getType().equals("Action_Show_Album")) {
            PlayMoreManagerFactory.forSource(pid, false).openAlbumDetail(this);
        } else if (message.getType().equals("ACTION_Show_Qobuze_quatily")) {
            FragStreaming frag = new FragStreaming();
            FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), frag, true);
        }
    }

    /**
     * Posted from onResume. When location permission is not granted, the AppState prompt is shown
     * unless it is already showing; once granted, the prompt is dismissed. onPause dismisses it
     * while the permission is still missing.
     */
    private void requestLocationPermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (result != 0) {
            if (AppState.isShowing()) {
                return;
            }
            AppState.show(this);
            return;
        }
        AppState.dismiss();
    }

    /**
     * Returns true when it consumed the key (toast or exit) and false when it only switched to tab
     * 2. The press-twice rule applies in tab style or when tab 2 is already current.
     */
    private boolean handleBackPress() {
        if (FeatureFlags.tabStyleUi || currentTab == 2) {
            long newTime = System.currentTimeMillis();
            if (newTime - this.lastBackPressTime <= 2000L) {
                this.lastBackPressTime = 0L;
                WAApplication.instance.shutdownResources();
                WAApplication.instance.exitApp();
                return true;
            }
            this.lastBackPressTime = newTime;
            WAApplication.instance.showToast(this, true, SkinUtils.getString("content_Exit_application__please_press_Back_Key_again"));
            return true;
        }
        setCurrentTab(2);
        return false;
    }

    /**
     * Fills the shared sort-key map on a new background thread each time initThemeAndLoad runs.
     * The current map size and that size plus 300 are passed to PinyinCache, and the result is
     * merged in with putAll.
     */
    private void loadPhoneMusicCache() {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = FragNormalLocalPhoneMusicMain.sortKeyCache;
                int ec = map.size();
                map.putAll(PinyinCache.load(ec, ec + 300));
            }
        }.start();
    }

    /**
     * pendingRestart stays true for the 500 ms between restarting device search and the cleanup
     * below. The cleanup clears device loading flags first, because clearDeviceLoadingFlags
     * iterates stringCache's keys, and only then empties the cache and drops the refresh flags.
     */
    private void resetAppAndDevices() {
        WAApplication.pendingRestart = true;
        DeviceSearchManager d = ((WAApplication) getApplication()).deviceManager;
        if (d != null) {
            d.restart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicContentPagersActivity.this.clearDeviceLoadingFlags();
                WAApplication.pendingRestart = false;
                WAApplication.stringCache.clear();
                WAApplication.needsRefresh = false;
            }
        }, 500L);
    }

    /**
     * Each cached uuid is looked up in DeviceManager; uuids with no matching device are skipped.
     */
    private void clearDeviceLoadingFlags() {
        for (String uuid : WAApplication.stringCache.keySet()) {
            DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(uuid);
            if (deviceItem != null) {
                deviceItem.needLoading = false;
            }
        }
    }

    /**
     * While the activity is paused the request is dropped, not queued; the next resume can
     * schedule a fresh check. A null response or result does nothing either.
     */
    private void showAppUpdateDialog(final AppUpdateResponse response) {
        AppLogger.Companion.info("OTA", "showAppUpdateDialog:showAppUpdateDialog=" + this.updateDialogShowing);
        if (this.activityPaused) {
            return;
        }
        if (response != null && response.getResult() != null) {
            if (this.updateDialogShowing) {
                return;
            }
            this.updateDialogShowing = true;
            AppUpdateDialog dialog = new AppUpdateDialog(this, new AppUpdateDialog.Listener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    // Cancelling also sets updateDismissed, so onResume stops scheduling checks
                    // after either button.
                    MusicContentPagersActivity.this.updateDismissed = true;
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    MusicContentPagersActivity.this.updateDismissed = true;
                    String storeUri = response.getResult().getStoreUri();
                    if (TextUtils.isEmpty(storeUri)) {
                        String packageName = AppUtils.getAppPackageName();
                        storeUri = "market://details?id=" + packageName;
                    }
                    // A failure to start the view intent, such as no app handling the URI, is
                    // caught and printed, leaving the dialog flow to end quietly.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(storeUri);
                        intent.setData(content_url);
                        MusicContentPagersActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setData(response);
            dialog.show(this);
        }
    }

    /**
     * Forwards a new play index to the current queue; with no queue the index is dropped.
     */
    private void updatePlayIndex(String index) {
        PlayMoreCurrentQueue queue = WAApplication.instance.currentQueue;
        if (queue != null) {
            queue.setLastPlayIndex(index);
        }
    }

    /**
     * Synchronized so two callers cannot pop the same stack at once. The first loop pops entries
     * one at a time and immediately. The second loop is reached with entries left only when the
     * first one stopped on an exception.
     */
    public synchronized void popAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        while (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        while (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStack();
            } catch (Exception e2) {
                e2.printStackTrace();
                break;
            }
        }
    }

    /**
     * In tab style the status bar follows the current tab: tab 0 passes false and -1, and tabs 1
     * and 2 pass true with the theme color. Other ids, such as the search tab 3, leave the bar as
     * it was.
     */
    public void initThemeAndLoad() {
        if (FeatureFlags.tabStyleUi) {
            int themeType = currentTab;
            if (themeType == 0) {
                StatusBarUtils.setStatusBar(instance, false, -1);
            } else if (themeType == 1) {
                StatusBarUtils.setStatusBar(instance, true, ThemeColors.statusBarColor);
            } else if (themeType == 2) {
                StatusBarUtils.setStatusBar(instance, true, ThemeColors.statusBarColor);
            }
        }
        this.contentLayout.setBackgroundColor(ThemeColors.backgroundColor);
        // Each call starts another cache-loading thread.
        loadPhoneMusicCache();
    }

    /**
     * Tab 1 is Browse in the custom layout, and tab 0 is Browse in the other tab styles. In the
     * classic pager tab 0 is the left page. With refresh (a page's back to the menu), the pages
     * that the menu's rows opened close: those in the menu's own page and those over the tabs
     * (vfrag), with the pages stacked over them.
     */
    public void refreshMenuTabs(boolean refresh) {
        if (refresh) {
            FragmentHelper.popAllBackStack(MusicSourceDispatcher.getInstance().getRootFragment());
            closePagesOverTabs();
        }
        if (FeatureFlags.customTabLayout && !FeatureFlags.searchTabEnabled) {
            setCurrentTab(1);
        } else {
            setCurrentTab(0);
        }
        // The refresh flag is set before refreshMenuList is called, and only when the left menu
        // fragment exists, which buildTabs ensures in tab style.
        if (FeatureFlags.tabStyleUi) {
            FragMenuContentLT leftMenuLT = this.leftMenuFragment;
            if (leftMenuLT != null) {
                RUDY_BaseFragment.bRefreshMenu = true;
                leftMenuLT.refreshMenuList();
            }
        }
    }

    /**
     * The pages over the tabs (vfrag), each one that a flow added there, close with the stack over
     * them, so that the pager and its tab bar show again.
     */
    private void closePagesOverTabs() {
        // Without a page in vfrag this returns early and leaves the back stack alone.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.vfrag) == null) {
            return;
        }
        // Popping alone is not enough: pages added to vfrag without a stack entry survive the
        // pops, so every fragment still in that container is removed here as well.
        popAllFragments();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment page : fm.getFragments()) {
            if (page.getId() == R.id.vfrag) {
                ft.remove(page);
            }
        }
        // commitAllowingStateLoss keeps this from throwing when it runs after the activity has
        // saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * This picks the device tab id for the current layout: 0 or 1 in tab style (see buildTabs), 2
     * in the classic pager. isSelected is not read. The pages over the tabs close first, as they
     * would cover the device tab.
     */
    public void selectDeviceTab(boolean isSelected) {
        closePagesOverTabs();
        if (FeatureFlags.tabStyleUi) {
            if (FeatureFlags.customTabLayout && !FeatureFlags.searchTabEnabled) {
                setCurrentTab(0);
            } else {
                setCurrentTab(1);
            }
            // Only in tab style is the indicator's selected count set to 1.
            getMenuIndicator().mMenuSelectedCount = 1;
            return;
        }
        setCurrentTab(2);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null context is passed straight through. With language switching on, the wrapped
        // context is also stored globally, so later locale changes in onEvent and onResume start
        // from it, and the default language is recorded for onResume's comparison.
        if (newBase == null) {
            super.attachBaseContext(newBase);
        } else if (FeatureFlags.languageSwitchEnabled) {
            LocaleLanConfigUtil localeLanConfigUtil = LocaleLanConfigUtil.INSTANCE;
            Context newContext = localeLanConfigUtil.changeAppLan(newBase);
            WAApplication.instance.baseContext = newContext;
            this.defaultAppLanguage = localeLanConfigUtil.getDefaultAppLan();
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public void refreshCenterMenu() {
        FragMenuContentCT.refresh(this);
    }

    /**
     * Each call makes a new Timer that fires once after 8000 ms on its own thread. The current
     * device and album are read when it fires, not when it is scheduled, and any missing link in
     * the chain cancels the toast.
     */
    public void scheduleLoadFailToast() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                DeviceInfoExt devInfoExt;
                AlbumInfo albumInfo;
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                if (currentDevice == null || (devInfoExt = currentDevice.devInfoExt) == null || (albumInfo = devInfoExt.albumInfo) == null) {
                    return;
                }
                String sourceType = albumInfo.getSourceType();
                // A substring match, so any source type containing "TuneIn" suppresses the toast.
                if (sourceType.contains("TuneIn")) {
                    return;
                }
                WAApplication.instance.showToastWithDuration(MusicContentPagersActivity.this, true, SkinUtils.getString("playview_Load_fail"), 17);
            }
        }, 8000L);
    }

    /**
     * This picks the Browse tab in tab style (1 with the custom layout, otherwise 0). In the
     * classic pager it picks the left page, the one that holds the menu and the pages its rows
     * open. isSelected is not read.
     */
    public void selectDefaultTab(boolean isSelected) {
        if (FeatureFlags.tabStyleUi) {
            if (FeatureFlags.customTabLayout && !FeatureFlags.searchTabEnabled) {
                setCurrentTab(1);
                return;
            } else {
                setCurrentTab(0);
                return;
            }
        }
        setCurrentTab(0);
    }

    /**
     * bClear is passed on to FragMenuContentCT.show; the default variant below always passes true.
     */
    public void showCenterMenu(boolean bClear) {
        FragMenuContentCT.show(this, bClear);
    }

    public void showCenterMenuDefault() {
        showCenterMenu(true);
    }

    /**
     * Classic layout returns 2 with pages 0, 1 and 2. Tab style clears that list and returns 0 for
     * the custom layout or 1 otherwise; each return value matches the device tab id that
     * selectDeviceTab picks for the same flags.
     */
    @Override
    protected int buildTabs(List<RUDY_IndicatorFragmentActivity.TabInfo> tabList) {
        tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, "left_page", FragMenuContentLT.class));
        tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, "middle_page", FragMenuContentCT.class));
        tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, "right_page", FragMenuContentRT.class));
        // Tab style throws away the three classic entries and builds tab entries from the lazily
        // created fragments.
        if (FeatureFlags.tabStyleUi) {
            tabList.clear();
            if (this.centerMenuFragment == null) {
                this.centerMenuFragment = new FragMenuContentCT();
            }
            if (this.leftMenuFragment == null) {
                this.leftMenuFragment = new FragMenuContentLT();
            }
            if (this.rightMenuFragment == null) {
                this.rightMenuFragment = new FragMenuContentRT();
            }
            if (this.settingMenuFragment == null) {
                this.settingMenuFragment = new FragMenuContentSetting();
            }
            if (this.favoriteMenuFragment == null) {
                this.favoriteMenuFragment = new FragMenuContentFavorite();
            }
            SkinUtils.getString("adddevice_Favorites");
            String sBrowse = SkinUtils.getString("NewDeviceList_Browse");
            String sDevice = SkinUtils.getString("NewDeviceList_Device");
            String sSettings = SkinUtils.getString("NewDeviceList_Settings");
            SkinUtils.getString("NewDeviceList_Routine");
            String sSearch = SkinUtils.getString("NewDeviceList_Search");
            // Custom layout without a search tab uses a fixed order: Device 0, Browse 1, Settings
            // 2. With language switching each entry also records its string key.
            if (FeatureFlags.customTabLayout && !FeatureFlags.searchTabEnabled) {
                if (FeatureFlags.languageSwitchEnabled) {
                    RUDY_IndicatorFragmentActivity.TabInfo tabInfo = new RUDY_IndicatorFragmentActivity.TabInfo(0, sDevice, R.drawable.select_btn_tab_dev, this.rightMenuFragment.getClass());
                    tabInfo.setName_key("NewDeviceList_Device");
                    tabList.add(tabInfo);
                    RUDY_IndicatorFragmentActivity.TabInfo tabInfo2 = new RUDY_IndicatorFragmentActivity.TabInfo(1, sBrowse, R.drawable.select_btn_tab_source, this.leftMenuFragment.getClass());
                    tabInfo2.setName_key("NewDeviceList_Browse");
                    tabList.add(tabInfo2);
                    RUDY_IndicatorFragmentActivity.TabInfo tabInfo3 = new RUDY_IndicatorFragmentActivity.TabInfo(2, sSettings, R.drawable.select_btn_tab_setting, this.settingMenuFragment.getClass());
                    tabInfo3.setName_key("NewDeviceList_Settings");
                    tabList.add(tabInfo3);
                } else {
                    tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, sDevice, R.drawable.select_btn_tab_dev, this.rightMenuFragment.getClass()));
                    tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, sBrowse, R.drawable.select_btn_tab_source, this.leftMenuFragment.getClass()));
                    tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, sSettings, R.drawable.select_btn_tab_setting, this.settingMenuFragment.getClass()));
                }
                return 0;
            } else if (FeatureFlags.browseTabSelected) {
                if (FeatureFlags.languageSwitchEnabled) {
                    RUDY_IndicatorFragmentActivity.TabInfo tabInfo4 = new RUDY_IndicatorFragmentActivity.TabInfo(0, sBrowse, R.drawable.select_btn_tab_source, true, this.leftMenuFragment.getClass());
                    tabInfo4.setName_key("NewDeviceList_Browse");
                    tabList.add(tabInfo4);
                } else {
                    tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, sBrowse, R.drawable.select_btn_tab_source, true, this.leftMenuFragment.getClass()));
                }
            } else if (FeatureFlags.languageSwitchEnabled) {
                RUDY_IndicatorFragmentActivity.TabInfo tabInfo5 = new RUDY_IndicatorFragmentActivity.TabInfo(0, sBrowse, R.drawable.select_btn_tab_source, this.leftMenuFragment.getClass());
                tabInfo5.setName_key("NewDeviceList_Browse");
                tabList.add(tabInfo5);
            } else {
                tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, sBrowse, R.drawable.select_btn_tab_source, this.leftMenuFragment.getClass()));
            }
            if (FeatureFlags.languageSwitchEnabled) {
                RUDY_IndicatorFragmentActivity.TabInfo tabInfo6 = new RUDY_IndicatorFragmentActivity.TabInfo(1, sDevice, R.drawable.select_btn_tab_dev, this.rightMenuFragment.getClass());
                tabInfo6.setName_key("NewDeviceList_Device");
                tabList.add(tabInfo6);
            } else {
                tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, sDevice, R.drawable.select_btn_tab_dev, this.rightMenuFragment.getClass()));
            }
            // The search tab is added only when the custom layout and the search flag are both on.
            if (FeatureFlags.customTabLayout && FeatureFlags.searchTabEnabled) {
                if (FeatureFlags.languageSwitchEnabled) {
                    RUDY_IndicatorFragmentActivity.TabInfo tabInfo7 = new RUDY_IndicatorFragmentActivity.TabInfo(3, sSearch, R.drawable.select_icon_menu_search, FragMenuContentSearch.class);
                    tabInfo7.setName_key("NewDeviceList_Search");
                    tabList.add(tabInfo7);
                } else {
                    tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(3, sSearch, R.drawable.select_icon_menu_search, FragMenuContentSearch.class));
                }
            }
            if (FeatureFlags.languageSwitchEnabled) {
                RUDY_IndicatorFragmentActivity.TabInfo tabInfo8 = new RUDY_IndicatorFragmentActivity.TabInfo(2, sSettings, R.drawable.select_btn_tab_setting, this.settingMenuFragment.getClass());
                tabInfo8.setName_key("NewDeviceList_Settings");
                tabList.add(tabInfo8);
            } else {
                tabList.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, sSettings, R.drawable.select_btn_tab_setting, this.settingMenuFragment.getClass()));
            }
            return 1;
        }
        return 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int i, Intent data) {
        // Only the two codes are reported, not the Intent data; for example, requestCode 5 and
        // result -1 give { "requestCode":5, "resultCode":-1 }.
        String resultJson = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", Integer.valueOf(requestCode), Integer.valueOf(i));
        ResultReporter.getInstance().report(resultJson);
        // If DeviceLinkManager consumes the result, the superclass never sees it.
        if (DeviceLinkManager.getInstance().handleActivityResult(requestCode, i, data)) {
            return;
        }
        super.onActivityResult(requestCode, i, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must come before initThemeAndLoad, which passes the static instance to StatusBarUtils.
        instance = this;
        WAApplication.isInitialized = true;
        initThemeAndLoad();
        ActivityStack.getInstance().push(this);
        AlbumInfoManager.getInstance().addObserver(this);
        MessageObservable.getInstance().addObserver(this);
        PlayMoreManager.getInstance().addObserver(this);
        StatusBarUtils.setImmersive(this);
        Intent intent = getIntent();
        // When opened with this extra, the message is shown as a toast and onCreate stops here, so
        // the playback controller is not started and the volume bus subscription is not made.
        if (intent != null && intent.hasExtra("FROM_GBMAIN_MUSIC")) {
            WAApplication.instance.showToast(this, true, intent.getStringExtra("FROM_GBMAIN_MUSIC"));
            KeyboardUtils2.hideSoftInputDelayed(this, 1000L);
            return;
        }
        if (FeatureFlags.volumeKeyControl) {
            WAApplication.instance.playbackController.start();
        }
        // Volume events from the bus are handled only while the app is not in the foreground.
        // Debounce keeps the last event of a burst: three VOLUME_UP events 100 ms apart produce
        // one step, 150 ms after the last.
        RxBus.Companion.getInstance().toObservable()
                .filter(event -> !AppUtils.isAppForeground())
                .filter(event -> FeatureFlags.volumeKeyControl)
                .debounce(150L, TimeUnit.MILLISECONDS)
                .as(RxLife.b(this))
                .subscribe(event -> handleVolumeEvent(event));
    }

    /**
     * Destroying this activity ends the app: listeners are removed, then resources are shut down
     * and the app exits.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (FeatureFlags.volumeKeyControl) {
            WAApplication.instance.playbackController.stop();
        }
        AlbumInfoManager.getInstance().deleteObserver(this);
        MessageObservable.getInstance().deleteObserver(this);
        PlayMoreManager.getInstance().deleteObserver(this);
        WAApplication.instance.shutdownResources();
        WAApplication.instance.exitApp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        LocaleLanConfigUtil localeLanConfigUtil = LocaleLanConfigUtil.INSTANCE;
        if (TextUtils.equals(event, localeLanConfigUtil.getEVENT_REFRESH_LANGUAGE()) && FeatureFlags.languageSwitchEnabled) {
            Context newContext = localeLanConfigUtil.changeAppLan(WAApplication.instance.baseContext);
            WAApplication.instance.baseContext = newContext;
            RUDY_BaseFragment.bRefreshMenu = true;
            MenuSlideManager.getInstance().refreshMenuItems();
            instance.popAllFragments();
            reloadTabs();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are tried first; any other key except key code 4, which the branches below
        // treat as back, is left unhandled.
        boolean isProcess = handleVolumeKey(keyCode, FeatureFlags.volumeStep, event);
        if (isProcess) {
            return isProcess;
        }
        if (keyCode != 4) {
            return false;
        }
        // A page over the tabs (vfrag) goes back a step, and closes, as its header's back does,
        // where no stack entry holds it (after a pop it is still on top).
        FragmentManager topFm = getSupportFragmentManager();
        Fragment page = topFm.findFragmentById(R.id.vfrag);
        if (page != null) {
            if (topFm.getBackStackEntryCount() == 0 || !topFm.popBackStackImmediate() || topFm.findFragmentById(R.id.vfrag) == page) {
                refreshMenuTabs(true);
            }
            return true;
        }
        // A module's page over the music menu (FragmentHelper's stack in its RootFragment, the tab
        // shown) goes back, as its header's back does.
        Fragment menuRoot = MusicSourceDispatcher.getInstance().getRootFragment();
        if (menuRoot != null && menuRoot.isAdded() && menuRoot.isMenuVisible() && getSupportFragmentManager().getBackStackEntryCount() == 0
                && menuRoot.getChildFragmentManager().getBackStackEntryCount() > 0) {
            menuRoot.getChildFragmentManager().popBackStack();
            return true;
        }
        // This path runs when the center menu is visible or the playback page is not showing;
        // otherwise the branch below handles the key.
        if (FragMenuContentCT.isMenuVisible || !NewPlayControlFragment.isFragmentShowing) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                List<Fragment> fragmentList = fm.getFragments();
                int fragmentCount = fragmentList.size();
                // With the Qobuz login web page on top, the press goes to the exit rule instead of
                // popping that page.
                if (fragmentCount > 0 && (fragmentList.get(fragmentCount - 1) instanceof FragQobuzLoginWeb)) {
                    return handleBackPress();
                }
                if (FeatureFlags.tabStyleUi) {
                    // In tab style the page in the settings container gets its own back handling
                    // before the stack is popped.
                    Fragment fragment = fm.findFragmentById(R.id.vfrag_setting);
                    if (fragment != null) {
                        if (fragment instanceof LogoFragment) {
                            ((LogoFragment) fragment).onBackKeyDown();
                        } else if (fragment instanceof SendDebugLogFragment) {
                            ((SendDebugLogFragment) fragment).onBackKeyDown();
                        } else if (fragment instanceof FragSendDebugLogH5) {
                            ((FragSendDebugLogH5) fragment).onBackKeyDown();
                        } else if (fragment instanceof FAQFragment) {
                            ((FAQFragment) fragment).onBackKeyDown();
                        } else if (fragment instanceof FragTabBackBase) {
                            ((FragTabBackBase) fragment).onBackKeyDown();
                        }
                    }
                }
                fm.popBackStack();
                return false;
            }
            handleBackPress();
            return false;
        }
        // Playback page showing and center menu hidden: a non-empty stack brings back the center
        // menu without clearing it. With an empty stack the same press-twice rule as
        // handleBackPress applies, written inline.
        FragmentManager fm2 = getSupportFragmentManager();
        if (fm2.getBackStackEntryCount() > 0) {
            showCenterMenu(false);
            return false;
        } else if (FeatureFlags.tabStyleUi || currentTab == 2) {
            long newTime = System.currentTimeMillis();
            if (newTime - this.lastBackPressTime <= 2000L) {
                this.lastBackPressTime = 0L;
                WAApplication.instance.shutdownResources();
                WAApplication.instance.exitApp();
                return true;
            }
            this.lastBackPressTime = newTime;
            WAApplication.instance.showToast(this, true, SkinUtils.getString("content_Exit_application__please_press_Back_Key_again"));
            return true;
        } else {
            setCurrentTab(2);
            return false;
        }
    }

    @Override
    protected void onPause() {
        // Both pause flags are set before super.onPause, so a pending update dialog is dropped
        // even if it arrives during the call.
        appPaused = true;
        this.activityPaused = true;
        int result = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (result != 0) {
            AppState.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureFlags.languageSwitchEnabled) {
            LocaleLanConfigUtil localeLanConfigUtil = LocaleLanConfigUtil.INSTANCE;
            String curLan = localeLanConfigUtil.getDefaultAppLan();
            // The locale is reapplied only when the default language changed since
            // attachBaseContext and getLocaleLan returns an empty string.
            if (!TextUtils.equals(this.defaultAppLanguage, curLan) && TextUtils.isEmpty(localeLanConfigUtil.getLocaleLan())) {
                Context newContext = localeLanConfigUtil.changeAppLan(WAApplication.instance.baseContext);
                WAApplication.instance.baseContext = newContext;
            }
        }
        appPaused = false;
        this.activityPaused = false;
        // Each resume schedules a new check until the user has answered a dialog.
        if (!this.updateDismissed) {
            scheduleUpdateCheck();
        }
        LinkDeviceAddActivity.isLinking = false;
        ((WAApplication) getApplication()).onAppResumed();
        // needsRefresh triggers a device search restart and a cache reset.
        if (WAApplication.needsRefresh) {
            resetAppAndDevices();
        }
        // Posted rather than called directly, so the permission check runs after onResume has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicContentPagersActivity.this.requestLocationPermission();
            }
        }, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(USBClient.DeviceEvent event) {
        Intent intent = new Intent(this, MusicContentPagersActivity.class);
        intent.addFlags(67108864);
        startActivity(intent);
        setCurrentTab(0);
        FragmentUtils.popBackToType(getHostActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) arg;
            if (message.getType() == MessageAlbumType.TYPE_SLIDE_TO_DEVICELIST) {
                // Switches to the device tab using the same ids as selectDeviceTab, but without
                // closing pages over the tabs or setting the indicator count.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.tabStyleUi) {
                            if (FeatureFlags.customTabLayout && !FeatureFlags.searchTabEnabled) {
                                MusicContentPagersActivity.this.setCurrentTab(0);
                                return;
                            } else {
                                MusicContentPagersActivity.this.setCurrentTab(1);
                                return;
                            }
                        }
                        MusicContentPagersActivity.this.setCurrentTab(2);
                    }
                });
                return;
            }
            return;
        }
        if (arg instanceof MessageMenuRightFragObject) {
            MessageMenuRightFragObject message2 = (MessageMenuRightFragObject) arg;
            // The type name is matched ignoring case. The upgrade screen is skipped while an
            // app-driven firmware update is active or once it has been shown; the payload must be
            // a DeviceItem, and it is stored as backupDevice before the screen opens with
            // from=music.
            if (message2.getType().name.equalsIgnoreCase("Update Firmware")) {
                if (com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState.active || firmwareUpgradeShown) {
                    return;
                }
                firmwareUpgradeShown = true;
                if (handler == null) {
                    return;
                }
                DeviceItem backupItem = (DeviceItem) message2.getMessage();
                WAApplication.instance.backupDevice = backupItem;
                Intent forceIntent = new Intent(this, DeviceForceUpgradeActivity.class);
                forceIntent.putExtra("from", "music");
                startActivity(forceIntent);
                return;
            }
            return;
        }
        if (arg instanceof MessageMoreObject) {
            if (FeatureFlags.playMoreEnabled) {
                // Fragments are popped right away, and the action itself is posted to run after
                // this call returns.
                popAllFragments();
                final MessageMoreObject message3 = (MessageMoreObject) arg;
                handler.postDelayed(() -> handleMoreAction(message3), 0L);
                return;
            }
            return;
        } else if ((arg instanceof MessageMoreCurrentObject) && FeatureFlags.playMoreEnabled) {
            MessageMoreCurrentObject message4 = (MessageMoreCurrentObject) arg;
            // A queue change reloads the whole current queue; an index change only stores the new
            // index. Any other type is ignored.
            if (message4.getType().equals("Action_Current_Change")) {
                CurrentQueueUtils.Companion.getInstance().loadCurrentQueue();
                return;
            } else if (message4.getType().equals("Action_index_change")) {
                updatePlayIndex("" + message4.getMessage());
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    @Override
    protected void ensureDeviceOnline() {
        super.ensureDeviceOnline();
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            AppLogger.Companion.error("MUZO-UI", "Current Device lost");
            selectDeviceTab(true);
            return;
        }
        DeviceManager dm = DeviceManager.getInstance();
        if (dm.containsDevice(currentDevice)) {
            return;
        }
        DeviceManager dm2 = DeviceManager.getInstance();
        if (dm2.getOnlineDeviceCount() > 0) {
            return;
        }
        AppLogger.Companion.error("MUZO-UI", "No Online Devices");
        selectDeviceTab(true);
    }

    public void xmly_home_vip(View view) {
    }

    /**
     * Returns to the default tab, closing the pages opened from the menu and the pages over the
     * tabs.
     */
    public void xmly_home_click(View view) {
        refreshMenuTabs(true);
    }
}
