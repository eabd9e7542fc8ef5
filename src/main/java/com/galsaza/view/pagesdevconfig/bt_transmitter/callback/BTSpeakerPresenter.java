/*
 * Drives the Bluetooth speaker dialogs of a BTDeviceView by calling BTDeviceModelImpl and reacting
 * to its callbacks. Once the device acknowledges a connect request, the presenter switches to the
 * pairing dialog and starts checkPairStatus. That method re-polls through mainHandler until
 * pairing succeeds, fails or runs out of attempts. Success chains into getHistory, whose result
 * goes to view.onSuccess. Each public method stores its arguments in deviceItem and btDevice, and
 * retryCount is shared across polls, so delayed polls use whichever pair was stored last.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.callback;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTCallbackStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTPairStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModel;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModelImpl;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLogTags;
import com.galsaza.view.pagesdevconfig.bt_transmitter.view.BTDeviceView;

public class BTSpeakerPresenter implements BTDeviceActionListener {

    private BTDeviceModel model;
    private BTDeviceView view;
    private BTDeviceItem btDevice;
    private DeviceItem deviceItem;
    /**
     * Bound to the main Looper, so delayed pair-status polls always run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Poll counter for checkPairStatus; connect resets it to 1 before the first poll.
     */
    int retryCount = 1;

    public BTSpeakerPresenter(BTDeviceView view) {
        this.view = view;
        model = new BTDeviceModelImpl();
    }

    @Override
    public void connect(DeviceItem device_item, BTDeviceItem bt_item) {
        deviceItem = device_item;
        btDevice = bt_item;
        view.showConnectingDlg();
        model.connect_bt_a2dpsynk(device_item, bt_item, new BTCallback() {
            @Override
            public void onFailure(Object error, Exception e) {
                AppLog.e(BTLogTags.TAG, "connect bt a2dpsynk failed -> " + e.getMessage());
                if (error == null) return;
                if (error instanceof BTCallbackStatus) {
                    // Only an error carrying the connect URL template closes the dialog and warns;
                    // any other error is just logged and the connecting dialog stays up.
                    if (((BTCallbackStatus) error).mRequestUrl.equals("http://%s/httpapi.asp?command=connectbta2dpsynk:%s")) {
                        view.hideDlg();
                        view.showConnectFailedWarningDlg();
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.e(BTLogTags.TAG, "connect bt a2dpsynk succsss");
                // A null result counts as a failed connect.
                if (result == null) {
                    AppLog.e(BTLogTags.TAG, "connect bt a2dpsynk object is null");
                    view.showConnectFailedWarningDlg();
                    view.hideDlg();
                    return;
                }

                // A result that is not a BTCallbackStatus ends as a failure, while a
                // BTCallbackStatus for another URL changes nothing.
                if (result instanceof BTCallbackStatus) {
                    // A matching acknowledgement only means the request was accepted; pairing
                    // itself is confirmed by polling, starting the count at 1.
                    if (((BTCallbackStatus) result).mRequestUrl.equals("http://%s/httpapi.asp?command=connectbta2dpsynk:%s")) {
                        view.showPairingDlg();
                        retryCount = 1;
                        checkPairStatus(deviceItem, btDevice);
                    }
                } else {
                    view.showConnectFailedWarningDlg();
                    view.hideDlg();
                }
            }
        });
    }

    @Override
    public void disconnect(DeviceItem device_item, BTDeviceItem bt_item) {
        deviceItem = device_item;
        btDevice = bt_item;
        view.showDisconnectDlg();
        model.disconnect_bt_a2dpsynk(device_item, bt_item, new BTCallback() {
            @Override
            public void onFailure(Object error, Exception e) {
                AppLog.e(BTLogTags.TAG, "disconnect_bt_a2dpsynk onFailure -> " + e.getMessage());
                if (error == null) return;
                if (error instanceof BTCallbackStatus) {
                    view.hideDlg();
                }
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.e(BTLogTags.TAG, "disconnect_bt_a2dpsynk onSuccess");
                // The dialog closes and the view refreshes only when the reply is for the
                // disconnect template; on failure it closes only for a BTCallbackStatus error.
                if (result instanceof BTCallbackStatus && ((BTCallbackStatus) result).mRequestUrl.equals("http://%s/httpapi.asp?command=disconnectbta2dpsynk:%s")) {
                    view.hideDlg();
                    view.updateView();
                }
            }
        });
    }

    @Override
    public void deleteHistory(DeviceItem device_item, BTDeviceItem bt_item) {
        deviceItem = device_item;
        btDevice = bt_item;
        // No dialog is opened before the delete, yet hideDlg runs on a matching success or on a
        // BTCallbackStatus error.
        model.del_bt_history(device_item, bt_item, new BTCallback() {
            @Override
            public void onFailure(Object error, Exception e) {
                AppLog.e(BTLogTags.TAG, "delete bt history failure -> " + e.getMessage());
                if (error == null) {
                    return;
                }

                if (error instanceof BTCallbackStatus) {
                    view.hideDlg();
                }
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.e(BTLogTags.TAG, "delete bt history onSuccess");
                if(result == null){
                    return;
                }
                if (result instanceof BTCallbackStatus && ((BTCallbackStatus) result).mRequestUrl.equals("http://%s/httpapi.asp?command=delbthistory:%s")) {
                    view.hideDlg();
                    view.updateView();
                }
            }
        });
    }

    @Override
    public void getHistory(DeviceItem device_item, BTDeviceItem bt_item) {
        deviceItem = device_item;
        btDevice = bt_item;
        // A failure is only logged; a non-null success result goes to the view unchanged.
        model.get_bt_history(device_item, bt_item, new BTCallback() {
            @Override
            public void onFailure(Object error, Exception e) {
                AppLog.e(BTLogTags.TAG, "get bt history failure -> " + e.getMessage());
                if (error == null) return;
                if (error instanceof BTCallbackStatus) {
                }
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.e(BTLogTags.TAG, "get bt history onSuccess");
                if(result == null){
                    return;
                }
                view.onSuccess(result);
            }
        });
    }


    // Polls the pair status every 5 seconds, giving up after 24 attempts
    public void checkPairStatus(DeviceItem device_item, BTDeviceItem bt_item) {
        deviceItem = device_item;
        btDevice = bt_item;

        // Each call is one poll; any failed request ends polling at once with the warning.
        model.get_bt_pairstatus(device_item, bt_item, new BTCallback() {

            @Override
            public void onFailure(Object error, Exception e) {
                AppLog.e(BTLogTags.TAG, "get bt pairstatus onFailure -> " + e.getMessage());
                view.hideDlg();
                view.showConnectFailedWarningDlg();
            }

            @Override
            public void onSuccess(Object object) {
                AppLog.e(BTLogTags.TAG, "get bt pairstatus onSuccess");
                if (object == null) {
                    // A null poll result ends polling and reports the connect as failed.
                    view.hideDlg();
                    view.showConnectFailedWarningDlg();
                    return;
                }

                // Results of other types end polling without touching the dialog, and so does a
                // status value matching none of the four checked below.
                if (object instanceof BTPairStatus) {
                    BTPairStatus status = (BTPairStatus) object;

                    if (status.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_NO.toInt()) {
                        retryCount++;
                        // Worked count: connect sets retryCount to 1 and the reply to poll k
                        // raises it to k+1. Polls 1 to 23 therefore schedule another one and poll
                        // 24 gives up, about 115 seconds of delays in all.
                        if (retryCount <= 24) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkPairStatus(deviceItem, btDevice);
                                }
                            }, 5 * 1000);
                        } else {
                            view.hideDlg();
                            view.showConnectFailedWarningDlg();
                            view.toastMsgHint("pairing failed");
                        }
                    } else if (status.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_PROCESS.toInt()) {
                        retryCount++;
                        if (retryCount <= 24) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkPairStatus(deviceItem, btDevice);
                                }
                            }, 5 * 1000);
                        } else {
                            view.hideDlg();
                            view.toastMsgHint("pairing failed");
                            view.showConnectFailedWarningDlg();
                        }
                    } else if (status.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_OK.toInt()) {
                        view.hideDlg();
                        getHistory(deviceItem, btDevice);
                    } else if (status.mPairStatus == BTDeviceUtils.BT_PairStatus.BT_STATUS_FAILED.toInt()) {
                        view.hideDlg();
                        view.showConnectFailedWarningDlg();
                    }
                }
            }
        });
    }
}
