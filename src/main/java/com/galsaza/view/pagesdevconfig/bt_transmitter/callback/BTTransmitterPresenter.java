/*
 * Drives a Bluetooth transmitter pairing screen by chaining asynchronous BTDeviceModel requests
 * and turning their results into BTPairView calls. One path clears old discovery results, starts a
 * discovery and then polls for results every 5 seconds. Another connects to a chosen device and
 * then polls its pair status every 5 seconds. Each callback acts only when its BTCallbackStatus
 * carries the expected request URL template. The device fields, retry counters and generation
 * counters are shared by all paths, and the generation captured by each poll lets a newly started
 * run turn the previous run's queued polls into no-ops.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.callback;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTCallbackStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDiscoveryResultItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTPairStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModel;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModelImpl;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLogTags;
import com.galsaza.view.pagesdevconfig.bt_transmitter.view.BTPairView;

public class BTTransmitterPresenter implements BTSpeakerViewListener {
    private BTPairView view;
    private BTDeviceModel model;

    /**
     * Creates its own BTDeviceModelImpl, so every request goes through that implementation; the
     * view is kept for all later callbacks.
     */
    public BTTransmitterPresenter(BTPairView view) {
        this.view = view;
        model = new BTDeviceModelImpl();
    }

    /**
     * Stores the targets first so that pair polling, started on success, uses them; the discovery
     * list is cleared and a connecting dialog shown. A failure that is not a BTCallbackStatus, or
     * that carries another URL, is only logged.
     */
    @Override
    public void showConnect(DeviceItem device, BTDeviceItem btdev) {
        deviceItem = device;
        btDevice = btdev;
        view.resetDiscoveryList();
        view.showConnectingDlg();
        model.connect_bt_a2dpsynk(device, btdev, new BTCallback() {
            @Override
            public void onFailure(Object err, Exception e) {
                AppLogger.e(BTLogTags.TAG, "new available connect_bt_a2dpsynk failed -> "+e.getMessage());
                if (err instanceof BTCallbackStatus) {
                    if (((BTCallbackStatus)err).mRequestUrl.equals("http://%s/httpapi.asp?command=connectbta2dpsynk:%s")) {
                        view.hideDlg();
                        view.showConnectFailedWarningDlg();
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                AppLogger.e(BTLogTags.TAG, "new available connect_bt_a2dpsynk onSuccess");
                if (data instanceof BTCallbackStatus) {
                    if (((BTCallbackStatus)data).mRequestUrl.equals("http://%s/httpapi.asp?command=connectbta2dpsynk:%s")) {
                        view.showPairingDlg();
                        // Restarts the pair count at 1 and bumps the generation, so polls queued
                        // by an earlier connect stop instead of running alongside this one.
                        pairRetries = 1;
                        pairGeneration++;
                        pollPairStatus(deviceItem, btDevice);

                    }
                }
            }
        });
    }

    private DeviceItem deviceItem;
    private BTDeviceItem btDevice;
    /**
     * discoveryRetries counts discovery polls from 1; discoveryGeneration identifies the current
     * discovery run for queued polls to compare against.
     */
    int discoveryRetries = 1;
    int discoveryGeneration = 0;
    /**
     * When true, queued discovery polls stop without sending a request; pair polls do not check
     * it.
     */
    private boolean stopped = false;
    /**
     * Copies its argument straight into stopped, so setLoading(true) halts discovery polling at
     * the next queued tick; a later successful discovery start clears it again.
     */
    @Override
    public void setLoading(boolean loading) {
        stopped = loading;
    }
    /**
     * Opens the discovery dialog with the scanning indicator on, then asks the speaker to start
     * discovery; polling begins only if the start succeeds.
     */
    @Override
    public void showDelete(DeviceItem device, BTDeviceItem btdev) {
        deviceItem = device;
        btDevice = btdev;
        view.showDiscoveryDlg();
        view.setScanningIndicator(true);
        view.resetDiscoveryView();
        model.start_bt_discovery(device, btdev, new BTCallback() {
            @Override
            public void onFailure(Object data, Exception e) {
                AppLogger.e(BTLogTags.TAG, "start_bt_discovery onFailure -> "+e.getMessage());
                if (data instanceof BTCallbackStatus) {
                    if (((BTCallbackStatus)data).mRequestUrl.equals("http://%s/httpapi.asp?command=startbtdiscovery:%d")) {
                        view.hideDlg();
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                AppLogger.e(BTLogTags.TAG, "start_bt_discovery onSuccess");
                if (data instanceof BTCallbackStatus) {
                    if (((BTCallbackStatus)data).mRequestUrl.equals("http://%s/httpapi.asp?command=startbtdiscovery:%d")) {
                        // Without the generation bump, polls queued by an earlier run would keep
                        // running beside this one; stopped is cleared so an earlier
                        // setLoading(true) does not block the new run.
                        discoveryRetries = 1;
                        discoveryGeneration++;
                        stopped = false;
                        pollDiscoveryResult(deviceItem, btDevice);
                    }
                }
            }
        });
    }

    @Override
    public void showHistory(DeviceItem device, BTDeviceItem btdev) {
        deviceItem = device;
        btDevice = btdev;
        // The discovery (showDelete) starts once the speaker has answered the clear: sent side by
        // side, a clear that reached it after the start emptied the discovery just begun.
        model.clear_bt_discovery_result(device, btdev, new BTCallback() {
            // Either answer leads to the discovery start, so a failed clear does not block
            // discovery.
            @Override
            public void onFailure(Object data, Exception e) {
                showDelete(device, btdev);
            }

            @Override
            public void onSuccess(Object data) {
                showDelete(device, btdev);
            }
        });
    }

    /**
     * Requests the discovery result once and, while the run lasts, queues its next call 5000 ms
     * later on the main thread. The queued call reads the deviceItem and btDevice fields when it
     * runs, so whichever target was stored last is polled. gen is captured here so that a run
     * replaced by a newer start stops at its next tick.
     */
    public void pollDiscoveryResult(final DeviceItem device, final BTDeviceItem btdev) {
        deviceItem = device;
        btDevice = btdev;
        final int gen = discoveryGeneration;
        model.get_bt_discovery_result(device, btdev, new BTCallback() {
            @Override
            public void onFailure(Object data, Exception e) {
                AppLogger.e(BTLogTags.TAG, "get_bt_discovery_result onFailure -> "+e.getMessage());
                if (data instanceof BTCallbackStatus) {
                    // A request failure ends the run at once: nothing is rescheduled and the
                    // no-device hint is shown.
                    if (((BTCallbackStatus)data).mRequestUrl.equals("http://%s/httpapi.asp?command=getbtdiscoveryresult")) {
                        view.resetDiscoveryList();
                        view.setScanningIndicator(false);
                        view.setScanning(true);
                        view.showNoDeviceHint();
                    }
                }
            }

            @Override
            public void onSuccess(final Object data) {
                AppLogger.e(BTLogTags.TAG, "get_bt_discovery_result onSuccess");
                // A null result counts as an empty poll. The count starts at 1 and each poll adds
                // one before the check, so the 12th poll makes it 13 and ends the run; the 11
                // waits between polls add up to 55 s plus request time.
                if (data == null) {
                    discoveryRetries++;
                    if (discoveryRetries > 12) { // 1 minutes timeout
                        view.resetDiscoveryList();
                        view.setScanningIndicator(false);
                        view.showNoDeviceHint();
                        view.setScanning(true);
                        view.onSuccess(data);
                        return;
                    } else {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stopped == false && gen == discoveryGeneration) {
                                    pollDiscoveryResult(deviceItem, btDevice);
                                }
                            }
                        }, 5000);
                        return;
                    }
                }

                if (data != null &&  data instanceof BTDiscoveryResultItem) {
                    // This status value ends the run at once, with the same view changes as a
                    // timeout.
                    if ( ((BTDiscoveryResultItem)data).status_scan == 4) {
                        view.resetDiscoveryList();
                        view.setScanningIndicator(false);
                        view.showNoDeviceHint();
                        view.setScanning(true);
                        view.onSuccess(data);
                        return;
                    }

                    // Partial results reach the view on every poll, before the retry count is
                    // checked.
                    view.onSuccess(data);
                    discoveryRetries++;
                    if (discoveryRetries > 12) { // 1 minutes timeout
                        view.resetDiscoveryList();
                        view.setScanningIndicator(false);
                        view.showNoDeviceHint();
                        view.setScanning(true);
                        view.onSuccess(data);
                    } else {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stopped == false && gen == discoveryGeneration) {
                                    pollDiscoveryResult(deviceItem, btDevice);
                                }
                            }
                        }, 5000);
                    }
                } else {
                    view.resetDiscoveryList();
                    view.setScanningIndicator(false);
                    view.showNoDeviceHint();
                    view.setScanning(true);
                    view.onSuccess(data);
                }
            }
        });
    }

    /**
     * pairRetries counts pair polls from 1; pairGeneration identifies the current connect so its
     * queued polls can tell when a newer one has started.
     */
    int pairRetries = 1;
    int pairGeneration = 0;
    /**
     * Polls the pair status every 5000 ms until it reports OK or FAILED or the count passes 24.
     * The count starts at 1, so the 24th waiting answer makes it 25, after 23 waits of 5 s. A null
     * answer, a non-BTPairStatus answer or an unhandled status ends polling without any view call.
     */
    public void pollPairStatus(final DeviceItem device, final BTDeviceItem btdev) {
        deviceItem = device;
        btDevice = btdev;
        final int gen = pairGeneration;
        model.get_bt_pairstatus(device, btdev, new BTCallback() {
            @Override
            public void onFailure(Object err, Exception e) {
                AppLogger.e(BTLogTags.TAG, "get_bt_pairstatus onFailure -> "+e.getMessage());
                // An error of any other type always hides the dialog; a BTCallbackStatus hides it
                // only for the pair status URL.
                if (err instanceof BTCallbackStatus) {
                    if (((BTCallbackStatus)err).mRequestUrl.equals("http://%s/httpapi.asp?command=getbtpairstatus")) {
                        view.hideDlg();
                    }
                } else {
                    view.hideDlg();
                }
            }

            @Override
            public void onSuccess(Object data) {
                AppLogger.e(BTLogTags.TAG, "get_bt_pairstatus onSuccess");
                if ( data == null)
                    return;
                if ( !(data instanceof  BTPairStatus) )
                    return;
                BTPairStatus pbt = (BTPairStatus)data;
                // NO and PROCESS are both treated as still waiting and handled the same way.
                if (pbt.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_NO.toInt()) {
                    pairRetries++;
                    if (pairRetries > 24) {
                        view.hideDlg();
                        view.showConnectFailedWarningDlg();
                        view.toastMsgHint("pairing failed");
                        return;
                    }

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == pairGeneration) pollPairStatus(deviceItem, btDevice);
                        }
                    }, 5000);
                } else if (pbt.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_PROCESS.toInt()) {
                    pairRetries++;
                    if (pairRetries > 24) {
                        view.hideDlg();
                        view.showConnectFailedWarningDlg();
                        view.toastMsgHint("pairing failed");
                        return;
                    }

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == pairGeneration) pollPairStatus(deviceItem, btDevice);
                        }
                    }, 5000);
                } else if (pbt.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_OK.toInt()) {
                    view.hideDlg();
                    view.showPairSuccess();
                } else if (pbt.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_FAILED.toInt()) {
                    view.hideDlg();
                    view.showConnectFailedWarningDlg();
                }
            }
        });
    }


    /**
     * Bound to the main looper, so queued polls run on the UI thread. Nothing here removes queued
     * posts; the generation and stopped checks turn stale ones into no-ops.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
}
