/*
 * Answers per-service questions about a device by service id, from a list of StreamServicesBean
 * entries plus top-level version and encrypt strings. Every per-service getter walks
 * streamServices, skips null entries and uses the first entry whose id equals the requested one
 * ignoring case. A null list or an empty id ends the lookup at once. The isSupport checks and
 * isNewVersion build on getStreamServiceVersion, so a service counts as present only when its
 * version string is non-empty.
 */
package com.galsaza.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DeviceStreamServices implements Serializable {
    private String version;
    private String encrypt;
    /**
     * May be null: every lookup treats a null list as having no services, while getStreamServices
     * returns the raw reference, null included.
     */
    private List<StreamServicesBean> streamServices;

    /**
     * Returns null when there is no list, no id or no match, and also when the matching entry's
     * own list is null, so callers cannot tell these cases apart.
     */
    public List<String> getAudioSurround(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }

        for (StreamServicesBean service : streamServices) {
            // The match ignores case and the loop returns on the first hit, so with ids "ab" and
            // "AB" both present only the earlier entry is ever seen.
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {

                return service.getAudioSurround();
            }
        }

        return null;
    }

    public String getBrand(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }

        for (StreamServicesBean service : streamServices) {
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {

                return service.getBrand();
            }
        }

        return null;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getHw(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }

        for (StreamServicesBean service : streamServices) {
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {

                return service.getHw();
            }
        }

        return null;
    }

    public List<String> getQuality(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }

        for (StreamServicesBean service : streamServices) {
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {

                return service.getQuality();
            }
        }

        return null;
    }

    public StreamServicesBean getStreamService(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }

        for (StreamServicesBean service : streamServices) {
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {
                return service;
            }
        }

        return null;
    }

    /**
     * Unlike the other lookups this gives "" instead of null on a missing list, empty id or no
     * match, but a matching entry's version is returned as is and may still be null.
     */
    public String getStreamServiceVersion(String serviceId) {

        if (streamServices == null || TextUtils.isEmpty(serviceId)) {
            return "";
        }

        for (StreamServicesBean service : streamServices) {
            if (service != null && serviceId.equalsIgnoreCase(service.id)) {
                return service.version;
            }
        }

        return "";
    }

    public List<StreamServicesBean> getStreamServices() {
        return streamServices;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasStreamService(String serviceId) {
        return getStreamService(serviceId) != null;
    }

    /**
     * False when no entry matches; otherwise the entry's active flag, which starts false. The
     * lookup runs once to test and again to read.
     */
    public boolean isActive(String serviceId) {
        if (getStreamService(serviceId) == null) {
            return false;
        }

        return getStreamService(serviceId).active;
    }

    public boolean isNewVersion(String serviceId) {

        String version = getStreamServiceVersion(serviceId);

        if (TextUtils.isEmpty(version)) {
            return false;
        }

        // Versions are compared as text, character by character, not as numbers: "1.0" and "2.0"
        // pass, "0.9" fails, and "10.0" passes because '0' sorts after '.'.
        return version.compareTo("1.0") >= 0;
    }

    /**
     * Each isSupport check is true exactly when an entry with its fixed id exists and has a
     * non-null, non-empty version.
     */
    public boolean isSupportCalmRadio() {
        return !TextUtils.isEmpty(getStreamServiceVersion("CalmRadio"));
    }

    public boolean isSupportDeezer2() {
        return !TextUtils.isEmpty(getStreamServiceVersion("Deezer2"));
    }

    public boolean isSupportZentaliaSpotify() {
        return !TextUtils.isEmpty(getStreamServiceVersion("ZentaliaSpotify"));
    }

    public boolean isSupportPandora2() {
        return !TextUtils.isEmpty(getStreamServiceVersion("Pandora2"));
    }

    public boolean isSupportRoonReady() {
        return !TextUtils.isEmpty(getStreamServiceVersion("Roon"));
    }

    public boolean isSupportSoundCloud() {
        return !TextUtils.isEmpty(getStreamServiceVersion("SoundCloud"));
    }

    public boolean isSupportSoundMachine() {
        return !TextUtils.isEmpty(getStreamServiceVersion("soundmachine"));
    }

    /**
     * Ignores streamServices and returns false for every instance.
     */
    public boolean isSupportSoundtrack() {
        return false;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change what the lookups see.
     */
    public void setStreamServices(List<StreamServicesBean> streamServices) {
        this.streamServices = streamServices;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DeviceStreamServices{" +
                "version='" + version + '\'' +
                ", encrypt='" + encrypt + '\'' +
                ", streamServices=" + streamServices +
                '}';
    }

    /**
     * One service entry: lookups match on id, and version decides whether the service counts as
     * supported.
     */
    public static class StreamServicesBean implements Serializable {
        private String id;
        private String version;
        private String brand;
        private String hw;
        private List<String> quality;
        private List<String> audioSurround;
        /**
         * Both flags start false until their setters run; only active is read by the outer class,
         * through isActive(String).
         */
        private boolean removable = false;
        private boolean active = false;

        public List<String> getAudioSurround() {
            return audioSurround;
        }

        public String getBrand() {
            return brand;
        }

        public String getHw() {
            return hw;
        }

        public String getId() {
            return id;
        }

        public List<String> getQuality() {
            return quality;
        }

        public String getVersion() {
            return version;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isRemovable() {
            return removable;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setAudioSurround(List<String> audioSurround) {
            this.audioSurround = audioSurround;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setHw(String hw) {
            this.hw = hw;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setQuality(List<String> quality) {
            this.quality = quality;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "StreamServicesBean{" +
                    "id='" + id + '\'' +
                    ", version='" + version + '\'' +
                    ", brand='" + brand + '\'' +
                    ", hw='" + hw + '\'' +
                    ", quality=" + quality +
                    ", audioSurround=" + audioSurround +
                    '}';
        }
    }
}
