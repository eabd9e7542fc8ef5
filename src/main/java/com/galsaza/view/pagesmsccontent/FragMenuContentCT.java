package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Centre page: the play view of the current device. It is the middle page of the classic pager
 * and the body of the full play view (AllPlayControlActivity). The play view is picked from what
 * the device plays; a play view that finds the source is not its own hands the device back to
 * this page (switchPlayView and its other names), which picks again.
 *
 * <p>The statics are called from many places under several names; each group below shares one
 * behaviour.
 */
public class FragMenuContentCT extends RUDY_BaseFragment implements Observer {
    public static final String TAG = "FragMenuContentCT";

    /** The centre menu is open over (or instead of) the play view. */
    public static boolean isMenuVisible = false;
    public static boolean isMenuShowing = false;

    /**
     * Set while the play view is being switched. The play views drop their broadcasts meanwhile,
     * and queue readers wait for it to clear.
     */
    public static volatile boolean isBusy = false;
    public static volatile boolean updatesPaused = false;
    public static volatile boolean suspendUpdates = false;
    public static volatile boolean pauseUpdates = false;
    public static volatile boolean isBlockingUpdates = false;
    public static volatile boolean isUpdatePaused = false;
    public static volatile boolean suppressPlayViewUpdates = false;

    /**
     * Play views other than the standard one, by class name, with the source each one shows.
     * They are looked up at run time, so this page and the main screen do not stand on every
     * source's play view; one that cannot be created gives way to the standard play view.
     */
    private static final String PLAY_VIEW_PACKAGE = "com.galsaza.view.pagesmsccenter.";

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView hintView;
    private String playViewClassName = null;

    // ----- the menu flag -----

    public static void setMenuVisible(boolean visible) {
        isMenuVisible = visible;
        isMenuShowing = visible;
    }

    public static void setMenuOpen(boolean open) {
        setMenuVisible(open);
    }

    // ----- show or hide the play view -----

