package com.galsaza.model;

import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;

import com.galsaza.model.multidev.GroupVolumeEventItem;
import com.galsaza.model.multidev.MultiDeviceEventItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.delayvolume.DelayedTimer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * What a speaker plays and how: track source, play medium, state, position, volume, mute,
 * loop mode, channel and the current item. The speaker's reports (setDlnaXxx) and the app's own
 * changes (setDlnaXxxByLocal) meet here: a local change starts its delayed timer, and reports
 * that come in before the timer runs out (or while the user still drags a slider) are dropped,
 * so that a late report can't undo what the user just did.
 */
public class DeviceInfoExt implements Serializable {

    public static final String STATUS_STOPPED = "STOPPED";

    public AlbumInfo albumInfo = new AlbumInfo();
    /** PlayType of getInfoEx ("4" for Alexa streams). */
    public String playType = "";
    public int upnp_version = 0;

    /* The timers only matter while the app runs; a copy made by serialization gets new ones. */
    public transient DelayedTimer mVolumeDelayedTimer;
    public transient DelayedTimer mProgressDelayedTimer;
    public transient DelayedTimer mProgressAutoDelayedTimer;
    public transient DelayedTimer mPausePlayDelayedTimer;
    public transient DelayedTimer mPreviousDelayedTimer;
    public transient DelayedTimer mLoopModeDelayedTimer;
    public transient DelayedTimer device_delayedTimer;

    private String deviceUUID = "";
    private String dlnaTrackSource = "";
    private String dlnaPlayMedium = "";
    private String dlnaTrackURI = "";
    private String dlnaTrackMetaData = "";
    private String dlnaPlayStatus = STATUS_STOPPED;
    private String dlnaDesireMute = "0";
    private String dlnaSlaveList = "";
    private String dlnaCurrentPlayIndex = "";
    private String timeStamp = "0";
    private String channelTimeStamp = "0";
    private int dlnaCurrentVolume = 0;
    private int dlnaPlayMode = 0;
    private int dlnaChannel = 0;
    private long dlnaTickTime = 0;
    private long dlnaTotalTime = 0;
    private int verUpdateFlag = 0;
    private int batteryFlag = 0;
    private int batteryPercent = 0;
    private int batteryMains = 0;

    public DeviceInfoExt() {
        initTimers();
    }

