/*
 * Runnable posted after a failed Alexa link. It opens the Alexa ready page in its not-logged-in
 * state for the callback's device.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

class ShowAlexaReadyAfterFailTask implements Runnable {
    final AmazonLoginCallback callback;

    ShowAlexaReadyAfterFailTask(AmazonLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
            this.callback.owner.showAlexaReadyInfo(this.callback.deviceItem, false);
    }
}
