/*
 * Screen contract driven by BTTransmitterPresenter: it receives discovery results, swaps the
 * connecting, pairing and discovery dialogs, and toggles the scanning indicator and no-device
 * hint.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.view;

public interface BTPairView {
    /**
     * Receives each discovery poll result, which may be null, a BTDiscoveryResultItem or another
     * object.
     */
    void onSuccess(Object data);
    void showConnectingDlg();
    void showPairingDlg();
    void showPairSuccess();
    void toastMsgHint(String errmsg);
    void hideDlg();
    void showConnectFailedWarningDlg();
    void resetDiscoveryList();
    void showNoDeviceHint();
    void showDiscoveryDlg();
    void resetDiscoveryView();
    void setScanningIndicator(boolean visible);
    /**
     * The presenter calls setScanning(true) whenever a discovery run ends.
     */
    void setScanning(boolean visible);

    // The screen's own parts that the callbacks above drive
    void showSearchingText();
    void hideSearchingText();
    void setSpeakerClickable(boolean clickable);
    void showLoadingAnim();
    void hideLoadingAnim();
    void goToDevicesInfo();
    void showWaitingHint(boolean lock);
}
