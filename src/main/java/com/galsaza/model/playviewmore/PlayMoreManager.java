package com.galsaza.model.playviewmore;

import com.galsaza.app.WAApplication;

import java.util.Observable;

/**
 * Carries the play screen's "more" actions to the main screen, which observes it: pages to
 * open ({@link MessageMoreObject}) and changes of the current queue
 * ({@link MessageMoreCurrentObject}).
 */
public class PlayMoreManager extends Observable {

    public static final String ACTION_SHOW_ARTIST = "Action_Show_Artist";
    public static final String ACTION_SHOW_ALBUM = "Action_Show_Album";
    public static final String ACTION_SHOW_QUALITY = "ACTION_Show_Qobuze_quatily";
    public static final String ACTION_CURRENT_CHANGE = "Action_Current_Change";
    public static final String ACTION_INDEX_CHANGE = "Action_index_change";

    private static final PlayMoreManager instance = new PlayMoreManager();

    public static PlayMoreManager getInstance() {
        return instance;
    }

    private void post(Object message) {
        synchronized (this) {
            setChanged();
            notifyObservers(message);
        }
    }

    /** Opens the artist of what plays from this source. */
    public void viewArtist(String source) {
        post(new MessageMoreObject(ACTION_SHOW_ARTIST, source));
    }

    public void viewAlbum(String source) {
        post(new MessageMoreObject(ACTION_SHOW_ALBUM, source));
    }

    /** Opens the streaming quality page (Qobuz). */
    public void showQualityPage() {
        post(new MessageMoreObject(ACTION_SHOW_QUALITY, null));
    }

    /** The current track index of the queue changed. */
    public void setLastPlayIndex(String index) {
        post(new MessageMoreCurrentObject(ACTION_INDEX_CHANGE, index));
    }

    /** The queue changed: forget it and have it read again. */
    public void clearQueue() {
        WAApplication.instance.currentQueue = null;
        post(new MessageMoreCurrentObject(ACTION_CURRENT_CHANGE, null));
    }
}
