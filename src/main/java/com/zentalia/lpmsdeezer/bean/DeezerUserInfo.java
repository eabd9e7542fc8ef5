/*
 * A data holder for account, device and session details, two DeezerResult values and a language
 * list, filled through setters and read through getters. Most accessors store and return their
 * value unchanged. There are two exceptions. getDeviceName returns CryptoUtils.decode applied to
 * the stored field rather than the field itself. setFirmware strips either of two case-insensitive
 * prefixes and ignores empty input. There is no shared state beyond the fields, and no call order
 * is required beyond setting a value before it is read.
 */
package com.zentalia.lpmsdeezer.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.utils.CryptoUtils;

import java.util.List;
import java.util.Locale;

public class DeezerUserInfo {
    /**
     * Each element is itself a list of strings; nothing here checks the inner lists' length or
     * contents.
     */
    private List<List<String>> languages;

    private String userId;
    private String userName;

    private String showName;
    private String project;
    private String uuid;
    private String firmware;

    private String hardware;
    private String publicIP;
    private String secret;
    private String deviceName;

    private String baseUrl;
    private String msg;
    private String redirectUrl;
    private String password;
    /**
     * Stays 0 until setOffset is called, since a long field defaults to zero.
     */
    private long offset;
    private DeezerResult search;
    private DeezerResult collection;

    public String getBaseUrl() {
        return baseUrl;
    }

    public DeezerResult getCollection() {
        return collection;
    }

    /**
     * The value passed to setDeviceName is only decoded here, on every read. The result is
     * whatever CryptoUtils.decode returns for the stored string, not the field itself.
     */
    public String getDeviceName() {
        return CryptoUtils.decode(deviceName);
    }

    public String getFirmware() {
        return firmware;
    }

    public String getHardware() {
        return hardware;
    }

    public List<List<String>> getLanguages() {
        return languages;
    }

    public String getMsg() {
        return msg;
    }

    public long getOffset() {
        return offset;
    }

    public String getPassword() {
        return password;
    }

    public String getProject() {
        return project;
    }

    public String getPublicIP() {
        return publicIP;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public DeezerResult getSearch() {
        return search;
    }

    public String getSecret() {
        return secret;
    }

    public String getShowName() {
        return showName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCollection(DeezerResult collection) {
        this.collection = collection;
    }

    /**
     * Stores the argument exactly as given; decoding is deferred to getDeviceName.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * A null or empty argument is ignored, so the earlier firmware value is kept. The prefix check
     * ignores case, and Locale.ROOT keeps it from depending on the device locale. For example,
     * "ZentaLia.4.6.1" is stored as "4.6.1".
     */
    public void setFirmware(String firmware) {
        if (!TextUtils.isEmpty(firmware)) {
            // The 9 and the 6 below are the lengths of "ZENTALIA." and "WIIMU.". If a prefix
            // literal changes, its number must change with it.
            if (firmware.toUpperCase(Locale.ROOT).startsWith("ZENTALIA.")) {
                // Only the prefix test is case-insensitive; the remainder keeps its original
                // casing. For example, "wiimu.1.2b" matches the second branch and becomes "1.2b".
                this.firmware = firmware.substring(9);
            } else if (firmware.toUpperCase(Locale.ROOT).startsWith("WIIMU.")) {
                this.firmware = firmware.substring(6);
            } else {
                // A value with neither prefix, such as "4.6.1", is stored verbatim.
                this.firmware = firmware;
            }
        }
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setLanguages(List<List<String>> languages) {
        this.languages = languages;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setPublicIP(String publicIP) {
        this.publicIP = publicIP;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSearch(DeezerResult search) {
        this.search = search;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
