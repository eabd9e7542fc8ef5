/*
 * Runs a firmware update on a device over HTTP and reports each stage through UpdateCallback.
 * startUpdate sends a start request, and only when it succeeds does a StatusChecker begin polling
 * the status URL, waiting 500 ms before each request and turning status codes into callback
 * events. When status "32" arrives, a PercentChecker takes over and polls the percent URL for JSON
 * progress until it reads 100 or fails four times in a row. Polling is chained: each response
 * handler issues the next request, and every step first checks the shared static stopped flag.
 */
package com.galsaza.action.firmware;

import com.galsaza.action.command.FirmwareUrls;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import org.json.JSONObject;

public class FirmwareUpdater {

    /**
     * Shared by every checker and cleared by startUpdate; volatile so polling threads see a write
     * made on another thread. It is read before each sleep, after each request and at the start of
     * each response handler.
     */
    private static volatile boolean stopped;

    /**
     * Forwards every UpdateCallback event to the wrapped callback, skipping it when that callback
     * is null, so the listener can raise events through its own methods; onWriting also starts
     * percent polling.
     */
    static class StatusChecker implements UpdateCallback {

        private DeviceItem device;
        private UpdateCallback callback;
        /**
         * failCount counts consecutive failed or empty status requests; waitCount counts "22"
         * answers and is reset only by "25", "40" and "32".
         */
        private int failCount = 0;
        private int waitCount = 0;

        public StatusChecker(DeviceItem device, UpdateCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        // failCount resets on every answer; after 4 consecutive failures polling stops.
        final NoOpCallback listener = new NoOpCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                e.printStackTrace();
                ++failCount;
                // Failures 1 to 3 each trigger another checkStatus; the fourth in a row reports
                // onTimeout and no further request is made.
                if (failCount >= 4) {
                    if (callback != null) {
                        callback.onTimeout();
                    }
                } else {
                    checkStatus();
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // A null result is treated as a failure, so it counts toward the limit of four.
                if (o == null) {
                    onFailure(new Exception("err"));
                } else {
                    HttpResult result = (HttpResult) o;
                    String status = result.message;

                    // Checked before failCount is reset, so an answer that arrives after a stop
                    // issues no further request.
                    if (stopped) {
                        return;
                    }

                    logMessage("onUpdateStatus continue ==>" + status);
                    failCount = 0;
                    // "10", "25" and "40" raise an event and keep polling; "20" and "31" raise an
                    // event and end status polling; "32" ends it and starts percent polling; any
                    // other code keeps polling silently.
                    if (status.equals("10")) {
                        onPreparing();
                    } else if (status.equals("20")) {
                        onVerifying();
                        return;
                    } else if (status.equals("25")) {
                        waitCount = 0;
                        onDownloadStart();
                    } else if (status.equals("40")) {
                        waitCount = 0;
                        onInstalling();
                    } else if (status.equals("22")) {
                        ++waitCount;
                        // "10" and unknown codes do not reset waitCount, so 22, 22, 10, 22, 22
                        // reaches 4 and times out.
                        if (waitCount >= 4) {
                            onTimeout();
                            return;
                        }
                    } else if (status.equals("31")) {
                        onRetry();
                        return;
                    } else if (status.equals("32")) {
                        waitCount = 0;
                        onWriting();
                        return;
                    }
                    // continue checking
                    checkStatus();
                }
            }
        };

        @Override
        public void onDownloadStart() {
            if (callback != null) {
                callback.onDownloadStart();
            }
        }

        @Override
        public void onInstalling() {
            if (callback != null) {
                callback.onInstalling();
            }
        }

        @Override
        public void onPreparing() {
            if (callback != null) {
                callback.onPreparing();
            }
        }

        @Override
        public void onVerifying() {
            if (callback != null) {
                callback.onVerifying();
            }
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
        }

        @Override
        public void onStopped() {
            if (callback != null) {
                callback.onStopped();
            }
        }

        @Override
        public void onRetry() {
            if (callback != null) {
                callback.onRetry();
            }
        }

        @Override
        public void onPercentBegin() {
            if (callback != null) {
                callback.onPercentBegin();
            }
        }

