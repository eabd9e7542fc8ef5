package com.galsaza.utils.cloudRequest.model;

/** Reply of a device log upload, read with Gson: the id the log is kept under. */
public class UploadLogResp {

    private int code;
    private String externalId;

    public String getExternalId() { return externalId; }
}
