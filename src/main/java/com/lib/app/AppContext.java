package com.lib.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.vifa.home.R;

/**
 * What the music-service modules and the pages share about the running app: its context and
 * resources, the launcher that plays and manages music for them (attach), the music source and
 * titles now shown, and the switches that shape the module pages.
 *
 * The modules reach the same things under several names: context, appContext, sContext and
 * glideContext (and key, appKey, secretKey, tag, appTag, logTag, as the account helpers name
 * it) are the application context; resources and sResources its resources; launcher,
 * fragmentLauncher, navigator, delegate, player, playHandler, playController, msrLauncher,
 * instance, playMode, deezerHandler and provider the one launcher. The Deezer module and its
 * helpers import this class as LPMSConfig.
 */
public final class AppContext {

    // ---- the app ----

    public static Application application;
    public static Context context;
    public static Context appContext;
    public static Context sContext;
    public static Context glideContext;
    public static Resources resources;
    public static Resources sResources;

    // ---- the launcher ----

    public static FragmentLauncher launcher;
    public static FragmentLauncher fragmentLauncher;
    public static FragmentLauncher navigator;
    public static FragmentLauncher delegate;
    public static FragmentLauncher player;
    public static FragmentLauncher playHandler;
    public static FragmentLauncher playController;
    public static FragmentLauncher msrLauncher;
    public static FragmentLauncher instance;
    public static FragmentLauncher playMode;
    public static FragmentLauncher deezerHandler;
    public static FragmentLauncher provider;
    /** The launcher, as the Deezer home page asks it to take over its back action. */
    public static FragmentLauncher hostListener;

    /** Set once a launcher is attached: module pages may hand navigation and login to it. */
    public static boolean launcherEnabled;
    public static boolean isFragmentLauncherEnabled;
    public static boolean loginEnabled;
    public static boolean isMSREnabled;
    /** Set once a launcher is attached: back on the Deezer home page hands back to the app. */
    public static boolean hostBackEnabled;

    // ---- what is shown now ----

    /** Source of the music being browsed or played ("Tidal", "UPnPServer", ...). */
    public static String currentSource = "";
    public static String currentSourceTitle = "";
    public static String currentTitle = "";
    public static String currentQueueName = "";
    public static String currentPlayListName = "";
    public static String currentTrackId = "";
    public static String currentKeyword = "";
    public static String currentPlayState = "";

    // ---- device choice ----

    /** While a source is chosen for an alarm, pages work on the backup device. */
    public static boolean inMusicSelect;
    public static boolean useBackupDevice;
    public static boolean isBackupDevice;
    public static boolean useAlternateDevice;

    // ---- state of the module pages ----

    public static boolean ready;
    public static boolean flag;
    public static boolean loginFlag;
    public static boolean loginPending;
    public static boolean isLoggedIn;
    public static boolean isPlaying;
    public static boolean isGuest;
    public static boolean isDemo;
    public static boolean isOfflineMode;
    public static boolean isRestrictedMode;
    public static boolean isSelectMode;
    public static boolean isPlayerMode;
    public static boolean isFragmentMode;
    public static boolean useFragmentPlayer;
    public static boolean directPlay;
    public static boolean trackingEnabled = true;

    // ---- layout switches ----

    public static boolean isTablet;
    /** isTablet, as the Deezer module names it. */
    public static boolean IS_TABET;
    /** Set once a launcher is attached: the Deezer pages may hand lists to it to add. */
    public static boolean CAN_I_ADD;
    public static boolean isTabletMode;
    public static boolean isPhone = true;
    public static boolean isTvMode;
    public static boolean fullScreen;
    public static boolean skipTopOffset;
    public static boolean keepViewPadding;
    public static boolean hideHeader;
    public static boolean hideMenu;
    public static boolean hideMenuOne;
    public static boolean menuTwoHidden;
    public static boolean hideDetailMenu;
    public static boolean hidePlayButton;
    public static boolean hidePreset;
    public static boolean hidePresetIcon;

    // ---- the context the account helpers (CryptoUtils) take, under their names ----

    public static Context key;
    public static Context appKey;
    public static Context secretKey;
    public static Context tag;
    public static Context appTag;
    public static Context logTag;

    /** Market channel of the build, for example "Prime". */
    public static String channel = "";

    private AppContext() {
    }

    /**
     * Called once at start: keeps the application, its resources and the launcher, reads the
     * channel from resources, and sets the layout switches for the screen.
     */
    public static void attach(Application app, FragmentLauncher fragmentLauncherImpl) {
        application = app;
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        appContext = context;
        sContext = context;
        glideContext = context;
        resources = app.getResources();
        sResources = resources;

        launcher = fragmentLauncherImpl;
        fragmentLauncher = fragmentLauncherImpl;
        navigator = fragmentLauncherImpl;
        delegate = fragmentLauncherImpl;
        player = fragmentLauncherImpl;
        playHandler = fragmentLauncherImpl;
        playController = fragmentLauncherImpl;
        msrLauncher = fragmentLauncherImpl;
        instance = fragmentLauncherImpl;
        playMode = fragmentLauncherImpl;
        deezerHandler = fragmentLauncherImpl;
        provider = fragmentLauncherImpl;
        hostListener = fragmentLauncherImpl;
        boolean attached = fragmentLauncherImpl != null;
        launcherEnabled = attached;
        isFragmentLauncherEnabled = attached;
        loginEnabled = attached;
        CAN_I_ADD = attached;
        hostBackEnabled = attached;

        key = context;
        appKey = context;
        secretKey = context;
        tag = context;
        appTag = context;
        logTag = context;
        channel = resources.getString(R.string.music_service_channel);

        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        isTabletMode = isTablet;
        isPhone = !isTablet;
        IS_TABET = isTablet;
    }

    public static String getString(int resId) {
        return resources == null ? "" : resources.getString(resId);
    }

    /** The string, or "" before attach. */
    public static String getSafeString(int resId) {
        return getString(resId);
    }

    public static String getText(int resId) {
        return getString(resId);
    }

    /** Strings of the music-service modules: the same resources as getString. */
    public static String getMSRString(int resId) {
        return getString(resId);
    }

    public static void setCurrentSource(String source) {
        currentSource = source == null ? "" : source;
    }

    public static void setCurrentTitle(String title) {
        currentTitle = title == null ? "" : title;
    }

    public static void setCurrentQueueName(String name) {
        currentQueueName = name == null ? "" : name;
    }

    public static void setCurrentPlayListName(String name) {
        currentPlayListName = name == null ? "" : name;
    }

    /** The title of the source whose search results are shown. */
    public static void reportSource(String sourceTitle) {
        currentSourceTitle = sourceTitle == null ? "" : sourceTitle;
    }
}
