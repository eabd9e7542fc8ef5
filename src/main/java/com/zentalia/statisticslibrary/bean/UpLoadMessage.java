/*
 * Holds a message and a nested api.data block describing an upload target: bucket name and region,
 * certificate, token, file key, upload type, a metadata list, a download URL and an expiry. Plain
 * getters and setters fill and read it. The one computed member is isExpired, which turns the
 * expire timestamp into milliseconds once and compares it with the current clock.
 */
package com.zentalia.statisticslibrary.bean;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class UpLoadMessage {

    private ApiBean api;
    private String message;

    public ApiBean getApi() {
        return api;
    }

    public String getMessage() {
        return message;
    }

    public void setApi(ApiBean api) {
        this.api = api;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ApiBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Upload target details; expire is kept as text and parsed lazily into expireMills.
         */
        public static class DataBean {

            private String bucketName;
            private String bucketRegion;
            private String cert;
            private String downloadUrl;
            private String expire;
            private String fileKey;
            private String id;
            private String token;
            private String uploadType;
            private List<String> s3Metadata;
            /**
             * -1 marks that expire has not been parsed yet; isExpired fills it in on first use and
             * reuses it afterwards.
             */
            private long expireMills = -1;

            public String getBucketName() {
                return bucketName;
            }

            public String getBucketRegion() {
                return bucketRegion;
            }

            public String getCert() {
                return cert;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getExpire() {
                return expire;
            }

            public String getFileKey() {
                return fileKey;
            }

            public String getId() {
                return id;
            }

            public List<String> getS3Metadata() {
                return s3Metadata;
            }

            public String getToken() {
                return token;
            }

            public String getUploadType() {
                return uploadType;
            }

            /**
             * Parses expire only when it is non-empty and not yet cached. The pattern reads a UTC
             * timestamp ending in a literal Z. Because the Z is quoted text and not a zone field,
             * the formatter's zone is set to UTC; otherwise the time would be read in the device's
             * zone. When expire is empty, expireMills stays -1 and any current time is greater, so
             * the data counts as expired.
             */
            public boolean isExpired() {
                if (CommonUtils.isNotEmptyObject(expire) && expireMills == -1) {
                    SimpleDateFormat expiredSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    expiredSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    expireMills = TimeUtils.parseToMillis(expire, expiredSdf);
                }
                // The comparison is strictly greater, so a clock reading equal to the expiry still
                // counts as not expired.
                long timeMillis = System.currentTimeMillis();
                return timeMillis > expireMills;
            }

            public void setBucketName(String bucketName) {
                this.bucketName = bucketName;
            }

            public void setBucketRegion(String bucketRegion) {
                this.bucketRegion = bucketRegion;
            }

            public void setCert(String cert) {
                this.cert = cert;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setFileKey(String fileKey) {
                this.fileKey = fileKey;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setS3Metadata(List<String> s3Metadata) {
                this.s3Metadata = s3Metadata;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUploadType(String uploadType) {
                this.uploadType = uploadType;
            }
        }
    }
}
