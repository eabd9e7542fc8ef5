/*
 * Models one list row: a head speaker plus an optional list of speakers grouped under it. The
 * display name joins all names, and the subtitle is either a speaker count or the head speaker's
 * own subtitle.
 */
package com.galsaza.view.pagesdevcenter.airplay.entity.speaker;

import android.annotation.SuppressLint;

import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.ArrayList;
import java.util.List;

public class SpeakerItem {
    private SpeakerListResponse.SpeakerInfo speaker;
    private List<SpeakerListResponse.SpeakerInfo> groupedSpeakers;

    public SpeakerItem(SpeakerListResponse.SpeakerInfo speaker) {
        this.speaker = speaker;
        this.groupedSpeakers = null;
    }

    /**
     * Each grouped name is preceded by " + ", so head "Living" with grouped "Kitchen" and "Den"
     * displays as "Living + Kitchen + Den"; with no grouped speakers nothing is added.
     */
    private String joinNames() {
        if (groupedSpeakers == null) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (SpeakerListResponse.SpeakerInfo info : groupedSpeakers) {
            stringBuffer.append(" + ");
            stringBuffer.append(info.getName());
        }
        return stringBuffer.toString();
    }

    public void addSpeaker(SpeakerListResponse.SpeakerInfo speaker) {
        if (groupedSpeakers == null) {
            groupedSpeakers = new ArrayList<>(3);
        }
        groupedSpeakers.add(speaker);
    }

    /**
     * The head speaker counts as one, so a row with two grouped speakers reports 3 and counts as
     * multi-speaker.
     */
    public int getSpeakerCount() {
        return (groupedSpeakers == null ? 0 : groupedSpeakers.size()) + 1;
    }

    public List<SpeakerListResponse.SpeakerInfo> getGroupedSpeakers() {
        return groupedSpeakers;
    }

    public SpeakerListResponse.SpeakerInfo getSpeaker() {
        return speaker;
    }

    private String subTitleCache = null;

    @SuppressLint("DefaultLocale")
    public String getSubTitle() {
        // Computed on the first call and kept, so speakers added afterwards do not change the
        // text.
        if (subTitleCache == null) {
            if (isMultiSpeaker()) {
                subTitleCache = String.format("%d Speakers", getSpeakerCount());
            } else {
                subTitleCache = speaker.getSubTitle();
            }
        }
        return subTitleCache;
    }

    public String getDisplayName() {
        return speaker.getName() + joinNames();
    }

    public boolean isMultiSpeaker() {
        return getSpeakerCount() > 1;
    }
}