        @Override
        public void onPercentFailed() {
            if (callback != null) {
                callback.onPercentFailed();
            }
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onFailed() {
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void onProgress(int percent) {
            if (callback != null) {
                callback.onProgress(percent);
            }
        }

        @Override
        public void onWriting() {
            if (callback != null) {
                callback.onWriting();
                // The PercentChecker is created only when there is a callback, so with a null
                // callback polling ends at status "32".
                PercentChecker checker = new PercentChecker(device, callback);
                // begin check percent
                checker.poll();
            }
        }

        /**
         * Synchronized on this checker; the sleep sets the minimum gap between requests, and an
         * interrupt just cuts it short.
         */
        public synchronized void checkStatus() {
            if (stopped) {
                return;
            }

            // polling interval
            try {
                Thread.sleep(500);
            } catch (Exception ignore) {

            }

            requestStatus(device, listener);
            // If the flag was set while the request was being issued, onStopped is reported here;
            // the response handler will also return early.
            if (stopped) {
                onStopped();
            }
        }
    }

    /**
     * Polls the percent URL after writing begins; the constructor raises onPercentBegin before the
     * first request.
     */
    private static class PercentChecker {

        private DeviceItem device;
        private UpdateCallback callback;

        public PercentChecker(DeviceItem device, UpdateCallback callback) {
            this.device = device;
            this.callback = callback;
            if (callback != null) {
                callback.onPercentBegin();
            }
        }

        // previous and latest reported write progress
        private int lastProgress = -1;
        /**
         * Both start at -1, so before the first answer neither equals 100.
         */
        private int progress = -1;
        private int failCount = 0;


        final NoOpCallback listener = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                e.printStackTrace();
                // 继续读
                ++failCount;
                // Same limit as status polling: after four consecutive failures onPercentFailed is
                // raised and polling ends.
                if (failCount >= 4) {
                    if (callback != null) {
                        callback.onPercentFailed();
                    }
                } else {
                    poll();
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                if (o == null) {
                    onFailure(new Exception("err"));
                } else {

                    HttpResult result = (HttpResult) o;
                    String message = result.message;
                    logMessage("onUpdatePercent ok...... " + message);

                    if (stopped) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(message);
                        // An answer without a "progress" key is still counted as readable:
                        // failCount is reset and polling continues.
                        if (json.has("progress")) {
                            int writeProgress = json.getInt("progress");

                            lastProgress = progress;
                            progress = writeProgress;

                            // 刷写成功
                            if (lastProgress == 100 || progress == 100) {
                                if (callback != null) {
                                    callback.onProgress(100);
                                }
                                return;
                            } else {
                                if (callback != null) {
                                    callback.onProgress(writeProgress);
                                }
                            }
                        }

                        // A readable answer resets the failure run.
                        failCount = 0;
                        // continue checking
                        poll();

                    } catch (Exception e) {
                        // Unparseable JSON or a non-integer "progress" share failCount with
                        // request failures, so two network errors followed by two bad answers end
                        // with onPercentFailed.
                        e.printStackTrace();

                        ++failCount;
                        if (failCount >= 4) {
                            logMessage("onUpdatePercent failed...... ");
                            if (callback != null) {
                                callback.onPercentFailed();
                            }
                        } else {
                            poll();
                        }
                    }

                }
            }
        };

        /**
         * Same pattern as checkStatus: stop check, 500 ms sleep, request, and onStopped if the
         * flag was set during the request.
         */
        public synchronized void poll() {
            if (stopped) {
                return;
            }
            // polling interval
            try {
                Thread.sleep(500);
            } catch (Exception ignore) {

            }

            requestPercent(device, listener);
            if (stopped) {
                if (callback != null) {
                    callback.onStopped();
                }
            }
        }
    }

    /**
     * Receives events from the start request, from status polling and from percent polling; each
     * one is delivered only when the updater holds a non-null callback.
     */
    public interface UpdateCallback {
        // 开始检查
        void onStart();

        // 开始下载
        void onDownloadStart();

        // 开始刷写
        void onWriting();

        // 开始校验
        void onVerifying();

        // 进度更新
        void onProgress(int percent);

        // 开始安装
        void onInstalling();

        // 准备
        void onPreparing();

        // 执行失败
        void onFailed();

        // 重试
        void onRetry();

        // 超时退出
        void onTimeout();

        // 停止
        void onStopped();

        /**
         * Raised once, when percent polling is set up after status "32".
         */
        void onPercentBegin();

        /**
         * Raised after four consecutive failed, empty or unparseable percent answers.
         */
        void onPercentFailed();
    }

    /**
     * All updater log lines use the tag "VERSION_CHECKER".
     */
    private static void logMessage(String message) {
        AppLogger.AppLog.i("VERSION_CHECKER", message);
    }


    /**
     * Reports onStart before any request; a failed or empty start answer ends the update with
     * onFailed, and a good one starts status polling on the thread that delivers the response.
     */
    public static void startUpdate(DeviceItem device, final UpdateCallback callback) {
        // Clearing the flag first lets a new update run after an earlier one was stopped.
        stopped = false;

        if (callback != null) {
            callback.onStart();
        }

        requestStart(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (o == null) {
                    onFailure(new Exception("err"));
                } else {
                    HttpResult result = (HttpResult) o;
                    logMessage("onUpdteStart sucess==>" + result.message);
                    // success, begin polling status
                    StatusChecker checker = new StatusChecker(device, callback);
                    checker.checkStatus();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                logMessage("onUpdteStart failed");
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * A null device is reported synchronously through callback.onFailure and no request is sent.
     */
    public static void requestStart(DeviceItem device, NoOpCallback callback) {
        if (device == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device item is empty"));
            }
            return;
        }
        // A GET to the device's start URL with the default header list; the result arrives through
        // callback.
        HttpClient client = HttpClient.forDevice(device);
        String start = FirmwareUrls.getStartUrl(device);
        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), start, callback);
    }

    /**
     * No null check on device: it is reached only from polling that began after requestStart
     * accepted a non-null device.
     */
    private static void requestPercent(DeviceItem device, NoOpCallback callback) {
        HttpClient client = HttpClient.forDevice(device);
        String entry = FirmwareUrls.getPercentUrl(device);
        logMessage("onUpdatePercentChecking  entry url==>" + entry);
        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), entry, callback);
    }

    /**
     * Uses the same client and header pattern as requestPercent; the response goes to the
     * StatusChecker listener.
     */
    private static void requestStatus(DeviceItem device, NoOpCallback callback) {
        HttpClient client = HttpClient.forDevice(device);
        String entry = FirmwareUrls.getStatusUrl(device);
        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), entry, callback);
    }
}
