package com.galsaza.utils.cloudRequest.model;

/** Reply of the cloud's app version check, read with Gson. */
public class AppUpdateResponse {

    private int code;
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private String appVersion;
        /** Where the store page of the new version is. */
        private String storeUri;

        public String getAppVersion() { return appVersion; }
        public String getStoreUri() { return storeUri; }
    }
}
