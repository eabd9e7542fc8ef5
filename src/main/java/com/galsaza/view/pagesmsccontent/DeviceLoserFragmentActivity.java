package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vifa.home.R;
import com.zentalia.baseui.RootFragment;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DlnaServiceProvider;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the screens that show the current device: the main pager and the full play view. It
 * follows the device list (MessageObservable) and calls ensureDeviceOnline on each change, so a
 * screen can react when its device is lost, and it turns the volume keys into volume steps of the
 * current device.
 */
public class DeviceLoserFragmentActivity extends RUDY_IndicatorFragmentActivity {

    protected Handler handler = new Handler(Looper.getMainLooper());
    /** Root view of the tab layout; its background follows the theme. */
    protected ViewGroup contentLayout;

    // Device list changes may come from any thread; the check runs on the main thread.
    private final Observer deviceListObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ensureDeviceOnline();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = (ViewGroup) findViewById(R.id.vcontent);
        MessageObservable.getInstance().addObserver(deviceListObserver);
    }

    @Override
    protected void onDestroy() {
        MessageObservable.getInstance().deleteObserver(deviceListObserver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A screen without tabs (the full play view) has nothing to show once its device is gone,
     * so it closes. The main pager overrides this to pick its device tab instead.
     */
    protected void ensureDeviceOnline() {
        if (tabs != null && !tabs.isEmpty()) {
            return;
        }
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null || (!DeviceManager.getInstance().containsDevice(currentDevice)
                && DeviceListManager.getInstance().getDevice(currentDevice.uuid) == null)) {
            AppLogger.Companion.error("MUZO-UI", getClass().getSimpleName() + " current device lost");
            finish();
        }
    }

    /**
     * Screens without tabs add none; the start tab is then 0.
     */
    @Override
    protected int buildTabs(List<TabInfo> tabs) {
        return 0;
    }

    /**
     * Selects the tab with the given id (ids and positions differ in the tab-style layouts).
     * Before the pager exists, the id is kept as the start tab.
     */
    public void setCurrentTab(int id) {
        if (viewPager == null || tabs == null) {
            currentTab = id;
            return;
        }
        selectTabById(id);
    }

    /**
     * Builds the tabs again, after the language changed: names and icons are read anew and every
     * page is recreated.
     */
    public void reloadTabs() {
        if (tabs == null || pagerAdapter == null || viewPager == null) {
            return;
        }
        int selectedId = currentTab;
        tabs.clear();
        buildTabs(tabs);
        pagerAdapter.notifyDataSetChanged();
        if (titleIndicator != null) {
            titleIndicator.init(selectedId, tabs, viewPager);
        }
        updateTitleText();
        selectTabById(selectedId);
    }

    public RUDY_TitleIndicator getMenuIndicator() {
        return titleIndicator;
    }

    /**
     * The page on top of the current tab: the last fragment that the tab's root fragment holds,
     * or the tab's own fragment when it holds none.
     */
    public Fragment getHostActivity() {
        if (pagerAdapter == null || viewPager == null) {
            return null;
        }
        Fragment tabFragment = getCurrentFragment();
        if (tabFragment instanceof RootFragment && tabFragment.isAdded()) {
            FragmentManager childManager = tabFragment.getChildFragmentManager();
            List<Fragment> children = childManager.getFragments();
            if (children != null && !children.isEmpty()) {
                return children.get(children.size() - 1);
            }
        }
        return tabFragment;
    }

    /**
     * Same as handleVolumeKey; the step comes as a float and is rounded.
     */
    protected boolean handleKeyDown(int keyCode, float step, KeyEvent event) {
        return handleVolumeKey(keyCode, Math.round(step), event);
    }

    /**
     * Volume up and down (KEYCODE_VOLUME_UP 24, KEYCODE_VOLUME_DOWN 25) move the current device's
     * volume by step, within 0 to 100; a master also sets its slaves. Returns true when the key
     * was used; other keys, or no current device, return false.
     */
    protected boolean handleVolumeKey(int keyCode, int step, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        final DeviceItem mainDevice = WAApplication.instance.currentDevice;
        if (mainDevice == null || mainDevice.devInfoExt == null) {
            return false;
        }
        int current = mainDevice.devInfoExt.getDlnaCurrentVolume();
        int target = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? current + step : current - step;
        final int volume = Math.max(0, Math.min(100, target));
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if ("master".equals(mainDevice.pendSlave)) {
            List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaveList(mainDevice.uuid);
            if (slaves != null) {
                for (final DeviceItem slave : slaves) {
                    if (slave == null) {
                        continue;
                    }
                    if (slave.devInfoExt != null) {
                        slave.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceAction.setSlaveVolume(mainDevice, slave, volume);
                        }
                    });
                }
            }
        } else if (WAApplication.instance.isLocalNetworkDown) {
            // The key is still taken, so the phone's own volume does not move.
            return true;
        }
        mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
        if (provider != null) {
            provider.makeDlnaSetVolume(volume);
        }
        if (WAApplication.instance.playbackController != null) {
            WAApplication.instance.playbackController.refreshVolume();
        }
        return true;
    }
}
