// Stands in for the AWS Android SDK's S3 transfer utility (aws-android-sdk-s3), which the
// registry doesn't serve: watches one upload. A listener set after the upload moved on is told
// its current state (and error) at once.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;
    private Exception error;
    private long bytesCurrent;
    private long bytesTotal;

    TransferObserver(int id, long bytesTotal) {
        this.id = id;
        this.bytesTotal = bytesTotal;
    }

    public void setTransferListener(TransferListener listener) {
        mainHandler.post(() -> {
            this.listener = listener;
            if (listener == null || state == TransferState.WAITING) {
                return;
            }
            if (error != null) {
                listener.onError(id, error);
            }
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            listener.onStateChanged(id, state);
        });
    }

    void update(TransferState newState, long current, Exception ex) {
        mainHandler.post(() -> {
            state = newState;
            bytesCurrent = current;
            if (ex != null) {
                error = ex;
            }
            if (listener == null) {
                return;
            }
            if (ex != null) {
                listener.onError(id, ex);
            }
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            listener.onStateChanged(id, newState);
        });
    }
}
