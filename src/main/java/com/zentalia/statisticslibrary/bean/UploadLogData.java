/*
 * Describes one log upload job: the local file path, a target directory, an email message, whether
 * to delete the file afterwards, free-form upload parameters, and two retry counters that callers
 * read and bump. The action type is not a field of its own but is read from the parameter map.
 */
package com.zentalia.statisticslibrary.bean;

import java.util.Map;

public class UploadLogData {
    /**
     * Key and values for the action type stored in the upload parameters; getActionType reads this
     * key.
     */
    public static final String ACTION_TYPE_KEY = "actionType";
    public static final String ACTION_TYPE_VALUE_FEEDBACK = "feedback";
    public static final String ACTION_TYPE_VALUE_WIFI_DISCONNECT = "wifidisconnect";
    private String mLogFilePath;

    private String mLogS3Dir;

    private String mEmailMsg;

    private boolean mDeleteAfterUpload;

    private Map<String, String> mUploadParams;

    /**
     * Two independent counters that start at 0. Each increase method adds one, and only the
     * setters change them otherwise.
     */
    private int retry3001, retry3002;

    /**
     * Returns unknow when the map is null or lacks the key. A key mapped to null still yields
     * null, since getOrDefault falls back only when the key is absent.
     */
    public String getActionType() {
        String actionTypeValue;
        if (mUploadParams != null) {
            actionTypeValue = mUploadParams.getOrDefault(ACTION_TYPE_KEY, "unknow");
        } else {
            actionTypeValue = "unknow";
        }
        return actionTypeValue;
    }

    public String getEmailMsg() {
        return mEmailMsg;
    }

    public String getLogFilePath() {
        return mLogFilePath;
    }

    public String getLogS3Dir() {
        return mLogS3Dir;
    }

    public Map<String, String> getUploadParams() {
        return mUploadParams;
    }

    public boolean isDeleteAfterUpload() {
        return mDeleteAfterUpload;
    }

    public void setDeleteAfterUpload(boolean deleteAfterUpload) {
        mDeleteAfterUpload = deleteAfterUpload;
    }

    public void setEmailMsg(String emailMsg) {
        mEmailMsg = emailMsg;
    }

    public void setLogFilePath(String logFilePath) {
        mLogFilePath = logFilePath;
    }

    public void setLogS3Dir(String logS3Dir) {
        mLogS3Dir = logS3Dir;
    }

    public void setUploadParams(Map<String, String> uploadParams) {
        mUploadParams = uploadParams;
    }

    public int getRetry3001() {
        return retry3001;
    }

    public void setRetry3001(int retry3001) {
        this.retry3001 = retry3001;
    }

    public int getRetry3002() {
        return retry3002;
    }

    public void setRetry3002(int retry3002) {
        this.retry3002 = retry3002;
    }

    public void increaseRetry3001(){
        retry3001++;
    }

    public void increaseRetry3002(){
        retry3002++;
    }
}
