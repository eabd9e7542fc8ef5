package com.zentalia.statisticslibrary.bean;

/**
 * Answer of the statistics server to the device-info request: whether collecting is on
 * (xZentaliaCollect 1), the whitelist of app-level actions (json text), and until when this
 * answer stays valid (expire, seconds since 1970, set when it is saved).
 */
public class DeviceBackData {
    private String message;
    private ApiBean api;

    public String getMessage() {
        return message;
    }

    public ApiBean getApi() {
        return api;
    }

    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private int xZentaliaCollect = 1;
            private String appLevelAction;
            /** How long the answer is valid, in seconds. */
            private long validSeconds;
            /** When the answer stops being valid, in ms since 1970; set by ToolUtils.saveAwsMsg. */
            private long expireAt;

            public int getXZentaliaCollect() {
                return xZentaliaCollect;
            }

            public String getAppLevelAction() {
                return appLevelAction;
            }

            public long getValidSeconds() {
                return validSeconds;
            }

            public long getExpireAt() {
                return expireAt;
            }

            public void setExpireAt(long expireAt) {
                this.expireAt = expireAt;
            }
        }
    }
}
