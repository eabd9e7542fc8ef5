package com.zentalia.statisticslibrary.bean;

/**
 * One step of a BLE setup for the statistics: what happened (module), INFO or ERROR (level)
 * and its details (payload, json text).
 */
public class BLEConnectModel {
    private String module;
    private String level;
    private String payload;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
