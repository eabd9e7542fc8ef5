/*
 * Screen methods for a Bluetooth device page: dialogs, a toast hint, a view refresh and delivered
 * results.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.view;

public interface BTDeviceView {
    void onSuccess(Object data);
    void showPairingDlg();
    void showConnectingDlg();
    void showDisconnectDlg();
    void toastMsgHint(String errmsg);
    void updateView();
    void hideDlg();
    void showConnectFailedWarningDlg();
}