    private void initTimers() {
        mVolumeDelayedTimer = new DelayedTimer(3000);
        mProgressDelayedTimer = new DelayedTimer(3000);
        mProgressAutoDelayedTimer = new DelayedTimer(3000);
        mPausePlayDelayedTimer = new DelayedTimer(3000);
        mPreviousDelayedTimer = new DelayedTimer(1000);
        mLoopModeDelayedTimer = new DelayedTimer(3000);
        device_delayedTimer = new DelayedTimer(3000);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initTimers();
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    // ---- track source, medium, uri, metadata

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String dlnaTrackSource) {
        announce(this.dlnaTrackSource, this.dlnaTrackSource = dlnaTrackSource == null ? "" : dlnaTrackSource, "tracksource update ");
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public void setDlnaPlayMedium(String dlnaPlayMedium) {
        announce(this.dlnaPlayMedium, this.dlnaPlayMedium = dlnaPlayMedium == null ? "" : dlnaPlayMedium, "play medium update ");
    }

    public void setDlnaPlayMediumByLocal(String dlnaPlayMedium) {
        setDlnaPlayMedium(dlnaPlayMedium);
    }

    public String getDlnaTrackURI() {
        return dlnaTrackURI;
    }

    public void setDlnaTrackURI(String dlnaTrackURI) {
        this.dlnaTrackURI = dlnaTrackURI == null ? "" : dlnaTrackURI;
    }

    public String getDlnaTrackMetaData() {
        return dlnaTrackMetaData;
    }

    public void setDlnaTrackMetaData(String dlnaTrackMetaData) {
        announce(this.dlnaTrackMetaData, this.dlnaTrackMetaData = dlnaTrackMetaData == null ? "" : dlnaTrackMetaData, "album info update ");
        // Each source's play view shows a track only as its own (Alexa's, also Pandora's, with the controls its stream allows)
        AlbumInfo played = org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo.convert2AlbumInfo(this.dlnaTrackMetaData);
        if (isAlexaOrPandora()) {
            albumInfo = org.teleal.cling.c.a.a.u.k.AlexaAlbumInfoParser.parseAlbumInfo(this.dlnaTrackMetaData);
        } else if (sourceIs("Rhapsody")) {
            albumInfo = com.galsaza.action.rhapsody.RhapsodyAlbumParser.parseAlbumInfo(this.dlnaTrackMetaData);
        } else if (isIHeartRadio()) {
            // the queue that the app gave the current device (WAApplication.currentQueue) names the station that it plays by its stream
            com.galsaza.model.playviewmore.PlayMoreCurrentQueue queued = TextUtils.equals(deviceUUID, WAApplication.instance.getCurrentDeviceUuid()) ? WAApplication.instance.currentQueue : null;
            albumInfo = IHeartRadioAlbumInfo.convert(played, queued == null ? "" : queued.getSearch_url());
        } else if (org.teleal.cling.support.playqueue.callback.xml.SourceNameMatcher.isDouban(dlnaTrackSource)) {
            (albumInfo = new DoubanAlbumInfo()).parse(played);
        } else if (isSpotifyPlay()) {
            (albumInfo = new com.galsaza.model.spotify.SpotifyAlbumInfo()).parse(played);
        } else {
            albumInfo = played;
        }
    }

    /** A changed slave list tells the group volume screens to check their members. */
    public void setDlnaSlaveList(String dlnaSlaveList) {
        String value = dlnaSlaveList == null ? "" : dlnaSlaveList;
        boolean changed = !TextUtils.equals(this.dlnaSlaveList, value);
        this.dlnaSlaveList = value;
        if (changed) {
            EventBus.getDefault().post(new GroupVolumeEventItem(deviceUUID));
        }
    }

    public String getDlnaCurrentPlayIndex() {
        return dlnaCurrentPlayIndex;
    }

    public void setDlnaCurrentPlayIndex(String dlnaCurrentPlayIndex) {
        this.dlnaCurrentPlayIndex = dlnaCurrentPlayIndex == null ? "" : dlnaCurrentPlayIndex;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp == null ? "0" : timeStamp;
    }

    public int getVerUpdateFlag() {
        return verUpdateFlag;
    }

    public void setVerUpdateFlag(int verUpdateFlag) {
        this.verUpdateFlag = verUpdateFlag;
    }

    // ---- play state

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    /** The speaker's report; dropped while a local play/pause is still pending. */
    public void setDlnaPlayStatus(String dlnaPlayStatus) {
        if (dlnaPlayStatus == null || !mPausePlayDelayedTimer.isValidate()) {
            return;
        }
        announce(this.dlnaPlayStatus, this.dlnaPlayStatus = dlnaPlayStatus, "play status update");
    }

    public void setDlnaPlayStatusByLocal(String dlnaPlayStatus) {
        if (dlnaPlayStatus == null) {
            return;
        }
        mPausePlayDelayedTimer.updateStartTime();
        this.dlnaPlayStatus = dlnaPlayStatus;
    }

    public int getDlnaPlayMode() {
        return dlnaPlayMode;
    }

    public void setDlnaPlayMode(int dlnaPlayMode) {
        if (!mLoopModeDelayedTimer.isValidate()) {
            return;
        }
        announce(this.dlnaPlayMode, this.dlnaPlayMode = dlnaPlayMode, "play mode update ");
    }

    public void setDlnaPlayModeByLocal(int dlnaPlayMode) {
        mLoopModeDelayedTimer.updateStartTime();
        this.dlnaPlayMode = dlnaPlayMode;
    }

    // ---- position

    public long getDlnaTickTime() {
        return dlnaTickTime;
    }

    /** The speaker's position; dropped while the user seeks or just sought. */
    public void setDlnaTickTime(long dlnaTickTime) {
        if (mProgressDelayedTimer.isRefreshing() || !mProgressDelayedTimer.isValidate()) {
            return;
        }
        this.dlnaTickTime = dlnaTickTime;
        announce("tick time update ");
    }

    /** A seek by the user. */
    public void setDlnaTickTimeByLocal(long dlnaTickTime) {
        mProgressDelayedTimer.updateStartTime();
        this.dlnaTickTime = dlnaTickTime;
    }

    /** A seek by the user on a stream whose position the app counts itself. */
    public void setDlnaTickTimeByLocalnew(long dlnaTickTime) {
        device_delayedTimer.updateStartTime();
        this.dlnaTickTime = dlnaTickTime;
    }

    /** The app's own one-second step; skipped while the user drags the position. */
    public void setDlnaTickTimeByAuto(long dlnaTickTime) {
        if (mProgressAutoDelayedTimer.isRefreshing() || mProgressDelayedTimer.isRefreshing()) {
            return;
        }
        this.dlnaTickTime = dlnaTickTime;
    }

    /** The one-second step taken from another device's position (streams counted by the app). */
    public void setDlnaTickTimeByAutoNew(long dlnaTickTime) {
        if (mProgressAutoDelayedTimer.isRefreshing()) {
            return;
        }
        this.dlnaTickTime = dlnaTickTime;
    }

    public long getDlnaTotalTime() {
        return dlnaTotalTime;
    }

    public void setDlnaTotalTime(long dlnaTotalTime) {
        announce(this.dlnaTotalTime, this.dlnaTotalTime = dlnaTotalTime, "total time update ");
    }

    // ---- volume, mute, channel

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    /** The speaker's volume; dropped while the user drags the volume or just set it. */
    public void setDlnaCurrentVolume(int volume) {
        if (mVolumeDelayedTimer.isRefreshing() || !mVolumeDelayedTimer.isValidate()) {
            return;
        }
        this.dlnaCurrentVolume = volume;
        announce("volume update ");
    }

    /**
     * The speaker's volume with the time stamp it was set at: a report older than the last one
     * taken is dropped too.
     */
    public void setDlnaCurrentVolume(int volume, String timeStamp) {
        if (isOlder(timeStamp, this.timeStamp)) {
            return;
        }
        if (mVolumeDelayedTimer.isRefreshing() || !mVolumeDelayedTimer.isValidate()) {
            return;
        }
        if (!TextUtils.isEmpty(timeStamp)) {
            this.timeStamp = timeStamp;
        }
        this.dlnaCurrentVolume = volume;
        announce("volume update ");
    }

    public void setDlnaCurrentVolumeByLocal(int volume) {
        mVolumeDelayedTimer.updateStartTime();
        this.dlnaCurrentVolume = volume;
    }

    public String getDlnaDesireMute() {
        return dlnaDesireMute;
    }

    public void setDlnaDesireMute(String dlnaDesireMute) {
        announce(this.dlnaDesireMute, this.dlnaDesireMute = dlnaDesireMute == null ? "0" : dlnaDesireMute, "mute update ");
    }

    public int getDlnaChannel() {
        return dlnaChannel;
    }

    public void setDlnaChannel(int dlnaChannel) {
        boolean changed = this.dlnaChannel != dlnaChannel;
        this.dlnaChannel = dlnaChannel;
        if (changed) {
            EventBus.getDefault().post(new MultiDeviceEventItem(deviceUUID, MultiDeviceEventItem.TYPE_CHANNEL));
        }
    }

    /** The channel a slave reports, with its time stamp; older reports are dropped. */
    public void setDlnaCurrentChannle(int channel, String timeStamp) {
        if (isOlder(timeStamp, this.channelTimeStamp)) {
            return;
        }
        if (!TextUtils.isEmpty(timeStamp)) {
            this.channelTimeStamp = timeStamp;
        }
        setDlnaChannel(channel);
    }

    /** Tells the group volume screens that a member's volume changed. */
    public void updateDragUI_Group_Volume() {
        EventBus.getDefault().post(new MultiDeviceEventItem(deviceUUID, MultiDeviceEventItem.TYPE_VOLUME));
    }

    /**
     * The speaker's reports reach the play screens as these broadcasts ("volume update ", ...):
     * the volume and position on each report, the others when the value changed.
     */
    private static void announce(String action) {
        if (WAApplication.instance != null) {
            WAApplication.instance.sendBroadcast(new Intent(action));
        }
    }

    private static void announce(Object before, Object after, String action) {
        if (!before.equals(after)) {
            announce(action);
        }
    }

    private static boolean isOlder(String stamp, String last) {
        if (TextUtils.isEmpty(stamp) || TextUtils.isEmpty(last)) {
            return false;
        }
        try {
            return Long.parseLong(stamp.trim()) < Long.parseLong(last.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- battery

    public void setBatteryPercent(int flag, int percent) {
        this.batteryFlag = flag;
        this.batteryPercent = percent;
    }

    public void setBatteryPercent(Integer percent) {
        if (percent != null) {
            this.batteryPercent = percent;
        }
    }

    public void setBatteryMains(int batteryMains) {
        this.batteryMains = batteryMains;
    }

    // ---- what plays

    private boolean sourceIs(String name) {
        return dlnaTrackSource != null && dlnaTrackSource.equalsIgnoreCase(name);
    }

    private boolean sourceHas(String name) {
        return dlnaTrackSource != null && dlnaTrackSource.toUpperCase().contains(name.toUpperCase());
    }

    private boolean mediumHas(String name) {
        return dlnaPlayMedium != null && dlnaPlayMedium.toUpperCase().contains(name.toUpperCase());
    }

    public boolean isTuneInPlay() {
        return sourceIs("TuneIn") || sourceIs("newTuneIn");
    }

    public boolean isSpotifyPlay() {
        return mediumHas("SPOTIFY");
    }

    public boolean isAirPlay() {
        return mediumHas("AIRPLAY");
    }

    public boolean isBluetoothPlay() {
        return mediumHas("BLUETOOTH") || sourceHas("BLUETOOTH");
    }

    public boolean isCast() {
        return mediumHas("CAST") || sourceHas("Chromecast");
    }

    public boolean isUSBPlay() {
        return mediumHas("UDISK") || mediumHas("EXTERNAL_USB") || sourceHas("USBDiskQueue");
    }

    public boolean isAmazonMusic() {
        return sourceIs("Prime") || sourceIs("Amazon Music") || sourceIs("AmazonMusic");
    }

    public boolean isAlexaOrPandora() {
        return mediumHas("ALEXA") || sourceIs("Alexa") || sourceIs("Pandora");
    }

    public boolean isQQFM() {
        return sourceIs("QQFM");
    }

    public boolean isSoundtrack() {
        return sourceIs("Soundtrack");
    }

    public boolean isRadioParadise() {
        return sourceIs("RadioParadise");
    }

    public boolean isSleepRadio() {
        return sourceIs("SleepRadio");
    }

    public boolean isSleepSound() {
        return sourceIs("SleepSound");
    }

    /** A sound the speaker plays from its own storage. */
    public boolean isDeviceSound() {
        return sourceIs("DeviceSound") || sourceIs("SleepSound") && mediumHas("LOCAL");
    }

    public boolean isZentaliaRadioPlay() {
        return sourceIs("Zentalia Radio");
    }

    private boolean isIHeartRadio() {
        return sourceHas("iHeartRadio");
    }

    private String iHeartStationType() {
        if (albumInfo instanceof IHeartRadioAlbumInfo) {
            String type = ((IHeartRadioAlbumInfo) albumInfo).stationType;
            return type == null ? "" : type.toUpperCase();
        }
        return "";
    }

    public boolean isNewIHeartRadio() {
        return isIHeartRadio() && albumInfo instanceof IHeartRadioAlbumInfo;
    }

    public boolean isIHeartRadioLive() {
        return isIHeartRadio() && iHeartStationType().contains("LIVE");
    }

    public boolean isIHeartRadioCustom() {
        return isIHeartRadio() && iHeartStationType().contains("CUSTOM");
    }
}
