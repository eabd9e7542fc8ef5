// Stands in for the AWS Android SDK's S3 transfer utility (aws-android-sdk-s3), which the
// registry doesn't serve: runs uploads one after another off the main thread through the
// AmazonS3Client it is built with, and reports them through their TransferObserver.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TransferUtility");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3Client s3Client;

    private TransferUtility(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AmazonS3Client s3Client;

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            if (s3Client == null) {
                throw new IllegalArgumentException("AmazonS3 client is required please set using .s3Client(yourClient)");
            }
            return new TransferUtility(s3Client);
        }
    }

    /** Starts uploading the file as key in the bucket, with that metadata. */
    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement(), file.length());
        EXECUTOR.execute(() -> {
            observer.update(TransferState.IN_PROGRESS, 0, null);
            try {
                s3Client.putObject(bucket, key, file, metadata);
                observer.update(TransferState.COMPLETED, file.length(), null);
            } catch (RuntimeException e) {
                observer.update(TransferState.FAILED, 0, e);
            }
        });
        return observer;
    }
}
