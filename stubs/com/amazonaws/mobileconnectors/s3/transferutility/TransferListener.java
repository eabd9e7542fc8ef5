// Stands in for the AWS Android SDK's S3 transfer utility (aws-android-sdk-s3), which the
// registry doesn't serve: told, on the main thread, how an upload goes.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
