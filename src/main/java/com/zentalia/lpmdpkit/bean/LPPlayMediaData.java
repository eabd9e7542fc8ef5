package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A speaker's answer with the urls it would play for a list (the first is the one to start with).
 */
public class LPPlayMediaData {
    private List<String> playData;

    public List<String> getPlayData() {
        return playData;
    }
}
