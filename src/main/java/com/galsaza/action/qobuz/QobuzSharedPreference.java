package com.galsaza.action.qobuz;

/**
 * The Qobuz streaming quality as the play lists send it; the same stored setting as
 * PlaybackSettingsManager's.
 */
public class QobuzSharedPreference {
    private static final QobuzSharedPreference INSTANCE = new QobuzSharedPreference();

    public static QobuzSharedPreference getInstance() {
        return INSTANCE;
    }

    public int getQualityLevel() {
        return PlaybackSettingsManager.getInstance().getStreamingQuality();
    }

    public int getSoundQuality() {
        return getQualityLevel();
    }
}
