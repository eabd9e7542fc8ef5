/*
 * Runnable posted when the Alexa account is already linked. It opens the Alexa ready page in its
 * logged-in state.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

class ShowAlexaReadyLoggedInTask implements Runnable {
    final AmazonLoginCallback callback;

    ShowAlexaReadyLoggedInTask(AmazonLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
            this.callback.owner.showAlexaReadyInfo(this.callback.deviceItem, true);
    }
}
