/*
 * Holds the ten values passed to its constructor in final private fields that have no accessors,
 * so an instance never changes and its values can only be read by reflection, as a JSON serializer
 * does.
 */
package com.zentalia.statisticslibrary.bean;

/**
 * What the app tells the statistics server about itself and the phone.
 */
public class InitDeviceBean {
    private final String os;
    private final String appVersion;
    private final String appName;
    private final String osVersion;
    private final String model;
    private final String uuid;
    /**
     * The only numeric field; every other value is a string.
     */
    private final int formatVersion;
    private final String sdkVersion;
    private final String appId;
    private final String codeBaseVersion;

    /**
     * Nine of the parameters are strings, so passing two of them in swapped order still compiles
     * and sends wrong values without any error.
     */
    public InitDeviceBean(String os, String appVersion, String appName, String osVersion, String model, String uuid,
                          int formatVersion, String sdkVersion, String appId, String codeBaseVersion) {
        this.os = os;
        this.appVersion = appVersion;
        this.appName = appName;
        this.osVersion = osVersion;
        this.model = model;
        this.uuid = uuid;
        this.formatVersion = formatVersion;
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.codeBaseVersion = codeBaseVersion;
    }
}
