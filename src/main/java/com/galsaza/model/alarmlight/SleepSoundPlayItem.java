package com.galsaza.model.alarmlight;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A sleep sound or sleep radio of the speaker's own service: the play item with the source it
 * comes from (OriginSource) and its soundscape type.
 */
public class SleepSoundPlayItem extends LPPlayItem {

    private String radioSource = "";
    private String soundScapeType = "";

    public String getRadioSource() {
        return radioSource;
    }

    public String getSoundScapeType() {
        return soundScapeType;
    }
}
