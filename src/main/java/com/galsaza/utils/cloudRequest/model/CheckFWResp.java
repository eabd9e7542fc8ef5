package com.galsaza.utils.cloudRequest.model;

import java.util.List;

/** Reply of the cloud's firmware check, read with Gson: one result per image asked about. */
public class CheckFWResp {

    private int code;
    private String message;
    private List<Result> result;

    public int getCode() { return code; }
    public List<Result> getResult() { return result; }

    @Override
    public String toString() {
        return "CheckFWResp{code=" + code + ", message=" + message + ", result=" + result + "}";
    }

    public static class Result {
        private int code;
        /** "no" when there is no newer firmware. */
        private String newOta;
        private String version;
        private String releaseNotes;
        /** Release time in milliseconds since 1970; 0 when not given. */
        private Long releaseDate;

        public int getCode() { return code; }
        public String getNewOta() { return newOta; }
        public String getVersion() { return version; }
        public String getReleaseNotes() { return releaseNotes; }
        public Long getReleaseDate() { return releaseDate; }

        @Override
        public String toString() {
            return "Result{code=" + code + ", newOta=" + newOta + ", version=" + version + "}";
        }
    }
}