    /**
     * Shows the play view of the current device (show true) or closes it (false). In the classic
     * pager the play view is the centre page; in the tab-style layouts it is the full play view
     * activity. Closing finishes the full play view, or returns the pager to its browse page.
     */
    public static void showPlayView(FragmentActivity activity, boolean show) {
        if (activity == null) {
            return;
        }
        setMenuVisible(!show);
        if (show) {
            if (activity instanceof MusicContentPagersActivity) {
                MusicContentPagersActivity pager = (MusicContentPagersActivity) activity;
                if (FeatureFlags.tabStyleUi || FeatureFlags.featureFlag176) {
                    if (!RUDY_IndicatorFragmentActivity.allowPlayControl) {
                        return;
                    }
                    activity.startActivity(new Intent(activity, AllPlayControlActivity.class));
                    activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
                } else {
                    pager.setCurrentTab(1);
                }
            }
            return;
        }
        if (activity instanceof AllPlayControlActivity) {
            activity.finish();
        } else if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).refreshMenuTabs(false);
        }
    }

    public static void setMenuVisible(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void collapsePlayView(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void setPlayViewShown(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void setPlayingViewVisible(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void setPlayingFlag(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void showMenuContent(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void setMenuContentVisible(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void showPlayingView(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    public static void setPlayViewVisible(FragmentActivity activity, boolean show) {
        showPlayView(activity, show);
    }

    /**
     * Brings up the pager's default page (selectDefaultTab: the one that holds the menu and the
     * page a menu row opened); with clear, the pages stacked over the tabs are popped first.
     * The full play view activity opens from the mini player bar only, not here.
     */
    public static void show(FragmentActivity activity, boolean clear) {
        if (activity == null) {
            return;
        }
        if (clear) {
            FragmentUtils.popAll(activity);
        }
        setMenuVisible(false);
        if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).selectDefaultTab(true);
        }
        refresh(activity);
    }

    // ----- pick the play view again -----

    /**
     * Picks the play view again for what the current device plays, in every centre page of the
     * activity.
     */
    public static void refresh(FragmentActivity activity) {
        DeviceItem device = WAApplication.instance.currentDevice;
        switchPlayView(activity, device == null ? null : device.devInfoExt);
    }

    public static void refreshPlayingView(FragmentActivity activity) {
        refresh(activity);
    }

    public static void updatePlayingView(FragmentActivity activity) {
        refresh(activity);
    }

    public static void refreshMenuContent(FragmentActivity activity) {
        refresh(activity);
    }

    public static void openPlayView(FragmentActivity activity) {
        refresh(activity);
    }

    public static void openPlayPage(FragmentActivity activity) {
        refresh(activity);
    }

    public static void openRadioPlayPage(Activity activity) {
        if (activity instanceof FragmentActivity) {
            refresh((FragmentActivity) activity);
        }
    }

    public static void openContent(FragmentActivity activity) {
        refresh(activity);
    }

    public static void closeMenu(Activity activity) {
        setMenuVisible(false);
        if (activity instanceof FragmentActivity) {
            refresh((FragmentActivity) activity);
        }
    }

    /**
     * Opens the menu again (the pages over it are gone) and brings the play view up to date.
     */
    public static void openMenu(FragmentActivity activity) {
        setMenuVisible(true);
        refresh(activity);
    }

    public static void showMenu(FragmentActivity activity) {
        openMenu(activity);
    }

    /**
     * Shows the play view that fits what deviceInfoExt plays, in every centre page of the
     * activity.
     */
    public static void switchPlayView(FragmentActivity activity, DeviceInfoExt deviceInfoExt) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FragMenuContentCT && fragment.isAdded()) {
                ((FragMenuContentCT) fragment).showPlayViewFor(deviceInfoExt);
            }
        }
    }

    public static void showContent(FragmentActivity activity, DeviceInfoExt deviceInfoExt) {
        switchPlayView(activity, deviceInfoExt);
    }

    public static void openPlayInfo(FragmentActivity activity, DeviceInfoExt deviceInfoExt) {
        switchPlayView(activity, deviceInfoExt);
    }

    public static void showPlayControl(FragmentActivity activity, DeviceInfoExt deviceInfoExt) {
        switchPlayView(activity, deviceInfoExt);
    }

    public static void showDeviceMenu(FragmentActivity activity, DeviceInfoExt deviceInfoExt) {
        switchPlayView(activity, deviceInfoExt);
    }

    private static void setBusy(boolean busy) {
        isBusy = busy;
        updatesPaused = busy;
        suspendUpdates = busy;
        pauseUpdates = busy;
        isBlockingUpdates = busy;
        isUpdatePaused = busy;
        suppressPlayViewUpdates = busy;
    }

    /**
     * The play view for what deviceInfoExt plays: the source pages where their flags turn them
     * on (the same rules by which the standard play view hands them on), else the standard one.
     */
    static String playViewClassFor(DeviceInfoExt ext) {
        if (ext == null) {
            return NewPlayControlFragment.class.getName();
        }
        if (ext.isSleepSound() || ext.isDeviceSound()) {
            return PLAY_VIEW_PACKAGE + "SleepSoundPlayControlFragment";
        }
        if (ext.isAlexaOrPandora() && FeatureFlags.alexaPandoraContentPage) {
            return PLAY_VIEW_PACKAGE + "AlexaPlayControlFragment";
        }
        if (ext.isZentaliaRadioPlay()) {
            return PLAY_VIEW_PACKAGE + "LPRPlayControlFragment";
        }
        if (ext.isTuneInPlay() && FeatureFlags.newTuneInContentPage) {
            return PLAY_VIEW_PACKAGE + "TuneInPlayControlFragment";
        }
        if (ext.isNewIHeartRadio() && FeatureFlags.newIHeartRadioContentPage) {
            return PLAY_VIEW_PACKAGE + "IHeartRadioPlayViewFragment";
        }
        if (ext.isSpotifyPlay() && FeatureFlags.spotifyContentPage) {
            return PLAY_VIEW_PACKAGE + "SpotifyPlayControlFragment";
        }
        return NewPlayControlFragment.class.getName();
    }

    private static Fragment createPlayView(String className) {
        try {
            return Class.forName(className).asSubclass(Fragment.class).getConstructor().newInstance();
        } catch (Exception e) {
            AppLogger.Companion.error("MUZO-UI", TAG + " no play view " + className + ": " + e);
            return new NewPlayControlFragment();
        }
    }

    // ----- the page -----

    /**
     * Called before the page is shown on its own (the full play view): the play view, not the
     * menu, is what shows.
     */
    public void initBeforeShow() {
        setMenuVisible(false);
        playViewClassName = null;
    }

    /**
     * Puts the play view for deviceInfoExt in the page, unless the same one already shows. With
     * no current device a hint shows instead.
     */
    void showPlayViewFor(DeviceInfoExt deviceInfoExt) {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (WAApplication.instance.currentDevice == null) {
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        hintView.setVisibility(View.GONE);
        String className = playViewClassFor(deviceInfoExt);
        if (className.equals(playViewClassName)
                && getChildFragmentManager().findFragmentById(R.id.vplay_container) != null) {
            return;
        }
        Fragment playView = createPlayView(className);
        playViewClassName = className;
        AppLogger.Companion.info("MUZO-UI", TAG + " play view " + playViewClassName);
        setBusy(true);
        try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.vplay_container, playView)
                    .commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // asked from a play view's own start or resume, while the pages are changing: after them
            getChildFragmentManager().beginTransaction().replace(R.id.vplay_container, playView).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setBusy(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.frag_menu_content_ct, container, false);
        mMainView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        hintView = (TextView) mMainView.findViewById(R.id.vhint);
        hintView.setText(SkinUtils.getString("devicelist_No_device_found"));
        hintView.setTextColor(ThemeColors.sectionColor);
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewClassName = null;
        DeviceItem device = WAApplication.instance.currentDevice;
        showPlayViewFor(device == null ? null : device.devInfoExt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * A change of the device list, or of the current device, may change the play view: the hint
     * for no device, or another source.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageObservable)) {
            return;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        if (data instanceof MessageDataItem && device != null
                && !((MessageDataItem) data).strDevUUID.equals(device.uuid)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceItem current = WAApplication.instance.currentDevice;
                showPlayViewFor(current == null ? null : current.devInfoExt);
            }
        });
    }
}
