package com.galsaza.model.albuminfo;

import com.galsaza.model.alarm.AlarmContextItem;

import java.util.Observable;

/**
 * Tells the screens that show what plays (mini bar, play views, alarm pages) that something
 * changed: album info, cover, alarm context. Observers get an {@link AlbumMessage}.
 */
public class AlbumInfoManager extends Observable {

    private static final AlbumInfoManager instance = new AlbumInfoManager();

    /** The alarm source the user picked last, until the alarm page takes it. */
    private AlarmContextItem alarmContext;
    private Object alarmSetting;
    /** The last cover payload per device, so a screen that comes up late can show it. */
    private final java.util.Map<String, Object[]> covers = new java.util.HashMap<>();
    private String sourceFilter = "";

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    private void post(AlbumMessage message) {
        // Observable delivers only while changed is set, and notifyObservers clears it.
        synchronized (this) {
            setChanged();
            notifyObservers(message);
        }
    }

    /** The current device's album info changed. */
    public void refresh() {
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_ALBUMINFO));
    }

    public void notifyDataChanged() {
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_ALBUMINFO));
    }

    /** A new cover bitmap (element 0, may be null) for the mini bar's blurred background. */
    public void updateAlbum(String uuid, Object[] payload) {
        if (uuid != null) {
            covers.put(uuid, payload);
        }
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG, uuid, payload));
    }

    /** A new album art bitmap (element 0) shown by a play view. */
    public void updateAlbumArt(String uuid, Object[] payload) {
        if (uuid != null) {
            covers.put(uuid, payload);
        }
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_COVER, uuid, payload));
    }

    public void updateAlbumCover(Object cover) {
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_COVER, null, cover));
    }

    /** The speakers' groups changed: the mini bar names the current speaker with its group again. */
    public void updateMiniBarStatus() {
        post(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_MINIBAR_STATUS));
    }

    /** The speaker's sleep timer was set: the play views load its count-down again. */
    public void notifySleepTimerChanged() {
        post(new AlbumMessage(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE));
    }

    public void notifyAlarmChanged() {
        post(new AlbumMessage(MessageAlbumType.TYPE_ALARM_MAIN_CHANGED));
    }

    /** The source picked for the alarm being edited. */
    public void setAlarmContext(AlarmContextItem item) {
        this.alarmContext = item;
        post(new AlbumMessage(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, null, item));
    }

    public void saveContextItem(AlarmContextItem item) {
        setAlarmContext(item);
    }

    public void saveAlarmItem(AlarmContextItem item) {
        setAlarmContext(item);
    }

    /** The alarm being edited changed (its rate, ...). */
    public void saveAlarmSetting(Object alarm) {
        this.alarmSetting = alarm;
        post(new AlbumMessage(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, null, alarm));
    }

    public void setSourceFilter(String sourceFilter) {
        this.sourceFilter = sourceFilter == null ? "" : sourceFilter;
    }

    /** Forgets the cached covers. */
    public void clearCache() {
        covers.clear();
    }

    /** Forgets the alarm choice in progress. */
    public void reset() {
        alarmContext = null;
        alarmSetting = null;
        sourceFilter = "";
    }

    /** Forgets everything (the app left its devices). */
    public void clear() {
        clearCache();
        reset();
    }
}
